/*
 * Brings up a Wi-Fi hotspot for the name given to createHotspot in three stages: switch station
 * Wi-Fi off, switch any running access point off, then start the access point with a new
 * configuration. Each stage sets its waiting flags, arms a 15-second TIMEOUT_MSG on a main-looper
 * Handler and makes the system call. stateCallback then receives the matching broadcast, confirms
 * the real state through WifiStateUtil, clears the flags, removes the timeout and moves to the
 * next stage. A stage that is already satisfied is skipped, and failure broadcasts restart from
 * start(). A run ends in onSuccess, or in onFailure on cancellation or timeout.
 */
package com.system.translate.manager.wifi;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.logger.Logger;
import com.system.translate.TranslateEventCodes;
import com.system.translate.manager.ConnectionActions;
import com.system.translate.manager.WifiApHelper;
import com.system.util.LoadCallback;
import com.system.util.ShareHelper;
import com.system.util.WifiStateUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class CreateHotManager {
    private static final String TAG = "CreateHotManager";
    /**
     * Each stage posts this with a 15000 ms delay. Every broadcast that advances the chain removes
     * it first, so as the chain moves on there is one pending timeout.
     */
    private static final int TIMEOUT_MSG = 1102;
    private LoadCallback listener = null;
    /**
     * Each waiting flag is set when its stage begins and gates the matching broadcast branch, so
     * broadcasts that arrive outside that stage are ignored; the FailWatch flags do the same for
     * the failure broadcasts.
     */
    private boolean waitingHotClose;
    private boolean hotCloseFailWatch;
    private boolean waitingHotCreate;
    private boolean waitingHotOpen;
    private boolean waitingWifiOff;
    private boolean wifiOffFailWatch;
    /**
     * This flag is read only when a state broadcast is handled. Setting it does not stop the
     * running stage; it turns the next handled broadcast into onFailure instead of the next stage.
     */
    private boolean cancelled = false;
    /**
     * The name is kept so that the failure retries through start() can create the hotspot again
     * under the same name.
     */
    private String hotName = "";

    /**
     * The callback is registered in the constructor and removed by clearAll, so it handles
     * broadcasts only while a run is live.
     */
    private CallbackHandler stateCallback = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 257)
        public void onRecvWifiApState(String action) {
            Logger.verbose(TAG, "recv wifi ap state action %s", action);

            // AP enabled is the final stage. It is acted on only while waiting for the open and
            // when WifiStateUtil confirms the AP is really open; any other AP-enabled broadcast is
            // ignored.
            if (ConnectionActions.ACTION_WIFI_AP_ENABLED.equals(action)) {
                if (waitingHotOpen) {
                    if (WifiStateUtil.checkApOpenState()) {
                        Logger.i(this, "开启热点成功");

                        disableHotCreateWait();
                        disableHotOpenWait();

                        if (handler != null)
                            handler.removeMessages(TIMEOUT_MSG);

                        if (listener != null) {
                            Logger.i(this, "mlistener is no null");
                            // Cancellation is only noticed at stage boundaries such as this one,
                            // so here the AP is already up but the caller still gets onFailure.
                            if (isCancelled()) {
                                listener.onFailure();
                                clearAll();
                            } else {
                                listener.onSuccess();
                                clearAll();
                            }
                        }
                    }
                }
            } else if (ConnectionActions.ACTION_WIFI_AP_DISABLED.equals(action)) {
                // AP disabled ends the close stage, so the create stage starts unless the run was
                // cancelled.
                if (waitingHotClose) {
                    if (WifiStateUtil.checkApCloseState()) {
                        Logger.i("recomd_time", "关闭热点成功");

                        disableHotCloseWait();
                        disableHotCloseFailWatch();

                        if (handler != null)
                            handler.removeMessages(TIMEOUT_MSG);

                        if (listener != null) {
                            if (isCancelled()) {
                                listener.onFailure();
                                clearAll();
                            } else {
                                startHotspot();
                            }
                        }
                    }
                }
            } else if (ConnectionActions.ACTION_WIFI_AP_FAILED.equals(action)) {
                // This is an AP failure while closing. When the AP is in fact closed, the chain
                // retries from start(), which re-checks Wi-Fi and the AP and skips the stages
                // already satisfied.
                if (hotCloseFailWatch) {
                    // Returning here also skips the create-failure check below, even when
                    // waitingHotCreate is set.
                    if (!WifiStateUtil.checkApCloseState())
                        return;
                    Logger.i(this, "关闭热点失败");

                    disableHotCloseWait();
                    disableHotCloseFailWatch();

                    if (handler != null)
                        handler.removeMessages(TIMEOUT_MSG);

                    if (listener != null) {
                        if (isCancelled()) {
                            listener.onFailure();
                            clearAll();
                        } else {
                            start();
                        }
                    }
                }

                // This is an AP failure while creating. The test is for the open state, and a
                // match retries the whole chain from start().
                if (waitingHotCreate) {
                    if (WifiStateUtil.checkApOpenState()) {
                        Logger.i(this, "创建热点失败");

                        disableHotCreateWait();
                        disableHotOpenWait();

                        if (handler != null)
                            handler.removeMessages(TIMEOUT_MSG);

                        if (listener != null) {
                            if (isCancelled()) {
                                listener.onFailure();
                                clearAll();
                            } else {
                                start();
                            }
                        }
                    }
                }
            }
        }

        @EventNotifyCenter.MessageHandler(message = 258)
        public void onRecvWifiState(String action) {
            Logger.i(TAG, "recv wifi state action %s", action);

            // Wi-Fi disabled ends the first stage, so the AP close stage follows.
            if (ConnectionActions.ACTION_WIFI_DISABLED.equals(action)) {
                if (waitingWifiOff) {
                    if (WifiStateUtil.checkWifiCloseState()) {
                        disableWifiOffWait();
                        disableWifiOffFailWatch();

                        if (handler != null)
                            handler.removeMessages(TIMEOUT_MSG);

                        if (listener != null) {
                            if (isCancelled()) {
                                listener.onFailure();
                                clearAll();
                            } else {
                                closeHotspot();
                            }
                        }
                    }
                }
            } else if (ConnectionActions.ACTION_WIFI_FAILED.equals(action)) {
                // This is a Wi-Fi failure while switching off. When Wi-Fi is nonetheless closed,
                // the chain is retried from start().
                if (wifiOffFailWatch) {
                    if (WifiStateUtil.checkWifiCloseState()) {
                        Logger.i(this, "关闭WIFI失败");

                        disableWifiOffWait();
                        disableWifiOffFailWatch();

                        if (handler != null)
                            handler.removeMessages(TIMEOUT_MSG);

                        if (listener != null) {
                            if (isCancelled()) {
                                listener.onFailure();
                                clearAll();
                            } else {
                                start();
                            }
                        }
                    }
                }
            }
        }
    };
    private WifiManager wifiManager = null;
    Handler handler = null;

    public CreateHotManager() {
        // The manager comes from the application context. It switches station Wi-Fi off and, by
        // reflection, drives the access point.
        wifiManager = (WifiManager) ShareHelper.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        initHandler();

        // Registering here means the object listens for broadcasts from construction until
        // clearAll.
        EventNotifyCenter.add(TranslateEventCodes.class, stateCallback);
    }

    private void initHandler() {
        // The handler is bound to the main looper, so timeouts run on the main thread whichever
        // thread built the manager.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                try {
                    // Operation timed out: report failure and release everything
                    if (msg.what == TIMEOUT_MSG) {
                        if (listener != null)
                            listener.onFailure();
                        // The timeout path reports failure whether or not the run was cancelled.
                        // clearAll then nulls the handler, so a run gets at most one timeout
                        // report.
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
     * clearAll ends a run. It removes the pending timeout, drops the handler, manager and
     * listener, and unregisters stateCallback. The waiting flags are left as they are.
     */
    private void clearAll() {
        if (handler != null) {
            handler.removeMessages(TIMEOUT_MSG);
            handler = null;
        }
        wifiManager = null;
        listener = null;
        EventNotifyCenter.remove(stateCallback);
    }

    /**
     * A listener is stored only when non-null, so passing null keeps an earlier one. A blank name
     * reports failure to the passed listener without starting.
     */
    public void createHotspot(String name, LoadCallback listener) {
        Logger.notice(this, "开始创建热点：" + name);

        if (listener != null)
            this.listener = listener;

        // For example, "  " trims to length 0 and is rejected, while " a " is accepted and stored
        // untrimmed, spaces included.
        if (name == null || name.trim().length() == 0) {
            listener.onFailure();
            return;
        }
        hotName = name;
        start();
    }

    /**
     * This is the first stage, and it does nothing without a listener. Otherwise it switches
     * station Wi-Fi off under a 15-second timeout, or goes straight to closing the AP when Wi-Fi
     * is already disabled.
     */
    private void start() {
        if (listener != null) {
            if (!WifiApHelper.getInstance().isWifiDisabled()) {
                Logger.i("recomd_time", "关闭WIFi");

                enableWifiOffWait();
                enableWifiOffFailWatch();

                if (handler != null)
                    handler.sendEmptyMessageDelayed(TIMEOUT_MSG, 15000);
                // The timeout is armed before the call, so a broadcast that never arrives still
                // ends the run with onFailure.
                wifiManager.setWifiEnabled(false);
            } else {
                closeHotspot();
            }
        }
    }

    /**
     * This is the second stage. It closes a running AP and waits for its broadcast, or skips to
     * creation when the AP is already disabled.
     */
    private void closeHotspot() {
        boolean closeApFlag = WifiApHelper.getInstance().isWifiApDisabled();
        if (!closeApFlag) {

            Logger.i(this, "关闭热点");

            enableHotCloseWait();
            enableHotCloseFailWatch();

            if (handler != null)
                handler.sendEmptyMessageDelayed(TIMEOUT_MSG, 15000);
            WifiApHelper.getInstance().disableApWifi();
        } else {
            startHotspot();
        }
    }

    /**
     * This is the third stage. It arms both the create-failure watch and the open-success watch
     * before calling the system, so either outcome broadcast is handled.
     */
    private void startHotspot() {
        Logger.i(this, "创建热点");

        enableHotCreateWait();
        enableHotOpenWait();

        if (handler != null)
            handler.sendEmptyMessageDelayed(TIMEOUT_MSG, 15000);
        startWifiAp(hotName);
    }

    // setWifiApEnabled is hidden, so it is called by reflection: the AP is switched off, then on with the new config
    private boolean startWifiAp(String str) {
        // Any exception, such as a missing method or a failed invoke, is logged and leaves the
        // result false.
        boolean ret = false;

        try {
            Method method1 = wifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
            WifiConfiguration netConfig = createWifiConfig(str, ConnectionActions.PASSWORD);
            method1.invoke(wifiManager, null, false);
            // The boxed Boolean from the enabling call becomes the return value. startHotspot
            // ignores it and relies on the AP-enabled broadcast instead.
            ret = (Boolean) method1.invoke(wifiManager, netConfig, true);
        } catch (Exception e) {
            Logger.error(this, e.getMessage());
            Logger.notice(this, "stratWifiAp() IllegalArgumentException e");
        }

        return ret;
    }

    private WifiConfiguration createWifiConfig(String SSID, String Password)
            throws InvocationTargetException,
            IllegalAccessException, NoSuchMethodException {
        // Every allowed-bit set is cleared before the listed bits are set, so only those bits are
        // enabled in the returned config. The password goes into WEP key slot 0, and wepTxKeyIndex
        // points at that slot.
        WifiConfiguration config = new WifiConfiguration();
        config.allowedAuthAlgorithms.clear();
        config.allowedGroupCiphers.clear();
        config.allowedKeyManagement.clear();
        config.allowedPairwiseCiphers.clear();
        config.allowedProtocols.clear();
        config.SSID = SSID;
        config.wepKeys[0] = Password;

        config.allowedAuthAlgorithms.set(1);
        config.allowedGroupCiphers.set(3);
        config.allowedGroupCiphers.set(2);
        config.allowedGroupCiphers.set(0);
        config.allowedGroupCiphers.set(1);
        config.allowedKeyManagement.set(0);
        config.wepTxKeyIndex = 0;
        config.priority = 0;

        return config;
    }

    private boolean isCancelled() {
        return cancelled;
    }

    /**
     * This only flips the flag; the running stage carries on until its next handled broadcast.
     */
    public void setCancelled(boolean isCancel) {
        this.cancelled = isCancel;
    }

    /**
     * Each paired setter below sets or clears one flag. A stage enables its flags when it begins,
     * and a confirmed broadcast disables them.
     */
    private void enableHotCloseWait() {
        this.waitingHotClose = true;
    }

    private void disableHotCloseWait() {
        this.waitingHotClose = false;
    }

    private void enableHotCloseFailWatch() {
        this.hotCloseFailWatch = true;
    }

    private void disableHotCloseFailWatch() {
        hotCloseFailWatch = false;
    }

    private void enableHotCreateWait() {
        this.waitingHotCreate = true;
    }

    private void disableHotCreateWait() {
        this.waitingHotCreate = false;
    }

    private void enableHotOpenWait() {
        this.waitingHotOpen = true;
    }

    private void disableHotOpenWait() {
        this.waitingHotOpen = false;
    }

    private void enableWifiOffWait() {
        this.waitingWifiOff = true;
    }

    private void disableWifiOffWait() {
        this.waitingWifiOff = false;
    }

    private void enableWifiOffFailWatch() {
        this.wifiOffFailWatch = true;
    }

    private void disableWifiOffFailWatch() {
        wifiOffFailWatch = false;
    }
}
