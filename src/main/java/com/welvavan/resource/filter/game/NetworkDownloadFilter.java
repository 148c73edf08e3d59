/*
 * For forced updates off Wi-Fi, queues games for which isRomGame is true in SmartDownloadHandler
 * instead of downloading them now.
 */
package com.welvavan.resource.filter.game;

import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.utils.NetworkUtils;
import com.welvavan.module.GameInfo;
import com.welvavan.module.game.SmartDownloadHandler;
import com.welvavan.resource.ResourceBadgeUtils;
import com.welvavan.resource.ResourceContext;
import com.welvavan.resource.ResourceOrder;
import com.welvavan.resource.filter.Filter;
import com.welvavan.utils.AppSettings;

public class NetworkDownloadFilter implements Filter<ResourceContext, ResourceOrder, GameFilterCallback> {

    @Override
    public boolean accept(ResourceContext resourceContext, ResourceOrder resourceOrder, GameFilterCallback gameFilterCallback) {
        // Without isForceUpdate, the filter always passes.
        if (!resourceContext.isForceUpdate()){
            return true;
        }
        GameInfo gameInfo = resourceContext.getGameInfo();
        if (!NetworkUtils.isWifiConnected(AppContext.getInstance().getContext())){
            // Downloads that isFreeCdnDownload accepts for cdnUrls3 pass even off Wi-Fi.
            if (GameInfo.isFreeCdnDownload(gameInfo.cdnUrls3)){
                return true;
            }
            if (ResourceBadgeUtils.isRomGame(gameInfo) && !AppSettings.getInstance().isBrowserDownload()) {
                // The chain stops only when addWaitingGame returns true, and no GameFilterCallback
                // method is called, so the caller sees the stop only as false. If the add returns
                // false, the download continues.
                if (SmartDownloadHandler.getInstance().addWaitingGame(gameInfo, true))
                    return false;
            }
        }
        return true;
    }
}
