package com.welvavan.db;

// SKELETON (being written)
@NotWrittenYet
public class ResDbManager {
    public static ResDbManager getInstance() { return null; }
}
