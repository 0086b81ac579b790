package com.norvatec.college.sal.uc.user;

import com.norvatec.college.sal.uc.base.BaseTypeField;

/**
 * Parameter keys of a sign-in request.
 */
public enum UserTypeField implements BaseTypeField {

  role,
  username,
  captcha,
  loginType,
  wechatid;

}
