/*
 * Shows a paged, pull-to-refresh list of games for one id passed in the launching intent, under a
 * cover image and a title bar. onCreate registers three event callbacks, reads the id and title,
 * builds the views and asks BtPageModel for the first page. Results come back through the
 * onReceiveDiamondGameList handler, which matches them by requestTag and either replaces or
 * appends the adapter's rows. The fields nextStart, hasMore and loading are shared between that
 * handler and the load-more callback to drive paging. Download, install, order and booking events
 * only redraw the visible rows or update booking state in the adapter.
 */
package com.welvavan.btpage.quicknav;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welvavan.UIHelper;
import com.welvavan.bbs.R;
import com.welvavan.btpage.adapter.DiamondSpecialGameAdapter;
import com.welvavan.btpage.model.GetDiamondGameListResult;
import com.welvavan.controller.ControllerEvent;
import com.welvavan.controller.stream.order.Order;
import com.welvavan.data.SessionInfo;
import com.welvavan.data.game.book.AppBookStatus;
import com.welvavan.data.topic.DownloadCountManager;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.UriUtils;
import com.welvavan.statistics.gameexposure.ExposurePageRecorder;
import com.welvavan.statistics.gameexposure.ExposureScrollListener;
import com.welvavan.ui.base.BaseLoadingLayout;
import com.welvavan.ui.base.HTBaseThemeActivity;
import com.welvavan.ui.component.immersionbar.ImmersionBar;
import com.welvavan.utils.DrawableUtils;
import com.welvavan.utils.LoadMoreScrollListener;
import com.welvavan.utils.ToastHelper;
import com.simple.colorful.ThemeUtils;

public class BtDiamondSpecialActivity extends HTBaseThemeActivity {

    public static final String EXTRA_DIAMOND_ID = "bt_diamond_id";
    public static final String EXTRA_DIAMOND_TITLE = "bt_diamond_title";
    /**
     * Start offset that marks a request as the first page; the response handler uses it to choose
     * between replacing and appending rows.
     */
    public static final int FIRST_PAGE_START = 0;

    private PaintView topCover;
    private ImageView backButton;
    private TextView titleText;
    private ImageView downloadCenterButton;
    private TextView downloadingCountText;
    private ImageView searchButton;
    private BaseLoadingLayout loadingLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ListView gameListView;

    private DiamondSpecialGameAdapter adapter;
    private LoadMoreScrollListener loadMoreListener;

    private int diamondId;
    private String title;
    /**
     * Built once per onCreate from diamondId and the clock, so a recreated activity ignores
     * responses to the previous instance's requests.
     */
    private String requestTag;
    /**
     * Offset for the next load-more request, taken from the server's start field in each
     * successful response.
     */
    private int nextStart = FIRST_PAGE_START;
    private boolean hasMore = false;
    /**
     * True from requestGameList until a matching response arrives; canLoadMore checks it so
     * scrolling cannot queue a second page request.
     */
    private boolean loading = false;

    private final ExposurePageRecorder exposureRecorder = new ExposurePageRecorder("BT金刚位活动游戏列表页");
    /**
     * Chained behind loadMoreListener because a ListView keeps just one OnScrollListener.
     */
    private final ExposureScrollListener exposureScrollListener = new ExposureScrollListener(exposureRecorder);

