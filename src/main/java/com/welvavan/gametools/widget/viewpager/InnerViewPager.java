/*
 * Lets a ViewPager sit inside a ListView and keep horizontal drags for itself. Once setParentView
 * supplies the list, a finger moving sideways makes the pager ask the list to stop intercepting
 * touches. Programmatic page changes are blocked from touch-down until the finger lifts or the
 * gesture is cancelled. During interception, touch-down saves the adapter's position and turns off
 * its scrolling, and the other actions apart from MOVE restore both. Without a parent list, both
 * touch handlers only defer to ViewPager.
 */
package com.welvavan.gametools.widget.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class InnerViewPager extends ViewPager {

	/**
	 * Set false on ACTION_DOWN and true on ACTION_UP or ACTION_CANCEL in onTouchEvent, so
	 * setCurrentItem is ignored while a finger is down; it changes only when parentView is set.
	 */
	private boolean pagingEnabled = true;
	private int savedItem = 0;
	private ScrollControlAdapter pagerAdapter;
	public InnerViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public ListView parentView;
	/**
	 * X from the last interception DOWN or touch MOVE; any change, even one pixel, counts as
	 * horizontal motion.
	 */
	int lastX;
	private void setParentScrollAble(boolean flag){
		parentView.requestDisallowInterceptTouchEvent(!flag);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if(parentView == null){
			return super.onInterceptTouchEvent(event);
		}
		
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastX = (int) event.getX();
				// The adapter must be a ScrollControlAdapter or null, since the cast throws
				// ClassCastException for any other adapter type.
				pagerAdapter = (ScrollControlAdapter) this.getAdapter();
				if (pagerAdapter != null) {
					// Save current position
					savedItem = pagerAdapter.getCurrentPosition();
					pagerAdapter.setScrollEnabled(false, false);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				break;
			case MotionEvent.ACTION_UP:
				pagerAdapter = (ScrollControlAdapter) this.getAdapter();
				if (pagerAdapter != null) {
					// Allow all scrolling
					pagerAdapter.setCurrentPosition(savedItem);
					pagerAdapter.setScrollEnabled(true, false);
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				pagerAdapter = (ScrollControlAdapter) this.getAdapter();
				if (pagerAdapter != null) {
					// Allow all scrolling
					pagerAdapter.setCurrentPosition(savedItem);
					pagerAdapter.setScrollEnabled(true, false);
				}
				break;
			// Other action values, such as multi-touch pointer actions whose index bits make
			// getAction differ from the constants above, restore the position like ACTION_UP.
			default:
				pagerAdapter = (ScrollControlAdapter) this.getAdapter();
				if (pagerAdapter != null) {
					// Allow all scrolling
					pagerAdapter.setCurrentPosition(savedItem);
					pagerAdapter.setScrollEnabled(true, false);
				}
				break;
		}
		return super.onInterceptTouchEvent(event);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(parentView == null){
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			pagingEnabled = false;
			break;
		case MotionEvent.ACTION_MOVE:
			int x = (int) event.getX();
			// After this request the list stops intercepting for the rest of the gesture, because
			// ViewGroup clears the request only when a new gesture starts or ends.
			if(lastX != x){
				setParentScrollAble(false);
			}
			lastX = x;
			break;
		case MotionEvent.ACTION_CANCEL:
			pagingEnabled = true;
			break;
		case MotionEvent.ACTION_UP:
			pagingEnabled = true;
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Only this one-argument overload checks pagingEnabled.
	 */
	@Override
	public void setCurrentItem(int item) {
		if (pagingEnabled)
			super.setCurrentItem(item);
	}
	
	public void setParentView(ListView parent){
		parentView = parent;
	}
}
