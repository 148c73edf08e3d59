/*
 * Binds each row of a profile's comment list, reading every item as a GameCommentItem. The row
 * holds the author's avatar, nick, age, badge and role icon, plus the time, the comment body, an
 * optional quoted reply, a photo grid, a title line and a category label. getView lets
 * ArrayAdapter inflate or reuse the row, then fills it through private helpers that each look up
 * their own child views. Rows are recycled, so every step sets visibility, colour and content both
 * ways rather than only when something is present. applyTheme maps the same child ids to theme
 * attributes.
 */
package com.welvavan.ui.itemadapter.profile;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvavan.bbs.R;
import com.welvavan.data.CommentType;
import com.welvavan.data.UserBaseInfo;
import com.welvavan.data.game.GameCommentItem;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.ui.itemadapter.topic.TopicDetailItemAdapter;
import com.welvavan.utils.DateUtils;
import com.welvavan.utils.GenderUtil;
import com.welvavan.utils.StringUtils;
import com.welvavan.widget.emoInput.FaceManager;
import com.welvavan.widget.photowall.PhotoWall;
import com.welvavan.widget.textview.EmojiTextView;
import com.welvavan.widget.textview.movement.TextMovementBuilder;
import com.welvavan.Navigator;
import com.simple.colorful.ThemeAware;
import com.simple.colorful.setter.ListViewColorSetter;

import java.util.ArrayList;
import java.util.List;

