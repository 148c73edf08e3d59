/*
 * Gates game downloads on the real-name authentication switch held by AuthManager, and lets the
 * callback decide whether to continue when the switch applies.
 */
package com.welvavan.resource.filter.game;

import androidx.annotation.NonNull;

import com.welvavan.data.game.identity.AppAuthenticationSwitchInfo;
import com.welvavan.manager.AuthManager;
import com.welvavan.resource.ResourceContext;
import com.welvavan.resource.ResourceOrder;
import com.welvavan.resource.filter.Filter;

/**
 * 软件下载同步实名过滤器
 */
public class AuthenticationSwitchFilter implements Filter<ResourceContext, ResourceOrder, GameFilterCallback> {
    @Override
    public boolean accept(@NonNull ResourceContext resourceContext, @NonNull ResourceOrder order, @NonNull GameFilterCallback callback) {
        boolean proceed = true;
        AppAuthenticationSwitchInfo switchInfo = AuthManager.getInstance().getAuthSwitchInfo();
        // If there is no switch info, the download goes through. The check applies only when
        // appDownSwitch is 1 and isOnlineOrAdvert is not 1.
        if (switchInfo != null && switchInfo.appDownSwitch == 1 && resourceContext.getGameInfo().isOnlineOrAdvert != 1) {
            // Category 2 skips the prompt. For any other category, the answer from
            // callback.shouldProceed() becomes the result.
            if (resourceContext.getGameInfo().category != 2) {
                proceed = callback.shouldProceed();
            }
        }
        return proceed;
    }
}
