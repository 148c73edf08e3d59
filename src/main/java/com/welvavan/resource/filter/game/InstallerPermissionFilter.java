/*
 * On Android R or later, stops the download and reports onInstallerPermissionDenied unless two
 * conditions hold. The app must be allowed to request package installs, and the
 * INSTALLER_PERMISSION_OVER_ANDROID_R preference must be true.
 */
package com.welvavan.resource.filter.game;

import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.utils.AndroidApkPackage;
import com.welvavan.framework.base.utils.DeviceUtils;
import com.welvavan.module.GameInfo;
import com.welvavan.pref.ConfigPref;
import com.welvavan.resource.ResourceContext;
import com.welvavan.resource.ResourceOrder;
import com.welvavan.resource.filter.Filter;

public class InstallerPermissionFilter implements Filter<ResourceContext, ResourceOrder, GameFilterCallback> {

    @Override
    public boolean accept(ResourceContext resourceContext, ResourceOrder resourceOrder, GameFilterCallback gameFilterCallback) {
        final GameInfo gameInfo = resourceContext.getGameInfo();
        boolean overR = DeviceUtils.isOverAndroidR();
        boolean over = ConfigPref.getInstance().getBoolean("INSTALLER_PERMISSION_OVER_ANDROID_R", false);
        // && binds tighter than ||, so this reads (no install permission and R or later) or
        // (preference false and R or later). Below R it always passes; the preference defaults to
        // false when unset.
        if (!AndroidApkPackage.canRequestPackageInstalls(AppContext.getInstance().getContext()) && overR || !over &&overR){
            gameFilterCallback.onInstallerPermissionDenied(gameInfo);
            return false;
        }
        return true;
    }
}
