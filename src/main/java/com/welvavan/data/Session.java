package com.welvavan.data;

/**
 * Login state as the chat and push code read it.
 */
public class Session extends SessionManager {
    private static Session instance;

    public static synchronized Session sharedSession() {
        if (instance == null) {
            instance = new Session();
        }
        return instance;
    }

    /**
     * The session key, or an empty string when logged out.
     */
    public String getKey() {
        String key = getSessionKey();
        return key == null ? "" : key;
    }

    public long getUserid() {
        return getUserId();
    }

    public boolean isLogin() {
        return isLoggedIn();
    }

    public void setMsgMode(int mode) {
        UserSessionManager.getInstance().setMsgMode(mode);
    }
}
