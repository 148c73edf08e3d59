package com.welvavan.video.camera;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Display;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.os.ParcelableCompat;
import androidx.core.os.ParcelableCompatCreatorCallbacks;

import com.welvavan.video.AudioRecorder;
import com.welvavan.video.FFRecorder;
import com.welvavan.video.R;
import com.welvavan.video.base.PixelFormat;
import com.welvavan.video.camera.base.AspectRatio;
import com.welvavan.video.camera.base.CameraDefaults;
import com.welvavan.video.camera.impl.CameraImpl;
import com.welvavan.video.camera.impl.CameraViewImpl;
import com.welvavan.video.camera.preview.Preview;
import com.welvavan.video.camera.preview.SurfaceViewPreview;
import com.welvavan.video.camera.preview.TextureViewPreview;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Set;

/**
 * A FrameLayout hosting the camera preview. Settings are forwarded to a CameraViewImpl, and
 * recording runs through FFRecorder and AudioRecorder.
 */
public class CameraView extends FrameLayout
{
    @Retention(RetentionPolicy.SOURCE)
    public @interface FacingMode
    {
    }

    /**
     * isFacingBack compares against the literal 0, so FACING_BACK must stay 0.
     */
    public static final int FACING_BACK = 0;
    public static final int FACING_FRONT = 1;

    public @interface FlashMode
    {
    }

    public static final int FLASH_OFF = 0;
    public static final int FLASH_ON = 1;
    public static final int FLASH_TORCH = 2;
    public static final int FLASH_AUTO = 3;
    public static final int FLASH_RED_EYE = 4;

    private final CallbackDispatcher dispatcher;
    private CameraViewImpl impl;

    private CameraCallback callback;

    /**
     * The constructor reading from a Parcel must read fields in exactly the order writeToParcel
     * writes them. Adding a field means changing both places together.
     */
    protected static class SavedState extends BaseSavedState
    {

        int facing;
        AspectRatio ratio;
        boolean autoFocus;
        @FlashMode
        int flash;
        int beautyMode;
        float beautyLevel;
        float toneLevel;
        float brightLevel;

        public SavedState(Parcel source, ClassLoader loader)
        {
            super(source);
            facing = source.readInt();
            ratio = source.readParcelable(loader);
            autoFocus = source.readByte() != 0;
            flash = source.readInt();
            beautyMode = source.readInt();
            beautyLevel = source.readFloat();
            toneLevel = source.readFloat();
            brightLevel = source.readFloat();
        }

        public SavedState(Parcelable superState)
        {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel out, int flags)
        {
            super.writeToParcel(out, flags);
            out.writeInt(facing);
            out.writeParcelable(ratio, 0);
            out.writeByte((byte) (autoFocus ? 1 : 0));
            out.writeInt(flash);
            out.writeInt(beautyMode);
            out.writeFloat(beautyLevel);
            out.writeFloat(toneLevel);
            out.writeFloat(brightLevel);
        }

        /**
         * The creator goes through the class-loader variant, so the AspectRatio parcelable is read
         * with the loader it is handed.
         */
        public static final Parcelable.Creator<SavedState> CREATOR
                = ParcelableCompat.newCreator(new ParcelableCompatCreatorCallbacks<SavedState>()
        {
            @Override
            public SavedState createFromParcel(Parcel in, ClassLoader loader)
            {
                return new SavedState(in, loader);
            }

            @Override
            public SavedState[] newArray(int size)
            {
                return new SavedState[size];
            }
        });

    }

