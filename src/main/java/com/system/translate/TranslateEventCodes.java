/*
 * Defines integer event codes used with EventNotifyCenter, keyed by this class; the receivers here
 * post 259 for Wi-Fi network state and 260 for connectivity after supplicant changes, with a
 * ConnectionActions string as payload.
 */
package com.system.translate;

public class TranslateEventCodes {
    /**
     * Codes come in blocks of 256: 256-260, 512-517, 768-770, 1024-1030 and 1280-1292, each block
     * starting at a multiple of 256.
     */
    public static final int EVENT_256 = 256;
    public static final int EVENT_257 = 257;                                   // hotspot status
    public static final int EVENT_258 = 258;
    public static final int EVENT_259 = 259;                                   // network state
    public static final int EVENT_260 = 260;                                   // wifi
    public static final int EVENT_512 = 512;
    public static final int EVENT_513 = 513;
    public static final int EVENT_514 = 514;
    public static final int EVENT_515 = 515;
    /**
     * No constant is defined for 516; the 512 block jumps from 515 to 517.
     */
    public static final int EVENT_517 = 517;
    public static final int EVENT_768 = 768;
    public static final int EVENT_769 = 769;
    public static final int EVENT_770 = 770;
    public static final int EVENT_1024 = 1024;
    public static final int EVENT_1025 = 1025;
    public static final int EVENT_1026 = 1026;
    public static final int EVENT_1027 = 1027;
    public static final int EVENT_1028 = 1028;
    public static final int EVENT_1029 = 1029;
    public static final int EVENT_1030 = 1030;
    public static final int EVENT_1280 = 1280;
    public static final int EVENT_1281 = 1281;
    public static final int EVENT_1282 = 1282;
    public static final int EVENT_1283 = 1283;
    public static final int EVENT_1284 = 1284;
    public static final int EVENT_1285 = 1285;
    public static final int EVENT_1286 = 1286;
    public static final int EVENT_1287 = 1287;
    public static final int EVENT_1288 = 1288;
    public static final int EVENT_1289 = 1289;
    public static final int EVENT_1290 = 1290;
    public static final int EVENT_1291 = 1291;
    public static final int EVENT_1292 = 1292;
}
