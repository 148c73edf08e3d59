/*
 * Lays out profile shortcuts as rows of three tiles in a list and routes a tile tap to the
 * matching screen. The constructor builds parallel icon and name arrays indexed by action number 0
 * to 8. The flag for another user's profile swaps the labels and the icon for action 5, and it
 * keeps only the first six actions. getView maps row i to actions i*3 through i*3+2 and binds each
 * through bindActionItem, which stores the action number as the tile's tag so the one shared click
 * listener can switch on it. setProfileInfo supplies the counts and the user id used for
 * navigation, picks translucent or normal styling, and redraws.
 */
package com.welvavan.ui.itemadapter.profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvavan.bbs.R;
import com.welvavan.data.profile.ProfileActionItem;
import com.welvavan.data.profile.ProfileInfo;
import com.welvavan.utils.NumberFormatter;
import com.welvavan.Navigator;
import com.simple.colorful.ColorfulHelper;
import com.simple.colorful.setter.ColorSetter;
import com.simple.colorful.Colorable;

import java.util.ArrayList;
import java.util.List;

public class ProfileSpaceAdapter extends BaseAdapter implements Colorable {

    public interface ActionCallback {
        void onActionClick();
    }

    private LayoutInflater mInflater = null;
    private Context mContext;
    private ProfileInfo profileInfo;
    /**
     * True when the profile shown belongs to another user; it decides both how many actions exist
     * and what action 5 opens.
     */
    private boolean isOther;
    private List<ProfileActionItem> actions;
    /**
     * Both arrays are indexed by action number, not by list position.
     */
    private int[] nameResIds;
    private int[] iconResIds;
    private boolean translucent = false;
    /**
     * One listener serves every tile; it reads the action number back from the tag that
     * bindActionItem put on the container.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int index = (int) view.getTag();
            // Before setProfileInfo has supplied a profile, every user-scoped screen is opened
            // with user id 0.
            long userId = 0;
            if (profileInfo == null) {
                userId = 0;
            } else {
                userId = profileInfo.getUserID();
            }
            switch (index) {
            case 0:
                Navigator.openProfileTopicList(mContext, userId);
                break;

            case 1:
                Navigator.openProfileCommentList(mContext, userId);
                break;

            case 2:
                Navigator.openProfileFavor(mContext, userId);
                break;

            case 3:
                Navigator.openFollowingList(mContext, userId);
                break;

            case 4:
                Navigator.openFollowerList(mContext, userId);
                break;

            // For another user, action 5 opens that user's photos and needs the profile object;
            // for one's own profile it opens reading history, which takes no user.
            case 5:
                if (isOther) {
                    if (profileInfo != null) {
                        com.welvavan.IntentRouter.openProfilePhotos(mContext, profileInfo, isOther);
                    } else {
                        // Returning here skips the callback below, so no action-click callback is
                        // sent when nothing was opened.
                        return;
                    }
                } else {
                    Navigator.openReadTopicList(mContext);
                }
                break;

            case 6:
                // No screen is opened; the label and icon swap for action 6 happens in
                // bindActionItem when the rows are bound again.
                ColorfulHelper.switchMode();
                break;

            case 7:
                Navigator.openDownloadCenter(mContext, 0, false);
                break;

            case 8:
                Navigator.openSettings(mContext);
                break;

            default:
                break;
            }

            // Runs after every handled index, including unknown ones that fall to default.
            if (callback != null) {
                callback.onActionClick();
            }
        }
    };
    private ActionCallback callback = null;

    public ProfileSpaceAdapter(Context context, boolean other) {
        this(context, other, null);
    }

    /**
     * The two arrays must be filled before initActions, which reads nameResIds.
     */
    public ProfileSpaceAdapter(Context context, boolean other, ActionCallback callback) {
        mContext = context;
        isOther = other;
        mInflater = LayoutInflater.from(context);

        iconResIds = new int[]{
                R.drawable.ic_profile_topic,
                R.drawable.ic_profile_comment,
                R.drawable.ic_profile_favor,
                R.drawable.ic_profile_following,
                R.drawable.ic_profile_fans,
                other ? R.drawable.ic_profile_albums : R.drawable.ic_profile_read_history,
                R.drawable.ic_profile_day_mode,
                R.drawable.ic_profile_download_mgr,
                R.drawable.ic_profile_setting
        };

        nameResIds = new int[]{
                other ? R.string.his_topics : R.string.my_topics,
                other ? R.string.his_comments : R.string.my_comments2,
                other ? R.string.his_favorite : R.string.my_favorite,
                other ? R.string.his_idol : R.string.my_idol2,
                other ? R.string.his_fans : R.string.my_fans2,
                other ? R.string.his_ablum : R.string.view_history,
                R.string.day_mode,
                R.string.download_manager,
                R.string.setting
        };

        initActions();

        this.callback = callback;
    }


