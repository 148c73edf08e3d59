package com.welvavan.module.account;

/**
 * Account requests of the web and profile pages; AccountModule sends them.
 */
public class AccountService {
    private static AccountService instance;

    public static synchronized AccountService getInstance() {
        if (instance == null) {
            instance = new AccountService();
        }
        return instance;
    }

    /**
     * A temporary auth key of the current session for a web page; event 617 carries
     * (auth, message).
     */
    public void requestAuthKey() {
        AccountModule.getInstance().requestAuthBySession();
    }

    /**
     * Reloads the account after a login.
     */
    public void syncAccount() {
        AccountModule.getInstance().syncAccount();
    }
}
