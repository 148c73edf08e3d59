package com.welvavan.module.profile;

public class ProfileApi {
    private static ProfileApi instance;

    public static synchronized ProfileApi getInstance() {
        if (instance == null) {
            instance = new ProfileApi();
        }
        return instance;
    }
}
