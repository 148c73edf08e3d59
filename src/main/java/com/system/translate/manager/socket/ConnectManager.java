/*
 * Runs one side of a Wi-Fi sharing session: either it creates an access-point hotspot and serves a
 * socket session, or it joins a hotspot and runs a client socket session. Public requests become
 * work codes through addWork, which keeps one pending work and its callback. dispatchWork either
 * posts that work to the main-thread handler when idle or asks the running step to cancel. Each
 * async step's callback chains to the next (hotspot created, then server init and watchers;
 * hotspot joined, then client init and watchers) and ends in onWorkSucceeded or onWorkFailed,
 * which clear currentWork and dispatch again. The isConnected and isServerMode flags decide which
 * session handles sends, progress and record queries, and release tears everything down and drops
 * the singleton.
 */
package com.system.translate.manager.socket;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.welvavan.framework.base.async.AsyncTaskCenter;
import com.welvavan.logger.Logger;
import com.shareapp.ishare.R;
import com.system.translate.broadcast.NetworkStateBroadCast;
import com.system.translate.broadcast.WifiApStateBroadCast;
import com.system.translate.broadcast.WifiStateBroadCast;
import com.system.translate.broadcast.WifiSupplicantStateBroadCast;
import com.system.translate.dao.FileRecode;
import com.system.translate.dao.SelectRecode;
import com.system.translate.dao.User;
import com.system.translate.dao.WifiMsg;
import com.system.translate.download.server.FileServer;
import com.system.translate.manager.ConnectionActions;
import com.system.translate.manager.DbManager;
import com.system.translate.manager.WifiApHelper;
import com.system.translate.manager.wifi.CancelHotspotManager;
import com.system.translate.manager.wifi.ConnectHotspotManager;
import com.system.translate.manager.wifi.CreateHotManager;
import com.system.translate.manager.wifi.WaitConnectManager;
import com.system.translate.manager.wifi.WaitHotManager;
import com.system.translate.manager.wifi.WifiConfigCleaner;
import com.system.util.LoadCallback;
import com.system.util.ResultCallback;
import com.system.util.SessionController;
import com.system.util.ShareHelper;
import com.system.view.dao.ApkMsg;
import com.system.view.manager.ShareDataManager;
import com.system.view.manager.ShareDeviceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ConnectManager {

	private static final String TAG = "CntManager";

	/**
	 * Work codes double as Handler message what values, so handleMessage maps each one straight to
	 * the step that runs it.
	 */
	public static final int WORK_CREATE_HOTSPOT = 301;

	/**
	 * 启动wifi（非ap方式的启动）
	 */
	public static final int WORK_ENABLE_WIFI = 302;

	/**
	 * 开始连入某个WIFI热点
	 */
	public static final int WORK_CONNECT_HOTSPOT = 303;

	/**
	 * Handled by the same logout() path as WORK_ENABLE_WIFI.
	 */
	public static final int WORK_LOGOUT = 304;

	private static ConnectManager instance = null;

	/**
	 * Lazily creates the manager without locking; after release sets instance to null, the next
	 * call builds a new one, which registers the receivers again and starts a new file server.
	 */
	public static ConnectManager getInstance() {
		if (instance == null) {
			instance = new ConnectManager();
		}
		return instance;
	}

	/**
	 * Exists only from initServer until resetConnection; the client session below follows the same
	 * pattern from initClient until resetClient.
	 */
	private ShareSocketManager serverSession;
	private SocketRoomManager clientSession;
	/**
	 * Each step manager is created when its step starts and nulled in its callback, so the next
	 * run builds a fresh one; dispatchWork checks these fields for null to know whether a step is
	 * still running.
	 */
	private CreateHotManager apHotspotCreator;
	private WaitHotManager hotspotWatcher;
	private CancelHotspotManager wifiEnabler;
	private ConnectHotspotManager hotspotConnector;
	private WaitConnectManager wifiClientWatcher;
	private WifiConfigCleaner savedWifiStore;

	private BroadcastReceiver wifiStateReceiver;
	private BroadcastReceiver networkStateReceiver;
	private WifiApStateBroadCast wifiApStateReceiver;
	private WifiSupplicantStateBroadCast supplicantStateReceiver;
	

	/**
	 * Receives an empty string when the hotspot or client link is lost; each reset nulls it, so
	 * callers must set it again for every new connection.
	 */
	private ResultCallback connectListener;
	private FileServer fileServer;

	private boolean isConnected = false;
	private boolean isServerMode = false;

	/**
	 * These lists are reused: getFileRecodes and getUsers clear and refill the same object on
	 * every call and return it.
	 */
	private List<FileRecode> fileRecodes = null;
	private List<SelectRecode> selectRecodes = null;
	private List<User> users = null;
	
	/**
	 * 0 means idle; pendingWork holds at most one queued request, so a newer addWork overwrites an
	 * older pending work and its callback.
	 */
	private int currentWork = 0;
	private int pendingWork = 0;
	/**
	 * Reported only when no other work is pending at completion, so a superseded request gets no
	 * result.
	 */
	private LoadCallback workCallback;
	
	/**
	 * The hotspot the client joins; resetClient also uses it to remove the saved network
	 * configuration.
	 */
	private String targetSsid = null;
	
	private String hotspotSsid = null;

    /**存放本地文件记录*/
    private DbManager localRecords;
	
	/**
	 * On success it chains into server socket setup rather than finishing the work; the work
	 * completes only in serverCallback.
	 */
	private LoadCallback apCallback = new LoadCallback() {

		@Override
		public void onSuccess() {
			Logger.i(TAG, "###########create ap hot succ###########");
			initServer();
			apHotspotCreator = null;
		}

		@Override
		public void onFailure() {
			Logger.i(TAG, "###########create ap hot failed###########");
			apHotspotCreator = null;
			onWorkFailed();
		}
	};

	/**
	 * On success it sets the server flags before onWorkSucceeded, so the caller's callback already
	 * sees isServer() true. It then installs the loss watchers and starts SessionController.
	 */
	private LoadCallback serverCallback = new LoadCallback() {
		@Override
		public void onSuccess() {
			Logger.i(TAG, "###########init server succ###########");
			isConnected = true;
			isServerMode = true;
			onWorkSucceeded();
			initServerWatcher();
			SessionController.getInstance().start();
		}

		@Override
		public void onFailure() {
			Logger.i(TAG, "###########init server failed###########");
			// onHotspotLost queues WORK_ENABLE_WIFI before onWorkFailed runs, so when onWorkFailed
			// clears currentWork, the enable-Wi-Fi work starts next.
			onHotspotLost();
			onWorkFailed();
		}
	};

	/**
	 * Joining the hotspot is only the first half of a client connection; success chains into
	 * initClient.
	 */
	private LoadCallback hotspotConnectCallback = new LoadCallback() {
		@Override
		public void onSuccess() {
			Logger.i(TAG, "###########conect to hotspot succ###########");
			initClient();
			hotspotConnector = null;
		}

		@Override
		public void onFailure() {
			Logger.i(TAG, "###########conect to hotspot failed###########");
			onWorkFailed();
			hotspotConnector = null;
		}
	};

	/**
	 * On failure it resets, reports the failure while nothing is pending, then queues WORK_LOGOUT
	 * through stopWork, which starts at once because currentWork is 0 by then.
	 */
	private LoadCallback clientCallback = new LoadCallback() {
		
		@Override
		public void onSuccess() {
			Logger.i(TAG, "###########init client succ###########");
			isConnected = true;
			isServerMode = false;
			onWorkSucceeded();
			connectClient();
		}
		
		@Override
		public void onFailure() {
			Logger.i(TAG, "###########init client failed###########");
			resetClient();
			onWorkFailed();
			//客户端需要解除和WIFI热点的联接
			stopWork();
		}
	};

	public void setConnectListener(ResultCallback callback) {
		connectListener = callback;
	}

	private void createHotspot() {
		if (apHotspotCreator == null)
			apHotspotCreator = new CreateHotManager();
		apHotspotCreator.createHotspot(hotspotSsid, apCallback);
	}

	private void initServer() {
		if (serverSession == null)
			serverSession = new ShareSocketManager();
		serverSession.connect(serverCallback);
	}

	private void connectHotspot() {
		if (hotspotConnector == null)
			hotspotConnector = new ConnectHotspotManager();
		Logger.i(TAG, "begin to connet to hot");
		hotspotConnector.connect(targetSsid, hotspotConnectCallback);
	}

	private void initClient() {
		if (clientSession == null)
			clientSession = new SocketRoomManager();
		Logger.i(TAG, "begin to init client socket");
		// The client socket targets the hotspot address from ShareHelper, so it must run after the
		// Wi-Fi join succeeds.
		clientSession.connect(ShareHelper.getInstance().getHotspotIp(), clientCallback);
	}

	/**
	 * 此方法主要用来监听服务器所处热点是否消失掉了,如果消失掉后端应该通知前台进行回退操作
	 * */
	private void connectClient() {
		// The watcher is created only once, so repeated calls don't stack watchers; the room
		// listener below is replaced on each call.
		if (wifiClientWatcher == null) {
			wifiClientWatcher = new WaitConnectManager();
			wifiClientWatcher.startWaitConnect(targetSsid, new ResultCallback() {
				@Override
				public void onResult(Object data) {
					onClientLost();
				}
			});
		}
		if (clientSession != null) {
			clientSession.setRoomListener(new ResultCallback() {
				@Override
				public void onResult(Object data) {
					onClientLost();
				}
			});
		}
	}

	/**
	 * Receivers and the file server start here and live until release; localRecords must exist
	 * before any record query.
	 */
	private ConnectManager() {
		registerReceivers();
		localRecords = new DbManager();
		startFileServer();
	}

	/**
	 * Example: a hotspot creation finishes while WORK_LOGOUT is pending. No callback fires,
	 * currentWork becomes 0, and dispatchWork starts the logout.
	 */
	private void onWorkSucceeded() {
		Logger.i(TAG, "succ work current %d, wait %d", currentWork, pendingWork);
		if (pendingWork == 0 && workCallback != null) {
			workCallback.onSuccess();
		}
		currentWork = 0;
		dispatchWork();
	}

	private void onWorkFailed() {
		Logger.i(TAG, "failed work current %d, wait %d", currentWork, pendingWork);
		if (pendingWork == 0 && workCallback != null) {
			workCallback.onFailure();
		}
		currentWork = 0;
		dispatchWork();
	}

	/**
	 * Synchronized so that setting the callback and the pending code happens together; codes other
	 * than the four work constants are ignored.
	 */
	private synchronized void addWork(int work, LoadCallback callback) {
		Logger.i(TAG, "addWork:" + work);
		if (isWorkValid(work)) {
			workCallback = callback;
			pendingWork = work;
			dispatchWork();
		}
	}

	private boolean isWorkValid(int work) {
		return (work == WORK_CREATE_HOTSPOT || work == WORK_ENABLE_WIFI
				|| work == WORK_CONNECT_HOTSPOT || work == WORK_LOGOUT);
	}

	/**
	 * Four cases. The same work requested again while it runs is dropped, and its cancel flag is
	 * cleared. When idle, the pending work starts. When a different work is requested during
	 * hotspot creation or Wi-Fi enabling, the running step is flagged to cancel and the pending
	 * work waits. Connecting is never interrupted.
	 */
	private void dispatchWork() {

		if (currentWork == pendingWork) {
			pendingWork = 0;

			if (currentWork == WORK_CREATE_HOTSPOT) {
				if (apHotspotCreator != null) {
					apHotspotCreator.setCancelled(false);
				}
			} else if (currentWork == WORK_CONNECT_HOTSPOT) {
				// nothing to do
				
			} else if (currentWork == WORK_ENABLE_WIFI) {
				// cancel
				if (wifiEnabler != null)
					wifiEnabler.setCancel(false);
			}

		} else if (currentWork == 0) {
			currentWork = pendingWork;
			pendingWork = 0;

			// After release nulls the handler, nothing more is posted.
			if (handler == null) {
				return;
			}
			handler.sendEmptyMessage(currentWork);

		} else if (currentWork == WORK_CREATE_HOTSPOT) {

			// A null creator means creation already succeeded and server setup is running, so the
			// server state is reset directly instead.
			if (apHotspotCreator != null)
				apHotspotCreator.setCancelled(true);
			else
				resetConnection();

		} else if (currentWork == WORK_CONNECT_HOTSPOT) {
			// nothing to do
			
		} else if (currentWork == WORK_ENABLE_WIFI) {
			// cancel
			if (wifiEnabler == null)
				return;
			wifiEnabler.setCancel(true);
		}
	}

	/**
	 * The disconnect notice is shown for 3000 ms. The listener is told before resetClient, because
	 * resetClient nulls it.
	 */
	private void onClientLost() {
		ShareHelper.getInstance().notifyEvent1290(
				ShareHelper.getInstance().getApplicationContext()
						.getString(R.string.connect_disconnect),
				3000L);
		if (connectListener != null)
			connectListener.onResult("");
		resetClient();
		stopWork();
	}

	private void resetClient() {
		isConnected = false;
		isServerMode = false;
		if (clientSession != null) {
			clientSession.clearAll(localRecords);
			clientSession = null;
		}
		if (wifiClientWatcher != null) {
			wifiClientWatcher.clear();
			wifiClientWatcher = null;
		}
		// Removes the saved configuration for the joined hotspot so the device does not rejoin it
		// by itself.
		if (targetSsid != null) {
			if (savedWifiStore == null) {
				savedWifiStore = new WifiConfigCleaner();
			}
			
			savedWifiStore.cancelConnection(targetSsid);
		}

		targetSsid = null;
		connectListener = null;

		ShareHelper.getInstance().notifyEvent1285();
	}

	/**
	 * Server-side counterpart of resetClient: it releases the session into localRecords, drops the
	 * selections and watchers, and stops SessionController.
	 */
	private void resetConnection() {
		isConnected = false;
		isServerMode = false;
		hotspotSsid = null;
		if (serverSession != null) {
            serverSession.release(localRecords);
			serverSession = null;
		}
		
		clearSelectRecodes();
		
		if (hotspotWatcher != null) {
			hotspotWatcher.clearAll();
			hotspotWatcher = null;
		}
		
		SessionController.getInstance().stop();
		
		connectListener = null;

		ShareHelper.getInstance().notifyEvent1285();
	}
	
	/**
	 * Besides resetting the server, it queues WORK_ENABLE_WIFI so the device leaves AP mode and
	 * returns to normal Wi-Fi.
	 */
	private void onHotspotLost() {
		ShareHelper.getInstance().notifyEvent1290(
				ShareHelper.getInstance().getApplicationContext()
						.getString(R.string.hot_disconnect),
                3000L);
		if (connectListener != null)
			connectListener.onResult("");
		resetConnection();
		enableWifi(null);
	}

	/**
	 * 此方法主要用来监听服务器所处热点是否消失掉了,如果消失掉后端应该通知前台进行回退操作
	 * */
	private void initServerWatcher() {
		// Either watcher, the hotspot-state watcher or the socket status listener, can call
		// onHotspotLost, whichever notices the loss first.
		initHotspotWatcher();
		if (serverSession != null) {
			serverSession.setStatusListener(new ResultCallback() {
				@Override
				public void onResult(Object data) {
					Logger.i(this, "监听到Socket连接异常");
					onHotspotLost();
				}
			});
		}
	}

	private void initHotspotWatcher() {
		if (hotspotWatcher == null) {
			hotspotWatcher = new WaitHotManager();
			hotspotWatcher.startWaitHot(new ResultCallback() {
				@Override
				public void onResult(Object data) {
					Logger.i(this, "监听到热点连接异常");
					onHotspotLost();
				}
			});
		}
	}

	/**
	 * Serves both WORK_LOGOUT and WORK_ENABLE_WIFI. With a server session, it sends logout and
	 * after 200 ms resets and turns off the hotspot; that callback ends the work. With a client
	 * session, it resets after 200 ms and reports success directly. With neither, it goes straight
	 * to cancelHotspotFlow.
	 */
	private void logout() {
		if (serverSession != null) {
			if (isServer()) {
				serverSession.logout();
			}
			if (handler != null) {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						resetConnection();
						cancelHotspotFlow();
					}
				}, 200);
				return;
			}
		}
		
		if (clientSession != null) {
			if (isConnected()) {
				clientSession.logout();
			}
			if (handler != null) {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						resetClient();
						onWorkSucceeded();
					}
				}, 200);
				return;
			}
		}
		
		cancelHotspotFlow();
	}

	/**
	 * Bound to the main looper, so every work step starts on the main thread whatever thread
	 * called addWork.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			if (what == WORK_CREATE_HOTSPOT) {
				createHotspot();
			} else if (what == WORK_ENABLE_WIFI) {
				logout();
			} else if (what == WORK_CONNECT_HOTSPOT) {
				connectHotspot();
			} else if (what == WORK_LOGOUT) {
				logout();
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Reuses a manager that is still running; its callback ends the current work.
	 */
	private void cancelHotspotFlow() {
		if (wifiEnabler == null)
			wifiEnabler = new CancelHotspotManager();
		wifiEnabler.cancelHotspot(wifiEnableCallback);
	}

	/**
	 * Reports the work result before nulling the manager, so dispatchWork still sees a manager
	 * during that call.
	 */
	private LoadCallback wifiEnableCallback = new LoadCallback() {
		@Override
		public void onSuccess() {
			onWorkSucceeded();
			wifiEnabler = null;
		}

		@Override
		public void onFailure() {
			onWorkFailed();
			wifiEnabler = null;
		}
	};

	/**
	 * Each receiver gets its own filter on the application context; release unregisters all four.
	 */
	private void registerReceivers() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ShareHelper.getInstance().wifiApStateAction);
		wifiApStateReceiver = new WifiApStateBroadCast();
		ShareHelper.getInstance().getApplicationContext().registerReceiver(wifiApStateReceiver, filter);

		filter = new IntentFilter();
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		wifiStateReceiver = new WifiStateBroadCast();
		ShareHelper.getInstance().getApplicationContext().registerReceiver(wifiStateReceiver, filter);

		filter = new IntentFilter();
		filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
		supplicantStateReceiver = new WifiSupplicantStateBroadCast();
		ShareHelper.getInstance().getApplicationContext().registerReceiver(supplicantStateReceiver, filter);

		filter = new IntentFilter();
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		networkStateReceiver = new NetworkStateBroadCast();
		ShareHelper.getInstance().getApplicationContext().registerReceiver(networkStateReceiver, filter);
	}

	/**
	 * Only progress events are forwarded; server events are ignored.
	 */
	class ServerFileListener implements FileServer.FileServerListener {
		@Override
		public void onFileProgress(String peerIp, int peerPort, String filePath,
				long downLoadSize) {
			sendFileProgress(peerIp, filePath, downLoadSize);
		}

		@Override
		public void onServerEvent(String paramString, int paramInt) {
		}
	}
	/**
	 * Server mode is checked first; outside any connection, the progress is dropped.
	 */
	private void sendFileProgress(String peerIp, String filePath, long downLoadSize) {
		if (serverSession != null && isServer()) {
			serverSession.updateProgress(peerIp, filePath, downLoadSize);
		} else if (clientSession != null && isConnected()) {
			clientSession.updateDownloadProgress(peerIp, filePath, downLoadSize);
		}
	}


	/**
	 * Listens on ShareHelper.SERVER_PORT; a start failure is only logged, so the manager still
	 * works without the file server.
	 */
	private void startFileServer() {
		fileServer = new FileServer(ShareHelper.SERVER_PORT, new ServerFileListener());
		if (!fileServer.isAlive()) {
			try {
				fileServer.start();
				Logger.d(TAG, "server starting....");
			} catch (Exception e) {
				Logger.e(this, "startServer %s", e);
			}
		}
	}

	private void stopFileServer() {
		if (fileServer != null && fileServer.isAlive()) {
			fileServer.stop();
			Logger.d("stopServer()", "下载服务已停止");
		}
	}

	/**
	 * If Wi-Fi is on, any join still in progress is abandoned and its work reported failed, and
	 * then the new join is queued. If Wi-Fi is off, enabling it is queued first, and the join is
	 * queued only from that success. targetSsid is set before addWork because connectHotspot reads
	 * it later on the handler.
	 */
	public void connectWifiHotspot(String SSID, LoadCallback callback) {
		
		if (WifiApHelper.getInstance().isWifiEnabled()) {
			if (hotspotConnector != null) {
				hotspotConnector.clear();
				hotspotConnector = null;
				onWorkFailed();
			}
			
			targetSsid = SSID;

			getInstance().addWork(WORK_CONNECT_HOTSPOT, callback);
		} else {
			getInstance().enableWifi(new LoadCallback() {
				@Override
				public void onSuccess() {
					targetSsid = SSID;

					getInstance().addWork(WORK_CONNECT_HOTSPOT, callback);
				}

				@Override
				public void onFailure() {
					if (callback != null) {
						callback.onFailure();
					}
				}
			});
		}
	}

	/**
	 * Resets both roles, empties the record lists, removes queued work messages, unregisters the
	 * receivers and stops the file server. It then leaves AP mode, turns Wi-Fi back on, and
	 * re-enables saved networks on a background task.
	 */
	public void release() {
		isConnected = false;
		isServerMode = false;
		resetConnection();
		resetClient();

		if (localRecords != null) {
			localRecords.clear();
			localRecords = null;
		}

		if (fileRecodes != null) {
			fileRecodes.clear();
			fileRecodes = null;
		}
		
		if (selectRecodes != null) {
			selectRecodes.clear();
			selectRecodes = null;
		}
		
		if (workCallback != null) {
			workCallback = null;
		}
		if (handler != null) {
			handler.removeMessages(WORK_LOGOUT);
			handler.removeMessages(WORK_CREATE_HOTSPOT);
			handler.removeMessages(WORK_ENABLE_WIFI);
			handler.removeMessages(WORK_CONNECT_HOTSPOT);
			handler = null;
		}

		if (wifiStateReceiver != null) {
			ShareHelper.getInstance().getApplicationContext().unregisterReceiver(wifiStateReceiver);
			wifiStateReceiver = null;
		}
		
		if (networkStateReceiver != null) {
			ShareHelper.getInstance().getApplicationContext().unregisterReceiver(networkStateReceiver);
			networkStateReceiver = null;
		}
		
		if (wifiApStateReceiver != null) {
			ShareHelper.getInstance().getApplicationContext().unregisterReceiver(wifiApStateReceiver);
			wifiApStateReceiver = null;
		}

		if (supplicantStateReceiver != null) {
			ShareHelper.getInstance().getApplicationContext().unregisterReceiver(supplicantStateReceiver);
			supplicantStateReceiver = null;
		}

		stopFileServer();

		currentWork = 0;
		pendingWork = 0;
		
		boolean closeApFlag = WifiApHelper.getInstance().isWifiApDisabled();
		if (!closeApFlag) {
			WifiApHelper.getInstance().disableApWifi();
		}
		
		WifiApHelper.getInstance().enableWifi();
		
		AsyncTaskCenter.getInstance().execute(new Runnable() {
			public void run() {
				WifiApHelper.getInstance().enableSavedNetworks();
			}
		});
		
		// Clearing the singleton makes the next getInstance build a new manager.
		instance = null;
	}
	
	
	/**
	 * 开启一个wifi热点
	 */
	public void startWifiHotspot(LoadCallback callback) {
		// The SSID is derived by WifiMsg from the device's id, icon id and nickname, so peers can
		// read these from the network name.
		WifiMsg msg = new WifiMsg();
		msg.setId(ShareDeviceManager.getInstance().getIconConfig().getId());
		msg.setIcon_id(ShareDeviceManager.getInstance().getIconConfig().getIcon_id());
		msg.setNick(ShareDeviceManager.getInstance().getIconConfig().getNick());
		String wifiName = msg.getSSIDFromMsg();
		ConnectionActions.getInstance().setWifiName(wifiName);
		
		hotspotSsid = wifiName;
		Logger.i(this, "into startAWifiHot(String wifiName) wifiName =" + wifiName);
		addWork(ConnectManager.WORK_CREATE_HOTSPOT, callback);
	}
	
	/**
	 * Like startWifiHotspot but with a caller-supplied SSID and without updating
	 * ConnectionActions.
	 */
	public void startHotspot(String SSID, LoadCallback callback) {
		hotspotSsid = SSID;
		addWork(ConnectManager.WORK_CREATE_HOTSPOT, callback);
	}
	
	public void enableWifi(LoadCallback callback) {
		addWork(ConnectManager.WORK_ENABLE_WIFI, callback);
	}
	
	public void stopWork() {
		addWork(ConnectManager.WORK_LOGOUT, null);
	}
	
	
	/**
	 * Routes by role: server mode goes to the server session, otherwise a connected client
	 * session; with neither, nothing is sent.
	 */
	public void sendUser(User user) {
		if (serverSession != null && isServer()) {
			serverSession.buzzUser(user);
		} else if (clientSession != null && isConnected()) {
			clientSession.buzzUser(user);
		}
	}
	
	public void sendSelectRecode(SelectRecode recode) {
		if (isServer() && serverSession != null) {
			serverSession.sendToUsers(recode);
		} else if (isConnected() && clientSession != null) {
			clientSession.sendRecodeToAll(recode);
		}
	}
	
	public void addSelectRecode(SelectRecode recode) {
		if (recode != null) {
			if (selectRecodes == null) {
				selectRecodes = new ArrayList<SelectRecode>();
			}
			
			// Newest first: adding A then B gives [B, A].
			selectRecodes.add(0, recode);
		}
	}
	
	/**
	 * Returns a copy, so callers can't change the stored selections.
	 */
	public List<SelectRecode> getSelectRecodes() {
		List<SelectRecode> list = new ArrayList<SelectRecode>();
		if (selectRecodes != null && selectRecodes.size() > 0) {
			list.addAll(selectRecodes);
		}
		return list;
	}
	
	public void clearSelectRecodes() {
		if (selectRecodes != null) {
			selectRecodes.clear();
			selectRecodes = null;
		}
	}
	
	public void sendSelectRecodeTo(SelectRecode record, User user) {
		if (isServer() && serverSession != null) {
			serverSession.sendToUser(record, user);
		} else if (isConnected() && clientSession != null) {
			clientSession.sendRecode(record, user);
		}
	}
	
	public boolean isSending() {
		if (serverSession != null && isServer()) {
			return serverSession.isSendBusy();
		} else if (clientSession != null && isConnected()) {
			return clientSession.isSending();
		}
		
		return false;
	}
	
	public boolean isReceiving() {
		if (serverSession != null && isServer()) {
			return serverSession.isRecBusy();
		} else if (clientSession != null && isConnected()) {
			return clientSession.isReceiving();
		}
		
		return false;
	}
	
	/**
	 * Walks from the end so selections go out oldest first; with [B, A], A is sent before B. The
	 * list is then dropped, so each selection is forwarded once.
	 */
	public void forwardSelectRecodes(User user) {
		if (serverSession != null && isServer()) {
			if (selectRecodes != null && selectRecodes.size() > 0) {
				for (int i = selectRecodes.size() - 1; i >= 0; i--) {
					SelectRecode record = selectRecodes.get(i);
					serverSession.sendToUser(record, user);
				}
				
				selectRecodes.clear();
				selectRecodes = null;
			}
		}
	}
	
	/**
	 * Session records come first, then local ones. The returned list is the shared field, so a
	 * later call changes a list the caller already holds.
	 */
	public List<FileRecode> getFileRecodes() {
		if (fileRecodes == null) {
			fileRecodes = new ArrayList<FileRecode>();
		}
		
		if (fileRecodes != null) {
			fileRecodes.clear();
		}

		if (isConnected()) {
			if (isServer() && serverSession != null) {
				List<FileRecode> server = serverSession.getRecodes();
				if (server.size() > 0) {
					fileRecodes.addAll(server);
				}
			} else if (clientSession != null) {
				List<FileRecode> client = clientSession.getRecodes();
				if (client.size() > 0) {
					fileRecodes.addAll(client);
				}
			}
		}

		if (localRecords != null) {
			List<FileRecode> local = localRecords.getRecodes();
			if (local.size() > 0) {
				fileRecodes.addAll(local);
			}
		}

		return fileRecodes;
	}
	
	/**
	 * The session's answer is checked first; the local store is consulted only when the session
	 * reports nothing newer than time.
	 */
	public boolean cleanExpired(long time) {
		
		boolean expired = false;
		if (isServer() && serverSession != null) {
			expired = serverSession.isActiveSince(time);
		} else if (isConnected() && clientSession != null) {
			expired = clientSession.isUpdatedAfter(time);
		}

		if (expired) {
			return true;
		} else if (localRecords != null) {
			return localRecords.isUpdatedAfter(time);
		} else {
			return false;
		}
	}
	
	/**
	 * Marks session and local records as read, then sends the record-change event.
	 */
	public void clearRecords() {
		if (isConnected()) {
			if (isServer() && serverSession != null) {
				serverSession.markRead();
			} else if (clientSession != null) {
				clientSession.markAllRead();
			}
		}

		if (localRecords != null) {
			localRecords.markAllRead();
		}

		ShareHelper.getInstance().notifyEvent1287();
	}
	/**
	 * Picks the session by isServer alone, relying on a connection always having set up the
	 * matching session.
	 */
	public List<User> getUsers() {
		if (users != null) {
			users.clear();
		} else {
			users = new ArrayList<User>();
		}
		
		if (isConnected()) {
			if (isServer()) {
				users.addAll(serverSession.getUsers());
				Logger.i(this, "server 会话人数:" + users.size());
			} else {
				users.addAll(clientSession.getUsers());
				Logger.i(this, "client 会话人数:" + users.size());
			}
		}
		return users;
	}
	
	/**
	 * localRecords is non-null from construction until release.
	 */
	public void setRecordListener(ResultCallback callback, long timestamp) {
		localRecords.setListener(callback, timestamp);
	}
	
	/** APK下载完成后根据已安装列表更新APK状态 */
	public void refreshApkState(FileRecode recode) {
		// Applies only to finished downloads of file type 1. An installed package gets state 1
		// when the archive version is newer and 2 otherwise; a missing one gets 0. Example:
		// archive 5 and installed 4 gives 1. A version of 0 is read from the archive and stored on
		// the record.
		Map<String, ApkMsg> map = ShareDataManager.getInstance().getApkMap();
		if (null != recode) {
			if ((recode.getFileType() == 1)
					&& (recode.getDownLoadState() == ConnectionActions.DOWNLOAD_STATE_DONE) ) {
				// Has been installed
				if (map != null && map.containsKey(recode.getApkPkgName())) {
					int ver = recode.getApkVersion();
					if (0 == ver) {
						ver = ShareHelper.getInstance().getArchiveVersionCode(
								recode.getStoragePath());
						recode.setApkVersion(ver);
					}

                    if (ver > map.get(recode.getApkPkgName()).getVersion()) {
						recode.setApkState(1);
					} else {
						recode.setApkState(2);
					}
				} else {
					recode.setApkState(0);
                    Logger.i(TAG, "Reset app of " + recode.getFileName() + " to APP_UNINSTALLED");
				}
			}
		}
		map.clear();
	}
	
	/**
	 * Updates the active session's copy, then the local store, so both agree on the record's
	 * state.
	 */
	public void updateRecodeState(FileRecode recode, boolean downloaded) {
		if (serverSession != null && isServer()) {
			serverSession.cancelDownLoad(recode, downloaded);
		} else if (clientSession != null && isConnected()) {
			clientSession.removeRecode(recode, downloaded);
		}

		if (localRecords != null) {
			localRecords.updateRecode(recode, downloaded);
		}
	}

	public boolean isConnected() {
		return isConnected;
	}

	public boolean isServer() {
		return isServerMode;
	}
	

}
