package com.welvavan.module.account;

/**
 * The answer to an auth-key request as web pages receive it; the same fields as AuthInfo.
 */
public class AuthResult extends AuthInfo {

    public AuthResult() {
    }
}
