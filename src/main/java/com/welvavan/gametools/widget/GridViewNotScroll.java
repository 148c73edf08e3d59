/*
 * GridView that, when its layout height is wrap_content, measures against a very large AT_MOST
 * height, so every row is laid out and the grid grows to full height instead of scrolling.
 */
package com.welvavan.gametools.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class GridViewNotScroll extends GridView {
	public GridViewNotScroll(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public GridViewNotScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridViewNotScroll(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = heightMeasureSpec; 
		if(this.getLayoutParams().height == LayoutParams.WRAP_CONTENT) {
		    // Shifting right by two keeps the size inside the bits a MeasureSpec reserves for
		    // size, since its top two bits hold the mode.
		    expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);  
		}
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
