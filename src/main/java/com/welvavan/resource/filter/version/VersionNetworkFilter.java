/*
 * Network step of the version chain: asks NetworkUtils whether the application context has a
 * connection. If it does not, it reports the version to onNetworkUnavailable and returns false;
 * otherwise it returns true.
 */
package com.welvavan.resource.filter.version;

import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.utils.NetworkUtils;
import com.welvavan.resource.VersionResourceContext;
import com.welvavan.resource.OrderSlot;
import com.welvavan.resource.filter.Filter;

/**
 * Validates network availability before version downloads.
 */
public class VersionNetworkFilter implements Filter<VersionResourceContext, OrderSlot, VersionFilterListener> {

    @Override
    public boolean accept(VersionResourceContext context, OrderSlot slot, VersionFilterListener listener) {
        if (!NetworkUtils.isNetworkConnected(AppContext.getInstance().getContext())) {
            listener.onNetworkUnavailable(context.getVersionInfo());
            return false;
        }
        return true;
    }
}
