/*
 * List adapter showing plain strings as profession detail rows, each a single title text. The list
 * is replaced through setData, which refreshes the view. populateSetter registers the row
 * background, the title color and the divider for theme switching.
 */
package com.welvavan.ui.itemadapter.profile.edit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvavan.bbs.R;
import com.simple.colorful.GroupThemeable;
import com.simple.colorful.setter.GroupThemeSetter;

import java.util.List;

public class ProfessionDetailAdapter extends BaseAdapter implements GroupThemeable {

    private LayoutInflater mInflater;
    private List<String> items;
    private Context mContext;

    public ProfessionDetailAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null when no list has been set, in which case getCount reports zero.
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tvTitle;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_profession_detail, null);
            tvTitle = (TextView) convertView.findViewById(R.id.tv_profession_detail_title);
            // The TextView itself is stored as the tag, so this one-view row needs no holder
            // class.
            convertView.setTag(tvTitle);
        } else {
            tvTitle = (TextView) convertView.getTag();
        }

        String title = (String) getItem(position);
        tvTitle.setText(title);
        return convertView;
    }

    public void setData(List<String> data) {
        // The caller's list is kept as given; changes made to it later are not announced until
        // notifyDataSetChanged is called again.
        this.items = data;
        notifyDataSetChanged();
    }

    @Override
    public void populateSetter(GroupThemeSetter setter) {
        // The title only ever uses the primary text color, so it is the only color registered for
        // it.
        setter.backgroundColor(R.id.rly_profession_detail_root, R.attr.splitColorDim3)
              .textColor(R.id.tv_profession_detail_title, android.R.attr.textColorPrimary)
              .backgroundColor(R.id.split, R.attr.splitColor);
    }

}
