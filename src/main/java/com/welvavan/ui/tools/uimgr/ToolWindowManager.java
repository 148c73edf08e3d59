/*
 * Coordinates the floating icon and the main frame, driving both through one Handler. The
 * constructor builds both managers with a shared click listener, gives the Handler to BinaryServer
 * and starts a poll in which checkTopApp re-runs every 800 ms. The poll tracks whether this app or
 * another package is in front. Clicking the icon posts a switch to the frame, and clicking outside
 * the frame posts a switch back to the icon. Tips, install requests and recommendation results are
 * handled here, and other codes go to the frame. unregister stops the poll and hides both windows.
 */
package com.welvavan.ui.tools.uimgr;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.welvavan.AppSettings;
import com.welvavan.HTApplication;
import com.welvavan.ToastHelper;
import com.welvavan.bintool.BinaryServer;
import com.welvavan.dtsdk.DTThreadSupport;
import com.welvavan.dtsdk.DTWatchDog;
import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.AndroidApkPackage;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.logger.Logger;
import com.welvavan.module.EventCodes;
import com.welvavan.module.GameInfo;
import com.welvavan.module.home.HomeResourceModule;
import com.welvavan.module.home.ResourceInfo;
import com.welvavan.framework.base.utils.NetworkUtils;
import com.welvavan.resource.ResourceContext;
import com.welvavan.resource.filter.game.NoOpGameCallback;
import com.welvavan.resource.ResourcePool;
import com.welvavan.service.ServiceConstants;
import com.welvavan.ui.base.BaseActivity;
import com.welvavan.ui.tools.uictrl.HexMemoryView;
import com.welvavan.ui.tools.uictrl.HexResultView;
import com.welvavan.utils.ProcessUtils;
import com.welvavan.utils.gameplugin.BoomBeachPlugin;
import com.welvavan.utils.gameplugin.ClashRoyalePlugin;

import java.io.File;

public class ToolWindowManager {

	private Context mContext = null;

	private LogoViewManager logoManager = null;

	private MainFrameManager frameManager = null;

	private static boolean autoShow = true;

	/**
	 * Recommended games from the latest successful callback. It is null until then, and
	 * handleInstall requests them again while it is null.
	 */
	private ResourceInfo recommendInfo = null;

	/**
	 * Package seen in front at the last poll, compared on each poll to detect a switch between
	 * other apps.
	 */
	private String topPackage = "";

	private int currentType = -1;

	/**
	 * Whether this app had a resumed activity at the previous poll; starting true means leaving
	 * the app on the first polls counts as a change.
	 */
	private boolean wasForeground = true;
	    
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {

			// Codes not matched below fall through to the frame, which passes them to its plugin
			// controller.
			switch ( msg.what ) {

			// Poll tick; checkTopApp queues the next one itself.
			case 0:
				checkTopApp();
				break;

			// switch the floating window type (arg1)
			case 256:
				applyPluginType(msg.arg1);
				break;

			// Debug-only toast of the text stored under the "log" key.
			case 24117248:

				if (HTApplication.DEBUG) {
					ProcessUtils.showToast(msg.getData().getString("log"));
				}
				break;

			case 141557768:
				HexResultView.getInstance().setShown(true);
				break;

			case 141557769:
				HexMemoryView.getInstance().setShown(true);
				break;

			// show tips, hidden again after arg1 milliseconds
			case 258: {

				// Shows the tip, then queues message 259 to clear it after arg1 milliseconds.
				frameManager.setTitle(msg.getData().getString("tips"));

				mHandler.sendEmptyMessageDelayed(259, msg.arg1);

			}
				break;

			// hide tips
			case 259: {
				frameManager.setTitle(null);
			}
				break;

			// request recommended games
			case 260: {
				requestRecommend();
			}
				break;

			// install request: report the install state, then install
			case 262:
			case 263:
			case 264: {
				// The frame first gets the same message relabelled as 517 so it can report the
				// install state. The code is then restored so that handleInstall sees the original
				// type.
				int installType = msg.what;
				msg.what = 517;
				frameManager.dispatchMessage(msg);

				msg.what = installType;
				handleInstall(msg.what);
				break;
			}

			default:
				frameManager.dispatchMessage(msg);
				break;

			}
		}
		

