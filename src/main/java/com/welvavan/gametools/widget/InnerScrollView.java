/*
 * ScrollView meant to sit inside another ScrollView, given through setParentView, which decides
 * per touch gesture whether the outer view may take the touches. On down it records the touch Y
 * and stops the parent from intercepting. On up it lets the parent intercept again. During moves,
 * onTouchEvent keeps the gesture while the inner content can still scroll in the drag direction
 * and hands it to the parent at the top or bottom edge. With no parent set, it behaves as a plain
 * ScrollView.
 */
package com.welvavan.gametools.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

@SuppressLint("NewApi") public class InnerScrollView extends ScrollView {

	private int scrollOffset = 0; // 滚动的偏移量
	int scrollThreshold = 10; // 判断滚动将到顶部或者底部的阀值
	/**
	 * Y of the previous touch, set on down and after each move this view keeps. It is compared
	 * with the new Y to find the drag direction.
	 */
	int lastTouchY;
	public ScrollView parentScrollView; // 滚动父视图

	public InnerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private int getScrollRange() {
		// 获取滚动的范围
		return getChildCount() > 0 ? Math.max(0, getChildAt(0).getHeight() - getHeight()) : 0;
	}

	private void setParentScrollAble(boolean flag) {
		// 设置父视图是否可以拦截触摸事件
		parentScrollView.requestDisallowInterceptTouchEvent(!flag);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean flag = false;
		if (parentScrollView == null) {
			flag = super.onInterceptTouchEvent(ev);
		}else if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			lastTouchY = (int) ev.getY();
			setParentScrollAble(false);
			flag = super.onInterceptTouchEvent(ev);
		}else if (ev.getAction() == MotionEvent.ACTION_UP) {
			setParentScrollAble(true);
			flag = super.onInterceptTouchEvent(ev);
		}else{
			flag = super.onInterceptTouchEvent(ev);
		}
		return flag;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean flag = false;
		View mContent = getChildAt(0);
		if (parentScrollView!=null && ev.getAction() == MotionEvent.ACTION_MOVE) {
				int scrollY = getScrollY();
				// For example, content 1000 high in a view 400 high gives 600, so scrollY of 600
				// means the bottom is reached.
				int maxScrollHeight = mContent.getMeasuredHeight() - getMeasuredHeight();
				int y = (int) ev.getY();
				// The finger moved down, which scrolls content toward the top. The inner view
				// keeps the gesture only while scrollY is above 0.
				if (lastTouchY<y) {
					if (scrollY>0) {
						setParentScrollAble(false);
					}else {
						setParentScrollAble(true);
						// Returns without updating lastTouchY or passing the event on, leaving the
						// drag to the parent.
						return flag;
					}
				}else if (lastTouchY>y) {
					if (scrollY<maxScrollHeight) {
						setParentScrollAble(false);
					}else{
						setParentScrollAble(true);
						return flag;
					}
				}
				lastTouchY = y;
		}
		return super.onTouchEvent(ev);
	}

	public void setParentView(ScrollView scrollView) {
		parentScrollView = scrollView;
	}

}
