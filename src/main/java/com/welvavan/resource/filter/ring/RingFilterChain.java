/*
 * Ring filter chain. The network check is registered before RingDownloadFilter, which builds the
 * order.
 */
package com.welvavan.resource.filter.ring;

import com.welvavan.resource.OrderHolder;
import com.welvavan.resource.RingResourceContext;
import com.welvavan.resource.filter.CompositeFilter;

/**
 * 资源过滤器链
 */
public class RingFilterChain extends CompositeFilter<RingResourceContext, OrderHolder, RingFilterListener> {

    public RingFilterChain() {
        addFilter(new NetworkRingFilter()).addFilter(new RingDownloadFilter());
    }

}