		// 17: main frame, 18: logo view, 16: none
		private void applyPluginType(int pluginType) {

			// With yybPluginEnabled, a request for the frame goes to the root channel when one
			// exists, and neither local window changes.
			if ( pluginType == 17 && ServiceConstants.yybPluginEnabled ) {
				if (BinaryServer.getInstance().getRootChannel() != null) {
					BinaryServer.getInstance().getRootChannel().showMainFrame();
				}
			}
			else if ( pluginType == 17 ) {
				logoManager.setShown(false);
				frameManager.setShown(true);
			}
			else if ( pluginType == 18 ) {
				logoManager.setShown(true);
				frameManager.setShown(false);
			}
			else if ( pluginType == 16 ) {
				logoManager.setShown(false);
				frameManager.setShown(false);
			}
		}
	}; private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The two managers are told apart by view tag. The icon asks for the frame (17) and
			// marks the floating window as working; the frame asks for the icon (18). Both
			// requests go through the Handler rather than switching the windows directly.
			Object tag = v.getTag();
			if ( LogoViewManager.LOGO_TAG.equals(tag) ) {

				AppSettings.markFloatOk();

				int pluginType = 17;
				mHandler.sendMessage(mHandler.obtainMessage(256, pluginType, pluginType));
			}
			else if ( MainFrameManager.MAIN_FRAME_TAG.equals(tag) ) {
				int pluginType = 18;
				mHandler.sendMessage(mHandler.obtainMessage(256, pluginType, pluginType));
			}
		}
		
	};
	/**
	 * Both managers must exist before BinaryServer gets the Handler, since unmatched messages go
	 * to the frame. checkTopApp runs last and starts the 800 ms poll.
	 */
	public ToolWindowManager(Context context) {
		mContext = context;
		
		logoManager = new LogoViewManager();
		logoManager.initialize(context, clickListener);
		
		frameManager = new MainFrameManager();
		frameManager.initialize(context, mHandler, clickListener);

		BinaryServer.getInstance().setHandler(mHandler);

		checkTopApp();
	}
	


	private void checkTopApp() {

		// Reschedules itself first, so the poll keeps running even when both plugin flags are off
		// and nothing else happens.
		this.mHandler.sendEmptyMessageDelayed(0, 800);

		if (!ServiceConstants.tencentPluginEnabled && !ServiceConstants.daoPluginEnabled) {
			return;
		}

		boolean bForeground = BaseActivity.hasResumedActivity();
		boolean bChanged = (this.wasForeground != bForeground);
		this.wasForeground = bForeground;

		// While this app is in front, both windows are hidden (16) and the frame shows this app's
		// own process.
		if ( bForeground ) {

			this.currentType = 16;
			this.mHandler.sendMessage(this.mHandler.obtainMessage(256, 
					this.currentType, this.currentType));
			this.topPackage = this.mContext.getPackageName();
			this.frameManager.updateProcess(this.topPackage);
		}
		else {

			String topPack = DTThreadSupport.getCurrentProcess();

			// On the first poll after this app leaves the front, the icon is shown (18) and the
			// frame switches to the top package.
			if ( bChanged ) {

				autoShow = false;
				this.currentType = 18;
				this.mHandler.sendMessage(this.mHandler.obtainMessage(256, 
						this.currentType, this.currentType));
				this.frameManager.updateProcess(topPack);
			}
			else if (  CollectionUtils.isNullOrEmpty(topPack) ) {
				this.topPackage = "";
				this.frameManager.updateProcess(this.topPackage);
			}
			else if ( !topPack.equals(this.topPackage) ) {
				this.topPackage = topPack;

				this.currentType = 18;
				this.frameManager.updateProcess(this.topPackage);

				if ( DTWatchDog.getInstance().consumeFirstRun() ) {
					this.mHandler.sendMessage(this.mHandler.obtainMessage(256, 
							this.currentType, this.currentType));

				}
			}
		}
	}
	


	public void register() {

		EventNotifyCenter.add(EventCodes.class, recommendCallback);
	}


	public void unregister() {

		EventNotifyCenter.remove(recommendCallback);

		// Drops every pending message, including the next poll tick, which ends the 800 ms loop.
		this.mHandler.removeCallbacksAndMessages(null);

		if ( this.logoManager != null ) {
			this.logoManager.setShown(false);
		}

		if ( this.frameManager != null ) {
			this.frameManager.setShown(false);
		}
	}
	private void requestRecommend() {
		if (recommendInfo == null) {

			HomeResourceModule.getInstance().requestToolRecommendGames();
		}
	}
	

	/**
	 * type selects the game: 262 matches a fixed package name, while 263 and 264 match through the
	 * BoomBeachPlugin and ClashRoyalePlugin checks. Only the first matching game is used. It is
	 * downloaded when it is missing or needs an upgrade and has a local URL; an installed, current
	 * game gets no tip. A null list sends a new request instead.
	 */
	private void handleInstall(int type ) {
		if (recommendInfo == null) {
			showTip("获取信息失败，请稍后重试");

			HomeResourceModule.getInstance().requestToolRecommendGames();
			return ;
		}
		boolean isGameFound = false;
		for (final GameInfo gameInfo : recommendInfo.gameapps) {
			if (type == 262 && gameInfo.packname.equals("com.welvavan.gametools")
					|| type == 263 && BoomBeachPlugin.isBoomBeachPackage(gameInfo.packname)
					|| type == 264 && ClashRoyalePlugin.isClashRoyalePackage(gameInfo.packname)) {
				isGameFound = true;
				final boolean isInstall = AndroidApkPackage.isInstalled(mContext, gameInfo.packname);
				final boolean isUpgrade = AndroidApkPackage.needUpgrade(mContext, gameInfo.packname, gameInfo.versionCode);
				if (!isInstall || isUpgrade) {
					if (gameInfo.localurl != null) {
						downloadGame(gameInfo);
						showTip("下载安装 : " + gameInfo.getAppTitle());
					}
					else {
						showTip("获取到的下载链接为空，请稍后重试");
						Logger.error(this, "onRecvGameDetail url NULL, gameInfo = " + gameInfo);
					}
				}
				break;
			}
		}
		if (!isGameFound) {
			showTip("服务器未配置，请稍后重试");
		}
	}
	

	/**
	 * A non-null tip clears itself 2000 ms later through message 259; null clears the title at
	 * once.
	 */
	private void showTip(String txt) {
		if (txt != null) {

			this.frameManager.setTitle(txt);

			this.mHandler.sendEmptyMessageDelayed(259, 2000);
		}
		else {
	 
			this.frameManager.setTitle(null);
		}
	}


	/**
	 * Without a network it only shows a toast. Otherwise the download is not limited to wifi: an
	 * unavailable resource and onProgress each show an error toast, and the APK is installed once
	 * the file is ready.
	 */
	private static void downloadGame(GameInfo gameInfo) {
		if (!NetworkUtils.isNetworkAvailable(AppContext.getInstance().getContext())) {
			ToastHelper.showToastError(AppContext.getInstance().getContext(), 
					"当前没有网络，请稍后重试!");
			return;
		}
		ResourceContext context = ResourceContext.Builder.obtain().setGameInfo(gameInfo).setWifiOnly(false).build();
		ResourcePool.getInstance().downloadGameFiltered(context, new NoOpGameCallback() {
					@Override
					public void onResourceUnavailable(GameInfo gameInfo) {
						ToastHelper.showToastError(AppContext.getInstance().getContext(), "该资源已经下架");
					}

					@Override
					public void onProgress(GameInfo gameInfo, long needSpace, long freeSpace) {
						ToastHelper.showToastError(AppContext.getInstance().getContext(), "空间不足了，请清理空间再下载");
					}

					@Override
					public void onFileReady(GameInfo gameInfo, File target) {
						AndroidApkPackage.installApk(AppContext.getInstance().getContext(), target.getAbsolutePath());
					}
				});
	}


	private CallbackHandler recommendCallback = new CallbackHandler() {
		// Failures and null results are ignored. A success is posted as message 518 with the info
		// under "plugin", which the default branch hands to the frame, and is then kept for
		// handleInstall.
		@EventNotifyCenter.MessageHandler(message = 595)
		public void onRecvRecommendGames(boolean bSuccess, ResourceInfo resInfo) {
			if (!bSuccess || resInfo == null) {
				return ;
			}
			Message msg = mHandler.obtainMessage(518);
			Bundle bundle = new Bundle();
			bundle.putParcelable("plugin", resInfo);
			msg.setData(bundle);
			msg.sendToTarget();

			recommendInfo = resInfo;
		}
	};
};
