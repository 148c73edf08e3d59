/*
 * Binds one row of topic cards. Each entry in the given list must be a GameTopicItem and becomes a
 * listitem_game_topic view with a logo sized from the screen width, a shortened title, and a click
 * that opens that topic's detail page. GameTopicListAdapter builds one of these adapters for each
 * grid row, with at most two entries.
 */
package com.welvavan.ui.itemadapter.game;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvavan.AdNavigator;
import com.welvavan.bbs.BbsResources;
import com.welvavan.data.game.GameTopicItem;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.DensityUtils;
import com.welvavan.framework.base.utils.ImageUrlUtils;
import com.welvavan.utils.StringUtils;
import com.simple.colorful.ThemeUtils;

import java.util.List;

/**
 * 话题界面显示结构 item条目
 */
public class GameTopicItemAdapter extends BaseAdapter {

	private Context ctx;
	private List<Object> items;
	private LayoutInflater mInflater = null;

	public GameTopicItemAdapter(Context context, List<Object> list) {
		super();
		this.items = list;
		this.mInflater = LayoutInflater.from(context);
		this.ctx = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A given view is reused but fully rebound on every call; no holder is kept, so each child
		// view is looked up again each time.
		if (convertView == null) {
			convertView = mInflater.inflate(BbsResources.layout.listitem_game_topic, null);
		}

		final GameTopicItem data = (GameTopicItem) getItem(position);

		// 图片宽度: 半屏宽减去三倍间距, 高度为宽度的一半
		int w_spacing = DensityUtils.dipToPx(ctx, 6);
		int w_screen = DensityUtils.getScreenWidth(ctx);
		// Example: on a 1080 px wide screen where dipToPx(6) gives 18, w_pic = 540 - 54 = 486 and
		// the height below becomes 243.
		int w_pic = (w_screen / 2) - (w_spacing * 3);
		PaintView logo = (PaintView) convertView.findViewById(BbsResources.id.photo);
		logo.setImageUri(ImageUrlUtils.toUri(data.getTopicLogo()))
				.setPlaceholderResId(ThemeUtils.isDayMode() ? BbsResources.drawable.place_holder_normal
									: BbsResources.drawable.place_holder_night_normal)
				.loadImage();
		// The layout params are changed in place, and the shadow copies the same width and height
		// so that it covers the image exactly.
		FrameLayout.LayoutParams lp_img = (FrameLayout.LayoutParams) logo.getLayoutParams();
		lp_img.width = w_pic;
		lp_img.height = (int) (w_pic * 0.5);
		ImageView shadow = (ImageView) convertView.findViewById(BbsResources.id.shadow);
		FrameLayout.LayoutParams lp_shadow = (FrameLayout.LayoutParams) shadow.getLayoutParams();
		lp_shadow.width = lp_img.width;
		lp_shadow.height = lp_img.height;

		TextView title = (TextView) convertView.findViewById(BbsResources.id.title);
		// The title goes through StringUtils.truncate with a limit of 11.
		title.setText(StringUtils.truncate(data.getTopicTitle(), 11));
		title.setVisibility(View.VISIBLE);

		// The listener is created again on each bind so that a reused view opens this position's
		// topic and not the one it showed before.
		convertView.findViewById(BbsResources.id.ly_photo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AdNavigator.startTopicDetail(ctx, data.getTopicID(), data.getTopicTitle());
			}
		});

		return convertView;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		// Every position reports id 0.
		return 0;
	}
}
