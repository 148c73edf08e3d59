/*
 * Shows the comment list for one game in a pull-to-refresh list. A header holds the game's logo,
 * name and tags, the user's own comment with its replies, and a sort bar; a floating copy of the
 * sort bar appears once the header scrolls away. Setup runs in a fixed order: read params, find
 * views, build the header, footer and adapter, wire listeners, bind game info, then request the
 * first page. Requests go through GameDetailRequest, and results come back as events to the
 * CallbackHandler, which filters most of them by this screen's requestTag. A shared commentInfo
 * object holds the loaded pages, the next offset, the "more" flag and the user's own comment.
 */
package com.welvavan.ui.game;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.data.UserBaseInfo;
import com.welvavan.data.game.AppTypes;
import com.welvavan.data.game.CommentDetailActivityParameter;
import com.welvavan.data.game.GameCommentInfo;
import com.welvavan.data.game.GameCommentItem;
import com.welvavan.data.game.GameCommentReplyItem;
import com.welvavan.data.game.ResourceActivityParameter;
import com.welvavan.data.topic.DownloadCountsManager;
import com.welvavan.framework.base.image.Config;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DeviceUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.widget.dialog.MenuDialog;
import com.welvavan.module.GameInfo;
import com.welvavan.module.SimpleBaseInfo;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.area.GameDetail;
import com.welvavan.module.area.detail.GameDetailRequest;
import com.welvavan.module.profile.ProfileManager;
import com.welvavan.resource.filter.click.ClickActions;
import com.welvavan.resource.filter.click.gamecommentfilter.GameCommentFilterChain;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.base.BaseLoadingLayout;
import com.welvavan.ui.base.HTBaseThemeActivity;
import com.welvavan.ui.component.immersionbar.ImmersionBar;
import com.welvavan.ui.itemadapter.game.gamedetail.ResourceCommentListAdapter;
import com.welvavan.utils.DateUtils;
import com.welvavan.utils.DrawableUtils;
import com.welvavan.utils.ImageLoadUtils;
import com.welvavan.utils.LoadMoreHelper;
import com.welvavan.utils.ShareHelper;
import com.welvavan.utils.StringUtils;
import com.welvavan.utils.ToastUtil;
import com.welvavan.utils.UtilsMenu;
import com.welvavan.utils.ViewClickUtils;
import com.welvavan.widget.textview.EmojiTextView;
import com.simple.colorful.ThemeUtils;

import java.util.List;

public class ResourceCommentListActivity extends HTBaseThemeActivity {

    /**
     * These keys are used both for the launch Intent extras in start and for the saved-state
     * Bundle in onSaveInstanceState, so readParams can read either source with the same names.
     */
    private static final String EXTRA_PARAM_BUILD = "PARAMS_PARAM_BUILD";
    private static final String EXTRA_GAME_DETAIL = "PARAMS_GAME_DETAIL";
    private static final String EXTRA_IS_CAN_SHARE = "PARAMS_IS_CAN_SHARE";
    private static final String EXTRA_IS_FAVORITE = "PARAMS_IS_FAVORITE";

    /**
     * Number of comments asked for in each request, for both the first page and every load-more
     * page.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * A per-instance tag made from the creation time in milliseconds. It is sent with every
     * request, and the handlers compare it so this screen reacts only to its own responses for
     * lists, failures and complaints.
     */
    private final String requestTag = String.valueOf(System.currentTimeMillis());
    private long appId;
    /**
     * Holds a reference to this activity so anonymous listeners and helpers can use it as a
     * Context without writing ResourceCommentListActivity.this.
     */
    private ResourceCommentListActivity activity;

    private ImageView ivBack, ivMenuMore, ivDownload, ivWriteComment;
    private TextView tvDownloadBadge;
    private BaseLoadingLayout loadingLayout;
    private View headerView, floatStickTab, footerTipView;
    private PaintView pvAppLogo, pvUserAvatar;
    private TextView tvAppNick, tvGameNickLabel, tvGameTagFirst, tvGameTagSecond, tvMyCommentTitle, tvHonor,
            tvCreateTime, tvShowCompleteComment, tvPhoneName, tvCommentCount, tvOrderBarTitle, tvFloatOrderBarTitle,
            tvBottomTip, tvMoreComment;
    private EmojiTextView tvNick, tvCommentContent;
    private LinearLayout llReplyListContainer, llReplyItemContainer;
    private View myCommentContainer;
    private ImageView ivMoreOption;
    private CheckedTextView tvCommentPraise, tvOrderDefault, tvOrderTime, tvFloatOrderDefault, tvFloatOrderTime;
    private LinearLayout footerContainer;
    /**
     * sortType is 0 for the default order and 1 for time order. It changes only when a first page
     * for a different mode arrives. contentMaxWidth stays 0 until the comment text view has been
     * measured once, then caches its inner width.
     */
    private int sortType = 0, contentMaxWidth = 0;

    private GameDetail gameDetail;
    private ResourceActivityParameter resourceParam;
    private ResourceHelper resourceHelper;
    private GameDetailFooter gameDetailFooter;
    /**
     * refreshAfterLogin is set by a successful login result and marks the next list response as a
     * login refresh. hasLoadedComments keeps the floating sort tab hidden until the first
     * successful page.
     */
    private boolean isFavorite = false, canShare = false, refreshAfterLogin = false, hasLoadedComments = false;
    /**
     * firstVisiblePosition is recorded on every scroll so restoreScrollPosition can decide where
     * to jump after a sort change. stickTabOffset is 38dp in pixels, set in initPage before any
     * scroll callback can run.
     */
    private int firstVisiblePosition, stickTabOffset;
    private PullToRefreshListView refreshListView;
    private LoadMoreHelper loadMoreHelper;
    private ResourceCommentListAdapter commentAdapter;
    /**
     * Holds the current list state: comments, next start offset, more flag and myComment. It stays
     * null until the first successful response, and each later first page replaces it.
     */
    private GameCommentInfo commentInfo;

