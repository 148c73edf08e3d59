package com.welvavan.db;

// SKELETON (being written)
@NotWrittenYet
public class ResDbHelper {
    public static ResDbHelper getInstance() { return null; }
}
