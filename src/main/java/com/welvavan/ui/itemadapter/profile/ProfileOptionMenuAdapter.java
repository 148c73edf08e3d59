/*
 * Drives a single-choice option list: each row shows one string, and a check icon appears only on
 * the row equal to the selected string. setSelectedItem only stores the value and does not notify
 * the list, so the caller must refresh it for the check to move.
 */
package com.welvavan.ui.itemadapter.profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvavan.bbs.R;

import java.util.ArrayList;
import java.util.List;

public class ProfileOptionMenuAdapter extends BaseAdapter {
    private Context context;
    private String selectedItem;
    private List<String> items = new ArrayList<>();

    public ProfileOptionMenuAdapter (Context ctx, List<String> items){
        this.context = ctx;
        this.items = items;
    }

    @Override public int getCount() {
        // A null list counts as empty, so no row is requested.
        return items == null ? 0 : items.size();
    }

    @Override public String getItem(int index) {
        return items.get(index);
    }

    @Override public long getItemId(int index) {
        return index;
    }

    public void setSelectedItem(String item){
        selectedItem = item;
    }

    @Override public View getView(int position, View itemView, ViewGroup parent) {
        String item = getItem(position);
        MenuItemHolder holder;
        if(itemView == null){
            // Rows are inflated without a parent, so layout parameters from the root of the row
            // layout are not applied.
            itemView = LayoutInflater.from(context).inflate(R.layout.listitem_profile_option_menu, null);
            holder = new MenuItemHolder();
            holder.text = (TextView)itemView.findViewById(R.id.option_text);
            holder.checkIcon = (ImageView)itemView.findViewById(R.id.iv_selected);
            itemView.setTag(holder);

        }else{
            holder = (MenuItemHolder)itemView.getTag();
        }
        holder.text.setText(item);
        // Matching is by string equality; a null selection leaves every row unchecked. INVISIBLE
        // rather than GONE keeps the icon's space so row layout stays fixed.
        if(item.equals(selectedItem)) {
            holder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            holder.checkIcon.setVisibility(View.INVISIBLE);
        }
        return itemView;
    }

    private static class MenuItemHolder{
        TextView text;
        ImageView checkIcon;
    }

}
