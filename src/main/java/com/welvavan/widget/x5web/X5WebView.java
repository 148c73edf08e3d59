package com.welvavan.widget.x5web;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * The app's X5 web view: scripts, storage and zoom on, links open in the view itself, and a
 * refresh text view (when set) shows the load progress and then the page title. In night mode
 * the page is drawn dimmed.
 */
public class X5WebView extends WebView {

    private static final int NIGHT_DIM = Color.argb(0x99, 0, 0, 0);
    private static boolean x5CoreEnabled;

    private TextView refreshTextView;
    private boolean night;

    public X5WebView(Context context) {
        this(context, null);
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (x5CoreEnabled && !QbSdk.isTbsCoreInited()) {
            QbSdk.preInit(context.getApplicationContext());
        }
        initWebViewSettings();
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (refreshTextView != null && newProgress < 100) {
                    refreshTextView.setText(newProgress + "%");
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (refreshTextView != null) {
                    refreshTextView.setText(title);
                }
            }
        });
    }

    /**
     * Whether web views made from now on start the X5 core first.
     */
    public static void setX5CoreEnabled(boolean enabled) {
        x5CoreEnabled = enabled;
    }

    private void initWebViewSettings() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
    }

    public void setRefreshTextView(TextView refreshTextView) {
        this.refreshTextView = refreshTextView;
    }

    /**
     * true shows the page as it is, false dims it for night.
     */
    public void setDayOrNight(boolean day) {
        night = !day;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (night) {
            canvas.drawColor(NIGHT_DIM);
        }
    }
}