public class ProfileGameCommentItemAdapter extends ArrayAdapter<Object>
        implements ThemeAware {

    /**
     * The constructor's context is kept for resource lookups; avatarSize and wallSpacing are pixel
     * sizes converted once from dp.
     */
    private Context context;
    private int avatarSize = 0;
    private int wallSpacing;

    public ProfileGameCommentItemAdapter(Context context_, ArrayList<Object> data_) {
        // ArrayAdapter writes each item's toString() into the publish_time TextView of
        // include_message_item; getView then replaces that text with the formatted creation time.
        super(context_, R.layout.include_message_item, R.id.publish_time, data_);
        this.context = context_;

        avatarSize = DisplayUtils.dipToPx(context, 18);
        wallSpacing = DisplayUtils.dipToPx(context, 3);
    }

    /**
     * Clears the wall before adding units because a recycled row may still hold the previous
     * item's photos; an empty list just hides the wall.
     */
    private void bindImages(PhotoWall wall, List<String> images) {
        wall.setReadOnly(true);
        if(images.size() > 0) {
            wall.clearPhotos();
            wall.setVisibility(View.VISIBLE);
            wall.setHorizontalSpacing(wallSpacing); wall.setVerticalSpacing(wallSpacing);
            // Sizing runs before any unit is added, so the wall's photo limit and column count
            // already match the list.
            layoutPhotoWall(wall, images.size());
            for(String url : images) {
                final PhotoWall.Unit unit = new PhotoWall.Unit();
                unit.setUrl(url);
                // Each URL is added through replaceLastPhoto, one unit per URL in list order.
                wall.replaceLastPhoto(unit);
            }
        } else {
            wall.setVisibility(View.GONE);
        }
    }

    @TargetApi(16)
    private void bindHonor(View view, UserBaseInfo userBase) {
        if (userBase == null) {
            return;
        }

        TextView tvHonor = (TextView) view.findViewById(R.id.tv_honor);
        if (userBase.getIdentityColor() != 0) {
            tvHonor.setText(userBase.getIdentityTitle());
            tvHonor.setVisibility(View.VISIBLE);
            GradientDrawable bg = (GradientDrawable) tvHonor.getBackground();
            bg.setColor(userBase.getIdentityColor());
        } else {
            tvHonor.setVisibility(View.GONE);
        }
    }

    /**
     * A non-empty user remark is shown instead of the nick. Users with at least one medal get a
     * 4-character limit to leave room, and all others go through limitNickLength.
     */
    private void bindNick(View view, UserBaseInfo userBase) {
        if (userBase == null) {
            return;
        }
        EmojiTextView entryItemTitle = (EmojiTextView) view.findViewById(R.id.nick);

        boolean hasMedal = userBase.getMedalList() != null && userBase.getMedalList().size() > 0;
        String nick = CollectionUtils.isNotEmptyString(userBase.getUserRemark()) ? userBase.getUserRemark() : userBase.getNick();
        String emojiNick = hasMedal ?
                StringUtils.limitLength(nick, 4) : StringUtils.limitNickLength(nick);
        entryItemTitle.setEmojiTextScaled(emojiNick);
        entryItemTitle.setTextColor(GenderUtil.getNickColor(view.getContext(), userBase));
    }

    /**
     * Each cell is a third of the screen width minus 70dp. For a 1080px screen at density 3 this
     * is (1080 - 210) / 3 = 290px. One to three photos form a single row of that many cells (3
     * photos: 870px wide), four photos form a 2x2 grid 580px wide, and five or more use three
     * columns 870px wide.
     */
    private void layoutPhotoWall(PhotoWall wall, int photoCount) {
        int itemWidth = (DisplayUtils.getScreenWidth(wall.getContext())
                - DisplayUtils.dipToPx(context, 10 + 30 + 30)) / 3;
        if(photoCount < 4) {
            wall.getLayoutParams().width = itemWidth * photoCount;

            wall.setMaxPhotoNum(photoCount);
            wall.setNumColumns(photoCount);
        }
        else if(photoCount == 4) {
            wall.getLayoutParams().width = itemWidth * 2;

            wall.setMaxPhotoNum(photoCount);
            wall.setNumColumns(2);
        } else {
            wall.getLayoutParams().width = itemWidth * 3;

            wall.setMaxPhotoNum(photoCount);
            wall.setNumColumns(3);
        }
    }

    /**
     * A gender of 1 gets the female background and icon; every other value, 0 included, gets the
     * male ones.
     */
    private void bindAge(View view, UserBaseInfo userBase) {
        if (userBase == null) {
            return;
        }
        TextView tvUserAge = (TextView) view.findViewById(R.id.user_age);
        tvUserAge.setText(Integer.toString(userBase.getAge()));
        if (userBase.getGender() == 1) {
            tvUserAge.setBackgroundResource(R.drawable.bg_gender_female);
            tvUserAge.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.user_female), null, null, null);
        } else {
            tvUserAge.setBackgroundResource(R.drawable.bg_gender_male);
            tvUserAge.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.user_male), null, null, null);

        }
    }

    @Override
    public void applyTheme(ListViewColorSetter listViewColorSetter) {
        listViewColorSetter.setChildBackgroundDrawable(R.id.topic_other, R.attr.listSelector)
                .setChildTextColor(R.id.content, R.attr.textColorPrimaryNew)
                .setChildBackgroundDrawable(R.id.rly_ret_content, R.attr.backgroundTopicReply)
                .setChildTextColor(R.id.content, R.attr.textColorPrimaryNew)
                .setChildBackgroundDrawable(R.id.cately, R.attr.backgroundTopicReplyCate)
                .setChildBackgroundColor(R.id.item_split, R.attr.splitColorDimNew)
                .setChildTextColor(R.id.credit, R.attr.textColorTertiaryNew)
                .setChildTextColor(R.id.topic, R.attr.textColorTertiaryNew)
                .setChildTextColor(R.id.category, R.attr.textColorTertiaryNew)
                .setChildBrightness(R.id.avatar, R.attr.valBrightness);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Reuses or inflates the row through ArrayAdapter, which also fills publish_time as noted
        // above.
        View v = super.getView(position, view, parent);
        GameCommentItem item = (GameCommentItem)(getItem(position));
        final PaintView avatar = (PaintView)(v.findViewById(R.id.avatar));
        // The avatar is loaded only when user info exists; the nick, age and badge binders
        // likewise return early on null.
        if (item.getUserInfo() != null) {
            Navigator.loadAvatar(avatar, item.getUserInfo().getAvatar(), avatarSize);
        }
        TextView floor = (TextView)(v.findViewById(R.id.floor));
        floor.setText(Long.toString(item.getSeq()) + "楼");
        floor.setVisibility(View.GONE);

        TextView publishTime = (TextView) v.findViewById(R.id.publish_time);
        publishTime.setText(DateUtils.formatShortDateChinese(item.getCreateTime()));

        bindNick(v, item.getUserInfo());
        bindAge(v, item.getUserInfo());

        v.findViewById(R.id.moderator_flag).setVisibility(View.GONE);
        bindHonor(v, item.getUserInfo());
        GenderUtil.showRoleIcon(context, (ImageView) v.findViewById(R.id.iv_role), item.getUserInfo());

        TextView commentContent = (TextView)(v.findViewById(R.id.content));
        RelativeLayout rlyRetContent = (RelativeLayout)(v.findViewById(R.id.rly_ret_content));
        EmojiTextView entryRetTip = (EmojiTextView)(v.findViewById(R.id.tv_ret_tip));
        EmojiTextView entryRetContent = (EmojiTextView)(v.findViewById(R.id.retcontent));
        PhotoWall photoWall = (PhotoWall)(v.findViewById(R.id.photoWall));

        // Starts from a reply block that is hidden, and shows it again only when a referenced
        // comment exists, so a recycled row never keeps a stale quote.
        rlyRetContent.setVisibility(View.GONE);
        commentContent.setVisibility(View.VISIBLE);
        // State 2 shows a fixed tip on its own background and colour, and hides the photos. The
        // reply block stays hidden in this branch.
        if(item.getState() == 2) {
            String tipContent = "此用户已经将评论删除";
            commentContent.setText(tipContent);
            commentContent.setBackgroundResource(R.drawable.ret_comment_bg);
            commentContent.setTextColor(v.getContext().getResources().getColor(R.color.dark_background));
            photoWall.setVisibility(View.GONE);
        } else {
            commentContent.setVisibility(View.VISIBLE);
            commentContent.setBackgroundResource(0);
            // Reads textColorPrimaryNew from the view's theme to undo the fixed colour that a
            // recycled state-2 row may carry; the TypedArray is recycled right after the read.
            TypedArray attrs = v.getContext().obtainStyledAttributes(new int[]{R.attr.textColorPrimaryNew});
            ColorStateList normalColor = attrs.getColorStateList(0);
            attrs.recycle();
            if (normalColor != null) {
                commentContent.setTextColor(normalColor);
            }

            float textSize = commentContent.getTextSize();
            // Face spans are sized to the view's current text size so emoji match the font. A
            // trailing space is appended to the detail text.
            CharSequence spanContent = FaceManager.getInstance().createSpannable(context, item.getDetail() + " ", (int)textSize);
            commentContent.setText(spanContent);
            // Attaches the link rule from TopicDetailItemAdapter so matching spans in the body
            // respond to touch.
            new TextMovementBuilder()
                    .setTextView(commentContent)
                    .addMovement(TopicDetailItemAdapter.createLinkRule(context))
                    .build();

            // A referenced comment in state 2 has its text replaced by a fixed tip. The quoted
            // author uses the remark-over-nick rule, limited to 10 characters, and the quoted text
            // is limited to 100.
            if (item.getRefComment() != null) {
                String content = item.getRefComment().getText();
                if (item.getRefComment().getState() == 2) {
                    content = "此评论已经删除";
                }
                entryRetTip.setEmojiTextScaled("回复 " + StringUtils.limitLength(CollectionUtils.isNotEmptyString(item.getRefComment().getUserRemark()) ? item.getRefComment().getUserRemark():item.getRefComment().getNick(), 10));
                entryRetContent.setEmojiTextScaled(StringUtils.limitLength(content, 100));
                rlyRetContent.setVisibility(View.VISIBLE);
            }
            bindImages(photoWall, item.getImages());
        }

        EmojiTextView credit = (EmojiTextView) v.findViewById(R.id.credit);
        credit.setVisibility(View.GONE);

        EmojiTextView topic = (EmojiTextView) v.findViewById(R.id.topic);
        // The 25-character limit covers the prefix as well as the title.
        if (item.getGameAppInfo() != null) {
            topic.setVisibility(View.VISIBLE);
            String emojiTopic = StringUtils.limitLength("标题：" + item.getGameAppInfo().title, 25);
            topic.setEmojiTextScaled(emojiTopic);
        } else {
            topic.setVisibility(View.GONE);
        }

        EmojiTextView category = (EmojiTextView) v.findViewById(R.id.category);
        // Only an apptype equal to CommentType.GAME.value is labelled a game comment; any other
        // value, or missing game app info, gets the topic label.
        boolean isGame = item.getGameAppInfo() != null
                && item.getGameAppInfo().apptype == CommentType.GAME.value;
        // Both labels are fixed text, limited to 25 characters like the title line.
        String emojiType = StringUtils.limitLength(
                isGame ? "游戏评论" : "专题评论", 25);
        category.setEmojiTextScaled(emojiType);

        return v;
    }

}
