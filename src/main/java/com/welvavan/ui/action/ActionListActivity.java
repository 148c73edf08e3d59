/*
 * Shows a pull-to-refresh list of activities, fetched page by page through ActionManager. onCreate
 * registers a callback with EventNotifyCenter, wires the pull-refresh and scroll load-more
 * listeners, and requests the first page. Results come back later to callbackHandler, which either
 * replaces or extends listInfo and then pushes the whole list into ActionListAdapter. listInfo is
 * the shared paging state: its start is the offset sent for the next page, and its more decides
 * whether scrolling asks for another. The handler is removed in onDestroy.
 */
package com.welvavan.ui.action;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.data.action.ActionListInfo;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.action.ActionManager;
import com.welvavan.ui.action.adapter.ActionListAdapter;
import com.welvavan.ui.base.HTBaseLoadingActivity;
import com.welvavan.utils.LoadMoreHelper;
import com.simple.colorful.ThemeAware;
import com.simple.colorful.ThemeUtils;
import com.simple.colorful.setter.ListViewColorSetter;
import com.simple.colorful.theme.ThemeBuilder;

public class ActionListActivity extends HTBaseLoadingActivity {
    private Context context;

    private View containerView;
    private PullToRefreshListView listView;
    private ActionListAdapter adapter;
    private LoadMoreHelper scrollLoader;
    private TextView emptyTipView;

    private final int listTypeId = 564; // 活动列表类型
    private final int pageSize = 20;
    /**
     * Paging state from the last successful response. It is null until the first page arrives, and
     * hasMore checks for that before load-more can call loadNextPage.
     */
    private ActionListInfo listInfo;


    @Override
    public void initThemeBuilder(com.simple.colorful.ThemeSwitcher.Builder builder) {
        super.initThemeBuilder(builder);
        // The ListViewColorSetter is added only when the adapter is ThemeAware, so that its
        // applyTheme rules recolor rows on a theme switch. The container background is switched in
        // either case.
        if (adapter != null && adapter instanceof ThemeAware) {
            ListViewColorSetter setter = new ListViewColorSetter(listView.getRefreshableView());
            setter.setAdapter(adapter);
            builder.addSetter(setter);
        }
        builder.background(containerView, R.attr.normalBgPrimary);
    }

    @Override
    public void onThemeStyleChanged(int newThemeId) {
        super.onThemeStyleChanged(newThemeId);
        if (adapter != null) {
            // Rebinding the rows makes bindItem read theme colors again, such as the status text
            // colors.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onRetry() {
        super.onRetry();

        startLoading();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.include_default_pulllist);
        this.context = this;
        // Registered before the first request is sent, so the response event has a handler to
        // reach.
        EventNotifyCenter.add(StatusCodes.class, callbackHandler);
        setBackTitle("活动");
        findViews();
        setupListView();
        bindListeners();
        startLoading();
        hideLoadingState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the handler from touching views after the activity is gone.
        EventNotifyCenter.remove(callbackHandler);
    }

    private void findViews() {
        containerView = findViewById(R.id.container);
        emptyTipView = (TextView) findViewById(R.id.tv_normal_empty_tip);
        listView = (PullToRefreshListView) findViewById(R.id.list);

        adapter = new ActionListAdapter(context);
        scrollLoader = new LoadMoreHelper(listView.getRefreshableView());
    }

    private void setupListView() {
        // Hides the base class's dmLayout so that the list layout is what shows.
        dmLayout.setVisibility(View.GONE);
        containerView.setBackgroundColor(
                ThemeUtils.getThemeColor(context, R.attr.normalBgPrimary));
        emptyTipView.setText(getResources().getString(R.string.action_list_empty_tip));

        listView.setAdapter(adapter);
    }

    private void bindListeners() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadFirstPage();
            }
        });

        scrollLoader.setOnLoadMoreListener(new LoadMoreHelper.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadNextPage();
            }

            @Override
            public boolean hasMore() {
                // Load-more is offered only after a first response, and only while the server
                // reports more > 0.
                return null != listInfo && 0 < listInfo.more;
            }
        });
        // LoadMoreHelper acts as the list's scroll listener, which is how reaching the bottom
        // triggers onLoadMore.
        listView.setOnScrollListener(scrollLoader);
    }

    private void startLoading() {
        loadFirstPage();
    }

    private void loadFirstPage() {
        // Offset 0 always asks for the first page, and the handler then replaces listInfo with the
        // response.
        ActionManager.getInstance().requestActionList(listTypeId, 0, pageSize);
    }

    private void loadNextPage() {
        // Uses the start from the last response as the offset for the next request.
        ActionManager.getInstance().requestActionList(listTypeId, listInfo.start, pageSize);
    }

    private CallbackHandler callbackHandler = new CallbackHandler() {
        // Both branches first end the pull-refresh spinner and reset the load-more helper, so a
        // failed request leaves neither of them stuck. Responses for any other list type are
        // ignored.
        @EventNotifyCenter.MessageHandler(message = 1545)
        public void onReceiveActionListInfo(int listType, boolean succ, ActionListInfo iList) {
            listView.onRefreshComplete();
            scrollLoader.reset();
            if (listTypeId == listType) {
                if (succ && null != iList) {
                    // A start above one page marks a later page: its items are appended and its
                    // paging fields copied, so listInfo keeps every loaded row. For example, with
                    // pageSize 20, a first page that returns start 20 is not above 20 and replaces
                    // listInfo, while the next page returning start 40 is appended.
                    if (iList.start > pageSize) {
                        listInfo.start = iList.start;
                        listInfo.more = iList.more;
                        listInfo.list.addAll(iList.list);
                    } else {
                        listInfo = iList;
                    }
                    // The full accumulated list is passed with replace true, so the adapter clears
                    // and reloads all of it rather than appending only the new page.
                    adapter.updateData(listInfo.list, true);
                    if (CollectionUtils.isEmptyCollection(listInfo.list)) {
                        emptyTipView.setVisibility(View.VISIBLE);
                    } else {
                        emptyTipView.setVisibility(View.GONE);
                    }

                    showContent();
                } else {
                    // In loading state 0, a failure switches to the empty view and shows a toast
                    // only if the server sent a message. Otherwise the content stays, and a toast
                    // shows the server message or a generic retry text.
                    if (getLoadingState() == 0) {
                        showEmpty();
                        if (null != iList) {
                            Navigator.showToastMessage(context, iList.msg);
                        }
                    } else {
                        Navigator.showToastMessage(context,
                                null != iList ? iList.msg : getResources().getString(R.string.loading_failed_please_retry));
                    }
                }
            }
        }
    };
}
