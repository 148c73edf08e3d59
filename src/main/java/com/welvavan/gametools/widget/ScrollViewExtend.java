/*
 * A ScrollView that stops intercepting a gesture once its summed horizontal movement exceeds its
 * summed vertical movement, leaving horizontal drags to child views. The totals and the last
 * position reset on ACTION_DOWN and grow on each ACTION_MOVE.
 */
package com.welvavan.gametools.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ScrollViewExtend extends ScrollView {
	private float totalDy;
	private float totalDx;
	private float lastX;
	private float lastY;

	public ScrollViewExtend(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			totalDy = 0f;
			totalDx = 0f;

			lastX = ev.getX();
			lastY = ev.getY();

			break;
		case MotionEvent.ACTION_MOVE:

			float curX = ev.getX();
			float curY = ev.getY();

			// Absolute deltas are summed, so moves of (+10,+3) then (-10,+3) give totalDx 20 and
			// totalDy 6, and a change of direction does not cancel out.
			totalDx += Math.abs(curX - lastX);
			totalDy += Math.abs(curY - lastY);

			// Handle horizontal scrolls for child viewgroups
			if (totalDx > totalDy) {
				return false;
			}

			// This step is reached only while vertical movement still leads, so the last position
			// is updated only on those events.
			lastX = curX;
			lastY = curY;
			break;
		default:
			break;
		}

		return super.onInterceptTouchEvent(ev);
	}
}
