/*
 * Stops the chain when the game needs login and no user session is active, and asks the listener
 * to handle the login; games without the needlogin flag always pass.
 */
package com.welvavan.resource.filter.game;

import com.welvavan.data.UserSessionManager;
import com.welvavan.resource.OrderHolder;
import com.welvavan.resource.ResourceDownloadParams;
import com.welvavan.resource.filter.Filter;
import com.welvavan.resource.filter.FilterArgs;

/**
 * 需要登录检测
 */
public class LoginFilter implements Filter {

    @Override
    public boolean accept(Object request, Object response, FilterArgs args) {
        return filterRequest((ResourceDownloadParams) request, (OrderHolder) response);
    }

    public boolean filterRequest(ResourceDownloadParams request, OrderHolder response) {
        boolean isLogin = true;
        // The short-circuit && means the session is checked only for games that need login.
        if (request.getGameInfo().needlogin && !UserSessionManager.getInstance().isLoggedIn()) {
            request.getListener().onLoginRequired(request.getGameInfo());
            isLogin = false;
        }
        return isLogin;
    }
}
