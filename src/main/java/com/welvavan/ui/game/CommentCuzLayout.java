/*
 * Shows a paged, pull-to-refresh list of comments for one app that can switch between two sort
 * orders. The constructor inflates the layout, and init wires up the views, the adapter, the
 * refresh and scroll-to-load listeners and two requests, then starts a refresh that ends in
 * reload. Both requests report to this view as delegate. onSuccess merges each page into the
 * shared tableList, and onFailure shows an error. setFlag empties the list, records the new sort
 * and sets sortChangePending, so the next response also posts event 1539, updates the empty-tip
 * text and shows a toast or an inline tip.
 */
package com.welvavan.ui.game;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavan.ActivityLauncher;
import com.welvavan.bbs.AppResources;
import com.welvavan.data.TableList;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.EmptyUtils;
import com.welvavan.http.base.HttpResponse;
import com.welvavan.http.base.RequestDelegate;
import com.welvavan.http.game.DefaultCommentListRequest;
import com.welvavan.http.game.NewestCommentListRequest;
import com.welvavan.module.EventCodes;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.itemadapter.game.CrackCommentItemAdapter;
import com.welvavan.utils.ScrollLoadHelper;
import com.simple.colorful.builder.ThemeBuilder;
import com.simple.colorful.setter.ListViewThemeSetter;

public class CommentCuzLayout extends LinearLayout implements RequestDelegate {
	
	/**
	 * Sent as the page count. onSuccess also uses it as a threshold: a returned start at or below
	 * it marks a first page.
	 */
	private static final int PAGE_SIZE = 20;

	private PullToRefreshListView listView;
	private Activity activity;
	private CrackCommentItemAdapter commentAdapter;

	private TableList tableList;
	private DefaultCommentListRequest defaultRequest;
	private NewestCommentListRequest newestRequest;
	/**
	 * 0 selects defaultRequest in reload and loadMore, and any other value selects newestRequest.
	 */
	private int sortType;
	/**
	 * Set by setFlag and cleared after every success or failure callback. While it is true, the
	 * response also reports the sort switch through event 1539.
	 */
	private boolean sortChangePending;
	/**
	 * Read only when the toast is turned off, to decide whether the inline newest tip is shown.
	 */
	private boolean sortChanged = false;
	private boolean showSwitchToast = true;
	private long appID;
	private View emptyTipView;
	private ImageView emptyTipIcon;
	private TextView emptyTipText;
	private String appTitle;

	/**
	 * Inflated once and attached to newestTipContainer only for a short time after switching to
	 * the newest sort.
	 */
	View newestTipView; 
	TextView newestTipText; 
	LinearLayout newestTipContainer;

	protected ScrollLoadHelper scrollListener;
	private String uniqueTag;

	public CommentCuzLayout(Context context, final Activity activity, final long appID, String appTitle, int  gameCommentSort,String uniqueTag) {
		super(context);
		LayoutInflater.from(context).inflate(AppResources.LayoutRes2.include_game_comment, this);
		this.activity = activity;
		this.appID = appID;
		this.appTitle = appTitle;
		this.sortType = gameCommentSort;
		this.uniqueTag = uniqueTag;
		init();
	}

