/*
 * Hosts one of two news web headers and forwards lifecycle and loading calls to it. The
 * constructor picks the TBS-based header when DeviceUtils.canUseTbs() and QbSdk.isTbsCoreInited()
 * both hold, and the origin header otherwise. Exactly one of the two fields is set, and each
 * method checks the TBS one for null to decide where to forward.
 */
package com.welvavan.ui.area.news;

import android.content.Context;
import android.widget.RelativeLayout;

import com.welvavan.framework.base.utils.DeviceUtils;
import com.welvavan.module.news.News;
import com.tencent.smtt.sdk.QbSdk;

public class NewsDetailHeader extends RelativeLayout{

    private NewsDetailTencentWebHeader tencentWebHeader;

    private NewsDetailOriginWebHeader originWebHeader;

    public NewsDetailHeader(Context context) {
        super(context);

        // The choice is made once here; if the TBS core finishes initializing later, this instance
        // keeps the origin header.
        if (DeviceUtils.canUseTbs() && QbSdk.isTbsCoreInited()) {
            tencentWebHeader = new NewsDetailTencentWebHeader(context);
            addView(tencentWebHeader);
        } else {
            originWebHeader = new NewsDetailOriginWebHeader(context);
            addView(originWebHeader);
        }
    }

    /**
     * This falls back to originWebHeader whenever tencentWebHeader is null, which relies on the
     * constructor having set exactly one of them.
     */
    public void resume() {
        if (tencentWebHeader != null) {
            tencentWebHeader.resume();
        } else {
            originWebHeader.resume();
        }
    }

    public void pause() {
        if (tencentWebHeader != null) {
            tencentWebHeader.pause();
        } else {
            originWebHeader.pause();
        }
    }

    public void stop() {
        if (tencentWebHeader != null) {
            tencentWebHeader.stop();
        } else {
            originWebHeader.stop();
        }
    }

    public void destroy() {
        if (tencentWebHeader != null) {
            tencentWebHeader.destroy();
        } else {
            originWebHeader.destroy();
        }
    }

    public void loadNews(News news) {
        if (tencentWebHeader != null) {
            tencentWebHeader.loadNews(news);
        } else {
            originWebHeader.loadNews(news);
        }
    }
}
