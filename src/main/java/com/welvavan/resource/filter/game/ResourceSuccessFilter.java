/*
 * Reads the game's resource state from ResourcePool and, when the download has already succeeded,
 * hands the downloaded file to the listener instead of downloading again.
 */
package com.welvavan.resource.filter.game;

import com.welvavan.module.GameInfo;
import com.welvavan.resource.OrderHolder;
import com.welvavan.resource.ResourcePool;
import com.welvavan.resource.ResourceDownloadParams;
import com.welvavan.resource.ResourceState;
import com.welvavan.resource.filter.Filter;
import com.welvavan.resource.filter.FilterArgs;

/**
 * 下载完成安装检测
 */
public class ResourceSuccessFilter implements Filter {

    @Override
    public boolean accept(Object request, Object response, FilterArgs args) {
        return filterRequest((ResourceDownloadParams) request, (OrderHolder) response);
    }

    public boolean filterRequest(ResourceDownloadParams request, OrderHolder response) {
        GameInfo info = request.getGameInfo();

        boolean isLogin = true;
        ResourceState state = ResourcePool.getInstance().getGameResourceState(info);
        // Any state other than SUCCESS lets the request through.
        if (state.getState() == ResourceState.State.SUCCESS) {
            // Virtual apps and plugins are excluded, so they continue down the chain even when
            // their download is finished.
            if (!GameInfo.isVirtualApp(info) && !info.isPlugin()) {
                request.getListener().onResourceReady(info, state.getFile());
                isLogin = false;
            }
        }
        return isLogin;
    }
}
