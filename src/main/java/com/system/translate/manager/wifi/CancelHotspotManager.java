/*
 * Drives the device out of hotspot mode and back to ordinary Wi-Fi, one step at a time.
 * cancelHotspot looks at the current AP and Wi-Fi state and takes one step: disable the AP, enable
 * Wi-Fi, or re-enable saved networks and report success. Each asynchronous step sets a pair of
 * pending flags and arms a 15-second timeout on a main-looper Handler. The callbackHandler,
 * registered with EventNotifyCenter in the constructor, receives the resulting state events,
 * clears the flags and the timeout, and calls cancelHotspot(null) again for the next step.
 * clearAll ends a run by dropping the handler, the listener and the event registration.
 */
package com.system.translate.manager.wifi;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.welvavan.framework.base.async.AsyncTaskCenter;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.logger.Logger;
import com.system.translate.TranslateEventCodes;
import com.system.translate.manager.ConnectionActions;
import com.system.translate.manager.WifiApHelper;
import com.system.util.WifiStateUtil;
import com.system.util.LoadCallback;

public class CancelHotspotManager {

    private static final String TAG = "CancelHotManager";

    /**
     * Handler message id for the step timeout; a queued copy is removed when an awaited event
     * arrives or in clearAll.
     */
    private static final int CANCEL_TIMEOUT_MSG = 1103;

    /**
     * Created on the main looper, so the timeout callback runs on the main thread; clearAll sets
     * it to null, which is why every use checks for null first.
     */
    Handler handler;

    /**
     * Only replaced when cancelHotspot gets a non-null listener, so the internal
     * cancelHotspot(null) calls keep reporting to the original caller.
     */
    private LoadCallback listener = null;

    /**
     * When true, the next handled state event reports onFailure and ends the run instead of taking
     * another step.
     */
    private boolean cancel = false;

    /**
     * Each pair is set together before a request is issued, and events are acted on only while the
     * matching flag is set, so unrelated broadcasts do not advance the sequence.
     */
    private boolean closeApPending;
    private boolean closeApFailPending;
    private boolean openWifiPending;
    private boolean enableWifiPending;

    private CallbackHandler callbackHandler = new CallbackHandler() {
        // Both outcomes, disabled and disable-failed, clear the close flags and the timeout and
        // then either abort or re-run cancelHotspot. After a failed disable, the re-run sees the
        // AP still enabled and tries again with a fresh 15 s timeout.
        @EventNotifyCenter.MessageHandler(message = 257)
        public void onRecvWifiApState(String action) {
            Logger.infoFormat(TAG, "recv wifi ap state action %s", action);
            if (ConnectionActions.ACTION_WIFI_AP_DISABLED.equals(action)) { //wifi ap disabled
                if (closeApPending && WifiStateUtil.shouldHandleApState()) {
                    Logger.i(this, "关闭热点成功");
                    WifiStateUtil.onApClosed();

                    clearCloseApPending();
                    clearCloseApFailPending();

                    if (handler != null) {
                        handler.removeMessages(CANCEL_TIMEOUT_MSG);
                    }
                    if (cancel) {
                        if (listener != null) {
                            listener.onFailure();
                        }
                        clearAll();
                    } else {
                        // Passing null keeps the stored listener; the re-run now finds the AP
                        // disabled and moves on to the Wi-Fi check.
                        cancelHotspot(null);
                    }
                }
            } else if (ConnectionActions.ACTION_WIFI_AP_DISABLE_FAILED.equals(action)) { //wifi ap can not disabled
                if (closeApFailPending && WifiStateUtil.shouldHandleApState()) {
                    Logger.i(this, "关闭热点失败");
                    clearCloseApPending();
                    clearCloseApFailPending();

                    if (handler != null) {
                        handler.removeMessages(CANCEL_TIMEOUT_MSG);
                    }

                    if (cancel) {
                        if (listener != null) {
                            listener.onFailure();
                        }
                        clearAll();
                    } else {
                        cancelHotspot(null);
                    }
                }
            }

        }

        // Wi-Fi events: enable-failed is gated on enableWifiPending and enabled on
        // openWifiPending, but both branches clear both flags.
        @EventNotifyCenter.MessageHandler(message = 258)
        public void onRecvWifiState(String action) {
            if (ConnectionActions.ACTION_WIFI_ENABLE_FAILED.equals(action)) {
                if (enableWifiPending) {
                    clearOpenWifiPending();
                    clearEnableWifiPending();

                    if (handler != null) {
                        handler.removeMessages(CANCEL_TIMEOUT_MSG);
                    }

                    if (cancel) {
                        if (listener != null) {
                            listener.onFailure();
                        }
                        clearAll();
                    } else {
                        cancelHotspot(null);
                    }
                }
            } else if (ConnectionActions.ACTION_WIFI_ENABLED.equals(action)) {
                if (openWifiPending) {
                    clearOpenWifiPending();
                    clearEnableWifiPending();

                    if (cancel) {
                        if (listener != null) {
                            listener.onFailure();
                        }
                        clearAll();
                    } else {
                        cancelHotspot(null);
                    }
                }
            }
        }
    };


