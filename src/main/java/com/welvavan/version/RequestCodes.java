/*
 * Defines the integer request codes 15 through 21 as public constants.
 */
package com.welvavan.version;

public class RequestCodes {

    /**
     * These are compile-time constants, so classes that read them copy the values in and must be
     * recompiled after a change.
     */
    public final static int CODE_15 = 15;
    public final static int CODE_16 = 16;
    public final static int CODE_17 = 17;
    public final static int CODE_18 = 18;
    public final static int CODE_19 = 19;
    public final static int CODE_20 = 20;
    public final static int CODE_21 = 21;
}
