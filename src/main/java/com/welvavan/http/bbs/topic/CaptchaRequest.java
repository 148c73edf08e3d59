package com.welvavan.http.bbs.topic;

/**
 * Fetches a captcha picture; the same request as GetCaptcha, whose data is the picture url.
 */
public class CaptchaRequest extends GetCaptcha {
}
