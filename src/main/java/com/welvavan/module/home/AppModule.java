package com.welvavan.module.home;

/**
 * History versions of a game (event 4637 with the tag).
 */
public class AppModule {
    private static AppModule instance;

    public static synchronized AppModule getInstance() {
        if (instance == null) {
            instance = new AppModule();
        }
        return instance;
    }

    public void requestHistoryVersions(String tag, long appId) {
        ResourceRepository.getInstance().requestResourceHistoryVersionList(tag, appId);
    }
}