	private void init() {
		listView = (PullToRefreshListView) findViewById(AppResources.IdRes2.list);
		emptyTipView = findViewById(AppResources.IdRes2.rly_game_comment_empty_tip);
		emptyTipIcon = (ImageView) findViewById(AppResources.IdRes2.iv_game_comment_empty_tip);
		emptyTipText = (TextView) findViewById(AppResources.IdRes2.tv_game_comment_empty_tip);
		tableList = new TableList();
		commentAdapter = new CrackCommentItemAdapter(activity, tableList, appID, appTitle, uniqueTag);
		
		newestTipView = LayoutInflater.from(activity).inflate(AppResources.LayoutRes2.layout_game_newest_comment_tip, null);
		newestTipText = (TextView) newestTipView.findViewById(AppResources.IdRes2.tv_game_newest_comment);
		
		newestTipContainer = new LinearLayout(activity);
		newestTipContainer.setOrientation(LinearLayout.VERTICAL);
		// The empty container stays as a permanent list header, so the tip can be shown or hidden
		// by adding or removing its child without changing the header set.
		listView.getRefreshableView().addHeaderView(newestTipContainer);

		listView.setAdapter(commentAdapter);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				reload();
			}
		});
		// Scrolling near the end calls loadMore while hasMore returns true.
		scrollListener = new ScrollLoadHelper(listView.getRefreshableView());
		scrollListener.setLoadMoreListener(new ScrollLoadHelper.LoadMoreListener() {
			@Override
			public void onLoadMore() {
				loadMore();
			}

			@Override
			public boolean hasMore() {
				boolean hasMore;
				// With no list there is nothing to page, so the helper is reset and further
				// loading stops.
				if(tableList == null) {
					scrollListener.reset();
					hasMore = false;
				} else {
					hasMore = tableList.isHasMore();
				}
				return hasMore;
			}
		});
		listView.setOnScrollListener(scrollListener);
		initRequests();
		// Entering the refreshing state runs the refresh listener, which performs the first
		// reload.
		listView.setRefreshing(true);
	}

	private void initRequests(){

		defaultRequest = new DefaultCommentListRequest();
		defaultRequest.setDelegate(this);
		defaultRequest.setAppId(appID);
		defaultRequest.setStart("0");
		// onSuccess only processes responses whose request type is 0 or 1, the values set here and
		// below.
		defaultRequest.setRequestType(0);
		defaultRequest.setCount(PAGE_SIZE);

		newestRequest = new NewestCommentListRequest();
		newestRequest.setDelegate(this);
		newestRequest.setAppId(appID);
		newestRequest.setRequestType(1);
		newestRequest.setStart("0");
		newestRequest.setCount(PAGE_SIZE);
	}

	/**
	 * A reload restarts at offset "0". loadMore executes the same request from the start returned
	 * by the last response.
	 */
	private void reload(){
		if(sortType == 0){
			defaultRequest.setStart("0");
			defaultRequest.execute();
		}else{
			newestRequest.setStart("0");
			newestRequest.execute();
		}
	}

	/**
	 * Clearing the list and setting hasMore to false before the request stops old-sort rows from
	 * showing or loading more meanwhile. For example, switching from 0 to 1 with showToastTip
	 * false sets sortChanged, so the success path shows the inline tip instead of a toast.
	 */
	public void setFlag(int sortType, boolean showToastTip) {
		tableList.clear();
		tableList.setHasMore(false);
		commentAdapter.notifyDataSetChanged();
		showSwitchToast = showToastTip;
		if(this.sortType == sortType){
			sortChanged = false;
		}else{
			sortChanged = true;
		}
		this.sortType = sortType;
		sortChangePending = true;
		listView.setRefreshing();
	}

	@Override
	public void onStart(HttpResponse response) {
	}

	@Override
	public void onFailure(HttpResponse response) {
		// A failed switch is reported with false and the sort that was requested.
		if (sortChangePending) {
			EventNotifyCenter.notifyEvent(EventCodes.class, 1539, false, sortType);
		}
		sortChangePending = false;
		// Fallback text used when the response carries no message.
		String errInfo = "网络错误";
		if (!EmptyUtils.isNullOrEmpty(response.getMsg())) {
			errInfo = response.getMsg();
		}
		ActivityLauncher.showToastError(getContext(), errInfo);

		if (listView.isRefreshing()) {
			listView.onRefreshComplete();
		}
		// The empty tip is hidden so a failed load does not look like an empty comment list.
		emptyTipView.setVisibility(View.GONE);
		scrollListener.showLoadError();
	}


	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(HttpResponse response) {
		if (listView.isRefreshing()) {
			listView.onRefreshComplete();
		}
		if(response.getRequestType() == 0 || response.getRequestType() == 1){
			// The reset lets the scroll helper trigger the next page load.
			scrollListener.reset();	
			TableList result = (TableList) response.getData();
			if(result == null){
				return;
			}
			tableList.setStart(result.getStart());
			tableList.setHasMore(result.getHasMore());
			tableList.setExtData(result.getExtData());
			// The start is the next offset. The first page returns 20, so the list is cleared and
			// replaced. loadMore then sends "20", and a response start of 40 appends.
			if(result.getStart() <= PAGE_SIZE){
				tableList.clear();
			}
			tableList.addAll(result);
			commentAdapter.notifyDataSetChanged();
			
			if(sortType == 1 && sortChangePending){
				EventNotifyCenter.notifyEvent(EventCodes.class, 1539, true, 1);
				emptyTipText.setText(activity.getResources().getString(AppResources.StringRes2.game_comment_empty_tip_newest));
				if(showSwitchToast){
					ActivityLauncher.showToastInfo(getContext(), "已切换至最新排序");
				}else if(sortChanged){
					// Removing first keeps the view from being added twice when switches come
					// quickly. The delayed task removes it after 2000 ms.
					newestTipContainer.removeView(newestTipView);
					newestTipContainer.addView(newestTipView);
					postDelayed(new Runnable() {
						
						@Override
						public void run() {
							// The tip may already be gone by the time this runs, so it is removed
							// only if still present.
							if(newestTipContainer.indexOfChild(newestTipView) >= 0){
								newestTipContainer.removeView(newestTipView);
							}
						}
					}, 2000);
				}
				StatisticsManager.getInstance().logEvent("click_app_detail_tab_comment_sort_by_newest");
			}else if(sortType == 0 && sortChangePending){
				EventNotifyCenter.notifyEvent(EventCodes.class, 1539, true, 0);
				emptyTipText.setText(activity.getResources().getString(AppResources.StringRes2.game_comment_empty_tip_default));
				ActivityLauncher.showToastInfo(getContext(), "已恢复默认排序");
				StatisticsManager.getInstance().logEvent("click_app_detail_tab_comment_sort_by_default");
			}
			// The empty tip follows the merged list, not just the last page.
			if(EmptyUtils.isEmpty(tableList)){
				emptyTipView.setVisibility(View.VISIBLE);
			}else{
				emptyTipView.setVisibility(View.GONE);
			}
		}
		// Cleared for any request type, so only the first response after setFlag reports the
		// switch.
		sortChangePending = false;
	}

	public void loadMore(){
		if(sortType == 0){
			// Continues from the offset stored by the last successful response.
			defaultRequest.setStart(String.valueOf(tableList.getStart()));
			defaultRequest.execute();
		}else{
			newestRequest.setStart(String.valueOf(tableList.getStart()));
			newestRequest.execute();
		}
	}

	/**
	 * After this, responses to requests already in flight no longer reach this view.
	 */
	public void removeListener(){
		defaultRequest.setDelegate(null);
		newestRequest.setDelegate(null);
	}

	/**
	 * Only the field changes. The adapter keeps the title it received in init.
	 */
	public void setTitle(String title) {
		appTitle = title;
	}

	public void applyThemeBuilder( ThemeBuilder builder) {
		ListViewThemeSetter setter = new ListViewThemeSetter(listView.getRefreshableView());
		setter.setThemeable(commentAdapter);
		builder.addSetter(setter).backgroundDrawable(AppResources.IdRes2.tv_comment, AppResources.ColorRes.drawableDownButton)
		.textColor(AppResources.IdRes2.tv_comment, android.R.attr.textColorPrimaryInverse).backgroundColor(AppResources.IdRes2.rly_footer, AppResources.ColorRes.backgroundDim);

	}

	public void applyColorScheme(int primary_bg, int primary_text, int secondary_text, int tertionary_text, int hl_text) {
		// Nothing is recoloured if the adapter is missing. The empty tip uses fixed resource
		// colours rather than the parameters.
		if (commentAdapter != null) {
			newestTipText.setTextColor(secondary_text);
			commentAdapter.setColors(primary_bg, primary_text, secondary_text, tertionary_text, hl_text);

			emptyTipText.setTextColor(activity.getResources().getColor(AppResources.ColorRes2.color_game_comment_empty_tip_individual));
			emptyTipIcon.setImageDrawable(activity.getResources().getDrawable(AppResources.DrawableRes2.icon_game_commeng_indivi_empty));
		}
	}
}
