package com.system.view.popupwindow;

import android.app.Activity;
import android.view.View.OnClickListener;

/**
 * Confirmation with a title and a message.
 */
public class MessageDialog extends ExistPopupWindow {

	public MessageDialog(Activity activity, String title, String message) {
		super(activity, title, message);
	}

	public void setOnConfirmListener(OnClickListener listener) {
		setOnOkClickListener(listener);
	}
}
