package com.welvavan.gametools.service.activity;

import android.app.Activity;

import com.welvavan.gametools.SdkModule.BaseLibrary;

/**
 * Base of the screens the floating tool opens over a game. The tool's entry is told when such a
 * screen shows (MSG_SCREEN_SHOWN, arg1 1 when it was opened from another tool screen) and when it
 * closes (MSG_SCREEN_CLOSED), so it can hide and show its floating window.
 */
public class ServiceBaseActivity extends Activity {

	public static final int MSG_SCREEN_SHOWN = 0x501;
	public static final int MSG_SCREEN_CLOSED = 0x502;

	protected static void onScreenShown() {
		BaseLibrary.sendMsgToEntry(MSG_SCREEN_SHOWN, 0, 0);
	}

	protected static void onScreenOpened() {
		BaseLibrary.sendMsgToEntry(MSG_SCREEN_SHOWN, 1, 0);
	}

	protected void closeScreen() {
		finish();
		BaseLibrary.sendMsgToEntry(MSG_SCREEN_CLOSED, 0, 0);
	}

	@Override
	public void onBackPressed() {
		closeScreen();
	}
}
