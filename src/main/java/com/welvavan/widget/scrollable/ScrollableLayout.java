package com.welvavan.widget.scrollable;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * A header above a sticky view (the draggable view, a tab strip) above scrolling content. The
 * layout scrolls itself from 0 up to its max scroll: the top of the draggable view when sticky,
 * else its bottom. A drag scrolls the layout while the header is out, or while the content is at
 * its top; a fling past the max scroll is handed on to the content through the fling-over
 * listener. Children are measured as tall as the layout plus its max scroll, so content placed
 * below the draggable view fills the screen once the header is gone.
 */
public class ScrollableLayout extends FrameLayout {

    private static final long DEFAULT_IDLE_DURATION = 200L;

    private final Scroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private final Rect hitRect = new Rect();
    private VelocityTracker velocityTracker;

    private View draggableView;
    private boolean stickyEnabled;
    private int maxScrollY;

    private ScrollCheck scrollCheck;
    private OnScrollChangedListener flingOverListener;
    private OnScrollListener scrollListener;
    private ScrollHeaderCallback headerCallback;
    private ScrollDuration scrollDuration;

    private ValueAnimator idleAnimator;
    private float downX;
    private float downY;
    private float lastY;
    private boolean dragging;
    private boolean touchOnDraggable;

    public ScrollableLayout(Context context) {
        this(context, null);
    }

