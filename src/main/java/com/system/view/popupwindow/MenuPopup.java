package com.system.view.popupwindow;

import android.app.Activity;
import android.view.View.OnClickListener;

/**
 * Menu of the room while nobody has joined: leave the room, or invite.
 */
public class MenuPopup extends NoUserOperatePopupWindow {

	public MenuPopup(Activity activity) {
		super(activity);
	}

	public void setListeners(OnClickListener disconnect, OnClickListener invite) {
		setClickListeners(disconnect, invite);
	}
}
