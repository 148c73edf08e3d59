/*
 * Records microphone audio into an AMR narrow-band file, whose path is fixed at construction, with
 * one MediaRecorder kept in a field. start builds a fresh recorder, configures it as mono at 8000
 * Hz and starts it. stop, or a failed start, stops, resets and releases the recorder and clears
 * the field. Failures are only logged, so callers get no signal that recording did not begin.
 */
package com.welvavan.module.chat;

import android.media.MediaRecorder;

import com.welvavan.framework.base.log.HLog;

public class AmrAudioRecorder {

    private String mFilePath;
    private MediaRecorder audioRecorder = null;

    public AmrAudioRecorder(String outFile) {
        this.mFilePath = outFile;
    }

    public void start() {
        // The boolean result is dropped here, so a failed start shows only in the log.
        startAudioRecording();
    }

    public void stop() {
        releaseMediaRecorder();
    }

    private boolean startAudioRecording() {

        // A recorder left from an earlier start is freed before a new one replaces it in the
        // field.
        if (audioRecorder != null) {
            audioRecorder.reset();
            audioRecorder.release();
        }

        audioRecorder = new MediaRecorder();
        // MediaRecorder requires this order: source, then output format, then encoder settings and
        // output file, all before prepare. Calling them out of order throws IllegalStateException.
        audioRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        audioRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        //单声道
        audioRecorder.setAudioChannels(1);
        //采样频率 8000
        audioRecorder.setAudioSamplingRate(8000);
        //AMR有NB(narrow band)，WB(wide band)两种格式，3GPP中AMR音频的默认的采样频率为8KHz
        //AMR_WB的采样频率为16KHz
        audioRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        // Each start writes to the same path held since construction.
        audioRecorder.setOutputFile(this.mFilePath);

        try {
            audioRecorder.prepare();
            audioRecorder.start();
        } catch (Exception err) {
            HLog.error(this, "amr recorder start e %s", err.getMessage());
            // On failure the half-built recorder is torn down and the field cleared before
            // returning false.
            releaseMediaRecorder();
            return false;
        }
        return true;
    }

    private void releaseMediaRecorder() {
        try {
            if (audioRecorder != null) {
                // stop must come before reset and release. It throws if recording never started,
                // and the catch around it logs that.
                try {
                    audioRecorder.stop();
                } catch (Exception err) {
                    HLog.error(this, "amr recorder stop e %s", err.getMessage());
                }
                audioRecorder.reset();
                audioRecorder.release();
                audioRecorder = null;
            }
        } catch (Exception err) {
            HLog.error(this, "amr recorder stop e %s", err.getMessage());
            err.printStackTrace();
        }
    }
}
