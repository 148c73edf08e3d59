/*
 * While AppSettings reports downloads as restricted, stops every resource whose category is not 2
 * and reports it through onCategoryBlocked. With the setting off, every resource passes.
 */
package com.welvavan.resource.filter.game;

import androidx.annotation.NonNull;

import com.welvavan.module.GameInfo;
import com.welvavan.resource.ResourceContext;
import com.welvavan.resource.ResourceOrder;
import com.welvavan.resource.filter.Filter;
import com.welvavan.utils.AppSettings;

/**
 * 设置开启时，category 不为 2 的资源直接终止流程并提示
 */
public class CategoryFilter implements Filter<ResourceContext, ResourceOrder, GameFilterCallback> {

    @Override
    public boolean accept(@NonNull ResourceContext resourceContext, @NonNull ResourceOrder resourceOrder, @NonNull GameFilterCallback gameFilterCallback) {
        final GameInfo info = resourceContext.getGameInfo();
        // Only the setting and the category are read; the order argument plays no part in the
        // decision.
        if (AppSettings.getInstance().isDownloadRestricted() && info.category != 2){
            gameFilterCallback.onCategoryBlocked();
            return false;
        }
        return true;
    }
}
