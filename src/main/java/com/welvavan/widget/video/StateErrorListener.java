/*
 * Callback that receives the player state and exception behind a state error.
 */
package com.welvavan.widget.video;

public interface StateErrorListener {
	void onStateError(HlxMediaPlayer.State state, Exception cause);
}
