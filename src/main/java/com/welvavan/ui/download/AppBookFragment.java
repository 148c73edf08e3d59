/*
 * Shows the user's booked apps as a paged pull-to-refresh list. Requests go through
 * ResourceRequester, and their results arrive later as events on bookedHandler. The first page
 * (start 0) replaces the held list, and later pages, which LoadMoreHelper triggers as the user
 * scrolls, are appended to it. A cancelled booking arrives as another event that removes the row,
 * lowers the count and broadcasts it again. Three handlers are registered in onCreateView and
 * removed in onDestroy; the download and order ones only redraw the adapter so that rows follow
 * download, order and unzip state.
 */
package com.welvavan.ui.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavan.bbs.R;
import com.welvavan.controller.ResultCodes;
import com.welvavan.controller.stream.order.Order;
import com.welvavan.data.game.book.AppBookInfo;
import com.welvavan.data.game.book.AppBookedList;
import com.welvavan.framework.DownloadEvents;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.module.GameInfo;
import com.welvavan.module.SimpleBaseInfo;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.home.ResourceRequester;
import com.welvavan.ui.base.BaseLoadingFragment;
import com.welvavan.ui.itemadapter.game.AppBookAdapter;
import com.welvavan.utils.LoadMoreHelper;
import com.welvavan.utils.ToastUtil;

public class AppBookFragment extends BaseLoadingFragment {

    /**
     * Number of items asked for per request; requestAppBookedList receives it with each start
     * offset.
     */
    public static final int PAGE_SIZE = 20;

    private AppBookAdapter adapter;
    private PullToRefreshListView listView;
    private TextView emptyTipView;
    private LoadMoreHelper scrollLoader;

    private Context context;
    /**
     * Merged result of every page loaded since the last start-0 load. It is null until the first
     * successful reply, and its count field, not the list size, decides the empty state.
     */
    private AppBookedList bookedList;

    public static AppBookFragment newInstance() {
        AppBookFragment fragment = new AppBookFragment();
        return fragment;
    }

    @Override
    protected void onRetry() {
        super.onRetry();
        // Retry starts again from offset 0, so the reply replaces the list rather than being
        // appended.
        loadBookedList(0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.include_default_pulllist, null);
        setProgressVisible(false);
        // bindViews must run before initAdapter and initListeners, because they use listView and
        // scrollLoader. Handlers are registered before the first request so that its reply event
        // has a receiver.
        bindViews(root);
        initAdapter();
        initListeners();
        registerHandlers();

        loadBookedList(0);
        showLoadingPage();
        return root;
    }

    private void initAdapter() {
        adapter = new AppBookAdapter(getActivity());
        listView.setAdapter(adapter);
    }

