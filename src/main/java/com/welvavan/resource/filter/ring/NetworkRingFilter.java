/*
 * Rejects a ring download while the device has no network connection, and reports the RingInfo
 * through onRingRejected.
 */
package com.welvavan.resource.filter.ring;

import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.utils.NetworkUtils;
import com.welvavan.resource.OrderHolder;
import com.welvavan.resource.RingResourceContext;
import com.welvavan.resource.filter.Filter;

/**
 * 网络过滤器
 */
public class NetworkRingFilter implements Filter<RingResourceContext, OrderHolder, RingFilterListener> {
    @Override
    public boolean accept(RingResourceContext resourceContext, OrderHolder orderHolder, RingFilterListener callback) {
        // Connectivity is checked with the application context from AppContext, before any ring
        // order is built or record saved.
        if (!NetworkUtils.isConnected(AppContext.getInstance().getContext())) {
            callback.onRingRejected(resourceContext.getRingInfo());
            return false;
        }
        return true;
    }
}