    /**
     * The handler is created before registering for events, so a state event that arrives early
     * can already remove the timeout.
     */
    public CancelHotspotManager() {
        initHandler();
        EventNotifyCenter.add(TranslateEventCodes.class, callbackHandler);
    }

    private void initHandler() {
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                try {
                    // The 15 s elapsed without the awaited event, so the run reports failure and
                    // tears down.
                    if (msg.what == CANCEL_TIMEOUT_MSG) {
                        if (listener != null) {
                            listener.onFailure();
                        }
                        clearAll();
                    }

                    super.handleMessage(msg);
                } catch (Exception e) {
                    Logger.error(this, e.getMessage());
                }
            }
        };
    }

    /**
     * Removes the queued timeout before dropping the handler, so a timeout cannot fire a second
     * callback after the run has already reported.
     */
    private void clearAll() {
        if (handler != null) {
            handler.removeMessages(CANCEL_TIMEOUT_MSG);
            handler = null;
        }

        listener = null;

        EventNotifyCenter.remove(callbackHandler);
    }

    /**
     * Picks the next step from the live state. If the AP is on, disable it; if it is off and Wi-Fi
     * is off, enable Wi-Fi; if it is off and Wi-Fi is on, finish.
     */
    public void cancelHotspot(LoadCallback listener) {
        Logger.notice(this, "取消热点的创建");
        if (listener != null) {
            this.listener = listener;
        }

        boolean closeApFlag = WifiApHelper.getInstance().isWifiApDisabled();
        if (!closeApFlag) { //如果热点开启，先关闭热点
            Logger.i(this, "关闭热点");
            setCloseApPending();
            setCloseApFailPending();

            if (handler != null) {
                // 15 * 1000 = 15000 ms until CANCEL_TIMEOUT_MSG fails the run if no AP event is
                // handled.
                handler.sendEmptyMessageDelayed(CANCEL_TIMEOUT_MSG, 15 * 1000);
            }

            WifiApHelper.getInstance().disableApWifi();
        } else if (!WifiApHelper.getInstance().isWifiEnabled()) { //如果热点已经关闭，并且wifi是关闭的，开启wifi
            Logger.i(this, "开启WIFI");
            setOpenWifiPending();
            setEnableWifiPending();

            if (handler != null) {
                handler.sendEmptyMessageDelayed(CANCEL_TIMEOUT_MSG, 15 * 1000);
            }

            WifiApHelper.getInstance().enableWifi();
        } else if (WifiApHelper.getInstance().isWifiEnabled()) { //如果热点已经关闭，并且wifi是开着的
            Logger.i(this, "enable所有可连接WIFI");
            enableAllNetworks();

            if (this.listener != null) {
                this.listener.onSuccess();
            }
            clearAll();
        }
    }

    /**
     * Only takes effect when the next awaited event is handled; it does not stop a step that is
     * already in progress.
     */
    public void setCancel(boolean isCancel) {
        this.cancel = isCancel;
    }

    private void setCloseApPending() {
        closeApPending = true;
    }

    private void clearCloseApPending() {
        closeApPending = false;
    }

    private void setCloseApFailPending() {
        closeApFailPending = true;
    }

    private void clearCloseApFailPending() {
        closeApFailPending = false;
    }

    /**
     * Hands enableSavedNetworks to AsyncTaskCenter so the caller's thread, which may be the main
     * thread, does not block on WifiManager calls.
     */
    private void enableAllNetworks() {
        AsyncTaskCenter.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                WifiApHelper.getInstance().enableSavedNetworks();
            }
        });
    }

    private void setOpenWifiPending() {
        openWifiPending = true;
    }

    private void clearOpenWifiPending() {
        openWifiPending = false;
    }

    private void setEnableWifiPending() {
        enableWifiPending = true;
    }

    private void clearEnableWifiPending() {
        enableWifiPending = false;
    }
}
