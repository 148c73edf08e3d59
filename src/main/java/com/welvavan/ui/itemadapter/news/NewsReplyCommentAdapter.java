/*
 * Shows news comments in the include_message_item row: avatar, nickname, age and gender badge,
 * honor label, comment text with emoji and links, an optional quoted reply, and the title of the
 * commented news. updateComments replaces or extends the list and triggers a redraw. getView then
 * finds every child view directly, without a holder, and binds them from one NewsCommentItem.
 * Deleted comments (state 2) show a fixed notice in place of their text and no quote. The
 * nickname, age and honor helpers each return early on a null user and leave that part of the row
 * unchanged.
 */
package com.welvavan.ui.itemadapter.news;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.data.UserBaseInfo;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.module.news.NewsCommentItem;
import com.welvavan.ui.itemadapter.topic.TopicDetailItemAdapter;
import com.welvavan.utils.DateUtils;
import com.welvavan.utils.GenderUtil;
import com.welvavan.utils.StringUtils;
import com.welvavan.widget.emoInput.FaceManager;
import com.welvavan.widget.photowall.PhotoWall;
import com.welvavan.widget.textview.EmojiTextView;
import com.welvavan.widget.textview.movement.LinkMovementBuilder;
import com.simple.colorful.GroupThemeable;
import com.simple.colorful.setter.GroupThemeSetter;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯评论ItemAdapter.
 */
public class NewsReplyCommentAdapter extends BaseAdapter implements GroupThemeable {
    private List<NewsCommentItem> comments = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    /**
     * 18dp in pixels, passed to Navigator.loadAvatar as the avatar size.
     */
    private int avatarSize = 0;

    public NewsReplyCommentAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.avatarSize = DisplayUtils.dipToPx(context, 18);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void bindHonor(View focusRoot, UserBaseInfo userInfo) {
        if (userInfo == null) {
            return;
        }

        TextView tvHonor = (TextView) focusRoot.findViewById(R.id.tv_honor);
        if (userInfo.getIdentityColor() != 0) {
            tvHonor.setText(userInfo.getIdentityTitle());
            tvHonor.setVisibility(View.VISIBLE);
            GradientDrawable bg = (GradientDrawable) tvHonor.getBackground();
            bg.setColor(userInfo.getIdentityColor());
        } else {
            tvHonor.setVisibility(View.GONE);
        }
    }

    /**
     * A non-empty remark wins over the nick in both branches; only the cut differs. With at least
     * one medal the name goes through truncate with 4, and otherwise through truncateNick. The
     * text color comes from GenderUtil for this user.
     */
    private void bindNickname(View focusRoot, UserBaseInfo userInfo) {
        if (userInfo == null) {
            return;
        }

        EmojiTextView ebtnNiknameView = (EmojiTextView) focusRoot.findViewById(R.id.nick);
        String modifiedNick;
        if (userInfo.getMedalList() != null && userInfo.getMedalList().size() > 0) {
            String unmodifiedNick = CollectionUtils.isNotEmptyString(userInfo.getUserRemark())
                    ? userInfo.getUserRemark() : userInfo.getNick();
            modifiedNick = StringUtils.truncate(unmodifiedNick, 4);
        } else {
            String unmodifiedNick = CollectionUtils.isNotEmptyString(userInfo.getUserRemark())
                    ? userInfo.getUserRemark() : userInfo.getNick();
            modifiedNick = StringUtils.truncateNick(unmodifiedNick);
        }

        ebtnNiknameView.setEmojiTextScaled(modifiedNick);
        ebtnNiknameView.setTextColor(GenderUtil.getNickColor(focusRoot.getContext(), userInfo));
    }

