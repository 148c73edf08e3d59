package com.welvavan.widget.menudrawer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A menu that slides over the activity's content from one side. The drawer wraps the activity's
 * content (see {@link #getContentContainer()}); the menu is opened and closed in code, or with a
 * drag from the screen edge (bezel touch mode) or anywhere (full-screen touch mode). While it is
 * open the content is dimmed and a tap on it closes the menu.
 */
public class MenuDrawer extends FrameLayout {

    public static final int STATE_CLOSED = 0;
    public static final int STATE_CLOSING = 1;
    public static final int STATE_DRAGGING = 2;
    public static final int STATE_OPENING = 4;
    public static final int STATE_OPEN = 8;

    public static final int TOUCH_MODE_NONE = 0;
    public static final int TOUCH_MODE_BEZEL = 1;
    public static final int TOUCH_MODE_FULLSCREEN = 2;

    private static final int ANIMATION_DURATION = 250;
    private static final int MAX_DIM_ALPHA = 0x99;

    /**
     * How the menu is laid out against the content; the menu slides over it.
     */
    public enum Type {
        OVERLAY
    }

    private final Position position;
    private final FrameLayout contentContainer;
    private final View dimView;
    private final FrameLayout menuContainer;
    private final int touchSlop;
    private final int bezelSize;
    private final int shadowSize;
    private final GradientDrawable shadow;
    private int menuSize;
    private float offset;
    private int drawerState = STATE_CLOSED;
    private int touchMode = TOUCH_MODE_BEZEL;
    private boolean dropShadowEnabled = true;
    private ValueAnimator animator;
    private float downX;
    private float lastX;
    private boolean dragging;
    private boolean touchStarted;

    public MenuDrawer(Context context, Position position) {
        super(context);
        this.position = position;
        float density = getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        bezelSize = (int) (24 * density);
        shadowSize = (int) (6 * density);
        menuSize = (int) (240 * density);
        shadow = new GradientDrawable(position == Position.RIGHT ? GradientDrawable.Orientation.RIGHT_LEFT
                : GradientDrawable.Orientation.LEFT_RIGHT, new int[]{0x66000000, Color.TRANSPARENT});
        contentContainer = new FrameLayout(context);
        contentContainer.setId(View.generateViewId());
        addView(contentContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dimView = new View(context);
        dimView.setBackgroundColor(Color.BLACK);
        dimView.setAlpha(0f);
        dimView.setVisibility(GONE);
        addView(dimView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        menuContainer = new FrameLayout(context);
        menuContainer.setClickable(true);
        addView(menuContainer, new LayoutParams(menuSize, LayoutParams.MATCH_PARENT, menuGravity()));
        setWillNotDraw(false);
        applyOffset(0);
    }

    /**
     * Puts a drawer around the activity's content.
     */
    public static MenuDrawer attach(Activity activity, Type type, Position position) {
        MenuDrawer drawer = new MenuDrawer(activity, position);
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        while (content.getChildCount() > 0) {
            View child = content.getChildAt(0);
            content.removeViewAt(0);
            drawer.contentContainer.addView(child, child.getLayoutParams());
        }
        content.addView(drawer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return drawer;
    }

    private int menuGravity() {
        return position == Position.RIGHT ? Gravity.END : Gravity.START;
    }

    public ViewGroup getContentContainer() {
        return contentContainer;
    }

    public void setMenuView(int layoutResId) {
        menuContainer.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutResId, menuContainer, true);
    }

    public void setMenuSize(int size) {
        menuSize = size;
        menuContainer.setLayoutParams(new LayoutParams(size, LayoutParams.MATCH_PARENT, menuGravity()));
        applyOffset(drawerState == STATE_OPEN ? size : 0);
    }

    public void setDropShadowEnabled(boolean enabled) {
        dropShadowEnabled = enabled;
        invalidate();
    }

    /**
     * {@link #TOUCH_MODE_NONE}, {@link #TOUCH_MODE_BEZEL} or {@link #TOUCH_MODE_FULLSCREEN}.
     */
    public void setTouchMode(int mode) {
        touchMode = mode;
    }

    public int getDrawerState() {
        return drawerState;
    }

    public void toggleMenu() {
        if (drawerState == STATE_OPEN || drawerState == STATE_OPENING) {
            closeMenu();
        } else {
            openMenu();
        }
    }

    public void openMenu() {
        animateTo(menuSize, STATE_OPENING, STATE_OPEN);
    }

    public void closeMenu() {
        animateTo(0, STATE_CLOSING, STATE_CLOSED);
    }

    private void animateTo(float target, int runningState, final int endState) {
        if (animator != null) {
            animator.cancel();
        }
        drawerState = runningState;
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyOffset((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!canceled) {
                    drawerState = endState;
                    animator = null;
                }
            }
        });
        animator.start();
    }

    /**
     * How far the menu is out, 0 (closed) to the menu size (open).
     */
    private void applyOffset(float value) {
        offset = Math.max(0, Math.min(value, menuSize));
        float hidden = menuSize - offset;
        menuContainer.setTranslationX(position == Position.RIGHT ? hidden : -hidden);
        float fraction = menuSize == 0 ? 0 : offset / menuSize;
        dimView.setAlpha(fraction * MAX_DIM_ALPHA / 255f);
        dimView.setVisibility(offset > 0 ? VISIBLE : GONE);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dropShadowEnabled && offset > 0) {
            int edge = (int) (position == Position.RIGHT ? getWidth() - offset : offset);
            if (position == Position.RIGHT) {
                shadow.setBounds(edge - shadowSize, 0, edge, getHeight());
            } else {
                shadow.setBounds(edge, 0, edge + shadowSize, getHeight());
            }
            shadow.draw(canvas);
        }
    }

    private boolean onMenu(float x) {
        return position == Position.RIGHT ? x >= getWidth() - offset : x <= offset;
    }

    private boolean onBezel(float x) {
        return position == Position.RIGHT ? x >= getWidth() - bezelSize : x <= bezelSize;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                dragging = false;
                boolean open = drawerState == STATE_OPEN;
                touchStarted = open || touchMode == TOUCH_MODE_FULLSCREEN
                        || (touchMode == TOUCH_MODE_BEZEL && onBezel(ev.getX()));
                // A tap on the dimmed content closes the menu.
                return open && !onMenu(ev.getX());
            case MotionEvent.ACTION_MOVE:
                if (touchStarted && touchMode != TOUCH_MODE_NONE && Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    drawerState = STATE_DRAGGING;
                    lastX = ev.getX();
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return touchStarted;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    if (touchStarted && touchMode != TOUCH_MODE_NONE && Math.abs(event.getX() - downX) > touchSlop) {
                        dragging = true;
                        drawerState = STATE_DRAGGING;
                        lastX = event.getX();
                    }
                    return true;
                }
                float dx = event.getX() - lastX;
                lastX = event.getX();
                applyOffset(offset + (position == Position.RIGHT ? -dx : dx));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    if (offset > menuSize / 2f) {
                        openMenu();
                    } else {
                        closeMenu();
                    }
                } else if (drawerState == STATE_OPEN && !onMenu(event.getX())) {
                    closeMenu();
                }
                dragging = false;
                touchStarted = false;
                return true;
            default:
                return true;
        }
    }
}
