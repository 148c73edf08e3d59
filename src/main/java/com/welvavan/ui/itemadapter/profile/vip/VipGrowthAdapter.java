/*
 * Binds VipGrowth records into a RecyclerView, one row each showing a date, a "+N" growth amount
 * and a description. onBindViewHolder first applies the night-mode text colours, then calls
 * bindTime. bindTime formats createTime as yyyy/MM/dd and gives the last two characters their own
 * colour and a larger size. It then sets the growth and description text. The colours are decided
 * by ThemeUtils.isNightMode() on every bind, not when the holder is created.
 */
package com.welvavan.ui.itemadapter.profile.vip;

import android.graphics.Color;
import android.text.Spannable;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvavan.bbs.R;
import com.welvavan.data.profile.vip.VipGrowth;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.widget.listview.BaseRecyclerAdapter;
import com.simple.colorful.ThemeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * vip成长值列表适配器
 */
public class VipGrowthAdapter extends BaseRecyclerAdapter<VipGrowthAdapter.GrowthViewHolder> {

	/**
	 * Fixed-width pattern: the last two characters of the result are always the day of month.
	 */
	private static final String DATE_PATTERN = "yyyy/MM/dd";

	private List<VipGrowth> growths;

	public VipGrowthAdapter(List<VipGrowth> growths) {
		this.growths = growths;
	}

	private void bindTime(GrowthViewHolder vh, int position) {
		VipGrowth growth = growths.get(position);
		SimpleDateFormat formatter = new SimpleDateFormat(DATE_PATTERN, Locale.getDefault());
		// createTime goes into java.util.Date, so it is read as milliseconds since the epoch.
		String timeString = formatter.format(new Date(growth.createTime));

		// For a 10-character string such as yyyy/MM/dd output, start is 8 and end is 10, which
		// selects the two day digits.
		int start = timeString.length() - 2;
		int end = timeString.length();

		int black = Color.parseColor("#282828");
		// The day digits get their own colour: one value in night mode and black in day mode,
		// independent of the colour set on timeView.
		int timestamp_color = ThemeUtils.isNightMode() ? Color.parseColor("#DBDBDB") : black;

		// 21sp is converted with the item's context because AbsoluteSizeSpan's int constructor
		// expects pixels.
		int timestamp_size = DisplayUtils.spToPxForContext(vh.itemView.getContext(), 21.0f);

		Spannable spannable = Spannable.Factory.getInstance().newSpannable(timeString);
		spannable.setSpan(new ForegroundColorSpan(timestamp_color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannable.setSpan(new AbsoluteSizeSpan(timestamp_size), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		vh.timeView.setText(spannable);
	}

	/**
	 * In day mode this sets nothing, so the text colours stay as they are on the view.
	 */
	private void applyNightColors(GrowthViewHolder vh) {
		if (ThemeUtils.isNightMode()) {
			vh.timeView.setTextColor(Color.parseColor("#969696"));
			vh.descView.setTextColor(Color.parseColor("#DBDBDB"));
			vh.growthView.setTextColor(Color.parseColor("#11B657"));
		}
	}

	@Override
	public int getItemCount() {
		return growths.size();
	}

	@Override
	public GrowthViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View wrapper = inflateItem(R.layout.item_vip_growth, parent);
		return new GrowthViewHolder(wrapper);
	}

	@Override
	public void onBindViewHolder(GrowthViewHolder vh, int position) {
		// Run before bindTime so that timeView's base colour is set first; the ForegroundColorSpan
		// then overrides it only for the day digits.
		applyNightColors(vh);
		bindTime(vh, position);
		VipGrowth growth = growths.get(position);
		// A growth of 5 is shown as "+5".
		vh.growthView.setText(String.format(Locale.getDefault(), "+%d", growth.growth));
		vh.descView.setText(growth.desc);
	}

	/**
	 * Looks up the row's views once, when onCreateViewHolder inflates item_vip_growth.
	 */
	static class GrowthViewHolder extends RecyclerView.ViewHolder {

		View splitLine;
		TextView timeView;
		TextView growthView;
		TextView descView;

		private GrowthViewHolder(View view) {
			super(view);
			splitLine = view.findViewById(R.id.vgrow_split);
			timeView = (TextView) view.findViewById(R.id.vgrow_tv_time);
			growthView = (TextView) view.findViewById(R.id.vgrow_tv_growth);
			descView = (TextView) view.findViewById(R.id.vgrow_tv_desc);
		}
	}
}
