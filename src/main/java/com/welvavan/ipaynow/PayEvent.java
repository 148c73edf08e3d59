package com.welvavan.ipaynow;

/**
 * Events of a payment, posted through EventNotifyCenter under this class: RESULT carries the
 * PayCode and the order number, FINISHED the response code the pay screen closed with.
 */
public class PayEvent {

    public static final int RESULT = 256;
    public static final int FINISHED = 257;
}
