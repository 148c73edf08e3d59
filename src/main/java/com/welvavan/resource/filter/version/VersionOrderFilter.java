/*
 * Duplicate check at the head of the version chain: rebuilds the order the same way
 * VersionDownloadFilter does and passes unless StreamManager already holds that order.
 */
package com.welvavan.resource.filter.version;

import com.welvavan.controller.stream.core.StreamManager;
import com.welvavan.controller.stream.order.Order;
import com.welvavan.resource.OrderFactory;
import com.welvavan.resource.VersionResourceContext;
import com.welvavan.resource.OrderSlot;
import com.welvavan.resource.filter.Filter;
import com.welvavan.version.VersionDbInfo;
import com.welvavan.version.VersionInfo;

/**
 * Passes only when the stream manager does not already hold the version order.
 */
public class VersionOrderFilter implements Filter<VersionResourceContext, OrderSlot, VersionFilterListener> {

    @Override
    public boolean accept(VersionResourceContext context, OrderSlot slot, VersionFilterListener listener) {
        VersionInfo versionInfo = context.getVersionInfo();
        VersionDbInfo resourceDbInfo = context.getVersionDbInfo();

        Order currentOrder;
        if (resourceDbInfo == null) {
            currentOrder = OrderFactory.createVersionOrder(versionInfo);
        } else {
            currentOrder = OrderFactory.createMergedVersionOrder(versionInfo, resourceDbInfo);
        }

        // A null order from the factory passes as well. A rejection here fires no listener
        // callback, unlike the network, storage and resource-state filters.
        return currentOrder == null || !StreamManager.getInstance().hasOrder(currentOrder);
    }
}
