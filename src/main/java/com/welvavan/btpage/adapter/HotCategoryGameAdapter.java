/*
 * Binds hot-category game rows for a list view from item_bt_hot_category_game. Each row shows a
 * logo, a title with an optional tag badge, the category name and an optional welfare description.
 * getView creates or reuses a GameViewHolder, and bindGameItem fills it through bindLogo (which
 * also lays out the title) and bindCategory. It then installs a click listener that passes the
 * game to the listener set by setOnItemClickListener.
 */
package com.welvavan.btpage.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.framework.base.image.Config;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.module.GameInfo;
import com.welvavan.statistics.gameexposure.ExposureInfo;
import com.welvavan.utils.DrawableUtils;
import com.welvavan.utils.ImageLoadUtils;
import com.welvavan.utils.StringUtils;
import com.welvavan.widget.textview.EmojiTextView;
import com.simple.colorful.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门专区游戏Adapter
 * */
public class HotCategoryGameAdapter extends BaseAdapter {

	public interface OnItemClickListener {
		void onItemClick(GameInfo game);
	}

	private final ArrayList<GameInfo> games = new ArrayList<>();
	private final Context context;
	private final int logoSize;
	private final LayoutInflater inflater;
	private final boolean dayMode;
	private final int cornerRadius;
	private final boolean enabled = true;
	private final Drawable normalBackground;
	private final Drawable shortDescBackground;
	private final int descWidth;
	private OnItemClickListener itemClickListener;

