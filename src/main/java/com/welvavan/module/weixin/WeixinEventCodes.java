/*
 * Integer event identifiers posted with the WeixinEventCodes class for WeChat authorization and
 * token results.
 */
package com.welvavan.module.weixin;

public class WeixinEventCodes {
    public static final int EVENT_AUTH_RESULT =  0x0101;
    public static final int EVENT_AUTH_ERROR = 0x0102;

    public static final int EVENT_TOKEN_RESULT = 0x0201;
    public static final int EVENT_REFRESH_RESULT = 0x0202;
}
