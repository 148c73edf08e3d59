package com.welvavan.module.profile;

public class ProfileModule {
    private static ProfileModule instance;

    public static synchronized ProfileModule getInstance() {
        if (instance == null) {
            instance = new ProfileModule();
        }
        return instance;
    }
}
