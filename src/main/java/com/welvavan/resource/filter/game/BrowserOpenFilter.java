/*
 * Intercepts new download requests for APK games or movies when the open-in-browser setting is on,
 * and hands them to the listener instead of downloading. If the item has a ready local url, the
 * listener opens that url; otherwise the item is reported as an invalid resource. In both cases
 * the chain stops.
 */
package com.welvavan.resource.filter.game;

import com.welvavan.logger.Logger;
import com.welvavan.module.GameInfo;
import com.welvavan.resource.OrderHolder;
import com.welvavan.resource.GameInfoChecks;
import com.welvavan.resource.ResourceDownloadParams;
import com.welvavan.resource.filter.Filter;
import com.welvavan.resource.filter.FilterArgs;
import com.welvavan.utils.SettingsManager;
import com.welvavan.utils.UtilsEnumBiz;

/**
 * 浏览器下载
 */
public class BrowserOpenFilter implements Filter {

    @Override
    public boolean accept(Object request, Object response, FilterArgs args) {
        return filterRequest((ResourceDownloadParams) request, (OrderHolder) response);
    }

    public boolean filterRequest(ResourceDownloadParams request, OrderHolder response) {

        boolean isLogin = true;

        // Applies only when there is no ResDbInfo, so requests that carry one pass through
        // untouched.
        if (request.getResDbInfo() == null) {
            GameInfo info = request.getGameInfo();
            boolean isBrowser = SettingsManager.getInstance().isOpenInBrowser();
            if (isBrowser && (UtilsEnumBiz.isGameApk(info.businessType) || UtilsEnumBiz.isMovie(info.businessType))) {
                if (!GameInfoChecks.isLocalReady(info)) {
                    Logger.warn("ImTouchVoiceButton", "Open resource from browser failed, local url is null, gameName is %s", info.getAppTitle());
                    request.getListener().onInvalidResource(info);
                    isLogin = false;
                } else {
                    // Returning false after opening keeps later filters from also starting a
                    // download.
                    request.getListener().openUrl(info, info.localurl.url);
                    isLogin = false;
                }
            }
        }
        return isLogin;
    }
}
