/*
 * Shared integer codes for on and off settings.
 */
package com.welvavan.pref;

public class PrefMode
{
    /** 开启 */
    public static final int VALUE_ON = 1;
    /** 关闭 */
    public static final int VALUE_OFF = 0;

}
