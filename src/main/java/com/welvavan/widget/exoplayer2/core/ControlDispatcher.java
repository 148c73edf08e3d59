package com.welvavan.widget.exoplayer2.core;

/**
 * Carries out the user's play, pause and seek actions on a {@link Player}.
 */
public interface ControlDispatcher {

    /**
     * @return whether the action was dispatched.
     */
    boolean dispatchSetPlayWhenReady(Player player, boolean playWhenReady);

    /**
     * @return whether the seek was dispatched.
     */
    boolean dispatchSeekTo(Player player, int windowIndex, long positionMs);
}
