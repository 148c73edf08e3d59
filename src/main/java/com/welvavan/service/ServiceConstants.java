package com.welvavan.service;

/**
 * Which game-tool plugins are active in this run; the tool screens switch them on.
 */
public class ServiceConstants {

    public static boolean daoPluginEnabled = false;

    public static boolean yybPluginEnabled = false;

    public static boolean gaeaPluginEnabled = false;

    public static boolean tencentPluginEnabled = false;

    private ServiceConstants() {
    }
}
