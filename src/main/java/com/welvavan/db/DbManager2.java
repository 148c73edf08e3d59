package com.welvavan.db;

// SKELETON (being written)
@NotWrittenYet
public class DbManager2 {
    public static DbManager2 getInstance() { return null; }
}
