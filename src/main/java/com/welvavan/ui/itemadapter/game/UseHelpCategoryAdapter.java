/*
 * Feeds a ListView with one flat list that mixes category headers and help entries, told apart by
 * each element's type field: 0 renders a header with logo and title, and any other value renders a
 * plain title row. Tapping a header logs the click and opens the help screen for that category.
 * Tapping an entry logs it and opens the help page in the browser, passing ids and night mode as
 * query parameters. setCategories replaces the whole list and refreshes, and getView picks layout
 * and holder by view type so recycled rows match their kind.
 */
package com.welvavan.ui.itemadapter.game;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.welvavan.bbs.R;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.UriUtils;
import com.welvavan.module.ServerUrls;
import com.welvavan.module.game.UserHelpCompat;
import com.welvavan.Navigator;
import com.welvavan.statistics.StatisticsManager;
import com.simple.colorful.ThemeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class UseHelpCategoryAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;

    /**
     * Used by both navigation paths: it is the first id passed to the category help screen and the
     * appid query value for entries.
     */
    private long categoryId;
    private List<UserHelpCompat> categories = new ArrayList<>();

    public UseHelpCategoryAdapter(Context context, long categoryId) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.categoryId = categoryId;
    }

    private void bindHeader(int position, UseHelpHeaderHolder holder) {
        final UserHelpCompat category = categories.get(position);

        // The top spacer is hidden only on the first row, so the list starts flush while every
        // later header gets a gap above it.
        holder.spaceTopView.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        // The logo string goes through UriUtils and loads with 8dp rounded corners, showing the
        // placeholder until the image is set.
        holder.logoView.setImageUri(UriUtils.toUri(category.logo))
                .setRadius(DisplayUtils.dipToPx(context, 8))
                .setPlaceholderResId(R.drawable.place_holder_normal)
                .loadImage();
        holder.titleView.setText(category.title);

        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A header tap opens the in-app help screen for that category, passing this
                // adapter's categoryId, the header's id and its title.
                StatisticsManager.getInstance().sendUseHelpCategoryClick(category.id);
                Navigator.openResourceUseHelp(context, categoryId, category.id, category.title);
            }
        });
    }

    private void bindItem(int position, UseHelpItemHolder holder) {
        final UserHelpCompat info = categories.get(position);

        holder.titleView.setText(info.title);
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entries carry their own parentId, which serves as the category both in the
                // statistics call and as the tid parameter.
                StatisticsManager.getInstance().sendUseHelpItemClick(info.parentId, info.id);

                // For example, categoryId 12, parentId 3 and id 7 in day mode give
                // ?appid=12&tid=3&cid=7&night=0. Locale.US keeps the numbers in ASCII digits.
                String params = String.format(Locale.US, "?appid=%d&tid=%d&cid=%d&night=%d",
                        categoryId, info.parentId, info.id, ThemeUtils.isNightMode() ? 1 : 0);
                Navigator.openBrowser(context, ServerUrls.helpPageUrl + params, null);
            }
        });
    }

    public void setCategories(List<UserHelpCompat> categories) {
        this.categories.clear();
        // The caller's list is copied rather than kept, so later edits to it need another
        // setCategories call.
        this.categories.addAll(categories);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Two view types give ListView separate recycle pools for header rows and entry rows. ListView
     * expects getItemViewType to return 0 or 1, and here that value comes straight from the data's
     * type field.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return categories.get(position).type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // ListView hands back only a convertView of the same view type, which is why each branch
        // can cast the tag to its own holder class.
        if (getItemViewType(position) == 0) {
            UseHelpHeaderHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_resource_use_help_header, parent, false);

                holder = new UseHelpHeaderHolder();
                holder.rootLayout = convertView.findViewById(R.id.layout_root);
                holder.spaceTopView = convertView.findViewById(R.id.space_top);
                holder.logoView = (PaintView) convertView.findViewById(R.id.iv_header_logo);
                holder.titleView = convertView.findViewById(R.id.tv_header_title);
                holder.moreView = convertView.findViewById(R.id.tv_header_more);

                convertView.setTag(holder);
            } else {
                holder = (UseHelpHeaderHolder) convertView.getTag();
            }

            bindHeader(position, holder);
        } else {
            UseHelpItemHolder holder;
            if (convertView == null) {
                // Entry rows use the same layout and view ids as the single-category help list.
                convertView = inflater.inflate(R.layout.item_resource_use_help, parent, false);

                holder = new UseHelpItemHolder();
                holder.rootLayout = convertView.findViewById(R.id.layout_root);
                holder.titleView = convertView.findViewById(R.id.tv_title);
                holder.iconView = convertView.findViewById(R.id.iv_next);

                convertView.setTag(holder);
            } else {
                holder = (UseHelpItemHolder) convertView.getTag();
            }

            bindItem(position, holder);
        }
        return convertView;
    }

    private static class UseHelpHeaderHolder {
        ConstraintLayout rootLayout;
        View spaceTopView;
        PaintView logoView;
        TextView titleView;
        TextView moreView;
    }

    private static class UseHelpItemHolder {
        ConstraintLayout rootLayout;
        TextView titleView;
        ImageView iconView;
    }
}
