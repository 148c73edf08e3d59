/*
 * Shows the pinned topics above a topic list, each row with a title, a tag marking it as a notice
 * or as stuck, and a divider. The adapter owns its list: setItems appends to it or replaces it and
 * then notifies the view. getView reuses rows through the view holder before bindView fills them.
 * populateSetter registers which child views the theme library restyles when the theme changes.
 */
package com.welvavan.ui.itemadapter.topic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvavan.bbs.R;
import com.welvavan.data.topic.TopicItem;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.widget.textview.EmojiTextView;
import com.simple.colorful.GroupThemeable;
import com.simple.colorful.ThemeUtils;
import com.simple.colorful.setter.GroupThemeSetter;

import java.util.ArrayList;
import java.util.List;

public class TopicNoticeAdapter extends BaseAdapter implements GroupThemeable{
    /**
     * Used to inflate rows and to look up theme drawables and tag strings.
     */
    private Context context;

    private final List<TopicItem> items;

    private static class TopicNoticeViewHolder {
        private EmojiTextView title;
        private TextView tag;
        private View split;

        public TopicNoticeViewHolder(View view) {
            title = (EmojiTextView) view.findViewById(R.id.title_top);
            tag = (TextView) view.findViewById(R.id.tv_tag);
            split = view.findViewById(R.id.item_split_top);
        }
    }

    public TopicNoticeAdapter(Context context) {
        this.context = context;
        items = new ArrayList<TopicItem>();
    }

    /**
     * With isClear true the list is replaced, otherwise the new items are appended. A list that
     * CollectionUtils reports as empty clears everything, even when isClear is false.
     */
    public void setItems(List<TopicItem> list,boolean isClear) {
        if(isClear){
            items.clear();
        }
        if (CollectionUtils.isEmptyCollection(list)) {
            items.clear();
        } else {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return CollectionUtils.sizeOf(items);
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int pos = position;

        TopicNoticeViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_topic_top, null);
            holder = new TopicNoticeViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (TopicNoticeViewHolder) convertView.getTag();
        }

        // bindView compares the position with getCount, so the divider choice relies on items
        // matching the count the ListView uses.
        TopicItem data = (TopicItem) getItem(position);
        bindView(holder, data, pos);

        return convertView;
    }

    private void bindView(TopicNoticeViewHolder holder, TopicItem data, int position) {
        holder.title.setEmojiText(data.getTitle());

        // Made visible first because a recycled row may still be GONE from a topic that had no
        // tag.
        holder.tag.setVisibility(View.VISIBLE);
        // A topic that is both a notice and weighted gets the notice tag, because that branch is
        // checked first.
        if (data.isNotice()) {
            holder.tag.setBackgroundDrawable(ThemeUtils.getDrawable(context, R.attr.bg_topic_list_notice));
            holder.tag.setText(context.getString(R.string.notice));
        } else if (data.isWeight()) {
            holder.tag.setBackgroundDrawable(ThemeUtils.getDrawable(context, R.attr.bg_topic_list_stick));
            holder.tag.setText(context.getString(R.string.stick));
        } else {
            holder.tag.setVisibility(View.GONE);
        }

        // The last row has no divider: with 3 items, position 2 hides it and positions 0 and 1
        // show it.
        if (position == getCount() - 1) {
            holder.split.setVisibility(View.GONE);
        } else {
            holder.split.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void populateSetter(GroupThemeSetter setter) {
        // The container background, title color and divider color follow the theme attributes, and
        // the tag has both its notice and its stick drawables registered.
        final GroupThemeSetter listViewColorSetter = setter
                .childBackgroundDrawable(R.id.item_container_top, R.attr.listSelector)
                .childTextColor(R.id.title_top, R.attr.topicListNoticeTextColor)
                .childBackgroundColor(R.id.item_split_top, R.attr.splitColor);

        listViewColorSetter
                .childBackgroundDrawable(R.id.tv_tag, R.attr.bg_topic_list_notice)
                .childBackgroundDrawable(R.id.tv_tag, R.attr.bg_topic_list_stick);
    }
}
