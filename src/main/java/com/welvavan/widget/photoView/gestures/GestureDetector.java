package com.welvavan.widget.photoView.gestures;

import android.view.MotionEvent;

public interface GestureDetector
{

    boolean onTouchEvent(MotionEvent e);
    
    boolean isScaling();

    void setOnGestureListener(OnGestureListener listener);

}
