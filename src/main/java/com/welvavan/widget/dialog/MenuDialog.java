/*
 * Shows a titled list dialog whose rows come either from DialogMenuItem objects via setItems or
 * from MenuItem rows via showItems. Both paths end in setRows, which inflates a fresh layout, sets
 * it as content, binds an adapter to the ListView and registers this dialog as the click handler.
 * onItemClick turns a row position back into the caller's object and forwards it to up to three
 * listener types. show centers the window and does not show the dialog when the backing Activity
 * is finishing.
 */
package com.welvavan.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvavan.bbs.R;
import com.simple.colorful.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

public class MenuDialog extends Dialog implements AdapterView.OnItemClickListener {
	
	private Context context = null;
	// item被选中后的监听器
	private OnMenuItemSelectedListener listener;
	private MenuItemClickListener menuItemClickListener;
	private OnMenuItemClick onMenuItemClick;
	/**
	 * Source list from setItems, kept in the same order as the adapter rows so that a clicked
	 * position indexes it directly; it is null after showItems.
	 */
	private List<DialogMenuItem> items;
	
	private MenuItemArrayAdapter adapter;
	private ListView listView;
	private String title;
	private Object tag;
	
	public ListView getListView() {
		return listView;
	}
	
	public OnMenuItemSelectedListener getListener() {
		return listener;
	}
	
	public Object getTag() {
		return tag;
	}
	
	public void setItems(List<DialogMenuItem> items) {
		// Each DialogMenuItem becomes one MenuItem in the same order, so the row at position 2
		// corresponds to items.get(2) in onItemClick.
		this.items = items;
		List<MenuItem> rows = new ArrayList<MenuItem>();
		for (DialogMenuItem item : items) {
			rows.add(new MenuItem(item.getData(), item.getTitle()));
		}
		setRows(rows);
	}

	/**
	 * Shows the dialog with these entries; clicks reach the MenuItem listeners.
	 */
	public void showItems(List<MenuItem> rows) {
		// Clearing items stops OnMenuItemSelectedListener from firing, because these rows have no
		// DialogMenuItem counterpart.
		this.items = null;
		setRows(rows);
		show();
	}

	private void setRows(List<MenuItem> rows) {
		// 将菜单项items和context填充进adapter，用于后期ListView中item显示的填充
		adapter = new MenuItemArrayAdapter(context,R.layout.listitem_dialog,rows);
		// 从menu的layout配置文件中进行填充
		LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
		// A new layout replaces the content on each call, so listView and adapter refer to the
		// most recent rows.
		View layout = layoutInflater.inflate(R.layout.dialog_menu,
                (ViewGroup) findViewById(R.id.dialog_layout_root), false);   
		setContentView(layout);
		// 显示MenuDialog的title
		TextView dialog_title = (TextView)layout.findViewById(R.id.dialog_menu_title);
		dialog_title.setText(title);
		// 将MenuDialog中子项显示进行ListView填充
		listView = (ListView)layout.findViewById(R.id.listview);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		
		// Any touch that reaches the layout's own listener dismisses the dialog. Returning false
		// leaves the event unconsumed.
		layout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismiss();
				return false;
			}
		});
	}
	
	public void setListener(OnMenuItemSelectedListener listener) {
		this.listener = listener;
	}

	public void setOnMenuItemClickListener(MenuItemClickListener listener) {
		this.menuItemClickListener = listener;
	}

	public void setMenuItemClickListener(MenuItemClickListener listener) {
		this.menuItemClickListener = listener;
	}

	public void setOnMenuItemClick(OnMenuItemClick listener) {
		this.onMenuItemClick = listener;
	}
	
	public void setTag(Object data) {
		tag = data;
	}
	
	public MenuDialog(Context context, String title) {
		this(context,title,ThemeUtils.getDialogTheme());
	}
	
	public MenuDialog(Context context, String title, int theme) {
		super(context,ThemeUtils.getDialogTheme());
		this.context = context;
		this.title = title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCanceledOnTouchOutside(true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MenuItem row = adapter.getItem(position);
		// Both checks are needed because items is null when the rows came from showItems. In that
		// case only the MenuItem listeners are called.
		if(listener != null && items != null) {
			listener.onItemSelected(items.get(position));
		}
		// Both MenuItem listeners receive the same adapter row. setOnMenuItemClickListener and
		// setMenuItemClickListener fill the same field, so only the last one set is kept.
		if (menuItemClickListener != null) {
			menuItemClickListener.onItemClick(row);
		}
		if (onMenuItemClick != null) {
			onMenuItemClick.onItemClick(row);
		}
	}
	
	public static interface OnMenuItemSelectedListener {
		public void onItemSelected(DialogMenuItem item);
	}

	/**
	 * Hears a click on an entry.
	 */
	public interface MenuItemClickListener {
		void onItemClick(MenuItem item);
	}

	/**
	 * Hears a click on an entry, as a {@link MenuItem}.
	 */
	public interface OnMenuItemClick {
		void onItemClick(MenuItem item);
	}

	@Override
	public void show() {
		
		getWindow().setGravity(Gravity.CENTER);
		
		Context context = this.getContext();
		// Wrappers are unwrapped down to an Activity, and a finishing Activity suppresses the
		// dialog. A context that is not an Activity still shows it.
		while (context instanceof ContextWrapper && !(context instanceof Activity)
				&& ((ContextWrapper) context).getBaseContext() != null) {
			context = ((ContextWrapper) context).getBaseContext();
		}
		if( context != null && context instanceof Activity ){
			if( !((Activity)context).isFinishing() ){
				super.show();
			}
		}else if( context != null ){
			super.show();
		}
		
	}
}