    /**
     * Age is shown as the plain integer. Gender 1 picks the female background and icon, and any
     * other value falls to the male style.
     */
    private void bindAge(View focusRoot, UserBaseInfo userInfo) {

        if (userInfo == null) {
            return;
        }

        TextView btnAgeView = (TextView) focusRoot.findViewById(R.id.user_age);
        btnAgeView.setText(Integer.toString(userInfo.getAge()));
        if (userInfo.getGender() == 1) {
            btnAgeView.setBackgroundResource(R.drawable.bg_gender_female);
            Drawable leftDraw = context.getResources().getDrawable(R.drawable.user_female);
            btnAgeView.setCompoundDrawablesWithIntrinsicBounds(leftDraw, null, null, null);
        } else {
            btnAgeView.setBackgroundResource(R.drawable.bg_gender_male);
            Drawable leftDraw = context.getResources().getDrawable(R.drawable.user_male);
            btnAgeView.setCompoundDrawablesWithIntrinsicBounds(leftDraw, null, null, null);
        }
    }

    /**
     * Maps child ids of each comment row to theme attributes for day and night switching. The
     * avatar gets a brightness attribute instead of a color.
     */
    @Override
    public void populateSetter(GroupThemeSetter setter) {
        setter.childBackgroundDrawable(R.id.topic_other, R.attr.listSelector)
                .childTextColor(R.id.content, R.attr.textColorPrimaryNew)
                .childBackgroundDrawable(R.id.rly_ret_content, R.attr.backgroundTopicReply)
                .childTextColor(R.id.content, R.attr.textColorPrimaryNew)
                .childBackgroundDrawable(R.id.cately, R.attr.backgroundTopicReplyCate)
                .childBackgroundColor(R.id.item_split, R.attr.splitColorDimNew)
                .childTextColor(R.id.credit, R.attr.textColorTertiaryNew)
                .childTextColor(R.id.topic, R.attr.textColorTertiaryNew)
                .childTextColor(R.id.category, R.attr.textColorTertiaryNew)
                .childBrightness(R.id.avatar, R.attr.valBrightness);
    }

    /**
     * When isHost is true the current comments are replaced; otherwise they are appended. The
     * elements are added to this adapter's own list, so the caller's list object is not stored.
     */
    public void updateComments(List<NewsCommentItem> comments, boolean isHost) {
        if (isHost) {
            this.comments.clear();
        }
        this.comments.addAll(comments);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return CollectionUtils.isEmptyCollection(comments) ? 0 : comments.size();
    }

    /**
     * Returns null when the list is empty. getView casts the result without a check, relying on
     * ListView only asking for positions below getCount.
     */
    @Override
    public Object getItem(int position) {
        return CollectionUtils.isEmptyCollection(comments) ? null : comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled without a holder, so each child view is looked up by id again on every
        // bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.include_message_item, null);
        }

        NewsCommentItem commentItem = (NewsCommentItem) getItem(position);

        PaintView avatarImg = (PaintView) convertView.findViewById(R.id.avatar);
        // The avatar is loaded only when the comment has a user.
        UserBaseInfo user = commentItem.user;
        if (user != null) {
            Navigator.loadAvatar(avatarImg, user.getAvatar(), avatarSize);
        }

        // The floor text is filled in, but the view is then hidden on every bind.
        TextView floorView = (TextView) convertView.findViewById(R.id.floor);
        floorView.setText(String.format("%s楼", String.valueOf(commentItem.seq)));
        floorView.setVisibility(View.GONE);

        TextView publishTimeView = (TextView) convertView.findViewById(R.id.publish_time);
        publishTimeView.setText(DateUtils.formatShortDateChinese(commentItem.createTime));

        bindNickname(convertView, commentItem.user);
        bindAge(convertView, commentItem.user);
        // The moderator flag is always hidden in this list.
        convertView.findViewById(R.id.moderator_flag).setVisibility(View.GONE);
        bindHonor(convertView, commentItem.user);

        ImageView iv_role = (ImageView) convertView.findViewById(R.id.iv_role);
        GenderUtil.setRoleIcon(context, iv_role, commentItem.user);

