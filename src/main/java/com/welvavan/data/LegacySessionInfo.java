package com.welvavan.data;

/**
 * A login stored in the old format: the session key and the user.
 */
public class LegacySessionInfo {
    public String key;
    public LoginUserInfo user;
}
