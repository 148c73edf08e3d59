package com.welvavan.module.home;

public class EmulatorModule {
    private static EmulatorModule instance;

    public static synchronized EmulatorModule getInstance() {
        if (instance == null) {
            instance = new EmulatorModule();
        }
        return instance;
    }
}
