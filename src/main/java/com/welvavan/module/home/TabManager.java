package com.welvavan.module.home;

public class TabManager {
    private static TabManager instance;

    public static synchronized TabManager getInstance() {
        if (instance == null) {
            instance = new TabManager();
        }
        return instance;
    }
}
