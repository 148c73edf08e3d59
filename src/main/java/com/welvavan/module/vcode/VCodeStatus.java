/*
 * Holds integer constants for verification codes in a class that cannot be instantiated, so
 * callers read the static fields directly.
 */
package com.welvavan.module.vcode;

/**
 * contains that the status of vcode
 */
public final class VCodeStatus {

    /**
     * Private so that no instance can be created and the class is used only through its static
     * constants.
     */
    private VCodeStatus() {}

    // 验证码发送类型：1 手机号验证码 2 绑定邮箱验证码
    public static final int VCODE_STATE_1 = 1;
    public static final int VCODE_STATE_2 = 2;

    /**
     * This run numbers 1 through 14 and reuses the values of VCODE_STATE_1 and VCODE_STATE_2, so
     * an int alone does not show which group it belongs to; for example, VCODE_STATE_3 and
     * VCODE_STATE_1 are both 1.
     */
    public static final int VCODE_STATE_3 = 1;
    public static final int VCODE_STATE_4 = 2;
    public static final int VCODE_STATE_5 = 3;
    public static final int VCODE_STATE_6 = 4;
    public static final int VCODE_STATE_7 = 5;
    public static final int VCODE_STATE_8 = 6;
    public static final int VCODE_STATE_9 = 7;
    public static final int VCODE_STATE_10 = 8;
    public static final int VCODE_STATE_11 = 9;
    public static final int VCODE_STATE_12 = 10;
    public static final int VCODE_STATE_13 = 11;
    public static final int VCODE_STATE_14 = 12;
    public static final int VCODE_STATE_15 = 13;
    /**
     * Last value of the run, 14, each step adding one from VCODE_STATE_3.
     */
    public static final int VCODE_STATE_16 = 14;

    /////////////////////////////////////////////////////////////////////////
    // vcode module
    /////////////////////////////////////////////////////////////////////////
    public static final int VCODE_STATE_0 = 0;
}
