/*
 * Renders rows of game comments, showing avatar, nickname, honor badge, time, text and any quoted
 * comment, and wires taps to profile pages and a comment menu. Tapping a row opens a menu whose
 * reply item opens the comment screen, unless the comment is the current user's own, and whose
 * report item opens a complaint menu. That complaint menu either opens a report page or files the
 * report directly. setColors switches on colors applied in code to every row, while populateSetter
 * gives a theme setter the attribute-based styling. Both menus are kept in fields so their own
 * listeners can dismiss them.
 */
package com.welvavan.ui.itemadapter.game;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.data.LoginSession;
import com.welvavan.data.UserBaseInfo;
import com.welvavan.data.game.GameCommentItem;
import com.welvavan.framework.base.image.Config;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.UriUtils;
import com.welvavan.framework.base.widget.dialog.MenuDialog;
import com.welvavan.image.drawee.drawable.RoundedColorDrawable;
import com.welvavan.module.profile.ProfileModule;
import com.welvavan.statistics.StatisticsTracker;
import com.welvavan.utils.StringUtils;
import com.welvavan.utils.TimeUtils;
import com.welvavan.utils.ToastHelper;
import com.welvavan.utils.UtilsMenu;
import com.welvavan.widget.textview.EmojiTextView;
import com.simple.colorful.setter.GroupThemeSetter;

import java.util.ArrayList;

public class CrackCommentItemAdapter extends ArrayAdapter<Object> implements com.simple.colorful.GroupThemeable {

    private Activity activity = null;

    /**
     * Stays false until setColors is called, and nothing sets it back to false.
     */
    private boolean themeEnabled = false;
    private int pressedColor;
    private int nickColor;
    private int textColor;
    private int splitColor;
    private int replyBackgroundColor;

    /**
     * The topic id and title go to the reply screen, and ownerId goes to the direct complaint
     * report.
     */
    private long topicId;
    private String topicTitle;
    private String ownerId;

    private MenuDialog replyMenu = null;
    private MenuDialog reportMenu = null;

    public CrackCommentItemAdapter(Activity context, ArrayList<Object> data, long topicId,
                                   String topicTitle, String authorId) {
        // ArrayAdapter puts each item's toString text into the R.id.nick view; getView then
        // overwrites that with the real nickname.
        super(context, R.layout.listitem_crack_comment, R.id.nick, data);
        this.activity = context;
        this.topicId = topicId;
        this.topicTitle = topicTitle;
        this.ownerId = authorId;
    }

    /**
     * 显示评论的举报菜单
     */
    private void showReportMenu(final GameCommentItem comment) {
        MenuDialog.ItemClickListener listener = new MenuDialog.ItemClickListener() {
            @Override
            public void onItemSelected(int position) {
                // The menu is dismissed before acting, so the report page or request starts with
                // no dialog left open.
                reportMenu.dismiss();
                // The custom complaint opens a report screen for this comment; any other position
                // is passed on as the complaint choice itself.
                if (position == UtilsMenu.COMPLAINT_VALUE.CUSTOM.Value()) {
                    Navigator.openBbsReport(activity, comment.getCommentID(), 7);
                } else {
                    ProfileModule.getInstance().reportComment(ownerId, comment.getCommentID(), position);
                }
            }
        };
        // A new dialog is built on each call, and the field keeps the latest one so the listener
        // can dismiss it.
        reportMenu = UtilsMenu.createComplaintMenu(activity, false, listener);
        reportMenu.show(null);
    }

    /**
     * 显示回复的菜单
     */
    private void showCommentMenu(final GameCommentItem comment) {
        // Repeated taps while the menu is showing are ignored, so menus never stack.
        if (replyMenu != null && replyMenu.isShowing()) {
            return;
        }
        MenuDialog.ItemClickListener listener = new MenuDialog.ItemClickListener() {
            @Override
            public void onItemSelected(int position) {
                replyMenu.dismiss();
                // Positions are compared with MENU_VALUE ordinals, so the menu's item order must
                // follow that enum's declaration order.
                if (position == UtilsMenu.MENU_VALUE.REPLY.ordinal()) {
                    // A comment by the logged-in user cannot be replied to; a toast is shown
                    // instead and the screen is not opened.
                    if (LoginSession.getInstance().getUserId() == comment.getUserInfo().getUserID()) {
                        ToastHelper.show(activity, "亲，不能回复自己！");
                        return;
                    }
                    Navigator.openResourceComment(activity, topicId, topicTitle, comment);
                } else if (position == UtilsMenu.MENU_VALUE.REPORT_COMMENT.ordinal()) {
                    showReportMenu(comment);
                }
            }
        };
        replyMenu = UtilsMenu.createCommentMenu(activity, listener);
        replyMenu.show(null);
    }

