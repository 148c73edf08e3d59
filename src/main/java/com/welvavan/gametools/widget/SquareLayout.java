/*
 * A RelativeLayout that measures itself square by passing its width spec as the height spec as
 * well. It also registers itself as a pre-draw listener when constructed.
 */
package com.welvavan.gametools.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

public class SquareLayout extends RelativeLayout implements ViewTreeObserver.OnPreDrawListener {

	public SquareLayout(Context context) {
		super(context);
		// Only one constructor runs per instance, so the listener is added once.
		this.getViewTreeObserver().addOnPreDrawListener(this);
	}

	public SquareLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.getViewTreeObserver().addOnPreDrawListener(this);
	}

	public SquareLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.getViewTreeObserver().addOnPreDrawListener(this);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width spec is used for both dimensions to keep the layout square.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}

	@Override
	public boolean onPreDraw() {
		// Returning true lets the pending draw pass go ahead; returning false would cancel that
		// frame.
		return true;
	}

}
