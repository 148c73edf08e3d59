package com.welvavan.auth;

/**
 * The sign-in of one h5 game app as the pay flow reads it: its token and user number. Both are
 * empty before the app is authorized.
 */
public class AccountSession {

    private final AuthManager.AuthToken token;

    private AccountSession(AuthManager.AuthToken token) {
        this.token = token;
    }

    public static AccountSession of(int apkId) {
        return new AccountSession(AuthManager.getInstance().getToken(apkId));
    }

    public String getToken() {
        return token == null ? null : token.token;
    }

    public int getUin() {
        return token == null ? 0 : token.uin;
    }
}
