package com.welvavan.module.area.ring;

/**
 * The favourite rings of the user; RingManager sends the request.
 */
public class RingModule {
    private static RingModule instance;

    public static synchronized RingModule getInstance() {
        if (instance == null) {
            instance = new RingModule();
        }
        return instance;
    }

    public void requestFavorList() {
        RingManager.getInstance().requestRingFavorList();
    }
}
