package com.system.view.popupwindow;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * Menu of one member picked from the list of several: send the picked files to them, or buzz
 * their device. It opens next to the member's icon.
 */
public class UserMorePopup extends OperatePopupWindow {

	public UserMorePopup(Activity activity, int count) {
		super(activity, count);
	}

	public void setListeners(OnClickListener send, OnClickListener buzz) {
		setClickListeners(send, buzz);
	}

	public void showAt(View view) {
		updatePosition(view);
	}
}
