/*
 * In debuggable builds, installs itself as the callback of the Handler read through
 * ActivityThread.mH and passes each message on to the callback that was there before. init
 * captures the ActivityThread and the debug flag, and start, on the main thread, saves the
 * previous callback and then replaces it. Through Printer, any line handed to println goes to the
 * debug log.
 */
package com.welvavan.fixer.issues.msgdog;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Printer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvavan.build.BuildInfo;
import com.welvavan.fixer.Fixer;
import com.welvavan.fixer.utils.hook.points.ActivityThread;
import com.welvavan.logger.Logger;

public class MsgDogFixer implements Fixer, Handler.Callback, Printer {
  public static final String TAG = "MessageWatchDog";

  private Context context;

  private Object activityThread;

  private Handler.Callback originalCallback;

  private boolean started = false;
  private boolean enabled = false;
  /**
   * Guards against reentry: a message that arrives while a delegated call is still running skips
   * the previous callback.
   */
  private boolean handling = false;

  public static MsgDogFixer getInstance() {
    return Holder.instance;
  }

  private static Handler getHandler() {
    return ActivityThread.mH.get(getInstance().getActivityThread());
  }

  @Nullable
  private static Handler.Callback getOriginalCallback() {
    try {
      Handler handler = getHandler();
      return com.welvavan.fixer.utils.hook.points.Handler.mCallback.get(handler);
    } catch (Throwable t) {
      t.printStackTrace();
      // On any reflection failure this returns null, and handleMessage then lets every message
      // fall through to the Handler.
      return null;
    }
  }

  @Override
  public Fixer init(@NonNull Application application) {
    this.context = application.getApplicationContext();
    // If the reflected accessor is null, activityThread stays null and start does nothing.
    this.activityThread = ActivityThread.currentActivityThread != null ? ActivityThread.currentActivityThread.call() : null;
    this.enabled = BuildInfo.isDebuggable();
    return null;
  }

  @Override
  public void start() {
    if (!started && activityThread != null && enabled) {
      if (Looper.myLooper() != Looper.getMainLooper()) {
        throw new IllegalStateException("MessageWatchDog.startup() must called in main thread.");
      }

      // The previous callback must be read before the set below. Otherwise this object would be
      // saved and would delegate to itself.
      originalCallback = getOriginalCallback();
      com.welvavan.fixer.utils.hook.points.Handler.mCallback.set(getHandler(), this);
      started = true;
    }
  }

  public Object getActivityThread() {
    return activityThread;
  }

  @Override
  public boolean handleMessage(Message msg) {
    // Returning false makes Handler fall back to its own handleMessage for the nested message.
    if (handling) {
      return false;
    }

    handling = true;
    try {
      if (originalCallback != null) {
        return originalCallback.handleMessage(msg);
      }
    } finally {
      handling = false;
    }

    // With no previous callback this returns false, so the Handler treats the message the same as
    // it did before the hook.
    return false;
  }

  @Override
  public void println(String s) {
    Logger.debug(TAG, s);
  }

  private MsgDogFixer() {
  }

  private static class Holder {
    public static MsgDogFixer instance = new MsgDogFixer();
  }
}
