/*
 * When Wi-Fi checking is requested and the device is not on Wi-Fi, stops the chain and asks the
 * listener to confirm the download. Emulator games outside browser mode are first offered to
 * SmartDownloadManager; if it accepts the task, the chain stops with no prompt. Otherwise the
 * confirmation is shown with a continue-to-download message.
 */
package com.welvavan.resource.filter.game;

import com.welvavan.bbs.AppResources;
import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.utils.NetworkUtils;
import com.welvavan.module.GameInfo;
import com.welvavan.module.game.SmartDownloadManager;
import com.welvavan.resource.GameInfoChecks;
import com.welvavan.resource.OrderHolder;
import com.welvavan.resource.ResourceDownloadParams;
import com.welvavan.resource.filter.Filter;
import com.welvavan.resource.filter.FilterArgs;
import com.welvavan.utils.SettingsManager;

/**
 * WIFI检测
 */
public class WifiConfirmFilter implements Filter {

    @Override
    public boolean accept(Object request, Object response, FilterArgs args) {
        return filterRequest((ResourceDownloadParams) request, (OrderHolder) response);
    }

    public boolean filterRequest(ResourceDownloadParams request, OrderHolder response) {

        boolean isLogin = true;
        if (request.isCheckWifi()) {
            GameInfo info = request.getGameInfo();

            if (!NetworkUtils.isWifiConnected(AppContext.getInstance().getContext())) {
                String tipMsg = AppContext.getInstance().getContext().getString(AppResources.StringRes2.no_wifi_confirm_download);
                if (GameInfoChecks.isEmulatorType(info) && !SettingsManager.getInstance().isOpenInBrowser()) {
                    // Returning here skips showWifiConfirm, so a task that was queued never shows
                    // a prompt.
                    if (SmartDownloadManager.getInstance().addTask(info, true)) {
                        return false;
                    }
                    // Reached only when addTask refused the task, so the default no-Wi-Fi text is
                    // replaced before the prompt is shown.
                    tipMsg = AppContext.getInstance().getContext().getString(AppResources.StringRes2.no_wifi_continue_to_download);
                }
                request.getListener().showWifiConfirm(info, tipMsg);
                isLogin = false;
            }
        }
        return isLogin;
    }
}
