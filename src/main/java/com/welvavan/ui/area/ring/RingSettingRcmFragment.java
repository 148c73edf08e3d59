/*
 * Shows recommended ringtones as a paged list. RingManager is asked for the recommendation feed 20
 * items at a time, and the result arrives later as an EventNotifyCenter event, not as a return
 * value. The last accepted BellsInfo is kept in bellsInfo. The load-more helper reads it for the
 * next offset and to decide whether to keep paging, and the state bundle saves it so a recreated
 * view can refill the adapter without a request. Three callback handlers are registered in
 * onCreate and removed in onDestroy; they pass download, order and unzip events to
 * RingSelectItemAdapter, which redraws its rows.
 */
package com.welvavan.ui.area.ring;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavan.ActivityLauncher;
import com.welvavan.bbs.R;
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
import com.welvavan.ui.base.BaseLoadingLayout;
import com.welvavan.ui.base.BaseThemeFragment;
import com.welvavan.utils.LoadMoreHelper;
import com.simple.colorful.ThemeSwitcher;
import com.simple.colorful.setter.GroupThemeSetter;

/**
 * 铃声推荐tab
 */
public class RingSettingRcmFragment extends BaseThemeFragment
        implements RingSelectItemAdapter.DownloadDialogListener {

    private static final String ARG_RING_TAG = "ARG_RING_SETTING_RMD";
    private static final String BELL_DATA_KEY = "BELL_DATA";
    /**
     * Sent as the count on every request, and also the threshold in onRecvRingInfo that decides
     * whether a response is appended or replaces the list.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Last accepted page data, null until the first successful response; start gives the next
     * request offset and more > 0 means further pages exist.
     */
    private BellsInfo bellsInfo;
    private String ringTag;
    private BaseLoadingLayout loadingLayout;
    private PullToRefreshListView listView;
    private RingSelectItemAdapter ringAdapter;
    private LoadMoreHelper loadMoreHelper;
    /**
     * Shown while the adapter's download dialog is open and hidden otherwise, as driven by
     * onDialogShow.
     */
    private View readyDownloadView;
    private View loadView;

    /**
     * Puts the tag into the arguments bundle, where onCreate reads it back, so it is still there
     * when the system recreates the fragment.
     */
    public static RingSettingRcmFragment newInstance(String ringTag) {
        RingSettingRcmFragment frag = new RingSettingRcmFragment();
        Bundle args = new Bundle();
        args.putString(ARG_RING_TAG, ringTag);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fragment built without newInstance has no arguments, and ringTag then stays null.
        if (getArguments() != null) {
            ringTag = getArguments().getString(ARG_RING_TAG);
        }

        // Registered here and removed only in onDestroy, so the handlers stay subscribed for the
        // whole fragment lifetime, not just while a view exists.
        EventNotifyCenter.add(EventCodes.class, ringCallback);
        EventNotifyCenter.add(FrameworkEvents.class, downloadCallback);
        EventNotifyCenter.add(ControllerCodes.class, adapterCallback);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws every row when the fragment comes back to the front, so the rows show the
        // adapter's current state.
        if (ringAdapter != null) {
            ringAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventNotifyCenter.remove(ringCallback);
        EventNotifyCenter.remove(downloadCallback);
        EventNotifyCenter.remove(adapterCallback);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater
                .inflate(R.layout.include_ring_list, container, false);

        loadingLayout = (BaseLoadingLayout) view.findViewById(R.id.loading_layout);
        loadingLayout.setOnRetryListener(new BaseLoadingLayout.OnRetryListener() {
            @Override
            public void onRetry(View v) {
                // Retry starts again from offset 0 with the same url and the "from_list" tag;
                // onRecvRingInfo treats a response with any other tag as a failure.
                RingManager
                        .getInstance().requestRingCatData(0, PAGE_SIZE, ServerUrls.ringRecommendIndexUrl, "from_list");
            }
        });
        listView = (PullToRefreshListView) view.findViewById(R.id.ring_listview);
        // The adapter gets the ring tag and the current time in milliseconds as a string.
        ringAdapter = new RingSelectItemAdapter(getActivity(), ringTag, String.valueOf(System.currentTimeMillis()));
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                RingManager
                        .getInstance().requestRingCatData(0, PAGE_SIZE, ServerUrls.ringRecommendIndexUrl, "from_list");
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        listView.setAdapter(ringAdapter);
        // Wraps the inner ListView, not the pull-to-refresh container. It is installed as the
        // scroll listener below, which lets it call onLoadMore near the end of the list.
        loadMoreHelper = new LoadMoreHelper(listView.getRefreshableView());
        loadMoreHelper.setOnLoadMoreListener(new LoadMoreHelper.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Uses the start value from the last accepted response as the offset, or 0 before
                // anything has loaded.
                int start = (bellsInfo == null) ? 0 : bellsInfo.start;
                RingManager
                        .getInstance().requestRingCatData(start, PAGE_SIZE, ServerUrls.ringRecommendIndexUrl, "from_list");
            }

            @Override
            public boolean hasMore() {
                boolean hasMore = false;
                // With no data yet, the helper is reset and paging stops; otherwise it continues
                // only while the server's more count is positive.
                if (bellsInfo == null) {
                    loadMoreHelper.reset();
                } else if (bellsInfo.more > 0) {
                    hasMore = true;
                }
                return hasMore;
            }
        });

        listView.setOnScrollListener(loadMoreHelper);

        loadView = view.findViewById(R.id.tv_load);
        loadView.setVisibility(View.GONE);

        readyDownloadView = view.findViewById(R.id.rly_readyDownload);
        readyDownloadView.setVisibility(View.GONE);

        // The fragment acts as the adapter's dialog listener, so the adapter's download dialog can
        // toggle readyDownloadView.
        ringAdapter.setReadyDownloadDialog(this);

        // A fresh start shows the loading page and requests the first page. A restore shows the
        // content page at once and refills the adapter from the saved BellsInfo without a network
        // call.
        if (savedInstanceState == null) {
            loadingLayout.showLoadingPage();
            RingManager
                    .getInstance().requestRingCatData(0, PAGE_SIZE, ServerUrls.ringRecommendIndexUrl, "from_list");
        } else {
            loadingLayout.showContentPage();
            bellsInfo = (BellsInfo) savedInstanceState.getParcelable(BELL_DATA_KEY);
            if (bellsInfo != null) {
                ringAdapter.setRingInfos(bellsInfo.ringlist, true);
            }
        }
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores null when nothing has loaded, and the restore path in onCreateView checks for
        // that.
        outState.putParcelable(BELL_DATA_KEY, bellsInfo);
    }

    /**
     * Receives ring list responses and selection events from RingManager.
     */
    private CallbackHandler ringCallback = new CallbackHandler() {

        @EventNotifyCenter.MessageHandler(message = 548)
        public void onRecvRingInfo(BellsInfo info, String url, final String tag) {
            // Responses for any other url are ignored entirely, and the refresh indicator is left
            // as it is.
            if (url.equals(ServerUrls.ringRecommendIndexUrl)) {
                Logger.info(RingSettingRcmFragment.this, "onRecvRecommendInfo info = " + info);
                // The pull-to-refresh spinner and the load view are cleared for both success and
                // failure.
                listView.onRefreshComplete();

                loadView.setVisibility(View.GONE);
                // Success needs an adapter, a non-null info that reports isSucc, and the
                // "from_list" tag used by every request in this fragment.
                if (ringAdapter != null && info != null && info.isSucc() && tag
                        .equals("from_list")) {
                    loadMoreHelper.reset();
                    // A response whose start is above 20 counts as a later page. For example, with
                    // info.start = 40, the stored start and more are overwritten and its ringlist
                    // is appended. A start of 20 or less, as from a refresh at offset 0, replaces
                    // bellsInfo entirely.
                    if (info.start > PAGE_SIZE) {
                        bellsInfo.start = info.start;
                        bellsInfo.more = info.more;
                        bellsInfo.ringlist.addAll(info.ringlist);
                    } else {
                        bellsInfo = info;
                    }
                    // Always hands the adapter the whole accumulated list, not just the newly
                    // received page.
                    ringAdapter.setRingInfos(bellsInfo.ringlist, true);
                    loadingLayout.showContentPage();
                } else {
                    // When the layout reports page state 0, the whole page switches to the failed
                    // (retry) page. In any other state the current list stays, the load-more
                    // footer shows an error and a toast suggests pulling down to retry.
                    if (loadingLayout.getPageState() == 0) {
                        loadingLayout.showFailedPage();
                    } else {
                        loadMoreHelper.showError();
                        ActivityLauncher
                                .showToastInfo(getActivity(), "数据请求失败，请下拉刷新重试");
                    }
                }
            }
        }

        // Marks the given ring as selected in the adapter and redraws it.
        @EventNotifyCenter.MessageHandler(message = 549)
        public void onRingFavorCheck(final int ringId) {
            if (ringAdapter != null) {
                ringAdapter.setSelectedId(ringId);
                ringAdapter.notifyChanged();
            }
        }

        // Handles its event exactly like onRingFavorCheck.
        @EventNotifyCenter.MessageHandler(message = 551)
        public void playCount(final int ringId) {
            if (ringAdapter != null) {
                ringAdapter.setSelectedId(ringId);
                ringAdapter.notifyChanged();
            }
        }
    };

    /**
     * Passes download progress and outcome to the adapter, keyed by url. An error is reported
     * through onDownloadFinished, so the adapter ends that download the same way as on success.
     */
    private CallbackHandler downloadCallback = new CallbackHandler() {

        @EventNotifyCenter.MessageHandler(message = 258)
        public void onProgress(String url, String path, ProgressInfo progressInfo) {
            if (ringAdapter != null) {
                ringAdapter.onDownloadProgress(url, progressInfo);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 256)
        public void onDownloadSucc(String url, String path) {
            if (ringAdapter != null) {
                ringAdapter.onDownloadFinished(url);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 259)
        public void onDownloadCancel(String url, String path) {
            Logger.info(this, "recv download cancel url = " + url);
            if (ringAdapter != null) {
                ringAdapter.onDownloadCancelled(url);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 257)
        public void onDownloadError(String url, String path, Object context) {
            if (ringAdapter != null) {
                ringAdapter.onDownloadFinished(url);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 261)
        public void onReload() {
            if (ringAdapter != null) {
                ringAdapter.onReload();
            }
        }

    };

    /**
     * Each handler only redraws the adapter's rows, so rows update after order and unzip events.
     */
    private CallbackHandler adapterCallback = new CallbackHandler() {

        @EventNotifyCenter.MessageHandler(message = 3858)
        public void onRefresh() {
            if (ringAdapter != null) {
                ringAdapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 515)
        public void onOrderError(String url) {
            if (ringAdapter != null) {
                ringAdapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 518)
        public void onOrderFinish(String url) {
            if (ringAdapter != null) {
                ringAdapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 260)
        public void onUnzipStart(String url) {
            if (ringAdapter != null) {
                ringAdapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 261)
        public void onUnzipProgress(String url) {
            if (ringAdapter != null) {
                ringAdapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 262)
        public void onUnzipComplete(String url) {
            if (ringAdapter != null) {
                ringAdapter.notifyDataSetChanged();
            }
        }

    };

    /**
     * Called by the adapter as its dialog opens or closes; the null check covers a call before
     * onCreateView has found the view.
     */
    @Override
    public void onDialogShow(boolean shown) {
        if (readyDownloadView != null) {
            readyDownloadView.setVisibility(shown ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Binds a group theme setter to the inner list and its adapter so a theme switch also restyles
     * the rows. It depends on listView and ringAdapter already being set in onCreateView.
     */
    @Override
    protected void configureTheme(com.simple.colorful.ThemeSwitcher.Builder builder) {
        super.configureTheme(builder);
        GroupThemeSetter listViewThemeSetter = new GroupThemeSetter(listView.getRefreshableView());
        listViewThemeSetter.bindAdapter(ringAdapter);
        builder.addSetter(listViewThemeSetter);
    }
}
