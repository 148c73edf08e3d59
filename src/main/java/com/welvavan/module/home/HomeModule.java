package com.welvavan.module.home;

public class HomeModule {
    private static HomeModule instance;

    public static synchronized HomeModule getInstance() {
        if (instance == null) {
            instance = new HomeModule();
        }
        return instance;
    }
}
