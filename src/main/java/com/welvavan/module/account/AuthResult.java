package com.welvavan.module.account;

public class AuthResult {
}
