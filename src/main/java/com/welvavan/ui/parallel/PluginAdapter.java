/*
 * Adapter that shows game plugins and archives in a list, one row per GamePlugin. updatePlugins
 * fills the adapter's own list, optionally clearing it first, and refreshes the view. getView
 * reuses rows through a ViewHolder kept in each row's tag.
 */
package com.welvavan.ui.parallel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvavan.bbs.R;
import com.welvavan.module.game.GamePlugin;

import java.util.ArrayList;
import java.util.List;

public class PluginAdapter extends BaseAdapter {

    /**
     * Owned by the adapter: updatePlugins adds the caller's entries to it, so later changes to the
     * caller's list itself do not show here.
     */
    private List<GamePlugin> plugins = new ArrayList<>();
    private Context mContext;

    public PluginAdapter(Context context) {
        mContext = context;
    }

    /**
     * With clear false, the new plugins are appended after the existing ones, so passing the same
     * items twice lists them twice.
     */
    public void updatePlugins(List<GamePlugin> plugins, boolean clear) {
        if (clear)
            this.plugins.clear();
        this.plugins.addAll(plugins);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return plugins == null ? 0 : plugins.size();
    }

    public GamePlugin getPlugin(int position) {
        return plugins.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getPlugin(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the positions themselves, so an id changes when items are inserted before
        // it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GamePlugin plugin = getPlugin(position);
        View itemView;
        PluginAdapter.ViewHolder holder;
        // A row is inflated only when no recycled view is given. The holder stored in its tag
        // saves the findViewById lookups when the row is reused.
        if (convertView == null) {
            itemView = LayoutInflater.from(mContext).inflate(R.layout.listitem_parallel_plugin, null);
            holder = new PluginAdapter.ViewHolder();
            holder.iconView = (ImageView) itemView.findViewById(R.id.iv_plugin);
            holder.nameText = (TextView) itemView.findViewById(R.id.tv_plugin_name);
            holder.descText = (TextView) itemView.findViewById(R.id.tv_plugin_desc);
            itemView.setTag(holder);
        } else {
            itemView = convertView;
            holder = (PluginAdapter.ViewHolder) itemView.getTag();
        }

        // An isPlugin value of 0 gets the archive icon; any other value gets the plugin icon.
        if (plugin.isPlugin == 0) {
            holder.iconView.setImageResource(R.drawable.icon_parallel_archive);
        } else {
            holder.iconView.setImageResource(R.drawable.icon_parallel_plugin);
        }
        holder.nameText.setText(plugin.name);
        holder.descText.setText(plugin.note);

        return itemView;
    }

    private static class ViewHolder {
        ImageView iconView;
        TextView nameText, descText;
        CheckBox checkBox;
    }
}
