package com.welvavan.ui.tools.activity;

import com.welvavan.gametools.SdkModule.BaseLibrary;
import com.welvavan.gametools.service.activity.ServiceBaseActivity;
import com.welvavan.widget.swipebacklayout.SwipeBackActivity;

/**
 * Base of the tool screens opened over a game (screen capture folder, viewer, editor, scripts).
 * Like ServiceBaseActivity, it tells the tool's entry when such a screen shows (arg1 1 when it
 * was opened from another tool screen) and when it closes, so the floating window can hide and
 * come back.
 */
public class FloatActivity extends SwipeBackActivity {

	protected static void selectFloatActivity() {
		BaseLibrary.sendMsgToEntry(ServiceBaseActivity.MSG_SCREEN_SHOWN, 0, 0);
	}

	protected static void selectSelfActivity() {
		BaseLibrary.sendMsgToEntry(ServiceBaseActivity.MSG_SCREEN_SHOWN, 1, 0);
	}

	protected void finishAndNotify() {
		finish();
		BaseLibrary.sendMsgToEntry(ServiceBaseActivity.MSG_SCREEN_CLOSED, 0, 0);
	}

	@Override
	public void onBackPressed() {
		finishAndNotify();
	}
}
