/*
 * Shows one user's favorited news in a pull-to-refresh list with offset paging; tapping an item
 * opens its news detail. The user id comes from the newInstance arguments. Requests go through
 * NewsManager, and replies arrive at favorCallback through EventNotifyCenter. The callback drops
 * replies for other users, merges pages into newsResult and refreshes the adapter. An empty first
 * page shows a tip whose text depends on whether the user is the signed-in one, and a theme switch
 * restyles both the list and that tip.
 */
package com.welvavan.ui.area.news;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.data.SessionManager;
import com.welvavan.data.news.NewsDetailParameter;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.news.News;
import com.welvavan.module.news.NewsManager;
import com.welvavan.module.news.NewsResult;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.base.BaseLoadingFragment;
import com.welvavan.ui.itemadapter.news.NewsDefaultItemAdapter;
import com.welvavan.utils.LoadMoreHelper;
import com.simple.colorful.ThemeAware;
import com.simple.colorful.ThemeUtils;
import com.simple.colorful.builder.ThemeBuilder;
import com.simple.colorful.setter.ListViewColorSetter;

public class NewsFavorFragment extends BaseLoadingFragment {
    private static final String ARG_USER_ID = "ARG_USER_ID";

    /**
     * Threshold on a reply's start: above it the reply is appended as a later page, otherwise it
     * replaces the list.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Set from the arguments in onCreate; it stays 0 when no arguments were given.
     */
    private long userId;

    private View rootView;

    /**
     * Statistics title, passed to the adapter and to the news detail builder.
     */
    private String pageTitle;

    private PullToRefreshListView favorListView;

    private NewsDefaultItemAdapter adapter;
    private LoadMoreHelper loadMoreHelper;

    private TextView emptyTipView;

    /**
     * Merged list and paging cursor. It starts empty so the adapter has a list to bind before any
     * reply arrives.
     */
    private NewsResult newsResult = new NewsResult();

