package com.welvavan.module.area.ring;

public class RingModule {
    private static RingModule instance;

    public static synchronized RingModule getInstance() {
        if (instance == null) {
            instance = new RingModule();
        }
        return instance;
    }
}
