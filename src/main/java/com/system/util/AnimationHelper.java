/*
 * Flies a group of image views toward a destination view on screen. A lazily created shared
 * instance holds the duration and rotation range. animateToView gives each source view inside an
 * optional viewport its own shrink, spin and move animation. Each view becomes visible when its
 * animation starts and is set to GONE when it ends, so it disappears on arrival.
 */
package com.system.util;

import android.graphics.Rect;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.welvavan.logger.Logger;

import java.util.ArrayList;

public final class AnimationHelper {

    private final static String TAG = AnimationHelper.class.getSimpleName();

    private static AnimationHelper instance;

    /**
     * Duration in milliseconds, shared by the scale, rotation and translation of every view.
     */
    private int animDuration = 1000;

    private float rotateFrom = 0.0f;

    /**
     * 720 degrees makes each view turn twice during the animation.
     */
    private float rotateTo = 720.0f;

    private AnimationHelper() {

    }

    public static AnimationHelper getInstance() {
        if (instance == null) {
            instance = new AnimationHelper();
        }
        return instance;
    }

    public void animateToView(final ArrayList<ImageView> srcViews, View dstView, Rect viewPort) {
        if (null == srcViews || dstView == null || srcViews.isEmpty()) {
            Logger.d(TAG, "invalid parameter while invoking doAnimation");
            return;
        }
        int[] srcLocation = new int[2];
        int[] dstLocation = new int[2];
        Rect testRect = new Rect();
        dstView.getLocationOnScreen(dstLocation);
        // The target point is half the destination's height above its top-left corner. Example: a
        // destination at (300, 200) with height 60 gives the target (300, 170).
        dstLocation[1] -= Math.abs(dstView.getHeight() / 2);

        for (final View v : srcViews) {
            v.getLocationOnScreen(srcLocation);

            // With a viewport, a view whose screen rectangle does not overlap it is skipped; with
            // no viewport, every view animates.
            if (viewPort != null) {
                testRect.set(srcLocation[0], srcLocation[1], srcLocation[0] + v.getWidth(),
                        srcLocation[1] + v.getHeight());
                if (!testRect.intersect(viewPort)) {
                    continue;
                }
            }

            // Passing false lets each child keep its own interpolator, so only the move eases in
            // and out.
            AnimationSet animSet = new AnimationSet(false);

            // Offsets are differences in screen coordinates: a view at (100, 800) moving to (300,
            // 170) travels 200 right and 630 up.
            Animation tran = new TranslateAnimation(0, dstLocation[0] - srcLocation[0],
                    0, dstLocation[1] - srcLocation[1]);
            tran.setDuration(animDuration);
            tran.setFillAfter(true);
            tran.setInterpolator(new AccelerateDecelerateInterpolator());

            // Both the scale and the rotation pivot on the view's centre.
            Animation rot = new RotateAnimation(rotateFrom, rotateTo, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rot.setDuration(animDuration);
            rot.setFillAfter(true);

            Animation sca = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            sca.setDuration(animDuration);
            sca.setFillAfter(true);

            animSet.addAnimation(sca);
            animSet.addAnimation(rot);
            animSet.addAnimation(tran);

            animSet.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation arg0) {
                    // Visibility changes are posted to the view's message queue rather than
                    // applied directly inside the callback.
                    v.post(new Runnable() {

                        @Override
                        public void run() {
                            v.setVisibility(View.VISIBLE);
                        }
                    });
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {

                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    v.post(new Runnable() {

                        @Override
                        public void run() {
                            v.setVisibility(View.GONE);
                        }
                    });
                }
            });
            v.startAnimation(animSet);
        }
    }
}
