package com.welvavan.module.home;

/**
 * The category list of the tools tab (event 4614).
 */
public class TabManager {
    private static TabManager instance;

    public static synchronized TabManager getInstance() {
        if (instance == null) {
            instance = new TabManager();
        }
        return instance;
    }

    public void requestCategoryList() {
        ResourceRepository.getInstance().requestToolCategoryList();
    }
}
