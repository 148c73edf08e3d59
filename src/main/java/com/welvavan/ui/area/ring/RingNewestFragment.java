/*
 * Shows a pull-to-refresh list of rings for the newest-rings URL and keeps it in step with ring,
 * download and controller events. onCreateView builds the list, adapter and paging helper, and
 * asks RingManager for the first page unless a saved BellsInfo can be restored. Responses do not
 * come back from the request call: they arrive through the event handler for message 548, which
 * either replaces or extends the shared bellsInfo and hands its ring list to the adapter. The
 * three CallbackHandler objects are registered in onCreate and removed in onDestroy, so they stay
 * live while the view is torn down and rebuilt.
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
import com.welvavan.module.area.ring.RingManager;
import com.welvavan.statistics.RingStatistics;
import com.welvavan.ui.base.BaseLoadingLayout;
import com.welvavan.ui.base.BaseThemeFragment;
import com.welvavan.utils.ScrollLoadHelper;
import com.simple.colorful.setter.GroupThemeSetter;

/**
 * Implements the adapter's ReadyDownloadDialog callback so that list rows can show or hide the
 * ready-download bar owned by this fragment.
 */
public class RingNewestFragment extends BaseThemeFragment implements
        RingListItemAdapter.ReadyDownloadDialog {

    /**
     * Bundle key under which bellsInfo is parcelled in onSaveInstanceState and read back in
     * onCreateView.
     */
    private static final String BELL_DATA_KEY = "BELL_DATA";
    /**
     * Used as the count for every page request and as the threshold that decides whether a
     * response replaces or extends the list.
     */
    private static final int PAGE_SIZE = 20;

    private PullToRefreshListView listView;
    private ScrollLoadHelper scrollLoader;
    private BaseLoadingLayout loadingLayout;
    private View readyDownloadView;
    private View loadView;

    private RingListItemAdapter adapter;
    /**
     * Null until the first successful response or a restore; its start is sent as the next page
     * offset and its more decides whether paging continues.
     */
    private BellsInfo bellsInfo;

    public static RingNewestFragment newInstance() {
        RingNewestFragment fragment = new RingNewestFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here rather than in onCreateView means events are still delivered between
        // onDestroyView and the next onCreateView, until onDestroy removes them.
        EventNotifyCenter.add(EventCodes.class, ringCallback);
        EventNotifyCenter.add(FrameworkEvents.class, downloadCallback);
        EventNotifyCenter.add(ControllerCodes.class, refreshCallback);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws rows on return to the screen so that download or playback state changed while
        // paused is shown.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each handler registered in onCreate must be removed here, or the notify center would
        // keep calling into a destroyed fragment.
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

        // Relies on listView and adapter having been set in onCreateView, since both are
        // dereferenced without a null check.
        GroupThemeSetter listViewSetter = new GroupThemeSetter(listView.getRefreshableView());
        listViewSetter.populateFrom(adapter);
        builder.addSetter(listViewSetter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(AppResources.LayoutRes2.include_ring_list, container, false);
        loadingLayout = (BaseLoadingLayout) root.findViewById(AppResources.IdRes2.loading_layout);
        // Retry from the failure page asks for the first page again with offset 0; the result
        // arrives through the 548 handler.
        loadingLayout.setOnRetryListener(new BaseLoadingLayout.OnRetryListener() {
            @Override
            public void onRetry(View v) {
                RingManager.getInstance().requestRingCatData(0, PAGE_SIZE, ServerUrls.ringNewsListUrl, "from_list");
            }
        });
        listView = (PullToRefreshListView) root.findViewById(AppResources.IdRes2.ring_listview);
        // The adapter gets the new-source statistics tag and the current time in milliseconds as a
        // string.
        adapter = new RingListItemAdapter(getActivity(), RingStatistics.RingSource.NEW_SOURCE, String.valueOf(System.currentTimeMillis()));

        // Pull-to-refresh always asks for offset 0, so the response replaces the list instead of
        // adding to it.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                RingManager.getInstance()
                        .requestRingCatData(0, PAGE_SIZE, ServerUrls.ringNewsListUrl, "from_list");
            }
        });
        listView.setAdapter(adapter);

        scrollLoader = new ScrollLoadHelper(listView.getRefreshableView());
        scrollLoader.setLoadMoreListener(new ScrollLoadHelper.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Continues from the start value of the last merged response, or from 0 when no
                // data has been received yet.
                int startIndex = bellsInfo == null ? 0 : bellsInfo.start;
                RingManager.getInstance().requestRingCatData(startIndex, PAGE_SIZE, ServerUrls.ringNewsListUrl, "from_list");
            }

            @Override
            public boolean hasMore() {
                // With no data yet the helper is reset and paging is refused, so scrolling cannot
                // trigger requests before the first page arrives.
                if (bellsInfo == null) {
                    scrollLoader.reset();
                    return false;
                } else {
                    return bellsInfo.more > 0;
                }
            }
        });
        // The helper is the list's scroll listener and calls onLoadMore when hasMore returns true.
        listView.setOnScrollListener(scrollLoader);

        loadView = root.findViewById(AppResources.IdRes2.tv_load);
        loadView.setVisibility(View.GONE);

        readyDownloadView = root.findViewById(AppResources.IdRes2.rly_readyDownload);
        readyDownloadView.setVisibility(View.GONE);
        adapter.setReadyDownloadDialog(this);
        // A fresh start shows the loading page and fetches page one; a recreated fragment shows
        // content at once from the parcelled data without a network request.
        if (savedInstanceState == null) {
            loadingLayout.showLoadingPage();
            RingManager.getInstance().requestRingCatData(0, PAGE_SIZE, ServerUrls.ringNewsListUrl, "from_list");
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
        // May store null when nothing has loaded yet, which onCreateView treats as an empty list.
        outState.putParcelable(BELL_DATA_KEY, bellsInfo);
    }

    @Override
    public void setReadyDownloadVisible(boolean show) {
        // Guarded because the adapter may call this before onCreateView has found the view.
        if (readyDownloadView != null) {
            readyDownloadView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private CallbackHandler ringCallback = new CallbackHandler() {

        // Every list response is broadcast under this message, so the URL check below drops
        // responses meant for other ring lists.
        @EventNotifyCenter.MessageHandler(message = 548)
        public void onRecvRingInfo(BellsInfo bellsInfo, String ringurl, String from_tag) {
            if (ringurl.equals(ServerUrls.ringNewsListUrl)) {
                Logger.log(RingNewestFragment.this, "onRecvRecommendInfo info = " + bellsInfo);
                listView.onRefreshComplete();
                loadView.setVisibility(View.GONE);
                // Success needs a non-null BellsInfo that reports success and was requested with
                // the from_list tag; anything else takes the failure branch.
                if (adapter != null && bellsInfo != null && bellsInfo.isSucc() && from_tag.equals("from_list")) {
                    scrollLoader.reset();
                    // Decides append or replace from the response's start: with PAGE_SIZE 20, a
                    // response with start 20 replaces bellsInfo, while one with start 40 copies
                    // start and more into the existing object and appends its rings.
                    if (bellsInfo.start > PAGE_SIZE) {
                        RingNewestFragment.this.bellsInfo.start = bellsInfo.start;
                        RingNewestFragment.this.bellsInfo.more = bellsInfo.more;
                        RingNewestFragment.this.bellsInfo.ringlist.addAll(bellsInfo.ringlist);
                    } else {
                        RingNewestFragment.this.bellsInfo = bellsInfo;
                    }
                    // The whole merged list is passed each time, not just the new page.
                    adapter.setRingList(RingNewestFragment.this.bellsInfo.ringlist, true);
                    loadingLayout.showContentPage();
                } else {
                    // Page state 0 gets the full failure page with its retry listener; any other
                    // state keeps the rows shown, marks a load error in the paging footer and
                    // shows a toast asking the user to pull down and retry.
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
                // Marks the ring whose id came with the event as selected, then redraws every row.
                adapter.setSelectedId(ringId);
                adapter.notifyDataSetChanged();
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
                // Progress for a download URL goes to the adapter's throttled update instead of a
                // full redraw.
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
                // Framework message 261 redraws every row through refreshAll.
                adapter.refreshAll();
            }
        }

    };

    private CallbackHandler refreshCallback = new CallbackHandler() {

        // Every controller event in this handler, whatever its argument, ends in a full adapter
        // redraw.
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
