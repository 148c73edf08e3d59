/*
 * Keeps a process-wide queue of games waiting to download and starts them when a Wi-Fi signal
 * arrives or when the user confirms. Two listeners on the event center drive it. Message 270 on
 * DownloadEvents carries a Wi-Fi flag, and a true flag drains the queue. Message 520 on
 * ResultCodes reports an order failure; when a NetworkException caused it, the failed order is
 * looked up in the download database and either restarted or queued. Each queued game gets a
 * ResDbManager record, and each start goes through startDownload, which also sends statistics.
 */
package com.welvavan.module.game;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.welvavan.bbs.R;
import com.welvavan.controller.ResultCodes;
import com.welvavan.controller.stream.order.FileType;
import com.welvavan.controller.stream.order.LinkResult;
import com.welvavan.controller.stream.order.Order;
import com.welvavan.controller.stream.order.OrderRunState;
import com.welvavan.data.profile.KingCardToggle;
import com.welvavan.db.ResDbManager;
import com.welvavan.framework.AppContext;
import com.welvavan.framework.DownloadEvents;
import com.welvavan.framework.base.exception.NetworkException;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.NetworkUtils;
import com.welvavan.logger.Logger;
import com.welvavan.manager.userinfo.UserDataManager;
import com.welvavan.module.GameInfo;
import com.welvavan.module.ResDbInfo;
import com.welvavan.module.StatusCodes;
import com.welvavan.resource.OrderFactory;
import com.welvavan.resource.ResourceContext;
import com.welvavan.resource.ResourcePool;
import com.welvavan.resource.ResourceState;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.settings.LabFeatures;
import com.welvavan.widget.dialog.SafeDialogUtils;
import com.welvavan.widget.textview.spannable.SpannableBuilder;
import com.welvavan.Navigator;
import com.simple.colorful.ThemeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

public class SmartDownloadHandler {

    private static final String TAG = "SmartDownloadHandler";
	/**
	 * Shared by the event listeners, the public queue methods and the dialog. It is wrapped as a
	 * synchronized list so that single add, remove and contains calls can come from different
	 * threads. Adding and removing match by GameInfo.equals, but the lookup methods match by
	 * appid.
	 */
	private List<GameInfo> waitingGames;
	private static SmartDownloadHandler instance;

	/**
	 * Private, so the only instance comes from getInstance. Both listeners are registered here, so
	 * no event is handled until getInstance is first called.
	 */
	private SmartDownloadHandler() {
		waitingGames = Collections.synchronizedList(new ArrayList<GameInfo>());
		EventNotifyCenter.add(DownloadEvents.class, wifiCallback);
		EventNotifyCenter.add(ResultCodes.class, errorCallback);
	}

	/**
	 * Finds the database record whose order equals the failed one and whose state is paused or
	 * error. Unless Wi-Fi is connected, the first such record is started after 1.5 seconds when it
	 * has free CDN URLs, and otherwise queued for Wi-Fi.
	 */
	private void restartInterruptedDownload(Order order) {
		List<ResDbInfo> resDbInfos = ResDbManager.getInstance().getAll();
		for (final ResDbInfo res : resDbInfos) {
			Order dbOrder = OrderFactory.createDbGameOrder(res);
			if (dbOrder == null) {
				continue;
			}
			// Video and audio files (MP4, RMVB, MP3) are never restarted or queued here.
			if (dbOrder.getFileType() == FileType.MP4 || dbOrder.getFileType() == FileType.RMVB || dbOrder.getFileType() == FileType.MP3) {
				continue;
			}

			ResourceState resState = ResourcePool.getInstance().getGameState(ResDbInfo.getInfo(res));
			// Both conditions must hold; a matching record in any other state is passed over.
			if ((resState.getState() == ResourceState.State.DOWNLOAD_PAUSE || resState.getState() == ResourceState.State.DOWNLOAD_ERROR)
							&& dbOrder.equals(order)) {
							// With Wi-Fi connected, this record is skipped without breaking the
							// loop, so later records are still checked.
							if (NetworkUtils.isWifiConnected(AppContext.getInstance().getAppContext()) && NetworkUtils.isConnected(AppContext.getInstance()
								.getAppContext())) {
					continue;
				}

				final GameInfo gameInfo = ResDbInfo.getInfo(res);
	            
				// The start is posted to the main handler with a 1500 ms delay, so this method
				// returns before the download begins, and it then runs over whatever connection is
				// present.
				if(GameInfo.isFreeCdnDownload(gameInfo.cdnUrls3)){
					AppContext.getInstance().getMainHandler().postDelayed(new Runnable() {
						@Override
						public void run() {
							startDownload(gameInfo);
						}
					}, 1500);
				}else{
					// fromSearch is false, so no search-key event is sent and the game waits for
					// the next true Wi-Fi signal.
					addWaitingGame(gameInfo, false);
				}

				// Stops at the first handled record, so one failure restarts or queues at most one
				// game.
				break;
			}
		}
	}

