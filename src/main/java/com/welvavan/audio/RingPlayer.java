package com.welvavan.audio;

/**
 * Ring preview player of the download and resource lists: the same player as AudioPlayer, so
 * only one ring sounds at a time.
 */
public class RingPlayer {

    public static AudioPlayer getInstance() {
        return AudioPlayer.getInstance();
    }
}
