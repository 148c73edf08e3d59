/*
 * Tracks up to three H5 games running at once, each inside one of three container activity
 * classes. Bookkeeping uses runningGames and runningAppIds, kept in step, plus activityClassByKey,
 * which maps the MD5 of the appid string to the container class hosting that game. launchGame
 * first requires the license agreement, then shows the floating window and either reopens a mapped
 * game, refuses when three are mapped, or starts the first free container. stopGame, stopAllGames
 * and removeFinishedGames undo the bookkeeping. Each change posts a message whose handler passes
 * runningGames to every GameListener on the main thread.
 */
package com.welvavan.ui.game.h5.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.welvavan.bbs.R;
import com.welvavan.framework.base.utils.AppToast;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.module.GameInfo;
import com.welvavan.ui.game.h5.H5BaseGameActivity;
import com.welvavan.ui.game.h5.collector.ActivityCollector;
import com.welvavan.ui.game.h5.container.H5GameContainerActivityOne;
import com.welvavan.ui.game.h5.container.H5GameContainerActivityThree;
import com.welvavan.ui.game.h5.container.H5GameContainerActivityTwo;
import com.welvavan.ui.game.h5.dialog.GameListDialog;
import com.welvavan.ui.game.h5.popup.FloatWindow;
import com.welvavan.utils.DraftPrefs;
import com.welvavan.widget.dialog.GameLicenseDialog;
import com.welvavan.widget.dialog.SafeDialogUtils;
import com.tencent.smtt.utils.Md5Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * @description H5游戏管理者
 */
public class H5GameManager {


	public static final int MSG_GAMES_STARTED = 17;
	public static final int MSG_GAMES_STOPPED = 18;
	public static final int MSG_GAME_STATE = 19;
	/**
	 * The cap matches the three container classes that launchContainer can choose from.
	 */
	public static final int MAX_RUNNING_GAMES = 3;
	/**
	 * runningGames and runningAppIds change together: each new launch appends to both, and each
	 * stop removes from both.
	 */
	private final List<GameInfo> runningGames = new ArrayList<>(MAX_RUNNING_GAMES);
	private final List<Long> runningAppIds = new ArrayList<>(MAX_RUNNING_GAMES);
	private final ArrayList<GameListener> listeners = new ArrayList<>();
	/**
	 * Keys are Md5Utils.getMD5(String.valueOf(appid)), the same form recomputed in every lookup
	 * below. Insertion order is preserved.
	 */
	private final HashMap<String, Class<?>> activityClassByKey = new LinkedHashMap<>(MAX_RUNNING_GAMES);
	private static H5GameManager instance;
	/**
	 * Bound to the main looper, so listeners always run on the UI thread whatever thread dispatch
	 * was called from.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(@NonNull Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case MSG_GAMES_STARTED:
					for (GameListener listener : listeners) {
						listener.onGamesStarted((List<GameInfo>) msg.obj);
					}
					break;
				case MSG_GAMES_STOPPED:
					for (GameListener listener : listeners) {
						listener.onGamesStopped((List<GameInfo>) msg.obj);
					}
					break;
				default:
					break;
			}
		}
	};

	private H5GameManager() {
	}

	/**
	 * 启动对应的游戏容器
	 *
	 * @param md5     游戏MD5
	 * @param info    游戏信息
	 * @param context 上下文
	 **/
	private void launchContainer(String md5, GameInfo info, Context context) {
		// Checks the containers in the order One, Two, Three and takes the first one not running.
		// For example, if One is alive and Two has finished, Two is chosen. launchGame calls this
		// only when fewer than MAX_RUNNING_GAMES keys are mapped.
		Intent intent = null;
		Class<?> container = null;
		if (!ActivityCollector.isRunning(H5GameContainerActivityOne.class)) {
			intent = new Intent(context, H5GameContainerActivityOne.class);
			container = H5GameContainerActivityOne.class;
		}
		else if (!ActivityCollector.isRunning(H5GameContainerActivityTwo.class)) {
			intent = new Intent(context, H5GameContainerActivityTwo.class);
			container = H5GameContainerActivityTwo.class;
		}
		else if (!ActivityCollector.isRunning(H5GameContainerActivityThree.class)) {
			intent = new Intent(context, H5GameContainerActivityThree.class);
			container = H5GameContainerActivityThree.class;
		}

		// Uses the same extra key as launchGame and openRunningGame when they reopen a mapped
		// container.
		intent.putExtra("INTENT_GAME_DATA", info);
		context.startActivity(intent);
		// 保存游戏MD5与当前容器Activity的key-value关系
		activityClassByKey.put(md5, container);
	}

