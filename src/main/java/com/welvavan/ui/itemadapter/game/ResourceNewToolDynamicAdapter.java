/*
 * Shows a list of ShortDescribe app entries, each with an icon, an optional badge, a name, a short
 * description, a category tag, a size and a divider. setData appends to the list, or replaces it
 * when isRefresh is true, and then notifies the view. getView reuses row views through a
 * DynamicViewHolder kept in the view tag, and bindView fills them. Tapping a row opens the game
 * detail page for that app's id, and populateSetter supplies the theme colours for the row's
 * children.
 */
package com.welvavan.ui.itemadapter.game;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvavan.AdNavigator;
import com.welvavan.bbs.BbsResources;
import com.welvavan.framework.base.image.Config;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.ImageUrlUtils;
import com.welvavan.framework.base.utils.StringUtils;
import com.welvavan.module.game.ShortDescribe;
import com.welvavan.utils.DrawableUtils;
import com.welvavan.widget.HtImageView;
import com.simple.colorful.ThemeSetterAdapter;
import com.simple.colorful.ThemeUtils;
import com.simple.colorful.setter.ChildViewSetter;

import java.util.ArrayList;
import java.util.List;

/**
 * 资源 新品工具 动态 适配器
 *
 */
public class ResourceNewToolDynamicAdapter extends BaseAdapter implements ThemeSetterAdapter {
	private Context mContext;
	/**
	 * The adapter keeps its own list; setData copies the caller's elements into it instead of
	 * holding the caller's list.
	 */
	private List<ShortDescribe> items = new ArrayList<ShortDescribe>();
	
	public ResourceNewToolDynamicAdapter(Context context) {
		mContext = context;
	}
	
	public void setData(List<ShortDescribe> descs, boolean isRefresh) {
		// A null list is ignored entirely: nothing is cleared and nothing is notified, so a
		// refresh with null keeps the old rows.
		if (descs != null) {
			if (isRefresh) {
				items.clear();
			}
			
			items.addAll(descs);			
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return StringUtils.size(items);
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ShortDescribe info = (ShortDescribe) getItem(position);
	
		DynamicViewHolder holder;
		// Child lookups happen once per inflated row; a reused row takes its holder back from the
		// view tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(BbsResources.layout.item_resource_new_tool_dynamic, null);
			holder = new DynamicViewHolder();
			holder.headerImage = (PaintView) convertView.findViewById(BbsResources.id.item_new_tool_dynamic_header_image);
			holder.crackBadge = (HtImageView) convertView.findViewById(BbsResources.id.item_new_tool_dynamic_crack_badge);
			holder.nameText = (TextView) convertView.findViewById(BbsResources.id.item_new_tool_dynamic_name);
			holder.detailText = (TextView) convertView.findViewById(BbsResources.id.item_new_tool_dynamic_detail);
			holder.categoryText = (TextView) convertView.findViewById(BbsResources.id.item_new_tool_dynamic_category);
			holder.sizeText = (TextView) convertView.findViewById(BbsResources.id.item_new_tool_dynamic_size);
			holder.divider = convertView.findViewById(BbsResources.id.item_new_tool_dynamic_divider);
			convertView.setTag(holder);
		} else {
			holder = (DynamicViewHolder) convertView.getTag();
		}
		
		bindView(holder, info, position);
		// A new listener is set on each bind so that a tap opens this position's app; the source
		// and label arguments are fixed strings.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AdNavigator.startGameDetail(mContext, info.appInfo.appid,
						"tool_0_recommend", "resource", "应用集", "", "", "");
			}
		});
		
		return convertView;
	}

	private void bindView(DynamicViewHolder holder, ShortDescribe info, int position) {
		// The placeholder is chosen by day or night mode at bind time; the icon is center-cropped
		// and requested in the 160 format.
		holder.headerImage
				.setPlaceholderResId(ThemeUtils.isDayMode() ? BbsResources.drawable.place_holder_normal
										: BbsResources.drawable.place_holder_night_normal)
				.applyScaleType(ImageView.ScaleType.CENTER_CROP)
				.setImageUriAndFormat(ImageUrlUtils.toUri(info.appInfo.applogo), Config.NetFormat.FORMAT_160)
				.loadImage();

		// The badge shows only when apptags is not null and contains the tag string "畅玩"; the
		// explicit GONE is needed because a reused row may still have it visible.
		if (info.appInfo.apptags != null &&
				info.appInfo.apptags.contains("畅玩")) {
			holder.crackBadge.setVisibility(View.VISIBLE);
		} else {
			holder.crackBadge.setVisibility(View.GONE);
		}

		holder.nameText.setText(info.appInfo.getAppTitle());
		holder.detailText.setText(info.shortDescribe);
		// The category tag gets a colour and border drawable based on the category name, and it is
		// hidden when the name is empty.
		if (StringUtils.notEmpty(info.appInfo.categoryname)) {
			holder.categoryText.setVisibility(View.VISIBLE);
			holder.categoryText.setTextColor(DrawableUtils.getCategoryColor(info.appInfo.categoryname, mContext));
			holder.categoryText.setBackgroundDrawable(DrawableUtils.createTagBorderDrawable(mContext, info.appInfo.categoryname));
			holder.categoryText.setText(info.appInfo.categoryname);
		} else {
			holder.categoryText.setVisibility(View.GONE);
		}
		// %s prints whatever appsize holds, followed by MB; for example, 12 gives "12MB".
		holder.sizeText.setText(String.format("%sMB", info.appInfo.appsize));
		// The last row has no divider: with 3 rows, position 2 hides it. Both branches set the
		// visibility because rows are reused.
		if (getCount() == (position + 1)) {
			holder.divider.setVisibility(View.GONE);
		} else {
			holder.divider.setVisibility(View.VISIBLE);
		}
	}

	private static class DynamicViewHolder {
		PaintView headerImage;
		HtImageView crackBadge;
		TextView nameText;
		TextView detailText;
		TextView categoryText;
		TextView sizeText;
		View divider;
	}

	@Override
	public void populateSetter(ChildViewSetter setter) {
		// Binds the divider background and the name, description and size text colours to theme
		// attributes; the category text keeps the colour set in bindView.
		setter.childBackgroundColor(BbsResources.id.item_new_tool_dynamic_divider, BbsResources.attr.splitColorDimNew)
			.childTextColor(BbsResources.id.item_new_tool_dynamic_name, BbsResources.attr.resourceNewToolDynamicTextTitle)
			.childTextColor(BbsResources.id.item_new_tool_dynamic_detail, BbsResources.attr.textColorTertiaryNew)
			.childTextColor(BbsResources.id.item_new_tool_dynamic_size, BbsResources.attr.textColorSecondaryNew);
	}
}
