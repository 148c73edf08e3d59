package com.welvavan.utils;

/**
 * The account facts the me page checks: the login account, the Xiaomi uid, and whether an
 * account of a user was verified and bound (1) or not (0).
 */
public class AccountStore extends AppSettings {

    private static final String KEY_VERIFY_STATE = "verify_state_";
    private static final String KEY_BIND_STATE = "bind_state_";

    private static AccountStore instance;

    public static synchronized AccountStore getInstance() {
        if (instance == null) {
            instance = new AccountStore();
        }
        return instance;
    }

    private AccountStore() {
    }

    public String getAccount() {
        return getLoginAccount();
    }

    public void saveUid(long uid) {
        SettingsManager.getInstance().setMiUid(uid);
    }

    public int getVerifyState(String account, long userId) {
        return prefs().getInt(KEY_VERIFY_STATE + account + "_" + userId, 0);
    }

    public int getBindState(String account, long userId) {
        return prefs().getInt(KEY_BIND_STATE + account + "_" + userId, 0);
    }
}
