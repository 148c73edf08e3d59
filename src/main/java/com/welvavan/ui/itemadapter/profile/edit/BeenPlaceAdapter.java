/*
 * Lists the place names a user has added, each with a delete icon. setData wraps each string in a
 * UserTagItem and either replaces the list or appends to it. A tap on a delete icon is reported
 * through OnItemClickListener with the row's position and title; the list changes only when the
 * caller then calls removeItem.
 */
package com.welvavan.ui.itemadapter.profile.edit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.welvavan.bbs.R;
import com.welvavan.module.profile.UserTagItem;
import com.simple.colorful.GroupThemeable;
import com.simple.colorful.setter.GroupThemeSetter;

import java.util.ArrayList;
import java.util.List;

public class BeenPlaceAdapter extends BaseAdapter implements GroupThemeable {

    private LayoutInflater inflater;
    private Context context;

    /**
     * Rows in display order; positions passed to the listener and to removeItem index this list.
     */
    private List<UserTagItem> items = new ArrayList<>();

    private OnItemClickListener listener;

    public BeenPlaceAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void populateSetter(GroupThemeSetter setter) {
        setter.childBackgroundColor(R.id.root_been_place, R.attr.backgroundBeenPlaceItem)
                .childTextColor(R.id.tv_search_city, R.attr.textColorPrimaryNew)
                .childImageDrawable(R.id.iv_search_city, R.attr.drawableBeenPlaceItemDel);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns null only when the list is empty; any other out-of-range position throws from
     * List.get.
     */
    @Override
    public UserTagItem getItem(int position) {
        if (items.size() == 0) {
            return null;
        }
        return items.get(position);
    }

    /**
     * Positions below zero or at or past the size are ignored without a refresh, so a stale
     * position does nothing.
     */
    public void removeItem(int position) {
        if (position < 0) {
            return;
        }
        if (position < items.size()) {
            items.remove(position);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * A new click listener is made on every bind because it captures this bind's position and
     * title; reusing an old one would report the recycled row's data.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final PlaceHolder holder;
        if (convertView == null) {
            holder = new PlaceHolder();
            final View or = inflater.inflate(R.layout.item_been_place, null);
            convertView = or;
            holder.cityText = (TextView) or.findViewById(R.id.tv_search_city);
            holder.deleteIcon = (ImageView) or.findViewById(R.id.iv_search_city);
            convertView.setTag(holder);
        } else {
            holder = (PlaceHolder) convertView.getTag();
        }

        // getItem returns null only for an empty list, and then getCount is 0, so this line only
        // runs when rows exist.
        final String title = getItem(position).title;
        holder.cityText.setText(title);
        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position, title);
                }
            }
        });

        return convertView;
    }

    public void setData(@NonNull List<String> items, boolean isFirstPage) {
        if (isFirstPage) {
            this.items.clear();
        }
        // Ids restart at 0 on each call, so appended pages repeat ids: ["A","B"] then ["C"] gives
        // ids 0, 1, 0.
        for (int i = 0; i < items.size(); i++) {
            UserTagItem userTagItem = new UserTagItem();
            userTagItem.id = i;
            userTagItem.title = items.get(i);
            this.items.add(userTagItem);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Fired from the delete icon only, not from a tap on the row itself.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, String title);
    }

    private static class PlaceHolder {
        TextView cityText;
        ImageView deleteIcon;
    }

}
