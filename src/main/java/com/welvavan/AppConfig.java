package com.welvavan;

/**
 * App-wide switches of the share dialogs.
 */
public class AppConfig {

    /** 1 when the share dialogs offer WeChat (friend and moments) next to QQ. */
    public static int wechatShareFlag = 1;
}
