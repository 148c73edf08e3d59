package com.welvavan.audio;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import com.welvavan.framework.AppContext;
import com.welvavan.logger.Logger;

/**
 * The one player for ring previews and notification sounds. Playing a source stops the one
 * before; playing the source that is paused resumes it.
 */
public class AudioPlayer {

    private static final String TAG = "AudioPlayer";

    private static final AudioPlayer INSTANCE = new AudioPlayer();

    private MediaPlayer player;
    private Uri source;
    private boolean prepared;
    private boolean paused;

    public static AudioPlayer getInstance() {
        return INSTANCE;
    }

    protected AudioPlayer() {
    }

    public void play(String url) {
        if (url == null) {
            return;
        }
        play(Uri.parse(url));
    }

    public synchronized void play(Uri uri) {
        if (uri == null) {
            return;
        }
        if (player != null && paused && prepared && uri.equals(source)) {
            paused = false;
            player.start();
            return;
        }
        stop();
        source = uri;
        final MediaPlayer mp = new MediaPlayer();
        player = mp;
        try {
            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mp.setDataSource(AppContext.getInstance().getAppContext(), uri);
            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer p) {
                    synchronized (AudioPlayer.this) {
                        if (p != player) {
                            return;
                        }
                        prepared = true;
                        if (!paused) {
                            p.start();
                        }
                    }
                }
            });
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer p) {
                    synchronized (AudioPlayer.this) {
                        if (p == player) {
                            stop();
                        }
                    }
                }
            });
            mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer p, int what, int extra) {
                    Logger.error(TAG, "play error " + what + "/" + extra + " for " + source);
                    synchronized (AudioPlayer.this) {
                        if (p == player) {
                            stop();
                        }
                    }
                    return true;
                }
            });
            mp.prepareAsync();
        } catch (Exception e) {
            Logger.error(TAG, "play " + uri + " failed " + e);
            stop();
        }
    }

    public synchronized void pause() {
        if (player == null) {
            return;
        }
        paused = true;
        if (prepared && player.isPlaying()) {
            player.pause();
        }
    }

    public synchronized void stop() {
        if (player != null) {
            try {
                player.release();
            } catch (Exception e) {
                Logger.w(TAG, "release failed " + e);
            }
        }
        player = null;
        source = null;
        prepared = false;
        paused = false;
    }
}
