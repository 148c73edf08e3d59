package com.welvavan.db;

// SKELETON (being written)
@NotWrittenYet
public class DatabaseManager {
    public static DatabaseManager getInstance() { return null; }
}
