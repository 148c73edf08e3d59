/*
 * Shows ThemeStyle entries in a ListView as rows of three cells. Each cell shows the theme's first
 * image, its title, a selected marker and a badge drawable chosen by model and by whether the id
 * is in ownedIds. setThemes, setImageHeight and setSelectedId change state that getView and the
 * three bind methods read. getView maps row p to themes 3p, 3p+1 and 3p+2, and hides the second
 * and third cells when those indexes run past the list. Tapping a cell opens the theme detail with
 * the theme and the selected flag captured at bind time. applyTheme names the child views whose
 * brightness and text colour the colour setter updates on a theme switch.
 */
package com.welvavan.ui.itemadapter.theme;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.data.theme.ThemeStyle;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.ui.itemadapter.profile.SpaceRecommendAdapter;
import com.welvavan.widget.HtImageView;
import com.simple.colorful.ThemeAware;
import com.simple.colorful.setter.ListViewColorSetter;

import java.util.ArrayList;
import java.util.List;

public class ThemeAdapter extends BaseAdapter implements ThemeAware {
	/**
	 * Pixel height applied to all three image views on every bind and passed to loadImage; 180
	 * until setImageHeight is called.
	 */
	private int imageHeight = 180;
	private Context context;
	private LayoutInflater inflater;

	/**
	 * May be null or empty; the bind methods check isEmptyCollection before contains, so an empty
	 * or null list marks no theme as owned.
	 */
	private List<Integer> ownedIds;
	private ArrayList<ThemeStyle> themes = new ArrayList<ThemeStyle>();

	private int paddingHorizontal;
	private int paddingVertical;
	private float cornerRadius;

