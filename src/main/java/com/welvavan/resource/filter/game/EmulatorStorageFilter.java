/*
 * Stops the download when storage permission is missing and the game needs it, reporting through
 * onEmulatorStorageDenied. When permission is granted, this filter always passes.
 */
package com.welvavan.resource.filter.game;

import com.welvavan.controller.stream.order.FileType;
import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.module.GameInfo;
import com.welvavan.resource.OrderFactory;
import com.welvavan.resource.ResourceContext;
import com.welvavan.resource.ResourceOrder;
import com.welvavan.resource.filter.Filter;
import com.welvavan.utils.PermissionUtils;
import com.welvavan.utils.UtilsEnumBiz;

public class EmulatorStorageFilter implements Filter<ResourceContext, ResourceOrder, GameFilterCallback> {

    @Override
    public boolean accept(ResourceContext resourceContext, ResourceOrder resourceOrder, GameFilterCallback gameFilterCallback) {
        GameInfo info = resourceContext.getGameInfo();
        // The file type is derived from GameInfo through OrderFactory, in the same way as in the
        // other storage filters.
        FileType fileType = OrderFactory.toFileType(OrderFactory.resolveDownFileType(info));
        // XAPK_OR_APKS needs permission only when isHasDataType is true for the packageType. HPK
        // and ZIP need it regardless.
        boolean hasRar = fileType == FileType.XAPK_OR_APKS && GameInfo.isHasDataType(info.packageType);
        if (!PermissionUtils.hasStoragePermission(AppContext.getInstance().getContext()) && (fileType == FileType.HPK || fileType == FileType.ZIP || hasRar)) {
            gameFilterCallback.onEmulatorStorageDenied(info);
            return false;
        }
        // Second case: any game whose businessType gives a non-empty getEmuName also needs
        // permission, whatever its file type. Example: an APK-type game with a non-empty emu name
        // and no permission is stopped here.
        if (!PermissionUtils.hasStoragePermission(AppContext.getInstance().getContext()) && CollectionUtils.isNotEmptyString(UtilsEnumBiz.getEmuName(info.businessType))) {
            gameFilterCallback.onEmulatorStorageDenied(info);
            return false;
        }
        return true;
    }

}
