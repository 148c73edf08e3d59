package com.welvavan.framework.base.image;

import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

import com.welvavan.framework.AppConfig;
import com.welvavan.framework.AppContext;
import com.welvavan.image.base.imagepipeline.common.ResizeOptions;
import com.welvavan.image.base.imagepipeline.common.ImageOptions;

/**
 * How an image view loads and shows its image: scale types, placeholder and error images, fade,
 * decode size, rotation, blur, animation and prefetch. Rotation options and the prefetch
 * listener are not kept when the config is parcelled.
 */
public class Config implements Parcelable {

    /**
     * Decode sizes of network images (square, in pixels).
     */
    public enum NetFormat {
        FORMAT_80(80, 80),
        FORMAT_160(160, 160),
        FORMAT_240(240, 240);

        public final int width;
        public final int height;

        NetFormat(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public static class BoxBlur {
        public final int mIterations;
        public final int mBlurRadius;

        public BoxBlur(int iterations, int blurRadius) {
            this.mIterations = iterations;
            this.mBlurRadius = blurRadius;
        }
    }

    public static class GaussianBlur {
        public final float mScale;
        public final int mBlurRadius;

        public GaussianBlur(float scale, int blurRadius) {
            this.mScale = scale;
            this.mBlurRadius = blurRadius;
        }
    }

    public ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
    public ImageView.ScaleType lowResolutionScaleType;
    public int placeHolder;
    public int errorHolder;
    public int fadeDuration;
    public AnimatedConfig animatedConfig = new AnimatedConfig();
    public ImageOptions rotateOptions;
    public ImageOptions thumbRotateOptions;
    public BoxBlur mBoxBlur;
    public GaussianBlur mGaussianBlur;
    public boolean prefetch;
    public ImageLoadCallback prefetchListener;
    public boolean downsampleEnabled;

    private int resizeWidth;
    private int resizeHeight;
    private int thumbResizeWidth;
    private int thumbResizeHeight;

    public Config() {
    }

    /**
     * A config with the app's placeholder and error images (as the app's configuration gives
     * them now).
     */
    public static Config defaultConfig() {
        Config config = new Config();
        AppConfig appConfig = AppContext.getInstance().getConfig();
        if (appConfig != null) {
            if (appConfig.getPlaceHolder() != null && appConfig.getPlaceHolder().get() != null) {
                config.placeHolder = appConfig.getPlaceHolder().get();
            }
            if (appConfig.getErrHolder() != null && appConfig.getErrHolder().get() != null) {
                config.errorHolder = appConfig.getErrHolder().get();
            }
        }
        return config;
    }

    public void setResizeOptions(int width, int height) {
        this.resizeWidth = width;
        this.resizeHeight = height;
    }

    public void setResizeOptions(NetFormat format) {
        if (format == null) {
            setResizeOptions(0, 0);
        } else {
            setResizeOptions(format.width, format.height);
        }
    }

    /** The decode size, or null when none is set. */
    public ResizeOptions getResizeOptions() {
        return resizeWidth > 0 && resizeHeight > 0 ? new ResizeOptions(resizeWidth, resizeHeight) : null;
    }

    public void setThumbResizeOptions(int width, int height) {
        this.thumbResizeWidth = width;
        this.thumbResizeHeight = height;
    }

    public ResizeOptions getThumbResizeOptions() {
        return thumbResizeWidth > 0 && thumbResizeHeight > 0
                ? new ResizeOptions(thumbResizeWidth, thumbResizeHeight) : null;
    }

    public boolean isDownsampleEnabled() {
        return downsampleEnabled;
    }

    public void setDownsampleEnabled(boolean downsampleEnabled) {
        this.downsampleEnabled = downsampleEnabled;
    }

    // ---- Parcelable

    public static final Creator<Config> CREATOR = new Creator<Config>() {
        @Override
        public Config createFromParcel(Parcel in) {
            return new Config(in);
        }

        @Override
        public Config[] newArray(int size) {
            return new Config[size];
        }
    };

    protected Config(Parcel in) {
        int scale = in.readInt();
        scaleType = scale >= 0 ? ImageView.ScaleType.values()[scale] : null;
        int lowScale = in.readInt();
        lowResolutionScaleType = lowScale >= 0 ? ImageView.ScaleType.values()[lowScale] : null;
        placeHolder = in.readInt();
        errorHolder = in.readInt();
        fadeDuration = in.readInt();
        animatedConfig = in.readParcelable(AnimatedConfig.class.getClassLoader());
        if (animatedConfig == null) {
            animatedConfig = new AnimatedConfig();
        }
        if (in.readByte() != 0) {
            mBoxBlur = new BoxBlur(in.readInt(), in.readInt());
        }
        if (in.readByte() != 0) {
            mGaussianBlur = new GaussianBlur(in.readFloat(), in.readInt());
        }
        prefetch = in.readByte() != 0;
        downsampleEnabled = in.readByte() != 0;
        resizeWidth = in.readInt();
        resizeHeight = in.readInt();
        thumbResizeWidth = in.readInt();
        thumbResizeHeight = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(scaleType != null ? scaleType.ordinal() : -1);
        dest.writeInt(lowResolutionScaleType != null ? lowResolutionScaleType.ordinal() : -1);
        dest.writeInt(placeHolder);
        dest.writeInt(errorHolder);
        dest.writeInt(fadeDuration);
        dest.writeParcelable(animatedConfig, flags);
        dest.writeByte((byte) (mBoxBlur != null ? 1 : 0));
        if (mBoxBlur != null) {
            dest.writeInt(mBoxBlur.mIterations);
            dest.writeInt(mBoxBlur.mBlurRadius);
        }
        dest.writeByte((byte) (mGaussianBlur != null ? 1 : 0));
        if (mGaussianBlur != null) {
            dest.writeFloat(mGaussianBlur.mScale);
            dest.writeInt(mGaussianBlur.mBlurRadius);
        }
        dest.writeByte((byte) (prefetch ? 1 : 0));
        dest.writeByte((byte) (downsampleEnabled ? 1 : 0));
        dest.writeInt(resizeWidth);
        dest.writeInt(resizeHeight);
        dest.writeInt(thumbResizeWidth);
        dest.writeInt(thumbResizeHeight);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
