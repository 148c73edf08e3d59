/*
 * Stops the chain and notifies the listener when no network is available, using the application
 * context from AppContext; otherwise the request passes unchanged.
 */
package com.welvavan.resource.filter.game;

import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.utils.NetworkUtils;
import com.welvavan.resource.OrderHolder;
import com.welvavan.resource.ResourceDownloadParams;
import com.welvavan.resource.filter.Filter;
import com.welvavan.resource.filter.FilterArgs;

/**
 * 网络可用检测
 */
public class NetworkFilter implements Filter {

    @Override
    public boolean accept(Object request, Object response, FilterArgs args) {
        return filterRequest((ResourceDownloadParams) request, (OrderHolder) response);
    }

    public boolean filterRequest(ResourceDownloadParams request, OrderHolder response) {
        boolean isLogin = true;

        if (!NetworkUtils.isNetworkAvailable(AppContext.getInstance().getContext())) {

            // The listener is told before false is returned, so the caller learns why the download
            // did not start.
            request.getListener().onNetworkUnavailable(request.getGameInfo());
            isLogin = false;
        }
        return isLogin;
    }
}
