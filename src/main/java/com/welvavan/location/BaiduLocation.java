package com.welvavan.location;

// SKELETON (being written)
@NotWrittenYet
public class BaiduLocation {
    public static BaiduLocation getInstance() { return null; }
}
