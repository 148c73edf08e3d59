package com.welvavan.module.home;

public class HomeModuleManager {
    private static HomeModuleManager instance;

    public static synchronized HomeModuleManager getInstance() {
        if (instance == null) {
            instance = new HomeModuleManager();
        }
        return instance;
    }
}
