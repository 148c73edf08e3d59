/*
 * Builds a menu dialog with a grid of MenuItem2 entries, an optional title, an optional extra
 * "spec" button and a cancel button, each colored for day or night. The constructor or setItems
 * fills a shared item list that the inner MenuAdapter reads. setSpecButton only stores values, and
 * show applies them when it inflates the layout and hands it to Dialogs.createDialog. An item
 * click reports the item id through ItemClickListener and then dismisses the dialog; the cancel
 * button dismisses and then notifies CancelListener. show must run before setTitleStyle, because
 * the title view exists only after inflation.
 */
package com.welvavan.framework.base.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvavan.framework.base.utils.StringUtils;
import com.welvavan.ui.component.R;

import java.util.ArrayList;
import java.util.List;

public class MenuDialog
{
	/**
	 * Receives the id of the MenuItem2 whose text was tapped, before the dialog is dismissed.
	 */
	public interface ItemClickListener
	{
		public void onItemSelected(int itemId);
	}

	/**
	 * Called after the cancel button has dismissed the dialog.
	 */
	public interface CancelListener
	{
		public void onCancel();
	}

	/**
	 * One grid entry: its text, the id reported on click, and an optional color.
	 */
	public static class MenuItem2
	{
		public String text;
		public int id;
		/**
		 * 0 keeps the day or night default color; any other value goes to getColor, so it must be
		 * a color resource id.
		 */
		public int textColor;// textcolor值

		public MenuItem2(String text, int id, int textColor)
		{
			this.text = text;
			this.id = id;
			this.textColor = textColor;
		}
	}

	/**
	 * Set only by show and null before that, which is why dismiss and isShowing check it first.
	 */
	private Dialog dialog;
	private Context context;
	private TextView cancelButton;
	private MenuAdapter adapter = null;
	protected GridView gridView;
	private int columnCount;
	/**
	 * Entries are held as Object, but each is cast to MenuItem2 when its cell is bound, so any
	 * other type fails at that point.
	 */
	private ArrayList<Object> items = new ArrayList<Object>();
	private CancelListener cancelListener;
	private TextView specButton;
	private View specDivider;
	private String specText = null;
	private View.OnClickListener specClickListener;
	private int specTextColor;
	/**
	 * False when no item list was given; show then hides the grid and leaves the spec divider
	 * untouched.
	 */
	private boolean hasItems = true;
	private boolean night;

	private TextView titleView;
	private View titleDivider;

	public MenuDialog(Context context, ItemClickListener itemListener, boolean night, int columnCount)
	{
		this(context, null, itemListener, night, columnCount);
	}

	public MenuDialog(Context context, ArrayList<Object> items, ItemClickListener itemListener, boolean night)
	{
		this(context, items, itemListener, night, 1);
	}

	/**
	 * The given items are copied into this dialog's own list, and the adapter holds that list by
	 * reference, so later setItems calls reach the adapter.
	 */
	public MenuDialog(Context context, ArrayList<Object> items, ItemClickListener itemListener, boolean night, int columnCount)
	{
		this.context = context;
		this.columnCount = columnCount;
		this.night = night;
		adapter = new MenuAdapter(this.context, itemListener, this.night);
		if (items == null) {
			hasItems = false;
		} else {
			this.items.addAll(items);
			adapter.setItems(this.items);
		}
	}

