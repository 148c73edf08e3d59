/*
 * Download manager screen with a tab strip over two ViewPager pages, one for tasks in progress and
 * one for finished tasks. onCreate reads the start page and the fromFloat flag from the intent and
 * takes task counts from DownloadManager. It then builds the pages, shows either the list or an
 * empty tip, and asks InstallTaskNotifier for counts through TaskCountCallback. Refreshing follows
 * visibility: onResume refreshes both pages and queues message 1 on refreshHandler, while onPause
 * disables page refresh and drops that message.
 */
package com.welvavan.gametools.ui.download;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.welvavan.gametools.R;
import com.welvavan.gametools.api.data.TaskCount;
import com.welvavan.gametools.service.InstallTaskNotifier;
import com.welvavan.gametools.ui.MainActivity.BaseActivity;
import com.welvavan.gametools.ui.model.DownloadTab;
import com.welvavan.gametools.util.DensityUtil;
import com.welvavan.gametools.widget.downloadmanager.DownloadManager;
import com.welvavan.widget.viewpager.PagerSlidingTabStrip;

import java.util.ArrayList;

public class DownloadMgrActivity extends BaseActivity {

	PagerSlidingTabStrip tabStrip;

	Activity hostActivity;
	DownloadListPage downloadingPage = null;

	DownloadListPage finishedPage = null;
	
	private ViewPager viewPager;

	private ArrayList<View> pages;
	private int currentIndex = 0;
	boolean resumed = false;

	private final int defaultTab = 1;

	String downloadingTitle = null;

	String finishedTitle = null;

	TaskCount taskCount = null;

	boolean openedFromFloat = false;

	/**
	 * Null counts are treated like zero counts: the empty tip shows and the tabs and pager hide.
	 * With 0 downloading and 3 finished, the list is shown instead.
	 */
	private void updateEmptyTip(TaskCount taskCount) {
		if (taskCount != null) {
			if (taskCount.getDownloadingCount() == 0 && taskCount.getFinishedCount() == 0) {
				findViewById(R.id.noResTip).setVisibility(View.VISIBLE);
				findViewById(R.id.homeTabs).setVisibility(View.GONE);
				findViewById(R.id.vpListView).setVisibility(View.GONE);
			} else {
				findViewById(R.id.noResTip).setVisibility(View.GONE);
				findViewById(R.id.homeTabs).setVisibility(View.VISIBLE);
				findViewById(R.id.vpListView).setVisibility(View.VISIBLE);
			}
		} else {
			findViewById(R.id.noResTip).setVisibility(View.VISIBLE);
			findViewById(R.id.homeTabs).setVisibility(View.GONE);
			findViewById(R.id.vpListView).setVisibility(View.GONE);
		}
		
	}

	public DownloadMgrActivity() {
		downloadingPage = null;
		finishedPage = null;
	}



	private void initViewPager() {
		viewPager = (ViewPager) this.findViewById(R.id.vpListView);

		tabStrip = (PagerSlidingTabStrip) this.findViewById(R.id.homeTabs);
		tabStrip.setTextColorResource(R.color.text_color);
		tabStrip.setTextSize(DensityUtil.dipToPx(this, 15));
		tabStrip.setIndicatorColor(this.getResources().getColor(R.color.text_color_green));
		tabStrip.setIndicatorTextColor(true);
		tabStrip.setDividerColor(this.getResources().getColor(R.color.white));
		tabStrip.setShouldExpand(true);

		pages = new ArrayList<View>();
		
		downloadingPage = new DownloadListPage(DownloadMgrActivity.this, 
				new DownloadingListListener(this), DownloadTab.download);
		finishedPage = new DownloadListPage(DownloadMgrActivity.this, 
				new FinishedListListener(this), DownloadTab.finish);

		pages.add(downloadingPage);
		pages.add(finishedPage);
		
		viewPager.setAdapter(new DownloadPagerAdapter(this, pages));
		tabStrip.setViewPager(viewPager);
		
		// 设置上一次
		currentIndex = (currentIndex < 0 || currentIndex >= pages.size() ? 0 : currentIndex);
		// The index is already clamped to the page range here; with two pages, an intent value of
		// 5 or -1 ends up as 0.
		viewPager.setCurrentItem(currentIndex);

		// Uses the taskCount field, so onCreate must set it before calling initViewPager.
		updateEmptyTip(this.taskCount);		
	}

	private void startRefresh() {
		downloadingPage.refresh();
		finishedPage.refresh();
		resumed = true;
		// Removing a pending message before sending keeps repeated resumes from stacking up copies
		// of message 1.
		if (refreshHandler.hasMessages(1)) {
			refreshHandler.removeMessages(1);
		}
		refreshHandler.sendMessage(refreshHandler.obtainMessage(1));
	}

	private void stopRefresh() {
		resumed = false;
		downloadingPage.setRefreshEnabled(false);
		finishedPage.setRefreshEnabled(false);
		if (refreshHandler.hasMessages(1)) {
			refreshHandler.removeMessages(1);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.include_viewpager);
		headerTitle.setText("下载管理器");
		headerRightLayout.setVisibility(View.GONE);

		currentIndex = this.getIntent().getIntExtra("currentIdx", 0);
		openedFromFloat = this.getIntent().getBooleanExtra("fromFloat", false);
		hostActivity = DownloadMgrActivity.this;
		taskCount = DownloadManager.getInstance().getTaskCount();
		// Titles carry the current counts; with 2 tasks in progress, the downloading title ends in
		// "(2)".
		downloadingTitle = "下载中(" + String.valueOf(taskCount.getDownloadingCount()) + ")";
		finishedTitle = "下载完成(" + String.valueOf(taskCount.getFinishedCount()) + ")";

		// 在此处构造viewpager
		initViewPager();
		
		findViewById(R.id.btnGoRes).setOnClickListener(new GoResourceClickListener(this));

		InstallTaskNotifier.loadTaskCount(new TaskCountCallback(this));
	}

	/**
	 * Built when the activity is constructed, so it exists before onResume first posts to it.
	 */
	Handler refreshHandler = new RefreshHandler(this);

	@Override
	protected void onPause() {
		super.onPause();
		stopRefresh();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume always follows onCreate, so both pages exist by the time startRefresh uses
		// them.
		startRefresh();
	}
}
