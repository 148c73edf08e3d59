package com.welvavan.gametools.service;

import android.os.Handler;
import android.os.Looper;

import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.gametools.api.data.TaskCount;
import com.welvavan.gametools.widget.downloadmanager.DownloadManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Progress of unpacking games' data packages. Each change is posted on the main thread through
 * EventNotifyCenter under InstallTaskNotifier.class: MSG_PROGRESS with (gameId, text, percent) and
 * MSG_FINISH with (gameId, result).
 */
public class InstallTaskNotifier {

	public static final int MSG_PROGRESS = 1;
	public static final int MSG_FINISH = 2;

	public interface NewTaskListener {
		/**
		 * @param count install tasks still unpacking
		 */
		void onNewTasks(int count);
	}

	public interface TaskCountListener {
		void onTaskCount(TaskCount count);
	}

	private static final Map<String, String> runningTasks = new HashMap<String, String>();
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static void notifyProgress(String gameId, String text, int percent) {
		synchronized (runningTasks) {
			runningTasks.put(gameId, text);
		}
		EventNotifyCenter.notifyEventUiThread(InstallTaskNotifier.class, MSG_PROGRESS, gameId, text, percent);
	}

	public static void notifyFinish(String gameId, int result) {
		synchronized (runningTasks) {
			runningTasks.remove(gameId);
		}
		EventNotifyCenter.notifyEventUiThread(InstallTaskNotifier.class, MSG_FINISH, gameId, result);
	}

	public static void checkNewTasks(final NewTaskListener listener) {
		final int count;
		synchronized (runningTasks) {
			count = runningTasks.size();
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onNewTasks(count);
			}
		});
	}

	public static void loadTaskCount(final TaskCountListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final TaskCount count = DownloadManager.getInstance().getTaskCount();
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onTaskCount(count);
					}
				});
			}
		}).start();
	}
}
