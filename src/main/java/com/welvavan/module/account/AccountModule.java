package com.welvavan.module.account;

public class AccountModule {
    private static AccountModule instance;

    public static synchronized AccountModule getInstance() {
        if (instance == null) {
            instance = new AccountModule();
        }
        return instance;
    }
}
