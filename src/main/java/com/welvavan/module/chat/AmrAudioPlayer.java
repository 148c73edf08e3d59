/*
 * Plays one audio file, whose path is fixed at construction, through a MediaPlayer kept in a
 * field. start releases any earlier player and builds a new one on the voice-call or music stream.
 * It switches the speakerphone to match, then prepares and starts playback synchronously. If any
 * of that throws, the player is released and the error listener is called later on the main
 * thread. stop uses the same release step.
 */
package com.welvavan.module.chat;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.welvavan.HTApplication;
import com.welvavan.framework.base.log.HLog;

public class AmrAudioPlayer {

    private String mFilePath;
    private MediaPlayer audioPlayer = null;

    public AmrAudioPlayer(String outFile) {
        this.mFilePath = outFile;
    }

    /**
     * speakOnOff true means the earpiece: the voice-call stream with the speakerphone off. False
     * means the music stream with the speakerphone on.
     */
    public void start(final MediaPlayer.OnCompletionListener completionListener,
                      final MediaPlayer.OnErrorListener errorListener,
                      boolean speakOnOff) {
        if (!startAudioPlayer(completionListener, errorListener, speakOnOff) && errorListener != null) {
            // Posted, so the error comes after the caller's own start steps and undoes them.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // No MediaPlayer is passed and the error code is MEDIA_ERROR_UNKNOWN with
                    // extra 0, because the failed player has already been released and no real
                    // error code was kept.
                    errorListener.onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                }
            });
        }
    }

    public void stop() {
        releaseAudioPlayer();
    }

    private boolean startAudioPlayer(final MediaPlayer.OnCompletionListener completionListener, MediaPlayer.OnErrorListener errorListener, boolean speakOnOff) {

        // Releasing first lets start be called again during playback without leaving the earlier
        // player running.
        releaseAudioPlayer();

        audioPlayer = new MediaPlayer();
        int streamType = AudioManager.STREAM_VOICE_CALL;
        if (!speakOnOff) {
            streamType = AudioManager.STREAM_MUSIC;
        }

        AudioManager am = (AudioManager)HTApplication.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = am.getStreamMaxVolume(streamType);
        //扬声器
        am.setSpeakerphoneOn(!speakOnOff);
        HLog.debug(this, "play voice earpiece " + speakOnOff + ", maxv = " + maxVolume);

        // MediaPlayer needs the stream type set before prepare for it to take effect.
        audioPlayer.setAudioStreamType(streamType);
        audioPlayer.setOnCompletionListener(completionListener);
        audioPlayer.setOnErrorListener(errorListener);

        try {
            audioPlayer.reset();
            audioPlayer.setDataSource(mFilePath);
            // prepare is synchronous, so start blocks the caller until the file is opened and
            // ready to play.
            audioPlayer.prepare();
            audioPlayer.start();
        } catch (Exception err) {
            HLog.debug(this, "play voice failed: " + err);
            releaseAudioPlayer();
            return false;
        }

        return true;
    }

    private void releaseAudioPlayer() {
        if (audioPlayer != null) {
            // Errors are swallowed so that stop never throws. The field is cleared only once
            // release returns without throwing.
            try {
                if (audioPlayer.isPlaying()) {
                    audioPlayer.pause();
                }
                audioPlayer.reset();
                audioPlayer.release();
                audioPlayer = null;
            } catch (Exception err) {}
        }
    }
}
