/*
 * Supplies rows for a category's article list, each showing a logo, author, title, creation date
 * and a play marker for videos. The fragment feeds it through updateItems, and getView reuses
 * views through a holder kept in the view tag and binds the current item. A single shared click
 * listener reads the item from the tapped container's tag and opens its article URL. Titles of
 * articles found in MineArtCache get a different color from the rest.
 */
package com.welvavan.ui.area.category;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.module.area.detail.GameCategoryDetailListInfo.GameCategoryDetailListItemInfo;
import com.welvavan.ui.home.MineArtCache;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GameCategoryListAdapter extends BaseAdapter {
    private Context context;
    private List<GameCategoryDetailListItemInfo> items = new ArrayList<GameCategoryDetailListItemInfo>();

    public GameCategoryListAdapter(Context context) {
        this.context = context;
    }

    /**
     * With isRefresh true the list is replaced by newitem; otherwise newitem is appended. Either
     * way the caller's entries are added into items rather than the caller's list being kept.
     */
    public void updateItems(List<GameCategoryDetailListItemInfo> newitem, boolean isRefresh) {
        if (isRefresh) {
            items.clear();
        }
        items.addAll(newitem);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public GameCategoryDetailListItemInfo getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    private static class CategoryItemHolder {
        private PaintView imageView;
        private TextView titleView;
        private TextView timeView;
        private TextView nameView;
        private View containerView;
        private View playView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CategoryItemHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).
                    inflate(R.layout.item_game_recommend, parent, false);
            holder = new CategoryItemHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.timeView = (TextView) convertView.findViewById(R.id.time);
            holder.titleView = (TextView) convertView.findViewById(R.id.title);
            holder.imageView = (PaintView) convertView.findViewById(R.id.image);
            holder.containerView = convertView.findViewById(R.id.container);
            holder.playView = convertView.findViewById(R.id.play);
            convertView.setTag(holder);
        } else {
            holder = (CategoryItemHolder) convertView.getTag();
        }

        final GameCategoryDetailListItemInfo itemInfo = getItem(position);
        // Logo corners are rounded by 5dp converted to pixels.
        int radius = Navigator.dipToPx(context, 5);
        Navigator.loadImageWithRatio(holder.imageView, itemInfo.logo, radius);
        holder.nameView.setText(context.getResources().getString(R.string.author) +
                itemInfo.author);
        holder.titleView.setText(itemInfo.title);
        // A URL found in MineArtCache gets the art_readed_title color. Both branches set a color,
        // so recycled views don't carry over the previous row's color.
        if (MineArtCache.getInstance().contains(itemInfo.articleUrl)) {
            holder.titleView.setTextColor(context.getResources().getColor(R.color.art_readed_title));
        } else {
            holder.titleView.setTextColor(context.getResources().getColor(R.color.black));
        }
        holder.timeView.setText(formatDate(itemInfo.createTime));
        // The item is stored in the container's tag so that the one shared itemClickListener knows
        // which row was tapped.
        holder.containerView.setTag(itemInfo);
        holder.containerView.setOnClickListener(itemClickListener);
        // The play marker shows for any non-zero isVideo.
        holder.playView.setVisibility(itemInfo.isVideo == 0 ? View.GONE : View.VISIBLE);
        return convertView;
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GameCategoryDetailListItemInfo info = (GameCategoryDetailListItemInfo) v.getTag();
            // A container with no item in its tag is ignored.
            if (info == null) {
                return ;
            }

            Navigator.openSpecWapActivity(v.getContext(), info.articleUrl, info.title);
        }
    };

    /**
     * Expects createTime as epoch milliseconds in text. Null or non-numeric input makes
     * Long.parseLong throw NumberFormatException, and the date then shows as an empty string.
     */
    private String formatDate(String time) {
        try {
            long ts = Long.parseLong(time);
            return new SimpleDateFormat("yyyy-MM-dd").format(new Date(ts));
        } catch (NumberFormatException e) {
            return "";
        }
    }

}
