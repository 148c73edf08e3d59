package com.welvavan.audio;

// SKELETON (being written)
@NotWrittenYet
public class RingPlayer {
    public static RingPlayer getInstance() { return null; }
}
