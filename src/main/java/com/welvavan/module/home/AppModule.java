package com.welvavan.module.home;

public class AppModule {
    private static AppModule instance;

    public static synchronized AppModule getInstance() {
        if (instance == null) {
            instance = new AppModule();
        }
        return instance;
    }
}
