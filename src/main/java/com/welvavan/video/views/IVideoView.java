package com.welvavan.video.views;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * A view that plays a local video file through a MediaPlayer.
 */
public interface IVideoView {

    /**
     * An empty path only resets the player.
     */
    void setDataSource(String path) throws IOException;

    void setOnPreparedListener(MediaPlayer.OnPreparedListener listener);

    void setOnCompletionListener(MediaPlayer.OnCompletionListener listener);

    void setLooping(boolean looping);

    boolean isPrepared();

    boolean isPlaying();

    void start();

    void pause();

    void seekTo(int msec);

    int getCurrentPosition();

    int getDuration();

    void release();
}