    public ScrollableLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        setVerticalScrollBarEnabled(false);
    }

    public void setDraggableView(View view) {
        draggableView = view;
        requestLayout();
    }

    public void setStickyEnabled(boolean enabled) {
        stickyEnabled = enabled;
        requestLayout();
    }

    public void setFriction(float friction) {
        scroller.setFriction(friction);
    }

    public void setScrollCheck(ScrollCheck check) {
        scrollCheck = check;
    }

    public void setCanScrollVerticallyDelegate(CanScrollListener listener) {
        setScrollCheck(listener);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        flingOverListener = listener;
    }

    public void setScrollPositionListener(final ScrollPositionListener listener) {
        setOnScrollChangedListener(listener == null ? null : new OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int y, long duration) {
                listener.onScrollPosition(y, duration);
            }
        });
    }

    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    public void setScrollChangeListener(final ScrollChangeListener listener) {
        setOnScrollListener(listener == null ? null : new OnScrollListener() {
            @Override
            public void onScroll(int currentY, int oldY, int maxY) {
                listener.onScrollChanged(currentY, oldY, maxY);
            }
        });
    }

    public void setScrollHeaderCallback(ScrollHeaderCallback callback) {
        headerCallback = callback;
    }

    public void setScrollDuration(ScrollDuration duration) {
        scrollDuration = duration;
    }

    public int getMaxScrollY() {
        return maxScrollY;
    }

    /**
     * An animation of the scroll from where it is to y; the caller starts it.
     */
    public ValueAnimator animateScroll(int y) {
        cancelMotion();
        ValueAnimator animator = ValueAnimator.ofInt(getScrollY(), y);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        return animator;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height + maxScrollY, MeasureSpec.EXACTLY));
        setMeasuredDimension(getMeasuredWidth(), height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int newMax;
        // The draggable view may sit inside a child (a header or column); its top is summed up to this layout.
        int offset = 0;
        View view = draggableView;
        while (view != null && view.getParent() != this) {
            offset += view.getTop();
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view != null) {
            offset += view.getTop();
            newMax = stickyEnabled ? offset : offset + draggableView.getHeight();
        } else if (getChildCount() > 0) {
            newMax = getChildAt(0).getMeasuredHeight();
        } else {
            newMax = 0;
        }
        if (newMax != maxScrollY) {
            maxScrollY = Math.max(0, newMax);
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
        }
        if (getScrollY() > maxScrollY) {
            scrollTo(0, maxScrollY);
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(0, Math.max(0, Math.min(y, maxScrollY)));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScroll(t, oldt, maxScrollY);
        }
    }

    @Override
    public boolean canScrollVertically(int direction) {
        if (direction < 0) {
            return getScrollY() > 0 || contentCanScroll(direction);
        }
        return getScrollY() < maxScrollY || contentCanScroll(direction);
    }

    private boolean contentCanScroll(int direction) {
        return scrollCheck != null && scrollCheck.canScrollVertically(direction);
    }

    private void cancelMotion() {
        if (!scroller.isFinished()) {
            scroller.forceFinished(true);
        }
        if (idleAnimator != null) {
            idleAnimator.cancel();
            idleAnimator = null;
        }
    }

    private boolean isOnDraggable(float x, float y) {
        if (draggableView == null || draggableView.getVisibility() != VISIBLE) {
            return false;
        }
        draggableView.getHitRect(hitRect);
        View view = draggableView;
        while (view.getParent() != this && view.getParent() instanceof View) {
            view = (View) view.getParent();
            hitRect.offset(view.getLeft() - view.getScrollX(), view.getTop() - view.getScrollY());
        }
        return hitRect.contains((int) x, (int) y + getScrollY());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                cancelMotion();
                downX = ev.getX();
                downY = lastY = ev.getY();
                dragging = false;
                touchOnDraggable = isOnDraggable(ev.getX(), ev.getY());
                trackVelocity(ev, true);
                break;
            case MotionEvent.ACTION_MOVE:
                trackVelocity(ev, false);
                float dy = downY - ev.getY();
                float dx = downX - ev.getX();
                if (!dragging && Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
                    boolean up = dy > 0;
                    if (touchOnDraggable) {
                        dragging = true;
                    } else if (up) {
                        dragging = getScrollY() < maxScrollY;
                    } else {
                        dragging = getScrollY() > 0 && !contentCanScroll(-1);
                    }
                    if (dragging) {
                        lastY = ev.getY();
                        if (getParent() != null) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    recycleVelocity();
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                trackVelocity(event, false);
                if (!dragging) {
                    return onInterceptTouchEvent(event);
                }
                scrollTo(0, getScrollY() + (int) (lastY - event.getY()));
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                trackVelocity(event, false);
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    float velocity = -velocityTracker.getYVelocity();
                    if (Math.abs(velocity) > minFlingVelocity) {
                        fling((int) velocity);
                    } else {
                        settleIdle();
                    }
                }
                dragging = false;
                recycleVelocity();
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    settleIdle();
                }
                dragging = false;
                recycleVelocity();
                return true;
            default:
                return dragging;
        }
    }

    private void trackVelocity(MotionEvent event, boolean reset) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        } else if (reset) {
            velocityTracker.clear();
        }
        velocityTracker.addMovement(event);
    }

    private void recycleVelocity() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * @param velocity pixels per second; positive makes the scroll value grow
     */
    private void fling(int velocity) {
        int startY = getScrollY();
        scroller.fling(0, startY, 0, velocity, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
        int suggestedY = scroller.getFinalY();
        int duration = scroller.getDuration();
        scroller.forceFinished(true);
        int finalY = headerCallback != null
                ? headerCallback.getFlingFinalY(this, velocity > 0, startY, suggestedY, maxScrollY)
                : suggestedY;
        if (finalY > maxScrollY) {
            if (flingOverListener != null) {
                flingOverListener.onScrollChanged(finalY - maxScrollY, duration);
            }
            finalY = maxScrollY;
        }
        finalY = Math.max(0, finalY);
        scroller.startScroll(0, startY, 0, finalY - startY, duration);
        postInvalidateOnAnimation();
    }

    private void settleIdle() {
        if (headerCallback == null) {
            return;
        }
        int currentY = getScrollY();
        int finalY = headerCallback.getIdleFinalY(this, currentY, maxScrollY);
        if (finalY == currentY) {
            return;
        }
        idleAnimator = animateScroll(finalY);
        idleAnimator.setDuration(scrollDuration != null
                ? scrollDuration.getDuration(this, currentY, finalY, maxScrollY) : DEFAULT_IDLE_DURATION);
        idleAnimator.start();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }
}
