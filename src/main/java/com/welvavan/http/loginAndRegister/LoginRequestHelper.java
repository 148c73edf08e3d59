package com.welvavan.http.loginAndRegister;

public class LoginRequestHelper {
}
