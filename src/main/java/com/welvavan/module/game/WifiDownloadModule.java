package com.welvavan.module.game;

public class WifiDownloadModule {
    private static WifiDownloadModule instance;

    public static synchronized WifiDownloadModule getInstance() {
        if (instance == null) {
            instance = new WifiDownloadModule();
        }
        return instance;
    }
}
