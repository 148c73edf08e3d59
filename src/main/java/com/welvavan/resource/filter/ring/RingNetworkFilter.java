/*
 * Rejects a ring resource request when the device has no network connection, and reports
 * onNoNetwork with the request's ring info to its listener first. accept casts both arguments and
 * delegates to checkNetwork, ignoring the filter args.
 */
package com.welvavan.resource.filter.ring;

import com.welvavan.framework.base.utils.NetworkUtils;
import com.welvavan.framework.AppContext;
import com.welvavan.resource.RingResourceRequest;
import com.welvavan.resource.OrderHolder2;
import com.welvavan.resource.filter.Filter;
import com.welvavan.resource.filter.FilterArgs;

/**
 * 网络过滤器
 */
public class RingNetworkFilter implements Filter {

    @Override
    public boolean accept(Object request, Object holder, FilterArgs args) {
        return checkNetwork((RingResourceRequest) request, (OrderHolder2) holder);
    }

    /**
     * @return true if connected
     */
    public boolean checkNetwork(RingResourceRequest request, OrderHolder2 holder) {
        // The listener is notified before false is returned, so rejection and callback always come
        // together.
        if (!NetworkUtils.isNetworkConnected(AppContext.getInstance().getAppContext())) {
            request.getListener().onNoNetwork(request.getRingInfo());
            return false;
        }
        return true;
    }
}
