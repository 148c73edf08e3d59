/*
 * Shows GameInfo entries as cells with a logo, an optional badge and a title. setData appends to
 * the list, or replaces it when isRefresh is true, and then notifies the view. getView reuses
 * cells through a LatestViewHolder kept in the view tag, makes the image area open the game detail
 * page, and gives only the last cell a 15 dp right margin. populateSetter supplies the theme
 * selector and the title colour.
 */
package com.welvavan.ui.itemadapter.game;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvavan.AdNavigator;
import com.welvavan.bbs.BbsResources;
import com.welvavan.framework.base.image.Config;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.DensityUtils;
import com.welvavan.framework.base.utils.ImageUrlUtils;
import com.welvavan.framework.base.utils.StringUtils;
import com.welvavan.module.GameInfo;
import com.welvavan.widget.HtImageView;
import com.simple.colorful.ThemeSetterAdapter;
import com.simple.colorful.ThemeUtils;
import com.simple.colorful.setter.ChildViewSetter;

import java.util.ArrayList;
import java.util.List;

/**
 * 资源 新品上架 显示栏adapter
 *
 */
public class ResourceNewToolLatestAdapter extends BaseAdapter implements ThemeSetterAdapter {
	private Context mContext;
	private List<GameInfo> items = new ArrayList<GameInfo>();
	
	public ResourceNewToolLatestAdapter(Context context) {
		mContext = context;
	}
	
	public void setData(List<GameInfo> gameInfos, boolean isRefresh) {
		// A null list is ignored: no clear and no notify, so the current cells stay.
		if (gameInfos != null) {
			if (isRefresh) {
				items.clear();
			}
			
			items.addAll(gameInfos);			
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final GameInfo info = (GameInfo) getItem(position);
		LatestViewHolder holder;
		LayoutInflater inflater;
		// Child lookups happen once per inflated cell; a reused cell takes its holder back from
		// the view tag.
		if (convertView == null) {
			inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(BbsResources.layout.item_resource_new_tool_latest, null);
			holder = new LatestViewHolder();
			holder.imageContent = (FrameLayout) convertView.findViewById(BbsResources.id.item_new_tool_latest_image_content);
			holder.image = (PaintView) convertView.findViewById(BbsResources.id.item_new_tool_latest_image);
			holder.crackBadge = (HtImageView)convertView.findViewById(BbsResources.id.item_new_tool_latest_crack_badge);
			holder.titleText = (TextView) convertView.findViewById(BbsResources.id.item_new_tool_latest_title);
			holder.contentLayout = (LinearLayout) convertView.findViewById(BbsResources.id.item_new_tool_latest_content);
			convertView.setTag(holder);
		} else {
			holder = (LatestViewHolder) convertView.getTag();
		}
		
		holder.image
				.setPlaceholderResId(ThemeUtils.isDayMode() ? BbsResources.drawable.place_holder_normal
										: BbsResources.drawable.place_holder_night_normal)
				.applyScaleType(ImageView.ScaleType.CENTER_CROP)
				.setImageUriAndFormat(ImageUrlUtils.toUri(info.applogo), Config.NetFormat.FORMAT_160)
				.loadImage();

		// The badge shows only when apptags is not null and contains "畅玩"; otherwise it is set to
		// GONE so that a reused cell does not keep an old badge.
		if (info.apptags != null && info.apptags.contains("畅玩")) {
			holder.crackBadge.setVisibility(View.VISIBLE);
		} else {
			holder.crackBadge.setVisibility(View.GONE);
		}
		holder.titleText.setText(info.getAppTitle());
		
		// Only the image area is clickable; the listener is replaced on each bind so that it opens
		// this cell's appid.
		holder.imageContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AdNavigator.startGameDetail(mContext, info.appid,
						"tool_0_newest", "resource", "新鲜出炉", "", "", "");				
			}
		});
	
		// The content layout's params must be MarginLayoutParams. Example: with 4 cells, position
		// 3 gets a 15 dp right margin and all others get 0, which resets a reused cell.
		// setLayoutParams makes the change take effect in the layout.
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) holder.contentLayout.getLayoutParams();
		if (getCount() == position + 1) {
			lp.rightMargin = DensityUtils.dipToPx(mContext, 15);
		} else {
			lp.rightMargin = 0;
		}
		holder.contentLayout.setLayoutParams(lp);
		
		return convertView;
	}

	private static class LatestViewHolder {
		PaintView image;
		HtImageView crackBadge;
		TextView titleText;
		FrameLayout imageContent;
		LinearLayout contentLayout;
	}

	@Override
	public void populateSetter(ChildViewSetter setter) {
		// The content area takes the theme's listSelector as its background, and the title takes
		// the primary text colour.
		setter.childBackgroundDrawable(BbsResources.id.item_new_tool_latest_content, BbsResources.attr.listSelector)
			.childTextColor(BbsResources.id.item_new_tool_latest_title, BbsResources.attr.textColorPrimaryNew);
	}
}
