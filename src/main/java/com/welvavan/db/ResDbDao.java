package com.welvavan.db;

// SKELETON (being written)
@NotWrittenYet
public class ResDbDao {
    public static ResDbDao getInstance() { return null; }
}
