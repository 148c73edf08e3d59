/*
 * Binds a list of credit score records. Each row shows the user's name and avatar, a shortened
 * reason and a colored score. ArrayAdapter inflates or recycles the row and fills tv_nick with the
 * item's toString, then getView overwrites that and fills the other views. Items are held as
 * Object but must be ScoreItem.
 */
package com.welvavan.ui.itemadapter.topic;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvavan.bbs.R;
import com.welvavan.data.topic.ScoreItem;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.Navigator;
import com.welvavan.utils.StringUtils;
import com.welvavan.widget.textview.EmojiTextView;
import com.simple.colorful.ThemeAware;
import com.simple.colorful.setter.ListViewColorSetter;

import java.util.ArrayList;

public class CreditRecordItemAdapter extends ArrayAdapter<Object> implements ThemeAware {

    private Activity activity = null;

    public CreditRecordItemAdapter(Activity activity, ArrayList<Object> posts) {
        // Passing the layout and the tv_nick id lets the base class handle inflation and view
        // recycling.
        super(activity, R.layout.listitem_topic_hulu, R.id.tv_nick, posts);
        this.activity = activity;
    }

    @Override
    public void applyTheme(ListViewColorSetter setter) {
        setter.background(R.id.item_container,R.attr.listSelector)
                .backgroundColor(R.id.split_item, R.attr.splitColorTertiary)
                .textColor(R.id.tv_nick, R.attr.textColorPrimaryNew);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // No holder is kept, so every bind looks up each view again with findViewById.
        View view = super.getView(position, convertView, parent);

        final ScoreItem item = (ScoreItem) getItem(position);

        EmojiTextView tvName = (EmojiTextView) view.findViewById(R.id.tv_nick);
        // A non-empty user remark is shown in place of the username.
        tvName.setEmojiTextScaled(
                StringUtils.formatNick(CollectionUtils.isNotEmptyString(item.getUserRemark()) ? item.getUserRemark() : item.getUsername()));
        PaintView avatar = (PaintView) view.findViewById(R.id.avatar);
        Navigator.loadAvatar(avatar, item.getAvatar(), Navigator.dipToPx(activity, 23));
        // A new listener is set on each bind, so a recycled row opens the profile of the item it
        // now shows.
        view.findViewById(R.id.layout_header).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Navigator.openProfileDetail(
                        activity,
                        item.getUserid());
            }
        });
        EmojiTextView tvReason = (EmojiTextView) view.findViewById(R.id.tv_reason);
        // The reason text is cut by limitLength with a limit of 20.
        tvReason.setEmojiTextScaled(StringUtils.limitLength(item.getScoreTxt(), 20));

        TextView tvScore = (TextView) view.findViewById(R.id.tv_score);
        tvScore.setText(String.valueOf(item.getScore()));
        ImageView ivHult = (ImageView) view.findViewById(R.id.iv_hulu);
        // Admin records get the red score color and the red icon, all others the green color and
        // the normal icon. Both branches set both views, so a recycled row never keeps the wrong
        // colors.
        if(item.isIsadmin()){
            tvScore.setTextColor(activity.getResources().getColor(R.color.alert_red));
            ivHult.setImageResource(R.drawable.ic_hulu_red);
        }else{
            tvScore.setTextColor(activity.getResources().getColor(R.color.exchange_green));
            ivHult.setImageResource(R.drawable.ic_hulu_normal);
        }

        return view;
    }

}