	private CallbackHandler wifiCallback = new CallbackHandler() {
		// Only a true flag starts anything, since onWifiStateChanged ignores false.
		@EventNotifyCenter.MessageHandler(message = 270)
		public void onReceiveSmartDownload(boolean wifi) {
            Logger.info(TAG, "recv wifi available " + wifi);
			onWifiStateChanged(wifi);
		}
	};

	private CallbackHandler errorCallback = new CallbackHandler() {
		@EventNotifyCenter.MessageHandler(message = 520)
		public void onReceiveError(@NonNull Order order, @NonNull OrderRunState orderState) {
			// Only the first NetworkException among the link results is acted on; other
			// throwables, or none, are ignored.
			for (LinkResult result : orderState.getLinkResults()) {
				Throwable throwable = result.getThrowable();
				if (throwable != null && throwable instanceof NetworkException) {
					Logger.warn(TAG, "smart handler recv download error");
					restartInterruptedDownload(order);
					// After 3 seconds the Wi-Fi state is read again. If Wi-Fi is up, every queued
					// game starts, including one just queued above.
					AppContext.getInstance().getMainHandler().postDelayed(new Runnable() {
						@Override
						public void run() {
							onWifiStateChanged(NetworkUtils.isWifiConnected(AppContext.getInstance().getAppContext()));
						}
					}, 3000L);
					break;
				}
			}
		}
	};

