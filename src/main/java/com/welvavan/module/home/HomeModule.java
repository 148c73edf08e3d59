package com.welvavan.module.home;

/**
 * Booking state of a game as the home list asks for it (event 4362).
 */
public class HomeModule {
    private static HomeModule instance;

    public static synchronized HomeModule getInstance() {
        if (instance == null) {
            instance = new HomeModule();
        }
        return instance;
    }

    public void requestAppBookStatus(long appId) {
        ResourceRequester.getInstance().requestAppBookStatus(appId);
    }
}
