/*
 * Applies to games whose businessType gives a non-empty getEmuName and checks the download path
 * from SdCardController. If the path is not acceptable, it proposes a downloads folder under
 * welvavan and the app directory name through onRedirectToStoragePath and stops. Other business
 * types always pass.
 */
package com.welvavan.resource.filter.game;

import android.os.Environment;

import androidx.annotation.NonNull;

import com.welvavan.HTApplication;
import com.welvavan.controller.SdCardController;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.module.GameInfo;
import com.welvavan.resource.ResourceContext;
import com.welvavan.resource.ResourceOrder;
import com.welvavan.resource.filter.Filter;
import com.welvavan.utils.UtilsEnumBiz;

import java.io.File;

public class StoragePathFilter implements Filter<ResourceContext, ResourceOrder, GameFilterCallback> {
    @Override
    public boolean accept(@NonNull ResourceContext resourceContext, @NonNull ResourceOrder resourceOrder, @NonNull GameFilterCallback gameFilterCallback) {
        GameInfo game = resourceContext.getGameInfo();
        if (CollectionUtils.isNotEmptyString(UtilsEnumBiz.getEmuName(game.businessType))) {
            // The suffix is relative to primary storage; the full path given to the callback is
            // the storage root joined with it.
            String workPathSuffix = "welvavan" +File.separator+ HTApplication.getAppDirName() +File.separator+ "downloads";
            String path = Environment.getExternalStorageDirectory().getAbsolutePath();
            String dataPath = path + File.separator + "Android" + File.separator + "data";
            String obbPath = path + File.separator+ "Android" + File.separator + "obb";
            String downloadPath = SdCardController.getInstance().getDownloadPath();
            // Emulator downloads must live on primary storage outside Android/data and Android/obb
            if (!downloadPath.startsWith(path) || downloadPath.startsWith(dataPath) || downloadPath.startsWith(obbPath)){
                gameFilterCallback.onRedirectToStoragePath(game, path+File.separator+workPathSuffix, workPathSuffix);
                return false;
            }
        }
        return true;
    }
}
