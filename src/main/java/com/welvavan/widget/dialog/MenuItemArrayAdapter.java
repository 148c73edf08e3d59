/*
 * Turns a list of MenuItem objects into dialog rows that show a title and, when the item has one,
 * an icon.
 */
package com.welvavan.widget.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvavan.bbs.AppResources.IdRes2;
import com.welvavan.bbs.AppResources.LayoutRes2;

import java.util.List;

/**
 * Adapter for MenuItem rows. Each row view keeps its child views in a holder stored as the view's
 * tag, so recycled rows skip the lookups.
 */
public class MenuItemArrayAdapter extends ArrayAdapter<MenuItem> {

	/**
	 * Kept to fetch the layout inflater for new rows.
	 */
	Context context;

	public MenuItemArrayAdapter(Context context, int textViewResourceId, List<MenuItem> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		MenuItem line = super.getItem(position);

		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		MenuItemViewHolder holder;
		if (convertView == null) {
			// Inflated with no parent; the holder built here goes in the tag and is read back for
			// every recycled row.
			convertView = mInflater.inflate(LayoutRes2.listitem_dialog, null);
			holder = new MenuItemViewHolder();
			holder.titleView = (TextView) convertView.findViewById(IdRes2.textview);
			holder.iconView = (ImageView) convertView.findViewById(IdRes2.imageview);
			convertView.setTag(holder);
		} else {
			holder = (MenuItemViewHolder) convertView.getTag();
		}

		holder.titleView.setText(line.getTitle());
		// A positive id means an icon; zero or less hides it. Visibility is set in both branches
		// because a recycled row may still show the previous item's icon.
		if (line.getImageId() > 0) {
			holder.iconView.setImageResource(line.getImageId());
			holder.iconView.setVisibility(View.VISIBLE);
		} else {
			holder.iconView.setVisibility(View.GONE);
		}

		return convertView;
	}

	private class MenuItemViewHolder {
		TextView titleView;
		ImageView iconView;
	}

}
