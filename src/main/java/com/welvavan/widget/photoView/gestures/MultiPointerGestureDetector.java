/*
 * Makes the single-pointer detector follow one active pointer through multi-touch gestures. Before
 * delegating to the parent, it updates the active pointer id from the masked action. The first
 * finger is taken on ACTION_DOWN, the id is cleared on ACTION_UP or ACTION_CANCEL, and it switches
 * to another finger when the active one lifts. It then resolves that id to an index, which
 * getActiveX and getActiveY use.
 */
package com.welvavan.widget.photoView.gestures;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;

import com.welvavan.widget.photoView.MotionEventUtils;

@TargetApi(Build.VERSION_CODES.ECLAIR)
public class MultiPointerGestureDetector extends CupcakeGestureDetector {

    private static final int INVALID_POINTER_ID = -1;

    private int activePointerId = INVALID_POINTER_ID;

    /**
     * Recomputed for every event, because pointer indices shift as fingers are added and removed.
     */
    private int activePointerIndex = 0;

    public MultiPointerGestureDetector(Context context) {
        super(context);
    }

    /**
     * 获取当前触摸点的x坐标
     */
    @Override
    float getActiveX(MotionEvent ev) {
        try {
            // If reading this index throws, the coordinates of the primary pointer are used
            // instead.
            return ev.getX(activePointerIndex);
        } catch (Exception e) {
            return ev.getX();
        }
    }

    /**
     * 获取当前y坐标
     */
    @Override
    float getActiveY(MotionEvent ev) {
        try {
            return ev.getY(activePointerIndex);
        } catch (Exception e) {
            return ev.getY();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // 获得触摸事件的类型
        final int action = ev.getAction();

        // 使用掩码标记
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = ev.getPointerId(0);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                activePointerId = INVALID_POINTER_ID;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // 有手指抬起
                final int pointerIndex = MotionEventUtils.getActionIndex(ev.getAction());
                final int pointerId = ev.getPointerId(pointerIndex);
                if (pointerId == activePointerId) {
                    // 活动点抬起。需要移动到另一点
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    activePointerId = ev.getPointerId(newPointerIndex);
                    // Rebasing the last point on the new pointer keeps the next drag delta from
                    // jumping by the distance between the fingers.
                    lastX = ev.getX(newPointerIndex);
                    lastY = ev.getY(newPointerIndex);
                }
                break;
        }

        // 根据当前活动点重新计算索引
        activePointerIndex = ev.findPointerIndex(activePointerId != INVALID_POINTER_ID ? activePointerId : 0);

        // 调用父类的方法
        return super.onTouchEvent(ev);
    }

}
