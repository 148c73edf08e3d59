/*
 * Shows the comment tab for one game: a header with the game's logo, title and tags, the viewer's
 * own comment with its replies, an order bar, then a pull-to-refresh list of other comments
 * fetched 20 at a time, and footers with recommended games and an end tip. Each request goes
 * through GameDetailRequest and carries this instance's requestTag. Results come back as
 * StatusCodes events to callbackHandler, which passes them to handleCommentInfo and to helpers
 * that keep commentInfo, the local cache, in step with the adapter and the header views. Protected
 * entry points setGameDetail, setFirstComments, onCommentInfoResult and bindDspRecommend let the
 * host feed data in. initView must have built the views before any binder or handler touches them.
 */
package com.welvavan.ui.game;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.CheckedTextView;
import android.widget.GridView;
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
import com.welvavan.cooperationproducer.DSPGameListActivity;
import com.welvavan.cooperationproducer.adapter.ResourceDetailDSPRecommendAdapter;
import com.welvavan.cooperationproducer.data.DSPGameGlobalConfig;
import com.welvavan.cooperationproducer.data.DSPGameListInfo;
import com.welvavan.data.UserBaseInfo;
import com.welvavan.data.game.AppTypes;
import com.welvavan.data.game.CommentDetailActivityParameter;
import com.welvavan.data.game.GameCommentInfo;
import com.welvavan.data.game.GameCommentItem;
import com.welvavan.data.game.GameCommentReplyItem;
import com.welvavan.framework.base.image.Config;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.DeviceUtils;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.widget.dialog.MenuDialog;
import com.welvavan.manager.CooperationGameProducerManager;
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
import com.welvavan.ui.base.BaseThemeFragment;
import com.welvavan.ui.itemadapter.game.gamedetail.ResourceCommentListAdapter;
import com.welvavan.utils.DateUtils;
import com.welvavan.utils.DrawableUtils;
import com.welvavan.utils.ImageLoadUtils;
import com.welvavan.utils.StringUtils;
import com.welvavan.utils.ToastUtil;
import com.welvavan.utils.UtilsMenu;
import com.welvavan.utils.ViewClickUtils;
import com.welvavan.utils.LoadMoreHelper;
import com.welvavan.widget.textview.EmojiTextView;
import com.simple.colorful.ThemeUtils;

import java.util.List;

/**
 * 用户评论
 */
public class ResourceCommentCuzFragment extends BaseThemeFragment {
    /**
     * Returned by getPagerTag as this page's tag.
     */
    protected static final String TAG = "ResourceCommentCuzFragment";
    /**
     * Count sent with every list request, for the first page and for each further page.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Built once from the creation time and sent with every request. Handlers that take a tag drop
     * events whose tag differs, so results for another instance are not shown here.
     */
    private final String requestTag = String.valueOf(System.currentTimeMillis());
    /**
     * Sort order of the list: updateOrderBar labels 0 as popular and any other value as latest. It
     * changes only when a first-page result with a different order arrives, not when a request is
     * sent, so loading more pages keeps the order of the last refresh.
     */
    private int commentOrder = 0;
    /**
     * Set on the first handled result; until then onScroll leaves the floating order bar alone.
     */
    private boolean hasLoaded = false;
    /**
     * Usable text width of contentView, measured once by measureAndBindContent. 0 means not yet
     * measured, so bindMyComment measures before binding.
     */
    private int commentTextWidth = 0;
    private BaseLoadingLayout loadingLayout;
    private PullToRefreshListView listView;
    private View commentHeaderView;
    private PaintView avatarView;
    private TextView appNickView;
    private TextView gameNickLabel;
    private TextView gameTagFirst;
    private TextView gameTagSecond;
    private View myCommentContainer;
    private TextView myCommentTitleView;
    private PaintView userAvatarView;
    private EmojiTextView nickView;
    private TextView honorView;
    private TextView createTimeView;
    private TextView phoneNameView;
    private ImageView moreOptionView;
    private EmojiTextView contentView;
    private TextView showCompleteView;
    private LinearLayout replyListContainer;
    private LinearLayout replyItemContainer;
    private TextView moreCommentView;
    private CheckedTextView praiseView;
    private TextView commentCountView;
    private View orderBarContainer;
    private TextView orderBarTitleView;
    private CheckedTextView orderDefaultView;
    private CheckedTextView orderTimeView;
    private View emptyTipContainer;
    private TextView emptyCreateCommentView;
    private ImageView writeCommentView;
    private View floatStickTab;
    private TextView floatOrderTitleView;
    private CheckedTextView floatOrderDefaultView;
    private CheckedTextView floatOrderTimeView;
    /**
     * 38dp in pixels, set in initView. Used as the threshold for showing the floating bar and as
     * the top offset when keepOrderBarPosition scrolls.
     */
    private int stickyOffset;
    // 当前ListView第一个可见的item位置
    private int firstVisibleItem;

    /**
     * Vertical holder added once as the list footer. updateFooter and bindDspRecommend add and
     * remove the recommend footer and the bottom tip inside it.
     */
    private LinearLayout footerContainer;
    private View recommendFooterView;
    private TextView recommendTitleView;
    private TextView recommendMoreView;
    private GridView recommendGrid;
    ResourceDetailDSPRecommendAdapter recommendAdapter;
    private View bottomTipFooter;
    private TextView bottomTipView;

    /**
     * Created in setupViews around the inner ListView and installed as its scroll listener. It
     * asks hasMore and calls onLoadMore, and it is reset after each list response.
     */
    private LoadMoreHelper scrollLoadHelper;

    private ResourceCommentListAdapter commentAdapter;
    /**
     * Cache of the shown comments: a first page replaces it, further pages extend it, and the
     * praise, delete, reply and update handlers edit it in place. Null until the first successful
     * result.
     */
    private GameCommentInfo commentInfo;
    private ResourceCuzAcitivity activity;
    private long gameId;
    private GameDetail gameDetail;
    private GameCommentInfo firstComments;

