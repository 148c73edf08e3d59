/*
 * Shows a pull-to-refresh list of recommended rings from the recommend-index URL and keeps each
 * row's state current from ring, download and controller events. onCreateView wires the list,
 * adapter and ScrollLoadHelper paging and either requests the first page or restores a parcelled
 * BellsInfo. RingManager delivers results through the event handler for message 548, which merges
 * them into the bellsInfo field that the paging listener also reads for its offset and its
 * has-more check. Handlers are added in onCreate and removed in onDestroy, so they outlive any
 * single view instance.
 */
package com.welvavan.ui.area.ring;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavan.ToastUtil;
import com.welvavan.bbs.AppResources;
import com.welvavan.controller.ControllerCodes;
import com.welvavan.framework.FrameworkEvents;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.ProgressInfo;
import com.welvavan.logger.Logger;
import com.welvavan.module.EventCodes;
import com.welvavan.module.ServerUrls;
import com.welvavan.module.area.ring.BellsInfo;
import com.welvavan.module.area.ring.RingInfo;
import com.welvavan.module.area.ring.RingManager;
import com.welvavan.statistics.RingStatistics;
import com.welvavan.ui.base.BaseLoadingLayout;
import com.welvavan.ui.base.BaseThemeFragment;
import com.welvavan.utils.ScrollLoadHelper;
import com.simple.colorful.setter.GroupThemeSetter;

import java.util.ArrayList;
import java.util.List;

/**
 * Acting as the adapter's ReadyDownloadDialog lets list rows toggle the ready-download bar inside
 * this fragment's layout.
 */
