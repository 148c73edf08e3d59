package com.welvavan.data;

/**
 * The login as the account screens use it; the session lives in SessionManager's store.
 */
public class AccountManager extends SessionManager {
    private static AccountManager instance;

    public static synchronized AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    public boolean isLogin() {
        return isLoggedIn();
    }

    public long getUserid() {
        return getUserId();
    }

    /**
     * The current login, or null when nobody is logged in.
     */
    public LoginInfo getLoginInfo() {
        LoginUserInfo user = getLoginUser();
        return user == null ? null : new LoginInfo(user);
    }

    /**
     * Stores a new login in both session stores.
     */
    public void saveAccount(SessionInfo info) {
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
