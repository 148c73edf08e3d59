/*
 * Shows one page of emoji icons in a grid backed by a private adapter. Callers set the faces first
 * and then the column count: setNumColumns recomputes the cell size and how many cells the page
 * holds. The grid stays empty until then, because the count starts at zero. With seven columns the
 * final cell is a delete item created on demand; any other column count shows every face and no
 * delete cell.
 */
package com.welvavan.widget.emoInput;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.welvavan.bbs.AppResources;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.DisplayUtils;

public class FaceGrid extends GridView {

	private FaceAdapter adapter = null;

	public FaceGrid(Context context) {
		super(context);
		init(context);
	}

	public FaceGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		adapter = new FaceAdapter();
		setAdapter(adapter);
		Drawable d = context.getResources().getDrawable(AppResources.drawable.btn_emote_selector);

		setSelector(d);
	}

	@Override
	public void setNumColumns(int numColumns) {
		super.setNumColumns(numColumns);
		// The adapter is only created in init, after the superclass constructor, so a column
		// change made before then reaches the grid alone.
		if (adapter != null) {
			adapter.setNumColumns(numColumns);
			adapter.notifyDataSetChanged();
		}
	}

	public void setFaces(FaceItem[] datas) {
		adapter.setFaces(datas);
	}

	private static class FaceAdapter extends BaseAdapter {

		private FaceItem[] faces = null;
		private int mNumColumns = 7;
		private int itemSize = 0;
		private int pageSize = 0;

		@Override
		public Object getItem(int i) {
			return getFace(i);
		}

		public FaceAdapter() {
		}

		/**
		 * Reads faces.length, so setFaces must come first; the result fixes both the square cell
		 * size used by getView and the count returned by getCount.
		 */
		public void setNumColumns(int numColumns) {
			mNumColumns = numColumns;
			// Cell size is the grid width less two spacings, split into thirds here and into
			// halves otherwise. Example: 13 faces give pageSize min(21, 14) = 14, so cells 0 to 12
			// show faces and cell 13 shows the delete item.
			if (mNumColumns == 7) {
				itemSize = (FacePanelView.gridWidth - FacePanelView.gridSpacing * 2) / 3;
				// 7 * 3 = 21 cells: 20 faces plus the delete item; a shorter last page ends after its
				// faces' delete item.
				pageSize = Math.min(mNumColumns * 3, faces.length + 1);
			} else {
				itemSize = (FacePanelView.gridWidth - FacePanelView.gridSpacing * 2) / 2;
				pageSize = faces.length;
			}
		}

		public void setFaces(FaceItem[] datas) {
			faces = datas;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return pageSize;
		}

		public FaceItem getFace(int position) {
			// with 7 columns the last cell of the page holds a special item
			if (mNumColumns == 7 && position == pageSize - 1) {
				return FaceItem.createDeleteItem();
			} else {
				return faces[position];
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FaceItem data = getFace(position);
			// Recycled views already have their size and padding, so only new PaintViews are set
			// up, with 6 dp padding and a square cell of itemSize pixels.
			if (convertView == null) {
				PaintView iv = new PaintView(parent.getContext());
				int dp_5 = DisplayUtils.dipToPx(parent.getContext(),6);
				iv.setPadding(dp_5, dp_5, dp_5, dp_5);
				iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(itemSize, itemSize);
				iv.setLayoutParams(lp);
				convertView = iv;
			}
			PaintView iv = (PaintView) convertView;
			// The tag carries the FaceItem, so code holding the view can read which face, or the
			// delete item, it shows.
			iv.setTag(data);
			iv.setImageResource(data.iconRes);
			return convertView;
		}
	}
}
