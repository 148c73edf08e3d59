/*
 * Thin facade over the SDK's WebSettings. Each setter except setMixedContentMode forwards its
 * argument unchanged to the matching settings call, so callers configure pages without handling
 * the SDK type. WebViewCompat.getSettings builds a fresh wrapper around its view's settings on
 * every call, and applyDefaultSettings drives one such wrapper.
 */
package com.welvavan.widget.webview;

import androidx.annotation.NonNull;

import com.welvavan.framework.base.utils.DeviceUtils;
import com.welvavan.framework.base.utils.Preconditions;
import com.tencent.smtt.sdk.WebSettings;

/**
 * Web settings wrapper.
 */

public class WebSettingsWrapper {
    /**
     * The object is stored as given, so every call reaches the same settings instance the view
     * handed out.
     */
    private WebSettings webSettings;

    /**
     * Constructor.
     *
     * @param settings WebSettings
     */
    public WebSettingsWrapper(@NonNull WebSettings settings) {
        // Null is rejected at construction, so later delegations cannot fail far from the cause.
        Preconditions.checkNotNull(settings);
        webSettings = settings;
    }

    /**
     * Get user agent string.
     */
    public String getUserAgent() {
        // The returned string reflects any earlier setUserAgentString call.
        return webSettings.getUserAgentString();
    }

    /**
     * 设置是否支持访问内容
     */
    public void setAllowContentAccess(boolean state) {
        webSettings.setAllowContentAccess(state);
    }

    /**
     * 设置支持访问文件
     */
    public void setAllowFileAccess(boolean allow) {
        webSettings.setAllowFileAccess(allow);
    }

    /**
     * 设置是否启用应用缓存
     */
    public void setAppCacheEnabled(boolean flag) {
        // applyDefaultSettings enables the app cache together with a path and a Long.MAX_VALUE
        // size.
        webSettings.setAppCacheEnabled(flag);
    }

    /**
     * 设置应用缓存大小
     */
    public void setAppCacheMaxSize(long appCacheMaxSize) {
        webSettings.setAppCacheMaxSize(appCacheMaxSize);
    }

    /**
     * 设置缓存的路径
     */
    public void setAppCachePath(String appCachePath) {
        webSettings.setAppCachePath(appCachePath);
    }

    /**
     * 设置内置的缩放控件
     */
    public void setBuiltInZoomControls(boolean enabled) {
        webSettings.setBuiltInZoomControls(enabled);
    }

    /**
     * 设置缓存的模式
     */
    public void setCacheMode(int mode) {
        // This expects a WebSettings cache-mode constant; applyDefaultSettings passes
        // LOAD_DEFAULT.
        webSettings.setCacheMode(mode);
    }

    /**
     * 设置数据库是否可用
     */
    public void setDatabaseEnabled(boolean flag) {
        webSettings.setDatabaseEnabled(flag);
    }

    /**
     * 设置数据库路径
     */
    public void setDatabasePath(String databasePath) {
        webSettings.setDatabasePath(databasePath);
    }

    /**
     * 设置默认的文本编码名称
     */
    public void setDefaultTextEncoding(String encoding) {
        // The value maps to setDefaultTextEncodingName; applyDefaultSettings passes utf-8.
        webSettings.setDefaultTextEncodingName(encoding);
    }

    /**
     * 设置DOM存储是否可用
     */
    public void setDomStorageEnabled(boolean flag) {
        webSettings.setDomStorageEnabled(flag);
    }

    /**
     * 设置地理位置数据库的存储路径
     */
    public void setGeolocationDatabasePath(String databasePath) {
        // applyDefaultSettings passes the app-private directory returned by getDir for
        // geolocation.
        webSettings.setGeolocationDatabasePath(databasePath);
    }

    /**
     * 设置支持地理定位
     */
    public void setGeolocationEnabled(boolean flag) {
        webSettings.setGeolocationEnabled(flag);
    }

    /**
     * 设置javascript可自动打开窗口
     */
    public void setJavaScriptCanOpenWindowsAutomatically(boolean flag) {
        webSettings.setJavaScriptCanOpenWindowsAutomatically(flag);
    }

    /**
     * 设置JS是否可用
     */
    public void setJavaScriptEnabled(boolean flag) {
        webSettings.setJavaScriptEnabled(flag);
    }

    /**
     * 设置网页布局的算法
     */
    public void setLayoutAlgorithm(WebSettings.LayoutAlgorithm l) {
        // applyDefaultSettings uses NARROW_COLUMNS.
        webSettings.setLayoutAlgorithm(l);
    }

    /**
     * 设置网页自适应大小
     */
    public void setLoadWithOverviewMode(boolean overview) {
        // The defaults pair this with setUseWideViewPort(true), so pages use their viewport width
        // and open zoomed out to fit.
        webSettings.setLoadWithOverviewMode(overview);
    }


    /**
     * 设置http和https切换时的内容加载模式
     */
    public void setMixedContentMode(int mode) {
        // Below Lollipop the call is skipped entirely, so the mode is ignored on older devices.
        if (DeviceUtils.isAtLeastLollipop())
            webSettings.setMixedContentMode(mode);
    }

    /**
     * 设置插件的状态
     */
    public void setPluginState(WebSettings.PluginState state) {
        webSettings.setPluginState(state);
    }

    /**
     * 设置渲染的优先级
     */
    public void setRenderPriority(WebSettings.RenderPriority priority) {
        webSettings.setRenderPriority(priority);
    }

    /**
     * 设置是否支持多窗口
     */
    public void setSupportMultipleWindows(boolean support) {
        // applyDefaultSettings passes false here.
        webSettings.setSupportMultipleWindows(support);
    }

    /**
     * 设置是否支持缩放
     */
    public void setSupportZoom(boolean supportZoom) {
        webSettings.setSupportZoom(supportZoom);
    }

    /**
     * 设置网页的视图大小
     */
    public void setUseWideViewPort(boolean use) {
        webSettings.setUseWideViewPort(use);
    }

    /**
     * 设置webview的user agent
     */
    public void setUserAgentString(String ua) {
        // The whole string is replaced. To extend it, read getUserAgent first and append.
        webSettings.setUserAgentString(ua);
    }
}
