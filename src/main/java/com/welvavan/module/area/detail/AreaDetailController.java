package com.welvavan.module.area.detail;

public class AreaDetailController {
    private static AreaDetailController instance;

    public static synchronized AreaDetailController getInstance() {
        if (instance == null) {
            instance = new AreaDetailController();
        }
        return instance;
    }
}
