/*
 * Shows the apps filed under one resource label as a paged list with a cover-and-title header, and
 * fades the title bar in as that header scrolls away. onCreate reads the tag id and back title
 * from the intent or the saved state, then initPage wires up the views, adapter and listeners,
 * registers three event handlers and asks ResourceRepository for the first 20 items. Pages come
 * back through the message 4617 handler, which ignores responses whose tag differs from requestTag
 * and then either replaces labelList or appends to it before pushing its app list into the
 * adapter. Pull-to-refresh and retry restart at offset 0, and load-more continues from
 * labelList.start.
 */
package com.welvavan.ui.game;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welvavan.bbs.R;
import com.welvavan.controller.ResultCodes;
import com.welvavan.controller.stream.order.Order;
import com.welvavan.data.SessionInfo;
import com.welvavan.data.game.ResourceLabelList;
import com.welvavan.data.game.book.AppBookStatus;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.UriUtils;
import com.welvavan.framework.DownloadEvents;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.home.ResourceRepository;
import com.welvavan.statistics.gameexposure.ExposureListViewScrollListener;
import com.welvavan.statistics.gameexposure.ExposureTracker;
import com.welvavan.ui.base.HTBaseLoadingActivity;
import com.welvavan.ui.itemadapter.game.GameDownloadItemAdapter;
import com.welvavan.utils.LoadMoreHelper;
import com.welvavan.utils.ToastUtil;

public class ResourceLabelActivity extends HTBaseLoadingActivity {

    /**
     * Intent extra and saved-state key for the label id; a missing value falls back to 0.
     */
    public static final String EXTRA_TAG_ID = "PARAM_TAG_ID";
    /**
     * Intent extra and saved-state key for the title-bar text; once the first page loads, this
     * holds the label's tag_title.
     */
    public static final String EXTRA_BACK_TITLE = "PARAM_BACK_TITLE";

    private Context context;
    private ViewGroup childPageContainer;
    private SwipeRefreshLayout refreshLayout;
    private ListView listView;
    private PaintView coverView;
    private TextView titleView;

    private GameDownloadItemAdapter adapter;
    private LoadMoreHelper loadMoreHelper;
    private ResourceLabelList labelList;
    private ExposureTracker pageExposure;
    private ExposureListViewScrollListener scrollExposureListener;

    /**
     * Sent with every request and compared in the response handler, so list responses this
     * instance did not request are ignored.
     */
    private final String requestTag = String.valueOf(System.currentTimeMillis());
    /**
     * True until the first header update, so the title bar is made transparent only once.
     */
    private boolean firstLoad = true;
    private String backTitle;
    private int tagId;
    /**
     * Title-bar height in pixels. It sets the negative list margin and is also the fade threshold
     * in the scroll listener.
     */
    private float titleBarHeight;

    /**
     * Loads the cover, using the same placeholder while loading and on error, and sets the header
     * title. Only on the first call it makes the title-bar background fully transparent and blanks
     * its title, leaving the scroll listener to bring both back. Every call stores title as
     * backTitle, which the scroll listener then shows.
     */
    private void updateHeader(String title, String cover) {
        coverView.setImageUri(UriUtils.parse(cover)).setPlaceholderResId(R.drawable.ic_resource_label_holder)
                .setErrorResId(R.drawable.ic_resource_label_holder).loadImage();
        titleView.getPaint().setFakeBoldText(true);
        titleView.setText(title);

        if (firstLoad) {
            themeHeader.getBackground().setAlpha(0);
            setBackTitle("");
            firstLoad = false;
        }

        backTitle = title;
    }

    private void findViews() {
        childPageContainer = findViewById(R.id.childPage);

        refreshLayout = findViewById(R.id.swipe_refresh_layout);
        listView = findViewById(R.id.list);

        // Inflated without a parent and added as a list header here, before setupAdapter calls
        // setAdapter.
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_resource_label, null);
        coverView = headerView.findViewById(R.id.pv_cover);
        titleView = headerView.findViewById(R.id.tv_title);

