/*
 * Requests a Wi-Fi scan every two seconds while at least one client is bound, and turns each
 * scan-results broadcast into a ScanEvent. onCreate registers the receiver and raises the shared
 * ScanRunState.isScanning flag, and onStartCommand starts the worker thread. The bind callbacks
 * keep clientCount up to date and wake the worker through lock. The worker sleeps on lock while no
 * client is bound and stops the service once isScanning turns false.
 */
package com.system.translate.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.logger.Logger;
import com.system.translate.ScanEvent;
import com.system.translate.manager.ScanRunState;
import com.system.util.AppContext;

public class ScanResultService extends Service {

  private static final String TAG = "ScanResultService";

  private BroadcastReceiver scanReceiver;
  private Handler mainHandler = new Handler(Looper.getMainLooper());

  /**
   * Monitor the worker waits on while no client is bound; onBind and onRebind notify it.
   */
  private Object lock = new Object();
  /**
   * Written on binder callbacks and read by the worker thread without holding lock.
   */
  private volatile int clientCount = 0;
  private ScanResultThread scanThread;
  private final IBinder binder = new ScanBinder();

  private class ScanBinder extends Binder {
    ScanResultService getService() {
      return ScanResultService.this;
    }
  }

  @Override
  public void onCreate() {
    super.onCreate();
    IntentFilter filter2 = new IntentFilter();
    filter2.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
    scanReceiver = new ScanResultReceiver();
    registerReceiver(scanReceiver, filter2);
    ScanRunState.isScanning = true;
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    Logger.i(TAG, "scan service on start ");
    // Keeps a repeated startService on the running service from starting a second worker.
    if (scanThread == null) {
      scanThread = new ScanResultThread();
      scanThread.start();
    }
    return START_NOT_STICKY;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    ScanRunState.isScanning = false;
    if (scanThread != null) {
      // Wakes the worker from sleep or lock.wait; with isScanning already false, its loop cannot
      // go round again.
      scanThread.interrupt();
    }
    scanThread = null;
    if (scanReceiver != null) {
      unregisterReceiver(scanReceiver);
      scanReceiver = null;
    }
  }

  @Override
  public IBinder onBind(Intent intent) {
    ++clientCount;
    Logger.i(TAG, "bind scan result service client reference %d", clientCount);
    if (clientCount > 0) {
      synchronized (lock) {
        lock.notifyAll();
      }
    }
    return binder;
  }

  @Override
  public void onRebind(Intent intent) {
    ++clientCount;
    Logger.i(TAG, "rebind scan result service client reference %d", clientCount);
    if (clientCount > 0) {
      synchronized (lock) {
        lock.notifyAll();
      }
    }
  }

  @Override
  public boolean onUnbind(Intent intent) {
    --clientCount;
    Logger.i(TAG, "unbind scan result service client reference %d", clientCount);
    return true; //调用onRebind
  }


  public class ScanResultThread extends Thread {
    @Override
    public void run() {
      runScanLoop();
    }
  }

  public void runScanLoop() {
    try {
      while (ScanRunState.isScanning) {
        // With no clients the thread blocks until a bind notifies. The continue then re-checks
        // isScanning and clientCount before any scan.
        if (clientCount <= 0) {
          synchronized (lock) {
            lock.wait();
            continue;
          }
        }
        WifiManager mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        mWifiManager.startScan();
        try {
          Thread.sleep(2000);
        } catch (InterruptedException e) {
          Logger.w(TAG, "get scan result interrupted %s", e);
        }
      }
      // Reached only after isScanning turns false. An interrupt during lock.wait skips this and
      // lands in the catch below.
      Intent intent = new Intent(AppContext.getInstance().getApplicationContext(), ScanResultService.class);
      AppContext.getInstance().getApplicationContext().stopService(intent);
    } catch (Exception e) {
      Logger.error(TAG, "get scan result error %s", e);
    }
  }

  class ScanResultReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent mIntent) {
      String action = mIntent.getAction();
      if (action.equalsIgnoreCase(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
        // Notifies ScanEvent listeners with code 256 on the main looper.
        mainHandler.post(new Runnable() {
          @Override
          public void run() {
            EventNotifyCenter.notifyEvent(ScanEvent.class, 256);
          }
        });
      }
    }
  }

}
