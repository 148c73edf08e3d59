/*
 * Lists game rows inflated from item_bt_diamond_special_game, with bindGameItem choosing among
 * three title layouts. For games where appIsBtSdkGame is true, a game created today gets an icon
 * label beside its name. Otherwise such a title is split into a name and a tag, and a non-empty
 * tag shows as an orange badge. Every other game gets a plain title at full width. Colors,
 * backgrounds and the label icon follow the inherited nightMode flag as read at construction.
 */
package com.welvavan.btpage.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DateUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.module.GameInfo;
import com.welvavan.statistics.gameexposure.ExposureInfo;
import com.welvavan.utils.DrawableUtils;
import com.welvavan.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * “两钻”特殊游戏列表适配器
 * 包含：今日首发
 */
public class DiamondSpecialGameAdapter extends BTBaseGameAdapter {

	private final ArrayList<GameInfo> games = new ArrayList<>();
	private final int itemWidth;
	private final boolean specialEnabled = true;
	private Drawable labelIcon;
	private int labelIconWidth;
	private final Drawable normalBackground;
	private final Drawable pressedBackground;

	public DiamondSpecialGameAdapter(Activity activity) {
		super(activity);
		// Both backgrounds are built once and shared by every row; getView applies them only when
		// it inflates a new row.
		this.normalBackground = !nightMode ? DrawableUtils.createSolidDpRadiusDrawable(activity, Color.parseColor("#F8F8F8"), 0) :
				DrawableUtils.createSolidDpRadiusDrawable(activity, Color.parseColor("#323232"), 0);
		this.pressedBackground = !nightMode ? DrawableUtils.createSolidDpRadiusDrawable(activity, Color.parseColor("#FFFFFF"), 14) :
				DrawableUtils.createSolidDpRadiusDrawable(activity, Color.parseColor("#3E3E3E"), 14);
		loadLabelIcon(activity);
		// Example: with a 1080 px screen and dipToPx(220) = 660, the content width is 420.
		itemWidth = DisplayUtils.getScreenWidth(activity) - Navigator.dipToPx(activity, 220);
	}

	private void loadLabelIcon(Context context) {
		Drawable drawable;
		if (!nightMode) {
			drawable = context.getDrawable(R.drawable.ic_today_first_publish);
		} else {
			drawable = context.getDrawable(R.drawable.ic_today_first_publish_night);
		}
		// The icon keeps its intrinsic size, and its width is stored so that bindTodayFirstPublish
		// can leave room for it beside the name.
		int width = drawable.getIntrinsicWidth();
		drawable.setBounds(0, 0, width, drawable.getIntrinsicHeight());
		labelIcon = drawable;
		labelIconWidth = width;
	}

	private void bindTodayFirstPublish(ViewHolder viewHolder, String appTitle) {
		viewHolder.nameView.setText(appTitle);
		// Example: a content width of 420 and an icon width of 120 give a maximum of 300. A title
		// measuring 350 px is clamped to 300, and one measuring 200 keeps 200.
		int maxWidth = getContentWidth() - labelIconWidth;
		int descWidth = (int) Layout.getDesiredWidth(appTitle, 0, appTitle.length(), viewHolder.nameView.getPaint());
		ViewGroup.MarginLayoutParams nameLayoutParams = (ConstraintLayout.LayoutParams) viewHolder.nameView.getLayoutParams();
		nameLayoutParams.width = Math.min(descWidth, maxWidth);
		viewHolder.nameView.setLayoutParams(nameLayoutParams);
		viewHolder.tagView.setBackground(labelIcon);
		// The text is cleared because a reused row may still show a tag set by bindBtSdkTitle.
		viewHolder.tagView.setText("");
		viewHolder.tagView.setVisibility(View.VISIBLE);
	}

