/*
 * Shows one user's topics in a pull-to-refresh list and pages through them. onCreateView registers
 * a handler with EventNotifyCenter and requests the first page with start "0". Replies arrive as
 * message 609 and are accepted only when their user id and tag match this fragment. Accepted
 * replies then replace or extend the shared topicList.posts that the adapter reads. Scrolling asks
 * for the next page from topicList.start while topicList.more is positive, and message 1041
 * removes a deleted post from the same list.
 */
package com.welvavan.ui.profile;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavan.ActivityLauncher;
import com.welvavan.bbs.R;
import com.welvavan.data.UserSessionManager;
import com.welvavan.data.topic.TopicItem;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.module.EventCodes;
import com.welvavan.module.profile.ProfileManager;
import com.welvavan.module.topic.BbsTopic;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.base.BaseLoadingFragment;
import com.welvavan.utils.LoadMoreHelper;
import com.welvavan.utils.TopicHelper;
import com.simple.colorful.ThemeUtils;
import com.simple.colorful.setter.GroupThemeSetter;

import java.util.ArrayList;

public class ProfileTopicFragment extends BaseLoadingFragment {
    /**
     * Page size used for both the first request and every later page.
     */
    private static final int PAGE_SIZE = 20;
	
	private static final String ARG_USER_ID_KEY = "ARG_USER_ID";
	
	private PullToRefreshListView listView;
	private BaseAdapter adapter;
	private long userId;
	private View mContent;
	/**
	 * Set once in onCreate and sent with every request, so replies carrying another instance's tag
	 * are ignored even for the same user.
	 */
	private String mTag;
	
	/**
	 * Its posts list is handed to the adapter, so the handler changes it in place and then
	 * notifies; start and more keep the paging cursor from the last accepted reply.
	 */
	private BbsTopic topicList = new BbsTopic();
	
	private LoadMoreHelper loadingHelper;
	
	@SuppressLint("HandlerLeak")
	private CallbackHandler callbackHandler = new CallbackHandler() {
		@EventNotifyCenter.MessageHandler(message = 609)
		public void onRecvTopicList(boolean succ, String start, BbsTopic info, long userId, String tag) {
			// Replies for another user or another fragment instance are dropped before any view
			// changes.
			if (userId != ProfileTopicFragment.this.userId
					|| !tag.equals(ProfileTopicFragment.this.mTag)) {
				return;
			}
			// Stops the pull indicator whether the reply succeeded or failed.
			listView.onRefreshComplete();
			if (succ && adapter != null && info != null && info.isSucc()) {
				showContentPage();
				
				loadingHelper.reset();
				
				topicList.start = info.start;
				topicList.more = info.more;
				// A null or "0" start marks a first-page reply, as sent by reload, so the list is
				// replaced; any other start appends, e.g. a second page of 20 after the first
				// gives 40 rows.
				if (start == null || start.equals("0")) {
					topicList.posts.clear();
					topicList.posts.addAll(info.posts);
				} else {
					topicList.posts.addAll(info.posts);
				}
				
				adapter.notifyDataSetChanged();
				
		        if (adapter.getCount() == 0) {
		            mEmptyView.setVisibility(View.VISIBLE);
		        } else {
		            mEmptyView.setVisibility(View.GONE);
		        }
			} else {
                // In page state 0 the whole page switches to the failed view; in any other state
                // the list stays and the error goes through loadingHelper plus a toast.
                if (getPageState() == 0) {
                    showFailedPage();
                } else {
                    loadingHelper.showError();

                    String errMsg = "";
                    // Without a reply object a generic retry text is shown; otherwise the reply's
                    // own msg.
                    if (info == null) {
                        errMsg = getResources().getString(R.string.loading_failed_please_retry);
                    } else {
                        errMsg = info.msg;
                    }
                    ActivityLauncher.showToastError(getActivity(), errMsg);
                }
			}
		}
		@EventNotifyCenter.MessageHandler(message = 1041)
		public void onRecvTopicDeleted(long postId) {
			// Linear search by post id; only the first match is removed, and nothing changes when
			// the list is empty or the id is absent.
			if (!CollectionUtils.isNullOrEmpty(topicList.posts)) {
				TopicItem removeitem = null;
				for (TopicItem item : topicList.posts) {
					if (postId == item.getPostID()) {
						removeitem = item;
						break;
					}
				}
				if (null != removeitem) {
					topicList.posts.remove(removeitem);
					adapter.notifyDataSetChanged();
				}
			}
		}
	};
	/** for empty view, no resource. */
    private TextView mEmptyView;
	
