/*
 * Controls brightness, volume, video render sizing and playback time text for a video view. Window
 * brightness is a 0–1 float on the activity's layout params. System brightness is 0–255 in
 * Settings.System and is written only while the system mode is manual, so callers switch the mode
 * with setBrightnessMode first. Settings read or write failures, including SecurityException, are
 * logged and reported as false or 0. Volume moves the music stream by a fraction of its maximum,
 * and getRenderViewSize fits a view to the video's aspect ratio.
 */
package com.welvavan.utils;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.welvavan.framework.Size;
import com.welvavan.logger.Logger;

import java.util.Locale;

public class VideoViewUtil {

  private static final String TAG = "VideoViewUtil";

  /**
   * Marker annotation for mode parameters. It declares no allowed values, so any int compiles.
   */
  public @interface BrightnessMode {

  }

  /**
   * These local mode values are mapped to the Settings constants inside setBrightnessMode.
   */
  public static final int MODE_MANUAL = 0;
  public static final int MODE_AUTO = 1;

  public static final int BRIGHTNESS_MIN = 0;
  public static final int BRIGHTNESS_MAX = 255;

  private VideoViewUtil() {}

  public static void setWindowBrightness(Activity act, float brightness) {
    // Out-of-range values, including the framework's -1 "no override", leave the window unchanged.
    if (brightness < 0 || brightness > 1) {
      return;
    }
    Window window = act.getWindow();
    WindowManager.LayoutParams lp = window.getAttributes();
    lp.screenBrightness = brightness;
    lp.screenBrightness = Math.min(Math.max(brightness, 0.0f), 1.0f);
    window.setAttributes(lp);
  }

  public static float getWindowBrightness(Activity act) {
    // Returns -1 if no override has been set on the window.
    return act.getWindow().getAttributes().screenBrightness;
  }

  /**
   * Returns true only when the mode was actually switched. It returns false if the mode already
   * matches, if brightnessMode is unknown, or if the read or write fails.
   */
  public static boolean setBrightnessMode(Context context, @BrightnessMode int brightnessMode) {
    try {
      int mode = Settings.System.getInt(context.getContentResolver(),
          Settings.System.SCREEN_BRIGHTNESS_MODE);
      if (mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC &&
          brightnessMode == MODE_MANUAL) {
        Settings.System.putInt(context.getContentResolver(),
            Settings.System.SCREEN_BRIGHTNESS_MODE,
            Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        return true;
      } else if (mode == Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL &&
          brightnessMode == MODE_AUTO) {
        Settings.System.putInt(context.getContentResolver(),
            Settings.System.SCREEN_BRIGHTNESS_MODE,
            Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        return true;
      }
    } catch (Settings.SettingNotFoundException e) {
      Logger.error(TAG, "changeBrightnessMode error: " + e.getMessage());
    } catch (SecurityException e) {
      Logger.error(TAG, "changeBrightnessMode error: " + e.getMessage());
    }
    return false;
  }

  public static boolean setSystemBrightness(Context context, int brightnessValue) {
    if (brightnessValue < BRIGHTNESS_MIN || brightnessValue > BRIGHTNESS_MAX) {
      return false;
    }
    try {
      int mode = Settings.System.getInt(context.getContentResolver(),
          Settings.System.SCREEN_BRIGHTNESS_MODE);
      // In automatic mode nothing is written and false is returned.
      if (mode == Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) {
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS,
            brightnessValue);
        return true;
      }
    } catch (Settings.SettingNotFoundException e) {
      Logger.error(TAG, "setSystemBrightness error: " + e.getMessage());
    } catch (SecurityException e) {
      Logger.error(TAG, "setSystemBrightness error: " + e.getMessage());
    }
    return false;
  }

  /**
   * Returns 0 in automatic mode or on error, so 0 does not tell those cases apart from a real
   * value of 0.
   */
  public static int getSystemBrightness(Context context) {
    int brightness = 0;
    try {
      int mode = Settings.System.getInt(context.getContentResolver(),
          Settings.System.SCREEN_BRIGHTNESS_MODE);
      if (mode == Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) {
        brightness = Settings.System.getInt(context.getContentResolver(),
            Settings.System.SCREEN_BRIGHTNESS);
      }
    } catch (Settings.SettingNotFoundException e) {
      Logger.error(TAG, "getSystemBrightness error: " + e.getMessage());
    } catch (SecurityException e) {
      Logger.error(TAG, "getSystemBrightness error: " + e.getMessage());
    }
    return brightness;
  }

  public static float adjustVolume(Context context, float diff) {
    float percent = 0;
    AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    if (am != null) {
      int streamType = AudioManager.STREAM_MUSIC;
      int currentVolume = am.getStreamVolume(streamType);
      int maxVolume = am.getStreamMaxVolume(streamType);
      // The step is diff times max, truncated toward zero and clamped to 0..max. With current 5,
      // max 15 and diff 0.2, the target is 8 and the percent is 0.533. With diff 0.05, (int)5.75
      // is 5, so the volume stays at 5.
      int targetVolume = Math.min(Math.max((int) (currentVolume + diff * maxVolume), 0), maxVolume);
      percent = 1.0f * targetVolume / maxVolume;
      // Flags 0 means the change is applied without showing the system volume UI.
      am.setStreamVolume(streamType, targetVolume, 0);
    }
    return percent;
  }

  @NonNull
  public static Size getRenderViewSize(int renderViewWidth, int renderViewHeight,
      int videoWidth, int videoHeight) {
    if (videoWidth <= 0 || videoHeight <= 0) {
      Logger.warn(TAG, "getRenderViewSize failed, illegal argument, video width: "
          + videoWidth + ", height: " + videoHeight);
      // Non-positive video sizes return -2 for both sides.
      return new Size(-2, -2);
    }
    int newRenderViewWidth = renderViewWidth;
    int newRenderViewHeight = renderViewHeight;
    double videoRatio = 1.0 * videoWidth / videoHeight;
    // For wider-than-tall video, the width is fitted and the height derived; if that height
    // overflows, the width is shrunk instead. Example: view 1080x600 with video 1920x1080 gives
    // height 607 > 600, so width = 1080*600/607 = 1067, for 1067x600.
    if (videoRatio > 1.0f) {
      int height = (int) (renderViewWidth / videoRatio);
      if (height > renderViewHeight) {
        newRenderViewWidth = renderViewWidth * renderViewHeight / height;
      } else {
        newRenderViewHeight = height;
      }
    } else {
      // For square or tall video, the height is fitted and the width derived. Example: view
      // 1080x1920 with video 720x1280 gives width 1080, which fits, so the result is 1080x1920.
      int width = (int) (renderViewHeight * videoRatio);
      if (width > renderViewWidth) {
        newRenderViewHeight = renderViewHeight * renderViewWidth / width;
      } else {
        newRenderViewWidth = width;
      }
    }
    return new Size(newRenderViewWidth, newRenderViewHeight);
  }

  public static String formatTime(long milliSecond) {
    // Truncates to whole seconds and never wraps hours. 3725000 ms gives "01:02:05" and 65000 ms
    // gives "01:05". The fixed locale keeps the digits independent of the device locale.
    long second = milliSecond / 1000;
    long hour = second / 3600;
    long minute = (second / 60) % 60;
    long sec = second % 60;
    if (hour > 0) {
      return String.format(Locale.CHINA, "%02d:%02d:%02d", hour, minute, sec);
    } else {
      return String.format(Locale.CHINA, "%02d:%02d", minute, sec);
    }
  }
}