    @SuppressLint("HandlerLeak")
    private final CallbackHandler moduleCallback = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 16896)
        public void onReceiveDiamondGameList(final boolean flag, final GetDiamondGameListResult gamelist, final String feedInfo, final int start) {
            // ignore responses that belong to another request
            if (!requestTag.equals(feedInfo)) {
                // Responses for other tags are dropped before touching loading, so a foreign
                // response cannot end this page's pending state.
                return;
            }
            loading = false;
            swipeRefreshLayout.setRefreshing(false);
            if (flag) {
                nextStart = gamelist.start;
                // Paging stops once the server reports a more value of zero or less.
                hasMore = gamelist.more > 0;

                // A start of 0 covers both the initial load and pull-to-refresh, so the list is
                // replaced rather than extended.
                if (start == FIRST_PAGE_START) {
                    showTopCover(gamelist.image);
                    if (CollectionUtils.isEmpty(gamelist.gameList)) {
                        loadingLayout.showEmpty();
                    } else {
                        adapter.setGames(gamelist.gameList);
                        loadingLayout.showContent();
                    }
                } else {
                    adapter.appendGames(gamelist.gameList);
                    loadMoreListener.onLoadComplete();
                }
                // Records exposure for rows that are visible right after the data changes, because
                // no scroll event fires for them.
                exposureRecorder.recordVisibleItems(gameListView);
            } else {
                if (start == FIRST_PAGE_START) {
                    // In state 0 the full failure page with its retry action is shown; in any
                    // other state the current content stays and only a toast appears, using the
                    // server message when a result object exists.
                    if (loadingLayout.getState() == 0) {
                        loadingLayout.showFailedPage();
                    } else {
                        ToastHelper.showToast(BtDiamondSpecialActivity.this,
                                gamelist != null ? gamelist.msg : BtDiamondSpecialActivity.this.getString(R.string.loading_failed_please_retry));
                    }
                } else {
                    // A failed later page leaves the rows already shown and lets the load-more
                    // listener report the failure.
                    loadMoreListener.onLoadFailed();
                }
            }
        }

        @EventNotifyCenter.MessageHandler(message = 774)
        public void onRefreshDownloadingCount() {
            updateDownloadingCount();
        }

        @EventNotifyCenter.MessageHandler(message = 2049)
        public void onVirtualAppInstallComplete(String pkg, long versionCode) {
            if (adapter != null)
                adapter.refreshVisibleItems(gameListView);
        }

        @EventNotifyCenter.MessageHandler(message = 2051)
        public void onVirtualAppInstalling(String pkg, long versionCode) {
            if (adapter != null)
                adapter.refreshVisibleItems(gameListView);
        }

        @EventNotifyCenter.MessageHandler(message = 2050)
        public void onVirtualAppInstallFailed(String pkg, long versionCode) {
            if (adapter != null)
                adapter.refreshVisibleItems(gameListView);
        }

        @EventNotifyCenter.MessageHandler(message = 613)
        public void onLogin(SessionInfo info, String from) {
            // After login the adapter re-syncs which of its games are booked.
            adapter.syncBookedGames();
        }

        @EventNotifyCenter.MessageHandler(message = 4362)
        public void onRecvAppBookStatus(long appId, AppBookStatus status) {
            // A booking status is applied only when the result reports success; a null or failed
            // status leaves the row unchanged.
            if (status != null && status.isSucc()) {
                adapter.updateBookStatus(appId, status.getBookStatus());
            }
        }

        @EventNotifyCenter.MessageHandler(message = 4363)
        public void onRecvAppBookSuccess(long appId, int status) {
            adapter.updateBookStatus(appId, status);
        }
    };

    /**
     * Its two handlers only redraw visible rows so their download state follows framework events.
     */
    @SuppressLint("HandlerLeak") private CallbackHandler frameworkCallback = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 270)
        public void onReceiveNoopsycheDownload(boolean success) {
            if (adapter != null)
                adapter.refreshVisibleItems(gameListView);
        }

        @EventNotifyCenter.MessageHandler(message = 264)
        public void onDeleteRecordUI(boolean success, String pkg) {
            if (adapter != null)
                adapter.refreshVisibleItems(gameListView);
        }
    };

    /**
     * Each handler here redraws only the visible rows, which is cheaper than notifying the whole
     * list on every download, unzip or order step.
     */
    @SuppressLint("HandlerLeak") private CallbackHandler downloadCallback = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 256)
        public void onTaskPrepare(String appName) {
            if (adapter != null)
                adapter.refreshVisibleItems(gameListView);
        }

        @EventNotifyCenter.MessageHandler(message = 257)
        public void onTaskWaiting(String appName) {
            if (adapter != null)
                adapter.refreshVisibleItems(gameListView);
        }

        @EventNotifyCenter.MessageHandler(message = 258)
        public void onFinish(String appName) {
            if (adapter != null)
                adapter.refreshVisibleItems(gameListView);
        }

        @EventNotifyCenter.MessageHandler(message = 260)
        public void onUnzipStart(String appName) {
            if (adapter != null)
                adapter.refreshVisibleItems(gameListView);
        }

        @EventNotifyCenter.MessageHandler(message = 261)
        public void onUnzipProgress(String appName) {
            if (adapter != null)
                adapter.refreshVisibleItems(gameListView);
        }

        @EventNotifyCenter.MessageHandler(message = 262)
        public void onUnzipComplete(String appName) {
            if (adapter != null)
                adapter.refreshVisibleItems(gameListView);
        }

        @EventNotifyCenter.MessageHandler(message = 263)
        public void onDownloadComplete(String appName) {
            if (adapter != null)
                adapter.refreshVisibleItems(gameListView);
        }

        @EventNotifyCenter.MessageHandler(message = 3858)
        public void onRefresh() {
            if (adapter != null)
                adapter.refreshVisibleItems(gameListView);
        }

        @EventNotifyCenter.MessageHandler(message = 513)
        public void onOrderPrepare(Order order) {
            if (adapter != null)
                adapter.refreshVisibleItems(gameListView);
        }

        @EventNotifyCenter.MessageHandler(message = 515)
        public void onOrderErr(String appName) {
            if (adapter != null)
                adapter.refreshVisibleItems(gameListView);
        }

        @EventNotifyCenter.MessageHandler(message = 517)
        public void onOrderCancel(String appName) {
            if (adapter != null)
                adapter.refreshVisibleItems(gameListView);
        }

        @EventNotifyCenter.MessageHandler(message = 518)
        public void onOrderFinish(String appName) {
            if (adapter != null)
                adapter.refreshVisibleItems(gameListView);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bt_diamond_special);
        // Callbacks are registered before the first request is sent so its response cannot arrive
        // unhandled.
        EventNotifyCenter.add(com.welvavan.module.ModuleEvent.class, moduleCallback);
        EventNotifyCenter.add(com.welvavan.framework.FrameworkEvent.class, frameworkCallback);
        EventNotifyCenter.add(ControllerEvent.class, downloadCallback);
        // readArguments must run before bindViews, which reads title for the title text and the
        // adapter statistics.
        readArguments(savedInstanceState);
        bindViews();
        // bindListeners needs loadMoreListener, which bindViews creates.
        bindListeners();
        // Runs after bindViews because it writes to downloadingCountText.
        updateDownloadingCount();
        requestGameList(FIRST_PAGE_START);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering all three handlers stops events from reaching this activity's views after
        // it is destroyed.
        EventNotifyCenter.remove(moduleCallback);
        EventNotifyCenter.remove(frameworkCallback);
        EventNotifyCenter.remove(downloadCallback);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws visible rows on return so download or install changes made elsewhere are
        // reflected.
        adapter.refreshVisibleItems(gameListView);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so readArguments can restore the same list when the activity is recreated without
        // its intent extras.
        outState.putInt(EXTRA_DIAMOND_ID, diamondId);
        outState.putString(EXTRA_DIAMOND_TITLE, title);
    }

    private void readArguments(Bundle savedInstanceState) {
        // Saved state takes priority over the intent; an intent without the id extra gives id 0.
        if (savedInstanceState != null) {
            diamondId = savedInstanceState.getInt(EXTRA_DIAMOND_ID);
            title = savedInstanceState.getString(EXTRA_DIAMOND_TITLE);
        } else {
            diamondId = getIntent().getIntExtra(EXTRA_DIAMOND_ID, 0);
            title = getIntent().getStringExtra(EXTRA_DIAMOND_TITLE);
        }
        requestTag = diamondId + "-" + System.currentTimeMillis();
    }

    private void bindViews() {
        topCover = (PaintView) findViewById(R.id.iv_top_cover);
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleText = (TextView) findViewById(R.id.tv_title);
        downloadCenterButton = (ImageView) findViewById(R.id.iv_download_center);
        downloadingCountText = (TextView) findViewById(R.id.tv_downloading_count);
        searchButton = (ImageView) findViewById(R.id.iv_search);
        loadingLayout = (BaseLoadingLayout) findViewById(R.id.base_loading_layout);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        gameListView = (ListView) findViewById(R.id.lv_game_list);

        ImmersionBar.with(this)
                .statusBarDarkFont(false).init();
        // White is applied to the back, download center and search icons and to the title text
        // together.
        setTitleBarColor(Color.WHITE);

        titleText.setText(title);

        // The custom view built below is what the loading layout shows when a first page comes
        // back empty.
        loadingLayout.setCustomView(buildEmptyView());
        loadingLayout.showLoadingPage();

        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#05C683"));
        int swipeBgColor = ThemeUtils.isDayMode() ? Color.parseColor("#FFFFFF") : Color.parseColor("#3e3e3e");
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(swipeBgColor);

        // The header must be added before setAdapter so the list includes it; it leaves room above
        // the first row for the cover image.
        gameListView.addHeaderView(buildHeaderView());

        adapter = new DiamondSpecialGameAdapter(this);
        adapter.setBookFrom(12);
        adapter.setTongjiPage("page_bt_diamond_special");
        adapter.setOriginStatistics("page_bt_diamond_special", "", "", "", "", title, "");
        gameListView.setAdapter(adapter);

        loadMoreListener = new LoadMoreScrollListener(gameListView);
        loadMoreListener.setExtraScrollListener(exposureScrollListener);
    }

    private void setTitleBarColor(int color) {
        // setColorFilter tints the icon images, while the title is recolored through its text
        // color.
        backButton.setColorFilter(color);
        titleText.setTextColor(color);
        downloadCenterButton.setColorFilter(color);
        searchButton.setColorFilter(color);
    }

    private void showTopCover(String image) {
        // The cover is loaded only once, so later refreshes of the first page keep the first
        // image.
        if (topCover.getVisibility() == View.VISIBLE)
            return;

        topCover.setVisibility(View.VISIBLE);
        int loadingRes = R.drawable.place_holder_normal_landscape;
        topCover.setImageUri(UriUtils.toUri(image))
                .setPlaceholderResId(loadingRes)
                .setErrorResId(loadingRes)
                .applyScaleType(ImageView.ScaleType.CENTER_CROP)
                .loadImage();
        // The brightness offset comes from the current theme attribute, so the cover is dimmed or
        // lit to match day or night mode.
        applyBrightness(topCover, ThemeUtils.getAttrInt(this, R.attr.valBrightness));
    }

    private void applyBrightness(ImageView imageView, int brightness) {
        // Only the last column carries the offset and alpha passes through unchanged; for example
        // an offset of -40 turns a red value of 200 into 160, and ColorMatrix clamps results to
        // the 0 to 255 range.
        ColorMatrix brightnessMatrix = new ColorMatrix();
        // shifts the R, G and B channels by the brightness offset
        float[] array = new float[]{
                1, 0, 0, 0, brightness,
                0, 1, 0, 0, brightness,
                0, 0, 1, 0, brightness,
                0, 0, 0, 1, 0
        };
        brightnessMatrix.set(array);
        imageView.setColorFilter(new ColorMatrixColorFilter(brightnessMatrix));
    }

    private View buildEmptyView() {
        // Day mode picks the light background and icon; otherwise the dark pair is used.
        boolean n = ThemeUtils.isDayMode();
        LinearLayout ll = new LinearLayout(this);
        ll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setBackgroundColor(Color.parseColor(n ? "#F8F8F8" : "#323232"));
        ll.setGravity(Gravity.CENTER);

        TextView tv = new TextView(this);
        tv.setText("空空如也");
        int emptyDataRid = ThemeUtils.isDayMode() ?
                R.drawable.ic_empty_data :
                R.drawable.ic_empty_data_night;
        // Putting the drawable in the top slot places the icon above the text inside one TextView.
        tv.setCompoundDrawablesWithIntrinsicBounds(0, emptyDataRid, 0, 0);
        tv.setGravity(Gravity.CENTER);
        ll.addView(tv);
        return ll;
    }

    private View buildHeaderView() {
        // The header totals 230dp minus the title bar height: a spacer of 230dp minus title bar
        // minus 16dp, then a 16dp strip. With a 48dp title bar that gives a 166dp spacer and a
        // 182dp header.
        int height = UIHelper.dipToPx(this, 230);
        int inn = UIHelper.dipToPx(this, 16);
        int tbH = (int) getResources().getDimension(R.dimen.title_bar_height);
        // The strip reuses the empty view's background colors, so the list body appears to begin
        // with a rounded edge over the cover.
        boolean n = ThemeUtils.isDayMode();
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        View space = new View(this);
        LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height - tbH - inn);
        space.setLayoutParams(p1);
        View headerStart = new View(this);
        LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, inn);
        headerStart.setLayoutParams(p2);
        // only the top corners are rounded
        headerStart.setBackground(n ?
                DrawableUtils.createSolidRoundedDrawable(Color.parseColor("#F8F8F8"), new float[]{inn, inn, inn, inn, 0, 0, 0, 0}) :
                DrawableUtils.createSolidRoundedDrawable(Color.parseColor("#323232"), new float[]{inn, inn, inn, inn, 0, 0, 0, 0}));
        linearLayout.addView(space);
        linearLayout.addView(headerStart);
        return linearLayout;
    }

    @SuppressLint("SetTextI18n")
    private void updateDownloadingCount() {
        int count = DownloadCountManager.getInstance().getDownloadingCount();
        // Zero or a negative count hides the badge; 1 to 99 shows the number and 100 or more shows
        // "99+".
        if (count > 0) {
            downloadingCountText.setVisibility(View.VISIBLE);
            if (count > 99) {
                downloadingCountText.setText("99+");
            } else {
                downloadingCountText.setText(String.valueOf(count));
            }
        } else {
            downloadingCountText.setVisibility(View.GONE);
        }
    }

    private void bindListeners() {
        loadingLayout.setOnRetryListener(new BaseLoadingLayout.OnRetryListener() {

            @Override
            public void onRetry(View view) {
                // Retry restarts from the first page with the same requestTag.
                requestGameList(FIRST_PAGE_START);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        downloadCenterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UIHelper.startDownloadCenter(BtDiamondSpecialActivity.this, 0, false);
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UIHelper.startSearch(BtDiamondSpecialActivity.this);
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads the first page; the response handler stops the spinner.
                requestGameList(FIRST_PAGE_START);
            }
        });
        loadMoreListener.setCallback(new LoadMoreScrollListener.Callback() {
            @Override
            public boolean canLoadMore() {
                // Blocks load-more while any request is pending, including a first-page refresh.
                if (loading) {
                    return false;
                }
                return hasMore;
            }

            @Override
            public void onLoadMore() {
                // Continues from the offset the last successful response returned.
                requestGameList(nextStart);
            }
        });
        // The load-more listener receives the list's scroll events and passes them on to the
        // exposure listener.
        gameListView.setOnScrollListener(loadMoreListener);
    }

    private void requestGameList(int start) {
        // Set before the request is sent so a scroll during the request cannot trigger another.
        loading = true;
        com.welvavan.btpage.model.BtPageModel.getInstance().requestDiamondGameList(requestTag, diamondId, start);
    }

}
