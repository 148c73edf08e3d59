package com.welvavan.db;

// SKELETON (being written)
@NotWrittenYet
public class DataDb {
    public static DataDb getInstance() { return null; }
}
