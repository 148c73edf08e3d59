/*
 * Requires a share before downloading: if the game is share-locked, has an http share url and has
 * not been shared yet, the listener is asked to prompt for sharing and the chain stops.
 */
package com.welvavan.resource.filter.game;

import com.welvavan.resource.OrderHolder;
import com.welvavan.resource.ResourceDownloadParams;
import com.welvavan.resource.filter.Filter;
import com.welvavan.resource.filter.FilterArgs;
import com.welvavan.utils.ShareHelper;
import com.welvavan.framework.base.utils.StringUtils;

/**
 * 分享解锁
 */
public class ShareFilter implements Filter {

    @Override
    public boolean accept(Object request, Object response, FilterArgs args) {
        return filterRequest((ResourceDownloadParams) request, (OrderHolder) response);
    }

    public boolean filterRequest(ResourceDownloadParams request, OrderHolder response) {

        boolean isLogin = true;
        if (request.getGameInfo().share && StringUtils.isHttpUrl(request.getGameInfo().shareurl)
                && !ShareHelper.hasSharedTo(String.valueOf(request.getGameInfo().appid))) {
            request.getListener().onShareRequired(request.getGameInfo());
            isLogin = false;
        }
        return isLogin;
    }
}
