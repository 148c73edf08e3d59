/*
 * Final step of the version chain: builds the download order for the context's version, caches a
 * fresh database record for that version, and places the order into the slot, always returning
 * true.
 */
package com.welvavan.resource.filter.version;

import com.welvavan.controller.stream.order.Order;
import com.welvavan.logger.Logger;
import com.welvavan.resource.OrderFactory;
import com.welvavan.resource.VersionResourceContext;
import com.welvavan.resource.OrderSlot;
import com.welvavan.resource.filter.Filter;
import com.welvavan.version.VersionDbInfo;
import com.welvavan.version.VersionInfo;
import com.welvavan.version.VersionMemCache;

/**
 * Creates the version download order and hands it to the slot.
 */
public class VersionDownloadFilter implements Filter<VersionResourceContext, OrderSlot, VersionFilterListener> {

    private static final String TAG = "VersionDownloadFilter";

    @Override
    public boolean accept(VersionResourceContext context, OrderSlot slot, VersionFilterListener listener) {
        VersionInfo versionInfo = context.getVersionInfo();
        VersionDbInfo resourceDbInfo = context.getVersionDbInfo();

        Order downloadOrder;
        // With no stored database record a plain version order is built; otherwise the stored
        // record is merged in, which is the same choice VersionOrderFilter makes for its duplicate
        // check.
        if (resourceDbInfo == null) {
            downloadOrder = OrderFactory.createVersionOrder(versionInfo);
        } else {
            downloadOrder = OrderFactory.createMergedVersionOrder(versionInfo, resourceDbInfo);
        }
        VersionDbInfo info = VersionDbInfo.getDbInfo(versionInfo, false, 0);
        // The cache write happens before the slot is filled, whatever order the factory returned.
        VersionMemCache.getInstance().saveVersion(info);

        Logger.info(TAG, "version info " + versionInfo + ", res db " + resourceDbInfo + ", order " + downloadOrder);

        slot.setOrder(downloadOrder);
        return true;
    }
}
