/*
 * Wraps the SDK's WebChromeClient so callers override plain hooks. Progress and title events go to
 * onProgress and onTitleReceived, which are empty by default. Fullscreen video is shown by adding
 * the page's custom view straight to the Activity's window in landscape, and hidden by removing it
 * and returning to portrait. attachActivity must be given an Activity first; until then both
 * custom-view callbacks return without acting. WebViewCompat.setChromeClient attaches its context
 * and installs getChromeClient.
 */
package com.welvavan.widget.webview;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.welvavan.framework.base.utils.Preconditions;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * 自定义WebChromeClient
 */
public class CustomWebChromeClient {
    /**
     * This stays null unless attachActivity received an Activity.
     */
    private Activity activity;
    /**
     * The view currently added to the window for fullscreen, or null. It is the state shared
     * between show and hide.
     */
    private View customView;

    /**
     * Base chrome client.
     */
    private WebChromeClient chromeClient = new WebChromeClient() {

        /**
         * 这里隐藏全屏视图，并恢复竖屏
         */
        @Override
        public void onHideCustomView() {
            if (activity != null) {
                // This runs only if a view is showing, so a second hide call does nothing.
                if (customView != null) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    activity.getWindowManager().removeViewImmediate(customView);
                    customView = null;
                }
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            CustomWebChromeClient.this.onProgress(newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            CustomWebChromeClient.this.onTitleReceived(title);
        }

        /**
         * 这里使自定义视图全屏显示
         */
        @Override
        public void onShowCustomView(View view, final IX5WebChromeClient.CustomViewCallback callback) {
            if (activity == null) {
                return;
            }
            // A view left from an earlier show is removed first, so two fullscreen views are never
            // stacked in the window.
            if (customView != null) {
                activity.getWindowManager().removeView(customView);
                customView = null;
            }
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.MATCH_PARENT
            );
            // 设置横屏
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            // 添加view到window中实现全屏效果
            activity.getWindowManager().addView(view, params);
            // This is applied after addView, to the same view that was added.
            applyImmersiveFlags(view);
            customView = view;
        }
    };

    /**
     * 隐藏系统栏
     */
    private void applyImmersiveFlags(View view) {
        // LOW_PROFILE dims the bars, and HIDE_NAVIGATION and FULLSCREEN hide them. LAYOUT_STABLE
        // and LAYOUT_HIDE_NAVIGATION lay content out as if the bars were hidden.
        int visibility = View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        view.setSystemUiVisibility(visibility);
    }

    @NonNull
    protected WebChromeClient getChromeClient() {
        Preconditions.checkNotNull(chromeClient);
        return chromeClient;
    }

    public void onProgress(int newProgress) {
    }

    public void onTitleReceived(String title) {
    }

    /**
     * 附加activity
     *
     * @param context Activity Context
     */
    public void attachActivity(@NonNull Context context) {
        Preconditions.checkNotNull(context);
        // A non-Activity context is ignored and keeps any Activity attached earlier.
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
    }

}