	public ThemeAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		// Sizes are converted from dp to pixels once, here, and reused on every bind.
		cornerRadius = DisplayUtils.dipToPx(this.context, 3);
		paddingHorizontal = DisplayUtils.dipToPx(this.context, 9);
		paddingVertical = DisplayUtils.dipToPx(this.context, 12);

	}

	@Override
	public void applyTheme(ListViewColorSetter colorSetter) {
		// For each of the three cells: brightness for the image, the selected marker and the badge
		// background, and a text colour for the name.
		colorSetter.childViewBrightness(R.id.img1, R.attr.valBrightness)
				.childViewBrightness(R.id.selected_image1, R.attr.valBrightness)
				.childViewBrightness(R.id.bg_use_condition1, R.attr.valBrightness)
				.childViewTextColor(R.id.name1, R.attr.textColorRingCategory)
				.childViewBrightness(R.id.img2, R.attr.valBrightness)
				.childViewBrightness(R.id.selected_image2, R.attr.valBrightness)
				.childViewBrightness(R.id.bg_use_condition2, R.attr.valBrightness)
				.childViewTextColor(R.id.name2, R.attr.textColorRingCategory)
				.childViewBrightness(R.id.img3, R.attr.valBrightness)
				.childViewBrightness(R.id.selected_image3, R.attr.valBrightness)
				.childViewBrightness(R.id.bg_use_condition3, R.attr.valBrightness)
				.childViewTextColor(R.id.name3, R.attr.textColorRingCategory);
	}

	@Override
	public int getCount() {
		// Ceiling division by three: 7 themes give (7+2)/3 = 3 rows, 6 give 2, 0 give 0.
		return themes == null ? 0 : (themes.size() + 2) / 3;
	}

	@Override
	public ThemeStyle getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ThemeViewHolder viewHolder;
		if (convertView == null) {
			// The item layout holds three cells; each cell's views are looked up once and cached
			// in the tag.
			convertView = inflater.inflate(R.layout.item_space_recommend, parent, false);
			viewHolder = new ThemeViewHolder();
			viewHolder.container1 = convertView.findViewById(R.id.container_img1);
			viewHolder.row1 = convertView.findViewById(R.id.rly_space1);
			viewHolder.image1 = (PaintView) convertView.findViewById(R.id.img1);
			viewHolder.selectedImage1 = (HtImageView) convertView.findViewById(R.id.selected_image1);
			viewHolder.name1 = (TextView) convertView.findViewById(R.id.name1);
			viewHolder.size1 = (TextView) convertView.findViewById(R.id.size1);
			viewHolder.useCondition1 = (TextView) convertView.findViewById(R.id.use_condition1);
			viewHolder.bgUseCondition1 = (HtImageView) convertView.findViewById(R.id.bg_use_condition1);

			viewHolder.container2 = convertView.findViewById(R.id.container_img2);
			viewHolder.row2 = convertView.findViewById(R.id.rly_space2);
			viewHolder.image2 = (PaintView) convertView.findViewById(R.id.img2);
			viewHolder.selectedImage2 = (HtImageView) convertView.findViewById(R.id.selected_image2);
			viewHolder.name2 = (TextView) convertView.findViewById(R.id.name2);
			viewHolder.size2 = (TextView) convertView.findViewById(R.id.size2);
			viewHolder.useCondition2 = (TextView) convertView.findViewById(R.id.use_condition2);
			viewHolder.bgUseCondition2 = (HtImageView) convertView.findViewById(R.id.bg_use_condition2);

			viewHolder.container3 = convertView.findViewById(R.id.container_img3);
			viewHolder.row3 = convertView.findViewById(R.id.rly_space3);
			viewHolder.image3 = (PaintView) convertView.findViewById(R.id.img3);
			viewHolder.selectedImage3 = (HtImageView) convertView.findViewById(R.id.selected_image3);
			viewHolder.name3 = (TextView) convertView.findViewById(R.id.name3);
			viewHolder.size3 = (TextView) convertView.findViewById(R.id.size3);
			viewHolder.useCondition3 = (TextView) convertView.findViewById(R.id.use_condition3);
			viewHolder.bgUseCondition3 = (HtImageView) convertView.findViewById(R.id.bg_use_condition3);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ThemeViewHolder) convertView.getTag();
		}

		// Row p always has a theme at 3p because getCount rounds up. Example: with 7 themes, row 2
		// binds index 6 and hides cells two and three.
		bindLeftItem(themes.get(position * 3), viewHolder, position * 3);
		if (themes.size() > position * 3 + 1) {
			viewHolder.row2.setVisibility(View.VISIBLE);
			bindCenterItem(themes.get(position * 3 + 1), viewHolder, position * 3 + 1);
		} else {
			// INVISIBLE rather than GONE keeps the empty cell's space in the layout.
			viewHolder.row2.setVisibility(View.INVISIBLE);
		}
		if (themes.size() > position * 3 + 2) {
			viewHolder.row3.setVisibility(View.VISIBLE);
			bindRightItem(themes.get(position * 3 + 2), viewHolder, position * 3 + 2);
		} else {
			viewHolder.row3.setVisibility(View.INVISIBLE);
		}

		// The image's parent must give FrameLayout.LayoutParams, or this cast throws. The height
		// is set on all three images, including hidden cells.
		FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) viewHolder.image1.getLayoutParams();
		param.height = imageHeight;
		viewHolder.image1.setLayoutParams(param);

		param = (FrameLayout.LayoutParams) viewHolder.image2.getLayoutParams();
		param.height = imageHeight;
		viewHolder.image2.setLayoutParams(param);

		param = (FrameLayout.LayoutParams) viewHolder.image3.getLayoutParams();
		param.height = imageHeight;
		viewHolder.image3.setLayoutParams(param);

		// Only the last row gets bottom padding. The other rows are spaced by the next row's top
		// padding. Example: with 3 rows, only row 2 ends with paddingVertical.
		int bottom = position == getCount() - 1 ? paddingVertical : 0;
		convertView.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, bottom);
		return convertView;
	}

	/**
	 * With isClear false the new themes are appended after the existing ones. ownedIds is replaced
	 * on every call, and a null themeStyles makes addAll throw NullPointerException.
	 */
	public void setThemes(ArrayList<ThemeStyle> themeStyles, boolean isClear, List<Integer> ownedIds) {
		if (isClear) {
			themes.clear();
		}
		this.themes.addAll(themeStyles);
		this.ownedIds = ownedIds;

		notifyDataSetChanged();
	}

	/**
	 * Calls notifyDataSetChanged so that visible rows rebind and resize their images to the new
	 * height.
	 */
	public void setImageHeight(int imageHeight) {
		this.imageHeight = imageHeight;
		notifyDataSetChanged();
	}

	/**
	 * Fills the first cell. style.imgList needs at least one entry, and the container's tag is the
	 * flat index into themes. isSelected is captured when the row binds, so the click passes the
	 * selection state from that moment. The badge uses the free pair of drawables when model is 0
	 * and the other pair otherwise; within each pair the "acquire" variant is chosen when ownedIds
	 * contains the id.
	 */
	private void bindLeftItem(final ThemeStyle style, ThemeViewHolder viewHolder, final int position) {
		SpaceRecommendAdapter.loadImage(viewHolder.image1, style.imgList.get(0), 0, imageHeight, cornerRadius);
		viewHolder.size1.setVisibility(View.GONE);
		viewHolder.name1.setText(style.title);
		viewHolder.useCondition1.setVisibility(View.GONE);
		viewHolder.container1.setTag(position);
		final boolean isSelected = (style.id == selectedId);
		viewHolder.container1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Navigator.openThemeDetail(context, style, isSelected);
			}
		});
		viewHolder.selectedImage1.setVisibility(isSelected ? View.VISIBLE : View.GONE);

		if (style.model == 0) {
			if (CollectionUtils.isEmptyCollection(ownedIds) || !ownedIds.contains(style.id)) {
				viewHolder.bgUseCondition1.setBackgroundResource(R.drawable.icon_dress_free);
			} else {
				viewHolder.bgUseCondition1.setBackgroundResource(R.drawable.icon_dress_acquire_free);
			}
		} else {
			if (CollectionUtils.isEmptyCollection(ownedIds) || !ownedIds.contains(style.id)) {
				viewHolder.bgUseCondition1.setBackgroundResource(R.drawable.icon_dress_hulu);
			} else {
				viewHolder.bgUseCondition1.setBackgroundResource(R.drawable.icon_dress_acquire_hulu);
			}
		}
	}

	/**
	 * Same as bindLeftItem, but for the second cell's views (index 3p+1).
	 */
	private void bindCenterItem(final ThemeStyle style, ThemeViewHolder viewHolder, final int position) {
		SpaceRecommendAdapter.loadImage(viewHolder.image2, style.imgList.get(0), 0, imageHeight, cornerRadius);
		viewHolder.size2.setVisibility(View.GONE);
		viewHolder.name2.setText(style.title);
		viewHolder.useCondition2.setVisibility(View.GONE);
		viewHolder.container2.setTag(position);
		final boolean isSelected = (style.id == selectedId);
		viewHolder.container2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Navigator.openThemeDetail(context, style, isSelected);
			}
		});
		viewHolder.selectedImage2.setVisibility(isSelected ? View.VISIBLE : View.GONE);

		if (style.model == 0) {
			if (CollectionUtils.isEmptyCollection(ownedIds) || !ownedIds.contains(style.id)) {
				viewHolder.bgUseCondition2.setBackgroundResource(R.drawable.icon_dress_free);
			} else {
				viewHolder.bgUseCondition2.setBackgroundResource(R.drawable.icon_dress_acquire_free);
			}
		} else {
			if (CollectionUtils.isEmptyCollection(ownedIds) || !ownedIds.contains(style.id)) {
				viewHolder.bgUseCondition2.setBackgroundResource(R.drawable.icon_dress_hulu);
			} else {
				viewHolder.bgUseCondition2.setBackgroundResource(R.drawable.icon_dress_acquire_hulu);
			}
		}
	}

	/**
	 * Same as bindLeftItem, but for the third cell's views (index 3p+2).
	 */
	private void bindRightItem(final ThemeStyle style, ThemeViewHolder viewHolder, final int position) {
		SpaceRecommendAdapter.loadImage(viewHolder.image3, style.imgList.get(0), 0, imageHeight, cornerRadius);
		viewHolder.size3.setVisibility(View.GONE);
		viewHolder.name3.setText(style.title);
		viewHolder.useCondition3.setVisibility(View.GONE);
		viewHolder.container3.setTag(position);
		final boolean isSelected = (style.id == selectedId);
		viewHolder.container3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Navigator.openThemeDetail(context, style, isSelected);
			}
		});
		viewHolder.selectedImage3.setVisibility(isSelected ? View.VISIBLE : View.GONE);

		if (style.model == 0) {
			if (CollectionUtils.isEmptyCollection(ownedIds) || !ownedIds.contains(style.id)) {
				viewHolder.bgUseCondition3.setBackgroundResource(R.drawable.icon_dress_free);
			} else {
				viewHolder.bgUseCondition3.setBackgroundResource(R.drawable.icon_dress_acquire_free);
			}
		} else {
			if (CollectionUtils.isEmptyCollection(ownedIds) || !ownedIds.contains(style.id)) {
				viewHolder.bgUseCondition3.setBackgroundResource(R.drawable.icon_dress_hulu);
			} else {
				viewHolder.bgUseCondition3.setBackgroundResource(R.drawable.icon_dress_acquire_hulu);
			}
		}
	}

	/**
	 * Compared against each style.id while binding; stays 0 until setSelectedId is called.
	 */
	private int selectedId = 0;

	/**
	 * Does not call notifyDataSetChanged, so the marker and click flag change only when rows are
	 * bound again.
	 */
	public void setSelectedId(int selectedId) {
		this.selectedId = selectedId;
	}

	/**
	 * Fields ending in 1, 2 and 3 belong to the left, centre and right cell of one row.
	 */
	private class ThemeViewHolder {
		public View container1;
		public View row1;
		public PaintView image1;
		public HtImageView selectedImage1;
		public TextView name1;
		public TextView size1;
		public TextView useCondition1;
		public HtImageView bgUseCondition1;

		public View container2;
		public View row2;
		public PaintView image2;
		public HtImageView selectedImage2;
		public TextView name2;
		public TextView size2;
		public TextView useCondition2;
		public HtImageView bgUseCondition2;

		public View container3;
		public View row3;
		public PaintView image3;
		public HtImageView selectedImage3;
		public TextView name3;
		public TextView size3;
		public TextView useCondition3;
		public HtImageView bgUseCondition3;
	}
}
