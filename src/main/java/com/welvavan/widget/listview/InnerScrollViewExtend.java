/*
 * A ScrollView nested inside another ScrollView that hands a vertical drag to the outer one only
 * at its own top or bottom edge. A press blocks parent interception and a release allows it again.
 * A release also shows headerView if the finger ended lower than the last tracked move point and
 * hides it if higher. setParentScrollView enables all of this. Once it is set, setHeaderView must
 * also be called before any release reaches onTouchEvent, because the header is then used without
 * a null check. scrollToView records a delta that resume later scrolls back.
 */
package com.welvavan.widget.listview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

@SuppressLint("NewApi")
public class InnerScrollViewExtend extends ScrollView 
{ 
	
	private int pendingOffset =  0;
	int topMargin = 10;
	public InnerScrollViewExtend(Context context, AttributeSet attrs) 
	{
		super(context, attrs); 
	} 
	
	public void resume()
	{
		// Undoes the delta stored by scrollToView and clears it; overScrollBy with zero overscroll
		// clamps the result to 0..getScrollRange().
		overScrollBy(0, -pendingOffset, 0, getScrollY(), 0, getScrollRange(), 0, 0, true);
		pendingOffset = 0;
	}
	
	public void scrollToView(View item)
	{
		int oldscrolly = getScrollY();
		int cury = item.getTop() - topMargin;
		// The target leaves topMargin pixels above the item: top 300 and scroll 50 give a delta of
		// 290-50=240.
		int deltay = cury - oldscrolly;
		pendingOffset = deltay;
		overScrollBy(0, deltay, 0, getScrollY(), 0, getScrollRange(), 0, 0, true);

	}
	
	private int getScrollRange() {
	        int scrollRange = 0;
	        if (getChildCount() > 0) {
	            View child = getChildAt(0);
	            // The scroll range is the child's height beyond the viewport, floored at zero.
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
            	// The press point seeds lastTouchY so the first move has a direction to compare
            	// against.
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
	int lastUpY;
	public View headerView;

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

				// This is the maximum scroll offset; currentY at or past it means the bottom is
				// visible.
				int range = innerHeight - outterHeight; 

				int currentY = getScrollY(); 
				
				 
				int currentX = getScrollX();
				
                float scrollY = Math.abs(currentY);  
                float scrollX = Math.abs(currentX); 
				  
				int y = (int) ev.getY();
                 
				//判断手指滑动方向
				if(lastTouchY<y)
				{//手势向下		
					
					// Dragging down while already at the top: the parent may intercept, and
					// returning here skips this view's own scrolling.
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
				// Updated only when this view keeps the move, so the release check below compares
				// against the last handled move point.
				lastTouchY = y ;
            } 
			else if(ev.getAction() == MotionEvent.ACTION_UP)
			{
				// The release position is compared with the last handled move: ending lower shows
				// the header and ending higher hides it, while an equal position leaves it
				// unchanged.
				lastUpY = (int)ev.getY();
				
				//判断手指滑动方向
				if(lastTouchY<lastUpY)
				{//手势向下	 
					headerView.setVisibility(View.VISIBLE); 
				}
				else if(lastTouchY>lastUpY)
				{//手势向上
					 
					headerView.setVisibility(View.GONE);
				}
				
				
			}
			result = super.onTouchEvent(ev); 	
		}
		return result;
	} 
	 
	private void setParentInterceptAllowed(boolean flag) { 
		// requestDisallowInterceptTouchEvent takes the opposite sense, so true here clears the
		// disallow flag.
		parentScrollView.requestDisallowInterceptTouchEvent( !flag); 
	} 

	public void setParentScrollView(ScrollView sv) {
		parentScrollView = sv;  
	} 
	public void setHeaderView(View v) { 
		headerView = v; 
	}
}