    private CallbackHandler favorCallback = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 1031)
        public void onRecvFavorTopicList(boolean isSucc, long uid, NewsResult newsResult) {
            // Replies are matched by user id, so a reply for another user's list never changes
            // this one.
            if (uid != userId) {
                return;
            }

            favorListView.onRefreshComplete();
            if (isSucc && adapter != null) {
                showContentPage();

                loadMoreHelper.reset();
                // a later page is appended, the first page replaces the list
                if (newsResult.start > PAGE_SIZE) {
                    NewsFavorFragment.this.newsResult.start = newsResult.start;
                    NewsFavorFragment.this.newsResult.more = newsResult.more;
                    NewsFavorFragment.this.newsResult.list.addAll(newsResult.list);
                } else {
                    NewsFavorFragment.this.newsResult = newsResult;

                    // The empty tip is only updated when the list is replaced; appending a page
                    // leaves it as it was.
                    if (CollectionUtils.isEmptyCollection(NewsFavorFragment.this.newsResult.list)) {
                        emptyTipView.setVisibility(View.VISIBLE);
                        Drawable topDrawable = ThemeUtils.getDrawable(getActivity(), R.attr.drawable_no_favor_info);
                        emptyTipView.setCompoundDrawablesWithIntrinsicBounds(null, topDrawable, null, null);
                        // The signed-in user sees the "my" empty text; any other user id gets the
                        // "ta" text.
                        if (userId == SessionManager.getInstance().getUserId()) {
                            emptyTipView.setText(R.string.my_news_favor_list_empty);
                        } else {
                            emptyTipView.setText(R.string.ta_news_favor_list_empty);
                        }
                    } else {
                        emptyTipView.setVisibility(View.GONE);
                    }
                }

                adapter.updateItems(NewsFavorFragment.this.newsResult.list, true);
                adapter.notifyDataSetChanged();

            } else {

                loadMoreHelper.showError();

                // A failure while the loading page is still up shows the failed page. After
                // content is shown, the list is kept and a toast shows the reply's msg, or a fixed
                // failure text when the reply is null, with a pull-to-refresh hint.
                if (getPageState() == STATE_LOADING) {
                    showFailedPage();
                } else {
                    String hint = (newsResult == null) ? "数据请求失败" : newsResult.msg;
                    Navigator.showToastMessage(getActivity(), hint + ",请下拉刷新重试");
                }
            }
        }
    };

    private void requestNextPage() {
        // Passes the start of the last merged reply as the next offset, for example 20 after a
        // first page that returned start 20.
        NewsManager.getInstance().requestNewsFavorList(newsResult.start, userId);
    }

    private void requestFirstPage() {
        NewsManager.getInstance().requestNewsFavorList(0, userId);
    }

    @Override
    protected void onRetry() {
        super.onRetry();
        requestFirstPage();
    }

    private void initViews() {
        favorListView = (PullToRefreshListView) rootView.findViewById(R.id.list);

        adapter = new NewsDefaultItemAdapter(getActivity(), newsResult.list, pageTitle);
        favorListView.setAdapter(adapter);

        favorListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                requestFirstPage();
            }
        });

        favorListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions whose item is null are ignored.
                News news = (News) parent.getAdapter().getItem(position);
                if (news == null) {
                    return;
                }

                NewsDetailParameter.NewsDetailParameterBuilder builder = NewsDetailParameter.NewsDetailParameterBuilder.create()
                        .setNewsId(news.infoId).setDownloadStatisticPage("page_news_detail")
                        .setDownloadStatisticPagepath(pageTitle);
                Navigator.openNewsDetail(getActivity(), builder.build());

                StatisticsManager.getInstance().sendEvent("click_personal_favor_tab_news_item");
            }
        });

        loadMoreHelper = new LoadMoreHelper(favorListView.getRefreshableView());
        loadMoreHelper.setOnLoadMoreListener(new LoadMoreHelper.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                requestNextPage();
            }

            @Override
            public boolean hasMore() {
                // With no result held, the helper is reset and no more pages are reported.
                // Otherwise loading continues while more is positive.
                if (newsResult == null) {
                    loadMoreHelper.reset();
                    return false;
                } else {
                    return newsResult.more > 0;
                }
            }
        });
        favorListView.setOnScrollListener(loadMoreHelper);
    }

    /**
     * Stores userId in the fragment arguments, which Android keeps across recreation; onCreate
     * reads it back from there.
     */
    public static NewsFavorFragment newInstance(long userId) {
        NewsFavorFragment f = new NewsFavorFragment();

        Bundle args = new Bundle();
        args.putLong(ARG_USER_ID, userId);
        f.setArguments(args);

        return f;
    }

    @Override
    protected void configureTheme(com.simple.colorful.ThemeSwitcher.Builder builder) {
        super.configureTheme(builder);

        // The list color setter is only added when an adapter exists and implements ThemeAware.
        if (adapter != null && adapter instanceof ThemeAware) {
            ListViewColorSetter setter = new ListViewColorSetter(favorListView.getRefreshableView());
            setter.setThemeAdapter(adapter);
            builder.addSetter(setter);
        }

        // Themes the empty tip's text color and top drawable, using the same drawable attribute
        // that is set when the tip is shown.
        builder.textColor(R.id.tv_no_resource_tip, android.R.attr.textColorTertiary)
                .compoundDrawable(R.id.tv_no_resource_tip, R.attr.drawable_no_favor_info, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            userId = args.getLong(ARG_USER_ID);
        }

        // Chooses the statistics title by comparing userId with the signed-in user's id.
        pageTitle = (userId == SessionManager.getInstance().getUserId()) ? "个人收藏页" : "Ta收藏页";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.include_default_pulllist, container, false);

        emptyTipView = (TextView) rootView.findViewById(R.id.tv_no_resource_tip);

        initViews();

        // Registered with each new view, before the first request, so that reply can be received.
        // It is removed in onDestroyView.
        EventNotifyCenter.add(StatusCodes.class, favorCallback);

        // The loading page is shown before the request, so a failing first reply finds
        // STATE_LOADING and shows the failed page instead of a toast.
        showLoadingPage();
        requestFirstPage();
        setProgressVisible(false);

        // The view is returned with the first request already sent and the loading page showing.
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        EventNotifyCenter.remove(favorCallback);
    }
}
