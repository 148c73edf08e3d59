/*
 * FrameLayout that creates one SDK WebView filling itself and exposes its features through
 * narrower methods. Every constructor builds the view and starts cookie syncing. Callers then
 * install a WebViewClientWrapper, a CustomWebChromeClient, a download listener and JS interfaces,
 * may call applyDefaultSettings, and finish with destroyWebView. JS interfaces are tracked by name
 * so that replacing one or destroying the view recycles the old object. After destroyWebView the
 * inner view is null, so instance methods that use it throw NullPointerException.
 */
package com.welvavan.widget.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvavan.framework.base.utils.DeviceUtils;
import com.welvavan.framework.base.utils.Preconditions;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;
import java.util.Map;

public class WebViewCompat extends FrameLayout {
  /**
   * Objects bound to pages implement this interface. recycle is called when an object is replaced
   * under the same name or when the view is destroyed.
   */
  public interface Recyclable {
    void recycle();
  }


    /**
     * Maps each name to the object currently bound to the page. As a HashMap, its order during
     * destroy is unspecified.
     */
    private Map<String, Recyclable> jsInterfaces = new HashMap<String, Recyclable>();
    private WebView webView;

    /**
     * Constructor.
     *
     * @param context context
     */
    public WebViewCompat(@NonNull Context context) {
        super(context);
        initWebView();
    }

    /**
     * Constructor.
     *
     * @param context context
     * @param attrs attrs
     */
    public WebViewCompat(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initWebView();
    }

    /**
     * Constructor.
     *
     * @param context context
     * @param attrs attrs
     * @param defaultStyle defaultStyle
     */
    public WebViewCompat(@NonNull Context context,
                           @Nullable AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
        initWebView();
    }

    /**
     * 设置网页可调试
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void setDebuggingEnabled(boolean enabled) {
        // This is a runtime version check, so on older devices the setting is left unchanged.
        if (DeviceUtils.isAtLeastKitkat()) {
            WebView.setWebContentsDebuggingEnabled(enabled);
        }
    }

    /**
     * 初始化web view
     */
    private void initWebView() {
        webView = new WebView(this.getContext());
        // -1 is MATCH_PARENT for both width and height, so the web view fills this layout.
        this.addView(webView, new LayoutParams(-1, -1));
        // createInstance must run before getInstance, and it runs on every construction.
        CookieSyncManager.createInstance(this.getContext());
        CookieSyncManager.getInstance().sync();
    }

    /**
     * 设置自定义WebViewClient
     */
    public void setWebViewClient(@NonNull WebViewClientWrapper wrapper) {
        Preconditions.checkNotNull(wrapper);
        webView.setWebViewClient(wrapper.getClient());
    }

    /**
     * 设置横向滚动是否可用
     */
    public void setHorizontalScrollEnabled(boolean isEnabled) {
        webView.setHorizontalScrollBarEnabled(isEnabled);
    }

    /**
     * 设置网页是否能超出边界拖动
     */
    public void setWebOverScrollMode(int mode) {
        webView.setOverScrollMode(mode);
    }

    /**
     * 设置滚动模式:
     * <p/>
     * SCROLLBARS_INSIDE_OVERLAY <br/>SCROLLBARS_OUTSIDE_OVERLAY <br/>SCROLLBARS_INSIDE_INSET <br/>SCROLLBARS_OUTSIDE_INSET
     */
    public void setScrollBarStyleMode(int mode) {
        webView.setScrollBarStyle(mode);
    }

    /**
     * 设置纵向滚动是否可用
     */
    public void setVerticalScrollEnabled(boolean isEnabled) {
        webView.setVerticalScrollBarEnabled(isEnabled);
    }

    /**
     * 添加js接口
     */
    @SuppressLint("JavascriptInterface")
    public void addJsInterface(Recyclable object, String name) {
        // put returns the object previously bound under this name. If there was one, its binding
        // is removed and it is recycled before the new one is bound. For example, adding A then B
        // as bridge recycles A.
        Recyclable obj = jsInterfaces.put(name, object);
        if (obj != null) {
            webView.removeJavascriptInterface(name);
            obj.recycle();
        }
        webView.addJavascriptInterface(object, name);
    }

    /**
     * 判断是否后退
     */
    public boolean canGoBack() {
        return webView.canGoBack();
    }

    /**
     * 判断是否前进
     */
    public boolean canGoForward() {
        return webView.canGoForward();
    }

    /**
     * 执行脚本
     */
    public void evaluateScript(String script, ValueCallback<String> valueCallback) {
        // The result arrives later through valueCallback rather than as a return value.
        webView.evaluateJavascript(script, valueCallback);
    }

