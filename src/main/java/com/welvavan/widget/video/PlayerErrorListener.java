/*
 * Callback given the player state and exception when playback fails.
 */
package com.welvavan.widget.video;

public interface PlayerErrorListener {

    void onPlayerError(HlxMediaPlayer.State msg, Exception e);
}
