package com.welvavan.module;

/**
 * Web pages of the tools host; ServerUrls sets them with the tools host.
 */
public class ApiUrls {
    /** The sub-area page of a game; takes app_id and night_mode. */
    public static String RESOURCE_SUBAREA_URL = ServerUrls.toolsHost + "/view/resource/subarea";
}
