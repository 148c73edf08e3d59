/*
 * Packs a flat list of GameCategory objects into rows of columnCount cells. Each row is a
 * GridViewNotScroll with its own GameCateItemAdapter holding that row's slice of items.
 */
package com.welvavan.ui.itemadapter.game;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welvavan.bbs.R;
import com.welvavan.data.game.GameCategory;
import com.welvavan.utils.DisplayUtils;
import com.welvavan.widget.listview.GridViewNotScroll;

import java.util.ArrayList;
import java.util.List;

public class GameCateListAdapter extends BaseAdapter {
	private List<Object> items;
	/**
	 * Used for the cells per row, the grid's column count and all index math, so changing it
	 * changes all three together.
	 */
	private int columnCount = 2;
	private Context context;

	public GameCateListAdapter(Context context, List<Object> items) {
		this.items = items;
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final GridViewNotScroll gridView = (GridViewNotScroll) convertView;

		GridViewNotScroll view = gridView;

		// A new grid is built only when there is no view to reuse. A reused grid keeps its
		// styling, and only its adapter changes below.
		if (view == null) {
			view = new GridViewNotScroll(context);
			view.setBackgroundResource(R.color.background_split);
			view.setNumColumns(columnCount);
			int dp_1 = DisplayUtils.dipToPx(context, 1);
			// Half a dp, rounded down. For example, dp_1 of 3px gives 1px, and dp_1 of 1px gives
			// 0.
			int ds_05 = (int)(dp_1*0.5);
			view.setPadding(0, 0, 0, ds_05);
			view.setHorizontalSpacing(0);
			view.setVerticalSpacing(0);
			Drawable sel = context.getResources().getDrawable(
					R.drawable.bglistitem_selector_topic);
			view.setSelector(sel);
		}

		List<GameCategory> cates = new ArrayList<GameCategory>();
		for (int i = 0; i < columnCount; i++) {
			// Row position covers indices columnCount*position and the ones after it. With 5
			// items, row 2 tries 4 and 5, but only 4 exists, so the last row has one cell.
			int pos = columnCount * position + i;
			if (pos < items.size()) {
				GameCategory data = (GameCategory) items.get(pos);
				cates.add(data);
			}
		}

		// Every call builds a new cell adapter, even when the grid is reused.
		GameCateItemAdapter adapter = new GameCateItemAdapter(context, cates);
		view.setAdapter(adapter);
		view.setOnItemClickListener(adapter);
		return view;
	}
	
	@Override
	public int getCount() {
		// Rounds up: 5 items give 5/2 = 2, and the remainder 1 adds one row, making 3. An empty
		// list gives 0.
		int icount = items.size()/columnCount;
		if (items.size()%columnCount>0) {
			icount++;
		}
		return icount;
	}

	@Override
	public Object getItem(int position) {
		// Returns the first item of the row, not a list of the row's items.
		return items.get(columnCount*position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}
}
