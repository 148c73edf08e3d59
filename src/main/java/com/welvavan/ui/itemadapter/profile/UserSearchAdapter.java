/*
 * Backs the user search results list: each row shows a nick, an avatar, a gender and age badge, an
 * optional identity badge and a follow or unfollow button. setData fills the shared friendships
 * list, either replacing it or adding a page to it. getView binds one FriendshipInfo per row
 * through a recycled ItemHolder and registers the adapter itself as the click listener. onClick
 * sends row taps to the profile screen, and sends button taps to a follow request or, for users
 * already followed, to a confirmation dialog before unfollowing. The button label changes only
 * when markFollowed or markUnfollowed rewrites the stored friendship code and refreshes the list.
 */
package com.welvavan.ui.itemadapter.profile;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvavan.UIHelper;
import com.welvavan.bbs.R;
import com.welvavan.data.UserBaseInfo;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.module.profile.FriendshipInfo;
import com.welvavan.module.profile.ProfileManager;
import com.welvavan.utils.GenderUtil;
import com.welvavan.utils.StringUtils;
import com.welvavan.widget.dialog.standard.ThreeChoiceDialog;
import com.welvavan.widget.textview.EmojiTextView;
import com.simple.colorful.GroupThemeable;
import com.simple.colorful.ThemeUtils;
import com.simple.colorful.setter.GroupThemeSetter;

import java.util.ArrayList;
import java.util.List;

public class UserSearchAdapter extends BaseAdapter implements GroupThemeable, View.OnClickListener {
    private LayoutInflater inflater = null;
    /**
     * Rows in display order; getCount and getItem read this list directly, so positions match list
     * indices.
     */
    private List<FriendshipInfo> friendships = new ArrayList<>();
    private Context context;

