/*
 * Shows a grid of share targets, each an icon with a title, plus a cancel button, in day or night
 * colors. The constructor copies the items into a ShareAdapter. show inflates the layout, binds
 * the grid and passes it to Dialogs.createDialog, storing the result so item and cancel clicks can
 * dismiss it. Tapping an item's icon reports its id through ItemSelectListener and then dismisses
 * the dialog. Colors for the grid and cancel button come from the context held by AppContext, not
 * from the context passed to show.
 */
package com.welvavan.framework.base.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvavan.framework.AppContext;
import com.welvavan.ui.component.R;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog
{
	public interface ItemSelectListener
	{
		public void onItemSelected(int itemId);
	}

	/**
	 * One share target: its title, its icon, the id reported on click, and an optional color.
	 */
	public static class ShareItem
	{
		public String title;
		public int id;
		public Drawable icon;
		/**
		 * 0 keeps the theme color; any other value goes to getColor, so it must be a color
		 * resource id.
		 */
		public int textColor;// textcolor值

		public ShareItem(String title, int id, Drawable icon, int textColor)
		{
			this.title = title;
			this.id = id;
			this.textColor = textColor;
			this.icon = icon;
		}

	}

	private Dialog dialog;
	private int columnCount;
	private boolean night;
	private ShareAdapter adapter;

	/**
	 * items must not be null, since it goes straight into the ArrayList copy constructor. Because
	 * of the copy, later changes to the caller's list are not seen.
	 */
	public ShareDialog(ArrayList<ShareItem> items, ItemSelectListener itemListener, boolean night, int columnCount)
	{
		this.columnCount = columnCount;
		this.night = night;
		this.adapter = new ShareAdapter(itemListener, this.night);
		this.adapter.setItems(new ArrayList<ShareItem>(items));
	}

	/**
	 * Each call inflates a new layout and replaces dialog, and the click handlers read the field
	 * when tapped, so they dismiss the most recent dialog.
	 */
	public void show(Context context)
	{
		View layout = View.inflate(context, R.layout.layout_common_share_dialog, null);
		GridView gridView = (GridView) layout.findViewById(R.id.lvSharePopDlgItemList);
		gridView.setNumColumns(columnCount);
		gridView.setAdapter(adapter);

		TextView cancelButton = (TextView) layout.findViewById(R.id.tvSharePopDlgBtnCancel);
		// Picks a button color resource for the grid background and the divider color for the
		// cancel line, according to the mode.
		if (night) {
			gridView.setBackgroundColor(AppContext.getInstance().getContext().getResources()
					.getColor(R.color.textcolor_common_menu_dialog_btn_night));
			cancelButton.setBackgroundResource(R.drawable.bg_btn_common_menu_night);
			cancelButton.setTextColor(AppContext.getInstance().getContext().getResources()
					.getColor(R.color.common_menu_dialog_unfocus_text_color_night));
			layout.findViewById(R.id.tvSharePopDlgBtnCancelLine).setBackgroundResource(R.color.common_menu_dialog_divide_line_color_night);
		} else {
			gridView.setBackgroundColor(AppContext.getInstance().getContext().getResources()
					.getColor(R.color.textcolor_common_menu_dialog_btn_day));
			cancelButton.setBackgroundResource(R.drawable.bg_btn_common_menu_day);
			cancelButton.setTextColor(AppContext.getInstance().getContext().getResources()
					.getColor(R.color.common_menu_dialog_unfocus_text_color_day));
			layout.findViewById(R.id.tvSharePopDlgBtnCancelLine).setBackgroundResource(R.color.common_menu_dialog_divide_line_color);
		}

		// Cancel only dismisses; this class has no cancel callback.
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});
		dialog = Dialogs.createDialog(layout);

	}

	private class ShareAdapter extends BaseAdapter
	{

		private List<ShareItem> items;
		private boolean night;
		private ItemSelectListener listener;

		public ShareAdapter(ItemSelectListener listener, boolean night)
		{
			this.night = night;
			this.listener = listener;
		}

		@Override
		public int getCount()
		{
			// items is set in the constructor, so it is null only if setItems is later given null.
			return items == null ? 0 : items.size();
		}

		@Override
		public ShareItem getItem(int position)
		{
			return items.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		/**
		 * The item goes into the icon's tag, so the click handler reads its id from the tapped
		 * view even after the cell has been recycled.
		 */
		public void bindView(View view, ItemHolder holder, ShareItem data)
		{

			holder.titleView.setText(data.title);
			holder.iconView.setTag(data);

			// The theme color is applied first and then replaced when the item has its own color.
			if (night) {
				holder.titleView.setTextColor(view.getResources().getColor(R.color.common_menu_dialog_unfocus_text_color_night));
			} else {
				holder.titleView.setTextColor(view.getResources().getColor(R.color.common_menu_dialog_unfocus_text_color_day));
			}

			if (data.textColor != 0) {// 为Item特别设置的文字颜色
				holder.titleView.setTextColor(view.getResources().getColor(data.textColor));
			}

			holder.iconView.setImageDrawable(data.icon);

			// The listener is attached to the icon only, not to the title.
			holder.iconView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					ShareItem item = (ShareItem) v.getTag();
					if (listener != null) {
						listener.onItemSelected(item.id);
					}
					dialog.dismiss();
				}
			});
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View view = convertView;
			ItemHolder holder;
			// New cells are inflated with the parent's context and keep an ItemHolder in their
			// tag; recycled cells reuse that holder. The root and title backgrounds depend only on
			// night, so they are set once when the cell is created.
			if (view == null) {
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_common_share_dialog_item, parent, false);
				holder = new ItemHolder();
				holder.root = (LinearLayout) view.findViewById(R.id.rlySharePopDlgItem);
				holder.iconView = (ImageView) view.findViewById(R.id.ivSharePopDlgItemImage);
				holder.titleView = (TextView) view.findViewById(R.id.tvSharePopDlgItemName);
				holder.root.setBackgroundResource(night ? R.drawable.bg_btn_common_menu_night : R.drawable.bg_btn_common_menu_day);
				holder.titleView.setBackgroundResource(night ? R.drawable.bg_btn_common_menu_night : R.drawable.bg_btn_common_menu_day);
				view.setTag(holder);
			} else {
				holder = (ItemHolder) view.getTag();
			}

			bindView(view, holder, (ShareItem) getItem(position));
			return view;
		}

		public void setItems(List<ShareItem> items)
		{
			this.items = items;
		}

		class ItemHolder
		{
			LinearLayout root;
			ImageView iconView;
			TextView titleView;
		}
	}

}
