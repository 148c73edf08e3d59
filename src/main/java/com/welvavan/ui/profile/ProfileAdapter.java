/*
 * Builds a profile menu list in which each row shows two actions. On the user's own profile it
 * also adds one trailing download row. Label and icon ids live in two parallel eight-entry arrays
 * indexed by an action index. buildItems pairs these entries into rows, and bindItem draws one
 * half of a row and tags its container with the index. A single shared click listener routes each
 * tap by that tag. setProfile and setDownloadCounts store the numbers that the rows display, then
 * redraw. applyColor supplies theme colors for all these child views.
 */
package com.welvavan.ui.profile;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvavan.Navigator;
import com.welvavan.bbs.AppAttrs;
import com.welvavan.data.AccountManager;
import com.welvavan.data.profile.ProfileActionItem;
import com.welvavan.data.profile.ProfileInfo;
import com.welvavan.utils.NumberFormatter;
import com.simple.colorful.Colorable;
import com.simple.colorful.setter.ColorSetter;

import java.util.ArrayList;
import java.util.List;

public class ProfileAdapter extends BaseAdapter implements Colorable {
    private LayoutInflater mInflater = null;


    /**
     * One entry per action row: first is drawn on the left and second on the right.
     */
    private List<Pair<ProfileActionItem, ProfileActionItem>> items;
    /**
     * Index i in iconIds and labelIds describes the same action; this order fixes the meaning of
     * indexes 0 to 7 used in bindItem and the click listener.
     */
    private int[] iconIds;
    private int[] labelIds;

    private ProfileInfo profile;

    private Context context;

    private int downCount;

    private int finCount;

    /**
     * True for another user's profile: the first four labels change and the download row is left
     * out of getCount.
     */
    private boolean isOther = false;

    public ProfileAdapter(Context context, boolean isOther){
        this.context = context;
        this.isOther = isOther;
        this.mInflater = LayoutInflater.from(context);
        items = new ArrayList<>();
        // For another user, only the first four labels change; index 2 swaps view_history for
        // his_ablum, which is why its icon differs below too.
        labelIds = new int[]{
                isOther ? AppAttrs.string.his_topics:AppAttrs.string.my_topics,
                isOther ? AppAttrs.string.his_comments:AppAttrs.string.my_comments,
                isOther ? AppAttrs.string.his_ablum:AppAttrs.string.view_history,
                isOther ? AppAttrs.string.his_favorite:AppAttrs.string.my_favorite,AppAttrs.string.my_idol,AppAttrs.string.my_fans, AppAttrs.string.my_jifen, AppAttrs.string.my_hulu};
        iconIds = new int[]{AppAttrs.drawable.ic_space_topic, AppAttrs.drawable.ic_space_comment,
                isOther ? AppAttrs.drawable.ic_space_album:AppAttrs.drawable.ic_space_history, AppAttrs.drawable.ic_space_favor,
                AppAttrs.drawable.ic_space_idol,AppAttrs.drawable.ic_space_fans,
                AppAttrs.drawable.ic_space_jifen2, AppAttrs.drawable.ic_space_hulu2};

        buildItems();
    }

    // each list row holds two entries
    private void buildItems() {
        // Eight icon ids give 8 / 2 = 4 rows: row 0 holds indexes 0 and 1, row 1 holds 2 and 3, up
        // to row 3 with 6 and 7.
        int profileItemCount = iconIds.length;
        for (int i = 0; i < profileItemCount / 2; i++) {
            ProfileActionItem item1 = new ProfileActionItem(context.getResources().getString(labelIds[i * 2]), i * 2);
            ProfileActionItem item2 = new ProfileActionItem(context.getResources().getString(labelIds[i * 2 + 1]), i * 2 + 1);
            items.add(Pair.create(item1, item2));
        }
    }

    public void setProfile(ProfileInfo info) {
        profile = info;
        notifyDataSetChanged();
    }

    public void setDownloadCounts(int down, int fin) {
        this.downCount = down;
        this.finCount = fin;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        int size = items.size();
        // The own profile gets one extra trailing row for download counts, for example 4 + 1 = 5;
        // another user's list has only the 4 action rows.
        return (isOther ? 0:1) + size;
    }

