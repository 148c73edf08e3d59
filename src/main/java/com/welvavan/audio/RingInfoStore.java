package com.welvavan.audio;

// SKELETON (being written)
@NotWrittenYet
public class RingInfoStore {

}
