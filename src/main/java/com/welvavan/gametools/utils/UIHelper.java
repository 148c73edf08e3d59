package com.welvavan.gametools.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Result toasts of the tool screens.
 */
public class UIHelper {

	public static void showErrorToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	public static void showSuccessToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
