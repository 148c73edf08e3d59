package com.welvavan.module.area.detail;

public class AreaDetailModule {
    private static AreaDetailModule instance;

    public static synchronized AreaDetailModule getInstance() {
        if (instance == null) {
            instance = new AreaDetailModule();
        }
        return instance;
    }
}