	private void bindBtSdkTitle(ViewHolder viewHolder, String title, String tag) {
		viewHolder.nameView.setText(title);
		// The name gets at most two thirds of the content width (280 of 420, for example), and the
		// rest is left for the tag badge.
		int maxWidth = (int) (getContentWidth() * 2.0f / 3.0f);
		int descWidth = (int) Layout.getDesiredWidth(title, 0, title.length(), viewHolder.nameView.getPaint());
		ViewGroup.MarginLayoutParams nameLayoutParams = (ConstraintLayout.LayoutParams) viewHolder.nameView.getLayoutParams();
		nameLayoutParams.width = Math.min(descWidth, maxWidth);
		viewHolder.nameView.setLayoutParams(nameLayoutParams);

		// A new badge drawable is created on every bind.
		Drawable drawable = !nightMode ? DrawableUtils.createSolidDpRadiusDrawable(activity, Color.parseColor("#FFA735"), 3) :
				DrawableUtils.createSolidDpRadiusDrawable(activity, Color.parseColor("#E68231"), 3);
		viewHolder.tagView.setBackground(drawable);
		viewHolder.tagView.setText(tag);
		viewHolder.tagView.setVisibility(View.VISIBLE);
	}

	private void bindPlainTitle(ViewHolder viewHolder, String appTitle) {
		ViewGroup.MarginLayoutParams nameLayoutParams = (ConstraintLayout.LayoutParams) viewHolder.nameView.getLayoutParams();
		// The width is set again because a reused row may still hold a narrower width from another
		// title path.
		nameLayoutParams.width = getContentWidth();
		viewHolder.nameView.setLayoutParams(nameLayoutParams);
		viewHolder.nameView.setText(appTitle);
		viewHolder.tagView.setVisibility(View.GONE);
	}

	@Override
	protected void bindGameItem(ViewHolder viewHolder, GameInfo info, int position) {
		bindLogo(viewHolder, info, position);

		String appTitle = info.getAppTitle();
		boolean isHuluAppId = info.appIsBtSdkGame();
		if (isHuluAppId) {
			// createTime is treated as seconds and converted to milliseconds; the 1000L factor
			// keeps the product in long arithmetic.
			if (DateUtils.isSameDay(System.currentTimeMillis(), info.createTime * 1000L)) {
				// 今日首发
				bindTodayFirstPublish(viewHolder, appTitle);
			} else {
				// 拆分游戏名称
				Pair<String, String> appTitlePair = StringUtils.splitTitle(appTitle);
				// When the split yields no tag, the whole original title is shown plainly.
				if (CollectionUtils.isEmptyString(appTitlePair.second)) {
					bindPlainTitle(viewHolder, appTitle);
				} else {
					bindBtSdkTitle(viewHolder, appTitlePair.first, appTitlePair.second);
				}
			}
		} else {
			bindPlainTitle(viewHolder, appTitle);
		}
	}

	/**
	 * Adds the row's item_background view, which carries the rounded pressedBackground above the
	 * square normalBackground set on itemView.
	 */
	public static class SpecialViewHolder extends ViewHolder {
		View backgroundView;
	}

	public void appendGames(@NonNull List<GameInfo> games) {
		this.games.addAll(games);
		notifyDataSetChanged();
	}

	public void setGames(@NonNull List<GameInfo> games) {
		this.games.clear();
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SpecialViewHolder viewHolder;
		View view;
		if (null == convertView) {
			viewHolder = new SpecialViewHolder();
			view = inflater.inflate(R.layout.item_bt_diamond_special_game, parent, false);

			initViewHolder(viewHolder, view);

			viewHolder.backgroundView = view.findViewById(R.id.item_background);
			viewHolder.itemView.setBackground(normalBackground);
			viewHolder.backgroundView.setBackground(pressedBackground);

			view.setTag(viewHolder);
		} else {
			view = convertView;
			// Recycled rows were tagged with a SpecialViewHolder when this method inflated them.
			viewHolder = (SpecialViewHolder) view.getTag();
		}

		GameInfo info = (GameInfo) getItem(position);
		bindItem(viewHolder, info, position);

		// Exposure data is stored under a separate key so that it leaves the holder tag intact.
		view.setTag(R.id.game_exposure_save_data, new ExposureInfo(info.appid, info.getAppTitle()));

		return view;
	}

	@Override
	int getContentWidth() {
		return itemWidth;
	}
}
