/*
 * Shows a topic's comments as list rows, each with the author's avatar, name, optional identity
 * badge, time and text, plus an optional quoted reply and a praise toggle with its count. getView
 * inflates a new row or reuses an old one through CommentViewHolder, then bindView fills it and
 * hands the author part to bindUser. Row taps and praise taps go by position to the
 * CommentActionListener given to setActionListener, so the host decides what they do. Avatar taps
 * open the author's profile here directly.
 */
package com.welvavan.ui.itemadapter.topic;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvavan.bbs.R;
import com.welvavan.Navigator;
import com.welvavan.data.UserBaseInfo;
import com.welvavan.data.topic.RefCommentItem;
import com.welvavan.data.topic.TopicCommentItem;
import com.welvavan.framework.base.image.Config;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.utils.StringUtils;
import com.welvavan.utils.DateUtils;
import com.welvavan.widget.textview.EmojiTextView;
import com.simple.colorful.GroupThemeable;
import com.simple.colorful.setter.GroupThemeSetter;

import java.util.List;

// 评论、回复的adapter
public class TopicCommentAdapter extends BaseAdapter implements GroupThemeable{

    /**
     * Kept as the caller passed it, not copied, so the caller's list is the data source and
     * position indexes straight into it.
     */
    private List<TopicCommentItem> items;
    /**
     * Every row tap and praise tap calls this directly, so it has to be set before the list can be
     * tapped.
     */
    private CommentActionListener actionListener;

    /**
     * Stored in the row's tag so that a recycled row skips the findViewById lookups.
     */
    private static class CommentViewHolder {
        LinearLayout root;
        PaintView avatar;
        EmojiTextView nick;            //用户昵称文本框
        TextView honor;
        TextView createTime;
        View replyContainer;           //如果有引用的回复容器
        EmojiTextView replyAuthor;
        EmojiTextView replyContent;
        EmojiTextView commentContent;  //评论内容文本框
        CheckedTextView praiseCount;   //点赞按钮
    }

    public TopicCommentAdapter(List<TopicCommentItem> items) {
        this.items = items;
    }

    @Override
    public TopicCommentItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an id does not stay with its comment when the list
        // changes.
        return position;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CommentViewHolder vh;
        if (convertView == null) {
            vh = new CommentViewHolder();

            // Inflating against parent without attaching gives the row the parent's layout params,
            // and the ListView attaches it itself.
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.item_topic_comment, parent, false);
            vh.root = (LinearLayout) convertView.findViewById(R.id.ll_root);
            vh.avatar = (PaintView) convertView.findViewById(R.id.avatar);
            vh.nick = (EmojiTextView) convertView.findViewById(R.id.nick);
            vh.honor = (TextView) convertView.findViewById(R.id.tv_honor);
            vh.createTime = (TextView) convertView.findViewById(R.id.tv_create_time);
            vh.replyContainer = convertView.findViewById(R.id.rly_reply_container);
            vh.replyAuthor = (EmojiTextView) convertView.findViewById(R.id.tv_reply_author);
            vh.replyContent = (EmojiTextView) convertView.findViewById(R.id.tv_reply_content);
            vh.commentContent = (EmojiTextView) convertView.findViewById(R.id.tv_comment_content);
            vh.praiseCount = (CheckedTextView) convertView.findViewById(R.id.tv_praise_count);

            convertView.setTag(vh);
        } else {
            vh = (CommentViewHolder) convertView.getTag();
        }

        final Context context = parent.getContext();
        bindView(vh, context, getItem(position), position);

        // Set on every bind, not only at inflate time, because a reused row must report its
        // current position, not the one it was created for.
        vh.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionListener.onItemClick(position);
            }
        });
        return convertView;
    }

    /**
     * Recycled rows keep their earlier state, so each view that can differ between comments is set
     * in every branch, such as the reply container being shown or hidden.
     */
    private void bindView(CommentViewHolder vh, final Context context, TopicCommentItem item, final int position) {
        //帖子评论
        final UserBaseInfo user = item.user;
        bindUser(vh, context, user);
        vh.createTime.setText(DateUtils.formatShortDateChinese(item.updateTime));

        vh.commentContent.setEmojiText(item.text);

        RefCommentItem refComment = item.refComment;
        // A quoted comment counts only when it is present and has a non-zero user id; otherwise
        // the container is hidden.
        if (refComment != null && refComment.getUserId() != 0) {
            vh.replyContainer.setVisibility(View.VISIBLE);
            // A remark set for the user wins over the nickname, the same rule bindUser uses for
            // the author.
            String name = CollectionUtils.isNotEmptyString(item.refComment.getUserRemark()) ? item.refComment.getUserRemark() : item.refComment.getNick();
            vh.replyAuthor.setEmojiText(name + ":");
            String text = item.refComment.getText();
            // When the quoted comment is deleted, its stored text is replaced by the
            // comment_deleted string.
            if (item.refComment.refCommentIsDeleted()) {
                text = context.getString(R.string.comment_deleted);
            }
            vh.replyContent.setEmojiText(text);
        } else {
            vh.replyContainer.setVisibility(View.GONE);
        }

        // The checked state marks whether the current user has praised the comment. The click only
        // reports the position and leaves any update to the listener.
        vh.praiseCount.setChecked(item.isPraise());
        vh.praiseCount.setText(String.valueOf(item.praiseCount));
        vh.praiseCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionListener.onPraiseClick(position);
            }
        });
    }

    private void bindUser(CommentViewHolder vh, final Context context, final UserBaseInfo user) {
        Navigator.loadNetImage(vh.avatar, user.getAvatar(), Config.NetFormat.FORMAT_80);
        vh.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openProfileDetail(context, user.getUserID());
            }
        });

        // For example, with an empty remark the nick is used; the name is then cut by
        // StringUtils.truncate with a limit of 12.
        String name = CollectionUtils.isNotEmptyString(user.userRemark) ? user.userRemark : user.nick;
        vh.nick.setEmojiText(StringUtils.truncate(name, 12));

        // A zero identity color means no badge. Otherwise the badge shows the identity title and
        // tints its background, which must be a GradientDrawable for the cast to hold.
        if (user.getIdentityColor() != 0) {
            vh.honor.setText(user.getIdentityTitle());
            vh.honor.setVisibility(View.VISIBLE);
            ((GradientDrawable)vh.honor.getBackground()).setColor(user.getIdentityColor());
        } else {
            vh.honor.setVisibility(View.GONE);
        }
    }

    @Override
    public void populateSetter(GroupThemeSetter setter) {

    }

    public interface CommentActionListener {
        void onPraiseClick(int position);
        void onItemClick(int position);
    }

    public void setActionListener(CommentActionListener listener) {
        actionListener = listener;
    }
}
