/*
 * Backs a list of game categories: updateData fills or replaces the item list and tells the list
 * to redraw, and getView binds each item's logo, name, description and count into a row. Rows are
 * inflated once, and their child views are cached in a ViewHolder kept as the row's tag, so
 * recycled rows skip the view lookups.
 */
package com.welvavan.ui.area.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvavan.ActivityLauncher;
import com.welvavan.bbs.R;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.module.area.detail.GameCategoryInfo;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends BaseAdapter
{

    private Context context;
    /**
     * Starts empty and is never replaced, so getCount is 0 until the first updateData call.
     */
    private List<GameCategoryInfo.GameCategoryItemInfo> items = new ArrayList<GameCategoryInfo.GameCategoryItemInfo>();

    /**
     * With clear true the new items replace the old ones; with clear false they are appended, so 5
     * items plus 3 more gives 8 rows.
     */
    public void updateData(List<GameCategoryInfo.GameCategoryItemInfo> info, boolean clear)
    {
        if (clear)
        {
            items.clear();
        }
        items.addAll(info);
        notifyDataSetChanged();
    }

    public CategoryAdapter(Context context)
    {
        this.context = context;
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    public GameCategoryInfo.GameCategoryItemInfo getItemInfo(int position)
    {
        return items.get(position);
    }

    @Override
    public Object getItem(int position)
    {
        return getItemInfo(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Every row reports id 0, so rows cannot be told apart by id.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        // A null convertView means there is no row to recycle, so one is inflated and its holder
        // built; otherwise the holder stored earlier as the tag is reused.
        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_game_category, parent, false);
            holder = new ViewHolder();
            holder.hotDotCountView = (TextView) convertView.findViewById(R.id.hot_dot_count);
            holder.descView = (TextView) convertView.findViewById(R.id.desc);
            holder.titleView = (TextView) convertView.findViewById(R.id.title);
            holder.imageView = (PaintView) convertView.findViewById(R.id.image);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        final GameCategoryInfo.GameCategoryItemInfo info = getItemInfo(position);
        // The logo is drawn with corners rounded by 5 dp, converted to pixels for this device.
        ActivityLauncher.loadRoundedImage(holder.imageView, info.logo, ActivityLauncher.dipToPx(context, 5));
        holder.descView.setText(info.desc);
        holder.titleView.setText(info.name);
        // The count is turned into text first, because setText with a plain int would be read as a
        // string resource id.
        holder.hotDotCountView.setText(String.valueOf(info.count));
        return convertView;
    }

    private static class ViewHolder
    {
        private PaintView imageView;
        private TextView titleView;
        private TextView descView;
        private TextView hotDotCountView;
    }
}
