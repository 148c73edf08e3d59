// Stand-in for the Tencent X5 (TBS) web view SDK, which no registry serves: settings of a
// com.tencent.smtt.sdk.WebView, handed on to the system android.webkit.WebSettings. Settings that the
// system web view no longer has (app cache, plugins, render priority) are kept and have no effect.
package com.tencent.smtt.sdk;

public class WebSettings {

    public static final int LOAD_DEFAULT = -1;
    public static final int LOAD_NORMAL = 0;
    public static final int LOAD_CACHE_ELSE_NETWORK = 1;
    public static final int LOAD_NO_CACHE = 2;
    public static final int LOAD_CACHE_ONLY = 3;

    public enum LayoutAlgorithm { NORMAL, SINGLE_COLUMN, NARROW_COLUMNS }

    public enum PluginState { ON, ON_DEMAND, OFF }

    public enum RenderPriority { NORMAL, HIGH, LOW }

    private final android.webkit.WebSettings s;
    private PluginState pluginState = PluginState.OFF;

    WebSettings(android.webkit.WebSettings settings) {
        s = settings;
    }

    public void setJavaScriptEnabled(boolean flag) { s.setJavaScriptEnabled(flag); }

    public void setJavaScriptCanOpenWindowsAutomatically(boolean flag) { s.setJavaScriptCanOpenWindowsAutomatically(flag); }

    public void setAllowContentAccess(boolean allow) { s.setAllowContentAccess(allow); }

    public void setAllowFileAccess(boolean allow) { s.setAllowFileAccess(allow); }

    public void setUseWideViewPort(boolean use) { s.setUseWideViewPort(use); }

    public void setLoadWithOverviewMode(boolean overview) { s.setLoadWithOverviewMode(overview); }

    public void setBuiltInZoomControls(boolean enabled) { s.setBuiltInZoomControls(enabled); }

    public void setDisplayZoomControls(boolean enabled) { s.setDisplayZoomControls(enabled); }

    public void setSupportZoom(boolean support) { s.setSupportZoom(support); }

    public void setSupportMultipleWindows(boolean support) { s.setSupportMultipleWindows(support); }

    public void setLayoutAlgorithm(LayoutAlgorithm l) {
        s.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.valueOf(l.name()));
    }

    public void setDefaultTextEncodingName(String encoding) { s.setDefaultTextEncodingName(encoding); }

    public void setDomStorageEnabled(boolean flag) { s.setDomStorageEnabled(flag); }

    public void setDatabaseEnabled(boolean flag) { s.setDatabaseEnabled(flag); }

    @SuppressWarnings("deprecation")
    public void setDatabasePath(String databasePath) { s.setDatabasePath(databasePath); }

    public void setGeolocationEnabled(boolean flag) { s.setGeolocationEnabled(flag); }

    public void setGeolocationDatabasePath(String databasePath) { }

    public void setAppCacheEnabled(boolean flag) { }

    public void setAppCacheMaxSize(long appCacheMaxSize) { }

    public void setAppCachePath(String appCachePath) { }

    public void setCacheMode(int mode) { s.setCacheMode(mode); }

    public void setMixedContentMode(int mode) { s.setMixedContentMode(mode); }

    public void setPluginState(PluginState state) { pluginState = state; }

    public PluginState getPluginState() { return pluginState; }

    public void setRenderPriority(RenderPriority priority) { }

    public void setUserAgentString(String ua) { s.setUserAgentString(ua); }

    public String getUserAgentString() { return s.getUserAgentString(); }
}
