package com.welvavan.module.home;

public class HomeTracker {
    private static HomeTracker instance;

    public static synchronized HomeTracker getInstance() {
        if (instance == null) {
            instance = new HomeTracker();
        }
        return instance;
    }
}
