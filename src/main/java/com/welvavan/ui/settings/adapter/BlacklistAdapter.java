/*
 * A list adapter that shows blacklisted users as rows, each with an avatar, a shortened nickname
 * and a remove button. Callers fill it through updateData, which appends to or replaces the
 * backing list and refreshes the view, and they register one listener through setActionListener.
 * getView inflates a new row or recycles an old one, then always hands it to bindView. bindView
 * loads the avatar and rewires both click handlers, so taps report the entry and position
 * currently shown in that row.
 */
package com.welvavan.ui.settings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.welvavan.bbs.R;
import com.welvavan.data.settings.BlackUserInfo;
import com.welvavan.framework.base.image.Config;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.UriUtils;
import com.welvavan.utils.StringUtils;
import com.welvavan.widget.textview.EmojiTextView;
import com.simple.colorful.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

public class BlacklistAdapter extends BaseAdapter {

    /**
     * Receives row events; both methods get the bound entry and its index in the adapter's list as
     * of the last bind.
     */
    public interface OnBlacklistActionListener {
        void onRemoveClick(BlackUserInfo info, int pos);
        void onItemClick(BlackUserInfo info, int pos);
    }

    /**
     * Caches a row's child views in the row's tag, so recycled rows skip the findViewById lookups.
     */
    private static class ViewHolder {
        ConstraintLayout itemLayout;
        PaintView avatar;
        EmojiTextView nick;
        TextView removeButton;
    }

    private Context context;
    private LayoutInflater inflater;
    private float avatarRadius;

    private List<BlackUserInfo> blacklist = new ArrayList<>();

    private OnBlacklistActionListener listener;

    public BlacklistAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Corner radius for avatars: 22 dp converted to pixels once and reused on every bind.
        avatarRadius = DisplayUtils.dipToPx(context, 22);
    }

    private void bindView(ViewHolder vh, int pos) {
        final BlackUserInfo info = blacklist.get(pos);

        // The error drawable follows the day or night theme at bind time, so a row bound before a
        // theme switch keeps the old drawable until it is rebound.
        vh.avatar.setImageUriAndFormat(UriUtils.parse(info.avatar), Config.NetFormat.FORMAT_160)
                .setRadius(avatarRadius)
                .setPlaceholderResId(R.drawable.ic_avatar_place_holder)
                .setErrorResId(ThemeUtils.isDayMode() ? R.drawable.ic_avatar_err_holder : R.drawable.ic_avatar_err_holder_night)
                .ignoreParam(context).loadImage();

        vh.nick.setEmojiText(StringUtils.truncate(info.nick, 8));

        vh.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRemoveClick(info, pos);
                }
            }
        });

        vh.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(info, pos);
                }
            }
        });
    }

    /**
     * Appends list after an optional clear. For example, 20 rows plus updateData(next20, false)
     * gives 40 rows, while updateData(fresh, true) leaves only fresh's rows. Neither list nor
     * needClear may be null, since addAll and Boolean unboxing would throw.
     */
    public void updateData(List<BlackUserInfo> list, Boolean needClear) {
        if (needClear) {
            blacklist.clear();
        }
        blacklist.addAll(list);
        notifyDataSetChanged();
    }

    public void setActionListener(OnBlacklistActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return blacklist.size();
    }

    @Override
    public Object getItem(int pos) {
        return blacklist.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        View view;
        ViewHolder vh;
        if (convertView == null) {
            view = inflater.inflate(R.layout.item_blacklist, parent, false);
            vh = new ViewHolder();
            vh.itemLayout = view.findViewById(R.id.layout_item);
            vh.avatar = view.findViewById(R.id.avatar);
            vh.nick = view.findViewById(R.id.nick);
            vh.removeButton = view.findViewById(R.id.tv_remove_from_blacklist);
            view.setTag(vh);
        } else {
            view = convertView;
            vh = (ViewHolder) view.getTag();
        }

        bindView(vh, pos);
        return view;
    }
}