    /**
     * 绑定用户的荣誉勋章
     *
     * @param convertView item view
     * @param userInfo    user info data
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void bindHonorBadge(View convertView, UserBaseInfo userInfo) {
        TextView tvHonor = (TextView) convertView.findViewById(R.id.tv_honor);
        // An identity color of 0 means the user has no badge, so the view is hidden. Otherwise the
        // background is cast to GradientDrawable, so tv_honor's layout background must be a shape
        // drawable.
        if (userInfo.getIdentityColor() != 0) {
            tvHonor.setText(userInfo.getIdentityTitle());
            tvHonor.setVisibility(View.VISIBLE);
            GradientDrawable backDrawable = (GradientDrawable) tvHonor.getBackground();
            backDrawable.setColor(userInfo.getIdentityColor());
        } else {
            tvHonor.setVisibility(View.GONE);
        }
    }

    @Override
    public void populateSetter(GroupThemeSetter builder) {
        if (builder == null) {
            return;
        }
        // These attribute mappings let the theme setter restyle rows on a day or night switch,
        // separately from the colors set through setColors.
        builder.childBackgroundDrawable(R.id.rly_comment, R.attr.listSelector)
                .childBackgroundColor(R.id.split_item, R.attr.splitColor)
                .childTextColor(R.id.detail, R.attr.textColorPrimaryNew)
                .childBackgroundDrawable(R.id.ll_return_container, R.attr.backgroundTopicReply)
                .childBrightness(R.id.avatar, R.attr.valBrightness)
                .childTextColor(R.id.nick, R.attr.textColorPrimaryNew);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // super.getView reuses convertView when given and fills the nick view as described above.
        View v = super.getView(position, convertView, parent);

        // Items are typed as Object but must be GameCommentItem, or this cast throws.
        final GameCommentItem comment = (GameCommentItem) getItem(position);

        //评论
        View rlyComment = v.findViewById(R.id.rly_comment);
        rlyComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (comment == null) return;
                showCommentMenu(comment);
            }
        });

        //头像
        PaintView avatar = (PaintView) v.findViewById(R.id.avatar);
        // The avatar is loaded in the 80 size format, cropped to a circle, with a day or night
        // placeholder chosen by the current theme.
        avatar.setImageUriAndFormat(UriUtils.fromString(comment.getUserInfo().getAvatar()), Config.NetFormat.FORMAT_80)
                .roundAsCircle()
                .setPlaceholderResId(com.simple.colorful.ThemeUtils.isDayMode()? R.drawable.place_holder_normal: R.drawable.place_holder_night_normal)
                .loadImage();
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openProfileDetail(activity, comment.getUserInfo().getUserID());
                StatisticsTracker.getInstance().logEvent("click_app_detail_tab_comment_user_avatar");
            }
        });

        //昵称
        EmojiTextView nick = (EmojiTextView) v.findViewById(R.id.nick);
        // The nickname is shortened by StringUtils.truncate with a limit of 12.
        nick.setEmojiText(StringUtils.truncate(comment.getUserInfo().nick, 12));
        nick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openProfileDetail(activity, comment.getUserInfo().getUserID());
            }
        });

        //荣誉称号勋章
        bindHonorBadge(v, comment.getUserInfo());

        //时间
        TextView publishTime = (TextView) v.findViewById(R.id.publish_time);
        publishTime.setText(TimeUtils.formatTime(comment.getCreateTime()));

        //评论内容
        TextView detail = (TextView) v.findViewById(R.id.detail);
        detail.setText(comment.getDetail());

        //评论的回复内容
        View returnContainer = v.findViewById(R.id.ll_return_container);
        EmojiTextView retAuthor = (EmojiTextView) v.findViewById(R.id.retauthor);
        EmojiTextView retContent = (EmojiTextView) v.findViewById(R.id.retcontent);
        View splitVIew = v.findViewById(R.id.split_item);
        // The quoted block shows only when the comment references another one. Its nickname is
        // limited to 10 and its text to 50, and a referenced comment in state 2 shows a deleted
        // notice in place of its text.
        if (comment.getRefComment() != null) {
            returnContainer.setVisibility(View.VISIBLE);
            String authNick = "回复: " + StringUtils.truncate(comment.getRefComment().getNick(), 10);
            retAuthor.setEmojiText(authNick);
            String content = comment.getRefComment().getText();
            if (comment.getRefComment().getState() == 2) {
                content = "此评论已经删除";
            }
            content = StringUtils.truncate(content, 50);
            retContent.setEmojiText(content);
        } else {
            returnContainer.setVisibility(View.GONE);
        }

        //themes
        if (themeEnabled) {
            int radius = DisplayUtils.dipToPx(activity, 3);
            RoundedColorDrawable rightDrawable = new RoundedColorDrawable(radius, replyBackgroundColor);
            returnContainer.setBackgroundDrawable(rightDrawable);
            nick.setTextColor(nickColor);
            publishTime.setTextColor(textColor);
            detail.setTextColor(textColor);
            retAuthor.setTextColor(textColor);
            retContent.setTextColor(textColor);
            splitVIew.setBackgroundColor(splitColor);
            // StateListDrawable uses the first matching state set, so the pressed color is added
            // first and the empty set, which matches everything, comes last as the transparent
            // default.
            StateListDrawable bg = new StateListDrawable();
            bg.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(pressedColor));
            bg.addState(new int[]{}, new ColorDrawable(Color.TRANSPARENT));
            rlyComment.setBackgroundDrawable(bg);
        }

        return v;
    }

    /**
     * Storing the colors enables themed binding, and notifyDataSetChanged rebinds the visible rows
     * so they pick the colors up at once.
     */
    public void setColors(int pressedColor, int nickColor, int textColor, int lineColor, int replyBg) {
        this.pressedColor = pressedColor;
        this.nickColor = nickColor;
        this.textColor = textColor;
        this.splitColor = lineColor;
        this.replyBackgroundColor = replyBg;
        themeEnabled = true;
        this.notifyDataSetChanged();
    }
}