    public UserSearchAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        return friendships.size();
    }

    @Override
    public Object getItem(int position) {
        return friendships.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * A zero identity color means no badge. Otherwise the badge background must be a
     * GradientDrawable, because the cast throws for any other drawable type. Visibility is set in
     * both branches so a recycled row never keeps an earlier user's badge.
     */
    @TargetApi(16)
    private void updateHonor(ItemHolder ih, UserBaseInfo userInfo) {
        if (userInfo.getIdentityColor() != 0) {
            GradientDrawable drawable = (GradientDrawable) ih.honorFlag.getBackground();
            drawable.setColor(userInfo.getIdentityColor());
            ih.honorText.setText(userInfo.getIdentityTitle());
            ih.honorFlag.setVisibility(View.VISIBLE);
        } else {
            ih.honorFlag.setVisibility(View.GONE);
        }
    }

    /**
     * Only gender code 1 picks the female background and icon; any other value, including 0, falls
     * through to the male ones.
     */
    private void updateGenderAge(ItemHolder ih, UserBaseInfo userInfo) {
        ih.userAge.setText(String.valueOf(userInfo.getAge()));
        if (userInfo.getGender() == 1) {
            ih.sexAgeLayout.setBackgroundResource(R.drawable.bg_gender_female);
            ih.genderMark.setImageResource(R.drawable.user_female);
        } else {
            ih.sexAgeLayout.setBackgroundResource(R.drawable.bg_gender_male);
            ih.genderMark.setImageResource(R.drawable.user_male);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Standard view-holder reuse: child lookups run once per inflated row, and later binds
        // read the holder back from the tag.
        ItemHolder ihs = null;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_user_search_list, null);
            ihs = new ItemHolder();
            ihs.container = convertView.findViewById(R.id.item_container);
            ihs.nick = (EmojiTextView) convertView.findViewById(R.id.nick);
            ihs.avatar = (PaintView) convertView.findViewById(R.id.avatar);
            ihs.userAge = (TextView) convertView.findViewById(R.id.user_age);
            ihs.sexAgeLayout = convertView.findViewById(R.id.rl_sex_age);
            ihs.genderMark = (ImageView) convertView.findViewById(R.id.userlist_gender_mark);

            ihs.honorFlag = convertView.findViewById(R.id.honor_flag);
            ihs.honorText = (TextView) convertView.findViewById(R.id.tv_honor);
            ihs.cancelFollowText = (TextView) convertView.findViewById(R.id.tv_cancel_follow);
            ihs.cancelFollowLayout = (RelativeLayout) convertView.findViewById(R.id.rl_cancel_follow);
            convertView.setTag(ihs);
        } else {
            ihs = (ItemHolder) convertView.getTag();
        }

        FriendshipInfo info = (FriendshipInfo) getItem(position);
        UserBaseInfo userInfo = info.user;

        String nickText = StringUtils.formatNick(userInfo.getNick());
        ihs.nick.setEmojiTextScaled(nickText);

        int color = GenderUtil.getNickColor(convertView.getContext(), userInfo);
        ihs.nick.setTextColor(color);

        UIHelper.loadAvatar(ihs.avatar, userInfo.getAvatar(), UIHelper.dipToPx(context, 22));
        // onClick's avatar branch reads the user from this tag.
        ihs.avatar.setTag(userInfo);
        updateGenderAge(ihs, userInfo);
        updateHonor(ihs, userInfo);
        // Tags and listeners are set on every bind because a recycled view may carry the previous
        // row's user.
        ihs.container.setTag(userInfo);
        ihs.container.setOnClickListener(this);

        ihs.cancelFollowLayout.setVisibility(View.VISIBLE);

        // 0 and 3: not followed yet; 1 and 2: already followed
        int followState = info.friendship;
        if (followState == 0 || followState == 3) {
            ihs.cancelFollowText.setText(context.getString(R.string.follow));
            ihs.cancelFollowText.setTextColor(context.getResources().getColor(R.color.by_follow_text_color));
            ihs.cancelFollowText.setBackgroundResource(R.drawable.bg_to_follow);
        } else if (followState == 1 || followState == 2) {
            ihs.cancelFollowText.setText(context.getString(R.string.unfollow));
            ihs.cancelFollowText.setTextColor(context.getResources().getColor(R.color.cancel_following));
            ihs.cancelFollowText.setBackgroundDrawable(ThemeUtils.getDrawable(context, R.attr.backgroundCancelFollowing));
        }

        // The whole FriendshipInfo is stored, so onClick reads the code as it stands at tap time,
        // including any change from markFollowed.
        ihs.cancelFollowLayout.setTag(info);
        ihs.cancelFollowLayout.setOnClickListener(this);
        return convertView;
    }

    /**
     * Dispatches on the tapped view's id, and each branch reads the object that getView stored in
     * that view's tag.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.avatar) {
            UserBaseInfo user = (UserBaseInfo) view.getTag();
            UIHelper.openProfileDetail(context, user.userID);
        } else if (id == R.id.item_container) {
            UserBaseInfo user2 = (UserBaseInfo) view.getTag();
            UIHelper.openProfileDetail(context, user2.userID);
        } else if (id == R.id.rl_cancel_follow) {
            final FriendshipInfo info = (FriendshipInfo) view.getTag();
            int fState = info.friendship;
            // Following needs no confirmation; the request is sent at once and the row stays as it
            // is until markFollowed runs.
            if (fState == 0 || fState == 3) {
                ProfileManager.getInstance().requestFollowUser(info.user.userID);
            } else if (fState == 1 || fState == 2) {
                // Unfollowing goes through a dialog where the left button confirms and the right
                // button only dismisses. The message formats the user's nick into the alert
                // string.
                final ThreeChoiceDialog dialog = new ThreeChoiceDialog(context);
                dialog.setTitleVisible(false);
                dialog.setMessageText(String.format(context.getString(R.string.cancel_subscribe_alert), info.user.nick));
                dialog.setRightText(context.getString(R.string.cancel));
                dialog.setLeftText(context.getString(R.string.confirm));
                dialog.setRightTextColor(ThemeUtils.getColor(context, R.attr.textColorDialogTitle));
                dialog.setLeftTextColor(ThemeUtils.getColor(context, R.attr.textColorDialogTitle));
                dialog.setListener(new ThreeChoiceDialog.ChoiceListener() {
                    @Override
                    public void onLeftChoice() {
                        // The cancel request is sent only from the confirm choice, then the dialog
                        // closes.
                        ProfileManager.getInstance().requestCancelFollow(info.user.userID);
                        dialog.dismiss();
                    }

                    @Override
                    public void onCenterChoice() {

                    }

                    @Override
                    public void onRightChoice() {
                        dialog.dismiss();
                    }
                });
                dialog.showSafely();
            }
        }
    }

    @Override
    public void populateSetter(GroupThemeSetter setter) {
        // Maps child view ids to theme attributes so the theming library can restyle rows when the
        // theme changes.
        setter.childBackgroundDrawable(R.id.item_container, R.attr.listSelector).childBackgroundColor(R.id.split_item, R.attr.splitColorDimNew).childTextColor(R.id.nick, R.attr.textColorSeventhNew).childTextColor(R.id.publish_time, android.R.attr.textColorTertiary).childTextColor(R.id.hit_num, android.R.attr.textColorTertiary).childBackgroundColor(R.id.avatar, R.attr.valBrightness);
    }

    class ItemHolder {
        View container;
        EmojiTextView nick;
        PaintView avatar;
        TextView userAge;
        View sexAgeLayout;
        ImageView genderMark;
        View honorFlag;
        TextView honorText;

        TextView cancelFollowText;
        RelativeLayout cancelFollowLayout;
    }

    /**
     * Updates only the first row whose user id matches, then stops. Code 0 becomes 2 and code 3
     * becomes 1; for example, a row at 3 turns into 1 and its button then reads unfollow. Codes 1
     * and 2 are left as they are, with no refresh.
     */
    public void markFollowed(long uid) {
        for (FriendshipInfo info : friendships) {
            if (info.user.userID == uid) {
                int fState = info.friendship;
                if (fState == 0) {
                    info.friendship = 2;
                    notifyDataSetChanged();
                } else if (fState == 3) {
                    info.friendship = 1;
                    notifyDataSetChanged();
                }
                break;
            }
        }
    }

    /**
     * Reverses markFollowed for the first matching row: 2 becomes 0 and 1 becomes 3. Rows already
     * at 0 or 3 are left unchanged and no refresh happens.
     */
    public void markUnfollowed(long uid) {
        for (FriendshipInfo info : friendships) {
            if (info.user.userID == uid) {
                int fState = info.friendship;
                if (fState == 2) {
                    info.friendship = 0;
                    notifyDataSetChanged();
                } else if (fState == 1) {
                    info.friendship = 3;
                    notifyDataSetChanged();
                }
                break;
            }
        }
    }

    /**
     * A null list counts as an empty page. A first page replaces the rows, and any later page is
     * appended without removing duplicates, so pages of 20 and 20 give 40 rows.
     */
    public void setData(List<FriendshipInfo> infos, boolean isFirstPage) {
        if (infos == null) {
            infos = new ArrayList<>();
        }
        if (isFirstPage) {
            friendships.clear();
        }
        friendships.addAll(infos);
        notifyDataSetChanged();
    }
}