    /**
     * 将游戏加入等待列表并保存下载记录
     *
     * @param fromSearch
     *            true表示从search添加
     * @return true 已加入等待列表，false 已在等待列表中
     */
    public boolean addWaitingGame(GameInfo gameInfo, boolean fromSearch) {
        // Duplicates are found with GameInfo.equals. A game already queued returns false, and no
        // record or event is produced.
        if (!waitingGames.contains(gameInfo)) {
            waitingGames.add(gameInfo);
            // A record is created only when none exists for the appid, so queuing again never
            // overwrites an existing record.
            saveDownloadRecord(gameInfo);
            // Published with false on the message that wifiCallback listens to, so this class's
            // own listener starts nothing in response.
            EventNotifyCenter.notifyEvent(DownloadEvents.class, 270, false);
            if (fromSearch) {
                // The search event 1795 on StatusCodes is sent only when the game came from search
                // and has a non-empty search key.
                if (!CollectionUtils.isEmptyString(gameInfo.searchGameKey)) {
                    EventNotifyCenter.notifyEvent(StatusCodes.class,
									1795, gameInfo.searchGameKey);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Null games are ignored. The download request is issued only when LabFeatures.isSupported()
     * returns true, but the start is reported either way.
     */
    private void startDownload(GameInfo gameInfo) {
        if (gameInfo == null) {
            return;
        }
        if(LabFeatures.isSupported()){
            ResourceContext resourceContext = buildDownloadConfig(gameInfo);
            ResourcePool.getInstance().downloadGame(resourceContext);
        }
        reportDownloadStart(gameInfo);
    }

    /**
     * 汇报下载启动，下载来源等信息
     */
    private void reportDownloadStart(GameInfo gameInfo) {
        // The source is "smart" on Wi-Fi and "mob" on any other live connection; with no
        // connection, no source event is sent.
        if (NetworkUtils.isWifiConnected(AppContext.getInstance().getAppContext())) {
            reportDownloadSource("smart");
        } else if (NetworkUtils.isConnected(AppContext.getInstance().getAppContext())) {
            reportDownloadSource("mob");
        }

		// Putting the constant first tolerates a null tongjiPage. Only games from the update page
		// produce update statistics.
		if ("app_update_page".equals(gameInfo.tongjiPage)) {
            reportUpdateStat(gameInfo);
        }
    }

    private void reportUpdateStat(GameInfo gameInfo) {

        // The update-count event is sent for every update-page start, even when the detail check
        // below fails.
        Properties properties1 = StatisticsManager.createProperties("update-count");
        StatisticsManager.getInstance().sendUpdateCountEvent(properties1);

        // The detailed event needs a package name, a version and a title; appid is added without a
        // check.
        if (gameInfo != null && gameInfo.packname != null && gameInfo.appversion != null && gameInfo.getAppTitle()!=null) {
            Properties properties2 = StatisticsManager.createProperties("update");
            properties2.put("packagename", gameInfo.packname);
            properties2.put("versioncode", gameInfo.appversion);
            properties2.put("title", gameInfo.getAppTitle());
            properties2.put("appid", gameInfo.appid);
            Logger.debug(TAG, "properties json" + properties2);
            StatisticsManager.getInstance().sendUpdateEvent(properties2);
        }
    }

    /**
     * Fixed options: not silent, not an update or a forced update, not from cache, with a
     * notification, and allowed on any network rather than Wi-Fi only. It uses no instance state.
     */
    public static ResourceContext buildDownloadConfig(GameInfo gameInfo) {
        return ResourceContext.Builder.obtain().setGameInfo(gameInfo).setSilent(false).setUpdatable(false).setForceUpdate(false)
						.setFromCache(false).setShowNotify(true).setWifiOnly(false).build();
    }

    /**
     * 保存下载记录到数据库
     */
    private void saveDownloadRecord(GameInfo gameInfo) {
        ResDbInfo resDb = ResDbManager.getInstance().findByAppId(gameInfo.appid);
        if (resDb != null) {
            return;
        }
        resDb = ResDbInfo.getDbInfo(gameInfo);
        // New records start with downloadStatus 0 and a file name derived from the game.
        resDb.downloadStatus = 0;
        resDb.actualName = GameInfo.getFileName(gameInfo);
        // save DownloadRecord to db
        ResDbManager.getInstance().save(resDb);
    }

    /**
     * Synchronized lazy creation, so concurrent first calls build one instance and register the
     * listeners once.
     */
    public static synchronized SmartDownloadHandler getInstance() {
        if (instance == null) {
            instance = new SmartDownloadHandler();
        }
        return instance;
    }

    /**
     * A false flag does nothing. A true flag starts every queued game and then empties the whole
     * queue, even when LabFeatures blocks the actual download request.
     */
    private void onWifiStateChanged(boolean wifi) {
        if (wifi) {
            Logger.info(TAG, "download smart waiting game  " + CollectionUtils.sizeOf(waitingGames));

            for (GameInfo waitingGame : waitingGames) {
                startDownload(waitingGame);
            }
            waitingGames.clear();
        }
    }

	public void clearWaitingGames() {
		waitingGames.clear();
	}

	/**
	 * Returns the first queued game with this appid, or null when none matches.
	 */
	public GameInfo findWaitingGame(long mAppId) {
		for (GameInfo gameInfo : waitingGames) {
			if (gameInfo.appid == mAppId) {
				return gameInfo;
			}
		}
		return null;
	}

	public int getWaitingCount(){
		return waitingGames.size();
	}

	/**
	 * Returns a copy, so callers can iterate over it or change it without touching the queue.
	 */
	public List<GameInfo> getWaitingGames() {
		return new ArrayList<>(waitingGames);
	}

	public boolean containsGameId(long appId) {
		return findWaitingGame(appId) != null;
	}

	/**
	 * Matches by appid only, unlike addWaitingGame and removeWaitingGame, which use equals.
	 */
	public boolean containsGame(@NonNull GameInfo gameInfo) {
		return containsGameId(gameInfo.appid);
	}

	/**
	 * Only removes the game from the queue; no database record is deleted and no event is sent.
	 */
	public boolean removeWaitingGame(GameInfo gameInfo) {
		return waitingGames.remove(gameInfo);
	}

    public void reportDownloadSource(String source) {
        Properties prop = new Properties();
        prop.put("bizname", source);
        StatisticsManager.getInstance().sendDownloadSourceEvent(prop);
        Logger.debug("SmartDownloadHandler", "properties json " + prop);
    }

    /**
     * Cancel only closes the dialog, while confirm starts the game at once if any network is
     * connected. The activation line appears only when the user's KingCardToggle exists and has
     * CDN activation open.
     */
    public void showFreeCdnDialog(final Activity context, final GameInfo gameInfo) {
        final Dialog mDialog = new Dialog(context, ThemeUtils.getDialogTheme());
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_download_free_cdn_activation, null);
        TextView tvActiveKingCard = (TextView)view.findViewById(R.id.tv_active_kingcard);
        KingCardToggle toggle = UserDataManager.getInstance().getKingCardToggle();
        if (toggle != null && toggle.isOpenCdnActivation()) {
            //show
            tvActiveKingCard.setVisibility(View.VISIBLE);
            String text = "王卡用户，激活免流";
            // The color and click spans cover indices 5 to 9 of the nine-character text, that is,
            // its last four characters. Tapping them opens the activation page and closes the
            // dialog.
            SpannableBuilder.create(tvActiveKingCard, text)
                    .addColorSpan(5, 9, Color.parseColor("#14C7E8"))
                    .addClickSpan(5, 9, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Navigator.openFreeCdnActivation(context);
                            SafeDialogUtils.dismiss(context, mDialog);
                        }
                    }).apply();
        } else {
            //hide
            tvActiveKingCard.setVisibility(View.GONE);
        }

        TextView tvCancel = (TextView)view.findViewById(R.id.tv_cancel);
        TextView tvConfirm = (TextView) view.findViewById(R.id.tv_confirm);
        mDialog.setContentView(view);
        // The dialog is shown before the button listeners are attached; both listeners close it
        // through SafeDialogUtils with the same activity.
        SafeDialogUtils.show(context, mDialog);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SafeDialogUtils.dismiss(context, mDialog);
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SafeDialogUtils.dismiss(context, mDialog);
                boolean connected = NetworkUtils.isConnected(context);
                // When offline, a toast is shown and the game stays in the queue.
                if (!connected) {
                    Navigator.showToastInfo(context, "当前没有网络，请稍后重试!");
                    return;
                }
                // Unlike the Wi-Fi path, this starts the game over any connection present, then
                // takes it out of the queue and publishes 270 with false.
                startDownload(gameInfo);

                //删除队列中的此游戏
                waitingGames.remove(gameInfo);
                EventNotifyCenter.notifyEvent(DownloadEvents.class, 270, false);
            }
        });
    }
}