    /**
     * 配置默认的设置
     */
    public void applyDefaultSettings() {
        // getSettings returns a new wrapper on each call, so one local keeps every change on the
        // same settings object.
        WebSettingsWrapper settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setSupportMultipleWindows(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setDefaultTextEncoding("utf-8");
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Long.MAX_VALUE sets no practical size limit.
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        settings.setGeolocationEnabled(true);
        // getDir with mode 0 (MODE_PRIVATE) creates the directory under app data if needed and
        // returns it.
        settings.setAppCachePath(getContext().getDir("appcache", 0).getPath());
        settings.setDatabasePath(getContext().getDir("databases", 0).getPath());
        settings.setGeolocationDatabasePath(getContext().getDir("geolocation", 0).getPath());
        // This uses the platform constant; setMixedContentMode skips it below Lollipop.
        settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }

    /**
     * 获取网页的总高度
     */
    public int getContentHeight() {
        return webView.getContentHeight();
    }

    /**
     * 获取原始的url地址
     */
    public String getOriginalUrl() {
        return webView.getOriginalUrl();
    }

    /**
     * 获取页面的缩放值
     */
    public float getScale() {
        return webView.getScale();
    }

    /**
     * 获取设置信息
     */
    public WebSettingsWrapper getSettings() {
        // Builds a new wrapper on each call rather than caching one.
        return new WebSettingsWrapper(webView.getSettings());
    }

    /**
     * 获取url
     */
    public String getUrl() {
        return webView.getUrl();
    }

    /**
     * 获取View
     */
    public View getView() {
        return webView.getView();
    }

    /**
     * 获取网页垂直方向的滚动位置
     */
    public int getWebScrollY() {
        return webView.getWebScrollY();
    }

    /**
     * 获取X5 webview extension
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    public IX5WebViewExtension getX5WebViewExtension() {
        return webView.getX5WebViewExtension();
    }

    /**
     * 后退
     */
    public void goBack() {
        webView.goBack();
    }

    /**
     * 前进
     */
    public void goForward() {
        webView.goForward();
    }

    /**
     * 加载url地址
     */
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    /**
     * 销毁WebView
     */
    public void destroyWebView() {
        // The order matters. Loading stops, child views and callbacks are cleared, cookie sync
        // stops, the view is detached, JS objects are unbound and recycled, and destroy comes last
        // because the earlier calls need a live view.
        webView.stopLoading();
        webView.removeAllViewsInLayout();
        webView.removeAllViews();
        webView.setWebViewClient(null);
        webView.setWebChromeClient(null);
        webView.setOnLongClickListener(null);
        // CookieSyncManager is a process-wide singleton, so this stops syncing for every instance.
        CookieSyncManager.getInstance().stopSync();
        ViewGroup parent = (ViewGroup) webView.getParent();
        if (parent != null) {
            parent.removeView(webView);
        }
        // 移除并回收js接口
        for (String name : jsInterfaces.keySet()) {
            Recyclable obj = jsInterfaces.get(name);
            webView.removeJavascriptInterface(name);
            if (obj != null) {
                obj.recycle();
            }
        }
        webView.destroy();
        // Any later instance call that uses the view will throw NullPointerException.
        webView = null;
    }

    /**
     * 刷新
     */
    public void reload() {
        webView.reload();
    }

    /**
     * 移除js接口
     *
     * @param name Interface name
     */
    public void removeJsInterface(@NonNull String name) {
        // This only unbinds the name from the page. The object stays in jsInterfaces and is
        // recycled only when replaced or destroyed.
        webView.removeJavascriptInterface(name);
    }

    /**
     * 恢复数据
     */
    public void restoreState(Bundle state) {
        // This pairs with saveState and reads back the Bundle that saveState wrote.
        webView.restoreState(state);
    }

    /**
     * 保存数据
     */
    public void saveState(Bundle state) {
        webView.saveState(state);
    }

    public void setDownloadListener(@NonNull final DownloadStartListener listener) {
        Preconditions.checkNotNull(listener);
        // The adapter turns the SDK listener into a DownloadStartListener and passes every
        // argument unchanged.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimeType, long contentLength) {
                listener.onDownloadStart(url, userAgent, contentDisposition,
                        mimeType, contentLength);
            }
        });
    }

    /**
     * 设置初始缩放百分比
     */
    public void setInitialScale(int scalePercent) {
        // The value is a percentage, so 150 starts the page at 1.5 times scale.
        webView.setInitialScale(scalePercent);
    }

    /**
     * 设置自定义的WebChromeClient
     */
    public void setChromeClient(@NonNull CustomWebChromeClient client) {
        Preconditions.checkNotNull(client);
        // attachActivity runs first so fullscreen video has an Activity. If this view's context is
        // not an Activity, fullscreen stays disabled.
        client.attachActivity(this.getContext());
        webView.setWebChromeClient(client.getChromeClient());
    }
}
