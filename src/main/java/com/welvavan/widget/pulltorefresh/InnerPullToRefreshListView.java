/*
 * Lets a pull-to-refresh list scroll inside an outer ScrollView. Once setScrollView is called, the
 * outer view may not intercept touches from finger down until up or cancel, and each move shows or
 * hides a separate header view according to drag direction. With no scroll view set, touch
 * handling is the parent class's.
 */
package com.welvavan.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class InnerPullToRefreshListView extends PullToRefreshListView 
{
	public View headerView2;
	public ScrollView scrollView;
	int lastTouchY;
	
	public InnerPullToRefreshListView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent motionevent)
	{
		boolean result;
		if(scrollView == null)
			result = super.onInterceptTouchEvent(motionevent);
		else
		{
			switch(motionevent.getAction())
			{
			case MotionEvent.ACTION_DOWN :
				// Start point for the direction check in onTouchEvent.
				lastTouchY = (int) motionevent.getY();
				setInterceptEnabled(false);
				break;
			case MotionEvent.ACTION_UP :
			case MotionEvent.ACTION_CANCEL :
				 setInterceptEnabled(true);
	             break;
            default:
                break;
			}
			result = super.onInterceptTouchEvent(motionevent);
		}
		return result;
	}
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if(scrollView != null)
		{
			if (event.getAction() == MotionEvent.ACTION_MOVE)
			{
				int y = (int) event.getY();
				// Finger moving down; the header appears only when the first row is visible.
				// setHeaderView must have been called before any move.
				if(lastTouchY<y)
				{
					if(this.getFirstVisiblePosition() == 0)
						headerView2.setVisibility(View.VISIBLE);
					setInterceptEnabled(false);
				}
				else if(lastTouchY>y)
				{
					// Finger moving up; the header hides only after the list scrolls past its
					// second row.
					if(this.getFirstVisiblePosition() > 1)
						headerView2.setVisibility(View.GONE);
					setInterceptEnabled(false);
				}
				// Updated on each move, so every event is compared with the previous one rather
				// than with the touch-down point.
				lastTouchY = y;
			}
		}
		return super.onTouchEvent(event);
	}
	// 允许或禁止外层ScrollView拦截触摸事件
	private void setInterceptEnabled(boolean enabled)
	{
		scrollView.requestDisallowInterceptTouchEvent(!enabled);
	}
	public void setScrollView(ScrollView scrollView)
	{
		this.scrollView = scrollView;
	}
	public void setHeaderView(View headerView2)
	{
		this.headerView2 = headerView2;
	}

}
