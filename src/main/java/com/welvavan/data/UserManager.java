package com.welvavan.data;

/**
 * Login state as topic and web pages use it; the session lives in SessionManager's store.
 */
public class UserManager extends SessionManager {
    private static UserManager instance;

    public static synchronized UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    public boolean isLogin() {
        return isLoggedIn();
    }

    public long getUserid() {
        return getUserId();
    }

    public LoginUserInfo getLoginInfo() {
        return getLoginUser();
    }

    /**
     * The session key pages pass on as _key; null when logged out.
     */
    @Override
    public String getToken() {
        return getSessionKey();
    }

    /**
     * Stores a new login in both session stores.
     */
    public void setToken(SessionInfo info) {
        setSessionInfo(info);
        UserSessionManager.getInstance().setSessionInfo(info);
    }

    /**
     * Forgets the login in both session stores.
     */
    public void clear() {
        clearSession();
        UserSessionManager.getInstance().clear();
    }
}
