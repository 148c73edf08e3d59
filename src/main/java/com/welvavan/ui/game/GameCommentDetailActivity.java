/*
 * Shows one game comment with its replies in a pull-to-refresh list, and lets the user praise,
 * reply to, copy, delete or report the comment and its replies. onCreate reads the ids from the
 * intent or from saved state. setupPage then registers eventHandler, builds the views and
 * listeners, and starts loading. Each request goes through GameDetailRequest or ProfileManager
 * tagged with requestTag, and results come back as EventNotifyCenter messages that eventHandler
 * filters by that tag before updating replyInfo, the adapter and the header. replyInfo holds the
 * top comment, the game and the loaded replies, and it stays null until the first successful
 * response.
 */
package com.welvavan.ui.game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavan.bbs.R;
import com.welvavan.data.SessionInfo;
import com.welvavan.data.SessionManager;
import com.welvavan.data.UserBaseInfo;
import com.welvavan.data.game.AppTypes;
import com.welvavan.data.game.CommentDetailActivityParameter;
import com.welvavan.data.game.CommentReplyResponse;
import com.welvavan.data.game.GameCommentItem;
import com.welvavan.data.game.GameCommentReplyInfo;
import com.welvavan.data.game.ResourceActivityParameter;
import com.welvavan.framework.base.image.Config;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.DeviceUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.widget.dialog.MenuDialog;
import com.welvavan.module.SimpleBaseInfo;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.area.detail.GameDetailRequest;
import com.welvavan.module.profile.ProfileManager;
import com.welvavan.resource.filter.click.ClickActions;
import com.welvavan.resource.filter.click.gamecommentfilter.GameCommentFilterChain;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.base.BaseLoadingLayout;
import com.welvavan.ui.base.HTBaseThemeActivity;
import com.welvavan.ui.bbs.BbsLoginHelper;
import com.welvavan.ui.component.immersionbar.ImmersionBar;
import com.welvavan.ui.itemadapter.game.GameCommentDetailAdapter;
import com.welvavan.utils.DateUtils;
import com.welvavan.utils.DrawableUtils;
import com.welvavan.utils.ImageLoadUtils;
import com.welvavan.utils.LoadMoreHelper;
import com.welvavan.utils.TextUtil;
import com.welvavan.utils.ToastUtil;
import com.welvavan.utils.UtilsMenu;
import com.welvavan.utils.ViewClickUtils;
import com.welvavan.widget.dialog.GameCommentReplyDialog;
import com.welvavan.widget.dialog.standard.TitleMessageDialog;
import com.welvavan.widget.textview.EmojiTextView;
import com.welvavan.Navigator;

import java.util.ArrayList;
import java.util.Locale;

public class GameCommentDetailActivity extends HTBaseThemeActivity {
    private static final String TAG = "GameCommentDetailActivity";

    /**
     * Intent extra key under which a CommentDetailActivityParameter must be supplied on first
     * launch; onCreate dereferences it directly, so callers always have to provide it.
     */
    public static final String KEY_PARAMETER_ALL = "PARAMETER_ALL";

    /**
     * Origin codes stored in enterFrom and read only by handleBack: NONE finishes, RESULT finishes
     * with RESULT_OK, and the others open the game's resource page with a source label.
     */
    public static final int ENTER_FROM_NONE = 0;
    public static final int ENTER_FROM_MY_REPLY = 1;
    public static final int ENTER_FROM_MESSAGE = 2;
    public static final int ENTER_FROM_TA_REPLY = 3;
    public static final int ENTER_FROM_MY_COMMENT = 4;
    public static final int ENTER_FROM_TA_COMMENT = 5;
    public static final int ENTER_FROM_RESULT = 6;

    /**
     * Number of replies asked for per request, both for the first page and for load-more pages.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Bundle keys for the values that onSaveInstanceState writes and onCreate reads back when the
     * activity is recreated.
     */
    private static final String KEY_APP_ID = "APP_ID";
    private static final String KEY_COMMENT_STATE = "PARAM_COMMENT_STATE";
    private static final String KEY_GAME_COMMENT_SORT = "GAME_COMMENT_SORT";
    private static final String KEY_COMMENT_ID = "COMMENT_ID";
    private static final String KEY_LOCATE_COMMENT_ID = "LOCATE_COMMENT_ID";

    private static final String KEY_ENTER_FROM = "ENTER_FROM";

