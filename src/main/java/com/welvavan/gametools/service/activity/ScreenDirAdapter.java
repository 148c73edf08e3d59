package com.welvavan.gametools.service.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvavan.gametools.R;
import com.welvavan.utils.ImageUtils;

/**
 * Rows of the screenshot folder: thumbnail, file name, time and a selection box, which carries
 * its row position in its tag.
 */
class ScreenDirAdapter extends BaseAdapter {

	private final ScreenDirActivity activity;

	ScreenDirAdapter(ScreenDirActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.items == null ? 0 : activity.items.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.items == null ? null : activity.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_listview_screen, null);
		}
		ScreenItem item = (ScreenItem) getItem(position);
		((ImageView) convertView.findViewById(R.id.ScreenItemThumbImage))
				.setImageBitmap(ImageUtils.loadBitmap(item.thumbPath));
		((TextView) convertView.findViewById(R.id.ScreenItemFileNameText)).setText(item.fileName);
		((TextView) convertView.findViewById(R.id.ScreenItemTimeText)).setText(item.timeText);
		CheckBox check = (CheckBox) convertView.findViewById(R.id.ScreenItemCheckbox);
		check.setChecked(item.selected);
		check.setTag(position);
		check.setOnClickListener(activity.clickListener);
		return convertView;
	}
}
