/*
 * Shows one floating game-list overlay over the current activity, moves it by touch and removes
 * it. show() records the activity, and TokenWaitHandler polls every 100 ms until the decor view
 * has a window token. showWindow then builds a GameMinimizeGestureLayout from the Builder settings
 * and attaches the touch listener. The Builder doubles as mutable state, because the position
 * setters write xOffset and yOffset back into it. The attached flag and the activity field
 * together decide what show() skips and what dismiss() must undo, and one animator field tracks
 * the release animation so that a new touch can cancel it.
 */
package com.welvavan.ui.game.h5.popup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;

import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.NavigationBarUtils;

/**
 * 浮层管理类，可将一个悬浮于窗口之上的View加入当前的窗口或者将其移除
 */
public class FloatWindowManager extends FloatWindowBase {
    private final FloatWindow.Builder builder;
    private GameMinimizeGestureLayout layout;
    /**
     * The release animation in progress, or null once startAnimator's end listener clears it.
     * cancelAnimator stops it on every touch event.
     */
    private ValueAnimator animator;
    /**
     * Bound to the looper of the thread that creates the manager, and the token polling runs
     * there.
     */
    private final TokenWaitHandler tokenHandler = new TokenWaitHandler();
    private float touchX;
    private float touchY;
    private int touchSlop;
    /**
     * Set only on ACTION_UP and returned from the touch listener, so it decides whether the
     * listener consumes events.
     */
    private boolean moved = false;
    private final LifecycleCallbacks lifecycleCallbacks = new LifecycleCallbacks(this);
    /**
     * True from the moment showWindow starts building the layout until dismiss(). It prevents a
     * second layout for the same show.
     */
    private boolean attached = false;
    /**
     * The activity the overlay belongs to. It is null when nothing is shown or pending, which lets
     * show() run again for the same activity.
     */
    private Activity activity;

    private FloatWindowManager(FloatWindow.Builder builder) {
        this.builder = builder;
    }

    private static FloatWindowManager instance;
    /**
     * The builder argument is used only when the instance is first created.
     */
    public static FloatWindowManager getInstance(FloatWindow.Builder param) {
        if (instance == null){
            instance = new FloatWindowManager(param);
        }
        return instance;
    }

