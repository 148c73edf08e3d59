package com.welvavan.module.splash;

public class SplashCache {
    private static SplashCache instance;

    public static synchronized SplashCache getInstance() {
        if (instance == null) {
            instance = new SplashCache();
        }
        return instance;
    }
}
