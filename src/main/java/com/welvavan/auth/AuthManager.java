package com.welvavan.auth;

// SKELETON (being written)
@NotWrittenYet
public class AuthManager {
    public static AuthManager getInstance() { return null; }
    public static class AuthToken {}
}
