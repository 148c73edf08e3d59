/*
 * Binds a list of ProfileInfo entries into rows of the listitem_profile layout. Each row shows the
 * formatted nick, coloured by role and gender, along with the avatar, a level icon, an age and
 * gender badge and an optional honor tag, and tapping the header opens that user's profile.
 * getView fills the shared parts itself, hands the age and honor parts to bindAge and bindHonor,
 * and hides the layout's views this list never fills. populateSetter gives the theme framework the
 * attribute used for each themed view id.
 */
package com.welvavan.ui.itemadapter.profile;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvavan.UIHelper;
import com.welvavan.bbs.R;
import com.welvavan.data.UserBaseInfo;
import com.welvavan.data.profile.ProfileInfo;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.widget.roundedImageView.RoundedImageView;
import com.welvavan.utils.NickUtils;
import com.welvavan.utils.UserStyleUtils;
import com.welvavan.widget.textview.EmojiTextView;
import com.simple.colorful.GroupThemeable;
import com.simple.colorful.setter.GroupThemeSetter;

import java.util.ArrayList;
import java.util.List;

public class ProfileInfoItemAdapter extends BaseAdapter implements GroupThemeable {
    private LayoutInflater mInflater = null;
    /**
     * The adapter keeps the caller's list itself, so getCount and getItem read whatever that list
     * holds at call time.
     */
    private List<Object> items;
    private Context context;

    public ProfileInfoItemAdapter(Context context, ArrayList<Object> items) {
        this.items = items;
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }



    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {

        // A recycled row is filled again in place; inflating with the parent but attachToRoot
        // false gives the row the parent's layout params without adding it.
        if (v == null) {
            v = mInflater.inflate(R.layout.listitem_profile, parent, false);
        }

        // Every item must be a ProfileInfo, or this cast throws.
        ProfileInfo user = (ProfileInfo) getItem(position);

        EmojiTextView nick = (EmojiTextView) v.findViewById(R.id.nick);
        String nickname = NickUtils.formatNick(user.getNick());
        nick.setText(nickname);
        nick.setTextColor(UserStyleUtils.getNickColor(v.getContext(), user.getRole(), user.getGender()));

        FrameLayout layout = (FrameLayout) v.findViewById(R.id.layout_header);
        PaintView avatar = (PaintView) v.findViewById(R.id.avatar);

        avatar.setPlaceholderResId(R.drawable.discover_pic);
        UIHelper.loadAvatar(avatar, user.getAvatar());

        // A new listener is set on each bind, so a recycled row opens the user it now shows and
        // not an earlier one.
        v.findViewById(R.id.layout_header).setOnClickListener(new UserClickListener(context, user.getUserID(),
                ProfileInfo.getUserBaseInfo(user)));

        ImageView hulu = (ImageView) v.findViewById(R.id.img_hulu);
        hulu.setBackgroundResource(UserStyleUtils.getLevelIcon(user.getLevel()));

        bindAge(v, user);
        bindHonor(v, user);

        // These views come from the shared row layout, and they are hidden on every bind because
        // this list has no role, floor or time to show.
        v.findViewById(R.id.iv_role).setVisibility(View.GONE);
        v.findViewById(R.id.moderator_flag).setVisibility(View.GONE);
        v.findViewById(R.id.floor).setVisibility(View.GONE);
        v.findViewById(R.id.publish_time).setVisibility(View.GONE);

        return v;
    }

    private void bindAge(View view, ProfileInfo user) {
        TextView user_age = (TextView) view.findViewById(R.id.user_age);
        user_age.setText(Integer.toString(user.getAge()));
        View genderBg = view.findViewById(R.id.rl_sex_age);
        ImageView genderMark = (ImageView) view.findViewById(R.id.userlist_gender_mark);
        // Only gender 1 gets the female badge; any other value, including 0, falls to the male
        // style.
        if(user.getGender() == 1){
            genderBg.setBackgroundResource(R.drawable.bg_gender_female);
            genderMark.setImageResource(R.drawable.user_female);
        }else{
            genderBg.setBackgroundResource(R.drawable.bg_gender_male);
            genderMark.setImageResource(R.drawable.user_male);
        }
    }

    @TargetApi(16)
    private void bindHonor(View v, ProfileInfo user) {
        View honor_flag = v.findViewById(R.id.honor_flag);
        // An identity colour of 0 means no honor tag, so a colour of exactly 0 can never be shown.
        if (user.getIdentityColor() != 0) {
            // The honor_flag background must be a GradientDrawable, or this cast fails; its fill
            // is tinted with the user's colour.
            GradientDrawable d = (GradientDrawable) honor_flag.getBackground();
            d.setColor(user.getIdentityColor());
            TextView tv_honor = (TextView) v.findViewById(R.id.tv_honor);
            tv_honor.setText(user.getIdentityTitle());
            // Visibility is set in both branches because a recycled row may still show the
            // previous user's tag.
            honor_flag.setVisibility(View.VISIBLE);
        } else {
            honor_flag.setVisibility(View.GONE);
        }
    }

    @Override
    public void populateSetter(GroupThemeSetter skinBuilder) {
        skinBuilder.background(R.id.item_container, R.attr.listSelector).backgroundColor(R.id.split_item, R.attr.splitColor)
                .textColor(R.id.nick, android.R.attr.textColorTertiary)
                .textColor(R.id.publish_time, android.R.attr.textColorTertiary)
                .textColor(R.id.hit_num, android.R.attr.textColorTertiary).backgroundColor(R.id.avatar, R.attr.valBrightness);
    }


    /**
     * Static, so it holds no reference to the adapter; it keeps the id and base info captured at
     * bind time.
     */
    static class UserClickListener implements View.OnClickListener {
        Context context;
        long userID;
        UserBaseInfo userInfo;

        UserClickListener(Context context, long userID, UserBaseInfo userInfo) {
            this.context = context;
            this.userID = userID;
            this.userInfo = userInfo;
        }

        @Override
        public void onClick(View v) {
            UIHelper.startUserProfile(context, userID, userInfo);
        };
    };
}