        TextView content = (TextView) convertView.findViewById(R.id.content);
        RelativeLayout rl_ret = (RelativeLayout) convertView.findViewById(R.id.rly_ret_content);
        EmojiTextView retTip = (EmojiTextView) convertView.findViewById(R.id.tv_ret_tip);
        EmojiTextView retContent = (EmojiTextView) convertView.findViewById(R.id.retcontent);
        PhotoWall photoWall = (PhotoWall) convertView.findViewById(R.id.photoWall);

        // Reset first, because a recycled row may still show a quote from its previous comment.
        rl_ret.setVisibility(View.GONE);
        content.setVisibility(View.VISIBLE);

        // State 2 marks a deleted comment. It gets a fixed notice with its own background and dark
        // text color, the photo wall is hidden, and no quote appears because only the other branch
        // shows one.
        if (commentItem.state == 2) {
            // 资讯评论已被删除
            content.setText("此用户已经将评论删除");
            content.setBackgroundResource(R.drawable.ret_comment_bg);
            content.setTextColor(convertView.getContext().getResources().getColor(R.color.dark_background));
            photoWall.setVisibility(View.GONE);
        } else {
            content.setVisibility(View.VISIBLE);
            // Undoes the deleted-comment styling a recycled row may carry. The background is
            // cleared, and textColorPrimaryNew is resolved from the current theme; the TypedArray
            // is recycled right after reading, and the color is applied only when it is found.
            content.setBackgroundResource(0);
            TypedArray attrs = convertView.getContext().obtainStyledAttributes(new int[]{R.attr.textColorPrimaryNew});
            ColorStateList normalColor = attrs.getColorStateList(0);
            attrs.recycle();
            if (normalColor != null) {
                content.setTextColor(normalColor);
            }
            photoWall.setVisibility(View.VISIBLE);
            float fontSize = content.getTextSize();
            // Emoji faces are sized to the view's current text size, and a space is appended to
            // the text before the spans are built. Link handling uses a rule shared with the topic
            // detail adapter.
            content.setText(FaceManager.getInstance().createSpannable(context, commentItem.text + " ", (int) fontSize));
            new LinkMovementBuilder().attach(content).addHandler(TopicDetailItemAdapter.createLinkRule(context)).apply();

            NewsCommentItem.RefCommentItem refItem = commentItem.refComment;
            // A quote shows "回复 " plus the quoted author's remark or nick, cut to 10, and the
            // quoted text cut to 100. If the quoted comment has state 2, a deletion notice
            // replaces its text.
            if (refItem != null) {
                String delMsg  = "此评论已经删除";
                String refText = (refItem.state == 2) ? delMsg : refItem.text;
                retTip.setEmojiTextScaled("回复 " + StringUtils.truncate(CollectionUtils.isNotEmptyString(commentItem.refComment.userRemark) ? commentItem.refComment.userRemark : commentItem.refComment.nick, 10));
                retContent.setEmojiTextScaled(StringUtils.truncate(refText, 100));

                rl_ret.setVisibility(View.VISIBLE);
            }
        }

        // The credit count is never shown here.
        EmojiTextView credit_count = (EmojiTextView) convertView.findViewById(R.id.credit);
        credit_count.setVisibility(View.GONE);
        EmojiTextView topic       = (EmojiTextView) convertView.findViewById(R.id.topic);

        // The title line appears only when the comment carries its news. The "标题：" prefix counts
        // toward the 25-character cut.
        if (commentItem.news != null) {
            topic.setVisibility(View.VISIBLE);
            topic.setEmojiTextScaled(StringUtils.truncate("标题：" + commentItem.news.title, 25));
        } else {
            topic.setVisibility(View.GONE);
        }

        // The category label is the same fixed text for every comment.
        EmojiTextView category    = (EmojiTextView) convertView.findViewById(R.id.category);
        category.setEmojiTextScaled(StringUtils.truncate("资讯评论", 25));

        return convertView;
    }
}
