/*
 * Feeds a ListView of game comments, one row per comment, each showing the author, a time line, a
 * body folded to five lines, up to three reply previews and praise and reply counts. Callers load
 * rows through setComments, then change the held list in place with togglePraise, removeComment
 * and addReply; each of these calls notifyDataSetChanged so the list rebinds. getView builds or
 * reuses a row and hands it to bindView, which fills it through bindUser, bindContent and
 * bindReplies. Praise, more-menu and row taps go to an optional CommentActionListener, while
 * avatar taps open the profile directly.
 */
package com.welvavan.ui.itemadapter.game.gamedetail;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvavan.bbs.R;
import com.welvavan.data.UserBaseInfo;
import com.welvavan.data.game.GameCommentItem;
import com.welvavan.data.game.GameCommentReplyItem;
import com.welvavan.framework.base.image.Config;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.utils.ViewClickUtils;
import com.welvavan.utils.DateUtils;
import com.welvavan.utils.DrawableUtils;
import com.welvavan.widget.textview.EmojiTextView;
import com.welvavan.Navigator;
import com.simple.colorful.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

public class ResourceCommentListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Only list the adapter reads from; setComments copies entries into it rather than keeping the
     * caller's list, so later edits to that list do not show up here.
     */
    private List<GameCommentItem> comments = new ArrayList<>();
    private CommentActionListener listener;
    /**
     * Width in pixels that bindContent measures text against: screen width minus 56 dp. For
     * example, a 1080 px screen where 56 dp comes to 168 px gives 912.
     */
    private final int contentWidth;

    public ResourceCommentListAdapter(Context context) {
        this.context = context;
        contentWidth = DisplayUtils.getScreenWidth(context) - DisplayUtils.dipToPx(context, 56);
    }

    /**
     * With needClearData true the list is replaced; with false the new items are appended for
     * paging. A null or empty input adds nothing but still clears when asked, so a refresh that
     * returns no comments empties the list.
     */
    public void setComments(List<GameCommentItem> comments, boolean needClearData) {
        if (needClearData) {
            this.comments.clear();
        }
        if (CollectionUtils.isNotEmpty(comments)) {
            this.comments.addAll(comments);
        }
        notifyDataSetChanged();
    }

    public void setListener(CommentActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public GameCommentItem getItem(int i) {
        return comments.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so it moves when comments are removed or reloaded.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Inflation, view lookup and theming happen only for a new row; a recycled row reuses the
        // holder stored in its tag.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_resource_comment_list, null);
            holder.container = view.findViewById(R.id.ctl_item_container);
            holder.avatar = view.findViewById(R.id.pv_avatar);
            holder.nick = view.findViewById(R.id.tv_nick);
            holder.honor = (TextView) view.findViewById(R.id.tv_honor);
            holder.moreMenu = view.findViewById(R.id.iv_more_menu);
            holder.createTime = view.findViewById(R.id.tv_create_time);
            holder.content = view.findViewById(R.id.tv_comment_content);
            holder.showComplete = view.findViewById(R.id.tv_show_complete_comment);
            holder.replyListContainer = view.findViewById(R.id.ll_reply_list_container);
            holder.replyItemContainer = view.findViewById(R.id.ll_reply_item_container);
            holder.moreComment = view.findViewById(R.id.tv_more_comment);
            holder.phoneName = view.findViewById(R.id.tv_phone_name);
            holder.praiseCheck = view.findViewById(R.id.tv_comment_praise);
            holder.commentCount = view.findViewById(R.id.tv_comment_count);
            holder.allCommentSplit = view.findViewById(R.id.view_all_comment_split);
            holder.showAllComment = view.findViewById(R.id.tv_show_all_comment);
            holder.splitBottom = view.findViewById(R.id.split_bottom);
            // Theme colours are read here, at inflation, so a recycled row keeps the day or night
            // colours it was created with.
            applyTheme(holder);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        bindView(i, holder);
        return view;
    }

    /**
     * 设置评论点赞反馈
     *
     * @param id 评论的id
     */
    public void togglePraise(long id) {
        // Only the first comment with a matching id is toggled: praised drops the count by one,
        // unpraised raises it by one. If no id matches, nothing changes and no refresh happens.
        for (GameCommentItem comment : comments) {
            if (id != comment.getCommentID()) {
                continue;
            }

            if (comment.isPraise()) {
                comment.setPraise(false);
                comment.praiseCount--;
            } else {
                comment.setPraise(true);
                comment.praiseCount++;
            }
            notifyDataSetChanged();
            break;
        }
    }

    /**
     * 删除评论
     *
     * @param commentId 评论id
     */
    public void removeComment(long commentId) {
        if (CollectionUtils.isEmpty(comments)) {
            return;
        }
        // The loop breaks right after removing, so the shrinking list is never read again during
        // this pass.
        for (int i = 0; i < CollectionUtils.size(comments); i++) {
            GameCommentItem comment = comments.get(i);
            if (comment.getCommentID() != commentId) {
                continue;
            }
            comments.remove(comment);
            notifyDataSetChanged();
            break;
        }
    }

    /**
     * 新增回复
     *
     * @param targetCommentId 目标评论的id
     * @param reply           回复对象
     */
    public void addReply(long targetCommentId, GameCommentReplyItem reply) {
        if (reply == null) {
            return;
        }
        int index = -1;
        for (int i = 0; i < CollectionUtils.size(comments); i++) {
            if (targetCommentId == comments.get(i).getCommentID()) {
                index = i;
                break;
            }
        }

        if (index < 0) {
            return;
        }

        GameCommentItem targetComment = comments.get(index);
        // A null or empty reply list is replaced with a fresh list before adding.
        if (CollectionUtils.isEmpty(targetComment.replies)) {
            targetComment.replies = new ArrayList<>();
        }
        // At most three replies are kept for preview, matching the three slots bindReplies shows.
        // replyCount still grows for every added reply, so the total stays correct. For example,
        // with three stored and a count of 3, one more reply leaves three stored and sets the
        // count to 4.
        if (CollectionUtils.size(targetComment.replies) < 3) {
            targetComment.replies.add(reply);
        }
        targetComment.replyCount++;
        notifyDataSetChanged();
    }

    private void applyTheme(ViewHolder holder) {
        // The reply box gets a rounded 8 dp fill with no stroke.
        int round = DisplayUtils.dipToPx(context, 8);
        int color = Color.parseColor(ThemeUtils.isDayMode() ? "#FAFAFA" : "#4E4E4E");
        holder.replyListContainer.setBackground(DrawableUtils.createStrokeSolidDrawable(0, 0, color, round));

        int colorSplit = Color.parseColor(ThemeUtils.isDayMode() ? "#F8F9FB" : "#444745");
        int colorText = Color.parseColor(ThemeUtils.isDayMode() ? "#919499" : "#7C8081");
        holder.allCommentSplit.setBackgroundColor(colorSplit);
        holder.showAllComment.setTextColor(colorText);
    }

    private void bindView(int i, final ViewHolder holder) {
        final GameCommentItem comment = comments.get(i);

        bindUser(holder, comment);

        // The time line is the smart-formatted update time, then the game play time if there is
        // any, then an edited marker when the update time differs from the creation time.
        StringBuilder desTime = new StringBuilder(DateUtils.formatSmartDate(comment.updateTime));
        String desGameTime = comment.convertGameOnlineTotalTime();
        if (CollectionUtils.isNotEmptyText(desGameTime)) {
            desTime.append(" · " + desGameTime);
        }
        if (comment.updateTime != comment.getCreateTime()) {
            desTime.append(" · 评论已修改");
        }
        holder.createTime.setText(desTime);

        bindContent(holder, contentWidth, comment);

        // With no device name the view turns INVISIBLE rather than GONE, so the row keeps the same
        // layout.
        if (!CollectionUtils.isEmptyText(comment.device)) {
            holder.phoneName.setVisibility(View.VISIBLE);
            holder.phoneName.setText(comment.device);
        } else {
            holder.phoneName.setVisibility(View.INVISIBLE);
            holder.phoneName.setText("");
        }

        holder.commentCount.setText(String.valueOf(comment.replyCount));

        holder.praiseCheck.setChecked(comment.isPraise());
        holder.praiseCheck.setText(String.valueOf(comment.praiseCount));
        // Listeners are set again on every bind so each captures the comment now shown in this
        // recycled row.
        holder.praiseCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onPraiseClick(comment);
                }
            }
        });

        bindReplies(holder, comment);

        // The bottom divider is hidden only on the last row.
        holder.splitBottom.setVisibility(i == getCount() - 1 ? View.GONE : View.VISIBLE);

        ViewClickUtils.setClickListener(holder.moreMenu, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onMoreMenuClick(comment, holder.moreMenu);
                }
            }
        });

        holder.container.requestLayout();
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(comment);
                }

            }
        });
    }

    private void bindUser(ViewHolder holder, final GameCommentItem comment) {
        Navigator.loadNetImage(holder.avatar, comment.getUserInfo().getAvatar(), Config.NetFormat.FORMAT_80);
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openProfileDetail(context, comment.getUserInfo().getUserID());
            }
        });
        // A remark the viewer set for the user takes the place of the nickname.
        String userName =
                CollectionUtils.isNotEmptyText(comment.getUserInfo().getUserRemark()) ? comment.getUserInfo().getUserRemark() : comment
                        .getUserInfo().nick;
        holder.nick.setEmojiText(userName);

        UserBaseInfo info = comment.getUserInfo();
        // An identity colour of 0 means no badge. Otherwise the badge background, which must be a
        // GradientDrawable for this cast, is tinted with that colour.
        if (info.getIdentityColor() != 0) {
            holder.honor.setText(info.getIdentityTitle());
            holder.honor.setVisibility(View.VISIBLE);
            GradientDrawable drawable = (GradientDrawable) holder.honor.getBackground();
            drawable.setColor(info.getIdentityColor());
        } else {
            holder.honor.setVisibility(View.GONE);
        }
    }

    private void bindContent(final ViewHolder holder, int width, final GameCommentItem comment) {
        // The expanded flag lives on the comment itself, so a comment the user expanded stays
        // expanded after its row is recycled and rebound.
        if (comment.isShowCompleteCommentContent) {
            holder.showComplete.setVisibility(View.GONE);
            holder.content.setEmojiText(comment.getDetail());
            return;
        }

        // Text longer than five lines at the given width is cut to five lines ending in the expand
        // hint. The full text is kept in the expand view's tag for its click handler.
        if (EmojiTextView.exceedsLineLimit(holder.content.getPaint(), width, comment.getDetail(), 5)) {
            String emo = EmojiTextView.ellipsizeText(holder.content.getPaint(),
                    width, comment.getDetail(), 5, "... 展开", "...");
            holder.content.setEmojiText(emo);
            holder.showComplete.setVisibility(View.VISIBLE);
            holder.showComplete.setTag(comment.getDetail());
            holder.showComplete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String target = (String) holder.showComplete.getTag();
                    holder.content.setEmojiText(target);
                    holder.showComplete.setVisibility(View.GONE);
                    // Setting the flag makes later binds take the early full-text path.
                    comment.isShowCompleteCommentContent = true;
                }
            });
        } else {
            holder.content.setEmojiText(comment.getDetail());
            holder.showComplete.setVisibility(View.GONE);
        }
    }

    private void bindReplies(ViewHolder holder, GameCommentItem comment) {
        // Reply views are built fresh on every bind; without clearing, a recycled row would pile
        // its old replies on top of the new ones.
        holder.replyItemContainer.removeAllViews();
        if (CollectionUtils.isEmpty(comment.replies)) {
            holder.replyListContainer.setVisibility(View.GONE);
            return;
        }
        holder.replyListContainer.setVisibility(View.VISIBLE);

        for (int i = 0; i < CollectionUtils.size(comment.replies); i++) {
            GameCommentReplyItem replyItem = comment.replies.get(i);
            // Each reply shows a bold "name: " label, using the remark when one is set, followed
            // by the text on one line, cut with an ellipsis at the end.
            String replyName =
                    (CollectionUtils.isNotEmptyText(replyItem.userRemark) ? replyItem.userRemark : replyItem.nick) + ": ";

            int colorName = Color.parseColor(ThemeUtils.isDayMode() ? "#A8A8A8" : "#B0B0B0");
            int colorReplyContent = Color.parseColor(ThemeUtils.isDayMode() ? "#919499" : "#B0B0B0");
            LinearLayout replyContainer = new LinearLayout(context);
            replyContainer.setOrientation(LinearLayout.HORIZONTAL);

            EmojiTextView replyNameView = new EmojiTextView(context);
            replyNameView.getPaint().setFakeBoldText(true);
            replyNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            replyNameView.setTextColor(colorName);
            replyNameView.setEmojiText(replyName);
            replyContainer.addView(replyNameView, new LinearLayout
                    .LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            EmojiTextView replyContentView = new EmojiTextView(context);
            replyContentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            replyContentView.setTextColor(colorReplyContent);
            replyContentView.setEmojiText(replyItem.text);
            replyContentView.setSingleLine();
            replyContentView.setEllipsize(TextUtils.TruncateAt.END);

            replyContainer.addView(replyContentView, new LinearLayout
                    .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // Every reply after the first gets 6 dp of top padding as spacing; the first sits
            // flush with the top of the box.
            if (i != 0) {
                replyContainer.setPadding(0, DisplayUtils.dipToPx(context, 6), 0, 0);
            }

            holder.replyItemContainer.addView(replyContainer, i, new LinearLayout
                    .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        // The total link appears only when the count is above the three stored previews. For
        // example, a replyCount of 5 shows the label with 5 while three replies are listed.
        if (comment.replyCount > 3) {
            holder.moreComment.setVisibility(View.VISIBLE);
            holder.moreComment.setText("共" + comment.replyCount + "条回复 >");
        } else {
            holder.moreComment.setVisibility(View.GONE);
        }

    }

    /**
     * Caches one row's child views so rebinding a recycled row skips findViewById.
     */
    private static class ViewHolder {
        public View container;
        PaintView avatar;
        EmojiTextView nick;
        TextView honor;
        ImageView moreMenu;
        TextView createTime;
        EmojiTextView content;
        TextView showComplete;
        LinearLayout replyListContainer;
        LinearLayout replyItemContainer;
        TextView moreComment;
        TextView phoneName;
        CheckedTextView praiseCheck;
        TextView commentCount;
        View allCommentSplit;
        TextView showAllComment;
        View splitBottom;
    }

    /**
     * Receives row actions; any method may be left unheard, since every call site checks the
     * listener for null first.
     */
    public interface CommentActionListener {
        void onPraiseClick(GameCommentItem comment);

        void onMoreMenuClick(GameCommentItem comment, View moreMenu);

        void onItemClick(GameCommentItem comment);
    }

}
