/*
 * A ScrollView placed inside another ScrollView that decides, per touch, whether the outer one may
 * intercept. A press blocks the parent and a release allows it again. During a move the gesture
 * goes to the parent only once this view has reached its top or bottom edge. Nothing of this
 * happens until setParentScrollView is called; without it every event gets plain ScrollView
 * handling. scrollToView and resume form a pair that scrolls to a child and later scrolls back by
 * the same amount.
 */
package com.welvavan.widget.listview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

@SuppressLint("NewApi")
public class InnerScrollView extends ScrollView 
{ 
	
	
	private int pendingOffset =  0;
	int topMargin = 10;
	public InnerScrollView(Context context, AttributeSet attrs) 
	{
		super(context, attrs); 
	} 
	
	public void resume()
	{
		// Scrolls back by the delta stored in the last scrollToView call; with zero max
		// overscroll, overScrollBy keeps the offset within 0..getScrollRange().
		overScrollBy(0, -pendingOffset, 0, getScrollY(), 0, getScrollRange(), 0, 0, true);
		pendingOffset = 0;
	}
	
	public void scrollToView(View item)
	{
		int oldscrolly = getScrollY();
		// The target places the item topMargin pixels below the viewport top: item top 500 and
		// current scroll 100 give a delta of 490-100=390.
		int cury = item.getTop() - topMargin;
		int deltay = cury - oldscrolly;
		pendingOffset = deltay;
		overScrollBy(0, deltay, 0, getScrollY(), 0, getScrollRange(), 0, 0, true);

	}
	
	private int getScrollRange() {
	        int scrollRange = 0;
	        if (getChildCount() > 0) {
	            View child = getChildAt(0);
	            // The single child can scroll by its height minus this view's height, never less
	            // than zero.
	            scrollRange = Math.max(0,
	                                   child.getHeight() - getHeight());
	        }
	        return scrollRange;
	    }

	
	public ScrollView parentScrollView; 
	public boolean onInterceptTouchEvent(MotionEvent ev) { 
		boolean result = false;
		if (parentScrollView == null) 
		{ 
			result = super.onInterceptTouchEvent(ev); 
         } 
		else
		{ 
             // 根据事件类型告诉父组件是否拦截
             if (ev.getAction() == MotionEvent.ACTION_DOWN) 
             { 
            	// The press position is the starting point that the first move compares against to
            	// find the drag direction.
            	lastTouchY = (int)ev.getY();
 				// 手指按下，设父组件不中断此次事件序列，即不会触发父组件的任何touch事件 
            	setParentInterceptAllowed(false);

             } 
             else if (ev.getAction() == MotionEvent.ACTION_UP) 
             { 
            	 // 手指抬起，设父组件中断此次事件序列，即会触发父组件的touch事件 
 				setParentInterceptAllowed(true); 
             }  
             else if(ev.getAction() == MotionEvent.ACTION_MOVE)
             {
    			
				
             }

            result = super.onInterceptTouchEvent(ev); 
        } 
		return result;
	} 
	
	int lastTouchY;
	
	public boolean onTouchEvent(MotionEvent ev) { 
		boolean result = false;
		View innerView = getChildAt(0);  
		if (parentScrollView == null) 
		{ 
			result = super.onTouchEvent(ev); 
        }
		else 
		{ 
            if(ev.getAction() == MotionEvent.ACTION_MOVE)
            { 
            	int innerHeight = innerView.getMeasuredHeight(); 

				int outterHeight = getMeasuredHeight(); 

				// This is the largest scroll offset; reaching it means the bottom of the child is
				// showing.
				int range = innerHeight - outterHeight; 

				int currentY = getScrollY(); 
				  
				int y = (int) ev.getY();
                 
				//判断手指滑动方向
				if(lastTouchY<y)
				{//手势向下		
					
					// Finger moving down while already at the top: the parent takes the gesture
					// and this view does not scroll.
					if( currentY <= 0 )
					{
					   setParentInterceptAllowed(true);
					   return result;
					}
					else
					{
					   setParentInterceptAllowed(false);
					}
				}
				else if(lastTouchY>y)
				{//手势向上
					//判断是否滑到底
					if( currentY >= range )
					{
					   setParentInterceptAllowed(true);
					   return result;
					}
					else
					{
					   setParentInterceptAllowed(false);
					}
					
				}
				// lastTouchY advances only while this view keeps the gesture, because the early
				// returns above skip this line.
				lastTouchY = y ;
            } 
			result = super.onTouchEvent(ev); 	
		}
		return result;
	} 
	 
	private void setParentInterceptAllowed(boolean flag) { 
		// Allowing interception means clearing the parent's disallow flag, hence the negation.
		parentScrollView.requestDisallowInterceptTouchEvent( !flag); 
	} 

	public void setParentScrollView(ScrollView sv) {
		parentScrollView = sv;  
	} 
}
