package com.welvavan.gametools.ui.game;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvavan.gametools.R;
import com.welvavan.gametools.api.data.crack.GameSimilar;
import com.welvavan.gametools.widget.NetImageView;
import com.welvavan.gametools.widget.ScrollViewExtend;

import java.util.List;

/**
 * The game detail's page of similar games; a row opens that game's detail.
 */
class SimilarGamesPage extends LinearLayout {

	private final Activity activity;
	private ScrollViewExtend parentView;
	private View parentHeader;

	SimilarGamesPage(Activity activity) {
		super(activity);
		this.activity = activity;
		setOrientation(VERTICAL);
	}

	public void setParentView(ScrollViewExtend parentView) {
		this.parentView = parentView;
	}

	public void setParentHeader(View parentHeader) {
		this.parentHeader = parentHeader;
	}

	public void setGames(List<GameSimilar> games) {
		removeAllViews();
		float density = getResources().getDisplayMetrics().density;
		int size = (int) (48 * density);
		int pad = (int) (8 * density);
		for (final GameSimilar game : games) {
			LinearLayout row = new LinearLayout(activity);
			row.setPadding(pad, pad, pad, pad);
			NetImageView logo = new NetImageView(activity);
			logo.setDefaultRes(R.drawable.img_default_apk);
			logo.loadThumbnail(game.getAppLogo());
			row.addView(logo, new LayoutParams(size, size));
			TextView title = new TextView(activity);
			title.setPadding(pad, 0, 0, 0);
			title.setText(game.getAppTitle());
			row.addView(title);
			row.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, GameDetailActivity.class);
					intent.putExtra("id", game.getAppId());
					intent.putExtra("title", game.getAppTitle());
					activity.startActivity(intent);
				}
			});
			addView(row);
		}
	}
}
