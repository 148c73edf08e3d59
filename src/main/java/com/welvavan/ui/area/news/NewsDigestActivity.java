/*
 * Shows a pull-to-refresh list of news digest items and pages through it by offset. Requests go
 * out through NewsManager. Replies arrive later at digestCallback through EventNotifyCenter, which
 * merges them into newsResult and hands the list to the adapter. Pull-to-refresh and onRetry ask
 * for offset 0. LoadMoreHelper asks for the offset stored in newsResult.start, but only while its
 * more count is positive. The handler is registered in onCreate before the first request and
 * removed in onDestroy.
 */
package com.welvavan.ui.area.news;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.news.NewsManager;
import com.welvavan.module.news.NewsResult;
import com.welvavan.ui.base.HTBaseLoadingActivity;
import com.welvavan.ui.itemadapter.news.NewsDigestItemAdapter;
import com.welvavan.utils.LoadMoreHelper;
import com.simple.colorful.ThemeUtils;

public class NewsDigestActivity extends HTBaseLoadingActivity {

    private static final String TAG = "NewsDigestActivity";
    /**
     * Threshold on a reply's start: a reply whose start is above this counts as a later page and
     * is appended.
     */
    private static final int PAGE_SIZE = 20;

    private View fragmentContentView;
    private PullToRefreshListView gameListView;

    private NewsDigestItemAdapter adapter;
    private LoadMoreHelper loadMoreHelper;

    /**
     * Statistics page path passed to the adapter. It is read from the intent on first creation and
     * from saved state after recreation.
     */
    private String pagePath;
    public static final String EXTRA_STAT_DOWNLOAD_PAGEPATH = "PARAM_STAT_DOWNLOAD_PAGEPATH";

    /**
     * Merged list and paging cursor, shared by the reply handler and the load-more listener. It
     * starts empty so the adapter can bind to its list before any reply arrives.
     */
    private NewsResult newsResult = new NewsResult();

    private CallbackHandler digestCallback = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 1033)
        public void onRecvNewsDigest(boolean isSucc, NewsResult result) {
            // The refresh indicator is stopped on both success and failure.
            gameListView.onRefreshComplete();
            if (isSucc && adapter != null) {
                showContent();

                loadMoreHelper.reset();
                // a later page is appended, the first page replaces the list
                if (result.start > PAGE_SIZE) {
                    newsResult.start = result.start;
                    newsResult.more = result.more;
                    newsResult.list.addAll(result.list);
                } else {
                    newsResult = result;
                }
                adapter.updateItems(newsResult.list, true);
            } else {

                loadMoreHelper.showError();

                // When the loading state is 0 the empty view is shown. Otherwise the current list
                // stays and a toast shows the reply's msg, or a fixed failure text when the reply
                // is null, followed by a pull-to-refresh hint.
                if (getLoadingState() == 0) {
                    showEmpty();
                }
                else {
                    String hint = (result == null) ? "数据请求失败" : result.msg;
                    Navigator.showToastMessage(NewsDigestActivity.this, hint + ",请下拉刷新重试");
                }
            }
        }
    };

    @Override
    protected void onRetry() {
        super.onRetry();
        NewsManager.getInstance().requestNewsDigestList(0);
    }

    private void initContentViews() {
        fragmentContentView = findViewById(R.id.fragment_content);

        gameListView = (PullToRefreshListView) findViewById(R.id.game_listview);
        ListView listView = gameListView.getRefreshableView();
        listView.setSelector(R.color.transparent);

        adapter = new NewsDigestItemAdapter(this, newsResult.list, pagePath);
        gameListView.setAdapter(adapter);

        gameListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                NewsManager.getInstance().requestNewsDigestList(0);
            }

        });

        loadMoreHelper = new LoadMoreHelper(gameListView.getRefreshableView());
        loadMoreHelper.setOnLoadMoreListener(new LoadMoreHelper.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // Requests from the start of the last merged reply, or from 0 if no result is
                // held.
                int nextStart = (newsResult == null) ? 0 : newsResult.start;
                NewsManager.getInstance().requestNewsDigestList(nextStart);
            }

            @Override
            public boolean hasMore() {
                // With no result held, the helper is reset and no further page is reported.
                if (newsResult == null) {
                    loadMoreHelper.reset();
                    return false;
                } else {
                    return newsResult.more > 0;
                }
            }
        });
        gameListView.setOnScrollListener(loadMoreHelper);

        fragmentContentView.setBackgroundColor(ThemeUtils.getColor(this, R.attr.normalBgPrimary));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.include_resource_game_recommend);

        if (savedInstanceState == null) {
            pagePath = getIntent().getStringExtra(EXTRA_STAT_DOWNLOAD_PAGEPATH);
        } else {
            pagePath = savedInstanceState.getString(EXTRA_STAT_DOWNLOAD_PAGEPATH);
        }

        // Registered before initContentViews and the first request, so the first reply can be
        // received.
        EventNotifyCenter.add(StatusCodes.class, digestCallback);

        initContentViews();

        setBackTitle(getResources().getString(R.string.news_digest));
        dmLayout.setVisibility(View.GONE);
        msgLayout.setVisibility(View.GONE);
        hideLoadingState();

        NewsManager.getInstance().requestNewsDigestList(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventNotifyCenter.remove(digestCallback);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stored under the same key that onCreate reads back from savedInstanceState.
        outState.putString(EXTRA_STAT_DOWNLOAD_PAGEPATH, this.pagePath);
    }
}
