package com.welvavan.ui.util;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.view.animation.AnimationSet;
import android.widget.AbsListView;

/**
 * Plays an entry animation on the rows of a list: each row fades in and slides up, one after the
 * other.
 */
public class ListAnimator {

    /**
     * @param duration length of one row's animation in milliseconds
     * @param delay    wait before the first row starts, in milliseconds
     */
    public void animate(AbsListView listView, long duration, long delay) {
        AnimationSet set = new AnimationSet(true);
        Animation alpha = new AlphaAnimation(0f, 1f);
        Animation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        set.addAnimation(alpha);
        set.addAnimation(slide);
        set.setDuration(duration);
        set.setStartOffset(delay);
        LayoutAnimationController controller = new LayoutAnimationController(set, 0.2f);
        listView.setLayoutAnimation(controller);
        listView.scheduleLayoutAnimation();
    }
}
