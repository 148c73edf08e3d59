/*
 * When DeviceUtils reports the latest SDK, checks HPK, ZIP or XAPK_OR_APKS downloads whose
 * packageType carries data. If the external OBB directory is not writable, it reports
 * onInternalStorageNotWritable and stops.
 */
package com.welvavan.resource.filter.game;

import com.welvavan.controller.stream.order.FileType;
import com.welvavan.framework.base.utils.DeviceUtils;
import com.welvavan.framework.base.utils.StorageUtils;
import com.welvavan.module.GameInfo;
import com.welvavan.resource.OrderFactory;
import com.welvavan.resource.ResourceContext;
import com.welvavan.resource.ResourceOrder;
import com.welvavan.resource.filter.Filter;

import java.io.File;

public class InternalStorageFilter implements Filter<ResourceContext, ResourceOrder, GameFilterCallback> {

    @Override
    public boolean accept(ResourceContext resourceContext, ResourceOrder resourceOrder, GameFilterCallback gameFilterCallback) {
        GameInfo gameInfo = resourceContext.getGameInfo();
        final FileType fileType = OrderFactory.toFileType(OrderFactory.resolveDownFileType(gameInfo));
        boolean hasInternal = DeviceUtils.isLatestSdk() && (fileType == FileType.HPK || fileType == FileType.ZIP || fileType == FileType.XAPK_OR_APKS);
        // isHasDataType decides "carries data" here, unlike the literal packageType checks in the
        // document tree filters.
        boolean hasData = GameInfo.isHasDataType(gameInfo.packageType);
        // The File is built on every call, but canWrite only matters when both flags hold. This
        // covers the latest SDK, while the document tree filters apply only when isLatestSdk is
        // false.
        File dataDir = new File(StorageUtils.getExternalObbDir());
        if (hasInternal && hasData && !dataDir.canWrite()){
            gameFilterCallback.onInternalStorageNotWritable(resourceContext.getGameInfo());
            return false;
        }
        return  true;
    }
}
