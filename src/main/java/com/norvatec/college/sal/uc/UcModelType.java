package com.norvatec.college.sal.uc;

/**
 * User-centre models; the name() is the URL segment before the action.
 */
public enum UcModelType {
    captcha,
    user
}
