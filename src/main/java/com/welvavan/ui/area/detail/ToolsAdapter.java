/*
 * Feeds a ListView with tool items, inflating each row from item_game_tools and showing the item's
 * icon URL, title and description. replaceData changes the backing list and notifies the view.
 * getView recycles rows through a ViewHolder kept in the view tag, so the child lookups run once
 * per inflated row.
 */
package com.welvavan.ui.area.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvavan.bbs.R;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.module.area.detail.GameToolsInfo;

import java.util.ArrayList;
import java.util.List;

public class ToolsAdapter extends BaseAdapter {
    private Context context;

    private List<GameToolsInfo.GameToolsItemInfo> tools = new ArrayList<GameToolsInfo.GameToolsItemInfo>();

    public ToolsAdapter(Context ctx) {
        context = ctx;
    }

    /**
     * With clear set to false the topics are appended; with true they replace the list. The
     * elements are added into the adapter's own list, so later changes to the passed list do not
     * reach it.
     */
    public void replaceData(List<GameToolsInfo.GameToolsItemInfo> topics, boolean clear) {
        if (clear) {
            tools.clear();
        }
        tools.addAll(topics);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.tools.size();
    }

    @Override
    public Object getItem(int i) {
        return getToolItem(i);
    }

    public GameToolsInfo.GameToolsItemInfo getToolItem(int position) {
        return this.tools.get(position);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }


    private static class ViewHolder {
        private PaintView iconImage;
        private TextView titleText;
        private TextView descText;
        private TextView subscribeText;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        // A null view means there is no recycled row to reuse, so one is inflated and its child
        // views are cached.
        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.item_game_tools, viewGroup, false);
            holder = new ViewHolder();
            holder.descText = (TextView) view.findViewById(R.id.desc);
            holder.titleText = (TextView) view.findViewById(R.id.title);
            holder.iconImage = (PaintView) view.findViewById(R.id.image);
            holder.subscribeText = (TextView) view.findViewById(R.id.subscribe);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        GameToolsInfo.GameToolsItemInfo item = getToolItem(i);
        holder.iconImage.setImageUrl(item.iconUrl);
        holder.descText.setText(item.desc);
        holder.titleText.setText(item.title);
        return view;
    }
}
