package com.welvavan.db;

// SKELETON (being written)
@NotWrittenYet
public class DbHelper {
    public static DbHelper getInstance() { return null; }
}
