/*
 * Shows yesterday's hot apps as a download list under a cover image header, with a title bar that
 * starts transparent over the cover and fades in as the list scrolls. onCreate reads the title bar
 * height, then setupViews builds the title, header, adapter and scroll listener, registers three
 * handlers on three event classes and requests the list from ResourceRepository. hotListCallback
 * binds the list or shows the empty view, updates book status per app and refreshes book status on
 * login. The other download, order, unzip and install events only ask the adapter to redraw. All
 * three handlers are removed in onDestroy.
 */
package com.welvavan.ui.game;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.annotation.NonNull;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavan.bbs.R;
import com.welvavan.controller.ResultCodes;
import com.welvavan.controller.stream.order.Order;
import com.welvavan.data.SessionInfo;
import com.welvavan.data.game.ResourceYesterdayHotList;
import com.welvavan.data.game.book.AppBookStatus;
import com.welvavan.framework.DownloadEvents;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.notification.EventNotifyCenter.MessageHandler;
import com.welvavan.framework.base.utils.Preconditions;
import com.welvavan.framework.base.utils.UriUtils;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.home.ResourceRepository;
import com.welvavan.ui.base.HTBaseLoadingActivity;
import com.welvavan.ui.itemadapter.game.GameDownloadItemAdapter;

/**
 *  - 昨日热门页面
 */
public class ResourceYesterdayHotActivity extends HTBaseLoadingActivity{

    public static final String TAG = "ResourceYesterdayHotActivity";

    private PaintView coverView;

    private PullToRefreshListView listView;

    private ViewGroup childPageContainer;

    private GameDownloadItemAdapter adapter;

    /**
     * Pixel height from getDimension. It sets the list's negative top margin and is the reference
     * for the title bar fade.
     */
    private float titleBarHeight;

    @SuppressLint("HandlerLeak")
    private CallbackHandler hotListCallback = new CallbackHandler() {
        @MessageHandler(message = 4362)
        public void onRecvAppBookStatus(long appId, AppBookStatus appBookStatus) {
            // Only a non-null, successful status result changes the adapter; other results are
            // dropped.
            if (appBookStatus != null && appBookStatus.isSucc()) {
                adapter.updateBookStatus(appId, appBookStatus.getBookStatus());
            }
        }

        @MessageHandler(message = 4363)
        public void onRecvAppBookSuccess(long appId, int bookStatus) {
            adapter.updateBookStatus(appId, bookStatus);
        }

        @MessageHandler(message = 4616)
        public void onRecvYesterdayHotList(ResourceYesterdayHotList hotList){
            if(hotList!= null && hotList.isSucc()){
                bindHotList(hotList);
                showContent();
            }else{
                showEmpty();
            }
        }

        @MessageHandler(message = 2049)
        public void onVirtualAppInstallComplete(String pkg, long downloadId) {
            if(adapter != null){
                adapter.notifyDataSetChanged();
            }
        }

        @MessageHandler(message = 2050)
        public void onVirtualAppInstallFailed(String pkg, long downloadId) {
            if(adapter != null){
                adapter.notifyDataSetChanged();
            }
        }

        @MessageHandler(message = 2051)
        public void onVirtualAppInstalling(String pkg, long downloadId) {
            if(adapter != null){
                adapter.notifyDataSetChanged();
            }
        }

        @MessageHandler(message = 613)
        public void onLogin(SessionInfo param, String msg) {
            adapter.refreshAppBookStatus();
        }
    };

