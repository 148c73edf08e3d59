/*
 * Before a data-bearing package is written, checks that the app holds a readable and writable
 * document tree grant for the Android/data folder on primary storage. When the grant is missing,
 * it reports onDocumentTreeDenied and stops.
 */
package com.welvavan.resource.filter.game;

import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import com.welvavan.controller.stream.order.FileType;
import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.utils.DeviceUtils;
import com.welvavan.module.GameInfo;
import com.welvavan.resource.OrderFactory;
import com.welvavan.resource.ResourceContext;
import com.welvavan.resource.ResourceOrder;
import com.welvavan.resource.filter.Filter;

public class ExternalStorageFilter implements Filter<ResourceContext, ResourceOrder, GameFilterCallback> {

    @Override
    public boolean accept(ResourceContext resourceContext, ResourceOrder resourceOrder, GameFilterCallback gameFilterCallback) {
        // Contexts with isShowNotify set skip the check entirely.
        if (resourceContext.isShowNotify()){
            return true;
        }
        GameInfo gameInfo = resourceContext.getGameInfo();
        FileType fileType = OrderFactory.toFileType(OrderFactory.resolveDownFileType(gameInfo));
        // The check applies only on a scoped-storage SDK that DeviceUtils does not report as the
        // latest, and only for HPK, ZIP or XAPK_OR_APKS files.
        boolean hasDocumentOt = !DeviceUtils.isLatestSdk() &&  DeviceUtils.isScopedStorageSdk() && (fileType == FileType.HPK || fileType == FileType.ZIP || fileType == FileType.XAPK_OR_APKS);
        final int packageType = gameInfo.packageType;
        // A packageType of 2 or 3 counts as carrying data here; any other value passes.
        boolean hasData = packageType == 3 || packageType == 2;
        if (hasDocumentOt && hasData){
            DocumentFile documentFile = DocumentFile.fromTreeUri(AppContext.getInstance().getContext(), Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata"));
            // Both canRead and canWrite must hold; if either is false, the chain stops.
            if (!documentFile.canWrite() || !documentFile.canRead()){
                gameFilterCallback.onDocumentTreeDenied(resourceContext.getGameInfo());
                return false;
            }
        }
        return true;
    }
}
