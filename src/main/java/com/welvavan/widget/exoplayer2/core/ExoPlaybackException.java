package com.welvavan.widget.exoplayer2.core;

/**
 * A failure of playback, carrying the codes the media engine reported.
 */
public final class ExoPlaybackException extends Exception {

    public final int what;
    public final int extra;

    public ExoPlaybackException(int what, int extra) {
        super("playback error " + what + ", " + extra);
        this.what = what;
        this.extra = extra;
    }
}
