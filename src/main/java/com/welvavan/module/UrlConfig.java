package com.welvavan.module;

/**
 * Web pages opened from the app; ServerUrls sets them with their host. EXCHANGE_RULE_URL takes
 * the theme number.
 */
public class UrlConfig {
    public static String EXCHANGE_RULE_URL = ServerUrls.httpsFloorHost + "/static/html/exchange_rule.html?theme=%d";
}
