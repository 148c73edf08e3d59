/*
 * Event ids for login and token results; WXModule posts the two token ids under this class.
 */
package com.welvavan.module.weixin;

public class WXEventCode {
    public static final int EVENT_LOGIN_START = 0x101;
    public static final int EVENT_LOGIN_RESULT = 0x102;
    /** 通过授权码获取微信token的结果 */
    public static final int EVENT_TOKEN_RESULT = 0x201;
    /** 刷新微信token结果 */
    public static final int EVENT_REFRESH_RESULT = 0x202;
}
