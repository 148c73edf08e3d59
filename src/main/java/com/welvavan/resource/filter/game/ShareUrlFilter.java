/*
 * Stops a game download marked share with a non-empty shareurl when ShareHelper has no share
 * recorded for its appid, and reports it through onCancelled.
 */
package com.welvavan.resource.filter.game;

import com.welvavan.resource.ResourceContext;
import com.welvavan.resource.ResourceOrder;
import com.welvavan.resource.filter.Filter;
import com.welvavan.utils.ShareHelper;
import com.welvavan.framework.base.utils.CollectionUtils;

/**
 * 分享地址过滤器
 */
public class ShareUrlFilter implements Filter<ResourceContext, ResourceOrder, GameFilterCallback> {
    @Override
    public boolean accept(ResourceContext resourceContext, ResourceOrder resourceOrder, GameFilterCallback callback) {
        // The appid is passed to hasSharedTo as its String.valueOf form.
        if (resourceContext.getGameInfo().share && CollectionUtils.isNotEmptyString(resourceContext.getGameInfo().shareurl)
                && !ShareHelper.hasSharedTo(String.valueOf(resourceContext.getGameInfo().appid))) {
            callback.onCancelled(resourceContext.getGameInfo());
            return false;
        }
        return true;
    }

}