    /**
     * Receives StatusCodes events from onCreate until onDestroy. Handlers with a tag argument
     * check it against requestTag; the login, reply and update handlers take no tag and act on
     * every event.
     */
    @SuppressLint("HandlerLeak")
    private CallbackHandler callbackHandler = new CallbackHandler() {
        // Handles a comment list response. Both outcomes first end the pull-to-refresh and reset
        // the load-more helper, so neither spinner stays running after a failure. On success,
        // offset 0 marks a first page and any other offset a further page.
        @EventNotifyCenter.MessageHandler(message = 674)
        public void onRecvGameComment(String tag, int order, GameCommentInfo comments, int offset) {
            if (!requestTag.equals(tag)) {
                return;
            }
            listView.onRefreshComplete();
            scrollLoadHelper.reset();
            // 回调成功
            if (null != comments && comments.isSucc()) {
                handleCommentInfo(comments, order, offset, false);
                loadingLayout.showContent();
                // 回调失败
            } else {
                // 未初始化先要切换到出错界面
                if (loadingLayout.getState() == 0) {
                    loadingLayout.showFailedPage();
                } else {
                    String msg = activity.getString(R.string.load_error);
                    // Shows the server message when there is one, otherwise the generic load
                    // error. A null response also falls back to the generic text.
                    ToastUtil.showShort(comments == null || CollectionUtils.isEmpty(comments.msg) ? msg : comments.msg);
                }
            }
        }

        // Complaint result: the returned message is shown only for this instance's own requests,
        // on success and on failure alike.
        @EventNotifyCenter.MessageHandler(message = 600)
        public void onCompliant(String tag, boolean success, String msg) {
            if (!requestTag.equals(tag)) {
                return;
            }
            ToastUtil.showShortWithContext(activity, msg);
        }


        // On this event, reloads the first page in the current order; handling the new first page
        // then rebinds the own comment.
        @EventNotifyCenter.MessageHandler(message = 545)
        public void onLogin() {
            reload();
        }

        // Comment delete result. On success the local removal runs before the tag check, so a
        // delete sent by any instance removes the matching own comment here. Only the instance
        // that sent the request re-posts the event and shows a toast.
        @EventNotifyCenter.MessageHandler(message = 676)
        public void onRecvCommentDeleteResult(String tag, SimpleBaseInfo res, long commentID) {
            // 成功
            if (null != res && res.isSucc()) {
                removeMyComment(commentID);
                if (!requestTag.equals(tag)) {
                    return;
                }
                // Re-posts the delete as a reply-delete event with the comment id in both places.
                // removeReply returns early when the two ids match, so no reply is touched here.
                EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 685, commentID, commentID);

                String defaultMsg = activity.getString(R.string.home_gdetail_delete_comment_success);
                ToastUtil.showShort(CollectionUtils.isNotEmpty(res.msg) ? res.msg : defaultMsg);
                // 失败
            } else {
                if (!requestTag.equals(tag)) {
                    return;
                }
                String defaultMsg = activity.getString(R.string.home_gdetail_delete_comment_err);
                ToastUtil.showShort(null == res || CollectionUtils.isEmpty(res.msg) ? defaultMsg : res.msg);
            }
        }

        // Praise toggle result. On success the local state flips even when another instance sent
        // the request, so every open page stays in step. On error, only the sending instance shows
        // a toast.
        @EventNotifyCenter.MessageHandler(message = 677)
        public void onRecvCommentPraiseResult(String tag, SimpleBaseInfo res, long commentID) {
            // 成功
            if (null != res && res.isSucc()) {
                updatePraise(commentID);
                // 失败
            } else {
                if (!requestTag.equals(tag)) {
                    return;
                }
                String defaultMsg = activity.getString(R.string.home_gdetail_praise_comment_err);
                ToastUtil.showShort(null == res || CollectionUtils.isEmpty(res.msg) ? defaultMsg : res.msg);
            }
        }

        // Adds a newly created reply through the adapter. There is no tag check, so replies made
        // elsewhere appear too. This handler does not rebind the own comment in the header.
        @EventNotifyCenter.MessageHandler(message = 684)
        public void onRecvCommentReplyCreateResult(long commentId, GameCommentReplyItem reply) {
            //更新评论列表
            commentAdapter.addReply(commentId, reply);
        }

        // Removes a deleted reply from the cached list; removeReply skips the case where both ids
        // are equal.
        @EventNotifyCenter.MessageHandler(message = 685)
        public void onRecvCommentReplyDeleteResult(long commentID, long replyID) {
            removeReply(commentID, replyID);
        }