        listView.addHeaderView(headerView);
    }

    /**
     * The views must exist before the adapter and listeners attach to them. The handlers are
     * registered before the first request is sent, so its response has a receiver.
     */
    private void initPage() {
        resetOverlay();
        findViews();
        setupAdapter();
        bindListeners();
        registerEvents();
        requestPage(0);
        hideLoadingState();
    }

    private void resetOverlay() {
        // Shows the passed-in back title and hides the base page's dmLayout and msgLayout.
        setBackTitle(backTitle);
        dmLayout.setVisibility(View.GONE);
        msgLayout.setVisibility(View.GONE);
    }

    private void setupAdapter() {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) childPageContainer.getLayoutParams();
        // A negative top margin of one title-bar height pulls the page up so the list header sits
        // under the title bar.
        params.topMargin = -(int) titleBarHeight;

        adapter = new GameDownloadItemAdapter(ResourceLabelActivity.this, "gdetail_label");
        adapter.setOriginStatistics("page_label", "", backTitle, "", "", "标签页列表", "");
        listView.setAdapter(adapter);

        loadMoreHelper = new LoadMoreHelper(listView);
    }

    private void bindListeners() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestPage(0);
            }
        });

        loadMoreHelper.setOnLoadMoreListener(new LoadMoreHelper.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The next page starts at the offset the last response returned. With no list
                // loaded yet it starts at 0.
                int start = labelList == null ? 0 : labelList.start;
                requestPage(start);
            }

            @Override
            public boolean hasMore() {
                // Before any page has loaded there is nothing to continue, so the helper is reset
                // and paging stops.
                if (labelList == null) {
                    loadMoreHelper.reset();
                    return false;
                }

                return labelList.more > 0;
            }
        });

        loadMoreHelper.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Exposure tracking gets every scroll event, whatever the loading state.
                scrollExposureListener.onScrollStateChanged(view, scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                scrollExposureListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                // The fade runs only when getLoadingState() returns 3; any other state leaves the
                // title bar as it is.
                if (getLoadingState() != 3) {
                    return;
                }

                // Fade in the title bar while the header scrolls under it
                if (firstVisibleItem == 0) {
                    View child = view.getChildAt(0);
                    if (child == null) {
                        return;
                    }

                    int bottom = child.getBottom();
                    // Once the header's bottom edge is at or above the title-bar height, the bar
                    // is fully opaque and shows its title.
                    if (bottom <= titleBarHeight) {
                        themeHeader.getBackground().setAlpha(255);
                        setBackTitle(backTitle);
                    } else {
                        // Fraction of the header scrolled away, reaching 1 when its bottom meets
                        // the title bar. With header height 600, bar height 100 and bottom 350,
                        // percent is (600-350)/(600-100) = 0.5, so alpha is 127. With the header
                        // unscrolled (bottom 600) it is 0.
                        float percent = (child.getHeight() - bottom) / (child.getHeight() - titleBarHeight);
                        themeHeader.getBackground().setAlpha((int) (255 * percent));

                        // The title appears from 10% on. In the example above, bottom 560 gives
                        // 40/500 = 0.08 and an empty title, while bottom 550 gives 0.1 and shows
                        // the title.
                        String title = percent >= 0.1f ? backTitle : "";
                        setBackTitle(title);
                    }
                } else {
                    // Once the header row is off screen, the bar stays fully opaque.
                    themeHeader.getBackground().setAlpha(255);
                    setBackTitle(backTitle);
                }
            }
        });

        // LoadMoreHelper is the list's scroll listener, and the fade and exposure logic above
        // reach the list through the listener set on it.
        listView.setOnScrollListener(loadMoreHelper);
    }

    private void requestPage(int start) {
        // Asks for 20 items from offset start for this label. The reply is matched by requestTag
        // in the message 4617 handler.
        ResourceRepository.getInstance().requestResourceLabelList(requestTag, tagId, start, 20);
    }

    @Override
    protected void onRetry() {
        super.onRetry();
        // A retry reloads from the first page.
        requestPage(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resource_label);

        context = this;
        // Read before initPage, which uses it for the list margin and the fade threshold.
        titleBarHeight = getResources().getDimension(R.dimen.title_bar_height);

        pageExposure = new ExposureTracker("标签详情页");
        scrollExposureListener = new ExposureListViewScrollListener(pageExposure);

        // A fresh start takes the values from the intent. After recreation they come from the
        // bundle written by onSaveInstanceState, so the same label is reloaded.
        if (savedInstanceState == null) {
            tagId = getIntent().getIntExtra(EXTRA_TAG_ID, 0);
            backTitle = getIntent().getStringExtra(EXTRA_BACK_TITLE);
        } else {
            tagId = savedInstanceState.getInt(EXTRA_TAG_ID, 0);
            backTitle = savedInstanceState.getString(EXTRA_BACK_TITLE);
        }

        initPage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the three handlers added in registerEvents.
        EventNotifyCenter.remove(appCallbacks);
        EventNotifyCenter.remove(downloadCallbacks);
        EventNotifyCenter.remove(noopsycheCallbacks);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds the rows each time the page returns to the foreground.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(EXTRA_TAG_ID, tagId);
        outState.putString(EXTRA_BACK_TITLE, backTitle);
    }

    private void registerEvents() {
        EventNotifyCenter.add(StatusCodes.class, appCallbacks);
        EventNotifyCenter.add(ResultCodes.class, downloadCallbacks);
        EventNotifyCenter.add(DownloadEvents.class, noopsycheCallbacks);
    }

    @SuppressLint("HandlerLeak")
    private CallbackHandler noopsycheCallbacks = new CallbackHandler() {

        // Only redraws the list; the open flag is not used.
        @EventNotifyCenter.MessageHandler(message = 270)
        public void onReceiveNoopsycheDownload(boolean open) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private CallbackHandler appCallbacks = new CallbackHandler() {

        @EventNotifyCenter.MessageHandler(message = 4617)
        public void onRecvYesterdayHotList(String requestTag, int directType, ResourceLabelList data) {
            if (!ResourceLabelActivity.this.requestTag.equals(requestTag)) {
                return;
            }

            // The refresh spinner and the load-more state are cleared for every matching response,
            // whether it succeeds or fails.
            refreshLayout.setRefreshing(false);
            loadMoreHelper.reset();

            if (data == null || !data.isSucc()) {
                // A non-zero directType marks a load-more response, so the error appears in the
                // load-more footer.
                if (directType != 0) {
                    loadMoreHelper.showError();
                }

                // In loading state 0 the page shows its empty view. Otherwise a toast shows the
                // server message, or the default retry text when there is no response or its
                // message is empty.
                if (getLoadingState() == 0) {
                    showEmpty();
                } else {
                    String msg = context.getString(R.string.loading_failed_please_retry);
                    if (data != null && CollectionUtils.isNotEmpty(data.msg)) {
                        msg = data.msg;
                    }

                    ToastUtil.showShortWithContext(context, msg);
                }

                return;
            }

            // A non-zero directType appends the page and advances start and more for the next
            // load-more. A directType of 0 replaces the whole list and updates the header.
            if (directType != 0) {
                labelList.start = data.start;
                labelList.more = data.more;
                labelList.app_list.addAll(data.app_list);
            } else {
                labelList = data;
                updateHeader(labelList.tag_title, labelList.cover_image);
            }

            // The adapter always receives the whole accumulated list, not only the new page.
            adapter.updateData(labelList.app_list, null, true);
            // Checked after the data update, so rows that just became visible are counted.
            pageExposure.checkListView(listView);

            // Content is shown only from loading state 0; in any other state the page keeps its
            // current state.
            if (getLoadingState() == 0) {
                showContent();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 613)
        public void onLogin(SessionInfo data, String msg) {
            // After login, the book states of the listed apps are refreshed.
            adapter.refreshAppBookStatus();
        }

        @EventNotifyCenter.MessageHandler(message = 4362)
        public void onRecvAppBookStatus(long appId, AppBookStatus appBookStatus) {
            // Missing or failed status responses are ignored, so the row keeps its current book
            // state.
            if (appBookStatus != null && appBookStatus.isSucc()) {
                adapter.updateBookStatus(appId, appBookStatus.getBookStatus());
            }
        }

        @EventNotifyCenter.MessageHandler(message = 4363)
        public void onRecvAppBookSuccess(long appId, int bookStatus) {
            adapter.updateBookStatus(appId, bookStatus);
        }

        // Installing, completing and failing a virtual app install all just redraw the list.
        @EventNotifyCenter.MessageHandler(message = 2051)
        public void onVirtualAppInstalling(String packageName, long currentSize) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 2049)
        public void onVirtualAppInstallComplete(String packageName, long currentSize) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 2050)
        public void onVirtualAppInstallFailed(String packageName, long currentSize) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Every order, download, unzip and refresh message handled here only redraws the list so the
     * rows are rebound.
     */
    @SuppressLint("HandlerLeak")
    private CallbackHandler downloadCallbacks = new CallbackHandler() {

        @EventNotifyCenter.MessageHandler(message = 513)
        public void onOrderPrepare(Order order) {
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

        @EventNotifyCenter.MessageHandler(message = 263)
        public void onDownloadComplete(String url) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 515)
        public void onOrderErr(String url) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 517)
        public void onOrderCancel(String url) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 260)
        public void onUnzipStart(String msg) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 261)
        public void onUnzipProgress(String msg) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 262)
        public void onUnzipComplete(String msg) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 3858)
        public void onRefresh() {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 518)
        public void onOrderFinish(String url) {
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
    };
}
