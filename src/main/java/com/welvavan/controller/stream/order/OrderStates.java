/*
 * Defines the integer state codes an order passes through, grouped by phase in ascending hex
 * ranges. OrderState compares these values numerically, so the relative order of the codes decides
 * which phase a state counts as.
 */
package com.welvavan.controller.stream.order;

/**
 * states for order to execute
 */
public class OrderStates {

    public static final int STATE_NONE = 0x0;
    //idle
    public static final int STATE_IDLE = 0x10;
    //downloading relative
    public static final int STATE_PREPARE_START = 0x11;
    /**
     * Prepare cancel, failure and end sit at 0xFD to 0xFF, above the record and file codes 0x12 to
     * 0x19, so those nested steps fall between prepare start and prepare end.
     */
    public static final int STATE_PREPARE_CANCEL = 0xFE;
    public static final int STATE_PREPARE_FAILURE = 0xFD;
    public static final int STATE_PREPARE_END = 0xFF;
    //record
    public static final int STATE_PREPARE_RECORD_START = 0x12;
    public static final int STATE_PREPARE_RECORD_CANCEL = 0x13;
    public static final int STATE_PREPARE_RECORD_FAILURE = 0x14;
    public static final int STATE_PREPARE_RECORD_END = 0x15;
    //file
    public static final int STATE_PREPARE_FILE_START = 0x16;
    public static final int STATE_PREPARE_FILE_CANCEL = 0x17;
    public static final int STATE_PREPARE_FILE_FAILURE = 0x18;
    public static final int STATE_PREPARE_FILE_END = 0x19;
    //connect
    public static final int STATE_CONNECT_INIT = 0x100;
    public static final int STATE_CONNECTING = 0x101;
    public static final int STATE_CONNECT_CANCEL = 0x102;
    public static final int STATE_CONNECT_FAILURE = 0x103;
    public static final int STATE_CONNECT_END = 0x104;
    //read
    public static final int STATE_READ_RESPONSE_START = 0x111;
    public static final int STATE_READ_RESPONSE_CANCEL = 0x112;
    public static final int STATE_READ_RESPONSE_FAILURE = 0x113;
    public static final int STATE_READ_RESPONSE_END = 0x114;
    //event
    public static final int STATE_EVENT_INIT = 0x1000;
    public static final int STATE_EVENT_READY = 0x1001;
    public static final int STATE_EVENT_PENDING = 0x1011;
    public static final int STATE_EVENT_DONE = 0x1012;
    //unpack
    public static final int STATE_UNPACK_START = 0x1101;
    public static final int STATE_UNPACK_FAILURE = 0x1102;
    public static final int STATE_UNPACK_END = 0x1103;
    //finish
    public static final int STATE_REMOVE_START = 0x10000;
    public static final int STATE_REMOVE_END = 0x10001;
    public static final int STATE_REMOVE_CANCEL = 0x10002;
    public static final int STATE_REMOVE_FAILURE = 0x10003;

    /**
     * 65535 equals 0xFFFF.
     */
    public static final int STATE_MAX = 65535;

}
