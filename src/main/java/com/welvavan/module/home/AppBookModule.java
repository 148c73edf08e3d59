package com.welvavan.module.home;

public class AppBookModule {
    private static AppBookModule instance;

    public static synchronized AppBookModule getInstance() {
        if (instance == null) {
            instance = new AppBookModule();
        }
        return instance;
    }
}
