/*
 * Renders game comments in a ListView on a detail page, showing at most DEFAULT_COUNT of them,
 * with a show-all text under the first row when more were supplied. Each row binds the author, a
 * meta line (date, play time, edit note), comment text clipped to five lines until expanded, the
 * replies stored on the item, and the praise and reply counts. A row tap opens the comment detail
 * screen; a praise tap only sends a request. togglePraise, addReply, removeReply and updateDetail
 * edit the held items in place and refresh. The text width used for clipping is measured once from
 * a laid-out row and cached for every later row.
 */
package com.welvavan.ui.itemadapter.game.gamedetail;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.welvavan.bbs.R;
import com.welvavan.data.UserBaseInfo;
import com.welvavan.data.game.CommentDetailActivityParameter;
import com.welvavan.data.game.GameCommentItem;
import com.welvavan.data.game.GameCommentReplyItem;
import com.welvavan.framework.base.image.Config;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.module.area.detail.GameDetailRequest;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.utils.ViewClickUtils;
import com.welvavan.utils.DateUtils;
import com.welvavan.utils.DrawableUtils;
import com.welvavan.widget.textview.EmojiTextView;
import com.welvavan.Navigator;
import com.simple.colorful.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

public class GameDetailCommentAdapter extends BaseAdapter {

    /**
     * Callbacks for the host. onItemClick fires after a row tap opens the detail screen;
     * onShowAllClick fires when the show-all text under the first row is tapped.
     */
    public interface OnCommentActionListener {
        void onItemClick();

        void onShowAllClick();
    }

    // 默认显示数量
    private final static int DEFAULT_COUNT = 1;

    private Context context;
    private String sourceId;
    private long gameId;

    /**
     * Zero means not yet measured. bindItem then measures through bindDetailOnLayout, and every
     * later bind reuses the cached width.
     */
    private int contentWidth = 0;
    private OnCommentActionListener listener;

    /**
     * Set by setComments when more comments were given than getCount will show.
     */
    private boolean hasMoreComments = false;
    private List<GameCommentItem> comments = new ArrayList<>();

    public GameDetailCommentAdapter(Context context, String sourceId, long gameId) {
        this.context = context;
        this.sourceId = sourceId;
        this.gameId = gameId;
    }

