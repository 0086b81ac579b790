package com.norvatec.college.sal.uc.captcha;

import com.norvatec.college.sal.uc.base.BaseTypeField;

/**
 * Parameter keys of a captcha request.
 */
public enum CaptchaTypeField implements BaseTypeField {

  telephone,
  type;

}
