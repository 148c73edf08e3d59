/*
 * A ScrollView that leaves mainly horizontal drags to its children. From each press it sums
 * absolute x and y movement, and it refuses to intercept while the x sum times factor exceeds the
 * y sum.
 */
package com.welvavan.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ScrollViewExtend extends ScrollView {

	private float sumY;
	private float sumX;
	private float lastX;
	private float lastY;
	public int factor = 1;
	
	public ScrollViewExtend(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setFactor(int f)
	{
		factor = f;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		 
		switch (ev.getAction()) {
		  case MotionEvent.ACTION_DOWN:
			  // The sums reset on every press, so only the current gesture counts.
			  sumY = 0;
			  sumX = 0; 
		      lastX = ev.getX();
		      lastY = ev.getY();
		      break;  
		 case MotionEvent.ACTION_MOVE:
		      float curX = ev.getX();
		      float curY = ev.getY();
		      sumX += Math.abs(curX - lastX);
		      sumY += Math.abs(curY - lastY);
		      // 以横向为主的滑动不拦截，交给子视图处理
		      if(sumX*factor > sumY){
		        return false; 
		      } 
		      lastX = curX;
		      lastY = curY;
		      break;
		}
		 
		               
		return super.onInterceptTouchEvent(ev);
    }
	
}
