/*
 * ListView with pull-to-zoom. When the list is at its very top and the finger drags down, onTouch
 * grows a zoom view in height and width and a background view in height only, in proportion to the
 * drag. On release or cancel, restoreZoom animates both back to their stored sizes. setZoomView
 * and setStretchView must both be called first, since the effect is skipped while either view is
 * null. The zooming flag links a drag's starting point to its release. Every branch still hands
 * the event to ListView's own touch handling, so normal scrolling keeps working.
 */
package com.welvavan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.welvavan.Navigator;
import com.welvavan.logger.Logger;
import com.nineoldandroids.animation.ValueAnimator;

public class ZoomListView extends ListView implements View.OnTouchListener {

    /* 缩放View的原始高度 */
    private int zoomViewHeight;
    /**
     * Rest width that restoreZoom animates the zoom view back to.
     */
    private int zoomViewWidth;

    // 背景View的原始高度
    private int stretchViewHeight;
    private int stretchViewWidth;

    /* 动画时长 */
    private int duration = 250;

    /* 缩放因子 */
    private float heightFactor = 0.6f;
    /**
     * Pixels of width added per pixel of pull, against 0.6 pixels of height.
     */
    private float widthFactor = 20F;
    /**
     * Y where the current zoom drag was anchored.
     */
    private float downY;

    /**
     * True from the first accepted downward move until up or cancel.
     */
    private boolean zooming;

    // 默认是允许下拉放大的,如果不允许,可以调用方法设置.
    private boolean zoomEnabled = true;

    // 缩放放大和还原的View
    private View zoomView;
    // 宽度不变、高度随下拉变化的背景View
    private View backgroundView;

    public void setDuration2(int milliSecond) {
        duration = milliSecond;
    }

    public ZoomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ZoomListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ZoomListView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Registers itself as its own touch listener so onTouch sees each event and then calls
        // ListView's handling itself.
        setOnTouchListener(this);
    }

    /**
     * 设置背景View,下拉时只改变其高度,宽度保持为指定值.
     *
     * @param stretchView 宽度不变、高度随下拉变化的View
     * @param height      原始高度
     * @param width       固定宽度
     */
    public void setStretchView(View stretchView, int height, int width) {
        this.backgroundView = stretchView;
        this.stretchViewHeight = height;
        this.stretchViewWidth = width;
    }

    public void setWidthFactor(float factor) {
        widthFactor = factor;
    }

    public void setHeightFactor(float factor) {
        heightFactor = factor;
    }

    /**
     * 设置是否允许可以下拉放大list效果
     */
    public void setZoomEnabled(boolean zoomEnabled) {
        this.zoomEnabled = zoomEnabled;
    }

    /**
     * 调用本方法设置放大/缩小View
     *
     * @param zoomView   缩放放大的View
     * @param viewHeight 原始高度,为0时使用默认高度
     * @param viewWidth  原始宽度
     */
    public void setZoomView(View zoomView, int viewHeight, int viewWidth) {
        this.zoomView = zoomView;
        if (0 == viewHeight) {
            // A height of 0 falls back to 450dp converted to pixels, and the fallback is logged as
            // an error.
            this.zoomViewHeight = Navigator.dipToPx(getContext(), 450);
            Logger.error("ZoomListView.setZoomView ", "zoom view  height  is  0");
        } else {
            this.zoomViewHeight = viewHeight;
        }
        this.zoomViewWidth = viewWidth;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The first visible child is used to tell whether the list sits at its top; an empty list
        // skips zooming.
        View firstChild = getChildAt(0);

        // 未启用或者未设置需要放大的View 
        if (!zoomEnabled || null == zoomView || null == backgroundView || null == firstChild) {
            return super.onTouchEvent(event);
        }

        // 获取背景View的布局参数
        ViewGroup.LayoutParams backgroundParams = backgroundView.getLayoutParams();
        // 获取需要放大的View的布局参数
        ViewGroup.LayoutParams zoomParams = zoomView.getLayoutParams();


        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                if (!zooming) {
                    // Until zooming starts, every move re-anchors downY, so the first accepted
                    // move has distance 0 and the zoom grows from there, not from the down event.
                    downY = event.getY();
                }

                /* 向上滑动时不处理 */
                if (event.getY() - downY < 0) {
                    // Once zooming, moving above downY returns here and leaves both views at their
                    // last sizes until release.
                    return super.onTouchEvent(event);
                }
                /* 第一个位置时才允许放大 */
                if (firstChild.getTop() < 0 || getFirstVisiblePosition() != 0) {
                    return super.onTouchEvent(event);
                }

                // Reaching this line needs a downward drag with item 0 showing and its top not
                // scrolled off.
                zooming = true;
                float pullDistance = event.getY() - downY;
                // Example: a 50px pull with factor 0.6 gives scaled 30. The zoom view gains 30 in
                // height and 1000 in width at factor 20, and the background gains 30 in height.
                int scaled = (int) (pullDistance * heightFactor);

                zoomParams.height = zoomViewHeight + scaled;
                zoomParams.width = (int) (zoomViewWidth + pullDistance * widthFactor);
                zoomView.setLayoutParams(zoomParams);

                // 只改变高度,不改变宽度 
                backgroundParams.width = stretchViewWidth;
                // The background width is pinned to the value from setStretchView on every move.
                backgroundParams.height = stretchViewHeight + scaled;
                backgroundView.setLayoutParams(backgroundParams);
                return super.onTouchEvent(event);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (zooming) {
                    zooming = false;
                    // Only a drag that actually zoomed is animated back, so taps and plain scrolls
                    // do nothing here.
                    restoreZoom();
                }
                return super.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    private void restoreZoom() {
        ViewGroup.LayoutParams zoomParams = zoomView.getLayoutParams();
        ViewGroup.LayoutParams backgroundParams = backgroundView.getLayoutParams();
        // The sizes at release are the animation's start, and the stored rest sizes are its end.
        final int leftViewHeight = zoomParams.height;
        final int leftViewWidth = zoomParams.width;
        final int leftViewHeightChange = zoomViewHeight;
        final int leftViewWidthChange = zoomViewWidth;
        final int rightViewHeight = backgroundParams.height;
        final int rightViewHeightChange = stretchViewHeight;
        // Runs for duration ms, 250 by default, changed through setDuration2.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1.0f).setDuration(duration);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();

                // Linear blend where value 0 is the release size and 1 the rest size. Example:
                // height 530 to 500 gives 515 at 0.5.
                zoomParams.width = (int) (leftViewWidth - (value * (leftViewWidth - leftViewWidthChange)));
                zoomParams.height = (int) (leftViewHeight - (value * (leftViewHeight - leftViewHeightChange)));
                zoomView.setLayoutParams(zoomParams);
                // The width is set again each frame so the background keeps its fixed width
                // throughout.
                backgroundParams.width = stretchViewWidth;
                backgroundParams.height = (int) (rightViewHeight - (value * (rightViewHeight - rightViewHeightChange)));
                backgroundView.setLayoutParams(backgroundParams);
            }
        });
        valueAnimator.start();
    }
}
