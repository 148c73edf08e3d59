/*
 * Picks a gesture detector by the running SDK level: CupcakeGestureDetector below ECLAIR,
 * MultiPointerGestureDetector below FROYO, and FroyoGestureDetector otherwise. It attaches the
 * listener before returning, so callers receive a ready detector.
 */
package com.welvavan.widget.photoView.gestures;

import android.content.Context;
import android.os.Build;

/**
 * 手势探测器的工厂类
 */
public final class GestureDetectorFactory {
    public static GestureDetector create(Context context, OnGestureListener listener) {
        GestureDetector detector;

        int version = Build.VERSION.SDK_INT;
        if (version < Build.VERSION_CODES.ECLAIR) {
            detector = new CupcakeGestureDetector(context);
        } else if (version < Build.VERSION_CODES.FROYO) {
            detector = new MultiPointerGestureDetector(context);
        } else {
            detector = new FroyoGestureDetector(context);
        }

        detector.setGestureListener(listener);

        return detector;
    }
}
