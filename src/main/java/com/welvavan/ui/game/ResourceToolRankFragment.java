/*
 * Shows one ranking as a paged, pull-to-refresh list of games, for the order entry passed in the
 * fragment arguments. The first page is requested from ResourceRepository with this instance's tag
 * when lazyLoadData runs, or when the user pulls to refresh. Later pages are requested by
 * LoadMoreHelper while the last response reports more. Responses come back through the event
 * center to mainCallback, which ignores other tags. A first page replaces gameList; later pages
 * are merged into it, and the whole list is handed to the adapter. The other handlers only redraw
 * rows when download, order, install or booking events arrive. All three handlers are registered
 * in onCreateView and removed in onDestroy.
 */
package com.welvavan.ui.game;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavan.bbs.R;
import com.welvavan.controller.ResultCodes;
import com.welvavan.controller.stream.order.Order;
import com.welvavan.data.SessionInfo;
import com.welvavan.data.game.BaseGameList;
import com.welvavan.data.game.book.AppBookStatus;
import com.welvavan.framework.DownloadEvents;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.game.GameRankInfo;
import com.welvavan.module.home.ResourceRepository;
import com.welvavan.statistics.gameexposure.ExposureListViewScrollListener;
import com.welvavan.statistics.gameexposure.ExposureTracker;
import com.welvavan.statistics.gameexposure.ExposureTrackerProvider;
import com.welvavan.ui.base.BaseLoadingFragment;
import com.welvavan.ui.itemadapter.game.GameRecommendAdapter;
import com.welvavan.utils.ErrorMessageUtils;
import com.welvavan.utils.LoadMoreHelper;
import com.welvavan.utils.ToastUtil;

public class ResourceToolRankFragment extends BaseLoadingFragment {

    /**
     * Sent to the repository as a string, so each request asks for 20 items.
     */
    private static final String PAGE_SIZE = "20";

    /**
     * The same key is used for the creation arguments and the saved-state bundle, so onCreate can
     * read from either.
     */
    private static final String ORDER_INFO_KEY = "ORDER_INFO_DATA";

    // Identifies this instance's requests so only its own responses are handled
    private String requestTag = this.toString();

    private PullToRefreshListView listView;
    private GameRecommendAdapter adapter;
    private LoadMoreHelper pager;
    private BaseGameList gameList;
    private GameRankInfo.OrderInfo orderInfo;
    private ExposureTracker exposureTracker;

