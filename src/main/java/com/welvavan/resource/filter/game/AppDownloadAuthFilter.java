/*
 * Requires login before a download when AuthManager's appDownSwitch is 1. Games whose
 * isOnlineOrAdvert is 1 or whose category is 2 are exempt, and a blocked download is reported
 * through onAppDownloadBlocked.
 */
package com.welvavan.resource.filter.game;

import com.welvavan.data.SessionManager;
import com.welvavan.data.game.identity.AppAuthenticationSwitchInfo;
import com.welvavan.manager.AuthManager;
import com.welvavan.resource.ResourceContext;
import com.welvavan.resource.ResourceOrder;
import com.welvavan.resource.filter.Filter;

public class AppDownloadAuthFilter implements Filter<ResourceContext, ResourceOrder, GameFilterCallback> {

    @Override
    public boolean accept(ResourceContext resourceContext, ResourceOrder resourceOrder, GameFilterCallback gameFilterCallback) {
        final AppAuthenticationSwitchInfo info = AuthManager.getInstance().getAuthSwitchInfo();
        // Example: switch 1, isOnlineOrAdvert 0, category 1 and no session stops the chain; the
        // same game with a session passes. Null switch info always passes.
        if (info != null && info.appDownSwitch == 1 && resourceContext.getGameInfo().isOnlineOrAdvert != 1 && resourceContext.getGameInfo().category != 2){
            if(!SessionManager.getInstance().isLoggedIn()) {
                gameFilterCallback.onAppDownloadBlocked(resourceContext.getGameInfo());
                return false;
            }
        }
        return true;
    }
}
