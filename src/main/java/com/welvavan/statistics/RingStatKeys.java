package com.welvavan.statistics;

/**
 * Event and page names of the ring statistics (RingStatistics).
 */
public class RingStatKeys {
    public static final String ringBell = "ring_bell";
    public static final String ringCenter = "ring_center";
    public static final String ringCall = "ring_call";
    public static final String ringSms = "ring_sms";
    public static final String ringDownload = "ring_download";
    public static final String ringPlay = "ring_play";
    public static final String ringSetBell = "ring_set_bell";
    public static final String ringSetCall = "ring_set_call";
    public static final String ringSetContact = "ring_set_contact";
    public static final String ringSetSms = "ring_set_sms";
}
