package com.welvavan.ui.area.news;

import android.content.Context;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import com.welvavan.HTApplication;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.news.News;

import java.util.Locale;

/**
 * The news article in the TBS (X5) WebView, used where its core is ready. The page is the
 * article's web address (the same one it is shared under); each finished load posts event 1030
 * so the detail page ends its pull-to-refresh.
 */
public class NewsDetailTencentWebHeader extends WebView {

    public NewsDetailTencentWebHeader(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                EventNotifyCenter.notifyEvent(StatusCodes.class, 1030, true);
            }
        });
    }

    public void loadNews(News news) {
        if (news == null) {
            return;
        }
        loadUrl(String.format(Locale.getDefault(), "%s?info_id=%s&product=%s",
                HTApplication.getNewsShareUrl(), String.valueOf(news.infoId), HTApplication.productName));
    }

    public void resume() {
        onResume();
    }

    public void pause() {
        onPause();
    }

    public void stop() {
        stopLoading();
    }
}
