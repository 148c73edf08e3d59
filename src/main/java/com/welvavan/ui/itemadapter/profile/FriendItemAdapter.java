/*
 * Backs a list of friend rows by binding each FriendshipInfo's user to a recycled row whose views
 * are cached in a FriendViewHolder. In plain mode a row tap opens that user's profile. In
 * selectable mode each row shows a check box whose state comes from checkedUserIds, and reserved
 * users get a disabled hook and an unclickable row. Check changes go through onCheckedChanged,
 * which asks the SelectionListener about limits and locks before it updates checkedUserIds and
 * reports the change. Callers feed rows with updateFriends and selection state with
 * setSelectedUsers, and both redraw the list.
 */
package com.welvavan.ui.itemadapter.profile;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvavan.ActivityLauncher;
import com.welvavan.bbs.AppResources.ColorRes;
import com.welvavan.bbs.AppResources.DrawableRes2;
import com.welvavan.bbs.AppResources.IdRes2;
import com.welvavan.bbs.AppResources.LayoutRes2;
import com.welvavan.data.UserBaseInfo;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.module.profile.FriendshipInfo;
import com.welvavan.utils.StringUtils;
import com.welvavan.utils.UserColorUtils;
import com.welvavan.widget.textview.EmojiTextView;
import com.simple.colorful.Themeable;
import com.simple.colorful.ThemeUtils;
import com.simple.colorful.setter.ListViewThemeSetter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FriendItemAdapter extends BaseAdapter implements View.OnClickListener , CompoundButton.OnCheckedChangeListener,Themeable{

    /**
     * Consulted only from onCheckedChanged: isLimitReached gates adding a user, isLocked gates
     * removing one, and the two callbacks report each change that was accepted.
     */
    public static interface SelectionListener{

        boolean isLimitReached();

        void onItemSelected(UserBaseInfo user);

        void onItemDeselected(UserBaseInfo user);

        boolean isLocked(UserBaseInfo user);
    }

    private LayoutInflater mInflater = null;
    private Context mContext;
    private List<FriendshipInfo> friends = new ArrayList<FriendshipInfo>();
    /**
     * IDs of users drawn as checked in selectable mode; onCheckedChanged keeps it in step with the
     * boxes, and setSelectedUsers replaces it wholesale.
     */
    private Set<Long> checkedUserIds = new HashSet<Long>();
    /**
     * IDs of users whose rows get the disabled hook drawable and no click or check handling;
     * filled only by setSelectedUsers.
     */
    private Set<Long> reservedUserIds = new HashSet<Long>();

    /**
     * Taken from the constructor's showPreview argument; true turns rows into check-box rows
     * instead of profile links.
     */
    private boolean selectable = false;
    /**
     * May be null, as with the one-argument constructor; onCheckedChanged then leaves
     * checkedUserIds untouched, so a rebind shows the old checked state again.
     */
    private SelectionListener listener;
    private int avatarSize;

    public FriendItemAdapter(Context context){
        // Plain mode with no listener: rows open profiles and show no check box.
        this(context,false,null);
    }

    public FriendItemAdapter(Context context, boolean showPreview, SelectionListener listener){
        mInflater = LayoutInflater.from(context);
        mContext = context;
        selectable = showPreview;
        this.listener = listener;

        // 23 dp converted to pixels once, then passed as the corner radius for every avatar load.
        avatarSize = DisplayUtils.dipToPx(context,23);
    }

    @Override
    public int getCount() {
        return friends.size();
    }

    @Override
    public Object getItem(int position) {
        return friends.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        FriendViewHolder holder = null;
        // A new row is inflated and its views looked up once, and the holder is stored in the tag;
        // a recycled row takes its holder back from the tag.
        if(convertView == null){
            convertView = mInflater.inflate(LayoutRes2.listitem_profile,null);
            holder = new FriendViewHolder();
            holder.itemContainer = convertView.findViewById(IdRes2.item_container);
            holder.nickText = (EmojiTextView)convertView.findViewById(IdRes2.nick);
            holder.avatarView = (PaintView)convertView.findViewById(IdRes2.avatar);
            holder.levelIcon = (ImageView)convertView.findViewById(IdRes2.img_hulu);
            holder.roleIcon = convertView.findViewById(IdRes2.iv_role);
            holder.moderatorFlag = convertView.findViewById(IdRes2.moderator_flag);

            holder.floorView = convertView.findViewById(IdRes2.floor);
            holder.publishTimeView = convertView.findViewById(IdRes2.publish_time);
            holder.hookCheckBox = (CheckBox)convertView.findViewById(IdRes2.img_hook);

            holder.ageText = (TextView)convertView.findViewById(IdRes2.user_age);
            holder.sexAgeLayout = convertView.findViewById(IdRes2.rl_sex_age);
            holder.genderIcon = (ImageView)convertView.findViewById(IdRes2.userlist_gender_mark);

            holder.honorFlag = convertView.findViewById(IdRes2.honor_flag);
            holder.honorText = (TextView)convertView.findViewById(IdRes2.tv_honor);

            convertView.setTag(holder);
        }else{
            holder = (FriendViewHolder)convertView.getTag();
        }
        FriendshipInfo friendshipInfo = (FriendshipInfo)getItem(position);
        UserBaseInfo user = friendshipInfo.user;
        // With a null user nothing is rebound, so a recycled view keeps the previous row's
        // contents.
        if(user != null){
            String userName = StringUtils.formatNick(user.getNick());
            holder.nickText.setText(userName);
            holder.nickText.setTextColor(UserColorUtils.getNickColor(convertView.getContext(),user.getRole(),user.getGender()));
            ActivityLauncher.loadImageWithRadius(holder.avatarView,user.getAvatar(),(float) avatarSize);

            // The tag lets onClick get the user when the clicked view has the avatar id.
            holder.avatarView.setTag(user);
            holder.levelIcon.setBackgroundResource(UserColorUtils.getLevelBackground(user.getLevel()));

            bindAgeAndGender(holder,user);
            bindIdentity(holder,user);

            // reset info
            holder.roleIcon.setVisibility(View.GONE);
            holder.moderatorFlag.setVisibility(View.GONE);
            holder.floorView.setVisibility(View.GONE);
            holder.publishTimeView.setVisibility(View.GONE);
            // The listener is removed before setChecked so that restoring a recycled box's state
            // does not fire onCheckedChanged with the previous row's user.
            holder.hookCheckBox.setOnCheckedChangeListener(null);



            if(selectable && checkedUserIds != null && checkedUserIds.contains(user.userID)){
                holder.hookCheckBox.setChecked(true);
            }else{
                holder.hookCheckBox.setChecked(false);
            }
            // Reserved users get the disabled hook image; this only changes how the box looks, and
            // the branch below sets whether it responds.
            if(selectable && reservedUserIds != null && reservedUserIds.contains(user.userID)){
                holder.hookCheckBox.setButtonDrawable(ThemeUtils.getAttrDrawable(mContext,ColorRes.drawableHookDisable));
            }else{
                holder.hookCheckBox.setButtonDrawable(ThemeUtils.getAttrDrawable(mContext,ColorRes.drawableHook));
            }

            // Plain mode hides the box, and a tap on the row goes to onClick, which opens the
            // profile of the user in the container tag.
            if(!selectable){
                holder.hookCheckBox.setVisibility(View.GONE);
                holder.hookCheckBox.setOnCheckedChangeListener(null);

                holder.itemContainer.setTag(user);
                holder.itemContainer.setOnClickListener(this);
                holder.itemContainer.setEnabled(true);

            }else{
                // A reserved row shows its box without a listener and disables the container, so
                // the user cannot change it; its checked state still comes from checkedUserIds.
                if(reservedUserIds != null && reservedUserIds.contains(user.userID)){
                    holder.hookCheckBox.setVisibility(View.VISIBLE);
                    holder.hookCheckBox.setOnCheckedChangeListener(null);

                    holder.itemContainer.setOnClickListener(null);
                    holder.itemContainer.setEnabled(false);
                }else{
                    // Tagging both the box and the container with the user lets onCheckedChanged
                    // and onClick find out which user the row shows.
                    holder.hookCheckBox.setVisibility(View.VISIBLE);
                    holder.hookCheckBox.setTag(user);
                    holder.hookCheckBox.setOnCheckedChangeListener(this);

                    holder.itemContainer.setTag(user);
                    holder.itemContainer.setOnClickListener(this);
                    holder.itemContainer.setEnabled(true);
                }
            }

        }
        return convertView;
    }

    private void bindAgeAndGender(FriendViewHolder holder , UserBaseInfo user){
        holder.ageText.setText(Integer.toString(user.getAge()));
        // Gender 1 picks the female styling; any other value, including 0, picks the male styling.
        if(user.getGender() == 1){
            holder.sexAgeLayout.setBackgroundResource(DrawableRes2.bg_gender_female);
            holder.genderIcon.setImageResource(DrawableRes2.user_female);
        } else {
            holder.sexAgeLayout.setBackgroundResource(DrawableRes2.bg_gender_male);
            holder.genderIcon.setImageResource(DrawableRes2.user_male);
        }

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void bindIdentity(FriendViewHolder holder , UserBaseInfo user){
        // Identity colour 0 means no badge. Otherwise mutate() gives this row's background its own
        // state, so recolouring it does not recolour other rows that share the drawable; the cast
        // requires a GradientDrawable background.
        if(user.getIdentityColor() != 0){
            GradientDrawable bgShape = (GradientDrawable)holder.honorFlag.getBackground().mutate();
            bgShape.setColor(user.getIdentityColor());
            holder.honorText.setText(user.getIdentityTitle());
            holder.honorFlag.setVisibility(View.VISIBLE);
        }else{
            holder.honorFlag.setVisibility(View.GONE);
        }
    }

    @Override
    public void applyTheme(ListViewThemeSetter setter) {
        
        // Binds theme attributes by child id, so every row the list view holds is restyled when
        // the theme changes.
        setter.bindChildBackground(IdRes2.item_container,ColorRes.listSelector)
                .bindChildAttribute(IdRes2.split_item,ColorRes.splitColorTertiary)
                .bindChildTextColor(IdRes2.nick,ColorRes.textColorPrimaryNew)
                .bindChildAttribute(IdRes2.avatar,ColorRes.valBrightness);
    }

    /**
     * With clearAndAdd true the rows become info's contents; otherwise info is appended, so 20
     * rows plus a 20-row page gives 40. Either way the list is redrawn.
     */
    public void updateFriends(List<FriendshipInfo> info,boolean clearAndAdd){
        if(friends == null){
            friends = info;
            notifyDataSetChanged() ;
        }else{
            if(clearAndAdd){
                friends.clear();
            }
            friends.addAll(info);
            notifyDataSetChanged() ;
        }

    }

    /**
     * A null argument leaves that set as it was, while an empty list clears it. A user listed
     * twice gives one id, and then the list is redrawn.
     */
    public void setSelectedUsers(List<UserBaseInfo> selectedUsers,List<UserBaseInfo> reservedUsers){
        if(selectedUsers != null){
            if(checkedUserIds == null){
                checkedUserIds = new HashSet<Long>();
            }
            checkedUserIds.clear();
            for(UserBaseInfo user : selectedUsers){
                checkedUserIds.add(user.userID);
            }
        }

        if(reservedUsers != null){
            if(reservedUserIds == null){
                reservedUserIds = new HashSet<Long>();
            }
            reservedUserIds.clear();
            for(UserBaseInfo user : reservedUsers){
                reservedUserIds.add(user.userID);
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The tag is the user that getView set on this box; only unreserved rows in selectable
        // mode have this listener.
        UserBaseInfo user = (UserBaseInfo)buttonView.getTag();

        // The listener is removed so the reverting setChecked calls below do not re-enter this
        // method, and it is put back at the end.
        buttonView.setOnCheckedChangeListener(null);

        if(checkedUserIds == null){
            checkedUserIds = new HashSet<Long>();
        }
        if(listener != null){
            if(isChecked){
                // At the limit the tick is undone. Otherwise an id that is already present is
                // neither added nor reported a second time.
                if(!listener.isLimitReached()){
                    if(!checkedUserIds.contains(user.userID)){
                        checkedUserIds.add(user.userID);
                        listener.onItemSelected(user);
                    }
                }else{
                    buttonView.setChecked(false);
                }
            }else{
                // A locked user is ticked again; any other user is reported to the listener and
                // then removed from checkedUserIds.
                if(!listener.isLocked(user)){
                    listener.onItemDeselected(user);
                    checkedUserIds.remove(user.userID);
                }else{
                    buttonView.setChecked(true);
                }

            }
        }
        buttonView.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == IdRes2.avatar){
            UserBaseInfo user = (UserBaseInfo)v.getTag();
            ActivityLauncher.openProfileDetailDefault(mContext,user.userID);
        }else if(id == IdRes2.item_container){
            UserBaseInfo user = (UserBaseInfo)v.getTag();
            CheckBox hook = (CheckBox)v.findViewById(IdRes2.img_hook);
            if(!selectable){
                ActivityLauncher.openProfileDetailDefault(mContext,user.userID);
            }else{
                hook.setChecked(!hook.isChecked());
            }

        }
    }

    /**
     * Caches a row's child views so a recycled row skips findViewById; getView stores it in the
     * row's tag.
     */
    class FriendViewHolder {
        View itemContainer;
        EmojiTextView nickText;
        PaintView avatarView;
        ImageView levelIcon;
        View roleIcon;
        View moderatorFlag;
        View floorView;
        View publishTimeView;
        CheckBox hookCheckBox;

        TextView ageText;
        ImageView genderIcon;
        View sexAgeLayout;

        View honorFlag;
        TextView honorText;
    }
}