    /**
     * The order entry must be present, because initListAdapter reads its showrank and title fields
     * when the view is built.
     */
    public static ResourceToolRankFragment newInstance(GameRankInfo.OrderInfo orderInfo){
        ResourceToolRankFragment frg = new ResourceToolRankFragment();

        Bundle b = new Bundle();
        b.putParcelable(ORDER_INFO_KEY, orderInfo);
        frg.setArguments(b);

        return frg;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The tracker is taken from the host only when the host implements
        // ExposureTrackerProvider; otherwise the field keeps its null default.
        if (context instanceof ExposureTrackerProvider) {
            exposureTracker = ((ExposureTrackerProvider)context).getTracker();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the order entry comes from the state written in onSaveInstanceState, so
        // the fragment shows the same ranking.
        if(null == savedInstanceState){
            orderInfo = getArguments().getParcelable(ORDER_INFO_KEY);
        }else{
            orderInfo = savedInstanceState.getParcelable(ORDER_INFO_KEY);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater infalter, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = infalter.inflate(R.layout.include_default_pulllist, null);

        // The order matters: listView must be bound before the adapter and listeners are attached
        // to it, and the loading page is shown until the first response arrives.
        initLoadingState();
        bindViews(view);
        initListAdapter();
        registerListeners();
        showLoadingPage();
        return view;
    }

    private void registerListeners() {
        EventNotifyCenter.add(StatusCodes.class, mainCallback);
        EventNotifyCenter.add(DownloadEvents.class, noopsycheCallback);
        EventNotifyCenter.add(ResultCodes.class, downloadCallback);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A refresh always asks for offset 0, so the response handler replaces gameList
                // instead of appending to it.
                requestRankList(0);
            }
        });
    }

    private void initLoadingState() {
        setProgressVisible(false);
    }

    private void initListAdapter() {
        adapter = new GameRecommendAdapter(this.getActivity(), "page_rank");
        adapter.setShowRank(orderInfo.showrank);
        adapter.setOriginStatistics("page_tool_ranking", "", orderInfo.title, "", "", orderInfo.title, "资源工具页");
        listView.getRefreshableView().setAdapter(adapter);

        // The list keeps a single scroll listener, the pager, so the exposure listener is given to
        // the pager rather than set on the list, where it would replace the pager.
        pager = new LoadMoreHelper(listView.getRefreshableView());
        pager.setOnLoadMoreListener(new LoadMoreHelper.OnLoadMoreListener() {
            @Override
            public boolean hasMore() {
                // Until a first page has arrived there is nothing to continue from, so the pager
                // is reset and no further load is reported.
                if(null == gameList){
                    pager.reset();
                    return false;
                }

                // For example, a response with more = 1 allows another page, and more = 0 stops
                // paging.
                return (gameList.more > 0);
            }

            @Override
            public void onLoadMore() {
                int start;
                if(null != gameList){
                    // The start value from the last response is reused as the offset for the next
                    // request; with no list yet, paging starts at 0.
                    start = gameList.start;
                }else{
                    start = 0;
                }
                requestRankList(start);
            }
        });
        pager.setOnScrollListener(new ExposureListViewScrollListener(exposureTracker));
        listView.getRefreshableView().setOnScrollListener(pager);
    }

    private void requestRankList(int start) {
        // The tag travels with the request and comes back in the response, which lets
        // onToolRankCallback drop responses meant for other instances.
        ResourceRepository.getInstance().requestResourceToolRankList(requestTag, orderInfo.type, start, PAGE_SIZE);
    }

    private void bindViews(View view) {
        listView = (PullToRefreshListView)view.findViewById(R.id.list);
    }

    @Override
    protected void lazyLoadData() {
        super.lazyLoadData();
        requestRankList(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(ORDER_INFO_KEY, orderInfo);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventNotifyCenter.remove(mainCallback);
        EventNotifyCenter.remove(noopsycheCallback);
        EventNotifyCenter.remove(downloadCallback);
    }

    @SuppressLint("HandlerLeak")
    private final CallbackHandler mainCallback = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 12871)
        public void onToolRankCallback(String requestTag, BaseGameList result, int start) {
            // Several rank fragments can be alive at once, so responses carrying another
            // instance's tag are ignored.
            if(!ResourceToolRankFragment.this.requestTag.equals(requestTag)){
                return;
            }

            // The refresh indicator and the pager are reset on success and on failure alike, so
            // neither stays in a loading state.
            listView.onRefreshComplete();
            pager.reset();

            if(null != result && result.isSucc()){
                // Offset 0 replaces the whole list. For any other offset, start and more are taken
                // from the new page and its games are appended: a list of 20 games plus a page of
                // 20 becomes 40.
                if(start == 0){
                    gameList = result;
                } else {
                    gameList.start = result.start;
                    gameList.more = result.more;
                    gameList.app_list.addAll(result.app_list);
                }
                // The full accumulated list is passed each time, not only the new page.
                adapter.addGames(gameList.app_list, true);
                exposureTracker.checkListView(listView.getRefreshableView());

                // A page state of 0 switches to the content page on the first success; later pages
                // leave the state alone.
                if(getPageState() == 0){
                    showContentPage();
                }
            } else {
                // Only a failure during the initial load shows the failed page; a failed refresh
                // or later page keeps the current content and shows just the toast.
                if(getPageState() == 0){
                    showFailedPage();
                }
                // The generic retry text is used unless the response carries a non-empty message,
                // which ErrorMessageUtils maps together with its code.
                String failDownTxt = getString(R.string.loading_failed_please_retry);
                if(null != result  && CollectionUtils.isNotEmptyString(result.msg)){
                    failDownTxt = ErrorMessageUtils.getErrorMessage(result.code, result.msg);
                }

                ToastUtil.showShort(failDownTxt);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 4362)
        public void onRecvAppBookStatus(long appid, AppBookStatus appBookStatus) {
            if (appBookStatus != null && appBookStatus.isSucc()) {
                // Only a successful status lookup updates the matching game's booking state.
                adapter.updateBookStatus(appid,appBookStatus.getBookStatus());
            }
        }

        @EventNotifyCenter.MessageHandler(message = 4363)
        public void onRecvAppBookSuccess(long appid,int status) {
            adapter.updateBookStatus(appid,status);
        }

        @EventNotifyCenter.MessageHandler(message = 613)
        public void onLogin(SessionInfo info, String tag) {
            // After a login, every row's booking status is fetched again.
            adapter.refreshAppBookStatus();
        }

        @EventNotifyCenter.MessageHandler(message = 2049)
        public void onVirtualAppInstallComplete(String packageName, long appId) {
            // The install events ignore their arguments and only redraw the rows.
            adapter.notifyDataSetChanged();
        }

        @EventNotifyCenter.MessageHandler(message = 2050)
        public void onVirtualAppInstallFailed(String packageName, long appId) {
            adapter.notifyDataSetChanged();
        }

        @EventNotifyCenter.MessageHandler(message = 2051)
        public void onVirtualAppInstalling(String packageName, long appId) {
            adapter.notifyDataSetChanged();
        }
    };

    @SuppressLint("HandlerLeak")
    private final CallbackHandler noopsycheCallback = new CallbackHandler() {
        // Registered for DownloadEvents; the flag is ignored and the rows are redrawn.
        @EventNotifyCenter.MessageHandler(message = 270)
        public void onReceiveNoopsycheDownload(boolean unLike) {
            adapter.notifyDataSetChanged();
        }
    };

    @SuppressLint("HandlerLeak")
    private final CallbackHandler downloadCallback = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 256)
        public void onTaskPrepare(String key){
            adapter.notifyDataSetChanged();
        }

        @EventNotifyCenter.MessageHandler(message = 257)
        public void onTaskWaiting(String key) {
            adapter.notifyDataSetChanged();
        }

        @EventNotifyCenter.MessageHandler(message = 258)
        public void onFinish(String key) {
            adapter.notifyDataSetChanged();
        }

        @EventNotifyCenter.MessageHandler(message = 260)
        public void onUnzipStart(String key) {
            adapter.notifyDataSetChanged();
        }

        @EventNotifyCenter.MessageHandler(message = 261)
        public void onUnzipProgress(String key) {
           adapter.notifyDataSetChanged();
        }

        @EventNotifyCenter.MessageHandler(message = 262)
        public void onUnzipComplete(String key) {
            adapter.notifyDataSetChanged();
        }

        @EventNotifyCenter.MessageHandler(message = 263)
        public void onDownloadComplete(String key) {
            adapter.notifyDataSetChanged();
        }

        @EventNotifyCenter.MessageHandler(message = 3858)
        public void onRefresh() {
            adapter.notifyDataSetChanged();
        }

        @EventNotifyCenter.MessageHandler(message = 513)
        public void onOrderPrepare(Order order) {
            adapter.notifyDataSetChanged();
        }

        @EventNotifyCenter.MessageHandler(message = 515)
        public void onOrderErr(String orderKey) {
            adapter.notifyDataSetChanged();
        }

        @EventNotifyCenter.MessageHandler(message = 517)
        public void onOrderCancel(String orderKey) {
            adapter.notifyDataSetChanged();
        }

        @EventNotifyCenter.MessageHandler(message = 518)
        public void onOrderFinish(String orderKey) {
            adapter.notifyDataSetChanged();
        }
    };
}
