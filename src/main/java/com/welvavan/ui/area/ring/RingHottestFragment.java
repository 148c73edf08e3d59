/*
 * Shows a paged list of ringtones for the hot-list URL, with pull-to-refresh, a retry page and
 * scroll-triggered loading of more rows. Every page is requested through RingManager, and the
 * reply arrives later as an event in bellsHandler, which merges it into bellsInfo and hands the
 * list to the adapter. The three handlers are registered in onCreate and removed in onDestroy.
 * Download and task events only make the adapter redraw rows. bellsInfo is saved in the state
 * bundle so the list can be shown again without a request.
 */
package com.welvavan.ui.area.ring;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavan.ActivityLauncher;
import com.welvavan.bbs.AppResources;
import com.welvavan.controller.ControllerCodes;
import com.welvavan.framework.FrameworkEvents;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.ProgressInfo;
import com.welvavan.logger.Logger;
import com.welvavan.module.EventCodes;
import com.welvavan.module.ServerUrls;
import com.welvavan.module.area.ring.BellsInfo;
import com.welvavan.module.area.ring.RingManager;
import com.welvavan.statistics.RingStatistics;
import com.welvavan.ui.base.BaseLoadingLayout;
import com.welvavan.ui.base.BaseThemeFragment;
import com.welvavan.utils.LoadMoreHelper;
import com.simple.colorful.ThemeManager;
import com.simple.colorful.setter.ListViewThemeSetter;

/**
 * 热门人气排行榜
 */
public class RingHottestFragment extends BaseThemeFragment implements RingListItemAdapter.ReadyDownloadDialog{

    /**
     * Bundle key under which onSaveInstanceState stores bellsInfo and onCreateView reads it back.
     */
    private static final String BELL_DATA_KEY = "BELL_DATA";

    private RingListItemAdapter adapter;
    private View loadingTipView;
    private View readyDownloadView;
    private PullToRefreshListView refreshListView;
    private BaseLoadingLayout loadingLayout;
    /**
     * Serves as both the load-more trigger and the list's scroll listener; it is reset after each
     * successful page so it can fire again.
     */
    private LoadMoreHelper loadMoreListener;

    /**
     * Holds all pages loaded so far. Its start is the offset for the next load-more request, its
     * more field decides hasMore, and it stays null until the first successful reply.
     */
    private BellsInfo bellsInfo;

    /**
     * Row count asked for in every request, and also the threshold bellsHandler uses to choose
     * between appending a page and replacing the list.
     */
    private static final int PAGE_SIZE = 20;

    public static RingHottestFragment newInstance(){
        return new RingHottestFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here rather than in onCreateView, so the handlers live from onCreate to
        // onDestroy and can run while no view exists; each one checks adapter for that reason.
        EventNotifyCenter.add(EventCodes.class, bellsHandler);
        EventNotifyCenter.add(FrameworkEvents.class, progressHandler);
        EventNotifyCenter.add(ControllerCodes.class,taskHandler);
    }

