/*
 * Shows a menu of MenuItem rows in a grid, inside a LoadingDialog, with an optional title, an
 * optional extra "spec" button and a cancel button. The constructors and addMenuItems fill one
 * list, which the adapter holds directly. show inflates a fresh layout, applies day or night
 * colours and sets it as the dialog's content. setTitleStyle uses views created by show, so it
 * only works after show. Tapping a row passes that item's index and the object given to show to
 * the ItemClickListener.
 */
package com.welvavan.framework.base.widget.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvavan.framework.ResourceIds;

import java.util.ArrayList;
import java.util.List;

public class CommonMenuDialog {
	protected GridView gridView;
	private TextView titleView;
	private View titleLine;
	private TextView cancelView;
	private View specItemLine;
	private TextView specItemView;
	private Context mContext;
	private CommonMenuDialogAdapter adapter = null;
	/**
	 * The adapter keeps this same list after setItems, so items appended later appear the next
	 * time the grid reads it.
	 */
	private ArrayList<Object> menuItems = new ArrayList<Object>();
	private LoadingDialog dialog;
	private int columnNum; //dialog column num

	private boolean nightMode;
	private String specItemText = null;
	private int specItemTextColor;
	private View.OnClickListener specItemClickListener;
	/**
	 * False when built with a null list, or when the last addMenuItems call got null. show then
	 * hides the grid and the spec separator.
	 */
	private boolean hasMenuItems = true;
	private CancelListener cancelListener;

	public CommonMenuDialog(Context context, ArrayList<Object> menuItemList, CommonMenuDialogAdapter.ItemClickListener listener, boolean nightmode, int columnNum) {
		mContext = context;
		this.columnNum = columnNum;
		nightMode = nightmode;
		dialog = new LoadingDialog(mContext);
		adapter = new CommonMenuDialogAdapter(mContext, listener, nightMode);
		if (menuItemList == null) {
			hasMenuItems = false;
		} else {
			menuItems.addAll(menuItemList);
			adapter.setItems(menuItems);
		}
	}

	public CommonMenuDialog(Context context, ArrayList<Object> menuItemList, CommonMenuDialogAdapter.ItemClickListener listener, boolean nightmode) {
		// Uses a single column by default.
		this(context, menuItemList, listener, nightmode, 1);
	}

	public CommonMenuDialog(Context context, CommonMenuDialogAdapter.ItemClickListener listener, boolean nightmode, int columnNum) {
		this(context, null, listener, nightmode, columnNum);
	}

	/**
	 * Non-null input appends to the items already held. Null only clears the flag, so after adding
	 * [A] then null, A stays in the list but the grid is hidden.
	 */
	public void addMenuItems(List<Object> menuItemList) {
		if (menuItemList != null) {
			hasMenuItems = true;
		} else {
			hasMenuItems = false;
		}
		if (menuItemList != null) {
			menuItems.addAll(menuItemList);
		}
		adapter.setItems(menuItems);
	}

	/**
	 * inColor is a colour resource id, resolved in show. These settings only take effect if made
	 * before show.
	 */
	public void setSpecItem(String inName, int inColor, View.OnClickListener listener) {
		specItemText = inName;
		specItemTextColor = inColor;
		specItemClickListener = listener;
	}

	public void setItemClickListener(CommonMenuDialogAdapter.ItemClickListener commonMenuDialogListener) {
		adapter.setItemClickListener(commonMenuDialogListener);
	}

	/**
	 * The index is matched against MenuItem.index, not the grid position.
	 */
	public void setSelectedIndex(int index){
		adapter.setSelectedIndex(index);
	}

