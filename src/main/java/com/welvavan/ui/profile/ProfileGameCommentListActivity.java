/*
 * Shows one user's game comments in a pull-to-refresh list that loads pages of 20, sorted by
 * newest, most praised or most replied. Requests go through ProfileApi with a per-instance session
 * id, and results come back as events to a CallbackHandler registered in onCreate and removed in
 * onDestroy. The list and praise handlers drop events that carry another session id. A first page
 * replaces the loaded list and later pages append, with the server's start and more fields
 * deciding the next offset and whether paging continues. The sort popup only sends a request; the
 * shown order changes once a successful response arrives.
 */
package com.welvavan.ui.profile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavan.bbs.R;
import com.welvavan.data.profile.GameCommentList;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DensityUtils;
import com.welvavan.module.ModuleEvent;
import com.welvavan.module.SimpleBaseInfo;
import com.welvavan.module.profile.ProfileApi;
import com.welvavan.statistics.gameexposure.ExposureScrollListener;
import com.welvavan.statistics.gameexposure.ExposureTracker;
import com.simple.colorful.ThemeManager;
import com.welvavan.ui.base.HTBaseLoadingActivity;
import com.welvavan.ui.profile.adapter.GameCommentListAdapter;
import com.welvavan.utils.DrawableUtils;
import com.welvavan.utils.ListLoadMoreHelper;
import com.welvavan.utils.ToastUtils;

public class ProfileGameCommentListActivity extends HTBaseLoadingActivity {
    public static final String PARAM_USER_ID = "PARAM_USER_ID";
    public static final String PARAM_ALL_COMMENT_COUNT = "PARAM_ALL_COMMENT_COUNT";

    /**
     * Order codes are sent with each request and echoed back in list results. setOrderType shows
     * the newest title for any value other than PRAISE and REPLY.
     */
    public static final int ORDER_NEWEST = 0;
    public static final int ORDER_PRAISE = 1;
    public static final int ORDER_REPLY = 2;

    /**
     * Page size sent with every request. The next offset comes from the server's start field, not
     * from this value.
     */
    public static final int PAGE_SIZE = 20;

    private Context activity;
    private TextView totalCountView;
    private TextView orderTypeView;
    private PullToRefreshListView listView;
    private GameCommentListAdapter adapter;
    private ListLoadMoreHelper loadMoreHelper;
    private long userId;
    /**
     * Starts from the intent extra and only goes down, by one for each deleted comment. List
     * responses never update it.
     */
    private long allCommentCount;
    @Nullable
    private GameCommentList commentList;
    private int orderType = ORDER_NEWEST;
    /**
     * The current time as a string marks this screen's requests. It is also given to the adapter,
     * and the list and praise handlers ignore results carrying any other id.
     */
    private String sessionId = String.valueOf(System.currentTimeMillis());

