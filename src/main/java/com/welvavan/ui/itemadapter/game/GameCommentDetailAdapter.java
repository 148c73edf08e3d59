/*
 * Lists the replies shown on a game comment's detail page. Each row shows the author's avatar,
 * name and identity badge, then a meta line with the update time, an optional online-time text and
 * an edited marker, then the content, an optional quote of the referenced comment, and a praise
 * toggle with its count. Praise, row and more-menu clicks are passed to an
 * `OnCommentActionListener` if one is set; an avatar tap opens the author's profile directly.
 * `highlightCommentId` hides the quote block on rows whose referenced comment has that id.
 * `togglePraise` flips one comment's praise flag and count in memory, then redraws.
 */
package com.welvavan.ui.itemadapter.game;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvavan.bbs.R;
import com.welvavan.data.UserBaseInfo;
import com.welvavan.data.game.GameCommentItem;
import com.welvavan.framework.base.image.Config;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.utils.DateUtils;
import com.welvavan.utils.DrawableUtils;
import com.welvavan.utils.StringUtils;
import com.welvavan.utils.ViewClickUtils;
import com.welvavan.widget.textview.EmojiTextView;
import com.welvavan.widget.textview.TouchLocateTextView;
import com.welvavan.Navigator;
import com.simple.colorful.ThemeAware;
import com.simple.colorful.ThemeUtils;
import com.simple.colorful.setter.ListViewColorSetter;

import java.util.ArrayList;
import java.util.List;

public class GameCommentDetailAdapter extends BaseAdapter implements ThemeAware {

    /**
     * Id of the comment whose quote is hidden in replies; it starts at 0 until
     * `setHighlightCommentId` is called.
     */
    private long highlightCommentId;

    private List<GameCommentItem> comments = new ArrayList<>();

    /**
     * May stay null; every click handler checks for null before calling it.
     */
    private OnCommentActionListener listener;

    private Context context;

    public GameCommentDetailAdapter(Context context) {
        this.context = context;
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
    public int getCount() {
        return comments.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_game_comment_reply, null);
            holder.commentContainer = convertView.findViewById(R.id.rly_comment);

            // 头像、昵称、荣誉徽章
            holder.avatarView = (PaintView) convertView.findViewById(R.id.avatar);
            holder.nickText = (EmojiTextView) convertView.findViewById(R.id.nick);
            holder.honorText = (TextView) convertView.findViewById(R.id.tv_honor);
            holder.moreMenuView = (ImageView) convertView.findViewById(R.id.iv_more_menu);

            // 评论时间
            holder.createTimeText = (TextView) convertView.findViewById(R.id.tv_create_time);

            // 引用回复
            holder.replyContainer = convertView.findViewById(R.id.rly_reply_container);
            holder.replyAuthorText = (EmojiTextView) convertView.findViewById(R.id.tv_reply_author);
            holder.replyContentText = (EmojiTextView) convertView.findViewById(R.id.tv_reply_content);

            // 评论内容
            holder.contentText = (TouchLocateTextView) convertView.findViewById(R.id.tv_comment_content);

            holder.praiseCheckBox = (CheckedTextView) convertView.findViewById(R.id.tv_praise_count);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        GameCommentItem comment = getItem(position);
        bindView(holder, comment, position);
        return convertView;
    }

