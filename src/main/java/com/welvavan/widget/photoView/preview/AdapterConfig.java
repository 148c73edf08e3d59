package com.welvavan.widget.photoView.preview;

import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.List;

/**
 * What the preview's pages show and how: the pictures and their sizes, the progress bar, and
 * what a long press does.
 */
public class AdapterConfig {

    public final PhotoConfig photoConfig;
    public View.OnLongClickListener onLongClickListener;

    public AdapterConfig(PhotoConfig photoConfig) {
        this.photoConfig = photoConfig;
    }

    public static class PhotoConfig {
        /** The pictures shown, one a page. */
        public List<String> urlList;
        /** Negative: never show the progress bar; 0: at once; more: after that many ms. */
        public long delayShowProgressTime;
        public Drawable progressDrawable;
        public Integer progressColor;
        /** The size pictures are decoded to; 0 for the screen size. */
        public int mTargetWidth;
        public int mTargetHeight;
        /** The size thumbnails are decoded to; 0 to keep theirs. */
        public int mThumbWidth;
        public int mThumbHeight;
        /** Whether long pictures are shown from their top, filling the width. */
        public boolean mAdjustPictureSize = true;
    }
}
