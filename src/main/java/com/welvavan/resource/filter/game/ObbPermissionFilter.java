/*
 * Checks that Android/obb under the base storage directory can be both read and written, either
 * directly or through a document tree grant. When neither works, it reports onObbNotWritable and
 * stops. The SDK and file-type gate matches ExternalStorageFilter.
 */
package com.welvavan.resource.filter.game;

import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import com.welvavan.controller.stream.order.FileType;
import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.utils.DeviceUtils;
import com.welvavan.framework.base.utils.StorageUtils;
import com.welvavan.module.GameInfo;
import com.welvavan.resource.OrderFactory;
import com.welvavan.resource.ResourceContext;
import com.welvavan.resource.ResourceOrder;
import com.welvavan.resource.filter.Filter;

import java.io.File;

public class ObbPermissionFilter implements Filter<ResourceContext, ResourceOrder, GameFilterCallback> {
    @Override
    public boolean accept(ResourceContext resourceContext, ResourceOrder resourceOrder, GameFilterCallback gameFilterCallback) {
        GameInfo gameInfo = resourceContext.getGameInfo();
        FileType fileType = OrderFactory.toFileType(OrderFactory.resolveDownFileType(gameInfo));
        // Applies only on a scoped-storage SDK that DeviceUtils does not report as the latest, and
        // only for HPK, ZIP or XAPK_OR_APKS files.
        boolean hasDocumentOt = !DeviceUtils.isLatestSdk() && DeviceUtils.isScopedStorageSdk() && (fileType == FileType.HPK || fileType == FileType.ZIP || fileType == FileType.XAPK_OR_APKS);
        int packateType = gameInfo.packageType;
        // A packageType of 1 or 3 needs this check. A value of 3 also triggers
        // ExternalStorageFilter's Android/data check, so such a package must pass both.
        boolean hasObb = packateType == 1 || packateType == 3;
        if (hasDocumentOt && hasObb) {
            // 对于obb文件，要求外部存储Android/obb目录可读可写
            File downloadPath = new File(StorageUtils.getBaseDir(AppContext.getInstance().getContext()), "Android" + File.separator + "obb");
            // Direct file access is tried first; when it works, the document tree is never
            // consulted.
            if (downloadPath.canRead() && downloadPath.canWrite()) {
                return true;
            }
            DocumentFile documentFile = DocumentFile.fromTreeUri(AppContext.getInstance().getContext(), Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fobb"));
            // Fallback: the Android/obb document tree on primary storage must be both readable and
            // writable, or the chain stops.
            if (!documentFile.canWrite() || !documentFile.canRead()) {
                gameFilterCallback.onObbNotWritable(resourceContext.getGameInfo());
                return false;
            }
        }
        return true;
    }
}