public class RingRecommendFragment extends BaseThemeFragment implements
        RingListItemAdapter.ReadyDownloadDialog {

    /**
     * Key for saving and restoring bellsInfo across fragment recreation.
     */
    private static final String BELL_DATA_KEY = "BELL_DATA";
    /**
     * Page length for all requests; it is also compared with a response's start to tell a first
     * page from a later one.
     */
    private static final int PAGE_SIZE = 20;

    private PullToRefreshListView listView;
    private ScrollLoadHelper scrollLoader;
    private BaseLoadingLayout loadingLayout;
    private View readyDownloadView;
    private View loadView;

    private RingListItemAdapter adapter;
    /**
     * Holds the merged result of all pages so far; null before the first success or after
     * restoring a bundle that held none.
     */
    private BellsInfo bellsInfo;



    private List<RingInfo> ringlist = new ArrayList<>();


    public static RingRecommendFragment newInstance() {
        RingRecommendFragment fragment = new RingRecommendFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All three handlers are registered together and removed together in onDestroy.
        EventNotifyCenter.add(EventCodes.class, ringCallback);
        EventNotifyCenter.add(FrameworkEvents.class, downloadCallback);
        EventNotifyCenter.add(ControllerCodes.class, refreshCallback);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws rows on resume so that download progress or selection changes made while paused
        // appear.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventNotifyCenter.remove(ringCallback);
        EventNotifyCenter.remove(downloadCallback);
        EventNotifyCenter.remove(refreshCallback);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected void configureTheme(com.simple.colorful.ThemeSwitcher.Builder builder) {
        super.configureTheme(builder);

        // Dereferences listView and adapter directly, so this must run only after onCreateView has
        // assigned them.
        GroupThemeSetter listViewSetter = new GroupThemeSetter(listView.getRefreshableView());
        listViewSetter.populateFrom(adapter);
        builder.addSetter(listViewSetter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(AppResources.LayoutRes2.include_ring_list, container, false);
        loadingLayout = (BaseLoadingLayout) root.findViewById(AppResources.IdRes2.loading_layout);
        // The retry action on the failure page asks again for offset 0 of the recommend list.
        loadingLayout.setOnRetryListener(new BaseLoadingLayout.OnRetryListener() {
            @Override
            public void onRetry(View v) {
                RingManager.getInstance().requestRingCatData(0, PAGE_SIZE, ServerUrls.ringRecommendIndexUrl, "from_list");
            }
        });
        listView = (PullToRefreshListView) root.findViewById(AppResources.IdRes2.ring_listview);
        // The adapter is built with the recommend-source statistics tag and the creation time in
        // milliseconds as a string.
        adapter = new RingListItemAdapter(getActivity(), RingStatistics.RingSource.RECOM_SOURCE, String.valueOf(System.currentTimeMillis()));
        // Pull-to-refresh asks for offset 0, so its response replaces the list rather than
        // appending.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                RingManager.getInstance().requestRingCatData(0, PAGE_SIZE, ServerUrls.ringRecommendIndexUrl, "from_list");
            }
        });
        listView.setAdapter(adapter);
        scrollLoader = new ScrollLoadHelper(listView.getRefreshableView());
        scrollLoader.setLoadMoreListener(new ScrollLoadHelper.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The next page starts at the start value of the last merged response; before any
                // data it falls back to 0.
                int startIndex = bellsInfo == null ? 0 : bellsInfo.start;
                RingManager.getInstance().requestRingCatData(startIndex, PAGE_SIZE, ServerUrls.ringRecommendIndexUrl, "from_list");
            }

            @Override
            public boolean hasMore() {
                // Until data exists paging is refused and the helper reset, so no load-more
                // request can go out ahead of the first page.
                if (bellsInfo == null) {
                    scrollLoader.reset();
                    return false;
                } else {
                    return bellsInfo.more > 0;
                }
            }
        });
        // Installing the helper as scroll listener is what makes it call onLoadMore when the list
        // nears its end and hasMore is true.
        listView.setOnScrollListener(scrollLoader);
        loadView = root.findViewById(AppResources.IdRes2.tv_load);
        loadView.setVisibility(View.GONE);
        readyDownloadView = root.findViewById(AppResources.IdRes2.rly_readyDownload);
        readyDownloadView.setVisibility(View.GONE);
        adapter.setReadyDownloadDialog(this);

        // Without saved state the first page is requested and the loading page shown; with saved
        // state the parcelled rings are shown at once and nothing is requested.
        if (savedInstanceState == null) {
            RingManager.getInstance().requestRingCatData(0, PAGE_SIZE, ServerUrls.ringRecommendIndexUrl, "from_list");
            loadingLayout.showLoadingPage();
        } else {
            loadingLayout.showContentPage();
            bellsInfo = savedInstanceState.getParcelable(BELL_DATA_KEY);
            if (bellsInfo != null) {
                adapter.setRingList(bellsInfo.ringlist, true);
            }
        }
        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores bellsInfo even when it is null; the restore path then leaves the adapter empty.
        outState.putParcelable(BELL_DATA_KEY, bellsInfo);
    }

    @Override
    public void setReadyDownloadVisible(boolean show) {
        // The null check covers calls from the adapter before onCreateView has found this view.
        if (readyDownloadView != null) {
            readyDownloadView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private CallbackHandler ringCallback = new CallbackHandler() {

        @EventNotifyCenter.MessageHandler(message = 548)
        public void onRecvRingInfo(BellsInfo bellsInfo, String ringurl, String from_tag) {
            // The same message carries responses for every ring list URL, so only those for the
            // recommend-index URL are handled here.
            if (ringurl.equals(ServerUrls.ringRecommendIndexUrl)) {
                Logger.log(RingRecommendFragment.this, "onRecvRecommendInfo info = " + bellsInfo);
                // The refresh spinner and the load view are cleared for every matching response,
                // success or not.
                listView.onRefreshComplete();
                loadView.setVisibility(View.GONE);
                // A response counts as success only when it is non-null, reports success and
                // carries the from_list tag.
                if (adapter != null && bellsInfo != null && bellsInfo.isSucc() && from_tag.equals("from_list")) {
                    scrollLoader.reset();
                    // A start above PAGE_SIZE means a later page: with start 40 its start, more
                    // and rings are merged into the existing bellsInfo; with start 20 the response
                    // simply replaces it.
                    if (bellsInfo.start > PAGE_SIZE) {
                        RingRecommendFragment.this.bellsInfo.start = bellsInfo.start;
                        RingRecommendFragment.this.bellsInfo.more = bellsInfo.more;
                        RingRecommendFragment.this.bellsInfo.ringlist.addAll(bellsInfo.ringlist);
                    } else {
                        RingRecommendFragment.this.bellsInfo = bellsInfo;
                    }
                    // The adapter always receives the full accumulated list.
                    adapter.setRingList(RingRecommendFragment.this.bellsInfo.ringlist, true);
                    loadingLayout.showContentPage();
                } else {
                    // In page state 0 the full failure page with its retry listener is shown; in
                    // other states the existing rows stay, the paging footer shows a load error
                    // and a toast asks the user to pull down to retry.
                    if (loadingLayout.getPageState() == 0) {
                        loadingLayout.showFailedPage();
                    } else {
                        scrollLoader.showLoadError();
                        ToastUtil.showToastInfo(getActivity(), "数据请求失败，请下拉刷新重试");
                    }
                }
            }
        }

        @EventNotifyCenter.MessageHandler(message = 549)
        public void onRingFavorCheck(int ringId) {
            if (adapter != null) {
                // Selects the ring id from the event and refreshes the adapter through refresh()
                // rather than a plain data-set notification.
                adapter.setSelectedId(ringId);
                adapter.refresh();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 551)
        public void playCount(int ringId){
            if (adapter != null){
                adapter.setSelectedId(ringId);
                adapter.refresh();
            }
        }
    };

    private CallbackHandler downloadCallback = new CallbackHandler() {

        @EventNotifyCenter.MessageHandler(message = 258)
        public void onProgress(String url, String path, ProgressInfo progressInfo) {
            if (adapter != null) {
                // Download progress is passed with its URL to the adapter's throttled update
                // rather than a full redraw.
                adapter.notifyThrottled(url, progressInfo);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 256)
        public void onDownloadSucc(String url, String path) {
            if (adapter != null) {
                // Success, cancel and error each refresh only the row keyed by the download URL.
                adapter.refreshForKey(url);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 259)
        public void onDownloadCancel(String url, String path) {
            Logger.log(this, "recv download cancel url = " + url);
            if (adapter != null) {
                adapter.refreshForKey(url);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 257)
        public void onDownloadError(String url, String path, Object tag) {
            if (adapter != null) {
                adapter.refreshForKey(url);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 261)
        public void onReload() {
            if (adapter != null) {
                // Framework message 261 makes the adapter refresh all rows.
                adapter.refreshAll();
            }
        }

    };

    private CallbackHandler refreshCallback = new CallbackHandler() {

        // Each handler in this callback ignores its argument and redraws the whole list.
        @EventNotifyCenter.MessageHandler(message = 3858)
        public void onRefresh() {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 258)
        public void onFinish(String url) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 256)
        public void onTaskPrepare(String url) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 257)
        public void onTaskWaiting(String url) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 260)
        public void onUnzipStart(String url) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 261)
        public void onUnzipProgress(String url) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 262)
        public void onUnzipComplete(String url) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 263)
        public void onDownloadComplete(String url) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };
}
