package com.welvavan.controller;

/**
 * Integer codes, each named after its own value. They run 256–275 and 513–520, with no constant
 * for 516, plus 768 and 3858. The same events as ControllerCodes, whose family it joins, so a
 * listener added under either class hears what is posted under either.
 */
public class ResultCodes extends ControllerCodes {
    public static final int VALUE_520 = 520;
    public static final int VALUE_768 = 768;
    public static final int VALUE_3858 = 3858;
    public static final int VALUE_256 = 256;
    public static final int VALUE_257 = 257;
    public static final int VALUE_258 = 258;
    /**
     * Marked deprecated: existing references still compile, but new code should avoid 259.
     */
    @Deprecated
    public static final int VALUE_259 = 259;
    public static final int VALUE_260 = 260;
    public static final int VALUE_261 = 261;
    public static final int VALUE_262 = 262;
    public static final int VALUE_263 = 263;
    public static final int VALUE_264 = 264;
    public static final int VALUE_265 = 265;
    public static final int VALUE_266 = 266;
    public static final int VALUE_267 = 267;
    public static final int VALUE_268 = 268;
    public static final int VALUE_269 = 269;
    public static final int VALUE_270 = 270;
    public static final int VALUE_271 = 271;
    public static final int VALUE_272 = 272;
    public static final int VALUE_273 = 273;
    public static final int VALUE_274 = 274;
    public static final int VALUE_275 = 275;
    public static final int VALUE_513 = 513;
    public static final int VALUE_514 = 514;
    public static final int VALUE_515 = 515;
    public static final int VALUE_517 = 517;
    public static final int VALUE_518 = 518;
    public static final int VALUE_519 = 519;
}
