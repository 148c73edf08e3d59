/*
 * Scroller proxy for API level 14 and up whose computeScrollOffset just delegates to the inherited
 * mScroller.
 */
package com.welvavan.widget.photoView.scrollerproxy;

import android.annotation.TargetApi;
import android.content.Context;

@TargetApi(14)
public class IcsScrollerProxy extends ScrollerProxy {

	public IcsScrollerProxy(Context context) {
		super(context);
	}

	@Override
	public boolean computeScrollOffset() {
		return mScroller.computeScrollOffset();
	}
}
