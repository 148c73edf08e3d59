/*
 * Lists topics in a compact form, with a title, a category name and a short date of last activity.
 * The adapter keeps the list it was given rather than a copy, so replaceItems changes the caller's
 * list too. getView recycles rows through a holder stored in each view's tag.
 */
package com.welvavan.ui.itemadapter.topic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvavan.bbs.R;
import com.welvavan.data.topic.SimpleTopicItem;
import com.welvavan.utils.DateUtils;
import com.welvavan.widget.textview.EmojiTextView;
import com.simple.colorful.ThemeAware;
import com.simple.colorful.setter.ListViewColorSetter;

import java.util.ArrayList;
import java.util.List;

public class SimpleTopicItemAdapter extends BaseAdapter implements ThemeAware {

    /**
     * Shared with the constructor's caller. Every element must be a SimpleTopicItem, because
     * getView casts it.
     */
    private List<Object> items;
    private LayoutInflater inflater = null;
    private Context context;

    private static class SimpleTopicViewHolder {
        private EmojiTextView title;
        private TextView category;
        private TextView time;
    }

    public SimpleTopicItemAdapter(Context context, ArrayList<Object> posts) {
        this.items = posts;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public void applyTheme(ListViewColorSetter setter) {
        setter.background(R.id.item_container, R.attr.listSelector)
                .backgroundColor(R.id.split_item, R.attr.splitColorTertiary)
                .textColor(R.id.title, R.attr.textColorPrimaryNew)
                .textColor(R.id.time, R.attr.textColorFifthNew);
    }

    /**
     * Clears first, then copies, so passing the adapter's own list leaves it empty.
     */
    public void replaceItems(ArrayList<Object> items) {
        this.items.clear();
        this.items.addAll(items);

        notifyDataSetChanged();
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
        // The id is only the position, so it does not stay with an item when the list changes.
        return position;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        SimpleTopicViewHolder holder = null;
        // A new row is inflated only when no recycled view is offered. Otherwise the holder saved
        // in the tag gives the child views without searching again.
        if (convertView == null) {
            view = inflater.inflate(R.layout.listitem_topic_simple, null);
            holder = new SimpleTopicViewHolder();
            holder.title = (EmojiTextView) view.findViewById(R.id.title);
            holder.category = (TextView) view.findViewById(R.id.cat);
            holder.time = (TextView) view.findViewById(R.id.time);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (SimpleTopicViewHolder) view.getTag();
        }

        SimpleTopicItem item = (SimpleTopicItem) getItem(position);

        holder.title.setEmojiTextScaled(item.title);
        holder.category.setText(item.categoryName);
        // Shows the active time, not a creation time.
        holder.time.setText(DateUtils.formatShortDateChinese(item.activeTime));

        return view;
    }

}
