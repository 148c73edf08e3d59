package com.welvavan.audio;

// SKELETON (being written)
@NotWrittenYet
public class RingtoneSetter {
    public static RingtoneSetter getInstance() { return null; }
}