    @SuppressLint("HandlerLeak")
    private CallbackHandler callback = new CallbackHandler() {
        // Handles a comment list response. type is the sort mode the request used, and start is
        // the offset it was asked for, so 0 means a first page.
        @EventNotifyCenter.MessageHandler(message = 674)
        public void onRecvGameComment(String tag, int type, GameCommentInfo info, int start) {
            if (!requestTag.equals(tag)) {
                return;
            }
            // Both the pull-to-refresh spinner and the load-more helper are reset before the
            // result is checked. A failed request therefore never leaves either of them stuck in a
            // loading state.
            refreshListView.onRefreshComplete();
            loadMoreHelper.reset();
            if (info != null && info.isSucc()) {
                applyCommentPage(info, type, start);
                loadingLayout.showContent();
            } else {
                // A failed refresh right after login only clears the flag. The visible list is
                // kept, and no failure page or toast is shown.
                if (refreshAfterLogin) {
                    refreshAfterLogin = false;
                } else {
                    // While the loading layout is in page state 0, a failure replaces the page
                    // with the failure view, whose retry listener sends the request again. In any
                    // other state, the content stays and a toast shows the server message, or the
                    // generic load error if that message is empty.
                    if (loadingLayout.getPageState() == 0) {
                        loadingLayout.showFailedPage();
                    } else {
                        String message = activity.getString(R.string.load_error);
                        ToastUtil.showShort(info != null && !CollectionUtils.isEmptyString(info.msg) ? info.msg : message);
                    }
                }
            }
        }

        @EventNotifyCenter.MessageHandler(message = 677)
        public void onRecvCommentPraiseResult(String tag, SimpleBaseInfo info, long replyId) {
            // A successful praise toggle is applied whatever the tag, so a praise made on another
            // screen also flips here. Only failures are filtered by tag before the error toast is
            // shown.
            if (info != null && info.isSucc()) {
                updateCommentPraise(replyId);
            } else {
                if (!requestTag.equals(tag)) {
                    return;
                }
                String message = activity.getString(R.string.home_gdetail_praise_comment_err);
                ToastUtil.showShort(info != null && !CollectionUtils.isEmptyString(info.msg) ? info.msg : message);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 676)
        public void onRecvCommentDeleteResult(String tag, SimpleBaseInfo info, long id)  {
            if (info != null && info.isSucc()) {
                // On success the own comment is cleared for any tag. Only this screen's own delete
                // goes on to rebroadcast and show the toast.
                clearMyComment(id);
                if (!requestTag.equals(tag)) {
                    return;
                }
                // Rebroadcasts as message 685 with the same id in both slots. In this class,
                // removeReply returns early when the two ids are equal, so the rebroadcast removes
                // nothing here.
                EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 685, id, id);
                String message = activity.getString(R.string.home_gdetail_delete_comment_success);
                ToastUtil.showShort(CollectionUtils.isNotEmptyString(info.msg) ? info.msg : message);
            } else {
                if (!requestTag.equals(tag)) {
                    return;
                }
                String message = activity.getString(R.string.home_gdetail_delete_comment_err);
                ToastUtil.showShort(info != null && !CollectionUtils.isEmptyString(info.msg) ? info.msg : message);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 684)
        public void onRecvCommentReplyCreateResult(long commentId, GameCommentReplyItem replyItem) {
            // The adapter attaches the new reply to the list comment with this id.
            commentAdapter.addReply(commentId, replyItem);
        }

        @EventNotifyCenter.MessageHandler(message = 685)
        public void onRecvCommentReplyDeleteResult(long commentId, long id) {
            // Removes the reply from the matching list comment and redraws the list; see
            // removeReply for the guards.
            removeReply(commentId, id);
        }

        @EventNotifyCenter.MessageHandler(message = 10801)
        public void onRecvCommentUpdateSuccess(@NonNull GameCommentItem commentItem) {
            // Only the user's own comment in the header is refreshed here; edits to other comments
            // are not handled by this method.
            if (commentInfo.myComment == null) {
                return;
            }
            // The header shows only the new detail text, re-laid out with the cached width, so
            // contentMaxWidth should already be measured by the time an edit arrives.
            if (commentInfo.myComment.getCommentID() == commentItem.getCommentID()) {
                commentInfo.myComment.setDetail(commentItem.getDetail());
                bindCommentText(contentMaxWidth, commentInfo.myComment);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 774)
        public void onRefreshCount() {
            updateDownloadBadge();
        }

        @EventNotifyCenter.MessageHandler(message = 600)
        public void onCompliant(String tag, boolean err, String msg) {
            if (!requestTag.equals(tag)) {
                return;
            }
            ToastUtil.showShortWithContext(activity, msg);
        }

        @EventNotifyCenter.MessageHandler(message = 583)
        public void onReceLikeGame(boolean success, boolean like, String tip, long appId) {
            // Like-state events for other games are ignored. isFavorite changes only on success,
            // and the share dialog reads it the next time it opens.
            if (ResourceCommentListActivity.this.appId != appId) {
                return;
            }
            if (success) {
                isFavorite = like;
            }
        }

        @EventNotifyCenter.MessageHandler(message = 545)
        public void onLogin() {
            // Sends a fresh first page request in the current sort mode; refreshAfterLogin is not
            // set on this path.
            reloadComments();
        }
    };

    /**
     * Binds everything that does not depend on the comment response: game header, sort tabs and
     * download badge.
     */
    private void refreshAll() {
        bindGameInfo(this.gameDetail.gameinfo);
        updateSortTabs();
        updateDownloadBadge();
    }

    /**
     * Always requests offset 0, so it replaces the list rather than appending to it.
     */
    private void reloadComments() {
        requestComments(sortType);
    }

    /**
     * Restored state wins over the Intent, so a recreated activity keeps the favorite flag it had
     * at save time. Either source must supply gameDetail with gameinfo, because appId is read from
     * it right away.
     */
    private void readParams(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            gameDetail = savedInstanceState.getParcelable(EXTRA_GAME_DETAIL);
            resourceParam = savedInstanceState.getParcelable(EXTRA_PARAM_BUILD);
            canShare = savedInstanceState.getBoolean(EXTRA_IS_CAN_SHARE, false);
            isFavorite = savedInstanceState.getBoolean(EXTRA_IS_FAVORITE, false);
        } else {
            gameDetail = getIntent().getParcelableExtra(EXTRA_GAME_DETAIL);
            resourceParam = getIntent().getParcelableExtra(EXTRA_PARAM_BUILD);
            canShare = getIntent().getBooleanExtra(EXTRA_IS_CAN_SHARE, false);
            isFavorite = getIntent().getBooleanExtra(EXTRA_IS_FAVORITE, false);
        }
        appId = gameDetail.gameinfo.appid;
    }

    /**
     * Must run after initViews and readParams, because it uses the found views, resourceParam and
     * appId. It creates commentAdapter and loadMoreHelper, which bindListeners needs next.
     */
    private void setupViews() {
        TextView barTitleTv = (TextView) findViewById(R.id.tv_bar_title_name);
        barTitleTv.getPaint().setFakeBoldText(true);
        tvMyCommentTitle.getPaint().setFakeBoldText(true);
        tvOrderBarTitle.getPaint().setFakeBoldText(true);
        tvFloatOrderBarTitle.getPaint().setFakeBoldText(true);

        int gapThickness = DisplayUtils.dipToPx(activity, 1);
        int gapCorner = DisplayUtils.dipToPx(activity, 3);
        int commentItemPadding = DisplayUtils.dipToPx(activity, 8);
        Drawable gameTitleLabelBg =
                DrawableUtils.createStrokeDrawable(ThemeUtils.getColor(activity, R.attr.gameDetailGameTitleLabelBgStoke),
                        gapThickness, gapCorner);
        tvGameNickLabel.setBackground(gameTitleLabelBg);
        // Tag text color is picked from day or night mode once at setup, so a theme change needs
        // the screen to be recreated.
        int gameTagTextColor = Color.parseColor(ThemeUtils.isDayMode() ? "#999999" : "#898989");
        tvGameTagFirst.setTextColor(gameTagTextColor);
        tvGameTagSecond.setTextColor(gameTagTextColor);

        // The inflated header is wrapped in a vertical container and added as a non-selectable
        // list header, so it scrolls with the comments.
        LinearLayout headerContainer = new LinearLayout(activity);
        headerContainer.setOrientation(LinearLayout.VERTICAL);
        headerContainer.addView(headerView);
        refreshListView.getRefreshableView().addHeaderView(headerContainer, null, false);

        // The footer container starts empty. updateFooter adds the tip view when there is no more
        // data and removes it when more exists.
        this.footerContainer = new LinearLayout(activity);
        this.footerContainer.setOrientation(LinearLayout.VERTICAL);
        refreshListView.getRefreshableView().addFooterView(this.footerContainer, null, false);

        commentAdapter = new ResourceCommentListAdapter(activity);
        refreshListView.setAdapter(commentAdapter);
        int commentContentBgColor = Color.parseColor(ThemeUtils.isDayMode() ? "#FAFAFA" : "#4E4E4E");
        Drawable commentContentBg =
                DrawableUtils.createStrokeSolidDrawable(0, 0, commentContentBgColor,
                        commentItemPadding);
        llReplyListContainer.setBackground(commentContentBg);
        // LoadMoreHelper is built on the inner ListView. bindListeners later sets it as the list's
        // scroll listener and gives it its own scroll listener, so scroll events reach both the
        // load-more logic and the sticky tab code.
        loadMoreHelper = new LoadMoreHelper(refreshListView.getRefreshableView());
        resourceHelper = new ResourceHelper();
        // The bottom bar is bound to the game and the statistics page once here. It is refreshed
        // in onResume and released in onDestroy.
        gameDetailFooter = new GameDetailFooter(activity, getLayoutInflater(), findViewById(R.id.rly_footer), resourceParam.getZoneStatisticsInfo(), appId, resourceParam.getBookChannel(), resourceParam.isAutoStartDownload(), resourceHelper);
        gameDetailFooter.bind(gameDetail.gameinfo, resourceParam.getTongjiPage());
    }

    /**
     * Tab clicks only send a request for the chosen mode. The tabs and sortType change later, when
     * the first page for that mode arrives in applyCommentPage.
     */
    private void bindListeners() {
        ViewClickUtils.setClickListener(this.ivBack, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ViewClickUtils.setClickListener(this.ivDownload, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openDownloadCenter(activity, 0, false);
            }
        });
        ViewClickUtils.setClickListener(this.ivMenuMore, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.getInstance().showGameDetailShareDialog(requestTag, activity, gameDetail, canShare, isFavorite, true);
            }
        });
        ViewClickUtils.setClickListener(this.ivWriteComment, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCommentEditor();
            }
        });
        ViewClickUtils.setClickListener(this.tvOrderDefault, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestComments(0);
            }
        });
        ViewClickUtils.setClickListener(this.tvFloatOrderDefault, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestComments(0);
            }
        });
        ViewClickUtils.setClickListener(this.tvOrderTime, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestComments(1);
            }
        });
        ViewClickUtils.setClickListener(this.tvFloatOrderTime, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestComments(1);
            }
        });
        // Retry shows the loading page, then requests the current sort mode from offset 0.
        this.loadingLayout.setOnRetryListener(new BaseLoadingLayout.OnRetryListener() {
            @Override
            public void onRetry(View view) {
                loadingLayout.showLoadingPage();
                reloadComments();
            }
        });

        // List rows forward clicks here: a row opens its detail, the more button opens the
        // copy/complaint popup, and praise sends a request whose result comes back as message 677.
        commentAdapter.setListener(new ResourceCommentListAdapter.CommentActionListener() {
            @Override
            public void onItemClick(GameCommentItem commentItem) {
                openCommentDetail(commentItem.getCommentID(), commentItem.getState());
            }

            @Override
            public void onMoreMenuClick(GameCommentItem commentItem, View clickReportBtnRoot) {
                showReplyMenu(commentItem, clickReportBtnRoot);
            }

            @Override
            public void onPraiseClick(GameCommentItem commentItem) {
                GameDetailRequest.getInstance().requestCommentPraise(activity, requestTag,
                        commentItem.getCommentID(), commentItem.getState());
            }
        });
        // Setting loadMoreHelper as the scroll listener lets it decide when the list is near the
        // end and ask the listener below for more.
        this.refreshListView.setOnScrollListener(loadMoreHelper);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                requestComments(sortType);
            }
        });
        // The load-more listener calls loadMoreComments while hasMore is true. When no page has
        // been loaded yet, it resets the helper and reports no more data.
        loadMoreHelper.setOnLoadMoreListener(new LoadMoreHelper.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMoreComments();
            }

            @Override
            public boolean hasMore() {
                // No page has been loaded yet, so there is no offset to continue from.
                if (commentInfo == null) {
                    loadMoreHelper.reset();
                    return false;
                } else {
                    return commentInfo.more > 0;
                }
            }
        });

        // This scroll listener controls the floating sort tab. Scroll events also save the first
        // visible position for restoreScrollPosition.
        loadMoreHelper.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The position is recorded before the hasLoadedComments check, so it is tracked
                // even before the first page arrives.
                firstVisiblePosition = firstVisibleItem;
                if (!hasLoadedComments) {
                    return;
                }
                // show the floating sort tab once the header's sort bar scrolls out of view
                if (firstVisibleItem == 0) {
                    floatStickTab.setVisibility(View.GONE);
                } else if (firstVisibleItem == 1) {
                    // At position 1 the floating tab is shown only while the top child's bottom
                    // edge is between 0 and stickTabOffset. With a 2x density, the offset is 76px:
                    // a bottom of 50 shows the tab, and 120 hides it.
                    int top = view.getChildAt(0).getBottom();
                    if (top >= 0 && top <= stickTabOffset) {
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

    /**
     * The mode is sent as given and sortType is not changed here; applyCommentPage adopts it when
     * the response carries that mode with start 0.
     */
    private void requestComments(int sortMode) {
        GameDetailRequest.getInstance().requestCommentList(requestTag, appId, sortMode, 0, PAGE_SIZE);
    }

    /**
     * Continues from the start offset returned with the last page in the current sortType.
     * commentInfo must be non-null, which hasMore ensures before this is called.
     */
    private void loadMoreComments() {
        GameDetailRequest.getInstance().requestCommentList(requestTag, appId, sortType, commentInfo.start, PAGE_SIZE);
    }

    /**
     * Header views are found in the inflated header layout, not the activity, because that header
     * is not part of the content view until setupViews adds it to the list.
     */
    private void initViews() {
        ivBack = (ImageView) findViewById(R.id.iv_back);

        ivMenuMore = (ImageView) findViewById(R.id.iv_bar_menu_more);
        ivDownload = (ImageView) findViewById(R.id.iv_bar_down_icon);
        tvDownloadBadge = (TextView) findViewById(R.id.tv_bar_down_count_reddot);
        loadingLayout = (BaseLoadingLayout) findViewById(R.id.base_loading_layout);
        refreshListView = (PullToRefreshListView) findViewById(R.id.pull_to_scroll_layout);

        headerView = LayoutInflater.from(activity).inflate(R.layout.header_game_comment_list, null);
        pvAppLogo = (PaintView) headerView.findViewById(R.id.pv_avatar);
        tvAppNick = (TextView) headerView.findViewById(R.id.tv_app_nick);
        tvGameNickLabel = (TextView) headerView.findViewById(R.id.tv_game_nick_label);
        tvGameTagFirst = (TextView) headerView.findViewById(R.id.tv_game_tag_first);
        tvGameTagSecond = (TextView) headerView.findViewById(R.id.tv_game_tag_second);
        tvMyCommentTitle = (TextView) headerView.findViewById(R.id.tv_myself_comment_title);
        myCommentContainer = headerView.findViewById(R.id.ctl_item_container);
        pvUserAvatar = (PaintView) headerView.findViewById(R.id.pv_user_avatar);
        tvNick = (EmojiTextView) headerView.findViewById(R.id.tv_nick);
        tvHonor = (TextView) headerView.findViewById(R.id.tv_honor);
        tvCreateTime = (TextView) headerView.findViewById(R.id.tv_create_time);
        ivMoreOption = (ImageView) headerView.findViewById(R.id.iv_more_option);
        tvCommentContent = (EmojiTextView) headerView.findViewById(R.id.tv_comment_content);
        tvShowCompleteComment = (TextView) headerView.findViewById(R.id.tv_show_complete_comment);
        llReplyListContainer = (LinearLayout) headerView.findViewById(R.id.ll_reply_list_container);
        llReplyItemContainer = (LinearLayout) headerView.findViewById(R.id.ll_reply_item_container);
        tvMoreComment = (TextView) headerView.findViewById(R.id.tv_more_comment);
        tvPhoneName = (TextView) headerView.findViewById(R.id.tv_phone_name);
        tvCommentPraise = (CheckedTextView) headerView.findViewById(R.id.tv_comment_praise);
        tvCommentCount = (TextView) headerView.findViewById(R.id.tv_comment_count);
        tvOrderBarTitle = (TextView) headerView.findViewById(R.id.tv_comment_order_bar_title);
        tvOrderDefault = (CheckedTextView) headerView.findViewById(R.id.tv_comment_order_default);
        tvOrderTime = (CheckedTextView) headerView.findViewById(R.id.tv_comment_order_time);


        // The footer tip is inflated once and kept in a field, so updateFooter can add and remove
        // the same view.
        footerTipView = LayoutInflater.from(activity).inflate(R.layout.foot_resource_comment, null);
        tvBottomTip = (TextView) footerTipView.findViewById(R.id.tv_bottom_tip);

        ivWriteComment = (ImageView) findViewById(R.id.iv_write_comment);


        // The floating sort bar is part of the activity layout, outside the list. It copies the
        // header's sort bar and is kept in sync by updateSortTabs.
        floatStickTab = findViewById(R.id.ctl_float_stick_tab);
        tvFloatOrderBarTitle = (TextView) findViewById(R.id.tv_float_comment_order_bar_title);
        tvFloatOrderDefault = (CheckedTextView) findViewById(R.id.tv_float_comment_order_default);
        tvFloatOrderTime = (CheckedTextView) findViewById(R.id.tv_float_comment_order_time);
    }

    /**
     * Applies a successful page. start 0 replaces the list and the own comment. Any other start
     * appends to commentInfo. A login refresh with an existing list updates only the own comment
     * and scrolls to the top.
     */
    private void applyCommentPage(GameCommentInfo data, int sortMode, int start) {
        if (hasLoadedComments == false) {
            hasLoadedComments = true;
        }

        if (refreshAfterLogin && commentInfo == null) {
            // with no earlier first page the full page below is applied instead
            refreshAfterLogin = false;
        } else if (refreshAfterLogin) {
            // after login only the own comment is refreshed
            commentInfo.myComment = data.myComment;
            bindMyComment(data.myComment);
            refreshAfterLogin = false;
            refreshListView.getRefreshableView().smoothScrollToPositionFromTop(0, 0);
            return;
        }

        // First page, for example after a tab tap with sortType 0 and a response of mode 1 and
        // start 0. The data becomes commentInfo, sortType becomes 1, both sort bars are updated,
        // and the scroll position is pulled back to the tab.
        if (start == 0) {
            commentInfo = data;
            commentAdapter.setComments(data.comments, true);
            bindMyComment(data.myComment);
            if (sortType != sortMode) {
                sortType = sortMode;
                updateSortTabs();
                restoreScrollPosition();
            }
        } else {
            // The appended comments are added to the shared list, and its next offset and more
            // flag come from the new page. Only the new page goes to the adapter, with false as
            // the second argument.
            commentInfo.comments.addAll(data.comments);
            commentInfo.start = data.start;
            commentInfo.more = data.more;
            commentAdapter.setComments(data.comments, false);
        }
        // Runs after both replace and append, so the end tip always matches the latest more flag.
        updateFooter();
    }

    /**
     * Clears the header's own comment only when the deleted id matches it; deleting any other
     * comment leaves the header as it is.
     */
    private void clearMyComment(long commentId) {
        GameCommentItem myComment = commentInfo.myComment;
        if (myComment == null) {
            return;
        }
        if (commentId == myComment.getCommentID()) {
            commentInfo.myComment = null;
            bindMyComment(null);
        }
    }

    /**
     * Toggles praise locally instead of reloading. For example, a praised own comment with 5
     * praises becomes unpraised with 4. The adapter is told to toggle the same id in the list too.
     */
    private void updateCommentPraise(long commentId) {
        if (commentInfo != null) {
            GameCommentItem myComment = commentInfo.myComment;
            if (myComment != null) {
                if (commentId == myComment.getCommentID()) {
                    if (myComment.isPraise()) {
                        myComment.setPraise(false);
                        myComment.praiseCount--;
                    } else {
                        myComment.setPraise(true);
                        myComment.praiseCount++;
                    }
                    tvCommentPraise.setChecked(myComment.isPraise());
                    tvCommentPraise.setText(String.valueOf(myComment.praiseCount));
                }
            }
        }

        // Called even when the id matched the header comment, so the same comment appearing in the
        // list is toggled as well.
        commentAdapter.togglePraise(commentId);
    }

    /**
     * With more equal to 0, the tip view is added once and its fixed text is set. With more data,
     * the container is emptied so no end tip shows.
     */
    private void updateFooter() {
        if (commentInfo.more == 0) {
            if (footerContainer.getChildCount() == 0) {
                footerContainer.addView(footerTipView);
            }
            tvBottomTip.setText("翻到底了O");
        } else {
            if (footerContainer.getChildCount() > 0) {
                footerContainer.removeAllViews();
            }
        }
    }

    /**
     * Removes one reply from a list comment. Equal ids, which the delete handler's rebroadcast
     * uses, or no loaded page make it return at once. An unknown comment id changes nothing.
     */
    private void removeReply(long commentId, long replyId) {
        if (commentId == replyId || commentInfo == null) {
            return;
        }

        int idx = -1;
        for (int i = 0, len = CollectionUtils.sizeOf(commentInfo.comments); i < len; i++) {
            if (commentId == commentInfo.comments.get(i).getCommentID()) {
                idx = i;
                break;
            }
        }
        if (idx >= 0) {
            GameCommentItem comment = commentInfo.comments.get(idx);
            int replyIdx = -1;
            for (int i = 0, len = CollectionUtils.sizeOf(comment.replies); i < len; i++) {
                if (replyId == comment.replies.get(i).commentID) {
                    replyIdx = i;
                    break;
                }
            }
            // replyCount is decremented when the comment is found, even if that reply was not in
            // the loaded reply preview, so the shown count still drops by one.
            comment.replyCount--;
            if (replyIdx >= 0) {
                comment.replies.remove(replyIdx);
            }
            // The whole list is handed back to the adapter with true, so it redraws from the
            // updated comments.
            commentAdapter.setComments(commentInfo.comments, true);
        }
    }

    /**
     * With a comment, it fills the own-comment block and hides the write button, since an existing
     * comment can then be edited from its menu. With null, it hides the block and shows the write
     * button again.
     */
    private void bindMyComment(@Nullable final GameCommentItem comment) {
        if (comment != null) {
            ivWriteComment.setVisibility(View.GONE);
            tvMyCommentTitle.setVisibility(View.VISIBLE);
            myCommentContainer.setVisibility(View.VISIBLE);

            bindUserInfo(comment);
            // The time line starts with the formatted update time. An online-time text is appended
            // when present, and a fixed edited marker is appended when the update time differs
            // from the create time.
            StringBuilder updateTime = new StringBuilder(DateUtils.formatSmartDate(comment.updateTime));
            String onlineTime = comment.convertGameOnlineTotalTime();
            if (CollectionUtils.isNotEmptyString(onlineTime)) {
                updateTime.append(" · " + onlineTime);
            }
            if (comment.updateTime != comment.getCreateTime()) {
                updateTime.append(" · 评论已修改");
            }
            tvCreateTime.setText(updateTime);

            // On the first bind the width is not known yet, so bindCommentContent measures it.
            // Later binds reuse the cached contentMaxWidth.
            if (contentMaxWidth == 0) {
                bindCommentContent(comment);
            } else {
                bindCommentText(contentMaxWidth, comment);
            }
            if (!CollectionUtils.isEmptyString(comment.device)) {
                tvPhoneName.setVisibility(View.VISIBLE);
                tvPhoneName.setText(comment.device);
            } else {
                // INVISIBLE rather than GONE keeps the device line's space, so the row layout does
                // not shift when no device is set.
                tvPhoneName.setVisibility(View.INVISIBLE);
                tvPhoneName.setText("");
            }

            tvCommentCount.setText(String.valueOf(comment.replyCount));
            tvCommentPraise.setChecked(comment.isPraise());
            tvCommentPraise.setText(String.valueOf(comment.praiseCount));
            // The praise result comes back through message 677 and is applied by
            // updateCommentPraise. This click only sends the request.
            tvCommentPraise.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GameDetailRequest.getInstance().requestCommentPraise(
                            activity, requestTag,
                            comment.getCommentID(),
                            comment.getState());
                }
            });

            // Replies are rebuilt from the comment on every bind, so a repeated bind does not add
            // the rows twice.
            bindReplies(comment);

            ViewClickUtils.setClickListener(ivMoreOption, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showOwnCommentMenu(comment);
                }
            });

            // A layout pass is requested so the block is measured again after its texts and
            // visibilities changed.
            myCommentContainer.requestLayout();
            myCommentContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCommentDetail(comment.getCommentID(), comment.getState());
                }
            });
        } else {
            // if mine is null
            ivWriteComment.setVisibility(View.VISIBLE);
            tvMyCommentTitle.setVisibility(View.GONE);
            myCommentContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Binds avatar, nick and identity badge. The avatar opens that user's profile, and the shown
     * name prefers the user remark over the nick.
     */
    private void bindUserInfo(final GameCommentItem comment) {
        Navigator.loadNetImage(pvUserAvatar, comment.getUserInfo().getAvatar(), Config.NetFormat.FORMAT_80);
        pvUserAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openProfileDetail(activity, comment.getUserInfo().getUserID());
            }
        });
        tvNick.setEmojiTextScaled(CollectionUtils.isNotEmptyString(comment.getUserInfo().getUserRemark()) ? comment.getUserInfo().getUserRemark() : comment.getUserInfo().nick);


        UserBaseInfo userInfo = comment.getUserInfo();
        // The badge shows only when the identity color is non-zero. The color is set on the
        // existing background, which is cast to GradientDrawable, so that background must be a
        // shape drawable.
        if (userInfo.getIdentityColor() != 0) {
            tvHonor.setText(userInfo.getIdentityTitle());
            tvHonor.setVisibility(View.VISIBLE);
            GradientDrawable bgDrawable = (GradientDrawable) tvHonor.getBackground();
            bgDrawable.setColor(userInfo.getIdentityColor());
        } else {
            tvHonor.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one horizontal row per reply: a bold nick with a colon and a single-line,
     * end-ellipsized text. With no replies, the reply box is hidden.
     */
    private void bindReplies(GameCommentItem comment) {
        llReplyItemContainer.removeAllViews();
        if (!CollectionUtils.isEmptyCollection(comment.replies)) {
            llReplyListContainer.setVisibility(View.VISIBLE);
            for (int i = 0, len = CollectionUtils.sizeOf(comment.replies); i < len; i++) {
                GameCommentReplyItem item = comment.replies.get(i);

                // The remark is preferred over the nick when it is not empty, as in the header
                // name.
                String nick = (CollectionUtils.isNotEmptyString(item.userRemark) ? item.userRemark : item.nick) + ": ";
                int nickColor = Color.parseColor(ThemeUtils.isDayMode() ? "#A8A8A8" : "#B0B0B0");
                int detailColor = Color.parseColor(ThemeUtils.isDayMode() ? "#919499" : "#B0B0B0");
                LinearLayout replyItem = new LinearLayout(activity);
                replyItem.setOrientation(LinearLayout.HORIZONTAL);

                EmojiTextView tvReplyNick = new EmojiTextView(activity);
                tvReplyNick.getPaint().setFakeBoldText(true);
                tvReplyNick.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tvReplyNick.setTextColor(nickColor);
                tvReplyNick.setEmojiTextScaled(nick);
                replyItem.addView(tvReplyNick, new LinearLayout.LayoutParams(-2, -2));

                EmojiTextView tvDetail = new EmojiTextView(activity);
                tvDetail.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tvDetail.setTextColor(detailColor);
                tvDetail.setEmojiTextScaled(item.text);
                tvDetail.setSingleLine();
                tvDetail.setEllipsize(TextUtils.TruncateAt.END);
                replyItem.addView(tvDetail, new LinearLayout.LayoutParams(-1, -2));

                // The first row gets no top padding, so the 6dp gap appears only between rows.
                if (i != 0) {
                    replyItem.setPadding(0, DisplayUtils.dipToPx(activity, 6), 0, 0);
                }
                llReplyItemContainer.addView(replyItem, i, new LinearLayout.LayoutParams(-1, -2));
            }
            // The count link shows only when more than 3 replies exist. For example, a replyCount
            // of 7 shows a link text that includes 7, and 3 or fewer hides it.
            if (comment.replyCount > 3) {
                tvMoreComment.setVisibility(View.VISIBLE);
                tvMoreComment.setText("共" + comment.replyCount + "条回复 >");
            } else {
                tvMoreComment.setVisibility(View.GONE);
            }
        } else {
            llReplyListContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Measures the inner width of the comment text, which is the view width minus its left and
     * right padding. For a 1000px view with 20px padding on each side, this gives 960. The result
     * is cached in contentMaxWidth before the text is bound.
     */
    private void bindCommentContent(final GameCommentItem comment) {
        // A width of 0 means the view has not been laid out yet. The work is deferred to the first
        // global layout, and the listener removes itself so it runs only once.
        if (tvCommentContent.getWidth() == 0) {
            tvCommentContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    contentMaxWidth = tvCommentContent.getWidth() - tvCommentContent.getPaddingLeft() - tvCommentContent.getPaddingRight();
                    bindCommentText(contentMaxWidth, comment);
                    tvCommentContent.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
        } else {
            contentMaxWidth = tvCommentContent.getWidth() - tvCommentContent.getPaddingLeft() - tvCommentContent.getPaddingRight();
            bindCommentText(contentMaxWidth, comment);
        }
    }

    /**
     * Fits the comment text to 5 lines at maxWidth. Longer text is ellipsized with a suffix, and
     * an expand link shows the full text, which is stored in the link's tag.
     */
    private void bindCommentText(int maxWidth, final GameCommentItem comment) {
        // Once the user has expanded this comment, later rebinds such as an edit update show the
        // full text without truncation.
        if (comment.isShowCompleteCommentContent) {
            tvShowCompleteComment.setVisibility(View.GONE);
            tvCommentContent.setEmojiTextScaled(comment.getDetail());
        } else {
            if (EmojiTextView.exceedsLineLimit(tvCommentContent.getPaint(), maxWidth, comment.getDetail(), 5)) {
                tvCommentContent.setEmojiTextScaled(EmojiTextView.ellipsizeText(tvCommentContent.getPaint(), maxWidth, comment.getDetail(), 5, "... 展开", "..."));
                tvShowCompleteComment.setVisibility(View.VISIBLE);
                tvShowCompleteComment.setTag(comment.getDetail());
                tvShowCompleteComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String detail = (String) tvShowCompleteComment.getTag();
                        tvCommentContent.setEmojiTextScaled(detail);
                        tvShowCompleteComment.setVisibility(View.GONE);
                        // The flag is stored on the comment object, so it survives rebinds that
                        // reuse the same item.
                        comment.isShowCompleteCommentContent = true;
                    }
                });
            } else {
                tvCommentContent.setEmojiTextScaled(comment.getDetail());
                tvShowCompleteComment.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows a two-option popup under the more icon for the own comment. The first option opens the
     * editor with this comment to change it, and the second sends a delete request whose result
     * comes back as message 676.
     */
    private void showOwnCommentMenu(final GameCommentItem comment) {
        final int menuWidth = DisplayUtils.dipToPx(activity, 58);
        final int bgStrokeWidth = DisplayUtils.dipToPx(activity, 1);
        final int bgCornerRadius = DisplayUtils.dipToPx(activity, 4);
        final int bgStrokeColor = Color.parseColor(ThemeUtils.isDayMode() ? "#D7DDE9" : "#333333");
        final int bgSolidColor = ThemeUtils.getColor(activity, R.attr.normalBackgroundNew);
        final int textColor = Color.parseColor(ThemeUtils.isDayMode() ? "#3E403F" : "#E4E4E4");
        final int splitColor = Color.parseColor(ThemeUtils.isDayMode() ? "#FAFAFA" : "#4D4D4D");

        View rootView = LayoutInflater.from(activity).inflate(R.layout.pop_game_comment_entry_option, null);
        // The popup wraps its content. Focusable plus outside touchable, set below, let a tap
        // outside close it.
        final PopupWindow popup = new PopupWindow(rootView, -2, -2);
        Drawable bgDrawable = DrawableUtils.createStrokeSolidDrawable(bgStrokeColor, bgStrokeWidth, bgSolidColor,
                bgCornerRadius);
        popup.setBackgroundDrawable(bgDrawable);

        TextView changeBtn = (TextView) rootView.findViewById(R.id.tv_option_first);
        changeBtn.setTextColor(textColor);
        changeBtn.setText("修改");
        ViewClickUtils.setClickListener(changeBtn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openResourceComment(activity,
                        appId, gameDetail.gameinfo.getAppTitle(),
                        comment);
                popup.dismiss();
            }
        });

        rootView.findViewById(R.id.view_split).setBackgroundColor(splitColor);

        TextView deleteBtn = (TextView) rootView.findViewById(R.id.tv_option_second);
        deleteBtn.setTextColor(textColor);
        deleteBtn.setText("删除");
        ViewClickUtils.setClickListener(deleteBtn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameDetailRequest.getInstance().requestCommentDelete(requestTag, comment.getCommentID(), comment.getState());
                popup.dismiss();
            }
        });

        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        // The popup is shifted left by the 58dp menu width, so it opens beside the icon rather
        // than past it.
        popup.showAsDropDown(ivMoreOption, -menuWidth, 0);
    }

    /**
     * Same popup layout as the own-comment menu, but for list comments. The first option copies
     * the comment text to the clipboard, and the second opens the complaint menu.
     */
    private void showReplyMenu(final GameCommentItem comment, View clickReportBtnRoot) {
        final int menuWidth = DisplayUtils.dipToPx(activity, 58);
        final int bgStrokeWidth = DisplayUtils.dipToPx(activity, 1);
        final int bgCornerRadius = DisplayUtils.dipToPx(activity, 4);
        final int bgStrokeColor = Color.parseColor(ThemeUtils.isDayMode() ? "#D7DDE9" : "#333333");
        final int bgSolidColor = ThemeUtils.getColor(activity, R.attr.normalBackgroundNew);
        final int textColor = Color.parseColor(ThemeUtils.isDayMode() ? "#3E403F" : "#E4E4E4");
        final int splitColor = Color.parseColor(ThemeUtils.isDayMode() ? "#FAFAFA" : "#4D4D4D");

        View rootView = LayoutInflater.from(activity).inflate(R.layout.pop_game_comment_entry_option, null);
        final PopupWindow popup = new PopupWindow(rootView, -2, -2);
        Drawable bgDrawable = DrawableUtils.createStrokeSolidDrawable(bgStrokeColor, bgStrokeWidth, bgSolidColor,
                bgCornerRadius);
        popup.setBackgroundDrawable(bgDrawable);

        TextView changeBtn = (TextView) rootView.findViewById(R.id.tv_option_first);
        changeBtn.setTextColor(textColor);
        changeBtn.setText("复制");
        ViewClickUtils.setClickListener(changeBtn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceUtils.copyToClipboard(comment.getDetail());
                ToastUtil.showShort("复制成功");
                popup.dismiss();
            }
        });

        rootView.findViewById(R.id.view_split).setBackgroundColor(splitColor);

        TextView deleteBtn = (TextView) rootView.findViewById(R.id.tv_option_second);
        deleteBtn.setTextColor(textColor);
        deleteBtn.setText("投诉");
        ViewClickUtils.setClickListener(deleteBtn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showComplaintMenu(comment);
                popup.dismiss();
            }
        });

        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        popup.showAsDropDown(clickReportBtnRoot, -menuWidth, 0);
    }

    /**
     * The custom complaint entry opens the report page for this comment. Any other entry submits
     * its index directly as the complaint type, with the result coming back as message 600.
     */
    private void showComplaintMenu(final GameCommentItem comment) {
        MenuDialog.ItemClickListener reportOptItemClickListener = new MenuDialog.ItemClickListener() {
            @Override
            public void onItemSelected(int index) {
                if (index == UtilsMenu.COMPLAINT_VALUE.CUSTOM.Value()) {
                    Navigator.openBbsReport(activity, comment.getCommentID(), 7);
                } else {
                    ProfileManager.getInstance().submitComplaintType7(requestTag, comment.getCommentID(), index);
                }
            }
        };
        UtilsMenu.createComplaintMenu(activity, false, reportOptItemClickListener).show(null);
    }

    /**
     * Keeps the header sort bar and the floating copy the same: title text, checked state and bold
     * text all follow sortType, 0 or 1.
     */
    private void updateSortTabs() {
        if (sortType == 0) {
            tvOrderBarTitle.setText("热门评价");
            tvFloatOrderBarTitle.setText("热门评价");
        } else {
            tvOrderBarTitle.setText("最新评价");
            tvFloatOrderBarTitle.setText("最新评价");
        }
        tvOrderDefault.setChecked(sortType == 0);
        tvOrderDefault.getPaint().setFakeBoldText(sortType == 0);
        tvFloatOrderDefault.setChecked(sortType == 0);
        tvFloatOrderDefault.getPaint().setFakeBoldText(sortType == 0);
        tvOrderTime.setChecked(1 == sortType);
        tvOrderTime.getPaint().setFakeBoldText(1 == sortType);
        tvFloatOrderTime.setChecked(1 == sortType);
        tvFloatOrderTime.getPaint().setFakeBoldText(1 == sortType);
    }

    /**
     * After a sort change, it jumps back to the sort tab if the user had scrolled past it. At
     * position 1 it jumps only when the second child's top is above stickTabOffset; at 0 the tab
     * is already in view.
     */
    private void restoreScrollPosition() {
        if (firstVisiblePosition >= 2) {
            // do back to stickTab position
            refreshListView.getRefreshableView().smoothScrollToPositionFromTop(2, stickTabOffset);
        } else if (firstVisiblePosition == 1) {
            // Child index 1 is read only when the first visible position is 1, where at least that
            // many children are on screen.
            View child = refreshListView.getRefreshableView().getChildAt(1);
            int childTop = child.getTop();
            if (childTop < stickTabOffset) {
                refreshListView.getRefreshableView().smoothScrollToPositionFromTop(2, stickTabOffset);
            }
        }
    }

    /**
     * Opens comment detail for this game and comment, using the comment's state and an entry
     * source value of 6.
     */
    private void openCommentDetail(long commentId, int state) {
        CommentDetailActivityParameter.Builder builder = CommentDetailActivityParameter.Builder.create()
                .setAppId(appId)
                .setCommentId(commentId)
                .setCommentState(state)
                .setEnterFrom(6);
        Navigator.openGameCommentDetail(activity, builder.build());
    }

    /**
     * The filter chain runs first, and the editor opens only if it passes. The editor gets a null
     * comment, meaning a new comment, and a click event is reported.
     */
    private void openCommentEditor() {
        GameCommentFilterChain filter = new GameCommentFilterChain();
        boolean hasNext = filter.accept(ClickActions.create(activity));
        if (hasNext) {
            String gameName = gameDetail.gameinfo.getAppTitle();
            Navigator.openResourceComment(activity, appId, gameName, null);

            StatisticsManager.getInstance().reportEvent("click_app_detail_tab_start_comment");
        }
    }

    /**
     * Loads the logo with day or night placeholders. It then fills the name and tags, with
     * separate handling for games where appIsBtSdkGame is true and for other games.
     */
    private void bindGameInfo(GameInfo gameinfo) {
        ImageLoadUtils.loadImageResized(pvAppLogo, gameinfo.applogo, Config.NetFormat.FORMAT_160, DisplayUtils.dipToPx(activity, 20),
                ThemeUtils.isDayMode() ? R.drawable.place_holder_normal : R.drawable.place_holder_night_normal,
                ThemeUtils.isDayMode() ? R.drawable.err_holder_normal : R.drawable.err_holder_night_normal);
        String gameName = gameinfo.getAppTitle();

        // For these games, the title is split into a main name and a label. When the label part is
        // empty, the whole name is shown and the label is hidden.
        if (gameinfo.appIsBtSdkGame()) {
            final Pair<String, String> titlePair = StringUtils.splitTitle(gameName);

            if (CollectionUtils.isEmptyString(titlePair.second)) {
                tvAppNick.setText(gameName);
                tvGameNickLabel.setVisibility(View.GONE);
            } else {
                tvAppNick.setText(titlePair.first);
                tvGameNickLabel.setText(titlePair.second);
                tvGameNickLabel.setVisibility(View.VISIBLE);
            }
        } else {
            tvAppNick.setText(gameName);
            tvGameNickLabel.setVisibility(View.GONE);
        }

        // These games show up to two clickable type tags. The second tag gets a divider prefix,
        // and each tag opens its label page.
        if (gameinfo.appIsBtSdkGame()) {
            if (CollectionUtils.isNotEmptyCollection(gameinfo.appTypes)) {
                tvGameTagFirst.setVisibility(View.VISIBLE);
                final AppTypes typeFirst = gameinfo.appTypes.get(0);
                tvGameTagFirst.setText(typeFirst.type_name + " ");
                ViewClickUtils.setClickListener(tvGameTagFirst, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openResourceLabel(typeFirst);
                    }
                });

                if (CollectionUtils.sizeOf(gameinfo.appTypes) >= 2) {
                    tvGameTagSecond.setVisibility(View.VISIBLE);
                    final AppTypes typeSecond = gameinfo.appTypes.get(1);
                    tvGameTagSecond.setText("| " + typeSecond.type_name);
                    ViewClickUtils.setClickListener(tvGameTagSecond, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openResourceLabel(typeSecond);
                        }
                    });
                } else {
                    tvGameTagSecond.setVisibility(View.GONE);
                }
            } else {
                tvGameTagFirst.setVisibility(View.GONE);
                tvGameTagSecond.setVisibility(View.GONE);
            }
        } else {
            // Other games use plain text tags, so the click listener from an earlier bind is
            // cleared and the second tag view is hidden.
            tvGameTagFirst.setOnClickListener(null);
            tvGameTagSecond.setVisibility(View.GONE);

            List<String> tags = gameinfo.getTagList();
            if (tags == null || tags.isEmpty()) {
                tvGameTagFirst.setVisibility(View.GONE);
            } else {
                tvGameTagFirst.setVisibility(View.VISIBLE);
                StringBuilder sb = new StringBuilder(tags.get(0));
                // Up to six tags are joined with a divider. For example, 8 tags show the first
                // six, and 1 tag shows it alone.
                for (int i = 1; i < tags.size() && i < 6; i++) {
                    sb.append(" | ");
                    sb.append(tags.get(i));
                }
                tvGameTagFirst.setText(sb);
            }
        }
    }

    /**
     * Maps the game category to the label page's type: category 1 gives 0 and category 3 gives 1.
     * Any other category opens nothing and reports nothing.
     */
    private void openResourceLabel(@NonNull AppTypes typeFirst) {
        int app_type = gameDetail.gameinfo.category;
        switch (app_type) {
            case 1: {
                Navigator.openResourceGameLabel(activity, 0, typeFirst);

                StatisticsManager.getInstance().reportEventWithValue("enter_resource_label_with_cateid", typeFirst.type_name);
            }
            break;
            case 3: {
                Navigator.openResourceGameLabel(activity, 1, typeFirst);

                StatisticsManager.getInstance().reportEventWithValue("enter_resource_label_with_cateid", typeFirst.type_name);
            }
            break;

            default:
                break;
        }
    }

    /**
     * Launches this screen. The game detail must contain gameinfo, because readParams reads appId
     * from it.
     */
    public static void start(Context context, GameDetail gameDetail, ResourceActivityParameter resourceParam,
                             boolean canShare, boolean isFavorite) {
        Intent intent = new Intent(context, ResourceCommentListActivity.class);
        intent.putExtra(EXTRA_GAME_DETAIL, gameDetail);
        intent.putExtra(EXTRA_PARAM_BUILD, resourceParam);
        intent.putExtra(EXTRA_IS_CAN_SHARE, canShare);
        intent.putExtra(EXTRA_IS_FAVORITE, isFavorite);
        context.startActivity(intent);
    }

    @Override
    protected int getLightThemeResId() {
        return R.style.ResourceCuzActivityTheme;
    }

    @Override
    protected int getNightThemeResId() {
        return R.style.ResourceCuzActivityTheme_Night;
    }

    /**
     * A result with request code 545 and RESULT_OK starts a login refresh, and the next list
     * response then updates only the own comment. Request code 555 with RESULT_OK closes this
     * screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 545 && resultCode == RESULT_OK) {
            refreshAfterLogin = true;
            requestComments(sortType);
        }

        if (requestCode == 555 && resultCode == RESULT_OK) {
            finish();
        }
    }

    /**
     * The callback is registered before initPage sends the first request, so the response has a
     * registered receiver.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = this;
        setContentView(R.layout.activity_game_comment_list);
        EventNotifyCenter.add(StatusCodes.class, callback);

        initPage(savedInstanceState);
    }

    /**
     * The order matters. readParams provides appId and resourceParam, initViews finds the views,
     * setupViews builds the header, adapter and helpers, and bindListeners uses them.
     */
    private void initPage(Bundle savedInstanceState) {
        ImmersionBar.with(this).statusBarDarkFont(ThemeUtils.isDayMode()).init();
        // Computed before listeners are attached, because the scroll listener compares against it.
        stickTabOffset = DisplayUtils.dipToPx(activity, 38);

        readParams(savedInstanceState);
        initViews();
        setupViews();
        bindListeners();
        refreshAll();
        reloadComments();

        // The loading page is shown after the first request is sent, and a successful response
        // switches the layout to its content.
        loadingLayout.showLoadingPage();
    }

    /**
     * Releases the bottom bar and unregisters the callback, so later events no longer reach this
     * destroyed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (gameDetailFooter != null) {
            gameDetailFooter.release();
        }
        EventNotifyCenter.remove(callback);
    }

    /**
     * The bottom bar is refreshed each time the screen comes back, for example after returning
     * from a download page.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (gameDetailFooter != null) {
            gameDetailFooter.refresh();
        }
    }

    /**
     * Saves the same four values readParams reads, under the same keys, so recreation restores the
     * game, params and flags.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(EXTRA_GAME_DETAIL, gameDetail);
        outState.putParcelable(EXTRA_PARAM_BUILD, resourceParam);
        outState.putBoolean(EXTRA_IS_CAN_SHARE, canShare);
        outState.putBoolean(EXTRA_IS_FAVORITE, isFavorite);
    }

    /**
     * Shows the download count on the bar icon, capped as text. 150 shows the capped text, 7 shows
     * "7", and 0 hides the badge. It is called during setup and on message 774.
     */
    protected void updateDownloadBadge() {
        int count = DownloadCountsManager.getInstance().getDownloadCount();
        if (count > 0) {
            tvDownloadBadge.setVisibility(View.VISIBLE);
            if (count > 99) {
                tvDownloadBadge.setText("99+");
            } else {
                tvDownloadBadge.setText(String.valueOf(count));
            }
        } else {
            tvDownloadBadge.setVisibility(View.GONE);
        }
    }

}
