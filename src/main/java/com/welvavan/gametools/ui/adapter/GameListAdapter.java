package com.welvavan.gametools.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welvavan.gametools.R;
import com.welvavan.gametools.api.data.crack.GameItem;
import com.welvavan.gametools.widget.NetImageView;

import java.util.List;

/**
 * Rows of games (GameItem): logo, title, and category with size. The list is the caller's, shown
 * as it changes.
 */
public class GameListAdapter extends BaseAdapter {

	private final Context context;
	private final List<Object> games;

	public GameListAdapter(Context context, List<Object> games, ListView listView) {
		this.context = context;
		this.games = games;
	}

	@Override
	public int getCount() {
		return games.size();
	}

	@Override
	public Object getItem(int position) {
		return games.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private static class Holder {
		NetImageView logo;
		TextView title;
		TextView info;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			float density = context.getResources().getDisplayMetrics().density;
			LinearLayout row = new LinearLayout(context);
			int pad = (int) (8 * density);
			row.setPadding(pad, pad, pad, pad);
			holder = new Holder();
			holder.logo = new NetImageView(context);
			holder.logo.setDefaultRes(R.drawable.img_default_apk);
			int size = (int) (48 * density);
			row.addView(holder.logo, new LinearLayout.LayoutParams(size, size));
			LinearLayout texts = new LinearLayout(context);
			texts.setOrientation(LinearLayout.VERTICAL);
			texts.setPadding(pad, 0, 0, 0);
			holder.title = new TextView(context);
			holder.info = new TextView(context);
			texts.addView(holder.title);
			texts.addView(holder.info);
			row.addView(texts);
			row.setTag(holder);
			convertView = row;
		} else {
			holder = (Holder) convertView.getTag();
		}
		GameItem game = (GameItem) getItem(position);
		holder.logo.loadThumbnail(game.getLogo());
		holder.title.setText(game.getTitle());
		holder.info.setText(game.getCategoryName() + "  " + game.getSize() + "MB");
		return convertView;
	}
}
