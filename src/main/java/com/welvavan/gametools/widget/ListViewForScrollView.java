/*
 * GridView, despite its name, that always measures its height as AT_MOST a very large size and
 * ignores the height the parent offers. It therefore reports the full height of all its rows and
 * can sit inside a scroll container.
 */
package com.welvavan.gametools.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class ListViewForScrollView extends GridView {
	public ListViewForScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public ListViewForScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListViewForScrollView(Context context) {
		super(context);
	}

	/**
	 * Unlike GridViewNotScroll, this applies whatever the layout height is, including fixed or
	 * match_parent.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		/** 重新对高度进行测量 */
		/** 最大高度值进行对位运算 相当于Integer.MAX_VALUE >> 2 */
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		/** 将高度的宽高传入父类完成测量操作 */
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
