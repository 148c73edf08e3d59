/*
 * Fills the cells of one grid row for game categories. getView branches on getCateID: the values
 * -1, -2 and -3 give non-clickable filler cells with different parts hidden, and any other id
 * gives a tappable category cell. Two ring categories, matched by name, show a red dot until their
 * first tap, and that state is kept in PreferenceController.
 */
package com.welvavan.ui.itemadapter.game;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvavan.IntentRouter;
import com.welvavan.bbs.R;
import com.welvavan.controller.PreferenceController;
import com.welvavan.data.game.GameCategory;
import com.welvavan.ui.area.ring.RingCatListActivity;
import com.welvavan.ui.area.ring.RingCenterActivity;
import com.welvavan.widget.NetImageView;

import java.util.List;

public class GameCateItemAdapter extends ArrayAdapter<GameCategory> implements AdapterView.OnItemClickListener {

	public GameCateItemAdapter(Context context, List<GameCategory> objects) {
		// Each category's toString lands in R.id.title first, and getView then sets or hides that
		// title.
		super(context, R.layout.item_game_cate, R.id.title, objects);
	}
	
	/**
	 * Left empty: GameCateListAdapter registers this as the grid's item listener, but taps are
	 * handled by the listener set on rl_cate in getView.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);

		final GameCategory data = getItem(position);

		FrameLayout fly_logo = (FrameLayout) v.findViewById(R.id.fl_logo);
		NetImageView logoView = (NetImageView) v.findViewById(R.id.logo);
		TextView titleView = (TextView) v.findViewById(R.id.title);
		TextView titleHeader = (TextView) v.findViewById(R.id.typeName);
		final ImageView ringRedTip = (ImageView) v.findViewById(R.id.ring_red_tip);
		
		View splitView = v.findViewById(R.id.split);	

		// With id -1, only the header text is shown, holding the category name. The cell cannot be
		// clicked and has the normal background.
		if (data.getCateID() == -1) {
			splitView.setVisibility(View.GONE);

			titleHeader.setVisibility(View.VISIBLE);
			titleHeader.setText(data.getCateName());
			fly_logo.setVisibility(View.GONE);
			logoView.setVisibility(View.GONE);
			titleView.setVisibility(View.GONE);
			ringRedTip.setVisibility(View.GONE);
			v.findViewById(R.id.rl_cate).setClickable(false);
			v.findViewById(R.id.rl_cate).setBackgroundResource(R.color.background_normal);
		} else if (data.getCateID() == -2) {
			splitView.setVisibility(View.GONE);
			titleHeader.setVisibility(View.INVISIBLE);
			fly_logo.setVisibility(View.GONE);
			logoView.setVisibility(View.GONE);
			titleView.setVisibility(View.GONE);
			ringRedTip.setVisibility(View.GONE);
			v.findViewById(R.id.rl_cate).setClickable(false);
			v.findViewById(R.id.rl_cate).setBackgroundResource(R.color.background_normal);
		} else if (data.getCateID() == -3) {
			splitView.setVisibility(View.INVISIBLE);
			titleHeader.setVisibility(View.INVISIBLE);
			fly_logo.setVisibility(View.INVISIBLE);
			logoView.setVisibility(View.GONE);
			titleView.setVisibility(View.GONE);
			ringRedTip.setVisibility(View.GONE);
			v.findViewById(R.id.rl_cate).setClickable(false);
			v.findViewById(R.id.rl_cate).setBackgroundResource(R.color.background_normal);
		} else {
			// Under GameCateListAdapter each grid holds at most two cells. The split shows on
			// position 0, the left cell, and is hidden on position 1.
			if (position % 2 == 0) {
				splitView.setVisibility(View.VISIBLE);
			} else {
				splitView.setVisibility(View.INVISIBLE);
			}
			titleHeader.setVisibility(View.GONE);
			// The dot is reset to GONE first, because a reused view may still be showing it from
			// another category.
			ringRedTip.setVisibility(View.GONE);
			
			if (position == 0) {
				logoView.setPlaceholder(R.drawable.discover_pic);
				logoView.loadCateImage(data.getImgUrl());
				titleView.setText(data.getCateName());
				
				// The category name must not be null, or equals throws. The preference default is
				// true, so the dot shows until the first tap stores false.
				if (data.getCateName().equals("精彩铃声")) {
					ringRedTip.setVisibility(PreferenceController.getInstance().getBoolean("ring_hot_dot1", true) ? View.VISIBLE : View.GONE);
				}
			} else if (position == 1){
				logoView.setPlaceholder(R.drawable.discover_pic);
				logoView.loadCateImage(data.getImgUrl());
				titleView.setText(data.getCateName());
				
				if (data.getCateName().equals("铃声中心")) {
					ringRedTip.setVisibility(PreferenceController.getInstance().getBoolean("ring_hot_dot2", true) ? View.VISIBLE : View.GONE);
				}
			} else {
				logoView.setPlaceholder(R.drawable.discover_pic);
				logoView.loadCateImage(data.getImgUrl());
				titleView.setText(data.getCateName());
			}

			// These cells get the selector background that the filler branches replace with a
			// plain color.
			v.findViewById(R.id.rl_cate).setBackgroundResource(R.drawable.bglistitem_selector_topic);
			v.findViewById(R.id.rl_cate).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (data.getCateName().equals("精彩铃声")) {
						// The dot is hidden at once, and the false flag keeps it hidden on later
						// binds, since getView reads the same key.
						ringRedTip.setVisibility(View.GONE);
						PreferenceController.getInstance().putBoolean("ring_hot_dot1", false);
						IntentRouter.openActivity(getContext(), RingCatListActivity.class);
					} else if (data.getCateName().equals("铃声中心")) {
						ringRedTip.setVisibility(View.GONE);
						PreferenceController.getInstance().putBoolean("ring_hot_dot2", false);
						IntentRouter.launchActivity(getContext(), RingCenterActivity.class);
					} else {
						// Every other category opens a generic category screen, keyed by type, id
						// and name.
						IntentRouter.startGameCategory(getContext(), data.getCateType(), data.getCateID(), data.getCateName());
					}
				}
			});
		}

		return v;
	}
	
}