	public void show(Object obj, String title){
		// Each call inflates new views and replaces the dialog's content. Any view styling done
		// before an earlier show is lost.
		View view = LayoutInflater.from(mContext).inflate(ResourceIds.Layout.layout_common_menu_dialog, null, false);
		gridView = (GridView) view.findViewById(ResourceIds.Id.lvComPopDlgItemList);

		specItemLine = view.findViewById(ResourceIds.Id.tvComPopDlgBtnSpecItemLine);
		specItemView = (TextView) view.findViewById(ResourceIds.Id.tvComPopDlgBtnSpecItem);

		titleView = (TextView) view.findViewById(ResourceIds.Id.tvComPopDlgResName);
		titleLine = view.findViewById(ResourceIds.Id.tvComPopDlgResNameLine);
		cancelView = (TextView) view.findViewById(ResourceIds.Id.tvComPopDlgBtnCancel);

		if (!hasMenuItems) {
			gridView.setVisibility(View.GONE);
		} else {
			// This object is handed back unchanged with every item click.
			adapter.setDataItem(obj);
			gridView.setNumColumns(columnNum);
			gridView.setAdapter(adapter);
		}
		if (nightMode) {
			gridView.setBackgroundColor(mContext.getResources()
					.getColor(ResourceIds.Color.common_menu_dialog_divide_line_color_night));
			cancelView.setBackgroundResource(ResourceIds.Drawable.bg_btn_common_menu_night);
			cancelView
					.setTextColor(mContext.getResources().getColor(ResourceIds.Color.common_menu_dialog_unfocus_text_color_night));
			titleView.setBackgroundResource(ResourceIds.Drawable.bg_btn_common_menu_night);
			titleView
					.setTextColor(mContext.getResources().getColor(ResourceIds.Color.common_menu_dialog_focus_text_color_night));
			view.findViewById(ResourceIds.Id.tvComPopDlgResNameLine).setBackgroundResource(
					ResourceIds.Color.common_menu_dialog_divide_line_color_night);
			view.findViewById(ResourceIds.Id.tvComPopDlgBtnCancelLine).setBackgroundResource(
					ResourceIds.Color.common_menu_dialog_divide_line_color_night);
		} else {
			gridView.setBackgroundColor(mContext.getResources()
					.getColor(ResourceIds.Color.common_menu_dialog_divide_line_color));
			cancelView.setBackgroundResource(ResourceIds.Drawable.bg_btn_common_menu_day);
			cancelView
					.setTextColor(mContext.getResources().getColor(ResourceIds.Color.common_menu_dialog_unfocus_text_color_day));
			titleView.setBackgroundResource(ResourceIds.Drawable.bg_btn_common_menu_day);
			titleView.setTextColor(mContext.getResources().getColor(ResourceIds.Color.common_menu_dialog_focus_text_color_day));
			view.findViewById(ResourceIds.Id.tvComPopDlgResNameLine).setBackgroundResource(
					ResourceIds.Color.common_menu_dialog_divide_line_color);
			view.findViewById(ResourceIds.Id.tvComPopDlgBtnCancelLine).setBackgroundResource(
					ResourceIds.Color.common_menu_dialog_divide_line_color);
		}

		// Only null hides the title and its line. An empty string still shows an empty title bar.
		if (title == null) {
			titleView.setVisibility(View.GONE);
			titleLine.setVisibility(View.GONE);
		} else {
			titleView.setText(title);
		}

		if (specItemText != null) {
			// The separator above the spec button only appears when the grid is shown.
			if (hasMenuItems) {
				specItemLine.setVisibility(View.VISIBLE);
			}
			specItemView.setVisibility(View.VISIBLE);
			specItemView.setOnClickListener(specItemClickListener);
			specItemView.setText(specItemText);
			specItemView.setTextColor(mContext.getResources().getColor(specItemTextColor));
			specItemView.setBackgroundResource(nightMode ? ResourceIds.Drawable.bg_btn_common_menu_night : ResourceIds.Drawable.bg_btn_common_menu_day);
			int colorRes = nightMode ? ResourceIds.Color.common_menu_dialog_divide_line_color_night : ResourceIds.Color.common_menu_dialog_divide_line_color;
			specItemLine.setBackgroundColor(mContext.getResources().getColor(colorRes));
		}

		// The dialog is dismissed before the cancel listener is told.
		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (cancelListener != null) {
					cancelListener.onCancel();
				}
			}
		});
		dialog.setContentView(view);
	}

	/**
	 * Needs show to have run, since titleView is assigned there. color is a colour value, not a
	 * resource id, and 0 keeps the day or night colour.
	 */
	public void setTitleStyle(int size, int color){
		titleView.setTextSize(size);
		if (color != 0)
			titleView.setTextColor(color);
	}
	public void dismiss(){
		dialog.dismiss();
	}

	public boolean isShowing(){
		// A null dialog counts as not showing.
		return dialog == null ? false : dialog.isShowing();
	}

	public void setCancelListener(CancelListener listener) {
		this.cancelListener = listener;
	}

	public interface CancelListener{
		void onCancel();
	}

	/**
	 * Binds MenuItem objects to text rows. The row whose index equals selectedIndex gets the focus
	 * colour. Clicks report the item's own index together with the shared data item.
	 */
	public static class CommonMenuDialogAdapter extends BaseAdapter {

		private List<Object> items;
		private Context context;
		private boolean nightMode;
		private int selectedIndex;
		private CommonMenuDialogAdapter.ItemClickListener itemClickListener;
		private Object dataItem;

		public CommonMenuDialogAdapter(Context context, CommonMenuDialogAdapter.ItemClickListener listener, boolean nightMode) {
			this.context = context;
			this.nightMode = nightMode;
			itemClickListener = listener;
			// -1 highlights nothing, unless some MenuItem has index -1.
			selectedIndex = -1;
		}

		public void setItems(List<Object> objects) {
			items = objects;
		}

		public void setSelectedIndex(int index){
			selectedIndex = index;
		}

		public void setDataItem(Object inItem){
			dataItem = inItem;
		}

		@Override
		public int getCount() {
			// No items set yet means an empty grid, not an exception.
			return items == null ? 0 : items.size();
		}

		@Override
		public Object getItem(int i) {
			return items.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MenuItemHolder holder;
			// Views are reused through a holder tag. The night or day background is applied only
			// when a view is first inflated, since nightMode is fixed for the adapter's life.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(ResourceIds.Layout.layout_common_menu_dialog_item, parent, false);
				holder = new MenuItemHolder();
				holder.itemLayout = (RelativeLayout) convertView.findViewById(ResourceIds.Id.rlyComPopDlgItem);
				holder.nameView = (TextView)convertView.findViewById(ResourceIds.Id.tvComPopDlgItemItemName);
				holder.nameView.setBackgroundResource(nightMode ? ResourceIds.Drawable.bg_btn_common_menu_night : ResourceIds.Drawable.bg_btn_common_menu_day);
				convertView.setTag(holder);
			} else {
				holder = (MenuItemHolder) convertView.getTag();
			}
			// Every entry in items must be a MenuItem, or this cast throws ClassCastException.
			bindItemView(convertView, holder, (CommonMenuDialogAdapter.MenuItem) getItem(position));
			return convertView;
		}

		public void bindItemView(View view, MenuItemHolder holder, CommonMenuDialogAdapter.MenuItem item) {
			holder.nameView.setText(item.name);
			holder.nameView.setTag(item);

			// The selected row always uses the focus colour and ignores item.color. The others get
			// the unfocus colour, then item.color if it is non-zero.
			if (selectedIndex == item.index){
				if (nightMode) {
					((TextView) holder.nameView).setTextColor(view.getResources().getColor(ResourceIds.Color.common_menu_dialog_focus_text_color_night));
				} else {
					((TextView) holder.nameView).setTextColor(view.getResources().getColor(ResourceIds.Color.common_menu_dialog_focus_text_color_day));
				}
			} else {
				if (nightMode) {
					((TextView) holder.nameView).setTextColor(view.getResources().getColor(ResourceIds.Color.common_menu_dialog_unfocus_text_color_night));
				} else {
					((TextView) holder.nameView).setTextColor(view.getResources().getColor(ResourceIds.Color.common_menu_dialog_unfocus_text_color_day));
				}
				if (item.color != 0) {
					((TextView) holder.nameView).setTextColor(view.getResources().getColor(item.color));
				}
			}
			// The item is read back from the view's tag on click, so a reused view reports
			// whatever item was bound to it last.
			holder.nameView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CommonMenuDialogAdapter.MenuItem _tmpItem = (CommonMenuDialogAdapter.MenuItem) v.getTag();
					if (itemClickListener != null)
						itemClickListener.onItemClick(_tmpItem.index, dataItem);
				}
			});
		}

		public void setItemClickListener(CommonMenuDialogAdapter.ItemClickListener commonMenuDialogListener) {
			itemClickListener = commonMenuDialogListener;
		}

		static class MenuItemHolder{
			RelativeLayout itemLayout;
			TextView nameView;
		}

		public interface ItemClickListener{
			void onItemClick(int index, Object obj);
		}

		/**
		 * color is a colour resource id, and 0 keeps the default unfocus colour.
		 */
		public static class MenuItem {
			public String name;
			public int index;
			public int color;

			public MenuItem(String inName, int inIndex, int inColor) {
				name = inName;
				index = inIndex;
				color = inColor;
			}
		}
	}
}
