package com.welvavan.module.account;

public class AccountService {
    private static AccountService instance;

    public static synchronized AccountService getInstance() {
        if (instance == null) {
            instance = new AccountService();
        }
        return instance;
    }
}