    private void bindView(final ViewHolder holder, final GameCommentItem comment, int position) {

        bindUser(holder, comment.getUserInfo());

        // The meta line is built from parts joined by " · ": the smart-formatted update time, then
        // the online time if non-empty, then the edited marker.
        StringBuilder builder = new StringBuilder(DateUtils.formatSmartDate(comment.updateTime));
        String onlineTime = comment.convertGameOnlineTotalTime();
        if (CollectionUtils.isNotEmptyString(onlineTime)) {
            builder.append(" · " + onlineTime);
        }

        // An update time that differs from the creation time means the comment was edited.
        if (comment.updateTime != comment.getCreateTime()) {
            builder.append(" · 评论已修改");
        }
        holder.createTimeText.setText(builder);

        // 评论内容
        holder.contentText.setEmojiText(comment.getDetail());

        // The quote block appears only when a referenced comment exists and its id differs from
        // `highlightCommentId`.
        if (comment.getRefComment() != null && highlightCommentId != comment.getRefComment().getCommentID()) {
            // The background is rebuilt on each bind with a theme-dependent fill and 6dp corners,
            // so it follows day/night mode.
            int CORNOR_SIZE = DisplayUtils.dipToPx(context, 6);
            int color = Color.parseColor(ThemeUtils.isDayMode() ? "#F8F9FB" : "#3E3E3E");
            Drawable drawable = DrawableUtils.createStrokeSolidDrawable(0, 0, color, CORNOR_SIZE);
            holder.replyContainer.setBackground(drawable);
            holder.replyContainer.setVisibility(View.VISIBLE);

            // A non-empty remark is shown as is; otherwise the nick gets a trailing colon. For
            // example, an empty remark and nick "Tom" give "Tom:".
            String author = CollectionUtils.isNotEmptyString(comment.getRefComment().getUserRemark())
                    ? comment.getRefComment().getUserRemark()
                    : comment.getRefComment().getNick() + ":";
            holder.replyAuthorText.setEmojiText(author);

            String commentContent = comment.getRefComment().getText();
            // A deleted referenced comment shows the deleted-comment text instead of its stored
            // text.
            if (comment.getRefComment().refCommentIsDeleted()) {
                commentContent = context.getString(R.string.comment_deleted);
            }
            holder.replyContentText.setEmojiText(commentContent);
        } else {
            holder.replyContainer.setVisibility(View.GONE);
        }

        holder.praiseCheckBox.setChecked(comment.isPraise());
        // The count shown comes from `praiseCount`, which `togglePraise` changes in place.
        holder.praiseCheckBox.setText(String.valueOf(comment.praiseCount));
        holder.praiseCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPraiseClick(comment);
                }
            }
        });

        holder.commentContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCommentClick(comment);
                }
            }
        });

        // The menu icon itself is passed along with the comment, so the listener receives the view
        // that was tapped.
        ViewClickUtils.setClickListener(holder.moreMenuView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMoreMenuClick(comment, holder.moreMenuView);
                }
            }
        });
    }

    private void bindUser(final ViewHolder holder, final UserBaseInfo user) {
        // Avatar is loaded in the 80 size format.
        Navigator.loadNetImage(holder.avatarView, user.getAvatar(), Config.NetFormat.FORMAT_80);

        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openProfileDetail(context, user.getUserID());
            }
        });

        // The remark takes priority over the nick; the chosen name is then passed to
        // `StringUtils.limitLength` with 12.
        String nickTitle = CollectionUtils.isNotEmptyString(user.userRemark) ? user.userRemark : user.nick;
        nickTitle = StringUtils.limitLength(nickTitle, 12);
        holder.nickText.setEmojiText(nickTitle);

        // An identity color of 0 means no badge. Otherwise the badge background is cast to
        // `GradientDrawable`, so the `tv_honor` layout background must be one, or the cast throws.
        if (user.getIdentityColor() != 0) {
            holder.honorText.setText(user.getIdentityTitle());
            holder.honorText.setVisibility(View.VISIBLE);
            GradientDrawable drawable = (GradientDrawable) holder.honorText.getBackground();
            drawable.setColor(user.getIdentityColor());
        } else {
            holder.honorText.setVisibility(View.GONE);
        }
    }

    public void setListener(OnCommentActionListener listener) {
        this.listener = listener;
    }

    /**
     * With `refresh` true the list is cleared first; null or empty input adds nothing. The adapter
     * is notified in every case.
     */
    public void setComments(List<GameCommentItem> comments, boolean refresh) {
        if (refresh) {
            this.comments.clear();
        }
        if (!CollectionUtils.isEmptyCollection(comments)) {
            this.comments.addAll(comments);
        }
        notifyDataSetChanged();
    }

    /**
     * With `refresh` false the id is only stored and takes effect on the next redraw.
     */
    public void setHighlightCommentId(long highlightCommentId, boolean refresh) {
        this.highlightCommentId = highlightCommentId;
        if (refresh) {
            notifyDataSetChanged();
        }
    }

    /**
     * Only the first comment with a matching id changes: praised turns into unpraised with count
     * minus one, and the reverse adds one. No match leaves the list and views untouched.
     */
    public void togglePraise(long commentId) {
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

    @Override
    public void applyTheme(ListViewColorSetter setter) {

    }

    private static class ViewHolder {

        public View commentContainer;

        // 头像、昵称、荣誉徽章
        public PaintView avatarView;

        public EmojiTextView nickText;

        public TextView honorText;

        public ImageView moreMenuView;

        // 评论时间
        public TextView createTimeText;

        // 引用回复
        public View replyContainer;

        public EmojiTextView replyAuthorText;

        public EmojiTextView replyContentText;

        // 评论内容
        public TouchLocateTextView contentText;

        public CheckedTextView praiseCheckBox;

    }

    public interface OnCommentActionListener {

        /**
         * 评论点击
         */
        void onCommentClick(GameCommentItem item);

        /**
         * 点赞
         */
        void onPraiseClick(GameCommentItem item);

        /**
         * 更多操作
         */
        void onMoreMenuClick(GameCommentItem item, View view);

    }
}
