package com.welvavan.data;

/**
 * The stored login data; clearing it logs the user out of both session stores.
 */
public class DataStore extends SessionManager {
    private static DataStore instance;

    public static synchronized DataStore getInstance() {
        if (instance == null) {
            instance = new DataStore();
        }
        return instance;
    }

    public void clearLoginInfo() {
        clearSession();
        UserSessionManager.getInstance().clear();
    }
}