	public HotCategoryGameAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		// This value is captured once and fixes the background colors. bindLogo reads ThemeUtils
		// on every call instead, for its placeholder images.
		dayMode = ThemeUtils.isDayMode();
		cornerRadius = Navigator.dipToPx(context, 14);
		logoSize = Navigator.dipToPx(context, 20);
		normalBackground = dayMode ? DrawableUtils.createHorizontalGradient(new int[]{Color.parseColor("#FFFFFF"), Color.parseColor("#F8F8F8")}, cornerRadius) :
				DrawableUtils.createHorizontalGradient(new int[]{Color.parseColor("#3E3E3E"), Color.parseColor("#323232")}, cornerRadius);
		// Shared by all rows and set once for each inflated row in getView.
		shortDescBackground = dayMode ? DrawableUtils.createHorizontalGradient(new int[]{Color.parseColor("#E2FEC1"), Color.parseColor("#FFFFFF")}, 0) :
				DrawableUtils.createHorizontalGradient(new int[]{Color.parseColor("#405628"), Color.parseColor("#3E3E3E")}, 0);
		// This is the title width budget: 2.8/3.8 of the screen minus 130 dp. Example: a 1080 px
		// screen with dipToPx(130) = 390 gives 795.79 - 390 = 405.79, which truncates to 405.
		descWidth = (int) (DisplayUtils.getScreenWidth(context) * 2.8f / 3.8f - Navigator.dipToPx(context, 130));
	}

	private static class GameViewHolder {
		private View itemView;
		private View backgroundView;
		private PaintView logoView;
		private TextView labelView;
		private EmojiTextView titleView;
		private TextView categoryView;
		private View shortDescBackground;
		private TextView shortDescView;
	}

	private void bindBtSdkTitle(GameViewHolder viewHolder, String title, String tag) {
		viewHolder.titleView.setEmojiTextScaled(title);
		// This reads the field descWidth, because the local variable of the same name is declared
		// only on the next line; with 405 the result is 270.
		int maxWidth = (int) (descWidth * 2.0f / 3.0f);
		// The local holds the title's measured text width, which is clamped to maxWidth below.
		int descWidth = (int) Layout.getDesiredWidth(title, 0, title.length(), viewHolder.titleView.getPaint());
		ViewGroup.MarginLayoutParams nameLayoutParams = (ConstraintLayout.LayoutParams) viewHolder.titleView.getLayoutParams();
		nameLayoutParams.width = Math.min(descWidth, maxWidth);
		viewHolder.titleView.setLayoutParams(nameLayoutParams);

		Drawable drawable = dayMode ? DrawableUtils.createSolidDpRadiusDrawable(context, Color.parseColor("#FFA735"), 3) :
				DrawableUtils.createSolidDpRadiusDrawable(context, Color.parseColor("#E68231"), 3);
		viewHolder.labelView.setBackground(drawable);
		viewHolder.labelView.setText(tag);
		viewHolder.labelView.setVisibility(View.VISIBLE);
	}

	private void bindPlainTitle(GameViewHolder viewHolder, String appTitle) {
		ViewGroup.MarginLayoutParams nameLayoutParams = (ConstraintLayout.LayoutParams) viewHolder.titleView.getLayoutParams();
		// The width is reset to the full budget because a reused row may keep the narrower width
		// set by bindBtSdkTitle.
		nameLayoutParams.width = descWidth;
		viewHolder.titleView.setLayoutParams(nameLayoutParams);
		viewHolder.titleView.setEmojiTextScaled(appTitle);
		viewHolder.labelView.setVisibility(View.GONE);
	}

	private void bindLogo(GameViewHolder holder, GameInfo info) {
		// logoSize (20 dp converted by dipToPx) is the resize target. The placeholder and error
		// images follow the theme at each bind, unlike the backgrounds, which were fixed in the
		// constructor.
		ImageLoadUtils.loadImageResized(holder.logoView, info.applogo, Config.NetFormat.FORMAT_240, logoSize,
				ThemeUtils.isDayMode() ? R.drawable.place_holder_normal : R.drawable.place_holder_night_normal,
				ThemeUtils.isDayMode() ? R.drawable.err_holder_normal : R.drawable.err_holder_night_normal);

		String appTitle = info.getAppTitle();
		boolean isHuluAppId = info.appIsBtSdkGame();
		// For appIsBtSdkGame games the title is split into a name and a tag; an empty tag falls
		// back to the full plain title.
		if (isHuluAppId) {
			// 拆分游戏名称
			Pair<String, String> appTitlePair = StringUtils.splitTitle(appTitle);
			if (CollectionUtils.isEmptyString(appTitlePair.second)) {
				bindPlainTitle(holder, appTitle);
			} else {
				bindBtSdkTitle(holder, appTitlePair.first, appTitlePair.second);
			}
		} else {
			bindPlainTitle(holder, appTitle);
		}
	}

	private void bindCategory(GameViewHolder holder, GameInfo info) {
		holder.categoryView.setText(info.getCategoryname());
		// The description and its background are switched together and made visible explicitly,
		// because a reused row may have them hidden.
		if (CollectionUtils.isEmptyString(info.appWelfareDesc)) {
			holder.shortDescBackground.setVisibility(View.GONE);
			holder.shortDescView.setVisibility(View.GONE);
		} else {
			holder.shortDescBackground.setVisibility(View.VISIBLE);
			holder.shortDescView.setVisibility(View.VISIBLE);
			holder.shortDescView.setText(info.appWelfareDesc);
		}
	}

	private void bindGameItem(GameViewHolder holder, GameInfo game) {
		bindLogo(holder, game);
		bindCategory(holder, game);

		// Each bind creates a new listener that captures this row's game. itemClickListener is
		// read at click time, so a listener set after binding still applies, and a null one makes
		// taps do nothing.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemClickListener != null) {
					itemClickListener.onItemClick(game);
				}
			}
		});
	}

	public void setGames(@NonNull List<GameInfo> games) {
		this.games.clear();
		this.games.addAll(games);
		notifyDataSetChanged();
	}

	public void appendGames(@NonNull List<GameInfo> games) {
		this.games.addAll(games);
		notifyDataSetChanged();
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
		// Ids are positions, so they change meaning whenever setGames replaces the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GameViewHolder viewHolder;
		View view;
		if (null == convertView) {
			viewHolder = new GameViewHolder();
			view = inflater.inflate(R.layout.item_bt_hot_category_game, parent, false);

			viewHolder.itemView = view;
			// Views are looked up once per inflated row and then reached through the holder stored
			// in the tag.
			viewHolder.backgroundView = view.findViewById(R.id.item_background);
			viewHolder.logoView = view.findViewById(R.id.iv_app_logo);
			viewHolder.titleView = view.findViewById(R.id.tv_app_name);
			viewHolder.labelView = view.findViewById(R.id.tv_label);
			viewHolder.categoryView = view.findViewById(R.id.tv_category);
			viewHolder.shortDescBackground = view.findViewById(R.id.bg_short_desc);
			viewHolder.shortDescView = view.findViewById(R.id.tv_short_desc);

			viewHolder.backgroundView.setBackground(normalBackground);
			viewHolder.shortDescBackground.setBackground(shortDescBackground);

			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (GameViewHolder) view.getTag();
		}

		GameInfo info = (GameInfo) getItem(position);
		bindGameItem(viewHolder, info);

		// Exposure data is stored under a separate key so that it leaves the holder tag intact.
		view.setTag(R.id.game_exposure_save_data, new ExposureInfo(info.appid, info.getAppTitle()));

		return view;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.itemClickListener = listener;
	}
}
