package com.welvavan.module;

/**
 * The host the forum's web pages are loaded from; ServerUrls sets it with the forum host.
 */
public class HostConfig {
    public static String WEB_HOST = ServerUrls.floorHost;
}
