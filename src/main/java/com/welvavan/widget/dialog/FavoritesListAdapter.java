/*
 * Backs a list of favorite groups in which each row shows the group's title, its content count,
 * its formatted creation time and a check box that is ticked when defaultFavorite equals 1.
 * setGroups copies the given groups into the adapter's own list and redraws the rows.
 * clearDefaultFavorites resets the flags in place without redrawing, so a caller that changes the
 * selection must call notifyDataSetChanged afterwards. Row views are reused through a holder kept
 * in each view's tag.
 */
package com.welvavan.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.welvavan.bbs.R;
import com.welvavan.module.topic.PostFavorGroupInfo;
import com.welvavan.framework.base.utils.DateUtils;
import com.simple.colorful.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

public class FavoritesListAdapter extends BaseAdapter {

    private final Context context;
    /**
     * The adapter owns this list, and setGroups refills it from the caller's list, so later
     * changes to the caller's list show up only after setGroups runs again.
     */
    private List<PostFavorGroupInfo> groups = new ArrayList<>();

    public FavoritesListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public PostFavorGroupInfo getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across setGroups calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindView(convertView, getItem(position));
    }

    private View bindView(View convertView, PostFavorGroupInfo item) {
        View view;
        GroupViewHolder holder;
        // A fresh row is inflated and its child views are looked up once into a holder stored as
        // the tag, so a recycled row skips the findViewById calls.
        if (null == convertView) {
            holder = new GroupViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_select_default_group, null);
            holder.titleView = view.findViewById(R.id.tv_group_title);
            holder.countView = view.findViewById(R.id.tv_post_number);
            holder.createTimeView = view.findViewById(R.id.tv_create_group_time);
            holder.favorCheckBox = view.findViewById(R.id.cb_favor);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (GroupViewHolder) view.getTag();
        }
        // The text colors are set on every bind, so a recycled row follows the current day or
        // night mode.
        holder.countView.setTextColor(ThemeUtils.isDayMode() ? Color.parseColor("#BDBDBD") : Color.parseColor("#969696"));
        holder.createTimeView.setTextColor(ThemeUtils.isDayMode() ? Color.parseColor("#BDBDBD") : Color.parseColor("#969696"));
        // Text and check state are written only for a non-null item.
        if (item != null) {
            holder.titleView.setText(item.title);
            holder.countView.setText(item.count + "个内容");
            holder.createTimeView.setText(DateUtils.formatTime(item.createTime));
            // Only the exact value 1 ticks the box; 0 or any other value leaves it unticked.
            holder.favorCheckBox.setChecked(item.defaultFavorite == 1);
        }
        return view;
    }

    public void setGroups(List<PostFavorGroupInfo> groups) {
        this.groups.clear();
        this.groups.addAll(groups);
        notifyDataSetChanged();
    }

    /**
     * Only the data changes here, so the caller redraws afterwards, as the item click handler in
     * SelectPostGroupDialog does with notifyDataSetChanged.
     */
    public void clearDefaultFavorites() {
        for (PostFavorGroupInfo group : groups) {
            group.defaultFavorite = 0;
        }
    }

    private class GroupViewHolder {
        private TextView titleView;
        private TextView countView;
        private TextView createTimeView;
        private CheckBox favorCheckBox;
    }

}
