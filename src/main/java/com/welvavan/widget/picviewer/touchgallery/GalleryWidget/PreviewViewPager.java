package com.welvavan.widget.picviewer.touchgallery.GalleryWidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.welvavan.widget.photoView.PhotoView;

/**
 * The pager of the picture viewer. Its adapter keeps the current page's view and photo view
 * here; a zoomed photo keeps the drags it can still scroll.
 */
public class PreviewViewPager extends ViewPager {

    public PhotoView currentPhotoView;
    public View currentView;

    public PreviewViewPager(Context context) {
        super(context);
    }

    public PreviewViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Pointer index out of range after a pinch: the event is dropped.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
