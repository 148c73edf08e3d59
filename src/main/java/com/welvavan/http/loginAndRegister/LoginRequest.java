package com.welvavan.http.loginAndRegister;

public class LoginRequest {
}
