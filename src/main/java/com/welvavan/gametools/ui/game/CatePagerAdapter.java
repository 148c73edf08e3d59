package com.welvavan.gametools.ui.game;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * The category's two pages: newest and hottest.
 */
class CatePagerAdapter extends ViewListPagerAdapter {

	CatePagerAdapter(Context context, List<View> pages) {
		super(pages, "最新", "最热");
	}
}
