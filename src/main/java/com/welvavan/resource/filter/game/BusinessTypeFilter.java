/*
 * Stops the chain for two kinds of game entries and hands each to a different callback instead of
 * downloading.
 */
package com.welvavan.resource.filter.game;

import com.welvavan.resource.ResourceContext;
import com.welvavan.resource.ResourceOrder;
import com.welvavan.resource.filter.Filter;
import com.welvavan.utils.DownFileType;
import com.welvavan.utils.UtilsEnumBiz;

/**
 * 业务分类过滤器
 */
public class BusinessTypeFilter implements Filter<ResourceContext, ResourceOrder, GameFilterCallback> {
    @Override
    public boolean accept(ResourceContext context, ResourceOrder resourceOrder, GameFilterCallback callback) {
        // An entry of the online business type is reported through onDownloadStarted and never
        // reaches the download steps.
        if(context.getGameInfo().businessType == UtilsEnumBiz.ONLINE.getIndex()) {
            callback.onDownloadStarted(context.getGameInfo());
            return false;
        }
        // A movie with an empty cloud download list goes to onPrepared. The size() call requires
        // clouddownlist to be non-null here.
        if (DownFileType.isMovie(context.getGameInfo().downFileType) && context.getGameInfo().clouddownlist.size() == 0) {//空链接
            callback.onPrepared(context.getGameInfo());
            return false;
        }
        return true;
    }



}
