package com.welvavan.data;

/**
 * Login state as comment lists read it.
 */
public class LoginSession extends SessionManager {
    private static LoginSession instance;

    public static synchronized LoginSession getInstance() {
        if (instance == null) {
            instance = new LoginSession();
        }
        return instance;
    }
}
