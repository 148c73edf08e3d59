/*
 * Feeds a list of rule rows: setRules copies the given items into the adapter's own list, and
 * getView inflates a row or reuses a recycled one, caching its title and description views in a
 * RuleViewHolder kept in the view's tag.
 */
package com.welvavan.ui.itemadapter.profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvavan.bbs.AppResources.IdRes2;
import com.welvavan.bbs.AppResources.LayoutRes2;

import java.util.ArrayList;

public class ProfileExchangRuleAdapter extends BaseAdapter {

    private ArrayList<Object> rules = new ArrayList<Object>();
    private Context mContext;

    public ProfileExchangRuleAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Copies the items, so later changes to the caller's list do not reach the adapter; this
     * method does not call notifyDataSetChanged itself.
     */
    public void setRules(ArrayList<Object> rules) {
        this.rules.clear();
        this.rules.addAll(rules);
    }

    @Override
    public int getCount() {
        return rules.size();
    }

    @Override
    public Object getItem(int position) {
        return rules.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Each row's id is its position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object grade = rules.get(position);

        RuleViewHolder viewHolder;
        // Inflating against the parent without attaching it lets the parent's layout params apply
        // to the row.
        if (convertView == null) {
            convertView =
                LayoutInflater.from(mContext).inflate(LayoutRes2.item_rule, parent, false);
            viewHolder = new RuleViewHolder();
            viewHolder.titleView = (TextView) convertView.findViewById(IdRes2.tv_title);
            viewHolder.descView = (TextView) convertView.findViewById(IdRes2.tv_desc);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (RuleViewHolder) convertView.getTag();
        }
        return convertView;
    }

    private static class RuleViewHolder {
        private TextView titleView;
        private TextView descView;
    }

}