	/**
	 * Created lazily on first call, with no locking.
	 */
	public static H5GameManager getInstance() {
		if (instance == null) {
			instance = new H5GameManager();
		}
		return instance;
	}

	/**
	 * Every message carries the same runningGames object, not a snapshot. Listeners see the list
	 * as it is when the handler runs.
	 */
	private void dispatch(int msg) {
		Message message = handler.obtainMessage();
		message.what = msg;
		message.obj = runningGames;
		handler.sendMessage(message);
	}

	/**
	 * Duplicates are skipped, so each listener receives one callback per event.
	 */
	public void addListener(GameListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/**
	 * 根据对应游戏的当前实例状态，移除运行标志
	 **/
	public void removeFinishedGames() {
		// For each mapped container that is no longer running, this drops the matching game from
		// both lists, removes the mapping and dispatches a stop event. Two finished containers
		// therefore produce two separate MSG_GAMES_STOPPED messages.
		Iterator<?> iterator = activityClassByKey.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<?, ?> entry = (Map.Entry<?, ?>) iterator.next();
			Class<?> key = (Class<?>) entry.getValue();
			if (!ActivityCollector.isRunning(key)) {
				for (GameInfo game : runningGames) {
					// Matches a game to the mapping by recomputing the same MD5 key that
					// launchGame stored.
					if (Md5Utils.getMD5(String.valueOf(game.appid)).equals((String) entry.getKey())) {
						runningAppIds.remove(Long.valueOf(game.appid));
						runningGames.remove(game);
						// Breaking right after removing from runningGames stops the for-each loop
						// from continuing over a list it has just modified.
						break;
					}
				}
				// Removing through the iterator is what allows map entries to be deleted during
				// this loop.
				iterator.remove();
				dispatch(MSG_GAMES_STOPPED);
			}
		}
	}

	/**
	 * 开始游戏
	 *
	 * @param activity 上下文
	 * @param info     游戏信息
	 **/
	public void launchGame(final Activity activity, final GameInfo info) {
		// 未阅读游戏服务协议时先弹出协议对话框，同意后重新启动
		if (!DraftPrefs.getInstance().getBoolean(DraftPrefs.KEY_USER_READ_GAME_SERVE_LICENSE, false)) {
			// If the license has not been read, this shows the agreement dialog and returns.
			// Agreeing calls launchGame again from the top.
			SafeDialogUtils.showDialog(activity, new GameLicenseDialog(activity, new GameLicenseDialog.LicenseAgreeListener() {
				@Override
				public void onAgreed() {
					H5GameManager.this.launchGame(activity, info);
				}
			}));
			return;
		}

		// 一旦开启了游戏，则需要的是开启悬浮框来进行响应
		FloatWindow
				.newBuilder(activity)
				.setLayoutRes(R.layout.popup_h5_game_layout)
				.setActivityFilter(false, H5BaseGameActivity.class)
				.setXOffset(DisplayUtils.dipToPx(activity, 71))
				.setYOffset(DisplayUtils.getScreenWidth(activity) - DisplayUtils.dipToPx(activity, 71))
				.setMoveStyle(1, 0.3f)
				.setAlpha(0.5f)
				.build()
				.show(activity);

		final String md5 = Md5Utils.getMD5(String.valueOf(info.appid));

		// 判断点击的游戏ID是否存在多个
		final List<Long> repeatItems = new ArrayList<>();
		// Counts how many entries in runningAppIds equal this appid.
		for (final Long appId : runningAppIds) {
			if (info.appid == appId) {
				repeatItems.add(appId);
			}
		}
		// 如果存在多个游戏，则提示用户去进行真正所需要的操作
		if (repeatItems.size() > 1) {
			GameListDialog dialog = new GameListDialog(activity, runningGames);
			dialog.show();
			return;
		}

		// 如果当前游戏在运行的容器中
		if (activityClassByKey.containsKey(md5)) {
			// A game that is already mapped is brought back through its container. The lists are
			// left unchanged and no event is dispatched.
			Class<?> clazz = activityClassByKey.get(md5);
			Intent intent = new Intent(activity, clazz);
			intent.putExtra("INTENT_GAME_DATA", info);
			activity.startActivity(intent);
		}
		// 如果同时运行的游戏已经满足3个项，则只能是提示错误
		else if (activityClassByKey.size() == MAX_RUNNING_GAMES) {
			// 同时运行数量最多3个游戏
			View view = View.inflate(activity, R.layout.toast_view, null);
			((TextView) view.findViewById(R.id.toast_msg)).setText("最多同时运行3个游戏");
			Toast toast = new AppToast(activity);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setView(view);
			toast.show();
		}
		else {
			// 开启一个新的游戏
			launchContainer(md5, info, activity);
			runningAppIds.add(info.appid);
			runningGames.add(info);
			dispatch(MSG_GAMES_STARTED);
		}
	}

