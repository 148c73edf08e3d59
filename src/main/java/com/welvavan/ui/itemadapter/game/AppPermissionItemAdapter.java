/*
 * Shows a list of app permissions, one row per entry with its title and description, bound through
 * a cached `ViewHolder`.
 */
package com.welvavan.ui.itemadapter.game;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvavan.bbs.R;
import com.welvavan.data.game.AppPermissions;

import java.util.ArrayList;
import java.util.List;

public class AppPermissionItemAdapter extends BaseAdapter {

    private Context context;

    private List<AppPermissions> permissions;

    public AppPermissionItemAdapter(Context context) {
        this.context = context;
        permissions = new ArrayList<>();
    }

    /**
     * Null input is ignored entirely: even with `isRefresh` true the list is not cleared and no
     * redraw happens. Otherwise refresh replaces the contents and anything else appends.
     */
    public void setPermissions(List<AppPermissions> tasks, boolean isRefresh) {
        if (tasks == null) {
            return;
        }
        if (isRefresh) {
            permissions.clear();
        }

        permissions.addAll(tasks);

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return permissions.size();
    }

    @Override
    public Object getItem(int position) {
        return permissions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as id, so ids are not stable across refreshes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Passing the parent with `attachToRoot` false applies the layout's root params
            // without adding the row to the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_permission_info, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AppPermissions permissionsItem = (AppPermissions) getItem(position);
        holder.titleView.setText(permissionsItem.title);
        holder.descView.setText(permissionsItem.desc);
        return convertView;
    }

    private static class ViewHolder {

        public TextView titleView;

        public TextView descView;

        /**
         * Views are looked up once per inflated row and reused on every rebind.
         */
        public ViewHolder(View itemView) {
            titleView = (TextView) itemView.findViewById(R.id.tv_permission_title);
            descView = (TextView) itemView.findViewById(R.id.tv_permission_desc);
        }

    }
}
