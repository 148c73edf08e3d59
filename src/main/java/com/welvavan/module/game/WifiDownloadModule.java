package com.welvavan.module.game;

import android.app.Activity;

import com.welvavan.module.GameInfo;

/**
 * Downloads waiting for wifi, as the Tencent zone shows them; SmartDownloadHandler keeps them.
 */
public class WifiDownloadModule {
    private static WifiDownloadModule instance;

    public static synchronized WifiDownloadModule getInstance() {
        if (instance == null) {
            instance = new WifiDownloadModule();
        }
        return instance;
    }

    public boolean isWaitingWifi(GameInfo gameInfo) {
        return gameInfo != null && SmartDownloadHandler.getInstance().containsGame(gameInfo);
    }

    /**
     * A tap on the waiting game offers to download it now over the free-traffic service.
     */
    public void onWaitingWifiClick(Activity activity, GameInfo gameInfo) {
        SmartDownloadHandler.getInstance().showFreeCdnDialog(activity, gameInfo);
    }
}
