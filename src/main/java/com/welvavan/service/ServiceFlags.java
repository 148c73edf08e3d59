package com.welvavan.service;

/**
 * Set when the app was launched to start the rooted game tool.
 */
public class ServiceFlags {

    public static boolean launchedByRootFlag = false;

    private ServiceFlags() {
    }
}
