package com.welvavan.module.home;

/**
 * Booking state of a game as the Tencent zone asks for it (event 4362).
 */
public class AppBookModule {
    private static AppBookModule instance;

    public static synchronized AppBookModule getInstance() {
        if (instance == null) {
            instance = new AppBookModule();
        }
        return instance;
    }

    public void checkAppBook(long appId) {
        ResourceRequester.getInstance().requestAppBookStatus(appId);
    }
}
