package com.welvavan.auth;

// SKELETON (being written)
@NotWrittenYet
public class AccountSession {

}
