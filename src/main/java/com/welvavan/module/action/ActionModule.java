package com.welvavan.module.action;

public class ActionModule {
    private static ActionModule instance;

    public static synchronized ActionModule getInstance() {
        if (instance == null) {
            instance = new ActionModule();
        }
        return instance;
    }
}
