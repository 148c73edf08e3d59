/*
 * Shows feedback options as rows with a title, a tip and a checkbox, where at most one row is
 * checked: the one whose item id equals selectedId. Tapping a checkbox sets selectedId to that
 * row's item id and redraws every row, which unchecks the previous one. setSelectedId does the
 * same from outside. setItems copies the given items into the adapter's own list.
 */
package com.welvavan.ui.itemadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.welvavan.bbs.R;
import com.welvavan.data.FeedItem;

import java.util.ArrayList;

public class FeedAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<FeedItem> items = new ArrayList<>();

    /**
     * -1 means nothing is checked, as long as no item has id -1.
     */
    private int selectedId = -1;

    public FeedAdapter(Context context) {
        this.context = context;
    }

    public static class ViewHolder {
        TextView titleView;
        TextView tipView;
        CheckBox checkBox;
        View divider;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public FeedItem getItem(int position) {
        return items.get(position);
    }

    public int getSelectedId() {
        return selectedId;
    }

    public void setSelectedId(int id) {
        this.selectedId = id;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setItems(ArrayList<FeedItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final FeedItem item = getItem(position);

        final ViewHolder holder;
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_feedback, parent, false);
            holder = new ViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tipView = (TextView) convertView.findViewById(R.id.tv_tip);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
            holder.divider = convertView.findViewById(R.id.divider);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.titleView.setText(item.getTitle());
        holder.tipView.setText(item.getTip());
        // The checked state is recomputed on each bind because recycled rows keep whatever state
        // they last showed.
        holder.checkBox.setChecked(selectedId == item.getId());

        // Only the last row hides its divider. With 3 items, positions 0 and 1 show it and
        // position 2 does not.
        holder.divider.setVisibility((position == items.size() - 1) ? View.GONE : View.VISIBLE);

        // A new listener is set on each bind so that it captures this position's item, replacing
        // the one a recycled row carried.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedId = item.getId();
                FeedAdapter.this.notifyDataSetChanged();
            }
        });

        return convertView;
    }
}
