/*
 * Lists followed users as rows showing the remark or nickname, avatar, level icon, gender with age
 * and an optional identity badge. When actions are enabled, each row also gets a button whose
 * label, style and width follow the item's integer friendship code. The adapter is its own click
 * listener: onClick tells rows and buttons apart by view id and reads the user or FriendshipInfo
 * that getView stored in the view's tag. Follow and unfollow requests go to ProfileManager, while
 * a row's friendship code changes only through markFollowed or markUnfollowed.
 */
package com.welvavan.ui.itemadapter.profile;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.data.UserBaseInfo;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.module.profile.FriendshipInfo;
import com.welvavan.module.profile.ProfileManager;
import com.welvavan.utils.DrawableUtils;
import com.welvavan.utils.GenderUtil;
import com.welvavan.utils.StringUtils;
import com.welvavan.widget.dialog.RemarkEditDialog;
import com.welvavan.widget.dialog.standard.ThreeChoiceDialog;
import com.welvavan.widget.textview.EmojiTextView;
import com.simple.colorful.ThemeAware;
import com.simple.colorful.ThemeUtils;
import com.simple.colorful.setter.ListViewColorSetter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 加载处理关注列表
 */
public class FollowingListAdapter extends BaseAdapter implements ThemeAware, View.OnClickListener {

    /**
     * Caches a row's child views so recycled rows skip findViewById; it is stored as the row
     * view's tag.
     */
    class ViewHolder {
        View itemContainer;
        EmojiTextView nick;
        PaintView avatar;
        ImageView honorIcon;
        TextView ageText;
        View sexAgeLayout;
        ImageView genderMark;
        View honorLayout;
        TextView honorTitle;

        TextView cancelFollowText;
        RelativeLayout cancelFollowLayout;
    }

    private LayoutInflater inflater = null;
    private List<FriendshipInfo> items = new ArrayList<>();
    private Context context;

    /**
     * Set from the constructor's canpro flag. When false, the button area is hidden on every row.
     */
    private boolean showActions = false;
    /**
     * Avatar load size: 23dp converted to pixels once, in the constructor.
     */
    private int avatarSize;

    public FollowingListAdapter(Context context, boolean canpro) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.showActions = canpro;