    /**
     * Tests equality against the stored activity, and returns false when none is stored.
     */
    private boolean isActivityCurrent(Activity activity) {
        return activity.equals(this.activity);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupTouchListener() {
        // Move type 1 leaves the overlay without a listener, so touches never reposition it.
        if (builder.moveType != 1) {
            layout.setOnTouchListener(new View.OnTouchListener() {
                float startY;
                float startX;

                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // The raw screen y minus the status bar height gives the finger position in
                    // window y terms. Subtracting layout.touchStartY, the finger's offset inside
                    // the view at ACTION_DOWN, keeps the same point of the view under the finger.
                    int statusBarHeight = DisplayUtils.getStatusBarHeight(view.getContext());
                    startY = motionEvent.getRawY() - statusBarHeight;
                    // Any touch event stops a running snap, so the overlay follows the finger
                    // instead of the animation.
                    cancelAnimator();
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // Move type 0 stays still, and skipping the call also avoids setPosY's
                            // exception for that type.
                            if (builder.moveType != 0) {
                                setPosY((int) (startY - layout.touchStartY));
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            touchX = motionEvent.getX();
                            touchY = motionEvent.getY();
                            // The vertical distance from the down point decides the moved flag,
                            // and a drag within the system touch slop counts as a tap.
                            if (Math.abs(touchY - layout.touchStartY) > touchSlop) {
                                moved = true;
                            } else {
                                moved = false;
                            }
                            switch (builder.moveType) {
                                case 3:
                                    //横向滑动
                                    int x = layout.getPosX();
                                    // Twice x plus the width is the view's centre doubled, so
                                    // comparing it with the screen width tells which half the view
                                    // sits in. With x 600 and width 200 on a 1080 px screen the
                                    // value is 1400, so the view snaps right to 1080 - 200 -
                                    // slideMarginX. With x 100 the value is 400, so it snaps to
                                    // slideMinX.
                                    int viewMidX = x * 2 + view.getWidth();
                                    int screenWidth = DisplayUtils.getScreenWidth(activity);
                                    int targetX = viewMidX > screenWidth
                                        ? screenWidth - view.getWidth() - builder.slideMarginX
                                        : builder.slideMinX;
                                    // Each animated value moves the window and also stores the new
                                    // x in builder.xOffset through setPosX.
                                    animator = ObjectAnimator.ofInt(x, targetX);
                                    animator.addUpdateListener(
                                        new ValueAnimator.AnimatorUpdateListener() {
                                            @Override
                                            public void onAnimationUpdate(
                                                ValueAnimator animation) {
                                                int value = (int) animation.getAnimatedValue();
                                                layout.updatePosX(value);
                                                setPosX(value);
                                            }
                                        });
                                    startAnimator();

                                    //竖向滑动
                                    int y = layout.getPosY();
                                    int navigationBarHeight =
                                        NavigationBarUtils.getNavigationBarHeight(activity);

                                    int targetY;
                                    // The window's bottom edge in screen terms, including the
                                    // status and navigation bars. With status 60, y 1600, height
                                    // 300, nav 120 and screen 2000 the sum is 2080, which exceeds
                                    // 2000, so targetY = 2000 - 300 - 60 - 120 = 1520. Otherwise
                                    // the target is the top, 0.
                                    int viewMidY = DisplayUtils.getStatusBarHeight(activity)
                                        + y
                                        + view.getHeight()
                                        + navigationBarHeight;
                                    int screenHeight = DisplayUtils.getScreenHeight(activity);
                                    if (viewMidY > screenHeight) {
                                        targetY = screenHeight - view.getHeight() - DisplayUtils
                                            .getStatusBarHeight(activity)
                                            - navigationBarHeight;
                                    } else {
                                        targetY = 0;
                                    }
                                    // A vertical animation runs only when the overlay sticks out
                                    // below or above the screen. Otherwise y stays where the
                                    // finger left it and only the horizontal snap runs.
                                    if (viewMidY > DisplayUtils.getScreenHeight(activity)
                                        || y < 0) {
                                        // The horizontal animator keeps running but is no longer
                                        // held in the animator field, so cancelling the vertical
                                        // animator also cancels it through this listener.
                                        final ValueAnimator snapX = animator;
                                        animator = ObjectAnimator.ofInt(y, targetY);
                                        animator.addListener(new AnimatorListenerAdapter() {
                                            @Override
                                            public void onAnimationCancel(Animator animation) {
                                                snapX.cancel();
                                            }
                                        });
                                        animator.addUpdateListener(
                                            new ValueAnimator.AnimatorUpdateListener() {
                                                @Override
                                                public void onAnimationUpdate(
                                                    ValueAnimator animation) {
                                                    int value = (int) animation.getAnimatedValue();
                                                    layout.updatePosY(value);
                                                    setPosY(value);
                                                }
                                            });
                                        startAnimator();
                                    }
                                    break;
                                case 4:
                                    //回滚效果
                                    int currentX = layout.getPosX();
                                    // Both coordinates share one animator through named holders,
                                    // so the overlay returns to builder.xOffset and
                                    // builder.yOffset in a single motion.
                                    PropertyValuesHolder pvhX =
                                        PropertyValuesHolder.ofInt("x", currentX, builder.xOffset);
                                    int currentY = layout.getPosY();
                                    PropertyValuesHolder pvhY =
                                        PropertyValuesHolder.ofInt("y", currentY, builder.yOffset);
                                    animator = ObjectAnimator.ofPropertyValuesHolder(pvhX, pvhY);
                                    animator.addUpdateListener(
                                        new ValueAnimator.AnimatorUpdateListener() {
                                            @Override
                                            public void onAnimationUpdate(ValueAnimator animation) {
                                                int valueX = (int) animation.getAnimatedValue("x");
                                                int valueY = (int) animation.getAnimatedValue("y");
                                                layout.updatePosition(valueX, valueY);
                                            }
                                        });
                                    startAnimator();
                                    break;
                                default:
                                    break;
                            }
                            break;
                        default:
                            break;
                    }
                    // Only ACTION_UP updates moved, so every other action returns the value left
                    // by the last release.
                    return moved;
                }
            });
        }
    }

    /**
     * A null filter allows every activity. Otherwise the first class the activity is an instance
     * of returns filterInclusive, and no match returns its opposite. For example, inclusive with
     * class A allows an A and blocks a B.
     */
    private boolean isAllowedActivity(Activity activity) {
        if (builder.activityFilter == null) {
            return true;
        }
        for (Class clazz : builder.activityFilter) {
            if (clazz.isInstance(activity)) {
                return builder.filterInclusive;
            }
        }
        return !builder.filterInclusive;
    }

