// Stand-in for zhaolewei's recorder library (com.zlw.main.recorderlib), which no registry serves: the
// record manager, under the library's own names: getInstance() the instance, setRecordResultListener()
// the result listener, setRecordStateListener() the state listener, start(), stop(). It records the
// microphone as 16 kHz mono 16-bit WAV into <external storage>/Record/, the library's default place and format.
package com.zlw.main.recorderlib;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.zlw.main.recorderlib.recorder.RecordHelper;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;
import com.zlw.main.recorderlib.recorder.listener.RecordStateListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RecordManager {

    private static final int SAMPLE_RATE = 16000;
    private static final RecordManager INSTANCE = new RecordManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile RecordHelper.RecordState state = RecordHelper.RecordState.IDLE;
    private RecordResultListener resultListener;
    private RecordStateListener stateListener;

    public static RecordManager getInstance() {
        return INSTANCE;
    }

    public void setRecordResultListener(RecordResultListener listener) {
        resultListener = listener;
    }

    public void setRecordStateListener(RecordStateListener listener) {
        stateListener = listener;
    }

    /** Starts recording; a recorder already running is left alone. */
    public synchronized void start() {
        if (state == RecordHelper.RecordState.RECORDING) return;
        File dir = new File(Environment.getExternalStorageDirectory(), "Record");
        final File file = new File(dir, "record_" + new SimpleDateFormat("yyyyMMdd_HH_mm_ss", Locale.US).format(new Date()) + ".wav");
        setState(RecordHelper.RecordState.RECORDING);
        new Thread(new Runnable() {
            @Override
            public void run() {
                record(file);
            }
        }, "Recorder").start();
    }

    /** Stops recording; the file goes to the result listener once it is written. */
    public synchronized void stop() {
        if (state == RecordHelper.RecordState.RECORDING) state = RecordHelper.RecordState.STOP;
    }

    private void record(final File file) {
        final int minBuffer = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord recorder = null;
        try {
            file.getParentFile().mkdirs();
            recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuffer, 4096));
            byte[] buf = new byte[Math.max(minBuffer, 4096)];
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(new byte[44]);
                recorder.startRecording();
                while (state == RecordHelper.RecordState.RECORDING) {
                    int n = recorder.read(buf, 0, buf.length);
                    if (n > 0) out.write(buf, 0, n);
                    else if (n < 0) throw new IOException("AudioRecord read error " + n);
                }
                recorder.stop();
            } finally {
                out.close();
            }
            writeWavHeader(file);
            state = RecordHelper.RecordState.FINISH;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (stateListener != null) stateListener.onStateChange(RecordHelper.RecordState.FINISH);
                    if (resultListener != null) resultListener.onResult(file);
                    state = RecordHelper.RecordState.IDLE;
                }
            });
        } catch (final IOException | RuntimeException ex) {
            state = RecordHelper.RecordState.IDLE;
            file.delete();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (stateListener != null) stateListener.onError("录音失败: " + ex.getMessage());
                }
            });
        } finally {
            if (recorder != null) recorder.release();
        }
    }

    private void setState(final RecordHelper.RecordState newState) {
        state = newState;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (stateListener != null) stateListener.onStateChange(newState);
            }
        });
    }

    private static void writeWavHeader(File file) throws IOException {
        long dataLen = file.length() - 44;
        int byteRate = SAMPLE_RATE * 2;
        RandomAccessFile raf = new RandomAccessFile(file, "rw");
        try {
            raf.seek(0);
            raf.writeBytes("RIFF");
            raf.writeInt(Integer.reverseBytes((int) (dataLen + 36)));
            raf.writeBytes("WAVEfmt ");
            raf.writeInt(Integer.reverseBytes(16));
            raf.writeShort(Short.reverseBytes((short) 1));
            raf.writeShort(Short.reverseBytes((short) 1));
            raf.writeInt(Integer.reverseBytes(SAMPLE_RATE));
            raf.writeInt(Integer.reverseBytes(byteRate));
            raf.writeShort(Short.reverseBytes((short) 2));
            raf.writeShort(Short.reverseBytes((short) 16));
            raf.writeBytes("data");
            raf.writeInt(Integer.reverseBytes((int) dataLen));
        } finally {
            raf.close();
        }
    }
}
