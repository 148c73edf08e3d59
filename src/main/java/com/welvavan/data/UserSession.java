package com.welvavan.data;

/**
 * Login state as the favorite lists read it.
 */
public class UserSession extends SessionManager {
    private static UserSession instance;

    public static synchronized UserSession getInstance() {
        if (instance == null) {
            instance = new UserSession();
        }
        return instance;
    }

    public long getUserid() {
        return getUserId();
    }
}
