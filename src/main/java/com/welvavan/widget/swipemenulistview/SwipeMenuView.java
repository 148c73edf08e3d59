/*
 * Builds a horizontal row of menu buttons from a SwipeMenu's items and forwards their clicks. The
 * constructor adds one vertical, centered child LinearLayout per item, with the item's width and
 * background and, when present, an icon and a title; each child's view id is its item's zero-based
 * index. Clicks on a child reach onClick, which reports that index to the listener only while the
 * SwipeMenuLayout given to setLayout reports itself open, so a layout must be set before clicks
 * arrive whenever a listener is set.
 */
package com.welvavan.widget.swipemenulistview;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * menu view
 */
public class SwipeMenuView extends LinearLayout implements View.OnClickListener {

	private SwipeMenuListView mListView;
	private SwipeMenuLayout mLayout;
	private SwipeMenu mMenu;
	private OnMenuItemClickListener onItemClickListener;
	private int position;

	public SwipeMenuView(SwipeMenu menu, SwipeMenuListView listView) {
		super(menu.getContext());
		mListView = listView;
		mMenu = menu;
		// Ids count from 0 in item order, so the id seen in onClick doubles as the index into the
		// menu's items.
		int id = 0;
		for (SwipeMenuItem item : menu.getMenuItems()) {
			addItem(item, id++);
		}
	}

	private void addItem(SwipeMenuItem item, int id) {
		// Each button takes the item's width and fills the row's height; an item with no icon and
		// an empty title still yields an empty but clickable button.
		LayoutParams params = new LayoutParams(item.getWidth(),
				LayoutParams.FILL_PARENT);
		LinearLayout parent = new LinearLayout(getContext());
		parent.setId(id);
		parent.setGravity(Gravity.CENTER);
		parent.setOrientation(LinearLayout.VERTICAL);
		parent.setLayoutParams(params);
		parent.setBackgroundDrawable(item.getBackground());
		parent.setOnClickListener(this);
		addView(parent);

		if (item.getIcon() != null) {
			parent.addView(createIcon(item));
		}
		if (!TextUtils.isEmpty(item.getTitle())) {
			parent.addView(createTitle(item));
		}

	}

	private ImageView createIcon(SwipeMenuItem item) {
		ImageView iv = new ImageView(getContext());
		iv.setImageDrawable(item.getIcon());
		return iv;
	}

	private TextView createTitle(SwipeMenuItem item) {
		TextView tv = new TextView(getContext());
		tv.setText(item.getTitle());
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(item.getTitleSize());
		tv.setTextColor(item.getTitleColor());
		return tv;
	}

	@Override
	public void onClick(View v) {
		// Clicks are dropped while a listener is missing or the layout does not report itself
		// open.
		if (onItemClickListener != null && mLayout.isOpen()) {
			onItemClickListener.onMenuItemClick(this, mMenu, v.getId());
		}
	}

	public OnMenuItemClickListener getOnMenuItemClickListener() {
		return onItemClickListener;
	}

	public void setOnMenuItemClickListener(
			OnMenuItemClickListener onMenuItemClickListener) {
		this.onItemClickListener = onMenuItemClickListener;
	}

	public int getPosition() {
		return position;
	}

	/**
	 * Stored only for callers; nothing in this class reads it.
	 */
	public void setPosition(int position) {
		this.position = position;
	}

	public void setLayout(SwipeMenuLayout mLayout) {
		this.mLayout = mLayout;
	}

	public static interface OnMenuItemClickListener {
		void onMenuItemClick(SwipeMenuView view, SwipeMenu menu, int index);
	}

}