    @SuppressLint("HandlerLeak")
    private CallbackHandler downloadTaskCallback = new CallbackHandler() {
        @MessageHandler(message = 256)
        public void onTaskPrepare(String url) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @MessageHandler(message = 257)
        public void onTaskWaiting(String url) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @MessageHandler(message = 513)
        public void onOrderPrepare(Order order) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @MessageHandler(message = 515)
        public void onOrderErr(String url) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @MessageHandler(message = 517)
        public void onOrderCancel(String url) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @MessageHandler(message = 518)
        public void onOrderFinish(String url) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @MessageHandler(message = 258)
        public void onFinish(String url) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @MessageHandler(message = 260)
        public void onUnzipStart(String url) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @MessageHandler(message = 261)
        public void onUnzipProgress(String url) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @MessageHandler(message = 262)
        public void onUnzipComplete(String url) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @MessageHandler(message = 263)
        public void onDownloadComplete(String url) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @MessageHandler(message = 3858)
        public void onRefresh(){
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private CallbackHandler downloadCallback = new CallbackHandler() {
        @MessageHandler(message = 270)
        public void onReceiveNoopsycheDownload(boolean inited) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.include_default_pulllist);
        // Read before setupViews because initAdapter and the scroll listener both use it.
        titleBarHeight = getResources().getDimension(R.dimen.title_bar_height);
        setupViews();
    }

    @Override
    protected void onRetry() {
        super.onRetry();

        requestYesterdayHot();
    }

    private void setupViews() {
        // Order matters: findViews sets childPageContainer and listView for initAdapter and
        // setScrollListener. The handlers are registered after the adapter exists, and only then
        // is the list requested.
        initTitle();
        findViews();
        initAdapter();
        setScrollListener();
        registerCallbacks();

        requestYesterdayHot();
        hideLoadingState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the rows on every return to the foreground.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each handler added in registerCallbacks is removed here.
        EventNotifyCenter.remove(hotListCallback);
        EventNotifyCenter.remove(downloadTaskCallback);
        EventNotifyCenter.remove(downloadCallback);
    }

    private void registerCallbacks() {
        EventNotifyCenter.add(StatusCodes.class, hotListCallback);
        EventNotifyCenter.add(ResultCodes.class, downloadTaskCallback);
        EventNotifyCenter.add(DownloadEvents.class, downloadCallback);
    }

    private void setScrollListener() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The fade runs only while getLoadingState returns 3; in any other state the title
                // bar is left as it is.
                if (getLoadingState() != 3) {
                    return;
                }

                // At position 0 the bar is fully transparent with no title, beyond position 1 it
                // is opaque with the title, and at position 1 the alpha follows the first child's
                // bottom edge.
                if (firstVisibleItem == 0) {
                    themeHeader.getBackground().setAlpha(0);
                    setBackTitle("");
                } else if (1 == firstVisibleItem) {
                    View header = view.getChildAt(0);
                    if (header == null) {
                        return;
                    }

                    int bottom = header.getBottom();
                    // Once the header's bottom reaches the title bar's height or above, the bar is
                    // fully opaque.
                    if (bottom <= titleBarHeight) {
                        themeHeader.getBackground().setAlpha(255);
                        setBackTitle(getString(R.string.resource_tool_yesterday_hot));
                    } else {
                        // Example: header height 600, bottom 375, titleBarHeight 150 gives sub
                        // 225, parentSub 450, rate 0.5 and alpha 127.
                        float sub = header.getHeight() - bottom;
                        float parentSub = header.getHeight() - titleBarHeight;
                        float rate = sub / parentSub;
                        themeHeader.getBackground().setAlpha((int) (255 * rate));

                        // With the same numbers, the title appears once sub reaches 45, i.e.
                        // bottom 555 or less. Below a rate of 0.1 the title is left as it was.
                        if(rate >=0.1f) {
                            setBackTitle(getString(R.string.resource_tool_yesterday_hot));
                        }
                    }
                } else {
                    themeHeader.getBackground().setAlpha(255);
                    setBackTitle(getString(R.string.resource_tool_yesterday_hot));
                }
            }
        });
    }

    private void bindHotList(@NonNull ResourceYesterdayHotList hotList) {
        Preconditions.checkNotNull(hotList);

        // The same placeholder drawable serves while the cover loads and when it fails.
        coverView.setImageUri(UriUtils.toUri(hotList.cover_image))
                .setPlaceholderResId(R.drawable.ic_yesterday_hot_holder)
                .setErrorResId(R.drawable.ic_yesterday_hot_holder)
                .loadImage();

        // 标题栏初始背景置为透明，随着列表滑动逐渐显示
        themeHeader.getBackground().setAlpha(0);
        setBackTitle("");
        adapter.updateData(hotList.app_list, null, true);
    }

    private void findViews() {
        childPageContainer = (ViewGroup) findViewById(R.id.childPage);
        listView = (PullToRefreshListView) findViewById(R.id.list);

        // Inflated with no parent and added through findViews before initAdapter calls setAdapter.
        // Older ListView versions accept header views only before an adapter is set.
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_resource_yesterday_hot, null);
        coverView = (PaintView) headerView.findViewById(R.id.pv_cover);
        listView.getRefreshableView().addHeaderView(headerView);
    }

    private void initTitle() {
        // This title is cleared again in bindHotList once data arrives.
        setBackTitle(getString(R.string.resource_tool_yesterday_hot));

        dmLayout.setVisibility(View.GONE);
        msgLayout.setVisibility(View.GONE);
    }

    private void initAdapter() {
        // 列表上移一个标题栏高度，延伸到标题栏下方
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) childPageContainer.getLayoutParams();
        // The float height is truncated before negation, e.g. 150.5 px gives a margin of -150.
        params.topMargin = -(int) titleBarHeight;

        adapter = new GameDownloadItemAdapter(this, "gdetail_yesterday_hot");
        adapter.setOriginStatistics("page_yesterday_hot", "", "", "", "", "昨日热门页", "");
        listView.setAdapter(adapter);
        // With pull-to-refresh off, the list is reloaded only through onRetry.
        listView.setPullToRefreshEnabled(false);
        listView.getRefreshableView().setVerticalScrollBarEnabled(false);
    }

    private void requestYesterdayHot() {
        // The result arrives at onRecvYesterdayHotList in hotListCallback.
        ResourceRepository.getInstance().requestYesterdayHotList();
    }
}