    @Override
    public Object getItem(int position) {
        // Any position past the action rows, which can only be the download row, returns null, and
        // getView uses that null to pick the download layout.
        return position < items.size() ? items.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The download row sits at position items.size(), 4 here, with type 0, and action rows get
        // type 1. Declaring two types makes the ListView recycle each layout only into rows of the
        // same kind, so the RowHolder cast below holds.
        return position == items.size() ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItem(position) == null) {
            if (convertView == null) {
                convertView = mInflater.inflate(AppAttrs.layout.listitem_space_row, parent, false);
            }
            TextView downcount = (TextView) convertView.findViewById(AppAttrs.id.downcount);
            TextView fincount = (TextView) convertView.findViewById(AppAttrs.id.fincount);
            // Counts are whatever setDownloadCounts last stored, 0 until then; a tap anywhere on
            // the row opens the download center.
            downcount.setText(String.valueOf(downCount));
            fincount.setText(String.valueOf(finCount));
            convertView.setOnClickListener(rowClickListener);
        }
        else {
            RowHolder holder;
            if (convertView == null) {
                holder = new RowHolder();
                convertView = mInflater.inflate(AppAttrs.layout.item_profile_line, parent, false);
                holder.leftItem = new RowHolder.ItemHolder();
                holder.leftItem.container = convertView.findViewById(AppAttrs.id.item_container);
                holder.leftItem.icon = (ImageView) convertView.findViewById(AppAttrs.id.icon);
                holder.leftItem.title = (TextView) convertView.findViewById(AppAttrs.id.title);
                holder.leftItem.count = (TextView) convertView.findViewById(AppAttrs.id.count);
                holder.rightItem = new RowHolder.ItemHolder();

                holder.rightItem.container = convertView.findViewById(AppAttrs.id.item_container2);
                holder.rightItem.icon = (ImageView) convertView.findViewById(AppAttrs.id.icon2);
                holder.rightItem.title = (TextView) convertView.findViewById(AppAttrs.id.title2);
                holder.rightItem.count = (TextView) convertView.findViewById(AppAttrs.id.count2);
                convertView.setTag(holder);
            } else {
                holder = (RowHolder) convertView.getTag();
            }

            Pair<ProfileActionItem, ProfileActionItem> items = (Pair<ProfileActionItem, ProfileActionItem>) getItem(position);
            bindItem(holder.leftItem, items.first);
            bindItem(holder.rightItem, items.second);
        }
        return convertView;
    }

    static class RowHolder {
        static class ItemHolder {
            View container;
            ImageView icon;
            TextView title;
            TextView count;
        }
        ItemHolder leftItem;
        ItemHolder rightItem;
    }

    private void bindItem(RowHolder.ItemHolder item, ProfileActionItem info) {
        if (item != null && info != null) {
            item.container.setVisibility(View.VISIBLE);
            // The item's index picks both its icon and label from the parallel arrays.
            int icon = iconIds[info.getIndex()];
            int title = labelIds[info.getIndex()];


            item.icon.setImageResource(icon);
            item.title.setText(title);
            // In integral mode, the resolved label text is compared with a fixed literal and
            // swapped for another literal on a match, so this depends on the string resource's
            // exact text.
            if( com.welvavan.PageNavigator.isIntegralMode() && item.title.getText().equals("葫芦"))
            {
                item.title.setText("积分");
            }
            // Indexes 4 to 7 show following, follower, integral and credit counts from the
            // profile, or 0 before setProfile, each shortened by NumberFormatter.truncate with a
            // limit of 5; all other indexes hide the count.
            if (info.getIndex() == 4) {
                long count = profile != null ? profile.getFollowingCount() : 0;
                item.count.setText(NumberFormatter.truncate(String.valueOf(count), 5));
                item.count.setVisibility(View.VISIBLE);
            }
            else if (info.getIndex() == 5) {
                long count = profile != null ? profile.getFollowerCount() : 0;
                item.count.setText(NumberFormatter.truncate(String.valueOf(count), 5));
                item.count.setVisibility(View.VISIBLE);
            }
            else if (info.getIndex() == 6) {
                long count = profile != null ? profile.getIntegral() : 0;
                item.count.setText(NumberFormatter.truncate(String.valueOf(count), 5));
                item.count.setVisibility(View.VISIBLE);
            }
            else if (info.getIndex() == 7) {
                long count = profile != null ? profile.getCredits() : 0;
                item.count.setText(NumberFormatter.truncate(String.valueOf(count), 5));
                item.count.setVisibility(View.VISIBLE);
            }
            else {
                item.count.setVisibility(View.GONE);
            }
            // The tag carries the index so the single shared listener knows which action was
            // tapped.
            item.container.setTag(info.getIndex());
            item.container.setOnClickListener(itemClickListener);
        }
        else {
            item.container.setVisibility(View.GONE);
        }
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Every action needs a logged-in user and a loaded profile; without a login the tap
            // opens the login page, and without a profile it does nothing.
            if (!AccountManager.getInstance().isLogin()) {
                Navigator.openLoginPage(context);
            }
            else {
                if (profile != null) {
                    // The tag is the Integer set in bindItem; it is turned into a string and
                    // parsed back.
                    int index = Integer.valueOf(String.valueOf(view.getTag()));
                    switch (index) {
                        case 0:
                            Navigator.openProfileTopicList(context, profile.getUserID());
                            break;
                        case 1:
                            Navigator.openProfileCommentList(context, profile.getUserID());
                            break;
                        case 2:
                            // Whether this is another user is recomputed from account ids rather
                            // than read from the isOther field. Another user without photos gets a
                            // toast, and another user with photos gets their photo page. The own
                            // profile goes to the photo wall.
                            boolean isOther = AccountManager.getInstance().getUserid() != profile.getUserID();
                            if (isOther && profile.getPhotos().isEmpty()) {
                                Navigator.showToastInfo(context, context.getResources().getString(AppAttrs.string.no_user_album));
                            } else {
                                if (isOther)
                                    com.welvavan.IntentRouter.openProfilePhotos(context, profile, isOther);
                                else
                                    Navigator.openPhotoWall(context);
                            }
                            break;
                        case 3:
                            Navigator.openProfileFavor(context,profile.getUserID());
                            break;
                        case 4:
                            Navigator.openFollowingList(context,profile.getUserID());
                            break;
                        case 5:
                            Navigator.openFollowerList(context,profile.getUserID());
                            break;
                        // Indexes 6 and 7 open the same score page, differing only in the type
                        // constant.
                        case 6:
                            //路由到积分
                            Navigator.openProfileScore(context, profile, ProfileScoreActivity.TYPE_INTEGRAL);
                            break;
                        case 7:
                            //路由到葫芦
                            Navigator.openProfileScore(context, profile, ProfileScoreActivity.TYPE_HULU);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    };

    private View.OnClickListener rowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            Navigator.openDownloadCenter(context, 0, false);
        }

    };

    @Override
    public void applyColor(ColorSetter setter) {
        // Covers both halves of each action row, the split lines, the download row's texts and
        // arrow, and the right-arrow drawable on both count views.
        setter.childBackgroundDrawable(AppAttrs.id.item_container, AppAttrs.AttrIds.listSelector)
                .childBackgroundDrawable(AppAttrs.id.item_container2, AppAttrs.AttrIds.listSelector)
                .childBackgroundDrawable(AppAttrs.id.container_down, AppAttrs.AttrIds.listSelector)
                .childBackgroundColor(AppAttrs.id.item_split_horizontal, AppAttrs.AttrIds.splitColor)
                .childBackgroundColor(AppAttrs.id.item_split_vertical, AppAttrs.AttrIds.splitColor)
                .childTextColor(AppAttrs.id.title, android.R.attr.textColorSecondary)
                .childTextColor(AppAttrs.id.title2, android.R.attr.textColorSecondary)
                .childTextColor(AppAttrs.id.count, android.R.attr.textColorSecondary)
                .childTextColor(AppAttrs.id.count2, android.R.attr.textColorSecondary)
                .childTextColor(AppAttrs.id.down, android.R.attr.textColorSecondary)
                .childTextColor(AppAttrs.id.downcount, android.R.attr.textColorSecondary)
                .childTextColor(AppAttrs.id.fin, android.R.attr.textColorSecondary)
                .childTextColor(AppAttrs.id.fincount, android.R.attr.textColorSecondary)

                .childCompoundDrawable(AppAttrs.id.count, AppAttrs.AttrIds.drawableProfileArrowRight, 2)
                .childCompoundDrawable(AppAttrs.id.count2, AppAttrs.AttrIds.drawableProfileArrowRight, 2)
                .childImageDrawable(AppAttrs.id.iv_down_arrow, AppAttrs.AttrIds.drawableProfileArrowRight);
    }
}
