/*
 * Builds the ring download Order, either plain or merged with a stored RingDbInfo. It saves a
 * RingDbInfo built from the RingInfo into ResInfoMemCache, hands the Order to the OrderHolder, and
 * always returns true.
 */
package com.welvavan.resource.filter.ring;

import com.welvavan.controller.stream.order.Order;
import com.welvavan.db.ResInfoMemCache;
import com.welvavan.logger.Logger;
import com.welvavan.module.area.ring.RingDbInfo;
import com.welvavan.module.area.ring.RingInfo;
import com.welvavan.resource.OrderFactory;
import com.welvavan.resource.OrderHolder;
import com.welvavan.resource.RingResourceContext;
import com.welvavan.resource.filter.Filter;

/**
 * 铃声下载过滤器
 */
public class RingDownloadFilter implements Filter<RingResourceContext, OrderHolder, RingFilterListener> {

    private static final String TAG = "RingDownloadFilter";

    @Override
    public boolean accept(RingResourceContext resourceContext, OrderHolder orderHolder, RingFilterListener callback) {
        RingInfo ringInfo = resourceContext.getRingInfo();
        RingDbInfo resDbInfo = resourceContext.getRingDbInfo();
        Order order;
        // With no stored ring record the order is built fresh. Otherwise the stored RingDbInfo is
        // merged in.
        if (resDbInfo == null) {
            order = OrderFactory.createRingOrder(ringInfo);
        } else {
            order = OrderFactory.createMergedRingOrder(ringInfo, resDbInfo);
        }
        // The saved record is built from RingInfo each time, not taken from the stored record used
        // for merging.
        RingDbInfo record = RingDbInfo.getDbInfo(ringInfo);
        ResInfoMemCache.getInstance().saveRecord(record);
        Logger.info(TAG, "ring info " + ringInfo + ", ring db " + record + ", order " + order);
        orderHolder.setOrder(order);
        return true;
    }
}
