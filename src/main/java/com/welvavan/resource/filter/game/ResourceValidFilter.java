/*
 * Rejects a game that has no download source at all, logs its title and notifies
 * onResourceUnavailable.
 */
package com.welvavan.resource.filter.game;

import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.logger.Logger;
import com.welvavan.module.GameInfo;
import com.welvavan.resource.ResourceBadgeUtils;
import com.welvavan.resource.ResourceContext;
import com.welvavan.resource.ResourceOrder;
import com.welvavan.resource.filter.Filter;

/**
 * 判断资源是否有效
 */
public class ResourceValidFilter implements Filter<ResourceContext, ResourceOrder, GameFilterCallback> {

    private static final String TAG = "ResourceValidFilter";

    @Override
    public boolean accept(ResourceContext resourceContext, ResourceOrder resourceOrder, GameFilterCallback callback) {
        GameInfo gameInfo = resourceContext.getGameInfo();
        // All three must be empty for the game to be rejected: ResourceBadgeUtils finds no
        // download URL, dataDownUrl is empty, and there are no CDN backups. Any one source lets
        // the request through.
        if (ResourceBadgeUtils.hasNoDownloadUrl(gameInfo)
                && CollectionUtils.isEmptyString(gameInfo.dataDownUrl)
                && GameInfo.isCdnBackupsEmpty(gameInfo)) { //检测是否存在备用下载地址
            Logger.warnFormat(TAG, "Resource is invalid, gameName is %s", gameInfo.getAppTitle());
            callback.onResourceUnavailable(gameInfo);
            return false;
        }
        return true;
    }

}
