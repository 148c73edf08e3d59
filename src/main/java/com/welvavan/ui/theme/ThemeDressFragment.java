/*
 * Shows one theme type's list of themes with pull-to-refresh and paging in steps of PAGE_SIZE.
 * Requests go through ProfileManager.requestThemeList. Results come back to themeCallback, which
 * replaces the list for a first page or appends a later one, then updates the footer, adapter and
 * loading layout. Purchases reported to the same handler mark the matching theme as usable. A
 * loaded list survives recreation through a hosting Context that implements ThemeListCache. It is
 * saved in onSaveInstanceState and read in onCreate, so showCachedOrRefresh can skip the network.
 */
package com.welvavan.ui.theme;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.data.theme.ThemeListInfo;
import com.welvavan.data.theme.ThemeStyle;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.module.SimpleBaseInfo;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.profile.ProfileManager;
import com.welvavan.ui.base.BaseLoadingLayout;
import com.welvavan.ui.base.BaseThemeFragment;
import com.welvavan.ui.itemadapter.theme.ThemeAdapter;
import com.welvavan.utils.LoadMoreHelper;
import com.welvavan.utils.ThemeUtils;
import com.simple.colorful.ThemeSwitcher;
import com.simple.colorful.setter.ListViewColorSetter;
import com.simple.colorful.setter.GroupThemeSetter;

public class ThemeDressFragment extends BaseThemeFragment
{
	private static final String TYPE_ID_KEY = "TYPE_ID";
	/**
	 * Size of every request; also the threshold that separates a first page from a later one and
	 * decides whether the end footer appears.
	 */
	private static final int PAGE_SIZE = 20;
	
	/**
	 * Implemented by the hosting Context to keep lists per type id across recreation. Each use is
	 * guarded by instanceof, so a host without it simply reloads.
	 */
	public interface ThemeListCache {
		public ThemeListInfo getThemeList(long typeId);
		public void saveThemeList(long typeId, ThemeListInfo themeList);
	}
	
	private Context mContext;
	
	private BaseLoadingLayout mLoadingLayout;
	private PullToRefreshListView mListView;
	private LoadMoreHelper mScrollListener;
	private ThemeAdapter mAdapter;
	private View mFootView;
	
	//无数据提示界面
	private RelativeLayout mNoThemeLayout;
	
	private long mTypeId;
	private ThemeListInfo mThemeList;
	/**
	 * Tracks whether mFootView is attached, so it is never added or removed twice in a row.
	 */
	private boolean mHasFooter = false;
	
	private CallbackHandler themeCallback = new CallbackHandler() {
		@EventNotifyCenter.MessageHandler(message = 781)
		public void onBuyTheme(boolean status, int themeId, SimpleBaseInfo info) {
			// Only successful purchases are applied; the first theme with a matching id gets isuse
			// 1 and the loop stops.
			if (status && mThemeList != null) {
				for (int i = 0; i < mThemeList.list.size(); i++) {
					ThemeStyle ts = mThemeList.list.get(i);
					if (ts.id == themeId) {
						ts.isuse = 1;
						break;
					}
				}
			}
		}

		@EventNotifyCenter.MessageHandler(message = 783)
		public void onRecvSpaceStyleList(boolean status, long typeId, ThemeListInfo info) {
			if (typeId != mTypeId) return;

			mListView.onRefreshComplete();

			if (status) {
				// start holds what loadMore sends as the next offset, so a value above PAGE_SIZE
				// marks a later page. For example, start 40 appends info.list and copies start and
				// more. Start 20 or less replaces mThemeList and updates the empty view.
				if (info.start > PAGE_SIZE) {
					mThemeList.start = info.start;
					mThemeList.more = info.more;
					mThemeList.list.addAll(info.list);
				} else {
					mThemeList = info;

					mNoThemeLayout.setVisibility(CollectionUtils.isEmptyCollection(info.list) ? View.VISIBLE : View.GONE);
				}
				
				// The end footer appears only when nothing more is available and the list is
				// longer than one page, e.g. 35 themes with more 0. When more turns positive
				// again, the footer is removed.
				if (mThemeList.more <= 0) {
					if (!mHasFooter && CollectionUtils.size(mThemeList.list) > PAGE_SIZE) {
						mHasFooter = true;
						mListView.getRefreshableView().addFooterView(mFootView);
					}
				} else if (mHasFooter) {
					mHasFooter = false;
					mListView.getRefreshableView().removeFooterView(mFootView);
				}
				mAdapter.setThemes(mThemeList.list, true, mThemeList.obtainedIds);
				mLoadingLayout.showContent();
			} else {
				// In page state 0 the failed page is shown, with a toast only when info exists.
				// Otherwise the content stays and a toast shows the message, or a retry hint when
				// info is null.
				if (mLoadingLayout.getPageState() == 0) {
					mLoadingLayout.showFailedPage();
					if (info != null) {
						Navigator.showToastMessage(mContext, info.msg);
					}
				} else {
					Navigator.showToastMessage(mContext, info == null ? getResources().getString(R.string.loading_failed_please_retry) : info.msg);
				}
			}
		}
	};
	
