/*
 * A bottom-anchored dialog listing the H5 games that are running. In onCreate it registers with
 * H5GameManager as a GameListener, and every started or stopped event replaces the adapter
 * contents. Tapping a row reopens that game's container through openRunningGame. The close button
 * calls stopGame, whose stop event then refreshes this same list.
 */
package com.welvavan.ui.game.h5.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.welvavan.bbs.R;
import com.welvavan.framework.base.image.Config;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.UriUtils;
import com.welvavan.module.GameInfo;
import com.welvavan.ui.game.h5.manager.H5GameManager;
import com.welvavan.utils.DrawableUtils;
import com.simple.colorful.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 游戏运行列表
 */
public class GameListDialog extends Dialog implements H5GameManager.GameListener {

	/**
	 * The list shown when the dialog opens. It is copied into the adapter in onCreate, not
	 * displayed directly.
	 */
	private final List<GameInfo> games;
	private View container;
	private ListView listView;
	private GameListAdapter adapter;

	public GameListDialog(@NonNull Context context, List<GameInfo> games) {
		super(context, R.style.Dialog_Input);
		this.games = games;
		// The adapter is built in the constructor, so it already exists when onCreate registers
		// for manager callbacks.
		this.adapter = new GameListAdapter(context);
	}

	/**
	 * Adds a view holder to each row so findViewById runs only once per inflated row.
	 */
	private static class GameListAdapter extends BaseAdapter {

		private static class ItemViewHolder {
			PaintView photo;
			TextView name;
			ImageView closeButton;
			View container;
		}

		private Context context;
		/**
		 * The adapter keeps its own list, and setGames copies entries into it. Event payloads are
		 * the manager's live running list, and this copy avoids displaying a list that changes
		 * underneath the ListView.
		 */
		private final List<GameInfo> games = new ArrayList<>();

		public GameListAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return games.size();
		}

		@Override
		public GameInfo getItem(int position) {
			return games.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is simply the position, since game entries carry no stable id here.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ItemViewHolder holder;
			// A new row is inflated and its child views are cached in the tag. A recycled row
			// reads the cached holder back instead.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_h5_game_item, parent, false);
				holder = new ItemViewHolder();
				holder.photo = (PaintView) convertView.findViewById(R.id.pv_h5_game_photo);
				holder.name = (TextView) convertView.findViewById(R.id.tv_h5_game_name);
				holder.closeButton = (ImageView) convertView.findViewById(R.id.iv_close_h5_game);
				holder.container = convertView.findViewById(R.id.ll_container);
				convertView.setTag(holder);
			}
			else {
				holder = (ItemViewHolder) convertView.getTag();
			}

			// Binding runs for both new and recycled rows, so a reused row never keeps the
			// previous game's content or click handlers.
			bindView(convertView, holder, getItem(position));

			return convertView;
		}

		private void bindView(View convertView, ItemViewHolder holder, final GameInfo info) {
			// 直接点击进入游戏
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					H5GameManager.getInstance().openRunningGame(v.getContext(), info);
				}
			});

			// Starts from the literal colour for night mode. Day mode replaces it with the white
			// resource.
			int color = Color.parseColor("#4D646464");
			if (ThemeUtils.isDayMode()) {
				color = context.getResources().getColor(R.color.white);
			}
			// Row background is a solid fill with 5 dp rounded corners in the chosen colour.
			holder.container.setBackground(DrawableUtils.createSolidDpRadiusDrawable(context, color, 5));

			// 设置内容
			holder.photo.setImageUriAndFormat(UriUtils.toUri(info.applogo), Config.NetFormat.FORMAT_160)
					.setPlaceholderResId(ThemeUtils.isDayMode() ? R.drawable.place_holder_normal : R.drawable.place_holder_night_normal)
					.setRadius(DisplayUtils.dipToPx(context, 8))
					.loadImage();
			holder.name.setText(info.getAppTitle());
			// Stopping a game makes the manager dispatch MSG_GAMES_STOPPED, which comes back
			// through onGamesStopped and rebuilds this list.
			holder.closeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) { // 关闭
					H5GameManager.getInstance().stopGame(info);
				}
			});
		}

		/**
		 * Clears first, so a null or empty list leaves the dialog empty. The redraw always
		 * happens.
		 */
		public void setGames(List<GameInfo> list) {
			games.clear();
			if (CollectionUtils.isNotEmptyCollection(list)) {
				games.addAll(list);
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * The manager delivers these callbacks through a main-looper handler, so updating the adapter
	 * here happens on the UI thread.
	 */
	@Override
	public void onGamesStarted(List<GameInfo> list) {
		adapter.setGames(list);
	}

	@Override
	public void onGamesStopped(List<GameInfo> list) {
		adapter.setGames(list);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering before content is set lets games started or stopped while the dialog is open
		// update it. Repeat registration is ignored by addListener.
		H5GameManager.getInstance().addListener(this);
		setCanceledOnTouchOutside(true);
		setContentView(R.layout.dialog_bottom_h5_online_list);

		container = findViewById(R.id.fl_container);

		listView = (ListView) findViewById(R.id.h5_online_list);
		listView.setAdapter(adapter);
		// Shows the list passed to the constructor until the first manager event replaces it.
		adapter.setGames(games);

		int r = DisplayUtils.dipToPx(getContext(), 5);
		int shadowColor = ThemeUtils.getAttrColor(getContext(), R.attr.topicFilterShadowColor);
		// 仅顶部两个角为圆角
		float[] radii = new float[8];
		// The eight values are x/y radius pairs for four corners. The first two pairs get r (5 dp
		// in pixels) and the last two get zero.
		float radius = r;
		radii[0] = radius;
		radii[1] = radius;
		radii[2] = radius;
		radii[3] = radius;
		radii[4] = 0.0F;
		radii[5] = 0.0F;
		radii[6] = 0.0F;
		radii[7] = 0.0F;
		container.setBackground(DrawableUtils.createSolidRoundedDrawable(shadowColor, radii));
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The window is sized and placed in onStart: full width, height wrapping the list, pinned
		// to the screen bottom, with the dialog animation style.
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		int width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.width = width;
		window.setGravity(Gravity.BOTTOM);
		window.setAttributes(params);
		window.setWindowAnimations(R.style.DialogAnimation);
	}
}
