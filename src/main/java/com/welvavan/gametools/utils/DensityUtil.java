package com.welvavan.gametools.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.welvavan.gametools.api.data.crack.GameItem;
import com.welvavan.gametools.ui.game.GameDetailActivity;
import com.welvavan.gametools.ui.game.GameSearchActivity;

/**
 * Sizes, toasts and the game screens of the tool.
 */
public class DensityUtil {

	public static int dipToPx(Context context, float dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showErrorToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	/**
	 * Opens the detail of a game with its id and title (the "id" and "title" extras).
	 */
	public static void openGameDetail(Activity activity, GameItem game) {
		Intent intent = new Intent(activity, GameDetailActivity.class);
		intent.putExtra("id", game.getAppId());
		intent.putExtra("title", game.getTitle());
		activity.startActivity(intent);
	}

	public static void openSearch(Activity activity) {
		activity.startActivity(new Intent(activity, GameSearchActivity.class));
	}
}
