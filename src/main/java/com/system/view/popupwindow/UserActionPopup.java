package com.system.view.popupwindow;

import android.app.Activity;
import android.view.View.OnClickListener;

/**
 * Menu of the one other member of the room: leave the room, send the picked files to them, or
 * buzz their device.
 */
public class UserActionPopup extends OnlyOperatePopupWindow {

	public UserActionPopup(Activity activity, int count) {
		super(activity, count);
	}

	public void setListeners(OnClickListener exit, OnClickListener send, OnClickListener buzz) {
		setClickListeners(exit, send, buzz);
	}
}
