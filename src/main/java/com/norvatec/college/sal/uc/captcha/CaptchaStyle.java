package com.norvatec.college.sal.uc.captcha;

/**
 * How the captcha reaches the user: text message or voice call.
 */
public enum CaptchaStyle {
    sms,
    voice
}
