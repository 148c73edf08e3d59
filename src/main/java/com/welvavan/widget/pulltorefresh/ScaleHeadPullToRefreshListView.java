/*
 * Extends the pull-to-refresh list so that a caller-supplied background view grows taller while
 * the user drags down with the refresh header at or below the top edge. dispatchTouchEvent
 * snapshots the view's geometry on touch down, enlarges its height on each move up to scaleHeight,
 * and resets it to originHeight on touch up. The event then goes on to normal dispatch, so
 * pull-to-refresh still runs. Scaling is inactive until setScaleHeader supplies the view and the
 * two heights.
 */
package com.welvavan.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Scroller;

/**
 * 带有缩放头部的刷新列表的ListView
 *
 */
public class ScaleHeadPullToRefreshListView extends PullToRefreshListView
{
    // 强制最大高度
    int scaleHeight = 0;
    // 抬起时恢复的原始高度
    int originHeight = 0;
    /**
     * Its layout params are replaced with RelativeLayout.LayoutParams on every resize.
     */
    View backgroundView;
    private Scroller mScroller;
    /**
     * The inherited refresh header seen as a plain View; it is captured in the constructor, so a
     * later setHeaderView does not update it.
     */
    View headerView3;

    /*
     * The background view's initial left position.
     */
    int left;
    /*
     * The background view's initial bottom position.
     */
    int top;
    /*
     * The width of this list view.
     */
    int viewWidth;
    /*
     * The height of this list view.
     */
    int viewHeight;
    /*
     * Current height of the background view.
     */
    int currentHeight;
    /**
     * Range from the background view's initial position to len pixels below it.
     */
    ScaleRange scaleRange;
    /*
     * The x-coordination when finger press down.
     */
    float downX;
    /*
     * The y coordination when finger press down.
     */
    float downY;

    /**
     * scaleRange spans from the background's bottom edge to this many pixels below it.
     */
    static final int len=200;

    int backgroundMinHeight;

    boolean restoreOnUp;

    public ScaleHeadPullToRefreshListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mScroller = new Scroller(context);
        headerView3 = (View)headerView;
    }

    /**
     * Both heights are pixel values used directly as layout heights.
     */
    public void setScaleHeader(View bgView, int scale_h, int origin_h)
    {
        this.backgroundView = bgView;
        this.scaleHeight = scale_h;
        this.originHeight = origin_h;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        float x = event.getX();
        float y = event.getY();
        int action = event.getAction();
        // While the scroller is animating, or without a header, events skip scaling and go to
        // onTouchEvent instead of normal dispatch.
        if (!mScroller.isFinished())
        {// 没有播放完成
            return super.onTouchEvent(event);
        } else if (headerView3 == null)
        {
            return super.onTouchEvent(event);
        }
        switch (action)
        {
            case MotionEvent.ACTION_DOWN:
                if (backgroundView != null)
                {
                    left = backgroundView.getLeft();
                    top = backgroundView.getBottom();
                    viewWidth = getWidth();
                    viewHeight = getHeight();
                    currentHeight = backgroundView.getHeight();
                    downX = x;
                    downY = y;

                    // Snapshot of the background's bottom edge and the point len pixels below it;
                    // move handling requires it to be non-null.
                    scaleRange =
                            new ScaleRange(backgroundView.getLeft(), backgroundView.getBottom(), backgroundView.getLeft(),
                                backgroundView.getBottom() + len);

                }
                break;

            case MotionEvent.ACTION_UP:
                if (backgroundView != null)
                {
                    restoreOnUp = true;
                    // Resets to originHeight on every touch up, whatever height the drag reached.
                    backgroundView.setLayoutParams(new RelativeLayout.LayoutParams(backgroundView.getWidth(), originHeight));
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (backgroundView != null)
                {
                    // Scales only while the header's top is at or below the list's top edge.
                    if (headerView3.getTop() >= 0)
                    {
                        if (scaleRange != null)
                        {
                            // t is measured from the down point, not from the previous move, so
                            // each move adds its full distance: from 300 with a cap of 400, moves
                            // at 10, 30 and 80 px give 310, 340, then 420 clamped to 400.
                            int t = (int)(y - downY);
                            if (t > 0)
                            {// 处理下拉动作
                                // Growth stops once the height reaches the cap; an upward move
                                // never shrinks it.
                                if (scaleHeight > currentHeight){
                                    currentHeight += t;
                                }
                            }
                            currentHeight = currentHeight > scaleHeight ? scaleHeight : currentHeight;
                            backgroundView.setLayoutParams(new RelativeLayout.LayoutParams(backgroundView.getWidth(), currentHeight));
                        }
                        restoreOnUp = false;
                    }
                }
                break;
            default:
                break;
        }
        // Every event that reaches here continues to normal dispatch, which includes the inherited
        // pull handling.
        return super.dispatchTouchEvent(event);
    }
}
