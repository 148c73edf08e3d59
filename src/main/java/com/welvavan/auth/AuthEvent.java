package com.welvavan.auth;

/**
 * Events of h5 game sign-in, posted through EventNotifyCenter under this class: AUTH carries the
 * LoginCode of an authorization, PROFILE a success flag and the UserProfile of a fetched profile.
 */
public class AuthEvent {

    public static final int AUTH = 256;
    public static final int PROFILE = 257;
}
