package com.welvavan.widget.photoView.gestures;

import android.content.Context;

/**
 * The detector for Froyo and later: drags and flings of the active pointer plus pinch scaling.
 */
public class FroyoGestureDetector extends ScalingGestureDetector {

    public FroyoGestureDetector(Context context) {
        super(context);
    }
}
