package com.welvavan.utils;

// SKELETON (being written)
@NotWrittenYet
public class AccountStore {
    public static AccountStore getInstance() { return null; }
}