    private void initActions() {
        actions = new ArrayList<>();
        // Another user's profile gets actions 0 to 5 only, which drops the theme, download and
        // settings shortcuts.
        int count = isOther ? 6 : 9;
        for (int i = 0; i < count; i++) {
            actions.add(new ProfileActionItem(mContext.getString(nameResIds[i]), i));
        }
    }

    public void setProfileInfo(ProfileInfo info) {
        profileInfo = info;
        // Only a profile with model 2 and a non-null space switches the tiles and dividers to the
        // translucent style.
        if (info != null && info.model == 2 && info.space != null) {
            setTranslucent(true);
        } else {
            setTranslucent(false);
        }
        notifyDataSetChanged();
    }

    // each row shows three actions
    @Override
    public int getCount() {
        // Example: 9 actions give (9 + 1) / 3 = 3 rows and 6 actions give 7 / 3 = 2 rows, so both
        // sizes fill every row exactly.
        return actions == null ? 0 : (actions.size() + 1) / 3;
    }

    @Override
    public Object getItem(int i) {
        // Returns only the first action of row i; getView reads the second and third itself.
        return actions.get(i * 3);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            // Inflating against the parent without attaching keeps the layout parameters from the
            // row layout.
            view = mInflater.inflate(R.layout.item_profile_action_line, viewGroup, false);
            View container1 = view.findViewById(R.id.item_container_1);
            View container2 = view.findViewById(R.id.item_container_2);
            View container3 = view.findViewById(R.id.item_container_3);
            ImageView icon1 = (ImageView) view.findViewById(R.id.item_icon_1);
            ImageView icon2 = (ImageView) view.findViewById(R.id.item_icon_2);
            ImageView icon3 = (ImageView) view.findViewById(R.id.item_icon_3);
            TextView name1 = (TextView) view.findViewById(R.id.item_name_1);
            TextView name2 = (TextView) view.findViewById(R.id.item_name_2);
            TextView name3 = (TextView) view.findViewById(R.id.item_name_3);
            TextView count1 = (TextView) view.findViewById(R.id.item_count_1);
            TextView count2 = (TextView) view.findViewById(R.id.item_count_2);
            TextView count3 = (TextView) view.findViewById(R.id.item_count_3);
            holder.action1 = new ViewHolder.ActionItemHolder(container1, icon1, name1, count1);
            holder.action2 = new ViewHolder.ActionItemHolder(container2, icon2, name2, count2);
            holder.action3 = new ViewHolder.ActionItemHolder(container3, icon3, name3, count3);
            holder.divider = view.findViewById(R.id.split);
            holder.verticalDivider = view.findViewById(R.id.split_vertical);
            holder.verticalDivider2 = view.findViewById(R.id.split_vertical2);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Divider colors are applied on every bind, so a translucent change shows on recycled rows
        // after the next redraw.
        applyDividerColor(holder);

        bindActionItem(holder.action1, (ProfileActionItem) getItem(i));
        // Positions past the end of the list give null, which bindActionItem turns into an
        // invisible tile.
        ProfileActionItem actionItem = i * 3 + 1 < actions.size() ? actions.get(i * 3 + 1) : null;
        bindActionItem(holder.action2, actionItem);
        actionItem = i * 3 + 2 < actions.size() ? actions.get(i * 3 + 2) : null;
        bindActionItem(holder.action3, actionItem);

        return view;
    }

    private void applyDividerColor(ViewHolder holder) {
        int dividerColor = ColorfulHelper.getColor(mContext, translucent ? R.attr.splitColorProfileTranslucent : R.attr.splitColor);
        holder.divider.setBackgroundColor(dividerColor);
        holder.verticalDivider.setBackgroundColor(dividerColor);
        holder.verticalDivider2.setBackgroundColor(dividerColor);
    }

    /**
     * Public as well as called from setProfileInfo; each call triggers a redraw on its own.
     */
    public void setTranslucent(boolean translucent) {
        this.translucent = translucent;
        notifyDataSetChanged();
    }

