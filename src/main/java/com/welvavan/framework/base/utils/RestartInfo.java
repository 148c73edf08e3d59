package com.welvavan.framework.base.utils;

/**
 * How many times the app restarted its activity after a crash (set from the restart intent).
 */
public class RestartInfo {

    public static int restartCount;
}