	public void dismiss()
	{
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	public boolean isShowing()
	{
		if (dialog != null) {
			return dialog.isShowing();
		}
		return false;
	}

	public void setCancelListener(CancelListener cancelListener)
	{
		this.cancelListener = cancelListener;
	}

	/**
	 * Appends rather than replaces: a list of 2 items and then a list of 3 leave 5. A null list
	 * sets hasItems to false but keeps the items already added. The adapter is pointed at the
	 * shared list in both cases.
	 */
	public void setItems(List<Object> itemList)
	{

		if (itemList != null) {
			hasItems = true;
		} else {
			hasItems = false;
		}
		if (itemList != null) {
			this.items.addAll(itemList);
		}
		adapter.setItems(this.items);
	}

	/**
	 * Only stores the values, which take effect on the next show. textColor goes to getColor, so
	 * it must be a color resource id, and a null name means show never sets up the button.
	 */
	public void setSpecButton(String name, int textColor, View.OnClickListener clickListener)
	{
		specText = name;
		specTextColor = textColor;
		specClickListener = clickListener;
	}

	/**
	 * titleView is assigned only in show, so this must be called after show. colorres goes
	 * straight to setTextColor as a color value, and 0 keeps the current color.
	 */
	public void setTitleStyle(int sizeSolid, int colorres)
	{
		titleView.setTextSize(sizeSolid);
		if (colorres != 0) {
			titleView.setTextColor(colorres);
		}
	}

	public void show(String menuTitle)
	{
		// Each call inflates a fresh layout, so every show rebuilds all views and rebinds the
		// adapter.
		View layout = LayoutInflater.from(context).inflate(R.layout.layout_common_menu_dialog, null, false);
		gridView = (GridView) layout.findViewById(R.id.lvComPopDlgItemList);

		specDivider = layout.findViewById(R.id.tvComPopDlgBtnSpecItemLine);
		specButton = (TextView) layout.findViewById(R.id.tvComPopDlgBtnSpecItem);
		titleView = (TextView) layout.findViewById(R.id.tvComPopDlgResName);
		titleDivider = layout.findViewById(R.id.tvComPopDlgResNameLine);

		cancelButton = (TextView) layout.findViewById(R.id.tvComPopDlgBtnCancel);

		// With no item list the grid is removed from the layout; otherwise it uses the column
		// count given to the constructor.
		if (hasItems == false) {
			gridView.setVisibility(View.GONE);
		} else {
			gridView.setNumColumns(columnCount);
			gridView.setAdapter(adapter);
		}

		// Night mode changes the backgrounds and text colors of the grid, cancel button, title and
		// both divider lines.
		if (night) {
			gridView.setBackgroundColor(context.getResources().getColor(R.color.common_menu_dialog_divide_line_color_night));
			cancelButton.setBackgroundResource(R.drawable.bg_btn_common_menu_night);
			cancelButton.setTextColor(context.getResources().getColor(R.color.common_menu_dialog_unfocus_text_color_night));
			titleView.setBackgroundResource(R.drawable.bg_btn_common_menu_night);
			titleView.setTextColor(context.getResources().getColor(R.color.common_menu_dialog_focus_text_color_night));
			layout.findViewById(R.id.tvComPopDlgResNameLine).setBackgroundResource(R.color.common_menu_dialog_divide_line_color_night);
			layout.findViewById(R.id.tvComPopDlgBtnCancelLine).setBackgroundResource(R.color.common_menu_dialog_divide_line_color_night);
		} else {
			gridView.setBackgroundColor(context.getResources().getColor(R.color.common_menu_dialog_divide_line_color));
			cancelButton.setBackgroundResource(R.drawable.bg_btn_common_menu_day);
			cancelButton.setTextColor(context.getResources().getColor(R.color.common_menu_dialog_unfocus_text_color_day));
			titleView.setBackgroundResource(R.drawable.bg_btn_common_menu_day);
			titleView.setTextColor(context.getResources().getColor(R.color.common_menu_dialog_focus_text_color_day));
			layout.findViewById(R.id.tvComPopDlgResNameLine).setBackgroundResource(R.color.common_menu_dialog_divide_line_color);
			layout.findViewById(R.id.tvComPopDlgBtnCancelLine).setBackgroundResource(R.color.common_menu_dialog_divide_line_color);
		}

		// When StringUtils.isEmpty reports the title empty, both the title and its divider line
		// are hidden.
		if (StringUtils.isEmpty(menuTitle)) {
			titleView.setVisibility(View.GONE);
			titleDivider.setVisibility(View.GONE);
		} else {
			titleView.setVisibility(View.VISIBLE);
			titleDivider.setVisibility(View.VISIBLE);
			titleView.setText(menuTitle);
		}

		// setSpecButton
		if (specText != null) {
			// The spec divider is shown only when the grid is present, so it separates the button
			// from the grid only when there is a grid.
			if (hasItems) {
				specDivider.setVisibility(View.VISIBLE);
			}
			specButton.setVisibility(View.VISIBLE);
			specButton.setOnClickListener(specClickListener);
			specButton.setText(specText);
			// specTextColor is used here as a color resource id.
			specButton.setTextColor(context.getResources().getColor(specTextColor));
			specButton.setBackgroundResource(night ? R.drawable.bg_btn_common_menu_night : R.drawable.bg_btn_common_menu_day);
			int dividerRes = night ? R.color.common_menu_dialog_divide_line_color_night : R.color.common_menu_dialog_divide_line_color;
			specDivider.setBackgroundColor(context.getResources().getColor(dividerRes));
		}

		// Dismisses first and then notifies the cancel listener, so the listener runs after the
		// dialog has started closing.
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
				if (cancelListener != null) {
					cancelListener.onCancel();
				}
			}
		});
		// The dialog is built only after every view is set up; the click handlers read this field
		// when they are tapped.
		dialog = Dialogs.createDialog(layout);

	}

	/**
	 * Turns the shared item list into grid cells; a null list counts as zero cells.
	 */
	private class MenuAdapter extends BaseAdapter
	{

		private List<Object> items;
		private Context context;
		private boolean night;
		private ItemClickListener listener;

		public MenuAdapter(Context context, ItemClickListener listener, boolean night)
		{
			this.context = context;
			this.night = night;
			this.listener = listener;
		}

		@Override
		public int getCount()
		{
			// items stays null until setItems runs, which happens only when a list was supplied.
			return items == null ? 0 : items.size();
		}

		@Override
		public Object getItem(int position)
		{
			return items.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		/**
		 * The item is stored as the text view's tag, so the click handler reads the id from the
		 * tapped view even after the cell has been recycled for another item.
		 */
		public void bindView(View view, ItemHolder holder, MenuItem2 data)
		{

			holder.nameView.setText(data.text);
			holder.nameView.setTag(data);

			// A color set on the item takes priority over the theme color.
			if (data.textColor != 0) {
				// 为Item特别设置的文字颜色
				holder.nameView.setTextColor(view.getResources().getColor(data.textColor));
			} else if (night) {
				holder.nameView.setTextColor(view.getResources().getColor(R.color.common_menu_dialog_focus_text_color_night));
			} else {
				holder.nameView.setTextColor(view.getResources().getColor(R.color.common_menu_dialog_focus_text_color_day));
			}

			// A new listener is attached on every bind; it reports the id and then closes the
			// dialog.
			holder.nameView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					MenuItem2 item = (MenuItem2) v.getTag();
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
			// New cells are inflated once and keep an ItemHolder in their tag; recycled cells
			// reuse that holder and are only rebound.
			if (view == null) {
				view = LayoutInflater.from(context).inflate(R.layout.layout_common_menu_dialog_item, parent, false);
				holder = new ItemHolder();
				holder.root = (RelativeLayout) view.findViewById(R.id.rlyComPopDlgItem);
				holder.nameView = (TextView) view.findViewById(R.id.tvComPopDlgItemItemName);
				// night is fixed for the adapter's lifetime, so the background is set once when
				// the cell is created.
				holder.nameView.setBackgroundResource(night ? R.drawable.bg_btn_common_menu_night : R.drawable.bg_btn_common_menu_day);
				view.setTag(holder);
			} else {
				holder = (ItemHolder) view.getTag();
			}

			bindView(view, holder, (MenuItem2) getItem(position));
			return view;
		}

		public void setItems(List<Object> items)
		{
			this.items = items;
		}

		class ItemHolder
		{
			RelativeLayout root;
			TextView nameView;
		}
	}

}