	/**
	 * Puts the type id in the arguments, which onCreate reads on a fresh start.
	 */
	public static ThemeDressFragment newInstance( long typeId )
	{
		ThemeDressFragment fragment = new ThemeDressFragment();
		Bundle bundle = new Bundle();
		bundle.putLong(TYPE_ID_KEY, typeId);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	private void initFootView() {
		TextView tip = (TextView) mFootView.findViewById(R.id.tv_foot_view_tip);
		String text = mContext.getResources().getString(R.string.theme_center_foot_tip);
		tip.setText(text);
	}
	
	private void initListView(View root) {
		mListView = (PullToRefreshListView) root.findViewById(R.id.listview);

		mAdapter = new ThemeAdapter(mContext);
		int selectedId = ThemeUtils.getCurrentThemeId();
		mAdapter.setSelectedId(selectedId);
		mListView.getRefreshableView().setSelector(R.color.transparent);
		mListView.setAdapter(mAdapter);
		mListView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Each item is a third of the screen width less 12dp, and the image height is 1.5
				// times that. A 1080px screen at 3x density gives 360 - 36 = 324 and 486. The
				// listener removes itself after the first layout, using the API 16 method when
				// available.
				int itemWidth = DisplayUtils.getScreenWidth(mContext) / 3 - DisplayUtils.dipToPx(mContext, 12);
				int itemHeight = (int)(itemWidth * 1.5);
				mAdapter.setImageHeight(itemHeight);
				if (Build.VERSION.SDK_INT >= 16) {
					mListView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		        } else {
		        	mListView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		        }
			}
		});
		
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				refresh();
			}
		});
		mScrollListener = new LoadMoreHelper(mListView.getRefreshableView());
		mScrollListener.setOnLoadMoreListener(new LoadMoreHelper.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				loadMore();
			}

			@Override
			public boolean hasMore() {
				// Without a list there is nothing to page, so the helper is reset and no load is
				// triggered.
				if( mThemeList != null ) {
					return mThemeList.more > 0;
				}

				mScrollListener.reset();
				return false;
			}
		});
		mListView.setOnScrollListener(mScrollListener);

		mNoThemeLayout = (RelativeLayout)root.findViewById( R.id.rly_show_no_theme );
	}
	
	private void initLoadingLayout(View root) {
		mLoadingLayout = (BaseLoadingLayout) root.findViewById(R.id.loading_layout);
		mLoadingLayout.setOnRetryListener(new BaseLoadingLayout.OnRetryListener() {
			@Override
			public void onRetry(final View v) {
				refresh();
			}
		});
		mLoadingLayout.showLoadingPage();
	}
	
	private void showCachedOrRefresh() {
		// A missing or empty list triggers a first-page request. A cached list is shown directly,
		// with the same footer rule as a network result.
		if (mThemeList == null || !CollectionUtils.isNotEmptyCollection(mThemeList.list)) {
			refresh();
		} else {
			if (mThemeList.more <= 0) {
				if (!mHasFooter && CollectionUtils.size(mThemeList.list) > PAGE_SIZE) {
					mHasFooter = true;
					mListView.getRefreshableView().addFooterView(mFootView);
				}
			}
			mAdapter.setThemes(mThemeList.list, true, mThemeList.obtainedIds);
			mLoadingLayout.showContent();
		}
	}
	
	private void loadMore() {
		// Requests the page at the stored start, or at 0 before any list is loaded.
		ProfileManager.getInstance().requestThemeList(mTypeId, mThemeList == null ? 0 : mThemeList.start, PAGE_SIZE);
	}
	
	private void refresh() {
		ProfileManager.getInstance().requestThemeList(mTypeId, 0, PAGE_SIZE);
	}
	
	@Override
	protected void onThemeApplied(int theme)
	{
		super.onThemeApplied( theme );
		// Redraws the rows so they pick up the colors of the newly applied theme.
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void configureTheme(com.simple.colorful.ThemeSwitcher.Builder tb)
	{
		super.configureTheme( tb );
		// Binding the adapter lets the setter recolor row views along with the list itself.
		ListViewColorSetter listViewColorSetter = new ListViewColorSetter(mListView.getRefreshableView());
		listViewColorSetter.bindAdapter(mAdapter);
		tb.addSetter( listViewColorSetter )
				.backgroundColor( android.R.id.content, R.attr.backgroundDefault );
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mContext = getContext();
		
		if (savedInstanceState == null) {
			mTypeId = getArguments().getLong(TYPE_ID_KEY, 0);
		} else {
			mTypeId = savedInstanceState.getLong( TYPE_ID_KEY );
			// After recreation the list is taken from the host cache, if the host implements
			// ThemeListCache, instead of being requested again.
			if (mContext instanceof ThemeListCache) {
				mThemeList = ((ThemeListCache) mContext).getThemeList(mTypeId);
			}
		}
		
		EventNotifyCenter.add(StatusCodes.class, themeCallback);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The footer is inflated here but attached to the list only when the end-of-list rule
		// holds.
		View root = inflater.inflate(R.layout.activity_space_recommend, null);
		mFootView = inflater.inflate(R.layout.layout_foot_view_toast, null);
		initFootView();
		initLoadingLayout(root);
		initListView(root);
		// Must run after initLoadingLayout and initListView, since it uses mListView, mAdapter and
		// mLoadingLayout.
		showCachedOrRefresh();
		return root;
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		EventNotifyCenter.remove(themeCallback);
	}
	
	@Override
	public void onSaveInstanceState( Bundle outState ) {
		super.onSaveInstanceState( outState );
		outState.putLong( TYPE_ID_KEY, mTypeId );
		if (mContext instanceof ThemeListCache) {
			// Only non-empty lists are cached, so an empty result is requested again after
			// recreation.
			if (mThemeList != null && CollectionUtils.isNotEmptyCollection(mThemeList.list)) {
				((ThemeListCache) mContext).saveThemeList(mTypeId, mThemeList);
			}
		}
	}

}
