package com.welvavan.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.welvavan.cache.CacheImage;

/**
 * An ImageView that shows a picture from a URL, through the memory and disk caches of
 * CacheImage, with a placeholder while it loads.
 */
public class NetImageView extends ImageView {

    /**
     * Told of a load's start, progress (percent) and end.
     */
    public interface OnImageLoadProgress {
        void onStart();

        void onProgress(int progress);

        void onFinished(Bitmap bitmap);
    }

    /**
     * The URL this view waits for; empty once served.
     */
    private String extendTag = "";
    private int defaultRes;
    private OnImageLoadProgress onImageLoadProgress;

    public NetImageView(Context context) {
        super(context);
    }

    public NetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public String getExtendTag() {
        return extendTag;
    }

    public void setExtendTag(String extendTag) {
        this.extendTag = extendTag == null ? "" : extendTag;
    }

    public OnImageLoadProgress getOnImageLoadProgress() {
        return onImageLoadProgress;
    }

    public void setOnImageLoadProgress(OnImageLoadProgress listener) {
        onImageLoadProgress = listener;
    }

    /**
     * Placeholder shown at once and while a load runs.
     */
    public void setDefaultRes(int resId) {
        defaultRes = resId;
        if (resId != 0) {
            setImageResource(resId);
        }
    }

    public void setDefaultImage(int resId) {
        setDefaultRes(resId);
    }

    public void setPlaceholder(int resId) {
        setDefaultRes(resId);
    }

    public void loadImage(String url) {
        if (url == null || url.length() == 0) {
            return;
        }
        CacheImage.shareInstance().loadImage(this, defaultRes, url, 0);
    }

    public void setImageUrl(String url) {
        loadImage(url);
    }

    public void showImage(String url) {
        loadImage(url);
    }

    public void loadCateImage(String url) {
        loadImage(url);
    }

    public void loadCategoryIcon(String url) {
        loadImage(url);
    }

    /**
     * Loads the server's 160x160 copy of the picture ("a/b" becomes "a/b_160x160.jpeg").
     */
    public void load160X160Image(String url) {
        if (url == null || url.length() == 0) {
            return;
        }
        loadImage(String.format("%s_160x160.jpeg", url));
    }
}
