package com.welvavan.widget.exoplayer2.core;

/**
 * The speed of playback: 1 is normal speed.
 */
public final class PlaybackParameters {

    public static final PlaybackParameters DEFAULT = new PlaybackParameters(1f);

    public final float speed;

    public PlaybackParameters(float speed) {
        this.speed = speed;
    }
}
