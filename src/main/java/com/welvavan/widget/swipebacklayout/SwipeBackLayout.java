package com.welvavan.widget.swipebacklayout;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user drag the activity's content to the right from the left edge; past the threshold
 * the content slides out and the activity finishes.
 */
public class SwipeBackLayout extends FrameLayout {

    /** The left edge; the one this layout tracks. */
    public static final int EDGE_LEFT = ViewDragHelper.EDGE_LEFT;

    public static final int STATE_IDLE = ViewDragHelper.STATE_IDLE;
    public static final int STATE_DRAGGING = ViewDragHelper.STATE_DRAGGING;
    public static final int STATE_SETTLING = ViewDragHelper.STATE_SETTLING;

    private static final float DEFAULT_SCROLL_THRESHOLD = 0.3f;
    private static final int OVERSCROLL_DISTANCE = 10;
    private static final int FULL_ALPHA = 255;
    private static final int DEFAULT_SCRIM_COLOR = 0x99000000;

    /**
     * Old name of the listener; both are told of the same events.
     */
    public interface SwipeListener {
        void onScrollStateChange(int state, float scrollPercent);

        void onEdgeTouch(int edgeFlag);

        void onScrollOverThreshold();
    }

    public interface SwipeBackListener {
        void onScrollStateChanged(int state, float scrollPercent);

        void onEdgeTouched(int edgeFlag);

        void onScrollOverThreshold();
    }

    private final ViewDragHelper dragHelper;
    private final List<SwipeListener> swipeListeners = new ArrayList<>();
    private final List<SwipeBackListener> swipeBackListeners = new ArrayList<>();
    private final Rect tmpRect = new Rect();

    private Activity activity;
    private View contentView;
    private boolean enable = true;
    private boolean originTracking = true;
    private boolean inLayout;
    private float scrollThreshold = DEFAULT_SCROLL_THRESHOLD;
    private float scrollPercent;
    private float scrimOpacity;
    private int contentLeft;
    private int edgeSize;
    private boolean edgeTouched;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
        dragHelper.setEdgeTrackingEnabled(EDGE_LEFT);
        float density = getResources().getDisplayMetrics().density;
        dragHelper.setMinVelocity(400 * density);
        edgeSize = dragHelper.getEdgeSize();
    }

    public void setEdgeSize(int size) {
        edgeSize = size;
    }

    public void setEnableGesture(boolean enable) {
        this.enable = enable;
    }

    /**
     * With origin tracking a swipe starts only from the left edge; without it, from anywhere
     * in the page.
     */
    public void setOriginTracking(boolean originTracking) {
        this.originTracking = originTracking;
    }

    public void setScrollThreshold(float threshold) {
        scrollThreshold = threshold;
    }

    public void addSwipeListener(SwipeListener listener) {
        swipeListeners.add(listener);
    }

    public void removeSwipeListener(SwipeListener listener) {
        swipeListeners.remove(listener);
    }

    public void addSwipeListener(SwipeBackListener listener) {
        swipeBackListeners.add(listener);
    }

    public void removeSwipeListener(SwipeBackListener listener) {
        swipeBackListeners.remove(listener);
    }

    public void scrollToFinishActivity() {
        if (contentView == null) {
            return;
        }
        int left = contentView.getWidth() + OVERSCROLL_DISTANCE;
        dragHelper.smoothSlideViewTo(contentView, left, 0);
        invalidate();
    }

    void cancelDrag() {
        if (dragHelper.getViewDragState() == STATE_DRAGGING) {
            dragHelper.cancel();
        }
    }

    public void attachToActivity(Activity activity) {
        this.activity = activity;
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        int background = a.getResourceId(0, 0);
        a.recycle();

        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        ViewGroup decorChild = (ViewGroup) decor.getChildAt(0);
        if (background != 0) {
            decorChild.setBackgroundResource(background);
        }
        decor.removeView(decorChild);
        addView(decorChild);
        contentView = decorChild;
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!enable || contentView == null) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            edgeTouched = event.getX() <= edgeSize;
        }
        if (originTracking && !edgeTouched) {
            return false;
        }
        try {
            return dragHelper.shouldInterceptTouchEvent(event);
        } catch (ArrayIndexOutOfBoundsException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enable || contentView == null) {
            return false;
        }
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        inLayout = true;
        if (contentView != null) {
            contentView.layout(contentLeft, 0, contentLeft + contentView.getMeasuredWidth(),
                    contentView.getMeasuredHeight());
        }
        inLayout = false;
    }

    @Override
    public void requestLayout() {
        if (!inLayout) {
            super.requestLayout();
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean drawContent = child == contentView;
        boolean ret = super.drawChild(canvas, child, drawingTime);
        if (scrimOpacity > 0 && drawContent && dragHelper.getViewDragState() != STATE_IDLE) {
            child.getHitRect(tmpRect);
            int baseAlpha = (DEFAULT_SCRIM_COLOR & 0xff000000) >>> 24;
            int alpha = (int) (baseAlpha * scrimOpacity);
            int color = alpha << 24 | (DEFAULT_SCRIM_COLOR & 0xffffff);
            canvas.save();
            canvas.clipRect(0, 0, child.getLeft(), getHeight());
            canvas.drawColor(color);
            canvas.restore();
        }
        return ret;
    }

    @Override
    public void computeScroll() {
        scrimOpacity = 1 - scrollPercent;
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        private boolean overThreshold;

        @Override
        public boolean tryCaptureView(View view, int pointerId) {
            if (view != contentView) {
                return false;
            }
            boolean edge = !originTracking || dragHelper.isEdgeTouched(EDGE_LEFT, pointerId) || edgeTouched;
            if (edge) {
                for (SwipeListener l : swipeListeners) {
                    l.onEdgeTouch(EDGE_LEFT);
                }
                for (SwipeBackListener l : swipeBackListeners) {
                    l.onEdgeTouched(EDGE_LEFT);
                }
                overThreshold = true;
            }
            return edge;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return 1;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            super.onViewPositionChanged(changedView, left, top, dx, dy);
            scrollPercent = Math.abs((float) left / (contentView.getWidth() + OVERSCROLL_DISTANCE));
            contentLeft = left;
            invalidate();

            if (scrollPercent < scrollThreshold && !overThreshold) {
                overThreshold = true;
            }
            if (dragHelper.getViewDragState() == STATE_DRAGGING && scrollPercent >= scrollThreshold && overThreshold) {
                overThreshold = false;
                for (SwipeListener l : swipeListeners) {
                    l.onScrollOverThreshold();
                }
                for (SwipeBackListener l : swipeBackListeners) {
                    l.onScrollOverThreshold();
                }
            }
            if (scrollPercent >= 1 && activity != null && !activity.isFinishing()) {
                activity.finish();
                activity.overridePendingTransition(0, 0);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int childWidth = releasedChild.getWidth();
            int left = xvel > 0 || (xvel == 0 && scrollPercent > scrollThreshold)
                    ? childWidth + OVERSCROLL_DISTANCE : 0;
            dragHelper.settleCapturedViewAt(left, 0);
            invalidate();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return Math.min(child.getWidth(), Math.max(left, 0));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return 0;
        }

        @Override
        public void onViewDragStateChanged(int state) {
            super.onViewDragStateChanged(state);
            for (SwipeListener l : swipeListeners) {
                l.onScrollStateChange(state, scrollPercent);
            }
            for (SwipeBackListener l : swipeBackListeners) {
                l.onScrollStateChanged(state, scrollPercent);
            }
        }
    }
}
