package com.welvavan.ui.magicplanet.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;

/**
 * 播放消息语音，同一时间只播一条。onStart 在 play() 内同步回调，其余在播放器线程回调。
 */
public class VoicePlayer {

    public interface Callback {
        void onStart();

        void onStop();

        void onComplete();

        void onError(String message);
    }

    private final Context context;
    private final Callback callback;
    private MediaPlayer player;

    public VoicePlayer(Context context, Callback callback) {
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    public void play(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        releasePlayer();
        callback.onStart();
        final MediaPlayer mp = new MediaPlayer();
        player = mp;
        try {
            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mp.setDataSource(context, Uri.parse(url));
            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer p) {
                    if (p == player) {
                        p.start();
                    }
                }
            });
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer p) {
                    if (p == player) {
                        releasePlayer();
                        callback.onComplete();
                    }
                }
            });
            mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer p, int what, int extra) {
                    if (p == player) {
                        releasePlayer();
                        callback.onError("播放失败(" + what + "," + extra + ")");
                    }
                    return true;
                }
            });
            mp.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            releasePlayer();
            callback.onError(e.getMessage());
        }
    }

    public void stop() {
        if (player != null) {
            releasePlayer();
            callback.onStop();
        }
    }

    public void release() {
        releasePlayer();
    }

    private void releasePlayer() {
        MediaPlayer mp = player;
        player = null;
        if (mp == null) {
            return;
        }
        try {
            mp.stop();
        } catch (IllegalStateException e) {
            // not prepared yet
        }
        mp.release();
    }
}
