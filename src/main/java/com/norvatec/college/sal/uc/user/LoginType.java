package com.norvatec.college.sal.uc.user;

/**
 * Sign-in method: phone number with captcha, or WeChat open id.
 */
public enum LoginType {
    CAPTCHA,
    WECHAT
}
