/*
 * Shows a paged list of tool sets fetched through ResourceRepository. The first page is requested
 * on creation, on pull-to-refresh and on retry, and later pages are requested as the list scrolls,
 * via ScrollLoadHelper. Replies arrive later as message 683 on EventNotifyCenter. The handler
 * keeps only replies carrying this screen's request tag, replaces or extends the held
 * ResourceToolSetInfo, and passes its list to the adapter. The callback is added in init and
 * removed in onDestroy.
 */
package com.welvavan.ui.game;

import com.welvavan.module.home.ResourceRepository;
import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavan.bbs.AppResources;
import com.welvavan.data.game.ResourceToolSetInfo;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.EmptyUtils;
import com.welvavan.module.EventCodes;
import com.welvavan.module.home.ResourceModule;
import com.welvavan.ui.base.HTBaseLoadingActivity;
import com.welvavan.ui.itemadapter.game.ResourceApplySetAdapter;
import com.welvavan.utils.ScrollLoadHelper;
import com.welvavan.utils.ToastUtils;

public class ResourceApplySetActivity extends HTBaseLoadingActivity {

	private static final String TAG = "ResourceToolSetActivity";
	private static final int PAGE_SIZE = 7;
	private PullToRefreshListView listView;
	private ResourceApplySetAdapter adapter;
	private ScrollLoadHelper scrollHelper;

	private ResourceToolSetInfo toolSetInfo;
	/**
	 * Sent with every request and compared in the callback, so replies to requests tagged with
	 * another instance's creation time are ignored.
	 */
	private String requestTag = String.valueOf(System.currentTimeMillis());
	private Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(AppResources.LayoutRes.activity_resource_tool_set);
		activity = this;
		init();
	}

	private void init() {
		setBackTitle("应用集");
		findViews();
		initListeners();
		bindAdapter();
		loadFirstPage();

		EventNotifyCenter.add(EventCodes.class, toolSetCallback);
		showLoading();
	}

	private void findViews() {
		listView = (PullToRefreshListView) findViewById(AppResources.IdRes.list);

		adapter = new ResourceApplySetAdapter(activity);
		scrollHelper = new ScrollLoadHelper(listView.getRefreshableView());
	}

	private void initListeners() {
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				loadFirstPage();
			}
		});

		scrollHelper.setLoadMoreListener(new ScrollLoadHelper.LoadMoreListener() {

			@Override
			public void onLoadMore() {
				// Reached only after hasMore returned true, which needs toolSetInfo to be
				// non-null, so the next page starts at the offset from the last reply.
				loadPage(toolSetInfo.start);
			}

			@Override
			public boolean hasMore() {
				// Paging stays off until a first successful reply has set toolSetInfo.
				return toolSetInfo != null && toolSetInfo.more > 0;
			}
		});
	}

	private void bindAdapter() {
		listView.setAdapter(adapter);
		listView.setOnScrollListener(scrollHelper);
		refreshMsgBadge();
	}

	private void loadFirstPage() {
		ResourceRepository.getInstance().requestToolSetList(requestTag, 0, PAGE_SIZE);
	}

	private void loadPage(int start) {
		ResourceRepository.getInstance().requestToolSetList(requestTag, start, PAGE_SIZE);
	}

	@Override
	protected void onRetry() {
		super.onRetry();
		loadFirstPage();
	}

	private CallbackHandler toolSetCallback = new CallbackHandler() {

		@EventNotifyCenter.MessageHandler(message = 683)
		public void onRecvToolSetList(String tag, boolean succ, int requestStart, ResourceToolSetInfo toolsetInfo) {
			if (requestTag.equals(tag)) {
				// Both the pull spinner and the scroll loader are cleared on every matching reply,
				// success or failure, so neither stays stuck.
				listView.onRefreshComplete();
				scrollHelper.reset();
				if (succ) {
					// a non-zero start means this page is appended to the loaded list
					if (requestStart > 0) {
						toolSetInfo.start = toolsetInfo.start;
						toolSetInfo.more = toolsetInfo.more;
						toolSetInfo.toolSetList.addAll(toolsetInfo.toolSetList);
					} else {
						toolSetInfo = toolsetInfo;
					}
					adapter.setData(toolSetInfo.toolSetList, true);

					// With loading state 0 a success switches to the content view; in any other
					// state only the adapter data changes.
					if (getLoadingState() == 0) {
						showContent();
					}
				} else {
					// On failure with loading state 0 the empty view is shown; otherwise the list
					// stays, the reply's message is toasted if present, and a failed follow-up
					// page (start above 0) shows a load error at the list foot.
					if (getLoadingState() == 0) {
						showEmpty();
					} else {
						if (toolsetInfo != null) {
							if (!EmptyUtils.isNullOrEmpty(toolsetInfo.msg)) {
								ToastUtils.showMessage(activity, toolsetInfo.msg);
							}
							
							if (requestStart > 0) {
								scrollHelper.showLoadError();
							}
						}
					}
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters so that no reply reaches this screen's views after it is destroyed.
		EventNotifyCenter.remove(toolSetCallback);
	}

}
