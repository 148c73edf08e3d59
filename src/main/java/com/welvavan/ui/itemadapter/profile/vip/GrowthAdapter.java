/*
 * Shows a list of growth entries in a RecyclerView, one row per entry with a formatted date, a
 * "+N" amount and a description. RecyclerView calls onCreateViewHolder, which inflates a row
 * through createHolder, then onBindViewHolder, which casts the holder and calls bindHolder.
 * bindHolder applies night-mode colors first, then builds the styled date, then fills the amount
 * and description from the same list index.
 */
package com.welvavan.ui.itemadapter.profile.vip;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvavan.bbs.R;
import com.welvavan.data.profile.vip.VipGrowth;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.widget.listview.RecyclerBaseAdapter;
import com.simple.colorful.ThemeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class GrowthAdapter extends RecyclerBaseAdapter {
    private static final String DATE_PATTERN = "yyyy/MM/dd";

    /**
     * Held by reference, so getItemCount and every bind read the caller's current list.
     */
    private List<VipGrowth> growths;
    public GrowthAdapter(List<VipGrowth> growths) {
        this.growths = growths;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns GrowthViewHolder instances.
        bindHolder((GrowthViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public GrowthViewHolder createHolder(ViewGroup parent, int viewType) {
        return new GrowthViewHolder(inflateView(R.layout.item_vip_growth, parent));
    }

    public void bindHolder(GrowthViewHolder holder, int position) {
        // Colors are set only in night mode; otherwise the row keeps whatever colors the layout
        // gives it.
        applyThemeColors(holder);
        setTimeText(holder, position);

        VipGrowth growth = growths.get(position);
        // The amount gets a literal plus sign, so a growth of 15 shows as "+15".
        holder.growthText.setText(String.format(Locale.getDefault(), "+%d", growth.growth));
        holder.descText.setText(growth.desc);
    }

    @Override
    public int getItemCount() {
        return growths.size();
    }

    private void applyThemeColors(GrowthViewHolder holder) {
        if (ThemeUtils.isNightMode()) {
            holder.timeText.setTextColor(Color.parseColor("#969696"));
            holder.descText.setTextColor(Color.parseColor("#DBDBDB"));
            holder.growthText.setTextColor(Color.parseColor("#11B657"));
        }
    }

    // The day (last two characters of the date) is highlighted with its own color and size
    private void setTimeText(GrowthViewHolder holder, int position) {
        VipGrowth growth = growths.get(position);
        SimpleDateFormat format = new SimpleDateFormat(DATE_PATTERN, Locale.getDefault());
        // createTime is passed to the Date constructor, so it is read as epoch milliseconds.
        String timeStr = format.format(new Date(growth.createTime));

        // The pattern always yields ten characters, so start is 8 and end is 10, which selects the
        // two day digits.
        int start = timeStr.length() - 2;
        int end = timeStr.length();
        int color = Color.parseColor("#282828");
        if (ThemeUtils.isNightMode()) {
            color = Color.parseColor("#DBDBDB");
        }
        // AbsoluteSizeSpan(int) takes pixels, so 21dp is converted for the current screen density.
        int textSize = DisplayUtils.dpToPx(holder.itemView.getContext(), 21);
        Spannable span = Spannable.Factory.getInstance().newSpannable(timeStr);
        span.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new AbsoluteSizeSpan(textSize), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.timeText.setText(span);
    }

    /**
     * Each holder looks its views up once when the row is inflated, so binding does no view
     * searches.
     */
    static class GrowthViewHolder extends RecyclerView.ViewHolder {
        View splitView;
        TextView timeText;
        TextView growthText;
        TextView descText;

        private GrowthViewHolder(View itemView) {
            super(itemView);
            splitView = itemView.findViewById(R.id.vgrow_split);
            timeText = (TextView) itemView.findViewById(R.id.vgrow_tv_time);
            growthText = (TextView) itemView.findViewById(R.id.vgrow_tv_growth);
            descText = (TextView) itemView.findViewById(R.id.vgrow_tv_desc);
        }
    }
}