	/**
	 * The user id travels in the arguments bundle so onCreate can read it back.
	 */
	public static ProfileTopicFragment newInstance(long userId) {
		ProfileTopicFragment fragment = new ProfileTopicFragment();
		Bundle args = new Bundle();
		args.putLong(ARG_USER_ID_KEY, userId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (getArguments() != null) {
			userId = getArguments().getLong(ARG_USER_ID_KEY);
			// The event is recorded only when viewing someone else's profile.
			if (userId != UserSessionManager.getInstance().getUserid()) {
                StatisticsManager.getInstance().recordEvent("click_personal_topic_tab_passed");
			}
		}

		mTag = String.valueOf(System.currentTimeMillis());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContent = inflater.inflate(R.layout.include_default_pulllist, container, false);
		listView = (PullToRefreshListView) mContent.findViewById(R.id.list);
		mEmptyView = (TextView) mContent.findViewById(R.id.tv_no_resource_tip);
		
		setupEmptyView();
		setupListView();
		// Registered before reload so the reply to the first request can be delivered.
		EventNotifyCenter.add(EventCodes.class, callbackHandler);
		
		showLoadingPage();
		reload();
        setTitleBarVisible(false);

		return mContent;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		EventNotifyCenter.remove(callbackHandler);
	}
	
	private void setupEmptyView() {
		Drawable emptyImg = ThemeUtils.getDrawable(getActivity(), R.attr.drawable_topic_list_empty);
        mEmptyView.setCompoundDrawablesWithIntrinsicBounds(null, emptyImg, null, null);
		
		// The empty tip wording depends on whether the list belongs to the signed-in user.
		if (userId == UserSessionManager.getInstance().getUserid()) {
			mEmptyView.setText(R.string.my_topic_list_empty);
		} else {
			mEmptyView.setText(R.string.ta_topic_list_empty);
		}
	}
	
	private void setupListView() {
		// The adapter gets the same posts list object, cast to ArrayList, so it always shows the
		// current contents.
		adapter = TopicHelper.createTopicAdapter(getActivity(), (ArrayList) topicList.posts);
		listView.setAdapter(adapter);
        listView.getRefreshableView().setSelector(R.color.transparent);

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				reload();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows whose adapter item is null are ignored.
				TopicItem data = (TopicItem) parent.getAdapter().getItem(position);
				if (data != null) {
                    if (data.getCategory() != null) {
                        data.setCategoryName(data.getCategory().getTitle());
                    }

                    // A topic with a non-empty voice list is opened as a video topic.
                    boolean isVideoTopic = false;
                    if (!CollectionUtils.isEmpty(data.getVoice())) {
                        isVideoTopic = true;
                    }
                    ActivityLauncher.openTopicDetail(ProfileTopicFragment.this
                            .getActivity(), data.getPostID(), isVideoTopic);
                    // Records the topic's category id, or 0 when it has none.
                    if (data != null && data.getCategory() != null) {
						StatisticsManager.getInstance().recordCategoryClick(data.getCategory().getCategoryID());
					} else {
						StatisticsManager.getInstance().recordCategoryClick(0L);
					}
                    StatisticsManager.getInstance().recordEvent("click_personal_topic_item");
				}
			}
		});
		loadingHelper = new LoadMoreHelper(listView.getRefreshableView());
		loadingHelper.setOnLoadMoreListener(new LoadMoreHelper.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				loadMoreTopics();
			}

			@Override
			public boolean hasMore() {
				if (topicList == null) {
					loadingHelper.reset();
					return false;
				}
				
				// A positive more value, e.g. 1, allows another page; 0 stops loading.
				return topicList.more > 0;
			}
		});
		listView.setOnScrollListener(loadingHelper);
	}
	
	private void loadMoreTopics() {
		// Continues from the cursor saved by the last accepted reply.
		ProfileManager.getInstance().requestFavoriteTopics(topicList.start, PAGE_SIZE, userId, mTag);
	}
	
	private void reload() {
		// Start "0" makes the handler replace the list rather than append.
		ProfileManager.getInstance().requestFavoriteTopics("0", PAGE_SIZE, userId, mTag);
	}
	
	@Override
	protected void onRetry() {
		super.onRetry();

		reload();
	}
	
	@Override
	protected void configureTheme(com.simple.colorful.ThemeSwitcher.Builder builder) {
		super.configureTheme(builder);

		// When the adapter supports group theming, its rows are restyled on theme switches along
		// with the empty tip's color and drawable.
		if (adapter != null && adapter instanceof com.simple.colorful.GroupThemeable) {
			GroupThemeSetter listViewThemeSetter = new GroupThemeSetter(listView.getRefreshableView());
			listViewThemeSetter.populateFrom((com.simple.colorful.GroupThemeable) adapter);
			builder.addSetter(listViewThemeSetter);
		}
		builder.textColor(R.id.tv_no_resource_tip, R.attr.textColorTertiaryNew)
			.compoundDrawable(R.id.tv_no_resource_tip, R.attr.drawable_topic_list_empty, 0);
	}
	
	@Override
	protected void onThemeApplied(int lastTheme) {
		super.onThemeApplied(lastTheme);
		// Redraws rows after a theme change; relies on the adapter created in setupListView.
		adapter.notifyDataSetChanged();
	}
}