    /**
     * Runs from TokenWaitHandler once the decor window token exists. The token lets the layout be
     * added as a window attached to the activity.
     */
    private void showWindow(Activity activity, IBinder windowToken) {
        try{
            if (attached) {
                return;
            }
            attached = true;
            layout = new GameMinimizeGestureLayout(this, activity, windowToken);
            layout.setSize(builder.width, builder.height);
            layout.setGravityAndPosition(builder.gravity, builder.xOffset, builder.yOffset);
            layout.setDimAmount(builder.dimAmount);
            layout.setAlpha(builder.alpha);
            // Content must be set before init(), which adds contentView to the layout and the
            // layout to the window manager. The touch listener comes last because it needs the new
            // layout.
            layout.setContentView(builder.customView);
            layout.init();
            setupTouchListener();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Every release animation gets a decelerate interpolator and builder.durationMs. When it ends,
     * it strips its own listeners and clears the field only if no newer animator replaced it, so a
     * finished horizontal snap does not clear a vertical one that is still running.
     */
    private void startAnimator() {
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ValueAnimator ended = (ValueAnimator) animation;
                ended.removeAllUpdateListeners();
                ended.removeAllListeners();
                if (animator == ended) {
                    animator = null;
                }
            }
        });
        animator.setDuration(builder.durationMs).start();
    }

    private void cancelAnimator() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    private void checkMovable() {
        if (builder.moveType == 0) {
            throw new IllegalArgumentException("FloatWindow of this tag is not allowed to move!");
        }
    }

    @Override
    public void show(Activity activity) {
        if (!isAllowedActivity(activity)) {
            return;
        }
        // A repeated show for the activity that already holds the overlay does nothing.
        if (isActivityCurrent(activity)) {
            return;
        }

        // Tears down any overlay or pending token poll left from the previous activity before
        // switching.
        dismiss();
        this.activity = activity;
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        // The decor view may have no window token yet when show() runs, so the first check is
        // delayed and the handler retries until a token exists.
        tokenHandler.sendMessageDelayed(tokenHandler.obtainMessage(), 100);
        // Registered on the application, so it receives callbacks for every activity until
        // dismiss() unregisters it.
        this.activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * Removes the view synchronously but leaves attached and activity as they are, unlike
     * dismiss().
     */
    public void removeWindow() {
        if (layout != null){
            layout.removeFromWindowImmediately();
        }
    }

    @Override
    public void dismiss() {
        try {
            // Not yet attached means show() may still be waiting for a token, so the poll is
            // cancelled and the activity dropped so that nothing is created later.
            if (!attached) {
                tokenHandler.removeCallbacksAndMessages(null);
                if (activity != null) {
                    activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
                    activity = null;
                }
                return;
            }
            // Clearing attached first lets a later showWindow build a fresh layout.
            attached = false;
            activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            tokenHandler.removeCallbacksAndMessages(null);
            dismissLayout();
            activity = null;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    void dismissLayout() {
        if (layout != null) {
            layout.dismiss();
        }
    }

    /**
     * Valid only after showWindow has created the layout, as with every position getter and setter
     * here.
     */
    @Override
    public int getPosX() {
        return layout.getPosX();
    }

    @Override
    public int getPosY() {
        return layout.getPosY();
    }

    /**
     * Also writes builder.xOffset, so the Builder holds the last position. Move type 0 throws
     * before anything changes.
     */
    @Override
    public void setPosX(int x) {
        checkMovable();
        builder.xOffset = x;
        layout.updatePosX(x);
    }

    @Override
    public void setPosXRatio(int orientation, float ratio) {
        checkMovable();
        int w;
        // VALUE_ZERO scales the activity's screen width and other orientations scale its height.
        // The result is truncated.
        if (orientation == PopupConstants.VALUE_ZERO) {
            w = DisplayUtils.getScreenWidth(activity);
        } else {
            w = DisplayUtils.getScreenHeight(activity);
        }
        builder.xOffset = (int) (w * ratio);
        layout.updatePosX(builder.xOffset);
    }

    @Override
    public void setPosY(int y) {
        checkMovable();
        builder.yOffset = y;
        layout.updatePosY(y);
    }

    @Override
    public void setPosYRatio(int orientation, float ratio) {
        checkMovable();
        int w;
        if (orientation == PopupConstants.VALUE_ZERO) {
            w = DisplayUtils.getScreenWidth(activity);
        } else {
            w = DisplayUtils.getScreenHeight(activity);
        }
        builder.yOffset = (int) (w * ratio);
        layout.updatePosY(builder.yOffset);
    }

    private class TokenWaitHandler extends Handler {
        @Override public void handleMessage(@NonNull Message msg) {
            // Reads the stored activity, which is why dismiss() removes pending messages before
            // clearing it.
            IBinder windowToken = activity.getWindow().getDecorView().getWindowToken();
            if (windowToken == null) {
                // Without a token it checks again in 100 ms. The loop ends only when a token
                // appears or dismiss() removes the message.
                tokenHandler.sendMessageDelayed(tokenHandler.obtainMessage(), 100);
            } else {
                showWindow(activity, windowToken);
            }
        }
    }

}