    private void bindItem(int position, CommentHolder holder) {
        GameCommentItem comment = this.comments.get(position);

        bindUserInfo(holder, comment);

        // Meta line example: the formatted date, then " · " plus play time when
        // convertGameOnlineTotalTime returns text, then " · 评论已修改" when updateTime differs from
        // the create time.
        StringBuilder builder = new StringBuilder(DateUtils.formatSmartDate(comment.updateTime));

        final String gameOnlineTotalTime = comment.convertGameOnlineTotalTime();
        if (CollectionUtils.isNotEmptyString(gameOnlineTotalTime)) {
            builder.append(" · " + gameOnlineTotalTime);
        }
        if (comment.updateTime != comment.getCreateTime()) {
            builder.append(" · 评论已修改");
        }
        holder.createTimeView.setText(builder);

        if (contentWidth == 0) {
            bindDetailOnLayout(holder, comment);
        } else {
            bindDetail(holder, contentWidth, comment);
        }

        // INVISIBLE rather than GONE keeps the device label's space, so the row layout does not
        // shift. The text is cleared so a recycled row shows no stale value.
        if (!CollectionUtils.isEmptyString(comment.device)) {
            holder.phoneView.setVisibility(View.VISIBLE);
            holder.phoneView.setText(comment.device);
        } else {
            holder.phoneView.setVisibility(View.INVISIBLE);
            holder.phoneView.setText("");
        }

        holder.commentCountView.setText(String.valueOf(comment.replyCount));
        // The praise state and count come from the item. The click only sends the request; the
        // shown state changes when togglePraise updates the item and refreshes.
        holder.praiseView.setChecked(comment.isPraise());
        holder.praiseView.setText(String.valueOf(comment.praiseCount));
        holder.praiseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameDetailRequest.getInstance()
                        .requestCommentPraise(context, sourceId, comment.getCommentID(), comment.getState());
            }
        });

        bindReplies(holder, comment);
        bindMoreButton(holder, position);

        // Requests a fresh layout after the reply views and visibilities above have changed.
        holder.itemContainer.requestLayout();

        holder.itemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen is built from the game id and the comment's id and state. The
                // listener, if set, is told after navigation starts.
                CommentDetailActivityParameter.Builder detailParameterBuilder = CommentDetailActivityParameter
                        .Builder.create()
                        .setAppId(gameId)
                        .setCommentId(comment.getCommentID())
                        .setCommentState(comment.getState())
                        .setEnterFrom(0);
                Navigator.openGameCommentDetail(context, detailParameterBuilder.build());

                if (listener != null) {
                    listener.onItemClick();
                }
            }
        });
    }

    /**
     * Called only when a row is first inflated, so a recycled row keeps the colors of the theme
     * active when it was created.
     */
    private void applyTheme(CommentHolder holder) {
        int radius = DisplayUtils.dipToPx(context, 8);

        int replyBackgroundColor = Color.parseColor(ThemeUtils.isDayMode() ? "#FAFAFA" : "#4E4E4E");
        Drawable replyDrawable = DrawableUtils
                .createStrokeSolidDrawable(0, 0, replyBackgroundColor, radius);
        holder.replyListContainer.setBackground(replyDrawable);

        int dividerColor = Color.parseColor(ThemeUtils.isDayMode() ? "#F8F9FB" : "#444745");
        int showAllColor = Color.parseColor(ThemeUtils.isDayMode() ? "#919499" : "#7C8081");

        holder.allCommentSplitView.setBackgroundColor(dividerColor);
        holder.showAllView.setTextColor(showAllColor);
    }

    /**
     * If the content view already has a width, it is used at once. Otherwise a global layout
     * listener waits for the first layout, measures, binds, and removes itself so it does not run
     * on later layouts. Example: width 1000px with padding 40 and 40 gives contentWidth 920.
     */
    private void bindDetailOnLayout(final CommentHolder holder, final GameCommentItem comment) {
        // The content width is only known after layout, so measure it once the view is laid out
        if (holder.contentView.getWidth() == 0) {
            holder.contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    contentWidth = holder.contentView.getWidth() - holder.contentView.getPaddingLeft()
                            - holder.contentView.getPaddingRight();
                    bindDetail(holder, contentWidth, comment);

                    holder.contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
        } else {
            contentWidth = holder.contentView.getWidth() - holder.contentView.getPaddingLeft()
                    - holder.contentView.getPaddingRight();
            bindDetail(holder, contentWidth, comment);
        }
    }

    private void bindMoreButton(CommentHolder holder, int position) {
        // Only row 0 can carry the show-all text, since getCount shows at most DEFAULT_COUNT rows.
        // Other rows show the ordinary bottom divider instead.
        if (position == 0 && hasMoreComments) {
            holder.bottomSplitView.setVisibility(View.GONE);
            holder.allCommentSplitView.setVisibility(View.VISIBLE);
            holder.showAllView.setVisibility(View.VISIBLE);

            ViewClickUtils.setOnClickListener(holder.showAllView, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onShowAllClick();
                    }
                }
            });
        } else {
            holder.bottomSplitView.setVisibility(View.VISIBLE);
            holder.allCommentSplitView.setVisibility(View.GONE);
            holder.showAllView.setVisibility(View.GONE);
        }
    }

    private void bindDetail(CommentHolder holder, int contentWidth, GameCommentItem comment) {
        // Once the user expands a comment, this flag on the item keeps it expanded when the row is
        // rebound or recycled.
        if (comment.isShowCompleteCommentContent) {
            holder.showCompleteView.setVisibility(View.GONE);
            holder.contentView.setEmojiTextScaled(comment.getDetail());
        } else {
            // Text longer than five lines at the measured width is clipped with the "... 展开"
            // suffix, and the expand view appears. The full text is kept in that view's tag so the
            // click handler reads the current row's text, then marks the item expanded.
            if (EmojiTextView.exceedsLineLimit(holder.contentView.getPaint(), contentWidth,
                    comment.getDetail(), 5)) {
                holder.contentView.setEmojiTextScaled(EmojiTextView
                        .ellipsizeText(holder.contentView.getPaint(), contentWidth,
                                comment.getDetail(), 5, "... 展开", "..."));
                holder.showCompleteView.setVisibility(View.VISIBLE);
                holder.showCompleteView.setTag(comment.getDetail());
                holder.showCompleteView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String fullContent = (String) holder.showCompleteView.getTag();
                        holder.contentView.setEmojiTextScaled(fullContent);
                        holder.showCompleteView.setVisibility(View.GONE);
                        comment.isShowCompleteCommentContent = true;
                    }
                });
            } else {
                holder.contentView.setEmojiTextScaled(comment.getDetail());
                holder.showCompleteView.setVisibility(View.GONE);
            }
        }
    }

    private void bindReplies(CommentHolder holder, GameCommentItem comment) {
        // Reply views are rebuilt on every bind, so a recycled row never keeps another comment's
        // replies.
        holder.replyItemContainer.removeAllViews();

        if (!CollectionUtils.isEmptyCollection(comment.replies)) {
            holder.replyListContainer.setVisibility(View.VISIBLE);

            // Each reply becomes one horizontal row: a bold name prefix (the remark if non-empty,
            // else the nick, followed by ": "), then the reply text on a single line, cut with an
            // ellipsis at the end.
            for (int i = 0; i < CollectionUtils.sizeOf(comment.replies); i++) {
                GameCommentReplyItem reply = comment.replies.get(i);

                String userRemarkOrNick;
                if (CollectionUtils.isNotEmptyString(reply.userRemark)) {
                    userRemarkOrNick = reply.userRemark + ": ";
                } else {
                    userRemarkOrNick = reply.nick + ": ";
                }

                String namePrefixColorMode = ThemeUtils.isDayMode() ? "#A8A8A8" : "#B0B0B0";
                int namePrefixColor = Color.parseColor(namePrefixColorMode);

                String contentColorMode = ThemeUtils.isDayMode() ? "#919499" : "#B0B0B0";
                int contentColor = Color.parseColor(contentColorMode);

                LinearLayout tempContainer = new LinearLayout(context);
                tempContainer.setOrientation(LinearLayout.HORIZONTAL);

                {
                    final EmojiTextView tv = new EmojiTextView(context);
                    tv.getPaint().setFakeBoldText(true);
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    tv.setTextColor(namePrefixColor);
                    tv.setEmojiTextScaled(userRemarkOrNick);
                    tempContainer.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
                }

                {
                    final EmojiTextView tv = new EmojiTextView(context);
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    tv.setTextColor(contentColor);
                    tv.setEmojiTextScaled(reply.text);
                    tv.setSingleLine();
                    tv.setEllipsize(TextUtils.TruncateAt.END);
                    tempContainer.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
                }

                // Every reply after the first gets 6dp of top padding as spacing.
                if (i != 0) {
                    tempContainer.setPadding(0, DisplayUtils.dipToPx(context, 6), 0, 0);
                }
                holder.replyItemContainer.addView(tempContainer, i, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
            }

            // The stored replies are only a preview, so the total link appears once replyCount
            // exceeds 3; for example, a count of 10 shows "共10条回复 >".
            if (comment.replyCount > 3) {
                holder.moreCommentView.setVisibility(View.VISIBLE);
                holder.moreCommentView.setText("共" + comment.replyCount + "条回复 >");
            } else {
                holder.moreCommentView.setVisibility(View.GONE);
            }
        } else {
            holder.replyListContainer.setVisibility(View.GONE);
        }
    }

    private void bindUserInfo(CommentHolder holder, final GameCommentItem comment) {
        Navigator.loadNetImage(holder.avatarView, comment.getUserInfo().getAvatar(), Config.NetFormat.FORMAT_80);
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openProfileDetail(context, comment.getUserInfo().getUserID());
                StatisticsManager.getInstance().sendEvent("click_app_detail_tab_comment_user_avatar");
            }
        });

        // A non-empty remark replaces the nickname, both here and in the reply prefixes.
        holder.nickView.setEmojiTextScaled(
                CollectionUtils.isNotEmptyString(comment.getUserInfo().getUserRemark()) ?
                        comment.getUserInfo().getUserRemark() :
                        comment.getUserInfo().nick);

        UserBaseInfo info = comment.getUserInfo();

        // A zero identity color means no badge. Otherwise the badge background, which must be a
        // GradientDrawable for the cast, is tinted with that color and shows the identity title.
        if (info.getIdentityColor() != 0) {
            holder.honorView.setText(info.getIdentityTitle());
            holder.honorView.setVisibility(View.VISIBLE);
            GradientDrawable drawable = (GradientDrawable) holder.honorView.getBackground();
            drawable.setColor(info.getIdentityColor());
        } else {
            holder.honorView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getCount() {
        // Caps visible rows at DEFAULT_COUNT: 0 comments give 0 rows, and 5 comments give 1.
        return comments.size() < DEFAULT_COUNT ? comments.size() : DEFAULT_COUNT;
    }

    @Override
    public GameCommentItem getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CommentHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_game_detail_comment, null);

            holder = new CommentHolder();
            holder.itemContainer = convertView.findViewById(R.id.ctl_item_container);
            holder.avatarView = (PaintView) convertView.findViewById(R.id.pv_avatar);
            holder.nickView = (EmojiTextView) convertView.findViewById(R.id.tv_nick);
            holder.honorView = (TextView) convertView.findViewById(R.id.tv_honor);
            holder.createTimeView = (TextView) convertView.findViewById(R.id.tv_create_time);
            holder.contentView = (EmojiTextView) convertView.findViewById(R.id.tv_comment_content);
            holder.showCompleteView = (TextView) convertView.findViewById(R.id.tv_show_complete_comment);
            holder.replyListContainer = (LinearLayout) convertView.findViewById(R.id.ll_reply_list_container);
            holder.replyItemContainer = (LinearLayout) convertView.findViewById(R.id.ll_reply_item_container);
            holder.moreCommentView = (TextView) convertView.findViewById(R.id.tv_more_comment);
            holder.phoneView = (TextView) convertView.findViewById(R.id.tv_phone_name);
            holder.praiseView = (CheckedTextView) convertView.findViewById(R.id.tv_comment_praise);
            holder.commentCountView = (TextView) convertView.findViewById(R.id.tv_comment_count);
            holder.bottomSplitView = convertView.findViewById(R.id.view_bottom_spilt);
            holder.allCommentSplitView = convertView.findViewById(R.id.view_all_comment_split);
            holder.showAllView = (TextView) convertView.findViewById(R.id.tv_show_all_comment);

            applyTheme(holder);

            convertView.setTag(holder);
        } else {
            holder = (CommentHolder) convertView.getTag();
        }

        bindItem(position, holder);

        return convertView;
    }

    /**
     * 切换评论点赞状态
     */
    public void togglePraise(long commentId) {
        // Flips the praise state and count of the first item with this id, then refreshes; with no
        // match nothing changes. Example: praised with count 5 becomes unpraised with count 4.
        for (GameCommentItem item : comments) {
            if (commentId == item.getCommentID()) {
                if (item.isPraise()) {
                    item.setPraise(false);
                    item.praiseCount--;
                } else {
                    item.setPraise(true);
                    item.praiseCount++;
                }
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * 新增评论回复
     */
    public void addReply(long commentId, GameCommentReplyItem reply) {
        if (reply == null) {
            return;
        }

        int position = -1;
        for (int i = 0; i < CollectionUtils.sizeOf(comments); i++) {
            GameCommentItem comment = comments.get(i);
            if (commentId == comment.getCommentID()) {
                position = i;
                break;
            }
        }

        // The reply is stored only while the item holds fewer than three, but replyCount rises
        // either way. So 3 stored replies with a count of 10 become 3 stored and a count of 11,
        // which still shows the total link.
        if (position >= 0) {
            GameCommentItem comment = comments.get(position);
            if (CollectionUtils.isEmptyCollection(comment.replies)) {
                comment.replies = new ArrayList<>();
            }

            if (CollectionUtils.sizeOf(comment.replies) < 3) {
                comment.replies.add(reply);
            }
            comment.replyCount++;

            notifyDataSetChanged();
        }

    }

    /**
     * 移除评论回复
     */
    public void removeReply(long commentId, long replyId) {
        // Equal ids mean the comment itself was deleted, so the whole item leaves the list.
        // Otherwise only the matching reply is dropped from the item.
        boolean selfRemoved = (commentId == replyId);

        int position = -1;
        for (int i = 0; i < CollectionUtils.sizeOf(comments); i++) {
            GameCommentItem comment = comments.get(i);
            if (commentId == comment.getCommentID()) {
                position = i;
                break;
            }
        }

        if (position >= 0) {
            if (selfRemoved) {
                comments.remove(position);
            } else {
                GameCommentItem comment = comments.get(position);
                int removedIndex = -1;
                for (int index = 0; index < CollectionUtils.sizeOf(comment.replies); index++) {
                    if (replyId == comment.replies.get(index).commentID) {
                        removedIndex = index;
                        break;
                    }
                }

                // replyCount drops even when the reply is not among the stored ones, because the
                // item may hold fewer replies than its count.
                comment.replyCount--;
                if (removedIndex >= 0) {
                    comment.replies.remove(removedIndex);
                }
            }

            notifyDataSetChanged();
        }
    }

    public void setListener(OnCommentActionListener listener) {
        this.listener = listener;
    }

    /**
     * 更新默认item数据
     */
    public void setComments(List<GameCommentItem> comments) {
        // Every given comment is kept even though getCount shows only the first DEFAULT_COUNT.
        // hasMoreComments becomes true for 2 or more comments and false for an empty list.
        this.comments.clear();
        hasMoreComments = false;
        if (CollectionUtils.isNotEmptyCollection(comments)) {
            hasMoreComments = CollectionUtils.sizeOf(comments) > DEFAULT_COUNT;
            for (int i = 0; i < comments.size(); i++) {
                this.comments.add(comments.get(i));
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Replaces only the text of the first item with the same id, keeping its expanded flag, and
     * refreshes only when a match was found.
     */
    public void updateDetail(@NonNull GameCommentItem item) {
        boolean updated = false;
        for (int i = 0; i < CollectionUtils.sizeOf(comments); i++) {
            GameCommentItem commentItem = comments.get(i);
            if (commentItem.getCommentID() == item.getCommentID()) {
                commentItem.setDetail(item.getDetail());
                updated = true;
                break;
            }
        }

        if (updated) {
            notifyDataSetChanged();
        }
    }

    private static class CommentHolder {
        View itemContainer;
        PaintView avatarView;
        EmojiTextView nickView;
        TextView honorView;
        TextView createTimeView;
        EmojiTextView contentView;
        TextView showCompleteView;
        LinearLayout replyListContainer;
        LinearLayout replyItemContainer;
        TextView moreCommentView;
        TextView phoneView;
        CheckedTextView praiseView;
        TextView commentCountView;
        View bottomSplitView;
        View allCommentSplitView;
        TextView showAllView;
    }
}