    public CameraView(Context context)
    {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public CameraView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        if (isInEditMode())
        {
            // In edit mode impl, dispatcher and the orientation listener are never created. Any
            // method that reaches them must be guarded by isInEditMode, as onMeasure and the
            // attach and detach handlers are.
            dispatcher = null;
            orientationListener = null;
            return;
        }
        // Internal setup
        final Preview preview = createPreview(context);
        // impl has to exist before applyAttributes runs, because every setter it calls forwards
        // straight to impl.
        dispatcher = new CallbackDispatcher();
        impl = new CameraImpl(dispatcher, preview);
        // Attributes
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CameraView, defStyleAttr, R.style.Widget_CameraView);
        applyAttributes(a);
        a.recycle();
        // Display orientation detector
        orientationListener = new OrientationTracker(context)
        {
            @Override
            public void onDisplayOrientationChanged(int displayOrientation)
            {
                impl.setDisplayOrientation(displayOrientation);
            }
        };
    }

    @NonNull
    private Preview createPreview(@NonNull Context context)
    {
        // TextureView needs API 14, so SurfaceView is the fallback below that.
        if (Build.VERSION.SDK_INT < 14)
        {
            return new SurfaceViewPreview(context, this);
        } else
        {
            return new TextureViewPreview(context, this);
        }
    }

    private void applyAttributes(TypedArray a)
    {
        adjustViewBounds = a.getBoolean(R.styleable.CameraView_android_adjustViewBounds, false);
        setFacing(a.getInt(R.styleable.CameraView_facing, FACING_BACK));
        String aspectRatio = a.getString(R.styleable.CameraView_aspectRatio);
        if (aspectRatio != null)
        {
            setAspectRatio(AspectRatio.parse(aspectRatio));
        } else
        {
            // Without the aspectRatio attribute the view still starts with a non-null ratio, which
            // onMeasure relies on.
            setAspectRatio(CameraDefaults.DEFAULT_ASPECT_RATIO);
        }
        setAutoFocus(a.getBoolean(R.styleable.CameraView_autoFocus, true));
        setFlash(a.getInt(R.styleable.CameraView_flash, FLASH_AUTO));
        setBeautyMode(a.getInt(R.styleable.CameraView_beauty, 0));
        setBeautyLevel(a.getFloat(R.styleable.CameraView_beauty_level, 0.0F));
        setToneLevel(a.getFloat(R.styleable.CameraView_tone_level, 0.0F));
        setBrightLevel(a.getFloat(R.styleable.CameraView_bright_level, 0.0F));
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        if (!isInEditMode())
        {
            Display display = null;
            // View.getDisplay needs API 17; older releases use the WindowManager's default
            // display. If neither yields a display, the listener stays disabled.
            if (Build.VERSION.SDK_INT >= 17)
            {
                display = getDisplay();
            } else
            {
                WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                if (wm != null)
                    display = wm.getDefaultDisplay();
            }
            if (display != null)
                orientationListener.start(display);
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        if (!isInEditMode())
        {
            orientationListener.disable();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state)
    {
        if (!(state instanceof SavedState))
        {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState ss = (SavedState) state;
        // The superclass state is restored first, then each camera setting is pushed back through
        // the public setters, mirroring onSaveInstanceState.
        super.onRestoreInstanceState(ss.getSuperState());
        setFacing(ss.facing);
        setAspectRatio(ss.ratio);
        setAutoFocus(ss.autoFocus);
        setFlash(ss.flash);
        setBeautyMode(ss.beautyMode);
        setBeautyLevel(ss.beautyLevel);
        setToneLevel(ss.toneLevel);
        setBrightLevel(ss.brightLevel);
    }

    @Override
    protected Parcelable onSaveInstanceState()
    {
        SavedState state = new SavedState(super.onSaveInstanceState());
        state.facing = getFacing();
        state.ratio = getAspectRatio();
        state.autoFocus = getAutoFocus();
        state.flash = getFlash();
        state.beautyMode = getBeautyMode();
        state.beautyLevel = getBeautyLevel();
        state.toneLevel = getToneLevel();
        state.brightLevel = getBrightLevel();
        return state;
    }

    private boolean adjustViewBounds;
    private boolean available = false;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        if (isInEditMode())
        {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Handle android:adjustViewBounds
        if (adjustViewBounds)
        {
            // If the camera cannot honor an aspect ratio, bounds are not adjusted. A layout pass
            // is requested once the camera reports it has opened.
            if (!supportsAspectRatio())
            {
                dispatcher.markLayoutPending();
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            }
            final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            if (widthMode == MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY)
            {
                final AspectRatio ratio = getAspectRatio();
                // The derived side is computed with ratio.toFloat(). For example, an exact width
                // of 1080 with a toFloat of 1.333 gives a height of about 1440, which is then
                // clamped to an AT_MOST limit.
                int height = (int) (MeasureSpec.getSize(widthMeasureSpec) * ratio.toFloat());
                if (heightMode == MeasureSpec.AT_MOST)
                {
                    height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
                }
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            } else if (widthMode != MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY)
            {
                final AspectRatio ratio = getAspectRatio();
                int width = (int) (MeasureSpec.getSize(heightMeasureSpec) * ratio.toFloat());
                if (widthMode == MeasureSpec.AT_MOST)
                {
                    width = Math.min(width, MeasureSpec.getSize(widthMeasureSpec));
                }
                super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
            } else
            {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else
        {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
        // Handle camera preview size
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        AspectRatio ratio = getAspectRatio();

        // For supporting different display orientations.
        final int displayOrientation = orientationListener.getDisplayOrientation();
        // At 0 or 180 degrees the ratio is inverted so that its X and Y follow the view's width
        // and height.
        if (displayOrientation % 180 == 0)
            ratio = ratio.inverse();

        // The preview is sized to cover the whole view and may overflow one axis. For example, a
        // 1080x1200 view with X=3 and Y=4 needs 1080*4/3 = 1440 of height, so the preview becomes
        // 1080x1440. Multiplying before dividing keeps the integer result exact for exact ratios.
        if (height < width * ratio.getY() / ratio.getX())
        {
            impl.getView().measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(width * ratio.getY() / ratio.getX(), MeasureSpec.EXACTLY));
        } else
        {
            impl.getView().measure(MeasureSpec.makeMeasureSpec(height * ratio.getX() / ratio.getY(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    /**
     * @return {@code true} if the implementation was able to start the camera session.
     */
    public boolean start()
    {
        // available gates every startRecording variant; it is only true after a successful start.
        available = impl.start();
        return available;
    }

    public void stop()
    {
        available = false;
        impl.stop();
    }

    private boolean recording = false;
    private FFRecorder recorder;
    private AudioRecorder audioRecorder;

    private boolean beginRecording(FFRecorder recorder, AudioRecorder audioRecorder)
    {
        // Each frame checks the recording flag, so frames stop reaching the recorder as soon as
        // stopRecording clears it, even before this callback is removed.
        callback = new CameraCallback()
        {
            @Override
            public void onPreviewFrame(CameraView cameraView, byte[] frameData)
            {
                if (recording)
                {
                    recorder.recordImage(frameData);
                }
            }
        };
        // With the native callback, frames are not routed through the dispatcher, so the Java
        // callback is added only otherwise, and only when recording will start. stopRecording
        // removes it under the same condition.
        if (!isNativeCallbackEnabled() && recorder.hasValidVideo())
        {
            addCallback(callback);
        }
        // Recording counts as started only if the recorder has valid video. Audio capture starts
        // only in that case.
        recording = recorder.hasValidVideo();
        if (recording && audioRecorder != null)
        {
            audioRecorder.setListener(new AudioRecorder.AudioDataListener()
            {
                @Override
                public void onAudioData(byte[] pcmBytes)
                {
                    if (recording)
                    {
                        recorder.recordSample(pcmBytes);
                    }
                }
            });
            audioRecorder.start();
        }
        // Both are kept so that stopRecording can stop them later.
        this.audioRecorder = audioRecorder;
        this.recorder = recorder;
        impl.setRecording(recording);
        return recording;
    }

    public boolean startRecordingWithRecorder(FFRecorder recorder)
    {
        if (!available || recording)
        {
            return false;
        }
        AudioRecorder audioRecorder = null;
        // Audio is captured only when the recorder itself is set up for audio, and capture uses
        // the recorder's own sample format, rate and channel count.
        if (recorder.hasValidAudio())
        {
            audioRecorder = new AudioRecorder();

            audioRecorder.setSampleFormat(recorder.getSampleFormat());
            audioRecorder.setSampleRate(recorder.getSampleRate());
            audioRecorder.setChannelCount(recorder.getChannels());
        }
        return beginRecording(recorder, audioRecorder);
    }

    public boolean startRecordingToFile(@NonNull String fileName)
    {
        return startRecordingToFileWith(fileName, null);
    }

    public boolean startRecordingToFileWith(@NonNull String fileName, AudioRecorder audioRecorder)
    {
        return startRecordingToFileWithCallback(fileName, audioRecorder, null);
    }

    public boolean startRecordingToFileWithCallback(@NonNull String fileName,
                                                    AudioRecorder audioRecorder,
                                                    FFRecorder.RecordResultListener listener)
    {
        if (!available || recording)
        {
            return false;
        }
        // Frame rate, bit rate and pixel format are taken from the camera's current configuration
        // at the moment recording starts.
        recorder = new FFRecorder(fileName, getFrameRate(), getBitRate(),
                getPreviewSize()[1], getPixelFormat());
        final int orientation = impl.getSensorOrientation();
        int videoOrientation = orientation;
        // With the native callback the rotation is fixed: 0 for the back camera and 180 for the
        // front one. It ignores the camera orientation reported by impl.
        if (isNativeCallbackEnabled())
        {
            videoOrientation = (getFacing() == FACING_BACK) ? 0 : 180;
        }
        recorder.setRotation(videoOrientation);
        recorder.setResultListener(listener);

        // Without an AudioRecorder the recorder's audio format is left untouched.
        if (audioRecorder != null)
        {
            recorder.setAudioFormat(audioRecorder.getSampleFormat(),
                    audioRecorder.getSampleRate(),
                    audioRecorder.getChannelCount());
        }
        return beginRecording(recorder, audioRecorder);
    }

    public void stopRecording()
    {
        // Calling this when not recording, or calling it twice, does nothing.
        if (!recording)
        {
            return;
        }

        // The flag is cleared first so that frame and audio callbacks still in flight stop
        // forwarding before their targets are stopped and set to null.
        recording = false;
        impl.setRecording(false);

        if (!isNativeCallbackEnabled())
        {
            removeCallback(callback);
        }

        // Recording may run without audio
        if (audioRecorder != null)
        {
            audioRecorder.stop();
        }
        audioRecorder = null;

        // The recorder is stopped last, after both of its input sources have been shut off.
        recorder.stop();
        recorder = null;
    }

    public void pause()
    {
        impl.pausePreview();
    }

    public void resume()
    {
        impl.resumePreview();
    }

    public void addCallback(@NonNull CameraCallback callback)
    {
        dispatcher.addCallback(callback);
    }

    public void removeCallback(@NonNull CameraCallback callback)
    {
        dispatcher.removeCallback(callback);
    }

    /**
     * @param adjustViewBounds {@code true} if you want the CameraView to adjust its bounds to
     *                         preserve the aspect ratio of camera.
     * @see #getAdjustViewBounds()
     */
    public void setAdjustViewBounds(boolean adjustViewBounds)
    {
        // Layout is requested only when the value actually changes.
        if (this.adjustViewBounds != adjustViewBounds)
        {
            this.adjustViewBounds = adjustViewBounds;
            requestLayout();
        }
    }

    /**
     * @return True when this CameraView is adjusting its bounds to preserve the aspect ratio of
     * camera.
     * @see #setAdjustViewBounds(boolean)
     */
    public boolean getAdjustViewBounds()
    {
        return adjustViewBounds;
    }

    /**
     * Chooses camera by the direction it faces.
     *
     * @param facing The camera facing. Must be either {@link #FACING_BACK} or
     *               {@link #FACING_FRONT}.
     */
    public void setFacing(@FacingMode int facing)
    {
        impl.setFacing(facing);
    }

    /**
     * Gets the direction that the current camera faces.
     *
     * @return The camera facing.
     */
    public int getFacing()
    {
        return impl.getFacing();
    }

    /**
     * Gets all the aspect ratios supported by the current camera.
     */
    public Set<AspectRatio> getSupportedAspectRatios()
    {
        return impl.getSupportedAspectRatios();
    }

    /**
     * @return {@code true} if the current camera supports aspect ratio, {@code false} otherwise.
     */
    public boolean supportsAspectRatio()
    {
        return impl.isCameraOpened();
    }

    /**
     * Sets the aspect ratio of camera.
     *
     * @param ratio The {@link AspectRatio} to be set.
     */
    public void setAspectRatio(@NonNull AspectRatio ratio)
    {
        // Layout is requested only when impl reports that the ratio changed.
        if (impl.setAspectRatio(ratio))
        {
            requestLayout();
        }
    }

    /**
     * Gets the current aspect ratio of camera.
     *
     * @return The current {@link AspectRatio}. If the aspect ratio is not set, returns {@code null}.
     */
    @Nullable
    public AspectRatio getAspectRatio()
    {
        return impl.getAspectRatio();
    }

    /**
     * Enables or disables auto-focus.
     *
     * @param autoFocus {@code true} to enable auto-focus. {@code false} to
     *                  disable it.
     */
    public void setAutoFocus(boolean autoFocus)
    {
        impl.setAutoFocus(autoFocus);
    }

    /**
     * Returns whether auto-focus is enabled.
     *
     * @return {@code true} if auto-focus is enabled. {@code false} if it is
     * disabled.
     */
    public boolean getAutoFocus()
    {
        return impl.isAutoFocus();
    }

    /**
     * Sets the flash mode.
     *
     * @param flash The desired flash mode.
     */
    public void setFlash(@FlashMode int flash)
    {
        impl.setFlashMode(flash);
    }

    /**
     * Gets the current flash mode.
     *
     * @return The current flash mode.
     */
    @FlashMode
    public int getFlash()
    {
        return impl.getFlashMode();
    }

    /**
     * Set frame size for camera output.
     *
     * @param frameSize frame size
     */
    public void setFrameSize(int[] frameSize)
    {
        impl.setFpsRange(frameSize);
    }

    /**
     * Get preview frame size
     */
    public int[] getPreviewSize()
    {
        return impl.getFpsRange();
    }

    /**
     * Gets the frame rate.
     */
    public int getFrameRate()
    {
        return impl.getPreviewWidth();
    }

    /**
     * Gets the bit rate.
     */
    public int getBitRate()
    {
        return impl.getPreviewHeight();
    }

    public void setPixelFormat(PixelFormat pixelFormat)
    {
        impl.setPixelFormat(pixelFormat);
    }

    public PixelFormat getPixelFormat()
    {
        return impl.getPixelFormat();
    }

    public Set<int[]> getSupportedSizes()
    {
        return impl.getSupportedFpsRanges();
    }

    public Set<PixelFormat> getSupportedPixelFormats()
    {
        return impl.getSupportedPixelFormats();
    }

    /**
     * Gets current beauty mode
     */
    public int getBeautyMode()
    {
        return impl.getBeautyMode();
    }

    /**
     * Sets beauty mode of preview.
     *
     * @param mode beauty mode
     */
    public void setBeautyMode(int mode)
    {
        impl.setBeautyMode(mode);
    }

    /**
     * Gets current beauty level.
     */
    public float getBeautyLevel()
    {
        return impl.getBeautyLevel();
    }

    /**
     * Sets current beauty level.
     *
     * @param level beauty level
     */
    public void setBeautyLevel(float level)
    {
        impl.setBeautyLevel(level);
    }

    /**
     * Gets current tone level.
     */
    public float getToneLevel()
    {
        return impl.getToneLevel();
    }

    /**
     * Sets current tone level.
     *
     * @param level tone level
     */
    public void setToneLevel(float level)
    {
        impl.setToneLevel(level);
    }

    /**
     * Gets current bright level.
     */
    public float getBrightLevel()
    {
        return impl.getBrightLevel();
    }

    /**
     * Sets current bright level.
     *
     * @param level bright level
     */
    public void setBrightLevel(float level)
    {
        impl.setBrightLevel(level);
    }

    /**
     * Returns whether use native preview callback
     */
    public boolean isNativeCallbackEnabled()
    {
        return impl.getRenderMode() == 1;
    }

    /**
     * Return whether current camera is facing to back or not
     */
    public boolean isFacingBack() {
        return impl.getFacing() == 0;
    }

    /**
     * Gets the camera orientation.
     */
    public int getOrientation()
    {
        return impl.getSensorOrientation();
    }

    private final OrientationTracker orientationListener;

    /**
     * Callbacks are iterated with for-each, so adding or removing a callback from inside a
     * dispatch throws ConcurrentModificationException.
     */
    private class CallbackDispatcher implements CameraViewImpl.Callback
    {
        private final ArrayList<CameraCallback> callbacks = new ArrayList<>();

        private boolean layoutPending;

        @Override
        public void onCameraOpened()
        {
            // A layout deferred by onMeasure, while the aspect ratio was unsupported, is flushed
            // here once the camera opens.
            if (layoutPending)
            {
                layoutPending = false;
                requestLayout();
            }
            for (CameraCallback callback : callbacks)
            {
                callback.onCameraOpened(CameraView.this);
            }
        }

        @Override
        public void onCameraClosed()
        {
            for (CameraCallback callback : callbacks)
            {
                callback.onCameraClosed(CameraView.this);
            }
        }

        @Override
        public void onPreviewFrame(byte[] frameData)
        {
            for (CameraCallback callback : callbacks)
            {
                callback.onPreviewFrame(CameraView.this, frameData);
            }
        }

        @Override
        public void onPictureTaken(byte[] data)
        {
            for (CameraCallback callback : callbacks)
            {
                callback.onPictureTaken(CameraView.this, data);
            }
        }

        public void addCallback(CameraCallback callback)
        {
            // Duplicates are allowed, and such a callback receives each event once per
            // registration.
            callbacks.add(callback);
        }

        public void removeCallback(CameraCallback callback)
        {
            // Only the first matching registration is removed.
            callbacks.remove(callback);
        }

        public void markLayoutPending()
        {
            layoutPending = true;
        }

    }

    /**
     * Every method is an empty default, so subclasses override only the events they need.
     */
    public static abstract class CameraCallback
    {

        /**
         * Called when camera is opened.
         *
         * @param cameraView The associated {@link CameraView}.
         */
        public void onCameraOpened(CameraView cameraView)
        {
        }

        /**
         * Called when camera is closed.
         *
         * @param cameraView The associated {@link CameraView}.
         */
        public void onCameraClosed(CameraView cameraView)
        {
        }

        /**
         * Called when a picture is taken.
         *
         * @param cameraView The associated {@link CameraView}.
         * @param data       picture data.
         */
        public void onPictureTaken(CameraView cameraView, byte[] data)
        {
        }

        /**
         * Called while camera preview frame is delivered.
         *
         * @param cameraView The associated {@link CameraView}.
         * @param frameData  frame data.
         */
        public void onPreviewFrame(CameraView cameraView, byte[] frameData)
        {
        }

    }
}
