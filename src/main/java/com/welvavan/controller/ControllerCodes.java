/*
 * Defines integer code constants, each named after its own value: a run from 256 to 275, a run
 * from 513 to 520, and the single values 768 and 3858. As compile-time constants, their values are
 * copied into every class that uses them, so changing one means rebuilding those classes.
 */
package com.welvavan.controller;

public class ControllerCodes {
    public static final int CODE_256 = 256;
    public static final int CODE_257 = 257;
    public static final int CODE_258 = 258;
    /**
     * The deprecation only makes the compiler warn where CODE_259 is used; its value stays 259.
     */
    @Deprecated
    public static final int CODE_259 = 259;
    public static final int CODE_260 = 260;
    public static final int CODE_261 = 261;
    public static final int CODE_262 = 262;
    public static final int CODE_263 = 263;
    public static final int CODE_264 = 264;
    public static final int CODE_265 = 265;
    public static final int CODE_266 = 266;
    public static final int CODE_267 = 267;
    public static final int CODE_268 = 268;
    public static final int CODE_269 = 269;
    public static final int CODE_270 = 270;
    public static final int CODE_271 = 271;
    public static final int CODE_272 = 272;
    public static final int CODE_273 = 273;
    public static final int CODE_274 = 274;
    public static final int CODE_275 = 275;

    /**
     * This run has no constant for 516.
     */
    public static final int CODE_513 = 513;
    public static final int CODE_514 = 514;
    public static final int CODE_515 = 515;
    public static final int CODE_517 = 517;
    public static final int CODE_518 = 518;
    public static final int CODE_519 = 519;
    public static final int CODE_520 = 520;

    public static final int CODE_768 = 768;

    public static final int CODE_3858 = 3858;
}
