/*
 * Shows SimilarGame rows from listitem_game_similar. getView lets ArrayAdapter inflate or reuse
 * the row, and bindView then loads the app logo over a placeholder and writes a shortened app
 * title.
 */
package com.welvavan.ui.itemadapter.game;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.welvavan.bbs.R;
import com.welvavan.data.game.SimilarGame;
import com.welvavan.utils.StringUtils;
import com.welvavan.widget.NetImageView;
import com.welvavan.widget.textview.EmojiTextView;

import java.util.ArrayList;

public class GameSimilarItemAdapter extends ArrayAdapter<Object> {

	public GameSimilarItemAdapter(Context context, ArrayList<Object> objects) {
		// R.id.nick is the view ArrayAdapter fills with each item's toString, and bindView then
		// overwrites it.
		super(context, R.layout.listitem_game_similar, R.id.nick, objects);
	}

	@Override
	public View getView(final int position, final View convertView,
			final ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		// Every element must be a SimilarGame, or this cast throws ClassCastException.
		SimilarGame data = (SimilarGame) getItem(position);
		bindView(v, data);
		return v;
	}

	public void bindView(View v, SimilarGame data) {
		NetImageView avatar = (NetImageView) v.findViewById(R.id.avatar);
		avatar.setPlaceholder(R.drawable.discover_pic);
		// The placeholder is set before loading, so it shows while the logo loads.
		avatar.loadImage(data.getAppLogo());

		EmojiTextView nick = (EmojiTextView) v.findViewById(R.id.nick);
		// The app title passes through StringUtils.truncate with a limit of 15.
		nick.setText(StringUtils.truncate(data.getAppTitle(), 15));
	}
}