        // Applies an edited comment's new text. It acts only when the edit is the viewer's own
        // comment: the header is rebound, then the first list entry with the same id gets the new
        // text and the adapter redraws.
        @EventNotifyCenter.MessageHandler(message = 10801)
        public void onRecvCommentUpdateSuccess(@NonNull GameCommentItem update) {
            // 更新本地评论缓存
            if (commentInfo == null || commentInfo.myComment == null) {
                return;
            }
            if (commentInfo.myComment.getCommentID() == update.getCommentID()) {
                // 我的评论
                commentInfo.myComment.setDetail(update.getDetail());
                // Reuses commentTextWidth from the first measurement instead of measuring again.
                bindCommentContent(commentTextWidth, commentInfo.myComment);
                // 优质评论
                for (int i = 0; i < CollectionUtils.sizeOf(commentInfo.comments); i++) {
                    GameCommentItem item = commentInfo.comments.get(i);
                    if (item.getCommentID() == update.getCommentID()) {
                        item.setDetail(update.getDetail());
                        commentAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    };

    /**
     * Opens the label list for a tapped type tag, but only for category 1 or 3. Category 3 maps to
     * request type 1 and category 1 to type 0. Any other category does nothing, not even the
     * statistics event.
     */
    private void openGameLabel(GameInfo gameinfo, AppTypes appTypes) {
        int tagLabel = gameinfo.category;
        if (tagLabel == 1 || tagLabel == 3) {
            int requestType = tagLabel == 3 ? 1 : 0;
            Navigator.openResourceGameLabel(activity, requestType, appTypes);
            StatisticsManager.getInstance().sendEventWithLabel("enter_resource_label_with_cateid", appTypes.type_name);
        }
    }

    /**
     * Flips the praise state locally once the server has confirmed the toggle. If the id is the
     * own comment, its flag and count flip and are redrawn; for example, praised with 5 becomes
     * not praised with 4. The adapter then toggles any list entry with that id.
     */
    private void updatePraise(long commentID) {
        // 更新我的评论点赞数
        if (commentInfo != null && null != commentInfo.myComment && commentID == commentInfo.myComment.getCommentID()) {
            if (commentInfo.myComment.isPraise()) {
                commentInfo.myComment.setPraise(false);
                commentInfo.myComment.praiseCount--;
            } else {
                commentInfo.myComment.setPraise(true);
                commentInfo.myComment.praiseCount++;
            }
            praiseView.setChecked(commentInfo.myComment.isPraise());
            praiseView.setText(String.valueOf(commentInfo.myComment.praiseCount));
        }
        // 更新优质评论点赞数
        commentAdapter.togglePraise(commentID);
    }

    /**
     * Drops a reply from its parent in the cached list. Only commentInfo.comments is searched, not
     * the own comment in the header.
     */
    private void removeReply(long commentID, long replyID) {
        // Equal ids are how the delete handler re-posts a whole-comment delete, which is not a
        // reply removal.
        if (commentID == replyID || commentInfo == null) {
            return;
        }
        int parentIndex = -1;
        int replyIndex = -1;
        for (int i = 0, count = CollectionUtils.sizeOf(commentInfo.comments); i < count; ++i) {
            if (commentID == commentInfo.comments.get(i).getCommentID()) {
                parentIndex = i;
                break;
            }
        }
        if (parentIndex >= 0) {
            GameCommentItem parent = commentInfo.comments.get(parentIndex);
            for (int i = 0, count = CollectionUtils.sizeOf(parent.replies); i < count; ++i) {
                if (replyID == parent.replies.get(i).commentID) {
                    replyIndex = i;
                    break;
                }
            }
            // The count drops whenever the parent is found, even if the reply is not among the
            // loaded replies. For example, replyCount 8 with 3 replies loaded, after an unloaded
            // reply is deleted, gives 7 with the same 3 still shown.
            parent.replyCount--;
            if (replyIndex >= 0) {
                parent.replies.remove(replyIndex);
            }
            // Resets the adapter with the whole cached list so the change shows.
            commentAdapter.setComments(commentInfo.comments, true);
        }
    }

    /**
     * Complaint menu for a list comment. The custom choice opens the report page with the comment
     * id. Any other choice is sent directly as a complaint of that type, and its result comes back
     * to onCompliant.
     */
    private void showComplaintMenu(final GameCommentItem info) {
        MenuDialog.ItemClickListener listener = new MenuDialog.ItemClickListener() {
            @Override
            public void onItemSelected(int which) {
                if (which == UtilsMenu.COMPLAINT_VALUE.CUSTOM.Value()) {
                    Navigator.openBbsReport(activity, info.getCommentID(), 7);
                } else {
                    //请求举报接口
                    ProfileManager.getInstance().submitComplaintType7(requestTag, info.getCommentID(), which);
                }
            }
        };
        UtilsMenu.createComplaintMenu(activity, false, listener).show(null);
    }

    /**
     * Opens the comment editor only when the filter chain accepts the click. The click statistic
     * at the end is sent whether or not the check passed. Needs gameDetail and its gameinfo to be
     * set.
     */
    private void writeComment() {
        GameCommentFilterChain commentFilterChain = new GameCommentFilterChain();
        boolean checkResult = commentFilterChain.accept(ClickActions.create(activity));
        if (checkResult) {
            String appName = gameDetail.gameinfo.getAppTitle();
            //跳转到写评论界面
            Navigator.openResourceComment(activity, gameId, appName, null);
            StatisticsManager.getInstance().sendEvent("click_app_detail_tab_start_comment");
        }
        StatisticsManager.getInstance().sendClickEvent("写评价");
    }

    /**
     * Popup for the own comment, anchored on its more-options icon and shifted 58dp to the left.
     * Modify opens the editor with this item; delete sends a request whose result reaches
     * onRecvCommentDeleteResult. Both options dismiss the popup after acting.
     */
    private void showMyCommentOptions(final GameCommentItem item) {
        int cornerBorderWidth = DisplayUtils.dipToPx(activity, 1);
        int cornerWidth = DisplayUtils.dipToPx(activity, 4);
        int cornerBorderColor = Color.parseColor(ThemeUtils.isDayMode() ? "#D7DDE9" : "#333333");
        int cornerBackgroundColor = ThemeUtils.getColor(activity, R.attr.normalBackgroundNew);
        int textColor = Color.parseColor(ThemeUtils.isDayMode() ? "#3E403F" : "#E4E4E4");
        int splitLineColor = Color.parseColor(ThemeUtils.isDayMode() ? "#FAFAFA" : "#4D4D4D");
        // 设置弹框布局
        View optionView = LayoutInflater.from(activity).inflate(R.layout.pop_game_comment_entry_option, null);
        final PopupWindow popupWindow = new PopupWindow(optionView, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // 自定义背景
        popupWindow.setBackgroundDrawable(
                DrawableUtils.createStrokeSolidDrawable(cornerBorderColor, cornerBorderWidth, cornerBackgroundColor, cornerWidth));
        // 评论修改选项
        TextView modifyOptionView = (TextView) optionView.findViewById(R.id.tv_option_first);
        modifyOptionView.setTextColor(textColor);
        modifyOptionView.setText("修改");
        ViewClickUtils.setClickListener(modifyOptionView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openResourceComment(activity, gameId, gameDetail.gameinfo.getAppTitle(), item);
                popupWindow.dismiss();
            }
        });
        // 分割线
        optionView.findViewById(R.id.view_split).setBackgroundColor(splitLineColor);
        // 删除选项
        TextView deleteOptionView = (TextView) optionView.findViewById(R.id.tv_option_second);
        deleteOptionView.setTextColor(textColor);
        deleteOptionView.setText("删除");
        ViewClickUtils.setClickListener(deleteOptionView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameDetailRequest.getInstance().requestCommentDelete(requestTag, item.getCommentID(), item.getState());
                popupWindow.dismiss();
            }
        });
        // 弹框显示
        popupWindow.setFocusable(true);
        // Focusable plus outside-touchable lets a tap outside the popup or the back key close it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(moreOptionView, -DisplayUtils.dipToPx(activity, 58), 0);
    }

