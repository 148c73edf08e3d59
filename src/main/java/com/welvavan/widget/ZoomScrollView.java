/*
 * ScrollView with pull-to-zoom on one header view. When the content is scrolled to the top and the
 * finger drags down, the header's height grows by the drag distance times heightFactor. On release
 * or cancel, restoreZoom animates it back to the height given to setZoomView. It also passes every
 * scroll position change to an optional ScrollListener. Without setZoomView, or after
 * setZoomEnabled(false), touches go straight to ScrollView's own handling.
 */
package com.welvavan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.nineoldandroids.animation.ValueAnimator;

public class ZoomScrollView extends ScrollView implements View.OnTouchListener {

    /* 动画时长 */
    private int duration = 250;
    /* 缩放参数 */
    private float heightFactor = 0.4f;

    /* 缩放View的原始高度 */
    private int zoomViewHeight;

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

    public void setDuration3(int milliSecond) {
        duration = milliSecond;
    }

    private ScrollListener scrollListener;
    // 滚动监听listener  
    public interface ScrollListener {
        public void scrolled(View v, int x, int y, int oldx, int oldy);
    }

    public void setScrollListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    public ZoomScrollView(Context context) {
        super(context);
        init();
    }

    public ZoomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ZoomScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Registers itself as its own touch listener so onTouch runs before ScrollView's handling,
        // which it then calls itself.
        setOnTouchListener(this);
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
     * @param viewHeight 原始高度
     */
    public void setZoomView(View zoomView, int viewHeight) {
        this.zoomView = zoomView;
        // viewHeight is the rest height that restoreZoom returns to; it is not read from the view.
        this.zoomViewHeight = viewHeight;
    }


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The ScrollView updates first, then the listener gets the new and old offsets.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.scrolled(this, l, t, oldl, oldt);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 未启用或者未设置需要放大的View 
        if (!zoomEnabled || null == zoomView) {
            return super.onTouchEvent(event);
        }

        // 获取需要放大的View的布局参数
        ViewGroup.LayoutParams l = zoomView.getLayoutParams();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                if (!zooming) {
                    // 获取滑动到顶部的距离，当该距离不为零时，不予放大。  
                    if (getScrollY() != 0) {
                        // The top-of-scroll check applies only before a zoom starts; moves during
                        // a zoom skip it.
                        return super.onTouchEvent(event);
                    }

                    // Re-anchored on every move until zooming starts, so the zoom grows from the
                    // first accepted move.
                    downY = event.getY();
                }

                /* 向上滑动时不处理 */
                if (event.getY() - downY < 0) {
                    return super.onTouchEvent(event);
                }

                zooming = true;
                // Example: a 100px pull with factor 0.4 adds 40 to the rest height.
                int scaled = (int) ((event.getY() - downY) * heightFactor);

                l.height = zoomViewHeight + scaled;
                zoomView.setLayoutParams(l);
                return super.onTouchEvent(event);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (zooming) {
                    zooming = false;
                    // Only a drag that actually zoomed is animated back.
                    restoreZoom();
                }
                return super.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    private void restoreZoom() {
        ViewGroup.LayoutParams l = zoomView.getLayoutParams();

        final int leftViewHeight = l.height;
        final int leftViewHeightChange = zoomViewHeight;

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1.0f).setDuration(duration);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();

                // Linear blend from the release height to the rest height. Example: 540 to 500
                // gives 520 at value 0.5.
                l.height = (int) (leftViewHeight - (value * (leftViewHeight - leftViewHeightChange)));
                zoomView.setLayoutParams(l);
            }
        });
        valueAnimator.start();
    }
}
