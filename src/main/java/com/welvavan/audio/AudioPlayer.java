package com.welvavan.audio;

// SKELETON (being written)
@NotWrittenYet
public class AudioPlayer {
    public static AudioPlayer getInstance() { return null; }
}