    /**
     * Per-instance tag built from the creation time in milliseconds. It is sent with each request,
     * and every eventHandler method except the login one drops events that carry another tag, so
     * results meant for other screens are ignored.
     */
    private final String requestTag = String.valueOf(System.currentTimeMillis());
    /**
     * Routes taps by view id. The header and the floating sort tabs both request page 0 with the
     * chosen sort. Taps on the bottom input or on the top comment's text open the reply dialog and
     * keep the current target.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            if (R.id.cl_app_container == viewId) {
                handleBack();
            } else if (R.id.tv_comment_order_default == viewId || R.id.tv_float_comment_order_default == viewId) {
                // The sortType field is not changed here; applyReplyInfo adopts the new sort only
                // when the response arrives, and that is when the tabs flip.
                requestReplies(0);
            } else if (R.id.tv_comment_order_time == viewId || R.id.tv_float_comment_order_time == viewId) {
                requestReplies(1);
            } else if (R.id.edt_comment_content == viewId) {
                checkAndReply(null);
            } else if (R.id.iv_send_comment == viewId) {
                sendReply();
            } else if (R.id.tv_comment_content == viewId) {
                checkAndReply(null);
            }

        }
    };

    /**
     * Receives result broadcasts on StatusCodes; it is registered in setupPage before the first
     * request and removed in onDestroy.
     */
    @SuppressLint("HandlerLeak")
    private CallbackHandler eventHandler = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 600)
        public void onCompliant(String tag, boolean success, String msg) {
            if (!requestTag.equals(tag)) {
                return;
            }
            ToastUtil.showShortWithContext(context, msg);
        }

        @EventNotifyCenter.MessageHandler(message = 613)
        public void onLogin(SessionInfo info, String sessionId) {
            if (info == null || !info.isSucc()) {
                return;
            }
            // Fires the pull-to-refresh callback, which re-requests page 0 with the current sort
            // so the screen reloads under the new session.
            listView.setRefreshing();
        }

        @EventNotifyCenter.MessageHandler(message = 679)
        public void onRecvCommentCreateResult(String tag, CommentReplyResponse response) {
            if (!requestTag.equals(tag)) {
                return;
            }
            if (response != null && response.isSucc()) {
                // On success the list is reloaded, and other listeners get message 684 with the
                // top comment's id and the returned comment.
                onReplySent();
                EventNotifyCenter.notifyEventUiThread(StatusCodes.class,
                        684, replyInfo.comment.getCommentID(), response.commentInfo);
            } else if (response != null && response.code == 9001) {
                TitleMessageDialog titleDialog = new TitleMessageDialog(context);
                titleDialog.setTitle(R.string.dialog_title_nick_change_comfirm);
                titleDialog.centerMessage();
                titleDialog.setMessage("根据相关政策要求，你需要进行实名认证方可正常使用");
                titleDialog.setConfirmText("实名认证");
                titleDialog.showSafely();
                titleDialog.setConfirmListener(new TitleMessageDialog.TitleConfirmListener() {
                    @Override
                    public void onConfirm() {
                        Navigator.openAuthentication(context, false);
                        titleDialog.cancel();
                    }
                });
            } else {
                // A non-empty server message takes priority over the local error string; the
                // delete, praise and list handlers use the same fallback.
                String msg = context.getString(R.string.home_gdetail_comment_create_err);
                ToastUtil.showShort(response != null && !CollectionUtils.isEmptyString(response.msg)
                        ? response.msg
                        : msg);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 676)
        public void onRecvCommentDeleteResult(String tag, SimpleBaseInfo info, long commentId) {
            if (!requestTag.equals(tag)) {
                return;
            }
            if (info != null && info.isSucc()) {
                onCommentDeleted(commentId);
            } else {
                String msg = context.getString(R.string.home_gdetail_delete_comment_err);
                ToastUtil.showShort(info != null && !CollectionUtils.isEmptyString(info.msg)
                        ? info.msg
                        : msg);
            }
        }

        // 点赞结果
        @EventNotifyCenter.MessageHandler(message = 677)
        public void onRecvCommentPraiseResult(String tag, SimpleBaseInfo info, long commentId) {
            if (!requestTag.equals(tag)) {
                return;
            }
            if (info != null && info.isSucc()) {
                updatePraiseState(commentId);
            } else {
                String msg = context.getString(R.string.home_gdetail_praise_comment_err);
                ToastUtil.showShort(info != null && !CollectionUtils.isEmptyString(info.msg)
                        ? info.msg
                        : msg);
            }
        }

        // 加载评论回复列表
        @EventNotifyCenter.MessageHandler(message = 678)
        public void onRecvCommentReplyList(String tag, GameCommentReplyInfo replyInfo, int sortType, int pageStart) {
            if (!requestTag.equals(tag)) {
                return;
            }
            // The sortType and pageStart received here decide, in applyReplyInfo, whether the page
            // replaces the list or extends it.
            onReplyListLoaded(replyInfo, sortType, pageStart);
        }

        @EventNotifyCenter.MessageHandler(message = 4618)
        public void onRecvCommentReplyLocate(String tag, GameCommentReplyInfo replyInfo) {
            if (!requestTag.equals(tag)) {
                return;
            }
            if (replyInfo != null && replyInfo.isSucc()) {
                // A locate response is always applied as a first page with sort 0; applyReplyInfo
                // then adopts its comment id and scrolls to the located reply.
                applyReplyInfo(replyInfo, 0, 0);
            } else {
                loadingLayout.showFailedPage();
            }
        }
    };

    /**
     * Becomes true once any reply data has been applied; until then the scroll listener leaves the
     * floating tab alone.
     */
    private boolean initialized = false;
    /**
     * Pixel values of 34dp and 38dp. They serve as the top offset when scrolling to replies and as
     * the window in which the floating sort tab appears.
     */
    private int stickOffset;
    private int replyOffset;
    /**
     * Last first-visible position reported by the scroll listener; scrollToReplies reads it to
     * decide whether to move the list.
     */
    private int firstVisibleItem;

    private BaseLoadingLayout loadingLayout;
    private PullToRefreshListView listView;
    private GameCommentDetailAdapter adapter;
    private LoadMoreHelper loadMoreHelper;
    private View footerView;
    private View headerView;
    private TextView bottomTip;
    private LinearLayout footerContainer;

    private ImageView backButton;

    private View appContainer;
    private PaintView appLogo;
    private TextView appName;
    private TextView appNameLabel;
    private TextView firstCategory;
    private TextView secondCategory;

    private PaintView avatar;
    private EmojiTextView nick;
    private ImageView moreOption;
    private TextView honor;
    private TextView createTime;
    private EmojiTextView contentText;
    private TextView phoneName;
    private CheckedTextView praiseView;

    private View replyOrderBar;
    private TextView replyCountView;
    private CheckedTextView orderDefault;
    private CheckedTextView orderTime;
    private View lookAllReply;

    private View floatStickTab;
    private TextView floatReplyCount;
    private CheckedTextView floatOrderDefault;
    private CheckedTextView floatOrderTime;

    private EditText commentInput;
    private ImageView sendButton;

    private Context context;
    /**
     * Current top comment, game and accumulated replies. It is null until a first page or a locate
     * response succeeds, and later pages are merged into it.
     */
    private GameCommentReplyInfo replyInfo;
    private GameCommentReplyDialog inputDialog;

    /**
     * Sort code of the list on screen; refreshSortTabs checks the default tabs for 0 and the time
     * tabs for 1.
     */
    private int sortType = 0;
    private int commentState;
    /**
     * Zero means the screen was opened through locateCommentId; applyReplyInfo then fills this
     * from the located comment.
     */
    private long commentId;
    private long locateCommentId;
    private long appId;
    private int enterFrom;
    /**
     * Comment that sendReply answers. The first page and each sent reply set it to the top
     * comment, and tapping a reply switches it to that reply.
     */
    private GameCommentItem replyTarget;

    @Override
    protected int getNightThemeResId() {
        return R.style.ResourceCuzActivityTheme_Night;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_game_comment_detail);
        ImmersionBar.with(this).statusBarDarkFont(com.simple.colorful.ThemeUtils.isDayMode()).init();

        context = this;
        stickOffset = DisplayUtils.dipToPx(this, 34);
        replyOffset = DisplayUtils.dipToPx(context, 38);

        // A fresh launch reads the parcelable parameter and starts on sort 0. A recreated activity
        // restores the values saved by onSaveInstanceState, with sort defaulting to 0.
        if (savedInstanceState == null) {
            CommentDetailActivityParameter parameter = getIntent().getParcelableExtra(KEY_PARAMETER_ALL);
            appId = parameter.getAppId();
            commentId = parameter.getCommentId();
            locateCommentId = parameter.getLocateCommentId();
            commentState = parameter.getCommentState();
            enterFrom = parameter.getEnterFrom();
            sortType = 0;
        } else {
            appId = savedInstanceState.getLong(KEY_APP_ID);
            commentId = savedInstanceState.getLong(KEY_COMMENT_ID);
            locateCommentId = savedInstanceState.getLong(KEY_LOCATE_COMMENT_ID);
            commentState = savedInstanceState.getInt(KEY_COMMENT_STATE);
            enterFrom = savedInstanceState.getInt(KEY_ENTER_FROM);
            sortType = savedInstanceState.getInt(KEY_GAME_COMMENT_SORT, 0);
        }

        setupPage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters first so that no later result reaches the destroyed activity's views, then
        // closes the reply dialog if it is open.
        EventNotifyCenter.remove(eventHandler);
        if (inputDialog != null && inputDialog.isShowing()) {
            inputDialog.dismissDialog();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the ids, origin and sort so that a recreated activity reloads the same comment in
        // the same order.
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_GAME_COMMENT_SORT, sortType);
        outState.putLong(KEY_APP_ID, appId);
        outState.putLong(KEY_COMMENT_ID, commentId);
        outState.putLong(KEY_LOCATE_COMMENT_ID, locateCommentId);
        outState.putInt(KEY_COMMENT_STATE, commentState);
        outState.putInt(KEY_ENTER_FROM, enterFrom);
    }

    /**
     * The order matters. The handler is registered before any request so no result is missed.
     * initViews creates headerView, inputDialog and loadMoreHelper, and setupListHeader creates
     * the adapter; bindListeners needs all of them. The sort tabs are set before the first load is
     * sent.
     */
    private void setupPage() {
        EventNotifyCenter.add(StatusCodes.class, eventHandler);
        initViews();
        setupListHeader();
        bindListeners();
        initOrderState();
        loadComments();
        // The loading page stays up until applyReplyInfo shows the content or a failure shows the
        // failed page.
        loadingLayout.showLoadingPage();
    }

    private void bindListeners() {
        ViewClickUtils.setClickListener(backButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Retry repeats the same load that ran when the screen opened.
        loadingLayout.setOnRetryListener(new BaseLoadingLayout.OnRetryListener() {
            @Override
            public void onRetry(View view) {
                loadingLayout.showLoadingPage();
                loadComments();
            }
        });
        appContainer.setOnClickListener(clickListener);
        contentText.setOnClickListener(clickListener);
        orderDefault.setOnClickListener(clickListener);
        floatOrderDefault.setOnClickListener(clickListener);
        orderTime.setOnClickListener(clickListener);
        floatOrderTime.setOnClickListener(clickListener);
        commentInput.setOnClickListener(clickListener);
        sendButton.setOnClickListener(clickListener);

        ViewClickUtils.setClickListener(lookAllReply, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestReplies(sortType);
            }
        });
        ViewClickUtils.setClickListener(moreOption, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMoreMenu(replyInfo.comment);
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                requestReplies(sortType);
            }
        });
        // Adapter callbacks for reply rows. Replying to one's own reply is refused by comparing
        // the logged-in user id with the reply author's id.
        adapter.setListener(new GameCommentDetailAdapter.OnCommentActionListener() {
            @Override
            public void onCommentClick(GameCommentItem commentItem) {
                if (SessionManager.getInstance().getUserId() == commentItem.getUserInfo().getUserID()) {
                    ToastUtil.showShortWithContext(context, "不能回复自己！");
                    return;
                }
                checkAndReply(commentItem);
            }

            @Override
            public void onMoreMenuClick(GameCommentItem commentItem, View anchor) {
                showReplyMenu(commentItem, anchor);
            }

            @Override
            public void onPraiseClick(GameCommentItem commentItem) {
                praiseComment(commentItem);
            }
        });
        praiseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                praiseComment(replyInfo.comment);
            }
        });
        // Text typed in the dialog is mirrored into the bottom input, so the two share one draft,
        // and sendReply reads that draft from commentInput.
        inputDialog.setListener(new GameCommentReplyDialog.OnCommentSendListener() {
            @Override
            public void onSend(Editable content) {
                sendReply();
            }

            @Override
            public void afterTextChanged(Editable s) {
                commentInput.setText(s);
                updateSendButton();
            }
        });
        // Load-more fires only while the last applied response reported more > 0, and it continues
        // from replyInfo.start.
        loadMoreHelper.setOnLoadMoreListener(new LoadMoreHelper.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMoreReplies();
            }

            @Override
            public boolean hasMore() {
                return replyInfo != null && replyInfo.more > 0;
            }
        });
        // LoadMoreHelper is installed as the list's scroll listener and forwards scroll events to
        // the listener set next, which drives the floating tab.
        listView.setOnScrollListener(loadMoreHelper);
        loadMoreHelper.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {}

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                GameCommentDetailActivity.this.firstVisibleItem = firstVisibleItem;
                if (!initialized) return;
                // show the floating sort tab once the header's order bar scrolls under the top
                if (firstVisibleItem == 0) {
                    floatStickTab.setVisibility(View.GONE);
                } else if (firstVisibleItem == 1) {
                    View firstChild = absListView.getChildAt(0);
                    int firstViewBottom = firstChild.getBottom();
                    int offset = lookAllReply.getVisibility() == View.VISIBLE ? replyOffset : 0;
                    if (firstViewBottom >= 0 && firstViewBottom <= offset + stickOffset) {
                        floatStickTab.setVisibility(View.VISIBLE);
                    } else {
                        floatStickTab.setVisibility(View.GONE);
                    }
                } else {
                    floatStickTab.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void initOrderState() {
        refreshSortTabs();
    }

    /**
     * A non-zero comment id loads page 0 of its replies. Otherwise the server is asked for the
     * replies around locateCommentId, and the answer arrives through the locate handler.
     */
    private void loadComments() {
        if (0 != commentId) {
            requestReplies(sortType);
        } else {
            GameDetailRequest.getInstance().requestCommentReplyLocation(requestTag, locateCommentId);
        }
    }

    /**
     * Wraps the inflated header in a vertical LinearLayout. It adds that wrapper and an initially
     * empty footer container as non-selectable header and footer before the adapter is set, which
     * older ListView versions require. updateFooter later fills or empties the container.
     */
    private void setupListHeader() {
        TextView title = findViewById(R.id.tv_bar_title_name);
        title.getPaint().setFakeBoldText(true);
        TextView floatTitle = findViewById(R.id.tv_float_all_reply_title);
        floatTitle.getPaint().setFakeBoldText(true);
        TextView tvAllReply = headerView.findViewById(R.id.tv_all_reply);
        tvAllReply.getPaint().setFakeBoldText(true);
        // The reply count color is chosen once from the day or night mode at setup time.
        replyCountView.setTextColor(Color.parseColor(com.simple.colorful.ThemeUtils.isDayMode() ? "#949599" : "#999999"));
        footerContainer = new LinearLayout(context);
        footerContainer.setOrientation(LinearLayout.VERTICAL);

        LinearLayout topLayout = new LinearLayout(context);
        topLayout.setOrientation(LinearLayout.VERTICAL);
        topLayout.addView(headerView);

        listView.getRefreshableView().addHeaderView(topLayout, null, false);
        listView.getRefreshableView().addFooterView(footerContainer, null, false);

        adapter = new GameCommentDetailAdapter(context);
        listView.setAdapter(adapter);
    }

    /**
     * Always asks for the first page. The parameter shadows the field, and the field changes only
     * when the response is applied.
     */
    private void requestReplies(int sortType) {
        GameDetailRequest.getInstance()
                .requestCommentReplyList(requestTag, commentId, commentState, sortType, 0, PAGE_SIZE);
    }

    /**
     * Continues from replyInfo.start with the current sort; it is reached only through
     * LoadMoreHelper, whose hasMore already requires replyInfo.
     */
    private void loadMoreReplies() {
        GameDetailRequest.getInstance()
                .requestCommentReplyList(requestTag, commentId, commentState, sortType, replyInfo.start, PAGE_SIZE);
    }

    /**
     * Ends the pull-refresh spinner and resets the load-more state before checking the response.
     * On failure, a loading layout in page state 0 switches to the failed page, with the server
     * message as a toast if there is one. In any other page state the content stays, and a toast
     * plus the load-more error footer are shown.
     */
    private void onReplyListLoaded(GameCommentReplyInfo info, int sort, int pageStart) {
        listView.onRefreshComplete();
        loadMoreHelper.reset();
        if (info != null && info.isSucc()) {
            applyReplyInfo(info, sort, pageStart);
        } else {
            if (loadingLayout.getPageState() == 0) {
                loadingLayout.showFailedPage();
                if (info != null && !CollectionUtils.isEmptyString(info.msg)) {
                    ToastUtil.showShort(info.msg);
                }
            } else {
                String msg = context.getString(R.string.load_error);
                ToastUtil.showShort(info != null && !CollectionUtils.isEmptyString(info.msg) ? info.msg : msg);
                loadMoreHelper.showError();
            }
        }
    }

    /**
     * A pageStart of 0 replaces replyInfo and rebinds the header, the adapter and the sort tabs.
     * Any other pageStart appends to the existing replyInfo, so a first page must already have
     * been applied. The order bar and the footer are refreshed in both cases.
     */
    private void applyReplyInfo(@NonNull GameCommentReplyInfo info, int sort, int pageStart) {
        if (!initialized) {
            initialized = true;
        }
        if (pageStart == 0) {
            this.replyInfo = info;
            bindCommentInfo();
            // The reply target and the input hint are set only on the first load, so a later
            // refresh keeps a reply the user has already chosen.
            if (replyTarget == null) {
                replyTarget = info.comment;
                commentInput.setHint(String.format(Locale.getDefault(), context.getString(R.string.home_game_comment_reply_hint),
                        CollectionUtils.isNotEmptyString(replyTarget.getUserInfo().userRemark)
                                ? replyTarget.getUserInfo().userRemark
                                : replyTarget.getUserInfo().nick));
            }
            adapter.setHighlightCommentId(info.comment.getCommentID(), false);
            adapter.setComments(info.replies, true);
            // The tabs move only when a response arrives with a different sort; the list then
            // scrolls so the reply header sits near the top.
            if (this.sortType != sort) {
                this.sortType = sort;
                refreshSortTabs();
                scrollToReplies();
            }
            // Located entry: the comment id and state are taken from the response, so later page
            // and refresh requests use them. The scroll target is 2 when replies are hidden behind
            // the look-all row. For a located reply it is position + 2, so position 3 scrolls to
            // 5. It is 1 when the position is negative. Each scroll leaves stickOffset above the
            // row.
            if (0 == commentId) {
                commentId = info.comment.getCommentID();
                commentState = info.comment.getState();
                int position = 2;
                if (info.isHideReplies()) {
                    lookAllReply.setVisibility(View.VISIBLE);
                } else {
                    lookAllReply.setVisibility(View.GONE);
                    if (info.position >= 0) {
                        position = info.position + 2;
                    } else {
                        position = 1;
                    }
                }
                listView.getRefreshableView().smoothScrollToPositionFromTop(position, stickOffset);
            } else {
                // When the screen is opened with a known comment id, the look-all row never shows.
                lookAllReply.setVisibility(View.GONE);
            }
            loadingLayout.showContent();
        } else {
            // Later pages extend the stored list and take over its start and more counters, while
            // the adapter receives only the new page.
            replyInfo.replies.addAll(info.replies);
            replyInfo.start = info.start;
            replyInfo.more = info.more;
            adapter.setComments(info.replies, false);
        }
        // The order bar is hidden whenever no replies are held, whether the page was a first page
        // or an appended one.
        replyOrderBar.setVisibility(CollectionUtils.isEmptyCollection(replyInfo.replies) ? View.GONE : View.VISIBLE);
        updateFooter();
    }

    /**
     * Fills the header from replyInfo.comment and replyInfo.game. The user remark is preferred
     * over the nick here, as in every reply hint.
     */
    private void bindCommentInfo() {
        GameCommentItem comment = replyInfo.comment;
        bindGameHeader();
        final UserBaseInfo user = comment.getUserInfo();
        Navigator.loadNetImage(avatar, user.getAvatar(), Config.NetFormat.FORMAT_80);
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Navigator.openProfileDetail(context, user.getUserID());
            }
        });
        nick.setEmojiText(CollectionUtils.isNotEmptyString(user.userRemark) ? user.userRemark : user.nick);
        // A non-zero identity color shows the honor badge tinted with that color; the badge
        // background must be a GradientDrawable for the cast to succeed.
        if (user.getIdentityColor() != 0) {
            honor.setText(user.getIdentityTitle());
            honor.setVisibility(View.VISIBLE);
            ((GradientDrawable) honor.getBackground()).setColor(user.getIdentityColor());
        } else {
            honor.setVisibility(View.GONE);
        }
        // Builds the time line part by part: the formatted update time, then " · " and the online
        // time when present, then the edited marker when updateTime differs from the create time.
        StringBuilder timeAndTime = new StringBuilder(com.welvavan.utils.TimeUtils.formatTime(comment.updateTime));
        String onlineTime = comment.convertGameOnlineTotalTime();
        if (CollectionUtils.isNotEmptyString(onlineTime)) {
            timeAndTime.append(" · " + onlineTime);
        }
        if (comment.updateTime != comment.getCreateTime()) {
            timeAndTime.append(" · 评论已修改");
        }
        createTime.setText(timeAndTime);
        contentText.setEmojiText(comment.getDetail());
        praiseView.setChecked(comment.isPraise());
        praiseView.setText(String.valueOf(comment.praiseCount));
        if (!CollectionUtils.isEmptyString(comment.device)) {
            phoneName.setText(comment.device);
            phoneName.setVisibility(View.VISIBLE);
        } else {
            phoneName.setText("");
            phoneName.setVisibility(View.INVISIBLE);
        }
        setReplyCount(comment.replyCount);
    }

    private void bindGameHeader() {
        // Without a game the app row is hidden. handleBack, which runs when that row is tapped,
        // reads replyInfo.game.
        final GameCommentReplyInfo.CommentGame game = replyInfo.game;
        if (game != null) {
            appContainer.setVisibility(View.VISIBLE);
            bindGameTitle(game);
            int categoryColor = Color.parseColor(com.simple.colorful.ThemeUtils.isDayMode() ? "#999999" : "#898989");
            firstCategory.setTextColor(categoryColor);
            secondCategory.setTextColor(categoryColor);
            // When appIsBtSdkGame holds and appTypes is non-empty, up to two clickable type labels
            // are shown: the first with a trailing space, the second prefixed with "| ". Other
            // games show the plain categoryName with no click action.
            if (game.appIsBtSdkGame() && CollectionUtils.isNotEmptyCollection(game.appTypes)) {
                firstCategory.setVisibility(View.VISIBLE);
                final AppTypes type1 = game.appTypes.get(0);
                firstCategory.setText(type1.type_name + " ");
                ViewClickUtils.setClickListener(firstCategory, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openAppTypeResource(game, type1);
                    }
                });
                if (CollectionUtils.sizeOf(game.appTypes) >= 2) {
                    secondCategory.setVisibility(View.VISIBLE);
                    final AppTypes type2 = game.appTypes.get(1);
                    secondCategory.setText("| " + type2.type_name);
                    ViewClickUtils.setClickListener(secondCategory, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openAppTypeResource(game, type2);
                        }
                    });
                } else {
                    secondCategory.setVisibility(View.GONE);
                }
            } else {
                firstCategory.setOnClickListener(null);
                secondCategory.setVisibility(View.GONE);
                if (CollectionUtils.isNotEmptyString(game.categoryName)) {
                    firstCategory.setVisibility(View.VISIBLE);
                    firstCategory.setText(game.categoryName);
                } else {
                    firstCategory.setVisibility(View.GONE);
                }
            }
            ImageLoadUtils.loadImageResized(appLogo, game.appLogo, Config.NetFormat.FORMAT_160,
                    DisplayUtils.dipToPx(context, 20),
                    com.simple.colorful.ThemeUtils.isDayMode() ? R.drawable.place_holder_normal : R.drawable.place_holder_night_normal,
                    com.simple.colorful.ThemeUtils.isDayMode() ? R.drawable.err_holder_normal : R.drawable.err_holder_night_normal);
        } else {
            appContainer.setVisibility(View.GONE);
        }
    }

    /**
     * For games where appIsBtSdkGame holds, TextUtil.splitTitleLabel separates a label from the
     * title. A non-empty label is drawn in a box with a 1dp stroke and 3dp corners beside the
     * name; an empty one leaves the whole title in appName.
     */
    private void bindGameTitle(@NonNull GameCommentReplyInfo.CommentGame game) {
        appName.getPaint().setFakeBoldText(true);
        if (game.appIsBtSdkGame()) {
            Pair pair = TextUtil.splitTitleLabel(game.appTitle);
            if (CollectionUtils.isEmptyString((CharSequence) pair.second)) {
                appName.setText(game.appTitle);
                appNameLabel.setVisibility(View.GONE);
            } else {
                appName.setText((CharSequence) pair.first);
                appNameLabel.setText((CharSequence) pair.second);
                appNameLabel.setVisibility(View.VISIBLE);
                int strokeWidth = DisplayUtils.dipToPx(context, 1);
                int corner = DisplayUtils.dipToPx(context, 3);
                int strokeColor = com.simple.colorful.ThemeUtils.getColor(context, R.attr.gameDetailGameTitleLabelBgStoke);
                appNameLabel.setBackground(DrawableUtils.createStrokeDrawable(strokeColor, strokeWidth, corner));
            }
        } else {
            appName.setText(game.appTitle);
            appNameLabel.setVisibility(View.GONE);
        }
    }

    /**
     * Only categories 1 and 3 navigate: 3 maps to resource type 1 and 1 maps to 0. Each visit is
     * logged with the type name.
     */
    private void openAppTypeResource(GameCommentReplyInfo.CommentGame game, @NonNull AppTypes type) {
        if (game.category != 1 && game.category != 3) {
            return;
        }
        int resourceType = 3 == game.category
                ? 1
                : 0;
        Navigator.openResourceGameLabel(context, resourceType, type);
        StatisticsManager.getInstance().sendEvent("enter_resource_label_with_cateid", type.type_name);
    }

    /**
     * Confirm dismisses the dialog and sends the delete request. The result returns through the
     * delete handler to onCommentDeleted, which either closes the screen or removes a reply row.
     */
    private void showDeleteConfirmDialog(@NonNull final GameCommentItem commentItem, @NonNull String message) {
        final Dialog dialog = new Dialog(this, com.simple.colorful.ThemeUtils.getDialogTheme());
        View customView = LayoutInflater.from(context).inflate(R.layout.include_dialog_two, null);
        TextView text = (TextView) customView.findViewById(R.id.tv_msg);
        text.setText(message);
        dialog.setContentView(customView);
        dialog.show();
        customView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        customView.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                GameDetailRequest.getInstance().requestCommentDelete(requestTag,
                        commentItem.getCommentID(), commentItem.getState());
            }
        });
    }

    /**
     * Popup for the top comment. Copy is always the first entry. The second entry deletes when the
     * logged-in user wrote the comment and reports it otherwise. The popup appears 58dp left of
     * the more button, and because it is focusable and outside-touchable, a tap outside closes it.
     */
    private void showMoreMenu(GameCommentItem item) {
        int strokeWidth = DisplayUtils.dipToPx(context, 1);
        int radius = DisplayUtils.dipToPx(context, 4);
        int strokeColor = Color.parseColor(com.simple.colorful.ThemeUtils.isDayMode() ? "#D7DDE9" : "#333333");
        int bgColor = com.simple.colorful.ThemeUtils.getColor(context, R.attr.normalBackgroundNew);
        int textColorFirst = Color.parseColor(com.simple.colorful.ThemeUtils.isDayMode() ? "#3E403F" : "#E4E4E4");
        int splitColor = Color.parseColor(com.simple.colorful.ThemeUtils.isDayMode() ? "#FAFAFA" : "#4D4D4D");
        View root = LayoutInflater.from(context).inflate(R.layout.pop_game_comment_entry_option, null);
        final PopupWindow highlightMenu = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        highlightMenu.setBackgroundDrawable(DrawableUtils.createStrokeSolidDrawable(strokeColor, strokeWidth, bgColor, radius));
        TextView first = root.findViewById(R.id.tv_option_first);
        first.setTextColor(textColorFirst);
        boolean selfComment = SessionManager.getInstance().getUserId() == item.getUserInfo().getUserID();
        first.setText("复制");
        ViewClickUtils.setClickListener(first, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeviceUtils.copyToClipboard(item.getDetail());
                ToastUtil.showShortResource(R.string.copy_success);
                highlightMenu.dismiss();
            }
        });
        root.findViewById(R.id.view_split).setBackgroundColor(splitColor);

        TextView second = root.findViewById(R.id.tv_option_second);
        second.setTextColor(textColorFirst);
        second.setText(selfComment ? "删除" : "投诉");
        final boolean finalCanDelete = selfComment;
        ViewClickUtils.setClickListener(second, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (finalCanDelete) {
                    showDeleteConfirmDialog(item, "确认删除评价吗？");
                } else {
                    showComplaintDialog(item);
                }
                highlightMenu.dismiss();
            }
        });
        highlightMenu.setFocusable(true);
        highlightMenu.setOutsideTouchable(true);
        highlightMenu.showAsDropDown(moreOption,
                -DisplayUtils.dipToPx(context, 58), 0);
    }

    private void praiseComment(GameCommentItem item) {
        GameDetailRequest.getInstance()
                .requestCommentPraise(context, requestTag, item.getCommentID(), item.getState());
    }

    /**
     * Praise is toggled locally only after the server confirms: a praised top comment with 10
     * praises becomes unpraised with 9. Only a change to the top comment is broadcast with its id;
     * reply praises are toggled inside the adapter.
     */
    private void updatePraiseState(long commentId) {
        if (commentId == replyInfo.comment.getCommentID()) {
            GameCommentItem comment = replyInfo.comment;
            if (comment.isPraise()) {
                comment.setPraise(false);
                comment.praiseCount--;
            } else {
                comment.setPraise(true);
                comment.praiseCount++;
            }
            praiseView.setChecked(comment.isPraise());
            praiseView.setText(String.valueOf(comment.praiseCount));
            EventNotifyCenter.notifyEventUiThread(StatusCodes.class,
                    681, commentId);
        } else {
            adapter.togglePraise(commentId);
        }
    }

    /**
     * Reply popup. The first entry deletes the user's own reply and copies anyone else's, and the
     * second always reports. The type value exists only to derive canDelete.
     */
    private void showReplyMenu(GameCommentItem item, View anchor) {
        int strokeWidth = DisplayUtils.dipToPx(context, 1);
        int radius = DisplayUtils.dipToPx(context, 4);
        int strokeColor = Color.parseColor(com.simple.colorful.ThemeUtils.isDayMode() ? "#D7DDE9" : "#333333");
        int bgColor = com.simple.colorful.ThemeUtils.getColor(context, R.attr.normalBackgroundNew);
        int textColorFirst = Color.parseColor(com.simple.colorful.ThemeUtils.isDayMode() ? "#3E403F" : "#E4E4E4");
        int splitColor = Color.parseColor(com.simple.colorful.ThemeUtils.isDayMode() ? "#FAFAFA" : "#4D4D4D");
        View root = LayoutInflater.from(context).inflate(R.layout.pop_game_comment_entry_option, null);
        final PopupWindow highlightMenu = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        highlightMenu.setBackgroundDrawable(DrawableUtils.createStrokeSolidDrawable(strokeColor, strokeWidth, bgColor, radius));
        TextView first = root.findViewById(R.id.tv_option_first);
        first.setTextColor(textColorFirst);
        int type;
        boolean selfComment = SessionManager.getInstance().getUserId() == item.getUserInfo().getUserID();
        if (selfComment) {
            type = 1;
            first.setText("删除回复");
        } else {
            type = 0;
            first.setText("复制");
        }
        final boolean canDelete = type == 1;
        ViewClickUtils.setClickListener(first, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (canDelete) {
                    showDeleteConfirmDialog(item, "确认删除回复吗？");
                } else {
                    DeviceUtils.copyToClipboard(item.getDetail());
                    ToastUtil.showShort("复制成功");
                }
                highlightMenu.dismiss();
            }
        });
        root.findViewById(R.id.view_split).setBackgroundColor(splitColor);
        TextView second = root.findViewById(R.id.tv_option_second);
        second.setTextColor(textColorFirst);
        second.setText("投诉");
        ViewClickUtils.setClickListener(second, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showComplaintDialog(item);
                highlightMenu.dismiss();
            }
        });
        highlightMenu.setFocusable(true);
        highlightMenu.setOutsideTouchable(true);
        highlightMenu.showAsDropDown(anchor, -DisplayUtils.dipToPx(context, 58), 0);
    }

    /**
     * The custom complaint choice opens the report page for this comment with kind 7. Any other
     * choice is submitted directly, and its tagged result is shown as a toast by the message-600
     * handler.
     */
    private void showComplaintDialog(GameCommentItem item) {
        MenuDialog.ItemClickListener listener = new MenuDialog.ItemClickListener() {
            @Override
            public void onItemSelected(int resId) {
                if (resId == UtilsMenu.COMPLAINT_VALUE.CUSTOM.Value()) {
                    Navigator.openBbsReport(context, item.getCommentID(), 7);
                } else {
                    ProfileManager.getInstance().submitComplaintType7(requestTag,
                            item.getCommentID(), resId);
                }
            }
        };
        MenuDialog menuReport = UtilsMenu.createComplaintMenu(context, false, listener);
        menuReport.show(null);
    }

    /**
     * Keeps the header tabs and the floating tabs in step. Sort 0 checks and bolds both default
     * tabs, 1 does the same for both time tabs, and any other value leaves all four unchecked.
     */
    private void refreshSortTabs() {
        orderDefault.setChecked(sortType == 0);
        orderDefault.getPaint().setFakeBoldText(sortType == 0);
        floatOrderDefault.setChecked(sortType == 0);
        floatOrderDefault.getPaint().setFakeBoldText(sortType == 0);
        orderTime.setChecked(1 == sortType);
        orderTime.getPaint().setFakeBoldText(1 == sortType);
        floatOrderTime.setChecked(1 == sortType);
        floatOrderTime.getPaint().setFakeBoldText(1 == sortType);
    }

    /**
     * Only the button's selected look changes at 5 trimmed characters; sendReply repeats the
     * length check, so taps below that length still reach it.
     */
    private void updateSendButton() {
        boolean enabled = commentInput.getText().toString().trim().length() >= 5;
        sendButton.setSelected(enabled);
    }

    /**
     * Reloads page 0 with sort 1, which flips the tabs through applyReplyInfo. It also points the
     * next reply back at the top comment and clears the draft.
     */
    private void onReplySent() {
        requestReplies(1);
        replyTarget = replyInfo.comment;
        commentInput.setHint(String.format(Locale.getDefault(), context.getString(R.string.home_game_comment_reply_hint),
                CollectionUtils.isNotEmptyString(replyTarget.getUserInfo().userRemark)
                        ? replyTarget.getUserInfo().userRemark
                        : replyTarget.getUserInfo().nick));
        commentInput.setText("");
        updateSendButton();
    }

    /**
     * Deleting the top comment broadcasts its id twice and closes the screen. Deleting a reply
     * searches the held replies by id. When it is found, the count drops (12 becomes 11), the row
     * is removed, the adapter gets the whole list again, and the parent and deleted ids are
     * broadcast. An id that is not found changes nothing.
     */
    private void onCommentDeleted(long deletedId) {
        GameCommentItem topComment = replyInfo.comment;
        if (deletedId == topComment.getCommentID()) {
            EventNotifyCenter.notifyEventUiThread(StatusCodes.class,
                    685, deletedId, deletedId);
            ToastUtil.showShort("删除成功");
            finish();
        } else {
            int index = -1;
            for (int i = 0; i < CollectionUtils.sizeOf(replyInfo.replies); i++) {
                if (deletedId == replyInfo.replies.get(i).getCommentID()) {
                    index = i;
                    break;
                }
            }
            if (index >= 0) {
                topComment.replyCount--;
                setReplyCount(topComment.replyCount);
                replyInfo.replies.remove(index);
                adapter.setComments(replyInfo.replies, true);
                EventNotifyCenter.notifyEventUiThread(StatusCodes.class,
                        685, topComment.getCommentID(), deletedId);
            }
        }
    }

    /**
     * With more == 0 the footer view is attached only once, because adding a view that already has
     * a parent throws. Its tip text then tells an empty list apart from the end of the list. While
     * more pages remain, the footer is detached.
     */
    private void updateFooter() {
        if (replyInfo.more == 0) {
            if (footerContainer.getChildCount() == 0) {
                footerContainer.addView(footerView);
            }
            if (CollectionUtils.isEmptyCollection(replyInfo.replies)) {
                bottomTip.setText(context.getString(R.string.game_comment_empty_tip_default));
            } else {
                bottomTip.setText(context.getString(R.string.game_comment_bottom_tip));
            }
        } else {
            if (footerContainer.getChildCount() > 0) {
                footerContainer.removeAllViews();
            }
        }
    }

    /**
     * Scrolls position 2 to stickOffset below the top. This always happens once the first visible
     * position is 2 or more. From position 1 it happens only when the second visible child's top
     * is above stickOffset, for example 40 px against 102 px at 3x density. At position 0 nothing
     * moves.
     */
    private void scrollToReplies() {
        if (firstVisibleItem >= 2) {
            listView.getRefreshableView()
                    .smoothScrollToPositionFromTop(2, stickOffset);
        } else if (firstVisibleItem == 1) {
            View firstChild = listView.getRefreshableView().getChildAt(1);
            int firstViewTop = firstChild.getTop();
            if (firstViewTop < stickOffset) {
                listView.getRefreshableView()
                        .smoothScrollToPositionFromTop(2, stickOffset);
            }
        }
    }

    /**
     * The checks run in order. Not logged in opens login, and missing post permission stops. Fewer
     * than 5 characters after trimming shows a toast ("  abc  " trims to 3). Otherwise the dialog
     * closes and the reply goes to replyTarget. The list refresh follows later in onReplySent,
     * once the create result succeeds.
     */
    private void sendReply() {
        if (!SessionManager.getInstance().isLoggedIn()) {
            Navigator.requireLogin(context);
            return;
        }
        if (!BbsLoginHelper.checkPostPermission(context)) {
            return;
        }
        String content = commentInput.getText().toString();
        if (content.trim().length() < 5) {
            ToastUtil.showShort("内容不能少于5个字符");
            return;
        }
        if (inputDialog.isShowing()) {
            inputDialog.dismissDialog();
        }
        GameDetailRequest.getInstance().requestCommentReply(requestTag, content,
                appId, replyTarget.getCommentID(),
                replyTarget.getState());
    }

    private void setReplyCount(int count) {
        replyCountView.setText(String.valueOf(count));
        floatReplyCount.setText(String.valueOf(count));
    }

    /**
     * A null item, or the current target, keeps the shared draft in the dialog; a different item
     * becomes the target and starts with an empty dialog. Nothing is shown while replyTarget is
     * still null, which is the case before the first page.
     */
    private void showReplyInput(@Nullable GameCommentItem replyItem) {
        if (replyItem == null || replyItem.equals(replyTarget)) {
            inputDialog.setContent(commentInput.getText());
        } else {
            replyTarget = replyItem;
            inputDialog.setContent("");
        }
        if (replyTarget == null) {
            return;
        }
        String hintText = String.format(Locale.getDefault(),
                context.getString(R.string.home_game_comment_reply_hint),
                CollectionUtils.isNotEmptyString(replyTarget.getUserInfo().userRemark)
                        ? replyTarget.getUserInfo().userRemark
                        : replyTarget.getUserInfo().nick);
        commentInput.setHint(hintText);
        inputDialog.setHint(hintText);
        inputDialog.showDialog();
    }

    /**
     * Each tap builds a new GameCommentFilterChain and opens the input only when the chain accepts
     * the click actions for this context.
     */
    private void checkAndReply(@Nullable GameCommentItem targetItem) {
        if (new GameCommentFilterChain().accept(ClickActions.create(context))) {
            showReplyInput(targetItem);
        }
    }

    /**
     * Builds a three-entry menu whose praise label follows praiseView's checked state. Ids 0, 1
     * and 2 map to praising the top comment, replying to it and reporting it.
     */
    private void showActionMenu() {
        ArrayList<Object> actions = new ArrayList<>();
        int iconColor = com.simple.colorful.ThemeUtils.getColor(context, R.attr.normalPrimaryGreen);
        actions.add(new MenuDialog.MenuItem2(praiseView.isChecked() ? "取消点赞" : "点赞", 0, iconColor));
        actions.add(new MenuDialog.MenuItem2("回复", 1, iconColor));
        actions.add(new MenuDialog.MenuItem2("投诉", 2, iconColor));
        MenuDialog.ItemClickListener listener = new MenuDialog.ItemClickListener() {
            @Override
            public void onItemSelected(int resId) {
                switch (resId) {
                    case 0:
                        praiseComment(replyInfo.comment);
                        break;
                    case 1:
                        checkAndReply(null);
                        break;
                    case 2:
                        showComplaintDialog(replyInfo.comment);
                        break;
                }
            }
        };
        MenuDialog menu = new MenuDialog(context, listener, com.simple.colorful.ThemeUtils.isNightMode(),
                1);
        menu.setItems(actions);
        menu.show(null);
    }

    /**
     * Runs when the app row is tapped. With no origin the screen just closes. A result origin
     * closes with RESULT_OK and an empty intent. Every other origin opens the game's resource page
     * with a source label chosen from enterFrom, and this screen stays open; that path needs
     * replyInfo.game to be present.
     */
    private void handleBack() {
        if (enterFrom == ENTER_FROM_NONE) {
            finish();
        } else if (enterFrom == ENTER_FROM_RESULT) {
            setResult(Activity.RESULT_OK, new Intent());
            finish();
        } else {
            String sourcePage = "";
            switch (enterFrom) {
                case ENTER_FROM_MESSAGE:
                    sourcePage = "消息";
                    break;
                case ENTER_FROM_MY_REPLY:
                    sourcePage = "我的回复";
                    break;
                case ENTER_FROM_TA_REPLY:
                    sourcePage = "TA回复";
                    break;
                case ENTER_FROM_MY_COMMENT:
                    sourcePage = "我的游评";
                    break;
                case ENTER_FROM_TA_COMMENT:
                    sourcePage = "TA的游评";
                    break;
            }
            ResourceActivityParameter.ResourceActivityParameterBuilder builder =
                    ResourceActivityParameter.ResourceActivityParameterBuilder.create()
                            .setGameId(replyInfo.game.appId)
                            .setTongjiPage("page_game_comment_detail")
                            .setDownloadStatisticPage("page_game_comment_detail")
                            .setDownloadStatisticPagepath(sourcePage);
            Navigator.openResourceActivity(context, builder.build());
        }
    }

    /**
     * Creates the reply dialog and the load-more helper, inflates the footer and header layouts,
     * and looks up the views. Header rows come from headerView, while the floating tab and the
     * bottom input come from the activity layout.
     */
    private void initViews() {
        inputDialog = new GameCommentReplyDialog(context);

        backButton = findViewById(R.id.iv_back);

        loadingLayout = findViewById(R.id.base_loading_layout);
        listView = findViewById(R.id.pull_to_scroll_layout);
        loadMoreHelper = new LoadMoreHelper(listView.getRefreshableView());
        footerView = LayoutInflater.from(context).inflate(R.layout.foot_resource_comment, null);
        bottomTip = footerView.findViewById(R.id.tv_bottom_tip);
        headerView = LayoutInflater.from(context).inflate(R.layout.header_game_comment_detail, null);

        appContainer = headerView.findViewById(R.id.cl_app_container);
        appLogo = headerView.findViewById(R.id.pv_app_logo);
        appName = headerView.findViewById(R.id.tv_app_name);
        appNameLabel = headerView.findViewById(R.id.tv_app_name_label);
        firstCategory = headerView.findViewById(R.id.tv_app_category_first);
        secondCategory = headerView.findViewById(R.id.tv_app_category_second);

        avatar = headerView.findViewById(R.id.pv_avatar);
        nick = headerView.findViewById(R.id.tv_nick);
        moreOption = headerView.findViewById(R.id.iv_more_option);
        honor = headerView.findViewById(R.id.tv_honor);
        createTime = headerView.findViewById(R.id.tv_create_time);
        contentText = headerView.findViewById(R.id.tv_comment_content);
        phoneName = headerView.findViewById(R.id.tv_phone_name);
        praiseView = headerView.findViewById(R.id.tv_comment_praise);

        replyOrderBar = headerView.findViewById(R.id.ctl_reply_order_bar_title);
        replyCountView = headerView.findViewById(R.id.tv_reply_count);
        orderDefault = headerView.findViewById(R.id.tv_comment_order_default);
        orderTime = headerView.findViewById(R.id.tv_comment_order_time);
        lookAllReply = headerView.findViewById(R.id.rl_look_all_reply);

        floatStickTab = findViewById(R.id.rly_float_stick_tab);
        floatReplyCount = findViewById(R.id.tv_float_reply_count);
        floatOrderDefault = findViewById(R.id.tv_float_comment_order_default);
        floatOrderTime = findViewById(R.id.tv_float_comment_order_time);

        commentInput = findViewById(R.id.edt_comment_content);
        sendButton = findViewById(R.id.iv_send_comment);
    }
}
