/*
 * Shows each CategoryForum as a row of the listitem_category_forum layout. ArrayAdapter inflates
 * or reuses the row, and getView then fills the title, a shortened description, an icon over a
 * placeholder and a count. populateSetter gives theme attributes for the same view ids, so a
 * GroupThemeSetter can recolor rows that have already been drawn.
 */
package com.welvavan.ui.itemadapter.category;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welvavan.bbs.R;
import com.welvavan.data.category.CategoryForum;
import com.welvavan.utils.StringUtils;
import com.welvavan.widget.NetImageView;
import com.simple.colorful.GroupThemeable;
import com.simple.colorful.setter.GroupThemeSetter;

import java.util.ArrayList;

public class CategoryForumItemAdapter extends ArrayAdapter<Object> implements GroupThemeable
{

	public CategoryForumItemAdapter(final Context context, final ArrayList<Object> objects)
	{
		// ArrayAdapter writes each item's toString into R.id.title, and getView then replaces that
		// text with the real title.
		super(context, R.layout.listitem_category_forum, R.id.title, objects);
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent)
	{
		final View v = super.getView(position, convertView, parent);
		// Every element of the Object list must be a CategoryForum, or this cast throws
		// ClassCastException.
		final CategoryForum data = (CategoryForum) getItem(position);

		TextView titleView = (TextView) v.findViewById(R.id.title);
		titleView.setText(data.getTitle());

		TextView descriptionView = (TextView) v.findViewById(R.id.description);
		// The description passes through StringUtils.truncate with a limit of 15 to keep the row
		// short.
		descriptionView.setText(StringUtils.truncate(data.getDescription(), 15));

		NetImageView logoView = (NetImageView) v.findViewById(R.id.icon);
		logoView.setPlaceholder(R.drawable.discover_pic);
		logoView.loadImage(data.getIcon());
		
		TextView tv_count = (TextView) v.findViewById(R.id.count);
		// The count gets the 个 suffix, so a count of 12 shows as "12个".
		tv_count.setText(String.valueOf(data.getCategorycount())+ "个");

		return v;
	}

	@Override
	public void populateSetter(GroupThemeSetter skinBuilder) {
		// The ids here must match the ids in the row layout, or those views are left without
		// theming.
		skinBuilder.background(R.id.item_container, R.attr.listSelector)
			.backgroundColor(R.id.split_item, R.attr.splitColor)
			.textColor(R.id.title, android.R.attr.textColorPrimary)
			.textColor(R.id.count, android.R.attr.textColorSecondary)
			.textColor(R.id.description, android.R.attr.textColorSecondary);
	}

}