    /**
     * Looks up every view once. The list header, the recommend footer and the bottom tip are
     * inflated without a parent here and attached later by setupViews and updateFooter. The
     * floating order bar belongs to the root layout, outside the list.
     */
    private void findViews(final View rootView) {
        loadingLayout = (BaseLoadingLayout) rootView.findViewById(R.id.base_loading_layout);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.pull_to_scroll_layout);
        // list view header
        commentHeaderView = LayoutInflater.from(activity).inflate(R.layout.header_game_comment_list, null);
        avatarView = (PaintView) commentHeaderView.findViewById(R.id.pv_avatar);
        appNickView = (TextView) commentHeaderView.findViewById(R.id.tv_app_nick);
        gameNickLabel = (TextView) commentHeaderView.findViewById(R.id.tv_game_nick_label);
        gameTagFirst = (TextView) commentHeaderView.findViewById(R.id.tv_game_tag_first);
        gameTagSecond = (TextView) commentHeaderView.findViewById(R.id.tv_game_tag_second);
        // 我的评论
        myCommentTitleView = (TextView) commentHeaderView.findViewById(R.id.tv_myself_comment_title);
        myCommentContainer = commentHeaderView.findViewById(R.id.ctl_item_container);
        userAvatarView = (PaintView) commentHeaderView.findViewById(R.id.pv_user_avatar);
        nickView = (EmojiTextView) commentHeaderView.findViewById(R.id.tv_nick);
        honorView = (TextView) commentHeaderView.findViewById(R.id.tv_honor);
        createTimeView = (TextView) commentHeaderView.findViewById(R.id.tv_create_time);
        moreOptionView = (ImageView) commentHeaderView.findViewById(R.id.iv_more_option);
        contentView = (EmojiTextView) commentHeaderView.findViewById(R.id.tv_comment_content);
        showCompleteView = (TextView) commentHeaderView.findViewById(R.id.tv_show_complete_comment);
        replyListContainer = (LinearLayout) commentHeaderView.findViewById(R.id.ll_reply_list_container);
        replyItemContainer = (LinearLayout) commentHeaderView.findViewById(R.id.ll_reply_item_container);
        moreCommentView = (TextView) commentHeaderView.findViewById(R.id.tv_more_comment);
        phoneNameView = (TextView) commentHeaderView.findViewById(R.id.tv_phone_name);
        praiseView = (CheckedTextView) commentHeaderView.findViewById(R.id.tv_comment_praise);
        commentCountView = (TextView) commentHeaderView.findViewById(R.id.tv_comment_count);
        // 排序条
        orderBarContainer = commentHeaderView.findViewById(R.id.ctl_comment_order_bar_container);
        orderBarTitleView = (TextView) commentHeaderView.findViewById(R.id.tv_comment_order_bar_title);
        orderDefaultView = (CheckedTextView) commentHeaderView.findViewById(R.id.tv_comment_order_default);
        orderTimeView = (CheckedTextView) commentHeaderView.findViewById(R.id.tv_comment_order_time);
        // 空评论提示
        emptyTipContainer = commentHeaderView.findViewById(R.id.ctl_empty_comment_tip_container);
        emptyCreateCommentView = (TextView) commentHeaderView.findViewById(R.id.tv_empty_comment_create_comment);
        // list view footer
        recommendFooterView = LayoutInflater.from(activity).inflate(R.layout.footer_resource_comment_dsp_recommend, null);
        recommendTitleView = (TextView) recommendFooterView.findViewById(R.id.tv_dsp_game_recommend_title);
        recommendMoreView = (TextView) recommendFooterView.findViewById(R.id.tv_dsp_game_recommend_more);
        recommendGrid = (GridView) recommendFooterView.findViewById(R.id.gv_dsp_game_recommend);
        // 底部提示footer
        bottomTipFooter = LayoutInflater.from(activity).inflate(R.layout.foot_resource_comment, null);
        bottomTipView = (TextView) bottomTipFooter.findViewById(R.id.tv_bottom_tip);
        // 写评论按钮
        writeCommentView = (ImageView) rootView.findViewById(R.id.iv_write_comment);
        // float stick order bar
        floatStickTab = rootView.findViewById(R.id.ctl_float_stick_tab);
        floatOrderTitleView = (TextView) rootView.findViewById(R.id.tv_float_comment_order_bar_title);
        floatOrderDefaultView = (CheckedTextView) rootView.findViewById(R.id.tv_float_comment_order_default);
        floatOrderTimeView = (CheckedTextView) rootView.findViewById(R.id.tv_float_comment_order_time);
    }

    /**
     * Applies a successful list result. fromTab results come from the host through
     * onCommentInfoResult. When the cache already holds comments, such a result only refreshes the
     * own comment and scrolls to the top, leaving the list, the order and the footer unchanged.
     */
    private void handleCommentInfo(GameCommentInfo info, int order, int offset, boolean fromTab) {
        if (!hasLoaded) {
            hasLoaded = true;
        }

        // 从 tab 用户评论进来，有本地评论缓存且已经加载过数据
        if (fromTab && commentInfo != null && CollectionUtils.isNotEmptyList(commentInfo.comments)) {
            commentInfo.myComment = info.myComment;
            bindMyComment(commentInfo.myComment);
            listView.getRefreshableView().smoothScrollToPositionFromTop(0, 0);
            return;
        }
        // 刷新
        if (offset == 0) {
            // First page: the response replaces both the cache and the adapter contents.
            commentInfo = info;
            commentAdapter.setComments(info.comments, true);
            bindMyComment(info.myComment);
            // 切换排序后保证列表吸顶时排序条位置一致
            if (commentOrder != order) {
                commentOrder = order;
                updateOrderBar();
                keepOrderBarPosition();
            }
            // 加载更多
        } else {
            // Further page: appends to the cache and takes the new start and more values, which
            // loadMoreComments and hasMore read. The adapter receives only the new page, with the
            // false flag.
            commentInfo.comments.addAll(info.comments);
            commentInfo.start = info.start;
            commentInfo.more = info.more;
            commentAdapter.setComments(info.comments, false);
        }
        // Runs for both first and further pages so the order bar and the footers follow the new
        // data.
        updateOrderBarVisibility();
        updateFooter();
    }

    /**
     * Fills the own-comment part of the header, or the empty state. With a comment, the write
     * button hides and changes go through the more-options popup. Without one, the write button
     * shows only when other comments exist; otherwise the empty tip and the title show.
     */
    private void bindMyComment(@Nullable GameCommentItem myComment) {
        if (myComment != null) {
            // 隐藏写评论按钮
            writeCommentView.setVisibility(View.GONE);
            // 展示我的评论
            myCommentContainer.setVisibility(View.VISIBLE);
            // 不显示空评论提示
            emptyTipContainer.setVisibility(View.GONE);
            // 显示我的评论标题
            myCommentTitleView.setVisibility(View.VISIBLE);
            myCommentTitleView.setText("我的评价");

            // 头像、昵称和头衔
            bindUserInfo(myComment);
            // 创建日期
            StringBuilder builder = new StringBuilder(com.welvavan.utils.TimeUtils.formatTime(myComment.updateTime));
            // The date line joins the formatted update time, the online time when present, and an
            // edited note when the update time differs from the creation time, separated by middle
            // dots.
            String onlineTime = myComment.convertGameOnlineTotalTime();
            if (CollectionUtils.isNotEmpty(onlineTime)) {
                builder.append(" · " + onlineTime);
            }
            if (myComment.updateTime != myComment.getCreateTime()) {
                builder.append(" · 评论已修改");
            }
            createTimeView.setText(builder);
            // 评论内容
            if (commentTextWidth == 0) {
                // The first bind measures the text width, possibly after layout; later binds reuse
                // the stored width.
                measureAndBindContent(myComment);
            } else {
                bindCommentContent(commentTextWidth, myComment);
            }
            // 设备名称
            if (!CollectionUtils.isEmpty(myComment.device)) {
                phoneNameView.setVisibility(View.VISIBLE);
                phoneNameView.setText(myComment.device);
            } else {
                // INVISIBLE keeps the view's space in the layout, unlike GONE.
                phoneNameView.setVisibility(View.INVISIBLE);
                phoneNameView.setText("");
            }
            // 回复数
            commentCountView.setText(String.valueOf(myComment.replyCount));
            // 点赞
            praiseView.setChecked(myComment.isPraise());
            praiseView.setText(String.valueOf(myComment.praiseCount));
            // Only sends a praise toggle. The view changes later, in updatePraise, when the result
            // event arrives.
            praiseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GameDetailRequest.getInstance().requestCommentPraise(activity, requestTag, myComment.getCommentID(),
                            myComment.getState());
                }
            });
            // 绑定评论回复
            bindReplies(myComment);
            // 更多操作
            ViewClickUtils.setClickListener(moreOptionView, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showMyCommentOptions(myComment);
                }
            });
            // 点击评论
            myCommentContainer.requestLayout();
            myCommentContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCommentDetail(myComment.getCommentID(), myComment.getState());
                }
            });
        } else {
            // 不展示我的评论
            myCommentContainer.setVisibility(View.GONE);
            // 设置评论标题
            myCommentTitleView.setText("游戏评价");

            if (commentInfo != null && CollectionUtils.isNotEmptyList(commentInfo.comments)) {
                // 可以写评论
                writeCommentView.setVisibility(View.VISIBLE);
                // 不显示空评论提示
                emptyTipContainer.setVisibility(View.GONE);
                // 隐藏我的评论标题
                myCommentTitleView.setVisibility(View.GONE);
            } else {
                // 隐藏写评论按钮
                writeCommentView.setVisibility(View.GONE);
                // 显示空评论提示
                emptyTipContainer.setVisibility(View.VISIBLE);
                // 显示我的评论标题
                myCommentTitleView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Setup order matters: views are found first, setupViews creates the adapters and the
     * load-more helper that initListeners wires up, and initData binds what is already known. The
     * page then shows loading until a result arrives.
     */
    private void initView(View rootView) {
        stickyOffset = DisplayUtils.dipToPx(activity, 38);
        findViews(rootView);
        setupViews();
        initListeners();
        initData();
        loadingLayout.showLoadingPage();
    }

    /**
     * Wires all user input. Both order bars call requestComments with 0 or 1. Their checked state
     * moves only when the response arrives and handleCommentInfo calls updateOrderBar.
     */
    private void initListeners() {
        // 写评论按钮
        ViewClickUtils.setClickListener(emptyCreateCommentView, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                writeComment();
            }
        });
        ViewClickUtils.setClickListener(writeCommentView, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                writeComment();
            }
        });

        // 排序 - 默认
        ViewClickUtils.setClickListener(orderDefaultView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestComments(0);
            }
        });
        // 排序 - 浮动
        ViewClickUtils.setClickListener(floatOrderDefaultView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestComments(0);
            }
        });
        // 排序 - 时间
        ViewClickUtils.setClickListener(orderTimeView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestComments(1);
            }
        });
        // 排序 - 浮动
        ViewClickUtils.setClickListener(floatOrderTimeView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestComments(1);
            }
        });
        // 设置刷新
        loadingLayout.setOnRetryListener(new BaseLoadingLayout.OnRetryListener() {
            @Override
            public void onRetry(View v) {
                loadingLayout.showLoadingPage();
                reload();
            }
        });

        // List item actions: a tap opens the comment detail, more shows the copy and complaint
        // popup at the tapped view, and praise sends a toggle whose result reaches
        // onRecvCommentPraiseResult.
        commentAdapter.setListener(new ResourceCommentListAdapter.CommentActionListener() {
            @Override
            public void onItemClick(GameCommentItem item) {
                openCommentDetail(item.getCommentID(), item.getState());
            }

            @Override
            public void onMoreMenuClick(GameCommentItem item, View anchor) {
                showCommentOptions(item, anchor);
            }

            @Override
            public void onPraiseClick(GameCommentItem item) {
                GameDetailRequest.getInstance().requestCommentPraise(activity, requestTag, item.getCommentID(),
                        item.getState());
            }
        });

        // The helper receives the list's scroll events. Below, it is given a load-more listener
        // and a scroll listener of its own.
        listView.setOnScrollListener(scrollLoadHelper);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> base) {
                // Pull-to-refresh reloads the first page in the current order.
                requestComments(commentOrder);
            }
        });

        scrollLoadHelper.setOnLoadMoreListener(new LoadMoreHelper.OnLoadMoreListener() {

            @Override
            public boolean hasMore() {
                // hasMore reports false before the first result, because loadMoreComments reads
                // commentInfo.start.
                if (commentInfo == null) {
                    scrollLoadHelper.reset();
                    return false;
                }
                // A positive more value means the server has further pages.
                return commentInfo.more > 0;
            }

            @Override
            public void onLoadMore() {
                loadMoreComments();
            }
        });

        scrollLoadHelper.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Stored for keepOrderBarPosition, which runs when the order changes.
                ResourceCommentCuzFragment.this.firstVisibleItem = firstVisibleItem;
                // 列表未加载
                if (!hasLoaded) {
                    return;
                }
                // 滚动到最顶部
                if (firstVisibleItem == 0) {
                    floatStickTab.setVisibility(View.GONE);
                    // 滚动到 stickyOffset 吸顶条件满足
                } else if (firstVisibleItem == 1) {
                    // At position 1, child 0 is the view at the top. The floating bar shows once
                    // that view's bottom edge is between 0 and stickyOffset. For example, with
                    // stickyOffset at 114px, a bottom of 100 shows the bar and a bottom of 300
                    // hides it.
                    int headerViewBottom = view.getChildAt(0).getBottom();
                    if (headerViewBottom >= 0 && headerViewBottom <= stickyOffset) {
                        floatStickTab.setVisibility(View.VISIBLE);
                    } else {
                        floatStickTab.setVisibility(View.GONE);
                    }
                    // 滚动过  stickyOffset
                } else {
                    // Past position 1 the header is off screen, so the floating bar is shown.
                    floatStickTab.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Binds the game info if the activity already supplied it in onAttach, and sets the order bar
     * to the initial order 0.
     */
    private void initData() {
        if (gameDetail != null) {
            bindGameInfo(gameDetail.gameinfo);
        }
        updateOrderBar();
    }

    /**
     * Re-requests the first page in the current order. Used on retry and by onLogin.
     */
    private void reload() {
        requestComments(commentOrder);
    }

    /**
     * Builds the list structure. Header and footer are wrapped in vertical LinearLayouts and added
     * as non-selectable list views. Then the comment adapter, the recommend grid adapter, the
     * themed backgrounds and the load-more helper are created.
     */
    private void setupViews() {
        myCommentTitleView.getPaint().setFakeBoldText(true);
        orderBarTitleView.getPaint().setFakeBoldText(true);
        floatOrderTitleView.getPaint().setFakeBoldText(true);

        int textColor = Color.parseColor(ThemeUtils.isDayMode() ? "#999999" : "#898989");
        gameTagFirst.setTextColor(textColor);
        gameTagSecond.setTextColor(textColor);

        LinearLayout listHeaderView = new LinearLayout(activity);
        listHeaderView.setOrientation(LinearLayout.VERTICAL);
        listHeaderView.addView(commentHeaderView);
        // Header and footer are added before setAdapter, which older ListView versions require.
        listView.getRefreshableView().addHeaderView(listHeaderView, null, false);

        footerContainer = new LinearLayout(activity);
        footerContainer.setOrientation(LinearLayout.VERTICAL);
        // footerContainer stays attached permanently and only its children change, so the list's
        // footer set never needs touching.
        listView.getRefreshableView().addFooterView(footerContainer, null, false);

        commentAdapter = new ResourceCommentListAdapter(activity);
        listView.setAdapter(commentAdapter);

        //标题
        recommendTitleView.getPaint().setFakeBoldText(true);
        int moreColor = Color.parseColor(ThemeUtils.isDayMode() ? "#989A98" : "#7B8081");
        recommendMoreView.setTextColor(moreColor);
        recommendAdapter = new ResourceDetailDSPRecommendAdapter(activity);
        recommendGrid.setAdapter(recommendAdapter);

        int emptyCommentBorderWidth = DisplayUtils.dipToPx(activity, 1);
        int emptyCommentCornerWidth = DisplayUtils.dipToPx(activity, 8);
        int emptyCommentHeight = DisplayUtils.dipToPx(activity, 30);
        // 回复列表背景
        int commentBgColor = Color.parseColor(ThemeUtils.isDayMode() ? "#FAFAFA" : "#4E4E4E");
        replyListContainer.setBackground(DrawableUtils.createStrokeSolidDrawable(0, 0, commentBgColor, emptyCommentCornerWidth));
        // 空评论提示
        int emptyCommentColor = Color.parseColor(ThemeUtils.isDayMode() ? "#E4E5E9" : "#575958");
        emptyCreateCommentView.setBackground(DrawableUtils.createStrokeDrawable(emptyCommentColor,
                emptyCommentBorderWidth, emptyCommentHeight));

        // Must exist before initListeners, which registers it on the list.
        scrollLoadHelper = new LoadMoreHelper(listView.getRefreshableView());
    }

    /**
     * Always asks for offset 0 with the given order. The new order takes effect only when
     * handleCommentInfo handles the response.
     */
    private void requestComments(int order) {
        GameDetailRequest.getInstance().requestCommentList(requestTag, gameId, order, 0, PAGE_SIZE);
    }

    /**
     * Continues from the start value kept from the last response, in commentOrder. Expects
     * commentInfo to be set.
     */
    private void loadMoreComments() {
        GameDetailRequest.getInstance().requestCommentList(requestTag, gameId, commentOrder, commentInfo.start,
                PAGE_SIZE);
    }

    private void updateFooter() {
        // 没有更多数据
        if (commentInfo.more == 0) {
            // The empty check keeps the same views from being added twice when the last page is
            // handled again.
            if (footerContainer.getChildCount() == 0) {
                if (recommendAdapter.getCount() > 0) {
                    footerContainer.addView(recommendFooterView);
                }
                if (CollectionUtils.isNotEmptyList(commentInfo.comments)) {
                    footerContainer.addView(bottomTipFooter);
                }
            }
            // The text is set even when the tip is not attached.
            bottomTipView.setText("翻到底了O");

            // 有更多数据
        } else {
            if (footerContainer.getChildCount() > 0) {
                footerContainer.removeAllViews();
            }
        }

    }

    /**
     * Measures the text area of contentView and binds the own comment. Before the first layout the
     * width is 0, so a global layout listener waits for it and then removes itself, running once.
     * For example, width 1000 with padding 24 on each side gives 952.
     */
    private void measureAndBindContent(final GameCommentItem myComment) {
        if (contentView.getWidth() == 0) {
            // 等待布局完成后再计算内容宽度
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    commentTextWidth = contentView.getWidth() - contentView.getPaddingLeft() -
                            contentView.getPaddingRight();
                    bindCommentContent(commentTextWidth, myComment);
                    contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
        } else {
            commentTextWidth = contentView.getWidth() - contentView.getPaddingLeft() - contentView.getPaddingRight();
            bindCommentContent(commentTextWidth, myComment);
        }
    }

    /**
     * Clears the own comment after a confirmed delete, and removes the same comment from the list
     * and the adapter if it appears there. Ids that do not match the own comment are ignored.
     */
    private void removeMyComment(long commentID) {
        if (commentInfo == null || null == commentInfo.myComment || commentID != commentInfo.myComment.getCommentID()) {
            return;
        }

        for (int i = 0; i < CollectionUtils.sizeOf(commentInfo.comments); ++i) {
            GameCommentItem comment = commentInfo.comments.get(i);
            if (comment.getCommentID() == commentID) {
                // Removes by object and breaks at once, so the loop never continues over the
                // shrunken list.
                commentInfo.comments.remove(comment);
                commentAdapter.removeComment(commentID);
                break;
            }
        }
        commentInfo.myComment = null;
        // Rebinding with null shows either the write button or the empty tip, depending on what
        // remains.
        bindMyComment(commentInfo.myComment);
        updateOrderBarVisibility();
    }

    /**
     * A tap on the avatar opens the author's profile. The nick shows the remark when it is
     * non-empty. The honor badge shows only for a non-zero identity color and tints the badge
     * background, which is cast to GradientDrawable, so the layout must give it that kind of
     * background.
     */
    private void bindUserInfo(final GameCommentItem item) {
        Navigator.loadNetImage(userAvatarView, item.getUserInfo().getAvatar(), Config.NetFormat.FORMAT_80);
        userAvatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openProfileDetail(activity, item.getUserInfo().getUserID());
            }
        });

        nickView.setEmojiTextScaled(CollectionUtils.isNotEmpty(item.getUserInfo().getUserRemark()) ?
                item.getUserInfo().getUserRemark() : item.getUserInfo().nick);

        UserBaseInfo userInfo = item.getUserInfo();
        if (userInfo.getIdentityColor() != 0) {
            honorView.setText(userInfo.getIdentityTitle());
            honorView.setVisibility(View.VISIBLE);
            ((GradientDrawable) honorView.getBackground()).setColor(userInfo.getIdentityColor());
        } else {
            honorView.setVisibility(View.GONE);
        }
    }

    /**
     * Popup for a list comment, anchored on the tapped view. Copy puts the comment text on the
     * clipboard; complaint opens the complaint menu. It uses the same two-option layout as the
     * own-comment popup, with different labels.
     */
    private void showCommentOptions(final GameCommentItem item, View anchor) {
        int cornerBorderWidth = DisplayUtils.dipToPx(activity, 1);
        int cornerWidth = DisplayUtils.dipToPx(activity, 4);
        int cornerBorderColor = Color.parseColor(ThemeUtils.isDayMode() ? "#D7DDE9" : "#333333");
        int cornerBackgroundColor = ThemeUtils.getColor(activity, R.attr.normalBackgroundNew);
        int textColor = Color.parseColor(ThemeUtils.isDayMode() ? "#3E403F" : "#E4E4E4");
        int splitLineColor = Color.parseColor(ThemeUtils.isDayMode() ? "#FAFAFA" : "#4D4D4D");
        // 设置弹框布局
        View optionView = LayoutInflater.from(activity).inflate(R.layout.pop_game_comment_entry_option, null);
        final PopupWindow popupWindow = new PopupWindow(optionView, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // 自定义背景
        popupWindow.setBackgroundDrawable(
                DrawableUtils.createStrokeSolidDrawable(cornerBorderColor, cornerBorderWidth, cornerBackgroundColor, cornerWidth));
        // 复制选项
        TextView editOptionView = (TextView) optionView.findViewById(R.id.tv_option_first);
        editOptionView.setTextColor(textColor);
        editOptionView.setText("复制");
        ViewClickUtils.setClickListener(editOptionView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceUtils.copyText(item.getDetail());
                ToastUtil.showShort("复制成功");
                popupWindow.dismiss();
            }
        });
        // 分割线
        optionView.findViewById(R.id.view_split).setBackgroundColor(splitLineColor);
        // 投诉选项
        TextView deleteOptionView = (TextView) optionView.findViewById(R.id.tv_option_second);
        deleteOptionView.setTextColor(textColor);
        deleteOptionView.setText("投诉");
        ViewClickUtils.setClickListener(deleteOptionView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showComplaintMenu(item);
                popupWindow.dismiss();
            }
        });
        // 弹框显示
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(anchor, -DisplayUtils.dipToPx(activity, 58), 0);
    }

    /**
     * Syncs both order bars with commentOrder. The titles read popular for 0 and latest for any
     * other value. Default is checked and bold only for 0, time only for exactly 1.
     */
    private void updateOrderBar() {
        if (commentOrder == 0) {
            orderBarTitleView.setText("热门评价");
            floatOrderTitleView.setText("热门评价");
        } else {
            orderBarTitleView.setText("最新评价");
            floatOrderTitleView.setText("最新评价");
        }
        // 排序条
        orderDefaultView.setChecked(commentOrder == 0);
        orderDefaultView.getPaint().setFakeBoldText(commentOrder == 0);
        floatOrderDefaultView.setChecked(commentOrder == 0);
        floatOrderDefaultView.getPaint().setFakeBoldText(commentOrder == 0);
        orderTimeView.setChecked(1 == commentOrder);
        orderTimeView.getPaint().setFakeBoldText(1 == commentOrder);
        floatOrderTimeView.setChecked(1 == commentOrder);
        floatOrderTimeView.getPaint().setFakeBoldText(1 == commentOrder);
    }

    /**
     * Shows the inline order bar only when the cached list has comments. Before the first result
     * the bar is left untouched.
     */
    private void updateOrderBarVisibility() {
        // 优质评论排序条
        if (commentInfo == null) {
            return;
        }
        if (CollectionUtils.isNotEmptyList(commentInfo.comments)) {
            orderBarContainer.setVisibility(View.VISIBLE);
        } else {
            orderBarContainer.setVisibility(View.GONE);
        }

    }

    /**
     * After an order switch, keeps the bar where the user had it. If the list was past position 1,
     * or at position 1 with the next child's top above stickyOffset, it scrolls so that position 2
     * sits stickyOffset from the top. At position 0 nothing moves.
     */
    private void keepOrderBarPosition() {
        if (firstVisibleItem >= 2) {
            listView.getRefreshableView().smoothScrollToPositionFromTop(2, stickyOffset);
        } else if (firstVisibleItem == 1) {
            // 处理列表头部的 itemHeader 和 listView 的 ItemOrderBarHeader 重叠现象
            View itemHeader = listView.getRefreshableView().getChildAt(1);
            if (itemHeader.getTop() < stickyOffset) {
                listView.getRefreshableView().smoothScrollToPositionFromTop(2, stickyOffset);
            }
        }
    }

    /**
     * Fills the header's game info. For games where appIsBtSdkGame holds,
     * StringUtils.splitAppTitle splits the title into a name and a label, and the label view shows
     * only when the second part is non-empty. Such games get up to two clickable tags from
     * appTypes; other games get all their tags joined in the first view.
     */
    private void bindGameInfo(final GameInfo info) {
        ImageLoadUtils.loadImageResized(avatarView, info.applogo, Config.NetFormat.FORMAT_160, DisplayUtils.dipToPx(activity, 20),
                ThemeUtils.isDayMode() ? R.drawable.place_holder_normal : R.drawable.place_holder_night_normal,
                ThemeUtils.isDayMode() ? R.drawable.err_holder_normal : R.drawable.err_holder_night_normal);
        String appTitle = info.getAppTitle();
        if (info.appIsBtSdkGame()) {
            Pair<String, String> appName = StringUtils.splitAppTitle(appTitle);
            if (CollectionUtils.isEmpty(appName.second)) {
                appNickView.setText(appTitle);
                gameNickLabel.setVisibility(View.GONE);
            } else {
                appNickView.setText(appName.first);
                gameNickLabel.setText(appName.second);
                gameNickLabel.setVisibility(View.VISIBLE);
            }
        } else {
            appNickView.setText(appTitle);
            gameNickLabel.setVisibility(View.GONE);
        }
        boolean appIsBtSdkGame = info.appIsBtSdkGame();
        if (appIsBtSdkGame) {
            if (CollectionUtils.isNotEmptyList(info.appTypes)) {
                gameTagFirst.setVisibility(View.VISIBLE);
                final AppTypes firstType = info.appTypes.get(0);
                // The trailing space here and the leading bar on the second tag make the two views
                // read as one line, like "A | B".
                gameTagFirst.setText(firstType.type_name + " ");
                ViewClickUtils.setClickListener(gameTagFirst, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openGameLabel(info, firstType);
                    }
                });

                if (CollectionUtils.sizeOf(info.appTypes) >= 2) {
                    gameTagSecond.setVisibility(View.VISIBLE);

                    final AppTypes secondType = info.appTypes.get(1);
                    gameTagSecond.setText("| " + secondType.type_name);
                    ViewClickUtils.setClickListener(gameTagSecond, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openGameLabel(info, secondType);
                        }
                    });
                } else {
                    gameTagSecond.setVisibility(View.GONE);
                }
            } else {
                gameTagFirst.setVisibility(View.GONE);
                gameTagSecond.setVisibility(View.GONE);
            }
        } else {
            // Other games get no tag click and no second tag view.
            gameTagFirst.setOnClickListener(null);
            gameTagSecond.setVisibility(View.GONE);
            List<String> tags = info.getTagList();
            if (tags != null && !tags.isEmpty()) {
                gameTagFirst.setVisibility(View.VISIBLE);
                StringBuilder sb = new StringBuilder(tags.get(0));
                for (int i = 1; i < tags.size(); ++i) {
                    // Stops after six tags: with 8 tags the text is t0 | t1 | t2 | t3 | t4 | t5.
                    if (i >= 6) {
                        break;
                    }
                    sb.append(" | ");
                    sb.append(tags.get(i));
                }
                gameTagFirst.setText(sb);
            } else {
                gameTagFirst.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Binds the own comment's text within 5 lines at contentWidth. Longer text is cut with the
     * given ellipsis and the expand view shows. Tapping the expand view sets the full text and
     * marks the item, so later rebinds skip the cut.
     */
    private void bindCommentContent(int contentWidth, final GameCommentItem infoComponent) {
        if (infoComponent.isShowCompleteCommentContent) {
            showCompleteView.setVisibility(View.GONE);
            contentView.setEmojiTextScaled(infoComponent.getDetail());
        } else {
            final boolean showComplete = EmojiTextView.exceedsLineLimit(contentView.getPaint(), contentWidth,
                    infoComponent.getDetail(), 5);
            if (showComplete) {
                String detectContent = EmojiTextView.ellipsizeText(contentView.getPaint(), contentWidth,
                        infoComponent.getDetail(), 5, "... 展开", "...");
                contentView.setEmojiTextScaled(detectContent);
                showCompleteView.setVisibility(View.VISIBLE);
                // The full text is kept in the view's tag, and the click shows the text from this
                // bind.
                showCompleteView.setTag(infoComponent.getDetail());
                showCompleteView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String detail = (String) showCompleteView.getTag();
                        contentView.setEmojiTextScaled(detail);
                        showCompleteView.setVisibility(View.GONE);
                        infoComponent.isShowCompleteCommentContent = true;
                    }
                });

            } else {
                contentView.setEmojiTextScaled(infoComponent.getDetail());
                showCompleteView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Rebuilds the reply rows under the own comment. Each row is a bold name followed by ": " and
     * the reply text on one line, cut with an ellipsis at the end; every row after the first gets
     * 6dp of top padding. The more link shows when replyCount exceeds 3; for example, 5 gives
     * 共5条回复 >.
     */
    private void bindReplies(final GameCommentItem item) {
        // Clearing first stops rows from piling up when the comment is bound again.
        replyItemContainer.removeAllViews();
        if (!CollectionUtils.isEmptyList(item.replies)) {
            replyListContainer.setVisibility(View.VISIBLE);
            for (int i = 0; i < CollectionUtils.sizeOf(item.replies); ++i) {
                GameCommentReplyItem replyItem = item.replies.get(i);
                // The remark wins over the nick when it is non-empty.
                String nick = CollectionUtils.isNotEmpty(replyItem.userRemark) ? replyItem.userRemark : replyItem.nick;
                nick = nick + ": ";
                int nickColor = Color.parseColor(ThemeUtils.isDayMode() ? "#A8A8A8" : "#B0B0B0");
                int commentColor = Color.parseColor(ThemeUtils.isDayMode() ? "#919499" : "#B0B0B0");

                LinearLayout replyItemView = new LinearLayout(activity);
                replyItemView.setOrientation(LinearLayout.HORIZONTAL);

                EmojiTextView nickView = new EmojiTextView(activity);
                nickView.getPaint().setFakeBoldText(true);
                nickView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                nickView.setTextColor(nickColor);
                nickView.setEmojiTextScaled(nick);
                replyItemView.addView(nickView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));

                EmojiTextView commentView = new EmojiTextView(activity);
                commentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                commentView.setTextColor(commentColor);
                commentView.setEmojiTextScaled(replyItem.text);
                commentView.setSingleLine();
                commentView.setEllipsize(TextUtils.TruncateAt.END);
                replyItemView.addView(commentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                if (i != 0) {
                    replyItemView.setPadding(0, DisplayUtils.dipToPx(activity, 6), 0, 0);
                }
                replyItemContainer.addView(replyItemView, i,
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT));
            }

            if (item.replyCount > 3) {
                moreCommentView.setVisibility(View.VISIBLE);
                moreCommentView.setText("共" + item.replyCount + "条回复 >");
            } else {
                moreCommentView.setVisibility(View.GONE);
            }
        } else {
            replyListContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the detail page for a comment from either the header or the list. It passes the game
     * id, the comment id, the state and the enter-from value 6.
     */
    private void openCommentDetail(long commentID, int state) {
        CommentDetailActivityParameter.Builder builder =
                CommentDetailActivityParameter.Builder.create()
                        .setAppId(gameId)
                        .setCommentId(commentID)
                        .setCommentState(state)
                        .setEnterFrom(6);
        Navigator.openGameCommentDetail(activity, builder.build());
    }

    /**
     * Binds recommended games supplied by the host. Failed or empty responses are ignored. The
     * title comes from the global config when there is one, the more link opens the full list for
     * the resource detail scene, and the grid receives the games.
     */
    protected void bindDspRecommend(DSPGameListInfo info) {
        if (info == null || !info.isSuccess() || !CollectionUtils.isNotEmptyList(info.bidList)) {
            return;
        }
        DSPGameGlobalConfig dspConfig = CooperationGameProducerManager.getInstance().getDspConfig();
        if (dspConfig != null) {
            recommendTitleView.setText(dspConfig.toggleConfig.gameRecommendTitle);
        }
        ViewClickUtils.setClickListener(recommendMoreView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DSPGameListActivity.start(activity,
                        recommendTitleView.getText().toString(),
                        CooperationGameProducerManager.DSPGameSceneType.PAGE_RESOURCE_DETAIL.getValue());
            }
        });

        recommendAdapter.setGames(info.bidList);
        // 底部已有内容或没有评论时展示游戏推荐
        if (footerContainer.getChildCount() <= 0 && (commentInfo == null || !CollectionUtils.isEmptyList(
                commentInfo.comments))) {
            // Returns without inserting when the footer is empty and the list has comments or
            // there is no result yet; updateFooter adds the recommend footer later, once the last
            // page arrives and the grid has games. Otherwise the footer is inserted at index 0.
            return;
        }
        footerContainer.addView(recommendFooterView, 0);
    }

    /**
     * Stores a new game detail and binds it into the header at once, so it needs the views created
     * by initView.
     */
    protected void setGameDetail(GameDetail detail) {
        this.gameDetail = detail;
        bindGameInfo(gameDetail.gameinfo);
    }

    /** The host's first comments when they came before this page was made; shown once its views exist. */
    protected void setFirstComments(GameCommentInfo comments) {
        firstComments = comments;
    }

    /**
     * Entry point for a list result delivered by the host rather than by the event handler. A
     * failure shows the failed page only when not fromTab; a fromTab failure leaves the page as it
     * is.
     */
    protected void onCommentInfoResult(GameCommentInfo info, int order, int offset, boolean fromTab) {
        if (info == null || !info.isSucc()) {
            // 切换到出错界面
            if (!fromTab) {
                loadingLayout.showFailedPage();
            }
            return;
        }
        handleCommentInfo(info, order, offset, fromTab);
        loadingLayout.showContent();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context == null) {
            return;
        }
        // The host must be a ResourceCuzAcitivity. The game id and any already loaded detail are
        // read from it here, before the views exist.
        activity = (ResourceCuzAcitivity) context;
        gameId = activity.appId;
        gameDetail = activity.gameDetail;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and removed in onDestroy, so events arrive for the whole fragment
        // lifetime, not only while the views exist.
        EventNotifyCenter.add(StatusCodes.class, callbackHandler);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_resource_comment_cuz, container, false);

        initView(rootView);
        // Comments supplied before the views existed are applied now as a first page in order 0,
        // replacing the loading page.
        if (firstComments != null) {
            onCommentInfoResult(firstComments, 0, 0, false);
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventNotifyCenter.remove(callbackHandler);
    }

    @Override
    public String getPagerTag() {
        return TAG;
    }
}
