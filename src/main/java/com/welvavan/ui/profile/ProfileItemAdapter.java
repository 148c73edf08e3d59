/*
 * Binds a list of profile action entries to rows that each show a name, an icon chosen by the
 * entry's index and, for indexes 4 to 7, a count read from the profile info. getView stores each
 * row's index as its tag, and one shared click listener reads that tag back to decide where to go.
 * The listener sends users who are not logged in to the login page; otherwise it opens the screen
 * for that index and the profile's user. Index 2 behaves differently when viewing another user's
 * profile than when viewing one's own.
 */
package com.welvavan.ui.profile;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvavan.bbs.R;
import com.welvavan.data.AccountManager;
import com.welvavan.data.profile.ProfileInfo;
import com.welvavan.data.profile.ProfileActionItem;
import com.welvavan.utils.NumberFormatter;
import com.welvavan.Navigator;

import java.util.List;

public class ProfileItemAdapter extends ArrayAdapter<ProfileActionItem> {

    private Context context;
    private ProfileInfo profileInfo;
    /**
     * Only picks the icon for index 2; the click handler decides separately by comparing user ids.
     */
    private boolean isOtherProfile;

    public ProfileItemAdapter(Context context, List<ProfileActionItem> objects, ProfileInfo profileInfo,
                              boolean isOtherProfile) {
        // Passing R.id.title lets the base adapter reuse or inflate the row and fill that text
        // view, which getView then overwrites with the item's name.
        super(context, R.layout.item_profile, R.id.title, objects);
        this.context = context;
        this.profileInfo = profileInfo;
        this.isOtherProfile = isOtherProfile;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);

        ProfileActionItem item = getItem(position);
        ImageView icon = (ImageView) row.findViewById(R.id.icon);
        TextView title = (TextView) row.findViewById(R.id.title);
        TextView numCount = (TextView) row.findViewById(R.id.count);

        // Replaces the text the base adapter set from the item's toString with the display name.
        title.setText(item.getName());

        // The item index is read back by the click listener to pick the action
        row.setTag(item.getIndex());
        row.setOnClickListener(itemClickListener);

        // Indexes 0 to 3 never touch the count view's visibility.
        if (item.getIndex() == 0) {
            icon.setImageResource(R.drawable.ic_space_topic);
        } else if (item.getIndex() == 1) {
            icon.setImageResource(R.drawable.ic_space_comment);
        } else if (item.getIndex() == 2) {
            if (isOtherProfile) {
                icon.setImageResource(R.drawable.ic_space_album);
            } else {
                icon.setImageResource(R.drawable.ic_space_history);
            }
        } else if (item.getIndex() == 3) {
            icon.setImageResource(R.drawable.ic_space_favor);
        } else if (item.getIndex() == 4) {
            icon.setImageResource(R.drawable.ic_space_idol);
            // A missing profile shows 0. The count goes to NumberFormatter.truncate as a decimal
            // string with a limit of 5, so 123 is passed as "123".
            long num = (profileInfo == null) ? 0 : profileInfo.getFollowingCount();
            numCount.setText(NumberFormatter.truncate(String.valueOf(num), 5));
            numCount.setVisibility(View.VISIBLE);
        } else if (item.getIndex() == 5) {
            icon.setImageResource(R.drawable.ic_space_fans);
            long num = (profileInfo == null) ? 0 : profileInfo.getFollowerCount();
            numCount.setText(NumberFormatter.truncate(String.valueOf(num), 5));
            numCount.setVisibility(View.VISIBLE);
        } else if (item.getIndex() == 6) {
            icon.setImageResource(R.drawable.ic_space_jifen2);
            long num = (profileInfo == null) ? 0 : profileInfo.getIntegral();
            numCount.setText(NumberFormatter.truncate(String.valueOf(num), 5));
            numCount.setVisibility(View.VISIBLE);
        } else if (item.getIndex() == 7) {
            icon.setImageResource(R.drawable.ic_space_hulu2);
            long num = (profileInfo == null) ? 0 : profileInfo.getCredits();
            numCount.setText(NumberFormatter.truncate(String.valueOf(num), 5));
            numCount.setVisibility(View.VISIBLE);
        }

        return row;
    }

    /**
     * One listener instance serves every row, so it cannot tell rows apart except by the tag set
     * in getView.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (!AccountManager.getInstance().isLoggedIn()) {
                Navigator.openLoginPage(context);
            } else {
                // With no profile loaded, a logged-in click does nothing.
                if (profileInfo != null) {
                    // The tag holds a boxed int, so turning it into a string and parsing it gives
                    // back the same index, for example 4 for the following row.
                    int actionIndex = Integer.valueOf(String.valueOf(v.getTag()));
                    switch (actionIndex) {
                    case 0:
                        Navigator.openProfileTopicList(context, profileInfo.getUserID());
                        break;
                    case 1:
                        Navigator.openProfileCommentList(context, profileInfo.getUserID());
                        break;
                    case 2:
                        // Decides "other" by comparing the logged-in user's id with the profile's
                        // user id, not by the isOtherProfile flag. For another user, an empty
                        // photo list shows a toast and returns before any navigation. Otherwise
                        // the photo screen opens. For one's own profile, the read topic list opens
                        // instead.
                        boolean bOther = (AccountManager.getInstance().getUserid() != profileInfo
                                .getUserID()) ? true : false;
                        if (bOther && profileInfo.getPhotos().isEmpty()) {
                            Navigator.showToastInfo(context, "该用户还没有上传照片");
                            return;
                        }

                        if (bOther) {
                            com.welvavan.IntentRouter.openProfilePhotos(context, profileInfo, bOther);
                        } else {
                            Navigator.openReadTopicList(context);
                        }
                        break;
                    case 3:
                        Navigator.openProfileFavor(context, profileInfo.getUserID());
                        break;
                    case 4:
                        Navigator.openFollowingList(context, profileInfo.getUserID());
                        break;
                    case 5:
                        Navigator.openFollowerList(context, profileInfo.getUserID());
                        break;
					// Indexes 6 and 7 open the same score screen and differ only in the type
					// constant passed.
					case 6:
						Navigator.openProfileScore(context, profileInfo, ProfileScoreActivity.TYPE_INTEGRAL);
						break;
					case 7:
						Navigator.openProfileScore(context, profileInfo, ProfileScoreActivity.TYPE_HULU);
						break;
                    // Any index outside 0 to 7 is ignored.
                    default:
                        break;
                    }
                }
            }
        }
    };
}
