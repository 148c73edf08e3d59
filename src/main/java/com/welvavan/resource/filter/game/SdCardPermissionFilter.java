/*
 * Stops the chain when NetworkUtils reports no network available, reporting it through
 * onSdCardNotAccessible. With any network available, it passes.
 */
package com.welvavan.resource.filter.game;

import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.utils.NetworkUtils;
import com.welvavan.resource.ResourceContext;
import com.welvavan.resource.ResourceOrder;
import com.welvavan.resource.filter.Filter;

public class SdCardPermissionFilter implements Filter<ResourceContext, ResourceOrder, GameFilterCallback> {

    @Override
    public boolean accept(ResourceContext resourceContext, ResourceOrder resourceOrder, GameFilterCallback gameFilterCallback) {
        // Only network availability is read here; neither storage state nor the order is examined.
        if (!NetworkUtils.isNetworkAvailable(AppContext.getInstance().getContext())){
            gameFilterCallback.onSdCardNotAccessible(resourceContext.getGameInfo());
            return false;
        }
        return true;
    }
}
