/*
 * Holds integer notification codes as public constants, each named after its own value, in a band
 * from 256 to 267 and another between 512 and 553.
 */
package com.welvavan;

public class NotifyCodes {

    public static final int CODE_516 = 516;

    public static final int CODE_517 = 517;

    public static final int CODE_518 = 518;

    public static final int CODE_519 = 519;

    public static final int CODE_520 = 520;

    public static final int CODE_521 = 521;

    public static final int CODE_528 = 528;

    public static final int CODE_529 = 529;

    public static final int CODE_530 = 530;

    public static final int CODE_531 = 531;

    public static final int CODE_532 = 532;

    public static final int CODE_533 = 533;

    public static final int CODE_534 = 534;

    public static final int CODE_535 = 535;

    public static final int CODE_536 = 536;

    public static final int CODE_537 = 537;

    public static final int CODE_538 = 538;

    public static final int CODE_539 = 539;

    public static final int CODE_540 = 540;

    public static final int CODE_541 = 541;

    public static final int CODE_542 = 542;

    public static final int CODE_543 = 543;

    public static final int CODE_544 = 544;

    public static final int CODE_545 = 545;

    public static final int CODE_546 = 546;

    public static final int CODE_547 = 547;

    /**
     * Declaration order is not numeric order: this band and the codes from 512 to 515 and 548 to
     * 553 come after the block starting at 516.
     */
    public static final int CODE_256 = 256;

    public static final int CODE_257 = 257;

    public static final int CODE_258 = 258;

    public static final int CODE_259 = 259;

    public static final int CODE_260 = 260;

    /**
     * Same value as the message number that HTApplication's download-record handler listens for.
     */
    public static final int CODE_261 = 261;

    public static final int CODE_262 = 262;

    public static final int CODE_263 = 263;

    public static final int CODE_264 = 264;

    public static final int CODE_265 = 265;

    public static final int CODE_266 = 266;

    public static final int CODE_267 = 267;

    public static final int CODE_512 = 512;

    public static final int CODE_513 = 513;

    public static final int CODE_514 = 514;

    public static final int CODE_515 = 515;

    public static final int CODE_548 = 548;

    public static final int CODE_549 = 549;

    public static final int CODE_550 = 550;

    public static final int CODE_551 = 551;

    public static final int CODE_552 = 552;

    public static final int CODE_553 = 553;

}
