package com.welvavan.gametools.ui.game;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvavan.gametools.R;
import com.welvavan.gametools.api.data.crack.GameTopicItem;
import com.welvavan.gametools.widget.NetImageView;

/**
 * Header of a topic's game list: the topic's picture and description.
 */
class GameTopicHeader extends LinearLayout {

	private final NetImageView logo;
	private final TextView desc;

	GameTopicHeader(Activity activity) {
		super(activity);
		setOrientation(VERTICAL);
		logo = new NetImageView(activity);
		logo.setDefaultRes(R.drawable.discover_pic);
		addView(logo, new LayoutParams(LayoutParams.MATCH_PARENT,
				(int) (140 * getResources().getDisplayMetrics().density)));
		desc = new TextView(activity);
		int pad = (int) (8 * getResources().getDisplayMetrics().density);
		desc.setPadding(pad, pad, pad, pad);
		addView(desc);
	}

	public void setData(GameTopicItem topic) {
		logo.loadFixedWidth(topic.getLogo());
		desc.setText(topic.getDesc());
	}
}
