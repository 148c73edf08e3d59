package com.welvavan.gametools.ui.MainActivity;

import android.widget.Toast;

import com.welvavan.gametools.service.InstallTaskNotifier;

/**
 * After the start-up check of games still being installed: tells how many there are, then checks
 * for a newer version of the app.
 */
class NewTaskCallback implements InstallTaskNotifier.NewTaskListener {

	private final MainActivity activity;

	NewTaskCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onNewTasks(int count) {
		if (count > 0) {
			Toast.makeText(activity, count + "个游戏正在安装", Toast.LENGTH_SHORT).show();
		}
		activity.checkVersion();
	}
}
