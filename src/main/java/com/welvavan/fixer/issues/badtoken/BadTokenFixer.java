/*
 * Swaps in reflective stubs for the system activity-manager services, choosing the stub by SDK
 * level. When DeviceUtils reports the SDK is at most P, an ActivityManagerStub is injected right
 * away in start. On a supported device up to R, injecting an ActivityTaskManagerStub waits until
 * an activity is created. The singleton is set up by init with the Application and then started
 * once on the main thread. The ActivityThread it captures and the application context are exposed
 * through getters.
 */
package com.welvavan.fixer.issues.badtoken;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvavan.fixer.Fixer;
import com.welvavan.fixer.utils.hook.points.ActivityManagerStub;
import com.welvavan.fixer.utils.hook.points.ActivityTaskManagerStub;
import com.welvavan.fixer.utils.hook.points.ActivityThread;
import com.welvavan.framework.base.utils.DeviceUtils;
import com.welvavan.framework.base.utils.Preconditions;
import com.welvavan.logger.Logger;

public class BadTokenFixer implements Fixer {
  public static final String TAG = "MessageWatchDog";

  private Application application;

  /**
   * Makes start a one-shot call. It is set even when injection throws, so start never retries a
   * failed injection.
   */
  private boolean started = false;
  /**
   * Set only after inject returns normally, so if inject throws it is tried again on the next
   * activity creation. The lifecycle callback is never unregistered.
   */
  private boolean taskHooked = false;

  private Context context;
  private Object activityThread;

  public static BadTokenFixer getInstance() {
    return Holder.instance;
  }

  @Override
  public Fixer init(@NonNull Application application) {
    this.application = Preconditions.checkNotNull(application);
    this.context = this.application.getApplicationContext();
    return this;
  }

  @Override
  public void start() {
    if (!started) {
      // The check runs before started is set, so a call from a background thread throws and leaves
      // a later call from the main thread free to do the work.
      if (Looper.myLooper() != Looper.getMainLooper()) {
        throw new IllegalStateException("MessageWatchDog.startup() must called in main thread.");
      }

      try {
        // Kept for getActivityThread. It stays null if this call throws.
        activityThread = ActivityThread.currentActivityThread.call();
        // Above R, or on an unsupported device, no stub is injected, yet started still becomes
        // true.
        if (DeviceUtils.isSdkAtMost(Build.VERSION_CODES.P)) {
          ActivityManagerStub activityManagerStub = new ActivityManagerStub();
          activityManagerStub.inject();
        } else if (DeviceUtils.isSupportedDevice() && DeviceUtils.isSdkAtMost(Build.VERSION_CODES.R)) {
          // The task manager stub is injected lazily once the first activity is created
          application.registerActivityLifecycleCallbacks(new EmptyActivityCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, @Nullable Bundle savedInstanceState) {
              try {
                if (!taskHooked) {
                  ActivityTaskManagerStub activityTaskManagerStub = new ActivityTaskManagerStub();
                  activityTaskManagerStub.inject();
                  taskHooked = true;
                }
              } catch (Throwable e) {
                Logger.error(TAG, "message watch dog init failed in android 10+", e);
              }
            }
          });
        }
      } catch (Throwable e) {
        // The failure is only logged, not rethrown, so an injection failure cannot crash the
        // caller.
        Logger.error(TAG, "message watch dog init failed", e);
      }

      started = true;
    }
  }

  /**
   * Returns the application context, or null if init has not run.
   */
  public Context getContext() {
    return context;
  }

  public Object getActivityThread() {
    return activityThread;
  }

  private BadTokenFixer() {
  }

  private static class Holder {
    public static BadTokenFixer instance = new BadTokenFixer();
  }

  private static class EmptyActivityCallbacks implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
  }
}
