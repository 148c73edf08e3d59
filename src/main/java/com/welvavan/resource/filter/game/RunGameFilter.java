/*
 * Launches an already installed game instead of downloading it, unless the installed package is
 * upgradable or a history version different from the installed one is requested.
 */
package com.welvavan.resource.filter.game;

import android.content.Context;

import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.utils.AndroidApkPackage;
import com.welvavan.module.GameInfo;
import com.welvavan.resource.ResourceContext;
import com.welvavan.resource.ResourceOrder;
import com.welvavan.resource.filter.Filter;

/**
 * 运行游戏过滤器
 */
public class RunGameFilter implements Filter<ResourceContext, ResourceOrder, GameFilterCallback> {

    private static final String TAG = "RunGameFilter";

    @Override
    public boolean accept(ResourceContext resourceContext, ResourceOrder resourceOrder, GameFilterCallback callback) {
        GameInfo game = resourceContext.getGameInfo();
        Context context = AppContext.getInstance().getContext();
        if (AndroidApkPackage.isInstalled(context, game.packname)) {
            // An installed package that is upgradable, like one that is not installed, continues
            // to the download.
            if (!AndroidApkPackage.isUpgradable(context, game.packname, game.versionCode)) {
                int installedVersion = AndroidApkPackage.getInstalledVersionCode(context, game.packname);
                // A history-version request for a different version continues to the download, for
                // example installed 12 and requested 10.
                if (game.isHistoryVersionFlag() && installedVersion != game.versionCode) {
                    return true;
                }
                // Otherwise the installed app is started and the chain stops.
                AndroidApkPackage.launchApp(context, game.packname);
                return false;
            }
        }
        return true;
    }

}
