/*
 * Reacts to a broadcast whose action matches the application's wifiApStateAction, reads the
 * current hotspot state from WifiApManager and compares it with state values held on the
 * application object. Three of the six matched values post EVENT_WIFI_AP_STATE with a
 * DownloadState string. The other three are only logged, and an unmatched state does nothing.
 */
package com.welvavan.share.translate.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.logger.Logger;
import com.welvavan.share.RapidShareApplication;
import com.welvavan.share.event.ShareEvent;
import com.welvavan.share.translate.manager.DownloadState;
import com.welvavan.share.translate.manager.WifiApManager;

/**
 * 监听创建热点的结果的广播
 */
public class WifiApStateBroadCast extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (RapidShareApplication.getInstance().wifiApStateAction.equals(intent.getAction())) {
			int wifiState = WifiApManager.getInstance().getWifiApState();
			if (wifiState == RapidShareApplication.getInstance().stateConnecting) {
				Logger.log(this, "wifiState------ WIFI_AP_STATE_DISABLED");
				// stateConnecting maps to AP_DISABLED, as the log line records.
				sendApStateEvent(context, DownloadState.AP_DISABLED);

			} else if (wifiState == RapidShareApplication.getInstance().stateWaiting) {
				Logger.log(this, "wifiState------ WIFI_AP_STATE_DISABLING");

			} else if (wifiState == RapidShareApplication.getInstance().stateTransferring) {
				Logger.log(this, "wifiState------ WIFI_AP_STATE_ENABLED");
				sendApStateEvent(context, DownloadState.AP_ENABLED);

			} else if (wifiState == RapidShareApplication.getInstance().stateConnected) {
				Logger.log(this, "wifiState------ WIFI_AP_STATE_ENABLING");

			} else if (wifiState == RapidShareApplication.getInstance().stateFinished) {
				Logger.log(this, "wifiState------ WIFI_AP_STATE_FAILED");
				sendApStateEvent(context, DownloadState.AP_FAILED);

			} else if (wifiState == RapidShareApplication.getInstance().stateUnknown) {
				Logger.log(this, "wifiState------ WIFI_AP_STATE_UNKNOWN");
			}
		}
	}

	/**
	 * Posts the state string as the only payload under the ShareEvent class key, with no context
	 * object.
	 */
	private void sendApStateEvent(Context context, String APisStart) {
		EventNotifyCenter.notifyEvent(ShareEvent.class, ShareEvent.EVENT_WIFI_AP_STATE, APisStart);

	}

}
