/*
 * Declares the integer codes used by the database module as public constants, where each
 * constant's value equals the number in its name, so code7 is 7; the class holds no other state or
 * behaviour.
 */
package com.welvavan.db;

/**
 * 数据库模块使用的数字代码常量
 */
public class DbCodes {

    public static final int code1 = 1;
    public static final int code2 = 2;
    public static final int code3 = 3;
    public static final int code4 = 4;
    public static final int code5 = 5;
    public static final int code6 = 6;
    public static final int code7 = 7;
    public static final int code8 = 8;
    public static final int code9 = 9;
    public static final int code10 = 10;
    public static final int code11 = 11;
    public static final int code12 = 12;
    public static final int code13 = 13;
    public static final int code14 = 14;
    public static final int code15 = 15;
    public static final int code16 = 16;
    public static final int code17 = 17;
    public static final int code18 = 18;
    public static final int code19 = 19;
    public static final int code20 = 20;
    public static final int code21 = 21;
    /**
     * The values jump from 21 to 25 here; no constants for 22, 23 or 24 are declared in this
     * class.
     */
    public static final int code25 = 25;
    public static final int code26 = 26;
    public static final int code27 = 27;
    public static final int code28 = 28;
}
