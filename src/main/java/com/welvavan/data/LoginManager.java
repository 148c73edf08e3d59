package com.welvavan.data;

/**
 * Login state as the exchange screens read it.
 */
public class LoginManager extends SessionManager {
    private static LoginManager instance;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public LoginUserInfo getLoginUserInfo() {
        return getLoginUser();
    }
}
