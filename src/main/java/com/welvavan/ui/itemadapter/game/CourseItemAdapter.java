/*
 * Shows CourseInfo rows from listitem_course. getView lets ArrayAdapter inflate or reuse the row,
 * and bindView then fills the title and the formatted creation time.
 */
package com.welvavan.ui.itemadapter.game;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welvavan.bbs.R;
import com.welvavan.data.game.CourseInfo;
import com.welvavan.utils.StringUtils;
import com.welvavan.utils.TimeUtils;

import java.util.ArrayList;

public class CourseItemAdapter extends ArrayAdapter<Object> {
	
	public CourseItemAdapter(Context context, ArrayList<Object> objects) {
		super(context,
				R.layout.listitem_course,
				R.id.title,
				objects);
	}

	@Override
	public View getView(final int position, final View convertView,
			final ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		// Every element must be a CourseInfo, or this cast throws ClassCastException.
		final CourseInfo data = (CourseInfo) getItem(position);
		bindView(v, data);
		return v;
	}

	/**
	 * Overwrites the toString text that the base class put in R.id.title. The title is cut with a
	 * limit of 20, and the creation time is passed through TimeUtils.formatTime.
	 */
	public void bindView(View v, CourseInfo data) {
		TextView title = (TextView) v.findViewById(R.id.title);
		title.setText(StringUtils.truncate(data.getTitle(), 20));
		TextView updatetime = (TextView) v.findViewById(R.id.updatetime);
		updatetime.setText(TimeUtils.formatTime(data.getCreatetime()));
	}
}
