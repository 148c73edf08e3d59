package com.welvavan.ui.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Fades a view in or out. A fade-out leaves the view INVISIBLE when it ends, a fade-in makes it
 * VISIBLE first.
 */
public class FadeAnimationHelper {

    public void fadeIn(View view, long duration, long delay) {
        Animation running = view.getAnimation();
        if (running != null) {
            running.setAnimationListener(null);
        }
        view.clearAnimation();
        view.setVisibility(View.VISIBLE);
        view.startAnimation(create(0f, 1f, duration, delay));
    }

    public void fadeOut(final View view, long duration, long delay) {
        view.clearAnimation();
        Animation animation = create(1f, 0f, duration, delay);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animation);
    }

    private static Animation create(float from, float to, long duration, long delay) {
        AlphaAnimation animation = new AlphaAnimation(from, to);
        animation.setDuration(duration);
        animation.setStartOffset(delay);
        return animation;
    }
}
