package com.welvavan.http.base;

import com.welvavan.module.ServerUrls;

/**
 * Base url of the tools api; ServerUrls sets it whenever the tools host changes.
 */
public class ToolsApiConstants {
    public static String BASE_URL = ServerUrls.toolsHost;
}
