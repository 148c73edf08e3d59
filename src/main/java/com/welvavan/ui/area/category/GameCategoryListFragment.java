/*
 * Shows one category's article list with pull-to-refresh and scroll-triggered paging, loaded
 * through GameDetailRequest. Requests go out from onCreateView, from refresh and from
 * LoadMoreHelper. Every reply comes back to callbackHandler through EventNotifyCenter, which is
 * registered in onCreate and removed in onDestroy. The handler keeps info as the accumulated
 * paging state and hands its full list to GameCategoryListAdapter. info and categoryId are saved
 * with the instance state, so a recreated fragment can show the loaded rows without a new request.
 */
package com.welvavan.ui.area.category;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavan.bbs.R;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.logger.Logger;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.area.detail.GameCategoryDetailListInfo;
import com.welvavan.module.area.detail.GameDetailRequest;
import com.welvavan.ui.base.BaseFragment;
import com.welvavan.utils.LoadMoreHelper;

public class GameCategoryListFragment extends BaseFragment {

    private static final String STATE_DATA_KEY = "SPECIAL_DATA";
    private static final String STATE_ID_KEY = "SPECIAL_ID";
    private static final int PAGE_SIZE = 20;

    private PullToRefreshListView listView;
    private GameCategoryListAdapter adapter;

    /**
     * Paging state and all loaded articles, null until the first successful reply or a restore
     * with saved data. Its start is the offset for the next request, and its more tells whether
     * another page exists.
     */
    private GameCategoryDetailListInfo info;
    private int categoryId;
    private LoadMoreHelper scrollLoader;

    private CallbackHandler callbackHandler = new CallbackHandler() {
        // Handles each reply. The refresh spinner always stops; a failure or a missing adapter
        // shows the load-more error, and a success resets the load-more helper before merging.
        @EventNotifyCenter.MessageHandler(message = 525)
        public void onRecvCategoryDetailList(GameCategoryDetailListInfo data) {
            Logger.debug(GameCategoryListFragment.this, "onRecvCategoryDetailList info = " + data);
            listView.onRefreshComplete();
            if (adapter != null && data.isSucc()) {
                scrollLoader.reset();
                // A start above one page marks a later page, whose articles are appended to info;
                // otherwise the reply replaces info. With PAGE_SIZE 20, a first page returning
                // start 20 replaces info, and the next page returning start 40 is appended.
                if (data.start > PAGE_SIZE) {
                    info.start = data.start;
                    info.more = data.more;
                    info.articlelist.addAll(data.articlelist);
                } else {
                    info = data;
                }
                // The whole accumulated list is passed with isRefresh true, so the adapter reloads
                // all of it rather than appending.
                adapter.updateItems(info.articlelist, true);
            } else {
                scrollLoader.showError();
            }
        }
    };

    /**
     * The id travels in the arguments bundle, which onCreateView reads on first creation.
     */
    public static GameCategoryListFragment newInstance(int id) {
        GameCategoryListFragment fragment = new GameCategoryListFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(STATE_ID_KEY, id);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventNotifyCenter.add(StatusCodes.class, callbackHandler);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_special_zone_1, container, false);
        listView = (PullToRefreshListView) view.findViewById(R.id.listview);

        ((ListView) listView.getRefreshableView()).
                setSelector(new ColorDrawable(getResources().getColor(R.color.transparent)));
        adapter = new GameCategoryListAdapter(getActivity());
        listView.setAdapter(adapter);

        // Only a fresh creation fetches the first page; a restore reuses the saved id and data.
        if (savedInstanceState == null) {
            categoryId = getArguments().getInt(STATE_ID_KEY);
            GameDetailRequest.getInstance().requestCategoryDetailList(categoryId, 0, PAGE_SIZE);
        } else {
            categoryId = savedInstanceState.getInt(STATE_ID_KEY);
            info = savedInstanceState.getParcelable(STATE_DATA_KEY);
            // the saved data is null when the state was saved before the first page arrived
            if (info != null) {
                adapter.updateItems(info.articlelist, true);
            }
        }

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                GameDetailRequest.getInstance().requestCategoryDetailList(categoryId, 0, PAGE_SIZE);
            }
        });

        scrollLoader = new LoadMoreHelper(listView.getRefreshableView());
        scrollLoader.setOnLoadMoreListener(new LoadMoreHelper.OnLoadMoreListener() {
            @Override
            public boolean hasMore() {
                // Without data, the helper is reset and no further pages are reported.
                if (info == null) {
                    scrollLoader.reset();
                    return false;
                }
                return info.more > 0;
            }

            @Override
            public void onLoadMore() {
                // Offset 0 is used if no data has arrived yet.
                int position = info == null ? 0 : info.start;
                GameDetailRequest.getInstance().requestCategoryDetailList(categoryId, position, PAGE_SIZE);
            }
        });
        // LoadMoreHelper acts as the scroll listener, which is how reaching the list's end
        // triggers onLoadMore.
        listView.setOnScrollListener(scrollLoader);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventNotifyCenter.remove(callbackHandler);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // info may still be null here if no reply has arrived, and the restore path in
        // onCreateView checks for that.
        outState.putParcelable(STATE_DATA_KEY, info);
        outState.putInt(STATE_ID_KEY, categoryId);
    }

}
