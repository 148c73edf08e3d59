package com.welvavan.ui.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvavan.bbs.R;
import com.welvavan.module.chat.ChatTitleItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat room categories down the side of the chat home (the search entry among them); the
 * selected one is marked.
 */
public class SearchTitleAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<ChatTitleItem> items = new ArrayList<>();
    private ChatTitleItem selected;

    public SearchTitleAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the items when clear is set, otherwise appends them.
     */
    public void setData(List<ChatTitleItem> data, boolean clear) {
        if (clear) {
            items.clear();
        }
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void setSeleted(ChatTitleItem item) {
        selected = item;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ChatTitleItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_chat_title, parent, false);
        }
        ChatTitleItem item = getItem(position);
        TextView title = (TextView) convertView.findViewById(R.id.title);
        title.setText(item.categoryName);
        convertView.setSelected(item.equals(selected));
        title.setSelected(item.equals(selected));
        return convertView;
    }
}