        avatarSize = DisplayUtils.dipToPx(context, 23);
    }

    /**
     * Returns screen x,y for the popup's top-left corner. The menu is measured without limits. If
     * the room below the anchor plus paddingBottom is less than the menu height, the menu goes
     * above the anchor, otherwise below, overlapping the anchor by paddingBottom either way.
     * Example: screen 1920, anchor top 1800 and height 60, padding 36, menu 200 high: room is 96 <
     * 200, so y = 1800 - 200 + 36 = 1636.
     */
    private int[] computePopupOffset(View anchor, View menuView, int paddingBottom) {
        int[] outLocation = new int[2];

        int[] anchorLocation = new int[2];
        anchor.getLocationOnScreen(anchorLocation);
        int anchorWidth = anchor.getWidth();
        int anchorHeight = anchor.getHeight();

        int screenHeight = DisplayUtils.getScreenHeight(anchor.getContext());

        menuView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int menuViewHeight = menuView.getMeasuredHeight();
        int menuViewWidth = menuView.getMeasuredWidth();

        boolean isShowOnBottom = screenHeight - anchorLocation[1] - anchorHeight + paddingBottom < menuViewHeight;
        if (isShowOnBottom) {
            outLocation[1] = anchorLocation[1] - menuViewHeight + paddingBottom;
        } else {
            outLocation[1] = anchorLocation[1] + anchorHeight - paddingBottom;
        }

        // Centers the menu on the anchor horizontally: anchor left 900, width 150 and menu width
        // 300 give x = 900 + 75 - 150 = 825.
        outLocation[0] = anchorLocation[0] + anchorWidth / 2 - menuViewWidth / 2;

        return outLocation;
    }

    /**
     * Asks for confirmation before unfollowing and names the user in the message. The left button
     * confirms and sends requestCancelFollow, the right one only dismisses, and the center choice
     * does nothing. No item in the list is changed here.
     */
    private void showCancelDialog(final FriendshipInfo info) {
        final ThreeChoiceDialog dialog = new ThreeChoiceDialog(context);
        dialog.setTitleVisible(false);
        dialog.setMessageText(String.format(Locale.getDefault(), context.getString(R.string.cancel_subscribe_alert), info.user.getNick()));
        dialog.setRightText(context.getString(R.string.cancel));
        dialog.setLeftText(context.getString(R.string.confirm));
        dialog.setRightTextColor(ThemeUtils.getColor(context, R.attr.textColorDialogTitle));
        dialog.setLeftTextColor(ThemeUtils.getColor(context, R.attr.textColorDialogTitle));
        dialog.setListener(new ThreeChoiceDialog.ChoiceListener() {
            @Override
            public void onCenterChoice() {
            }

            @Override
            public void onLeftChoice() {
                ProfileManager.getInstance().requestCancelFollow(info.user.getUserID());
                dialog.dismiss();
            }

            @Override
            public void onRightChoice() {
                dialog.dismiss();
            }
        });
        dialog.showSafely();
    }

    /**
     * Opens the menu with remark and unfollow actions for a mutual-follow row, placed at the
     * absolute screen coordinates from computePopupOffset.
     */
    private void showPopupMenu(View view, FriendshipInfo info) {
        int paddingBottom = DisplayUtils.dp2px(12);

        View menuView = LayoutInflater.from(context).inflate(R.layout.popup_following, null);
        final PopupWindow popupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The bordered menu background uses a white fill in day mode and a dark fill otherwise,
        // read at the moment the menu opens.
        menuView.setBackgroundDrawable(DrawableUtils.createStrokeSolidDrawable(
                context.getResources().getColor(R.color.color_text_green),
                DisplayUtils.dipToPx(context, 1),
                Color.parseColor(ThemeUtils.isDayMode() ? "#FFFFFF" : "#3E3E3E"),
                DisplayUtils.dipToPx(context, 4)));

        int[] offsetXY = computePopupOffset(view, menuView, paddingBottom);
        popupWindow.showAtLocation(view, Gravity.TOP | Gravity.START, offsetXY[0], offsetXY[1]);

        // Listeners are bound after the popup is shown; each action dismisses the popup itself.
        bindPopupActions(popupWindow, menuView, info);
    }

    /**
     * Remark opens RemarkEditDialog with the user's id and current remark. Unfollow goes through
     * the same confirmation dialog that a followed row uses.
     */
    private void bindPopupActions(final PopupWindow popupWindow, View menuView, final FriendshipInfo info) {
        TextView remarkView = (TextView) menuView.findViewById(R.id.tv_setting_remark);
        TextView cancelView = (TextView) menuView.findViewById(R.id.tv_cancel_attention);
        remarkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RemarkEditDialog.create(context, info.user.userID, info.user.userRemark).showIfAlive();
                popupWindow.dismiss();
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCancelDialog(info);
                popupWindow.dismiss();
            }
        });
    }

    /**
     * The compound drawable and padding are cleared first because rows are recycled; a row that
     * last showed a mutual follow would otherwise keep its icon and padding.
     */
    private void updateFollowButton(ViewHolder holder, FriendshipInfo info) {
        holder.cancelFollowText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        holder.cancelFollowText.setPadding(0, 0, 0, 0);
        holder.cancelFollowText.setCompoundDrawablePadding(0);

        int followWidth = 0;
        // Codes 0 and 3 show the follow label, 1 shows the followed label, and 2 shows the mutual
        // label with an icon at wrap-content width. Any other code keeps the text and style from
        // the row's previous use and gets width 0.
        switch (info.friendship) {
            case 0:
            case 3:
                holder.cancelFollowText.setText(context.getString(R.string.follow));
                holder.cancelFollowText.setTextColor(context.getResources().getColor(R.color.by_follow_text_color));
                holder.cancelFollowText.setBackgroundResource(R.drawable.bg_go_follow);

                followWidth = DisplayUtils.dipToPx(context, 64);
                break;
            case 1:
                holder.cancelFollowText.setText(context.getString(R.string.followed));
                holder.cancelFollowText.setTextColor(context.getResources().getColor(R.color.text_color_fifth_new));
                holder.cancelFollowText.setBackgroundResource(R.drawable.bg_already_follow);
                followWidth = DisplayUtils.dipToPx(context, 64);
                break;
            case 2:
                int btnPadding = DisplayUtils.dipToPx(context, 5);
                holder.cancelFollowText.setText(context.getString(R.string.mutual_follow));
                holder.cancelFollowText.setCompoundDrawablePadding(btnPadding);
                holder.cancelFollowText.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_more_tab).mutate(), null, null, null);
                holder.cancelFollowText.setPadding(btnPadding, 0, btnPadding, 0);
                holder.cancelFollowText.setTextColor(context.getResources().getColor(R.color.color_text_green));
                holder.cancelFollowText.setBackgroundResource(R.drawable.bg_together_follow);

                followWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
                break;
        }

        ViewGroup.LayoutParams params = holder.cancelFollowText.getLayoutParams();
        params.width = followWidth;
        holder.cancelFollowText.setLayoutParams(params);

        // The container gets fresh RelativeLayout params, replacing those from the layout file:
        // the button's width, full height, aligned to the parent's right edge. This requires the
        // container's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(followWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
        rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        holder.cancelFollowLayout.setLayoutParams(rl);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void updateIdentityBadge(ViewHolder holder, UserBaseInfo baseInfo) {
        // An identity color of 0 means no badge. The background must be a GradientDrawable, and it
        // is mutated before tinting so the color doesn't reach other views sharing the same
        // drawable state.
        if (baseInfo.getIdentityColor() != 0) {
            GradientDrawable bgDraw = (GradientDrawable) holder.honorLayout.getBackground().mutate();
            bgDraw.setColor(baseInfo.getIdentityColor());
            holder.honorTitle.setText(baseInfo.getIdentityTitle());
            holder.honorLayout.setVisibility(View.VISIBLE);
        } else {
            holder.honorLayout.setVisibility(View.GONE);
        }
    }

    private void updateGenderAge(ViewHolder holder, UserBaseInfo baseInfo) {
        holder.ageText.setText(Integer.toString(baseInfo.getAge()));
        // Gender 1 selects the female style; every other value, including unknown ones, gets the
        // male style.
        if (baseInfo.getGender() == 1) {
            holder.sexAgeLayout.setBackgroundResource(R.drawable.bg_gender_female);
            holder.genderMark.setImageResource(R.drawable.user_female);
        } else {
            holder.sexAgeLayout.setBackgroundResource(R.drawable.bg_gender_male);
            holder.genderMark.setImageResource(R.drawable.user_male);
        }
    }

    @Override
    public void applyTheme(ListViewColorSetter setter) {
        // Registers which views the theme library recolors on a theme switch, each by view id and
        // theme attribute.
        setter.background(R.id.item_container, R.attr.listSelector)
                .background(R.id.split_item, R.attr.backgroundDialogDivider)
                .background(R.id.img_container, R.attr.drawableFollowAvatar)
                .textColor(R.id.nick, android.R.attr.textColorTertiary)
                .textColor(R.id.publish_time, android.R.attr.textColorTertiary)
                .textColor(R.id.hit_num, android.R.attr.textColorTertiary)
                .background(R.id.avatar, R.attr.valBrightness);
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int i) {
        return this.items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // New rows are inflated and get their holder as the tag; recycled rows reuse it. Every
        // field below is rebound on each call, because a recycled row still shows its previous
        // user.
        if (view == null) {
            view = inflater.inflate(R.layout.item_user_following_list, null);
            holder = new ViewHolder();
            holder.itemContainer = view.findViewById(R.id.item_container);
            holder.nick = (EmojiTextView) view.findViewById(R.id.nick);
            holder.avatar = (PaintView) view.findViewById(R.id.avatar);
            holder.honorIcon = (ImageView) view.findViewById(R.id.img_hulu);
            holder.ageText = (TextView) view.findViewById(R.id.user_age);
            holder.sexAgeLayout = view.findViewById(R.id.rl_sex_age);
            holder.genderMark = (ImageView) view.findViewById(R.id.userlist_gender_mark);
            holder.honorLayout = view.findViewById(R.id.honor_flag);
            holder.honorTitle = (TextView) view.findViewById(R.id.tv_honor);
            holder.cancelFollowText = (TextView) view.findViewById(R.id.tv_cancel_follow);
            holder.cancelFollowLayout = (RelativeLayout) view.findViewById(R.id.rl_cancel_follow);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        FriendshipInfo item = (FriendshipInfo) getItem(i);
        final UserBaseInfo user = item.user;
        // A non-empty remark takes priority over the nickname; the chosen name then goes through
        // formatNick.
        String nick = CollectionUtils.isNotEmptyString(user.userRemark) ? user.userRemark : user.getNick();
        nick = StringUtils.formatNick(nick);

        holder.nick.setEmojiTextScaled(nick);
        holder.nick.setTextColor(GenderUtil.getNickColor(view.getContext(), user));
        Navigator.loadAvatar(holder.avatar, user.getAvatar(), avatarSize);
        holder.avatar.setTag(user);
        holder.honorIcon.setBackgroundResource(GenderUtil.getLevelIcon(user.getLevel()));
        updateGenderAge(holder, user);
        updateIdentityBadge(holder, user);

        // The container's tag holds the user, and the button layout's tag below holds the item, so
        // onClick can read them back by view id.
        holder.itemContainer.setTag(user);
        holder.itemContainer.setOnClickListener(this);

        // Hidden button areas still get their tag and listener below, so binding is the same
        // whether or not actions are shown.
        if (showActions) {
            holder.cancelFollowLayout.setVisibility(View.VISIBLE);
            updateFollowButton(holder, item);
        } else {
            holder.cancelFollowLayout.setVisibility(View.GONE);
        }
        holder.cancelFollowLayout.setTag(item);
        holder.cancelFollowLayout.setOnClickListener(this);

        return view;
    }

    /**
     * Applies a successful follow to the first item with this user id: 0 becomes 2 and 3 becomes
     * 1, and other codes stay as they are. The loop stops at the first match, and the list is
     * redrawn only when a code changed.
     */
    public void markFollowed(long userId) {
        for (FriendshipInfo info : items) {
            if (info.user.userID != userId) {
                continue;
            }
            if (info.friendship == 0) {
                info.friendship = 2;
                notifyDataSetChanged();
            } else if (info.friendship == 3) {
                info.friendship = 1;
                notifyDataSetChanged();
            }
            break;
        }
    }

    /**
     * A null list counts as empty. With isClear it empties the adapter; without it, it only
     * triggers a redraw.
     */
    public void setItems(List<FriendshipInfo> items, boolean isClear) {
        if (items == null)
            items = new ArrayList<>();

        if (isClear)
            this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Rows and buttons share this listener and are told apart by id. Each branch casts the tag
        // that getView stored on that view.
        int viewId = v.getId();
        if (viewId == R.id.avatar) {
            UserBaseInfo userbaseinfo = (UserBaseInfo) v.getTag();
            Navigator.openProfileDetail(context, userbaseinfo.userID);
        } else if (viewId == R.id.item_container) {
            UserBaseInfo userbaseinfo = (UserBaseInfo) v.getTag();
            Navigator.openProfileDetail(context, userbaseinfo.userID);
        } else if (viewId == R.id.rl_cancel_follow) {
            FriendshipInfo friendshipInfo = (FriendshipInfo) v.getTag();
            long userId = friendshipInfo.user.getUserID();
            // Codes 0 and 3 send a follow request at once, 2 opens the popup menu, and any other
            // code, such as 1, asks for unfollow confirmation.
            if (friendshipInfo.friendship == 0 || friendshipInfo.friendship == 3) {
                ProfileManager.getInstance().requestFollowUser(userId);
            } else if (friendshipInfo.friendship == 2) {
                showPopupMenu(v, friendshipInfo);
            } else {
                showCancelDialog(friendshipInfo);
            }
        }
    }

    /**
     * Reverses markFollowed for the first item with this user id: 2 becomes 0 and 1 becomes 3, so
     * the codes pair as 0 with 2 and 3 with 1. Other codes stay unchanged, and the list is redrawn
     * only on a change.
     */
    public void markUnfollowed(long userId) {
        for (FriendshipInfo info : items) {
            if (info.user.userID != userId) {
                continue;
            }
            if (info.friendship == 2) {
                info.friendship = 0;
                notifyDataSetChanged();
            } else if (info.friendship == 1) {
                info.friendship = 3;
                notifyDataSetChanged();
            }
            break;
        }
    }
}
