/*
 * Binds ScoreItem entries into listitem_credit rows that show a sender nick, a score and a reason
 * text. Admin entries get the theme's red colour on both texts, and other entries get brown and
 * the secondary text colour. Tapping the sender area opens that user's profile by id alone, with
 * no base info.
 */
package com.welvavan.ui.itemadapter.topic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvavan.UIHelper;
import com.welvavan.bbs.R;
import com.welvavan.data.UserBaseInfo;
import com.welvavan.data.topic.ScoreItem;
import com.welvavan.utils.NickUtils;
import com.welvavan.widget.textview.EmojiTextView;
import com.simple.colorful.ThemeUtils;

import java.util.ArrayList;

public class CreditItemAdapter extends BaseAdapter {
    private LayoutInflater mInflater = null;
    private Context context;
    private ArrayList<Object> items;

    public CreditItemAdapter(Context context, ArrayList<Object> items) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.listitem_credit, null);
        }
        // It is final so the click listener below can capture it, and each item must be a
        // ScoreItem for the cast to work.
        final ScoreItem data = (ScoreItem) getItem(position);


        LinearLayout ly_sender = (LinearLayout) convertView.findViewById(R.id.ly_sender);
        // A fresh listener on each bind keeps a recycled row pointing at its current item.
        ly_sender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The cast fixes the static type of the null argument to UserBaseInfo.
                UIHelper.startUserProfile(context, data.getUserid(), (UserBaseInfo) null);
            }
        });

        EmojiTextView tv_nick = (EmojiTextView) convertView.findViewById(R.id.tv_nick);
        tv_nick.setText(NickUtils.formatNick(data.getUsername()));

        TextView tv_score = (TextView) convertView.findViewById(R.id.tv_score);
        // String.valueOf passes text, which keeps a numeric score away from TextView's
        // setText(int) resource-id overload.
        tv_score.setText(String.valueOf(data.getScore()));

        EmojiTextView tv_reason = (EmojiTextView) convertView.findViewById(R.id.tv_reason);
        tv_reason.setText(data.getScoreTxt());

        // Both branches set both colours because a recycled row may still carry the other style.
        if (data.isIsadmin()) {
            int color = ThemeUtils.getColor(context, R.attr.textColorRed);
            tv_nick.setTextColor(color);
            tv_reason.setTextColor(color);
        } else {
            tv_nick.setTextColor(context.getResources().getColor(R.color.brown));
            tv_reason.setTextColor(ThemeUtils.getColor(context, android.R.attr.textColorSecondary));
        }


        return convertView;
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
    public long getItemId(int position) {
        return 0;
    }

}