    private void initListeners() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadBookedList(0);
            }
        });

        scrollLoader.setOnLoadMoreListener(new LoadMoreHelper.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The start field of the last reply becomes the next offset. With PAGE_SIZE 20, if
                // the first reply carries start 20, scrolling asks for 20 items from offset 20,
                // and that reply is appended.
                int start = bookedList == null ? 0 : bookedList.start;
                loadBookedList(start);
            }

            @Override
            public boolean hasMore() {
                // Before any successful load there is nothing to page, so the loader is reset and
                // no further page is reported. After that, a positive more value allows another
                // page.
                if (bookedList == null) {
                    scrollLoader.reset();
                    return false;
                } else {
                    return bookedList.more > 0;
                }
            }
        });
        listView.setOnScrollListener(scrollLoader);
    }

    private void registerHandlers() {
        EventNotifyCenter.add(StatusCodes.class, bookedHandler);
        EventNotifyCenter.add(ResultCodes.class, downloadHandler);
        EventNotifyCenter.add(DownloadEvents.class, noopsycheHandler);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // These removals mirror registerHandlers; without them the handlers would go on receiving
        // events after the fragment is destroyed.
        EventNotifyCenter.remove(bookedHandler);
        EventNotifyCenter.remove(downloadHandler);
        EventNotifyCenter.remove(noopsycheHandler);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws on return so that row states changed while the fragment was away are shown.
        adapter.notifyDataSetChanged();
    }

    private void bindViews(View root) {
        listView = (PullToRefreshListView) root.findViewById(R.id.list);
        emptyTipView = (TextView) root.findViewById(R.id.tv_no_resource_tip);
        scrollLoader = new LoadMoreHelper(listView.getRefreshableView());
    }

    private void loadBookedList(int start) {
        // Only sends the request; the result is delivered to onRecvBookedList along with the same
        // start.
        ResourceRequester.getInstance().requestAppBookedList(start, PAGE_SIZE);
    }

    @SuppressLint("HandlerLeak")
    private CallbackHandler bookedHandler = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 4364)
        public void onRecvBookedList(int start, AppBookedList bookedList) {
            // The refresh indicator and the load-more state are reset on every reply, success or
            // failure, so that another pull or scroll can begin.
            listView.onRefreshComplete();
            scrollLoader.reset();

            if (bookedList == null || !bookedList.isSucc()) {
                String tip;
                // A failure while the loading page is still up replaces it with the failed page
                // and its retry. A later failure, from a pull or a load-more, keeps the shown list
                // and toasts either the server message or a default text.
                if (getPageState() == STATE_LOADING) {
                    showFailedPage();
                } else {
                    if (bookedList != null && CollectionUtils.isNotEmpty(bookedList.msg)) {
                        tip = bookedList.msg;
                    } else {
                        tip = "加载失败，请重试！";
                    }
                    ToastUtil.showShortWithContext(context, tip);
                }
                return;
            }

            // A start above 0 means a later page: its paging fields are copied and its items
            // appended onto the held list. Start 0 (first load, pull or retry) replaces the list.
            if (start > 0) {
                AppBookFragment.this.bookedList.start = bookedList.start;
                AppBookFragment.this.bookedList.more = bookedList.more;
                AppBookFragment.this.bookedList.count = bookedList.count;
                AppBookFragment.this.bookedList.appBookList.addAll(bookedList.appBookList);
            } else {
                AppBookFragment.this.bookedList = bookedList;
            }
            updateEmptyState();
            adapter.setGameList(AppBookFragment.this.bookedList.appBookList, true);
            // The total count is broadcast as a StatusCodes event so that other subscribers can
            // update.
            EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 4366, bookedList.count);
            if (getPageState() == STATE_LOADING) {
                showContentPage();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 4365)
        public void onRecvCancelAppBook(long appId, SimpleBaseInfo info) {
            if (info == null || !info.isSucc()) {
                String tip;
                if (info != null && CollectionUtils.isNotEmpty(info.msg)) {
                    tip = info.msg;
                } else {
                    tip = "取消预约失败，请重试！";
                }
                ToastUtil.showShortWithContext(context, tip);
            } else {
                // Removes the row by app id. If the removed game can still be booked, another
                // StatusCodes event is sent carrying the app id and 0.
                GameInfo info1 = adapter.removeGame(appId);
                if (info1 != null) {
                    AppBookInfo appBook = info1.appBook;
                    if (appBook != null && appBook.canAppBook()) {
                        EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 4363, appId, 0);
                    }
                }
                // The count drops even when no matching row was found, and the empty state and the
                // broadcast count then follow it; for example, a count of 1 drops to 0 and the
                // empty tip appears.
                bookedList.count--;
                updateEmptyState();
                EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 4366, bookedList.count);
            }
        }
    };

    /**
     * A count above 0 shows the list. Otherwise the list is hidden and the tip shown, with its
     * text, 13sp size, themed color and top icon set again on every call.
     */
    private void updateEmptyState() {
        if (bookedList.count > 0) {
            listView.setVisibility(View.VISIBLE);
            emptyTipView.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            emptyTipView.setVisibility(View.VISIBLE);
            emptyTipView.setText("无预约记录");
            emptyTipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            emptyTipView.setTextColor(com.simple.colorful.ThemeUtils.getColor(context, R.attr.textColorTertiaryNew));
            Drawable drawable = com.simple.colorful.ThemeUtils.getDrawable(context, R.attr.icon_normal_subscribe_tip);
            emptyTipView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        }
    }

    @SuppressLint("HandlerLeak")
    private CallbackHandler downloadHandler = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 256)
        public void onTaskPrepare(String tag) {
            adapter.notifyDataSetChanged();
        }

        @EventNotifyCenter.MessageHandler(message = 257)
        public void onTaskWaiting(String tag) {
            adapter.notifyDataSetChanged();
        }

        @EventNotifyCenter.MessageHandler(message = 258)
        public void onFinish(String tag) {
            adapter.notifyDataSetChanged();
        }

        @EventNotifyCenter.MessageHandler(message = 263)
        public void onDownloadComplete(String tag) {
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
        public void onOrderErr(String key) {
            adapter.notifyDataSetChanged();
        }

        @EventNotifyCenter.MessageHandler(message = 518)
        public void onOrderFinish(String key) {
            adapter.notifyDataSetChanged();
        }

        @EventNotifyCenter.MessageHandler(message = 517)
        public void onOrderCancel(String key) {
            adapter.notifyDataSetChanged();
        }

        @EventNotifyCenter.MessageHandler(message = 260)
        public void onUnzipStart(String downloadTag) {
            adapter.notifyDataSetChanged();
        }

        @EventNotifyCenter.MessageHandler(message = 261)
        public void onUnzipProgress(String downloadTag) {
            adapter.notifyDataSetChanged();
        }

        @EventNotifyCenter.MessageHandler(message = 262)
        public void onUnzipComplete(String downloadTag) {
            adapter.notifyDataSetChanged();
        }
    };

    @SuppressLint("HandlerLeak")
    private CallbackHandler noopsycheHandler = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 270)
        public void onReceiveNoopsycheDownload(boolean success) {
            adapter.notifyDataSetChanged();
        }
    };
}
