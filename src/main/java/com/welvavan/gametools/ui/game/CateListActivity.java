/*
 * Shows a two-tab pager for one category. The category and type ids come in as intent extras and
 * are handed to both page views, which a PagerSlidingTabStrip drives through a CatePagerAdapter.
 * onCreate reads the extras before it builds the pages, so each page gets the ids when it is
 * constructed. Page changes go to a CatePageChangeListener built with this activity.
 */
package com.welvavan.gametools.ui.game;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.welvavan.gametools.R;
import com.welvavan.gametools.ui.MainActivity.BaseActivity;
import com.welvavan.gametools.utils.DensityUtil;
import com.welvavan.widget.viewpager.PagerSlidingTabStrip;

import java.util.ArrayList;

public class CateListActivity extends BaseActivity implements View.OnClickListener
{
	private PagerSlidingTabStrip tabStrip;
	private ViewPager viewPager;
	
	CateListFirstPage firstTab = null;
	CateListSecondPage secondTab = null;
	
	/**
	 * Both ids default to 0 when the launching intent leaves out the extra.
	 */
	private long catId = 0;
	private long typeId = 0;
	
	private ArrayList<View> pageViews;
	
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.include_viewpager);
        catId = getIntent().getLongExtra("cat_id", 0);
        typeId = getIntent().getLongExtra("type_id", 0);
        showTitle(getIntent().getStringExtra("title"));
        initViews();
    }
	
	/**
	 * Sets the header text and hides the header progress bar; both views come from BaseActivity.
	 */
	private void showTitle(String title)
	{
		titleView.setText(title);
		progressBar.setVisibility(View.GONE);
	}
	
	private void initViews()
	{
		this.viewPager = (ViewPager)this.findViewById(R.id.vpListView);
		this.tabStrip = (PagerSlidingTabStrip)this.findViewById(R.id.homeTabs);	
		tabStrip.setTextColorResource(R.color.text_color);
		tabStrip.setTextSize(DensityUtil.dipToPx(this, 15));
		tabStrip.setIndicatorColor(this.getResources().getColor(R.color.text_color_green));
		tabStrip.setIndicatorTextColor(true);
		tabStrip.setDividerColor(this.getResources().getColor(R.color.bg_gray));
		tabStrip.setShouldExpand(true);
		this.pageViews =  new ArrayList<View>();
		// The order of pageViews is the tab order: index 0 is the first tab, which matches
		// setCurrentItem(0) and the page marked selected below.
		this.firstTab = new CateListFirstPage(this, this.catId, this.typeId);
		this.secondTab = new CateListSecondPage(this, this.catId, this.typeId);
		this.pageViews.add(this.firstTab);
		this.pageViews.add(this.secondTab);
		CatePagerAdapter carouseAdapter = new CatePagerAdapter(this, this.pageViews);
		this.viewPager.setAdapter(carouseAdapter);
		tabStrip.setViewPager(this.viewPager);
		this.viewPager.setCurrentItem(0);
		// Page changes are watched through the tab strip, not registered on the pager directly.
		tabStrip.setOnPageChangeListener(this.pageChangeListener);
		this.firstTab.setPageSelected(true);
	}
	
	ViewPager.OnPageChangeListener pageChangeListener = new CatePageChangeListener(this);

	@Override
	public void onClick(View v) {
		
	}
}
