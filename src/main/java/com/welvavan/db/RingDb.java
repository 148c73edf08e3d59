package com.welvavan.db;

// SKELETON (being written)
@NotWrittenYet
public class RingDb {
    public static RingDb getInstance() { return null; }
}
