/*
 * Lays topics out two per row. Each row is a non-scrolling GridView with columnCount columns,
 * filled through a new GameTopicItemAdapter with that row's slice of the topic list. getCount
 * rounds up so that a partial last row is kept, and getItem returns a row's first topic.
 */
package com.welvavan.ui.itemadapter.game;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welvavan.bbs.BbsResources;
import com.welvavan.framework.base.utils.DensityUtils;
import com.welvavan.widget.listview.GridViewNotScroll;

import java.util.ArrayList;
import java.util.List;

/**
 * 资源 专题 项目显示列表 
 *
 */
public class GameTopicListAdapter extends BaseAdapter {
	private Context context;
	private List<Object> topics;
	
	private int columnCount = 2;
	
	public GameTopicListAdapter(Context context, List<Object> topics) {
		this.topics = topics;
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A reused view must be a GridViewNotScroll; background, columns, padding and selector are
		// set only when the grid is first created.
		GridViewNotScroll dynamicView = (GridViewNotScroll) convertView;
		if (dynamicView == null) {
			dynamicView = new GridViewNotScroll(context);
			dynamicView.setBackgroundResource(BbsResources.color.background_normal);
			dynamicView.setNumColumns(columnCount);
			
			int dp_5 = DensityUtils.dipToPx(context, 5);			
			int dp_10 = dp_5 * 2;
			// 10 dp padding on the left and top only, and no spacing between cells.
			dynamicView.setPadding(dp_10, dp_10, 0, 0);
			dynamicView.setHorizontalSpacing(0);
			dynamicView.setVerticalSpacing(0);
			Drawable sel = context.getResources().getDrawable(BbsResources.drawable.bglistitem_selector_topic);
			dynamicView.setSelector(sel);
		}
		
		List<Object> pageTopics = new ArrayList<Object>();
		// Row slice example: with 5 topics, row 2 tries pos 4 and 5; only 4 exists, so the last
		// row has one cell.
		for (int i=0; i<columnCount; i++) {
			int pos = (columnCount * position) + i;
			if (pos < topics.size()) {
				pageTopics.add(topics.get(pos));
			}
		}
		
		GameTopicItemAdapter adapter = new GameTopicItemAdapter(context, pageTopics);
		dynamicView.setAdapter(adapter);

		return dynamicView;
	}

	@Override
	public int getCount() {
		// 按照约定显示列数，划分行数
		int icount = topics.size() / columnCount;
		// Example: 5 topics give 5 / 2 = 2 rows, and the remainder 1 adds a third; an empty list
		// gives 0 rows.
		if (topics.size() % columnCount > 0) {
			++icount;
		}
		
		return icount;
	}

	@Override
	public Object getItem(int position) {
		// Returns the first topic of the row, at index columnCount * position.
		return topics.get(columnCount * position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
}