    @SuppressLint("HandlerLeak")
    private CallbackHandler callbackHandler = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 4633)
        public void onRecvGameCommentList(String requestSession, int orderType, int pageStart, GameCommentList list) {
            // Wrong-session results are dropped before any UI state changes, so another screen's
            // request cannot stop this list's refresh indicator.
            if (!sessionId.equals(requestSession)) return;
            // The refresh, load-more and loading states are all ended before success is checked,
            // so a failed request leaves no indicator running.
            listView.onRefreshComplete();
            loadMoreHelper.loadComplete();
            setLoadingVisible(false);
            // On failure with nothing loaded yet, the empty state is shown. Once a list exists, a
            // toast shows the server message if there is one, or a generic load error, and the
            // current rows stay.
            if (list == null || !list.isSucc()) {
                if (commentList == null) showEmpty();
                else {
                    String warn = activity.getString(R.string.load_error);
                    warn = list == null || CollectionUtils.isEmptyText(list.msg) ? warn : list.msg;
                    ToastUtils.showContextToast(activity, warn);
                }
                return;
            }

            // The response's order is applied only after success, so a failed sort change leaves
            // the header showing the old order.
            if (ProfileGameCommentListActivity.this.orderType != orderType) setOrderType(orderType);
            // Offset 0, as from a refresh or a new sort, replaces everything. Any other offset
            // appends to commentList and advances start and more, and only the new page goes to
            // the adapter, with false as the second argument.
            if (pageStart == 0) {
                commentList = list;
                adapter.setComments(list.gameCommentInfos, true);
            } else {
                commentList.gameCommentInfos.addAll(list.gameCommentInfos);
                commentList.start = list.start;
                commentList.more = list.more;
                adapter.setComments(list.gameCommentInfos, false);
            }
            // Re-runs the exposure checks on the visible rows once the data has changed.
            exposureTracker.checkListView(listView.getRefreshableView());
            showContent();
        }

        // Only a successful praise reaches togglePraise. A failure shows the server message, or a
        // default error when there is none.
        @EventNotifyCenter.MessageHandler(message = 677)
        public void onRecvCommentPraiseResult(String requestId, SimpleBaseInfo info, long commentId) {
            if (!sessionId.equals(requestId)) return;
            if (info == null || !info.isSucc()) {
                String errMsg = activity.getString(R.string.home_gdetail_praise_comment_err);
                errMsg = info == null || CollectionUtils.isEmptyText(info.msg) ? errMsg : info.msg;
                ToastUtils.showToast(errMsg);
                return;
            }
            adapter.togglePraise(commentId);
        }

        // This handler has no session check, so every delete result is passed on to removeComment.
        @EventNotifyCenter.MessageHandler(message = 685)
        public void onRecvCommentReplyDeleteResult(long commentId, long replyId) {
            removeComment(commentId, replyId);
        }
    };

    /**
     * The header count drops only when the adapter returns true. Otherwise the count and its text
     * stay unchanged.
     */
    private void removeComment(long commentId, long replyId) {
        boolean isCommentDeleted = adapter.removeComment(commentId, replyId);
        if (!isCommentDeleted) return;
        --allCommentCount;
        updateCountText();
    }

    private ExposureTracker exposureTracker = new ExposureTracker("空间-游戏评论");

    private void findViews() {
        totalCountView = (TextView) findViewById(R.id.tv_all_comment_count);
        orderTypeView = (TextView) findViewById(R.id.tv_order_type);
        listView = (PullToRefreshListView) findViewById(R.id.plv_list);
    }

    /**
     * Order matters here. Views must be found before the adapter and texts are set, and
     * initAdapter creates loadMoreHelper, which initListeners then attaches to the list. The first
     * page request goes out with the default newest order.
     */
    private void initAll() {
        setupTitle();
        findViews();
        initAdapter();
        loadInitial();
        initListeners();
        applyTheme();
        requestComments(orderType, 0);
        showLoading();
    }

    private void initAdapter() {
        adapter = new GameCommentListAdapter(this, sessionId, userId);
        listView.setAdapter(adapter);
        loadMoreHelper = new ListLoadMoreHelper(listView.getRefreshableView());
    }

    private void initListeners() {
        orderTypeView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                showOrderPopup();
            }
        });
        listView.setOnScrollListener(loadMoreHelper);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                requestComments(orderType, 0);
            }
        });
        loadMoreHelper.setLoadMoreCallback(new ListLoadMoreHelper.LoadMoreCallback() {
            @Override public void onLoadMore() {
                // The next page starts at the server-supplied start. For example, if the first
                // page came back with start 20, the next request asks from offset 20.
                requestComments(orderType, commentList.start);
            }

            // With no list loaded, this also resets the helper's loading state and refuses.
            // Otherwise, more greater than zero allows another page.
            @Override public boolean canLoadMore() {
                if (commentList == null) {
                    loadMoreHelper.loadComplete();
                    return false;
                }
                return commentList.more > 0;
            }

        });
        // Exposure checks also run while scrolling, through the helper's extra listener.
        loadMoreHelper.setExtraScrollListener(new ExposureScrollListener(exposureTracker));
    }

    private void applyTheme() {
        boolean isDayMode = ThemeManager.isDayMode();
        int textColor = Color.parseColor(isDayMode ? "#6F6F6F" : "#DBDBDB");
        totalCountView.setTextColor(textColor);
        orderTypeView.setTextColor(textColor);
        // The arrow points down while the popup is closed. showOrderPopup turns it up, and the
        // dismiss listener turns it back down.
        setOrderArrow(false);
    }

    private void setupTitle() {
        setTitleAndButtons("游戏评论", false, false);
    }

    private void loadInitial() {
        updateCountText();
        setOrderType(ORDER_NEWEST);
    }

    private void requestComments(int orderType, int pageStart) {
        ProfileApi.getInstance().requestGameCommentList(sessionId, orderType, pageStart, PAGE_SIZE, userId);
    }

    private void setOrderArrow(boolean isUp) {
        Drawable arrowDrawable = isUp
                ? getResources().getDrawable(ThemeManager.isDayMode() ? R.drawable.ic_game_comment_up : R.drawable.ic_game_comment_up_night)
                : getResources().getDrawable(ThemeManager.isDayMode() ? R.drawable.ic_game_comment_down : R.drawable.ic_game_comment_down_night);
        orderTypeView.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDrawable, null);
    }

    private void updateCountText() {
        totalCountView.setText("全部内容 (" + allCommentCount + ")");
    }

    /**
     * Only changes the stored order and the header text; it does not request any data.
     */
    private void setOrderType(int orderType) {
        this.orderType = orderType;
        String headerTitle = orderType == ORDER_PRAISE
                ? "最高点赞"
                : (orderType == ORDER_REPLY ? "最多回复" : "最新评论");
        orderTypeView.setText(headerTitle);
    }

    /**
     * Builds a new popup on each click, with the current order highlighted in green. Choosing the
     * current order just dismisses it. Choosing another order shows the loading state and requests
     * offset 0 in that order, leaving orderType unchanged until the response arrives.
     */
    private void showOrderPopup() {
        Resources res = activity.getResources();
        boolean isDayMode = ThemeManager.isDayMode();
        final int popupColor = res.getColor(isDayMode ? R.color.color_split_dim_fifth : R.color.color_split_dim_fifth_night);
        final int popupStroke = res.getColor(isDayMode ? R.color.white : R.color.text_color_tertiary_new_night);
        final Drawable popupDrawable = DrawableUtils.createStrokeSolidDrawable(popupStroke, (int) DensityUtils.dipToPxFloat(activity, 0.5f), popupColor, DensityUtils.dipToPx(activity, 4));
        final int defaultDimColor = Color.parseColor(isDayMode ? "#969696" : "#DBDBDB");
        final int highlightGreen = Color.parseColor("#20C85C");

        View popupRoot = LayoutInflater.from(activity).inflate(R.layout.popup_game_comment_order, null);
        popupRoot.setBackgroundDrawable(popupDrawable);

        final TextView newestOrderView = (TextView) popupRoot.findViewById(R.id.tv_newest_comment);
        final TextView praiseOrderView = (TextView) popupRoot.findViewById(R.id.tv_praise_count);
        final TextView replyOrderView = (TextView) popupRoot.findViewById(R.id.tv_reply_count);

        newestOrderView.setTextColor(orderType == ORDER_NEWEST ? highlightGreen : defaultDimColor);
        praiseOrderView.setTextColor(orderType == ORDER_PRAISE ? highlightGreen : defaultDimColor);
        replyOrderView.setTextColor(orderType == ORDER_REPLY ? highlightGreen : defaultDimColor);

        final PopupWindow popup = new PopupWindow(popupRoot, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(popupDrawable);
        // Focusable and outside-touchable with a background drawable set, so touching outside
        // dismisses the popup, and its dismiss listener then resets the arrow.
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setOrderArrow(false);
            }
        });

        newestOrderView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (orderType == ORDER_NEWEST) {
                    popup.dismiss();
                    return;
                }
                setLoadingVisible(true);
                requestComments(ORDER_NEWEST, 0);
                popup.dismiss();
            }
        });
        praiseOrderView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (orderType == ORDER_PRAISE) {
                    popup.dismiss();
                    return;
                }
                setLoadingVisible(true);
                requestComments(ORDER_PRAISE, 0);
                popup.dismiss();
            }
        });
        replyOrderView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (orderType == ORDER_REPLY) {
                    popup.dismiss();
                    return;
                }
                setLoadingVisible(true);
                requestComments(ORDER_REPLY, 0);
                popup.dismiss();
            }
        });

        setOrderArrow(true);
        popup.showAsDropDown(orderTypeView, 0, 0);
    }

    @Override
    protected void onRetry() {
        super.onRetry();
        // Retry asks again for the first page in the current order.
        requestComments(orderType, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_profile_game_comment_list);

        // userId is read before initAll because the adapter and every request use it. A missing
        // extra gives 0 for both values.
        userId = getIntent().getLongExtra(PARAM_USER_ID, 0L);
        allCommentCount = getIntent().getLongExtra(PARAM_ALL_COMMENT_COUNT, 0L);

        // Registered before initAll sends the first request, so the handler is already in place
        // when that request goes out.
        EventNotifyCenter.add(ModuleEvent.class, callbackHandler);
        initAll();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate.
        EventNotifyCenter.remove(callbackHandler);
    }
}