    @Override
    public void onResume() {
        super.onResume();
        // adapter is still null if the view was never created.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventNotifyCenter.remove(bellsHandler);
        EventNotifyCenter.remove(progressHandler);
        EventNotifyCenter.remove(taskHandler);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(AppResources.LayoutRes2.include_ring_list, container, false);
        loadingLayout = (BaseLoadingLayout) view.findViewById(AppResources.IdRes2.loading_layout);
        loadingLayout.setOnRetryListener(new BaseLoadingLayout.OnRetryListener() {
            @Override
            public void onRetry(View v) {
                // Retry, pull-to-refresh and the first load all request offset 0, so their replies
                // take the replace branch in onRecvRingInfo.
                RingManager.getInstance().requestRingCatData(0,PAGE_SIZE,ServerUrls.ringHotListUrl,"from_list");
            }
        });

        refreshListView = (PullToRefreshListView) view.findViewById(AppResources.IdRes2.ring_listview);
        adapter = new RingListItemAdapter(getActivity(), RingStatistics.RingSource.HOT_SOURCE, String.valueOf(System.currentTimeMillis()));
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                RingManager.getInstance().requestRingCatData(0, PAGE_SIZE, ServerUrls.ringHotListUrl, "from_list");
            }
        });
        refreshListView.setAdapter(adapter);
       // Wraps the inner ListView of the pull-to-refresh widget and is installed as its scroll
       // listener further down.
       loadMoreListener = new LoadMoreHelper(refreshListView.getRefreshableView());
        loadMoreListener.setOnLoadMoreListener(new LoadMoreHelper.OnLoadMoreListener(){

            @Override
            public void onLoadMore() {
                // Asks for the page that starts at the offset from the last reply; with no data
                // yet it falls back to offset 0.
                int start = bellsInfo == null ? 0 : bellsInfo.start;
                RingManager.getInstance().requestRingCatData(start, PAGE_SIZE, ServerUrls.ringHotListUrl,"from_list");
            }

            @Override
            public boolean hasMore() {
                // With no data there is nothing to page through, so the helper is reset and
                // load-more is turned off until a reply sets bellsInfo.
                if (bellsInfo == null) {
                    loadMoreListener.reset();
                    return false;
                }
                return bellsInfo.more > 0;

            }

        });
        refreshListView.setOnScrollListener(loadMoreListener);

        loadingTipView = view.findViewById(AppResources.IdRes2.tv_load);
        loadingTipView.setVisibility(View.GONE);
        readyDownloadView = view.findViewById(AppResources.IdRes2.rly_readyDownload);
        readyDownloadView.setVisibility(View.GONE);
        adapter.setReadyDownloadDialog(this);
        // A fresh start shows the loading page and fetches the first page. A restore shows the
        // saved list at once and only fetches again, with the small loading tip, if nothing was
        // saved or the saved list is empty.
        if (savedInstanceState == null) {
            loadingLayout.showLoadingPage();
            RingManager.getInstance().requestRingCatData(0, PAGE_SIZE, ServerUrls.ringHotListUrl,"from_list");
        } else {
            loadingLayout.showContentPage();
            bellsInfo = savedInstanceState.getParcelable(BELL_DATA_KEY);
            if (bellsInfo != null) {
                if(!CollectionUtils.isNullOrEmpty(bellsInfo.ringlist)){
                    adapter.setRingList(bellsInfo.ringlist, true);
                }else{
                    RingManager.getInstance().requestRingCatData(0, PAGE_SIZE, ServerUrls.ringHotListUrl,"from_list");
                    loadingTipView.setVisibility(View.VISIBLE);
                }
            } else{
                RingManager.getInstance().requestRingCatData(0, PAGE_SIZE, ServerUrls.ringHotListUrl,"from_list");
                loadingTipView.setVisibility(View.VISIBLE);
            }
        }

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // bellsInfo may be null here if no page had arrived yet; the restore path in onCreateView
        // handles that by requesting again.
        outState.putParcelable(BELL_DATA_KEY, bellsInfo);
    }

    /**
     * Handles ring-data replies and per-ring changes. Replies for other URLs are ignored, so other
     * ring screens can share the same event.
     */
    private CallbackHandler bellsHandler = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 548)
        public void onRecvRingInfo(BellsInfo info, String url, String cat) {
            if (url.equals(ServerUrls.ringHotListUrl)) {
                Logger.info(RingHottestFragment.this,"onRecvRecommendInfo info = " + info);
                // The refresh spinner and the loading tip are cleared for every hot-list reply,
                // successful or not.
                refreshListView.onRefreshComplete();
                loadingTipView.setVisibility(View.GONE);
                // Only a successful reply tagged from_list changes the list; any other reply for
                // this URL takes the failure branch.
                if (adapter != null && info != null && info.isSucc() && cat.equals("from_list")) {
                    loadMoreListener.reset();
                    // A reply whose start is above PAGE_SIZE is treated as a later page: a reply
                    // with start 40 copies start and more and appends its rings to the existing
                    // list, which needs bellsInfo already set. A start of 20 or less replaces
                    // bellsInfo outright, dropping earlier pages.
                    if(info.start > PAGE_SIZE){
                        bellsInfo.start = info.start;
                        bellsInfo.more = info.more;
                        bellsInfo.ringlist.addAll(info.ringlist);
                    }else {
                        bellsInfo = info;
                    }
                    adapter.setRingList(bellsInfo.ringlist,true);
                    loadingLayout.showContentPage();
                } else {
                    // When getPageState() returns 0, the full failed page with its retry button
                    // replaces the layout. In any other state the shown list stays, the load-more
                    // footer shows an error and a toast suggests pulling to refresh.
                    if (loadingLayout.getPageState() == 0) {
                        loadingLayout.showFailedPage();
                    } else {
                        loadMoreListener.showError();
                        ActivityLauncher.showToastInfo(getActivity(),"数据请求失败，请下拉刷新重试");
                    }
                }
            }
        }

        @EventNotifyCenter.MessageHandler(message = 549)
        public void onRingFavorCheck(int ringId){
            if(adapter!=null){
                adapter.setSelectedId(ringId);
                adapter.refresh();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 551)
        public void playCount(int ringId){
            if(adapter!=null) {
                adapter.setSelectedId(ringId);
                adapter.refresh();
            }
        }
    };

    /**
     * Download events keyed by URL, registered under FrameworkEvents. Progress goes through the
     * adapter's throttled update; success, cancel and error redraw only the row for that URL;
     * reload redraws every row.
     */
    private CallbackHandler progressHandler = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 258)
        public void onProgress(String url, String path, ProgressInfo info) {
            if(adapter!=null){
                adapter.notifyThrottled(url,info);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 256)
        public void onDownloadSucc(String url, String path){
            if(adapter!=null){
                adapter.refreshForKey(url);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 259)
        public void onDownloadCancel(String url, String path){
            if(adapter!=null){
                adapter.refreshForKey(url);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 257)
        public void onDownloadError(String url, String path, Object object){
            if (adapter != null){
                adapter.refreshForKey(url);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 261)
        public void onReload() {
            if (adapter != null){
                adapter.refreshAll();
            }
        }
    };

    /**
     * Registered under ControllerCodes. Its codes overlap those in progressHandler, but every
     * method here just redraws the whole list.
     */
    private CallbackHandler taskHandler = new CallbackHandler(){

        /**
         * 刷新列表
         */
        @EventNotifyCenter.MessageHandler(message = 3858)
        public void onRefresh() {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 258)
        public void onFinish(String key) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 256)
        public void onTaskPrepare(String key) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 257)
        public void onTaskWaiting(String key) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        /**
         * 解压
         */
        @EventNotifyCenter.MessageHandler(message = 260)
        public void onUnzipStart(String key){
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        /**
         * 解压
         */
        @EventNotifyCenter.MessageHandler(message = 261)
        public void onUnzipProgress(String key){
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        /**
         * 解压
         */
        @EventNotifyCenter.MessageHandler(message = 262)
        public void onUnzipComplete(String key){
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        /**
         * 下载
         */
        @EventNotifyCenter.MessageHandler(message = 263)
        public void onDownloadComplete(String key){
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

    };


    @Override
    public void setReadyDownloadVisible(boolean visible) {
        if(readyDownloadView!=null){
            readyDownloadView.setVisibility(visible?View.VISIBLE:View.GONE);
        }
    }

    @Override
    protected void configureTheme(com.simple.colorful.ThemeSwitcher.Builder builder){
        super.configureTheme(builder);
        ListViewThemeSetter setter = new ListViewThemeSetter(refreshListView.getRefreshableView());
        setter.bindAdapter(adapter);
        builder.addSetter(setter);
    }
}
