package com.welvavan.manager;

// SKELETON (being written)
@NotWrittenYet
public class QuickLoginManager {
    public static QuickLoginManager getInstance() { return null; }
}
