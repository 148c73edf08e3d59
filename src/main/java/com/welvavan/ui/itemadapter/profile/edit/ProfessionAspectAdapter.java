/*
 * List adapter showing profession aspects. Each row has a title, an optional logo looked up by the
 * aspect name, and an arrow marking the selected row. The adapter holds the item list and a
 * selected position; each setter replaces one or both and calls notifyDataSetChanged, so getView
 * rebinds the visible rows. Row views are recycled through a holder stored in the view tag, and
 * populateSetter registers the row's views for theme switching.
 */
package com.welvavan.ui.itemadapter.profile.edit;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvavan.bbs.R;
import com.welvavan.data.profile.edit.ProfessionInfo;
import com.welvavan.utils.profile.ProfileUtils;
import com.simple.colorful.GroupThemeable;
import com.simple.colorful.ThemeUtils;
import com.simple.colorful.setter.GroupThemeSetter;

import java.util.List;

public class ProfessionAspectAdapter extends BaseAdapter implements GroupThemeable {

    private LayoutInflater mInflater;
    private List<ProfessionInfo.ProfessionItem> items;
    private int selectedPosition = -1; // -1 表示未选择条目
    private Context mContext;

    /**
     * Caches the three child views of a row so that findViewById runs once per inflated row, not
     * on every bind.
     */
    private static class ProfessionAspectViewHolder {
        public TextView titleView;
        public ImageView logoView;
        public ImageView arrowView;
    }

    public ProfessionAspectAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null when no list has been set; getCount then reports zero rows.
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProfessionAspectViewHolder holder;

        if (convertView == null) {
            holder = new ProfessionAspectViewHolder();
            // Inflated without a parent, so the inflater does not apply the row root's layout
            // params.
            convertView = mInflater.inflate(R.layout.item_profession_aspect, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_profession_aspct_title);
            holder.logoView = (ImageView) convertView.findViewById(R.id.iv_profession_aspect_logo);
            holder.arrowView = (ImageView) convertView.findViewById(R.id.iv_profession_aspect_arrow);
            convertView.setTag(holder);
        } else {
            holder = (ProfessionAspectViewHolder) convertView.getTag();
        }

        ProfessionInfo.ProfessionItem item = (ProfessionInfo.ProfessionItem) getItem(position);

        bindView(holder, item, position);

        return convertView;
    }

    private void bindView(ProfessionAspectViewHolder holder, ProfessionInfo.ProfessionItem item, int position) {
        holder.titleView.setText(item.professionAspect);

        Drawable drawable = ProfileUtils.getProfessionAspectDrawable(mContext, item.professionAspect);
        // Every branch sets visibility explicitly because recycled rows would otherwise keep the
        // logo state of a previous item.
        if (drawable == null) {
            holder.logoView.setVisibility(View.GONE);
        } else {
            holder.logoView.setVisibility(View.VISIBLE);
            holder.logoView.setImageDrawable(drawable);
        }

        // Only the row equal to selectedPosition gets the primary text color and a visible arrow;
        // with -1 no row matches. The else branch resets both, so a recycled row does not keep
        // another row's highlight.
        if (selectedPosition == position) {
            holder.titleView.setTextColor(ThemeUtils.getColor(mContext, android.R.attr.textColorPrimary));
            holder.arrowView.setVisibility(View.VISIBLE);
        } else {
            holder.titleView.setTextColor(ThemeUtils.getColor(mContext, android.R.attr.textColorTertiary));
            holder.arrowView.setVisibility(View.GONE);
        }
    }

    @Override
    public void populateSetter(GroupThemeSetter setter) {
        // Both the tertiary and primary text colors are registered for the title, matching the two
        // colors bindView can apply.
        setter.background(R.id.rly_profession_aspect_root, R.attr.listSelector)
              .textColor(R.id.tv_profession_aspct_title, android.R.attr.textColorTertiary)
              .textColor(R.id.tv_profession_aspct_title, android.R.attr.textColorPrimary)
              .childImageDrawable(R.id.iv_profession_aspect_arrow, R.attr.ic_career_pointer)
              .backgroundColor(R.id.split, R.attr.splitColor);
    }

    /**
     * Changes only the highlight; the list is left as it is.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    /**
     * Keeps the current selection index across a new list: if index 2 was selected, the third item
     * of the new list is highlighted, provided it has one.
     */
    public void setData(List<ProfessionInfo.ProfessionItem> data) {
        setDataWithSelection(data, selectedPosition);
    }

    /**
     * Stores both values before the single notify, so one redraw shows the new list and the new
     * selection together.
     */
    public void setDataWithSelection(List<ProfessionInfo.ProfessionItem> data, int selectedPosition) {
        this.selectedPosition = selectedPosition;
        this.items = data;
        notifyDataSetChanged();
    }

}
