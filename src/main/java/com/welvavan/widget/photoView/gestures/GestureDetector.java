package com.welvavan.widget.photoView.gestures;

import android.view.MotionEvent;

/**
 * 手势探测器接口
 */
public interface GestureDetector {

    /**
     * 是否拖动
     */
    public boolean isDragging();

    /**
     * 是否缩放
     */
    public boolean isScaling();

    /**
     * 使用回调接口
     */
    public void setGestureListener(OnGestureListener listener);

    /**
     * 触摸事件
     */
    public boolean onTouchEvent(MotionEvent ev);

}