	/**
	 * Returns the live internal list, not a copy.
	 */
	public List<GameInfo> getRunningGames() {
		return runningGames;
	}

	/**
	 * 停止游戏
	 *
	 * @param info 游戏信息
	 **/
	public void stopGame(GameInfo info) {
		if (activityClassByKey.containsKey(Md5Utils.getMD5(String.valueOf(info.appid)))) {
			// Looks up the live instance of the container class mapped to this game. If the
			// reference has been cleared, nothing below runs and the bookkeeping stays unchanged.
			Activity value = ActivityCollector.getActivity(activityClassByKey.get(Md5Utils.getMD5(String.valueOf(info.appid))));
			// 判断当前对象是否已经结束
			if (value != null && (!value.isFinishing() || !value.isDestroyed())) {
				// From API 21, finishAndRemoveTask also removes the task from recents. Older
				// versions only finish the activity.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
					value.finishAndRemoveTask(); // 移除任务栏
				else value.finish();
				runningAppIds.remove(Long.valueOf(info.appid));
				runningGames.remove(info);
				// 移除
				activityClassByKey.remove(Md5Utils.getMD5(String.valueOf(info.appid)));
				dispatch(MSG_GAMES_STOPPED);
			}
		}
	}

	/**
	 * 一键结束所有的游戏行为
	 **/
	public void stopAllGames() {
		// Finishes every registered container that is still live. The clearing and dispatch sit
		// inside the loop, so one stop message is posted per finished activity. If none are live,
		// the bookkeeping stays unchanged.
		Iterator<WeakReference<H5BaseGameActivity>> iterator = ActivityCollector.getAllActivities();
		while (iterator.hasNext()) {
			WeakReference<H5BaseGameActivity> reference = iterator.next();
			if (reference.get() != null && (!reference.get().isFinishing() || !reference.get().isDestroyed())) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
					reference.get().finishAndRemoveTask();
				else reference.get().finish();
				runningAppIds.clear();
				runningGames.clear();
				activityClassByKey.clear();
				dispatch(MSG_GAMES_STOPPED);
			}
		}
	}

	public void removeListener(GameListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Both callbacks receive the manager's live runningGames list.
	 */
	public interface GameListener {

		void onGamesStarted(List<GameInfo> games);

		void onGamesStopped(List<GameInfo> games);
	}

	/**
	 * 重新打开已经运行的游戏
	 **/
	public void openRunningGame(Context context, GameInfo info) {
		// Does nothing if the game has no mapped container.
		if (activityClassByKey.containsKey(Md5Utils.getMD5(String.valueOf(info.appid)))) {
			Class<?> clazz = activityClassByKey.get(Md5Utils.getMD5(String.valueOf(info.appid)));
			Intent intent = new Intent(context, clazz);
			intent.putExtra("INTENT_GAME_DATA", info);
			context.startActivity(intent);
		}
	}
}
