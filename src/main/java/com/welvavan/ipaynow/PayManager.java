package com.welvavan.ipaynow;

// SKELETON (being written)
@NotWrittenYet
public class PayManager {
    public static PayManager getInstance() { return null; }
}
