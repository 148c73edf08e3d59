/*
 * Shows one game's recommended articles and menus in a pull-to-refresh list that loads further
 * pages as the user scrolls. Requests go to GameDetailManager with an offset and a page size of
 * 20. Replies come back through callbackHandler, which either replaces the stored data or merges
 * the new page into it, then rebinds the adapter. LoadMoreHelper watches the scroll, calls hasMore
 * and onLoadMore to fetch the next offset, and is reset after a good reply or told to show an
 * error after a bad one. Loaded data and the game are saved in the instance state for recreation.
 */
package com.welvavan.ui.area.detail;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavan.bbs.R;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.logger.Logger;
import com.welvavan.module.EventCodes;
import com.welvavan.module.area.GameSpecInfo;
import com.welvavan.module.area.detail.GameDetailManager;
import com.welvavan.module.area.detail.GameRecommendInfo;
import com.welvavan.ui.base.BaseFragment;
import com.welvavan.utils.LoadMoreHelper;

public class RecommandFragment extends BaseFragment
{
    private PullToRefreshListView listView;
    private RecommendAdapter adapter;
    private GameRecommendInfo recommendInfo;
    private GameSpecInfo.GameSpecItemInfo specInfo;
    private static final String KEY_RECOMMEND_INFO = "GAME_RECOMMEND_INFO";
    private static final String KEY_RECOMMEND_DATA = "GAME_RECOMMEND_DATA";
    /**
     * Number of articles asked for in each request, and also the cut-off that callbackHandler uses
     * to tell a later page from a first one.
     */
    private static final int PAGE_SIZE = 20;
    private ViewGroup mContainer;
    private LoadMoreHelper scrollHelper;

    private CallbackHandler callbackHandler = new CallbackHandler()
    {
        @EventNotifyCenter.MessageHandler(message = 514)
        public void onRecvRecommendInfo(GameRecommendInfo info)
        {
            Logger.info(RecommandFragment.this, "onRecvRecommendInfo info = " + info);
            listView.onRefreshComplete();
            if (adapter != null && info.isSucc())
            {
                // The reset on success lets the helper trigger the next load; a failed reply
                // instead puts the helper into its error state.
                scrollHelper.reset();
                // A reply whose start is above PAGE_SIZE counts as a later page: its articles are
                // appended to the stored list, and its start and more replace the old values, so a
                // start of 40 merges. A start of 20 or less replaces the whole stored info.
                if (info.start > PAGE_SIZE)
                {
                    recommendInfo.start = info.start;
                    recommendInfo.more = info.more;
                    recommendInfo.articlelist.addAll(info.articlelist);
                }
                else
                {
                    recommendInfo = info;
                }

                adapter.setItems(recommendInfo.articlelist, recommendInfo.menulist, true);
            }
            else
            {
                scrollHelper.showError();
            }
        }
    };

    public static RecommandFragment newInstance(GameSpecInfo.GameSpecItemInfo info)
    {
        RecommandFragment fragment = new RecommandFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(GameStrategyActivity.EXTRA_GAME_SPEC, info);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        EventNotifyCenter.add(EventCodes.class, callbackHandler);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        EventNotifyCenter.remove(callbackHandler);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_game_recomment, container, false);
        mContainer = (ViewGroup) view.findViewById(R.id.container);
        listView = (PullToRefreshListView) view.findViewById(R.id.game_listview);
        adapter = new RecommendAdapter(getActivity());

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
        {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView)
            {
                if (specInfo != null)
                {
                    // A pull asks again for the first page, from offset 0.
                    GameDetailManager.getInstance().requestRecommendList(0, PAGE_SIZE, specInfo.id);
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {

            }
        });

        listView.getRefreshableView()
                .setSelector(new ColorDrawable(getResources().getColor(R.color.transparent)));
        listView.setAdapter(adapter);

        Bundle bundle = getArguments();
        if (bundle != null)
        {
            specInfo = bundle.getParcelable(GameStrategyActivity.EXTRA_GAME_SPEC);
        }

        // Without saved state the first page is requested and the spinner shows until the reply
        // arrives. With saved state the stored articles and menus are shown again and no request
        // is sent.
        if (savedInstanceState == null)
        {
            if (specInfo != null)
            {
                GameDetailManager.getInstance().requestRecommendList(0, PAGE_SIZE, specInfo.id);
                listView.setRefreshing(true);
            }
        }
        else
        {
            recommendInfo = savedInstanceState.getParcelable(KEY_RECOMMEND_DATA);
            specInfo = savedInstanceState.getParcelable(KEY_RECOMMEND_INFO);
            if (recommendInfo != null)
            {
                adapter.setItems(recommendInfo.articlelist, recommendInfo.menulist, true);
            }
        }

        // The helper wraps the inner ListView and is installed as the list's scroll listener
        // below, so scroll events drive onLoadMore and hasMore.
        scrollHelper = new LoadMoreHelper(listView.getRefreshableView());
        scrollHelper.setOnLoadMoreListener(new LoadMoreHelper.OnLoadMoreListener()
        {
            @Override
            public void onLoadMore()
            {
                if (specInfo != null)
                {
                    // The stored start is used as the offset of the next page; before any data has
                    // arrived it falls back to 0.
                    int start = recommendInfo == null ? 0 : recommendInfo.start;
                    GameDetailManager.getInstance().requestRecommendList(start, PAGE_SIZE, specInfo.id);
                }
            }

            @Override
            public boolean hasMore()
            {
                boolean hasMore = false;
                // With no data yet the helper is reset and no further pages are reported.
                if (recommendInfo == null)
                {
                    scrollHelper.reset();
                }
                else
                {
                    // Any positive more value counts as more pages being available.
                    hasMore = recommendInfo.more > 0;
                }
                return hasMore;
            }
        });

        listView.setOnScrollListener(scrollHelper);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Both values may be null here, and the restore branch in onCreateView checks
        // recommendInfo for null before using it.
        outState.putParcelable(KEY_RECOMMEND_DATA, recommendInfo);
        outState.putParcelable(KEY_RECOMMEND_INFO, specInfo);
    }
}
