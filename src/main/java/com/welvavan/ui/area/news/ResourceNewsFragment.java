package com.welvavan.ui.area.news;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.data.news.NewsDetailParameter;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.news.News;
import com.welvavan.module.news.NewsManager;
import com.welvavan.module.news.NewsResult;
import com.welvavan.ui.base.BaseLoadingFragment;
import com.welvavan.ui.itemadapter.news.NewsDefaultItemAdapter;
import com.welvavan.utils.LoadMoreHelper;
import com.simple.colorful.ThemeAware;
import com.simple.colorful.setter.ListViewColorSetter;

/**
 * Lists the news of one category (the info type id passed to newInstance). Replies arrive as
 * message 1024 on newsCallback.
 */
public class ResourceNewsFragment extends BaseLoadingFragment {
    private static final String ARG_INFO_TYPE_ID = "ARG_INFO_TYPE_ID";

    private int infoTypeId;

    private View rootView;

    private String pageTitle = "资讯列表页";

    private PullToRefreshListView newsListView;

    private NewsDefaultItemAdapter adapter;
    private LoadMoreHelper loadMoreHelper;

    private NewsResult newsResult = new NewsResult();

    private CallbackHandler newsCallback = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 1024)
        public void onRecvNewsList(boolean isSucc, int typeId, NewsResult newsResult) {
            // Every tab gets every 1024 reply; only this fragment's category is taken.
            if (typeId != infoTypeId) {
                return;
            }

            newsListView.onRefreshComplete();
            if (isSucc && adapter != null) {
                showContentPage();

                loadMoreHelper.reset();
                // a later page is appended, the first page replaces the list
                if (ResourceNewsFragment.this.newsResult.start > 0 && newsResult.start > ResourceNewsFragment.this.newsResult.start) {
                    ResourceNewsFragment.this.newsResult.start = newsResult.start;
                    ResourceNewsFragment.this.newsResult.more = newsResult.more;
                    ResourceNewsFragment.this.newsResult.list.addAll(newsResult.list);
                } else {
                    ResourceNewsFragment.this.newsResult = newsResult;
                }

                adapter.updateItems(ResourceNewsFragment.this.newsResult.list, true);
                adapter.notifyDataSetChanged();
            } else {
                loadMoreHelper.showError();

                if (getPageState() == STATE_LOADING) {
                    showFailedPage();
                } else {
                    Navigator.showToastMessage(getActivity(), "数据请求失败,请下拉刷新重试");
                }
            }
        }
    };

    private void requestNextPage() {
        NewsManager.getInstance().requestNewsList(newsResult.start, infoTypeId);
    }

    private void requestFirstPage() {
        newsResult.start = 0;
        NewsManager.getInstance().requestNewsList(0, infoTypeId);
    }

    @Override
    protected void onRetry() {
        super.onRetry();
        requestFirstPage();
    }

    private void initViews() {
        newsListView = (PullToRefreshListView) rootView.findViewById(R.id.list);

        adapter = new NewsDefaultItemAdapter(getActivity(), newsResult.list, pageTitle);
        newsListView.setAdapter(adapter);

        newsListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                requestFirstPage();
            }
        });

        newsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                News news = (News) parent.getAdapter().getItem(position);
                if (news == null) {
                    return;
                }

                NewsDetailParameter.NewsDetailParameterBuilder builder = NewsDetailParameter.NewsDetailParameterBuilder.create()
                        .setNewsId(news.infoId).setDownloadStatisticPage("page_news_detail")
                        .setDownloadStatisticPagepath(pageTitle);
                Navigator.openNewsDetail(getActivity(), builder.build());
            }
        });

        loadMoreHelper = new LoadMoreHelper(newsListView.getRefreshableView());
        loadMoreHelper.setOnLoadMoreListener(new LoadMoreHelper.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                requestNextPage();
            }

            @Override
            public boolean hasMore() {
                if (newsResult == null) {
                    loadMoreHelper.reset();
                    return false;
                } else {
                    return newsResult.more > 0;
                }
            }
        });
        newsListView.setOnScrollListener(loadMoreHelper);
    }

    /**
     * The info type id goes into the arguments so that it is restored when the fragment is
     * recreated.
     */
    public static ResourceNewsFragment newInstance(int infoTypeId) {
        ResourceNewsFragment f = new ResourceNewsFragment();

        Bundle args = new Bundle();
        args.putInt(ARG_INFO_TYPE_ID, infoTypeId);
        f.setArguments(args);

        return f;
    }

    @Override
    protected void configureTheme(com.simple.colorful.ThemeSwitcher.Builder builder) {
        super.configureTheme(builder);

        if (adapter != null && adapter instanceof ThemeAware) {
            ListViewColorSetter setter = new ListViewColorSetter(newsListView.getRefreshableView());
            setter.setThemeAdapter(adapter);
            builder.addSetter(setter);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            infoTypeId = args.getInt(ARG_INFO_TYPE_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.include_default_pulllist, container, false);

        initViews();

        // Registered with each new view, before the first request, so that reply can be received.
        // It is removed in onDestroyView.
        EventNotifyCenter.add(StatusCodes.class, newsCallback);

        showLoadingPage();
        requestFirstPage();
        setProgressVisible(false);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        EventNotifyCenter.remove(newsCallback);
    }
}