    private void bindActionItem(ViewHolder.ActionItemHolder holder, ProfileActionItem actionItem) {
        if (actionItem == null) {
            // INVISIBLE rather than GONE keeps an empty slot's width, so the tiles in a short row
            // stay aligned under the columns above.
            holder.container.setVisibility(View.INVISIBLE);
        } else {
            holder.container.setVisibility(View.VISIBLE);
            int listSelector = translucent ? R.attr.listSelectorProfileTranslucent : R.attr.listSelectorProfile;
            holder.container.setBackgroundDrawable(ColorfulHelper.getDrawable(mContext, listSelector));
            holder.nameView.setText(actionItem.getName());
            holder.icon.setImageResource(iconResIds[actionItem.getIndex()]);
            // The tag is the action number boxed as an Integer, which the click listener casts
            // back to int.
            holder.container.setTag(actionItem.getIndex());
            holder.container.setOnClickListener(itemClickListener);
            // Without a profile, the count line is removed entirely; with one, the count line is
            // kept for every tile so tiles stay the same height.
            if (profileInfo == null) {
                holder.countView.setVisibility(View.GONE);
            } else {
                // Only actions 0 to 4 have counts; later tiles keep an invisible count line so
                // their icons and names line up with the counted tiles.
                if (actionItem.getIndex() < 5) {
                    holder.countView.setVisibility(View.VISIBLE);
                    long num = 0;
                    String numStr = "";
                    switch (actionItem.getIndex()) {
                    case 0:
                        num = profileInfo.postCount;
                        break;
                    case 1:
                        num = profileInfo.commentCount;
                        break;
                    case 2:
                        num = profileInfo.favoriteCount;
                        break;
                    case 3:
                        numStr = profileInfo.getFollowingCountFormated();
                        break;
                    case 4:
                        numStr = profileInfo.getFollowerCountFormated();
                        break;
                    default:
                        break;
                    }

                    // Topic, comment and favorite counts are raw numbers passed as decimal strings
                    // with a limit of 5; following and follower counts come already formatted from
                    // ProfileInfo.
                    if (actionItem.getIndex() != 3 && actionItem.getIndex() != 4) {
                        holder.countView.setText(NumberFormatter.truncate(String.valueOf(num), 5));
                    } else {
                        holder.countView.setText(numStr);
                    }
                } else {
                    holder.countView.setVisibility(View.INVISIBLE);
                }
            }
            // This runs after the generic setup and overrides the name and icon taken from the
            // arrays. In night mode it shows the day_mode string and icon; otherwise it shows the
            // night_mode ones.
            if (actionItem.getIndex() == 6) {
                boolean isNightMode = ColorfulHelper.isNightMode();
                holder.nameView.setText(isNightMode ? R.string.day_mode : R.string.night_mode);
                int iconRes = isNightMode ? R.drawable.ic_profile_day_mode : R.drawable.ic_profile_night_mode;
                holder.icon.setImageResource(iconRes);
            }
        }
    }

    @Override
    public void applyColor(ColorSetter setter) {
        // Maps each of the three slot views to theme attributes, so a theme change recolors the
        // icons, names and counts in every row.
        setter.brightness(R.id.item_icon_1, R.attr.valBrightness)
                .brightness(R.id.item_icon_2, R.attr.valBrightness)
                .brightness(R.id.item_icon_3, R.attr.valBrightness)
                .textColor(R.id.item_name_1, android.R.attr.textColorSecondary)
                .textColor(R.id.item_name_2, android.R.attr.textColorSecondary)
                .textColor(R.id.item_name_3, android.R.attr.textColorSecondary)
                .textColor(R.id.item_count_1, android.R.attr.textColorSecondary)
                .textColor(R.id.item_count_2, android.R.attr.textColorSecondary)
                .textColor(R.id.item_count_3, android.R.attr.textColorSecondary);
    }

    /**
     * One per row; it holds the three tile holders in slot order plus the row's horizontal divider
     * and two vertical dividers.
     */
    static class ViewHolder {
        static class ActionItemHolder {
            View container;
            ImageView icon;
            TextView nameView;
            TextView countView;

            public ActionItemHolder(View itemContainer, ImageView iconView, TextView nameView,
                                    TextView countView) {
                super();
                this.container = itemContainer;
                this.icon = iconView;
                this.nameView = nameView;
                this.countView = countView;
            }
        }

        ActionItemHolder action1;
        ActionItemHolder action2;
        ActionItemHolder action3;
        View divider;
        View verticalDivider;
        View verticalDivider2;
    }
}
