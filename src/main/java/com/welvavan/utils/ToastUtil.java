/*
 * Shows toasts from any thread using the application context. showToastView inflates a custom
 * centred layout with an optional icon and a caller-chosen text colour. It runs on the calling
 * thread and does no thread hop of its own. The plain-text helpers route through showOnMainThread,
 * and showLongWithGravity repeats the same split. Both build an AppToast and post the work to a
 * main-looper Handler when called from another thread, or show it directly on the main thread.
 */
package com.welvavan.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvavan.bbs.R;
import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.utils.AppToast;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.module.BaseInfo;
import com.simple.colorful.ThemeUtils;

public final class ToastUtil {

  /**
   * Bound to the main looper when the class loads. Used to move toast creation off background
   * threads.
   */
  private static Handler mainHandler;

  static {
    mainHandler = new Handler(Looper.getMainLooper());
  }

  private ToastUtil() {
  }

  public static void showToast(String text) {
    Context context = getAppContext();
    // Reads the theme's textColorPrimaryInverse attribute for the message colour.
    int textColor = ThemeUtils.getColor(context, android.R.attr.textColorPrimaryInverse);
    //可以加图标的toast实现
    showToastView(text, 0, textColor);
  }

  public static void showToastWithColor(String text, int textColor) {
    showToastView(text, 0, textColor);
  }

  public static void showToastView(String msg, int imageId, int textColor) {
    Context context = getAppContext();
    View view = View.inflate(context, R.layout.toast_view, null);
    TextView tvMsg = view.findViewById(R.id.toast_msg);
    ImageView ivIcon = view.findViewById(R.id.toast_icon);
    // The icon is made visible only for a positive resource id. With 0, the icon keeps whatever
    // visibility the layout gives it.
    if (imageId > 0) {
      ivIcon.setVisibility(View.VISIBLE);
      ivIcon.setImageResource(imageId);
    }
    tvMsg.setText(msg);
    tvMsg.setTextColor(textColor);
    // A short, centred AppToast carries the inflated view in place of the default text layout.
    Toast toast = new AppToast(context);
    toast.setGravity(Gravity.CENTER, 0, 0);
    toast.setDuration(Toast.LENGTH_SHORT);
    toast.setView(view);
    toast.show();
  }

  private static Context getAppContext() {
    return AppContext.getInstance().getContext();
  }

  public static void showShortResource(int resId) {
    Context appContext = getAppContext();
    String text = appContext.getResources().getString(resId);
    showOnMainThread(appContext, text, Toast.LENGTH_SHORT);
  }

  public static void showShortWithContext(Context context, String text) {
    showOnMainThread(context, text, Toast.LENGTH_SHORT);
  }

  private static void showOnMainThread(final Context context, final String text,
      final int duration) {
    // Off the main thread, the caller's context is captured and the toast is posted to the main
    // handler. On the main thread, the passed context is ignored and the application context is
    // used.
    if (Looper.myLooper() != Looper.getMainLooper()) {
      mainHandler.post(new Runnable() {
        @Override
        public void run() {
          AppToast.makeText(context, text, duration).show();
        }
      });
    } else { //直接显示
      AppToast.makeText(AppContext.getInstance().getContext(), text, duration).show();
    }
  }

  public static void showShort(String text) {
    showOnMainThread(getAppContext(), text, Toast.LENGTH_SHORT);
  }

  /** Same as showShort. */
  public static void show(String text) {
    showShort(text);
  }

  public static void showError(String text) {
    Context context = getAppContext();
    int textColor = ThemeUtils.getColor(context, android.R.attr.textColorPrimaryInverse);
    // Uses a fixed error drawable, unlike showResponseError, which resolves its icon from the
    // theme.
    showToastView(text, R.drawable.g_icon_error, textColor);
  }

  public static void showLongWithGravity(final Context context, final String text,
      final int gravity) {
    // Same thread split as showOnMainThread, but with long duration and the given gravity at zero
    // offsets. The main-thread branch likewise uses the application context.
    if (Looper.myLooper() != Looper.getMainLooper()) {
      mainHandler.post(new Runnable() {
        @Override
        public void run() {
          Toast toast = AppToast.makeText(context, text, Toast.LENGTH_LONG);
          toast.setGravity(gravity, 0, 0);
          toast.show();
        }
      });
    } else { //直接显示
      Toast toast = AppToast.makeText(AppContext.getInstance().getContext(), text, Toast.LENGTH_LONG);
      toast.setGravity(gravity, 0, 0);
      toast.show();
    }
  }

  public static void showLongResource(int resId) {
    Context appContext = getAppContext();
    String text = appContext.getResources().getString(resId);
    showOnMainThread(appContext, text, Toast.LENGTH_LONG);
  }

  public static void showLong(String text) {
    showOnMainThread(getAppContext(), text, Toast.LENGTH_LONG);
  }

  public static void showResponseError(BaseInfo baseInfo) {
    Context context = getAppContext();
    int textColor = ThemeUtils.getColor(context, android.R.attr.textColorPrimaryInverse);
    // Fallback text, meaning "request failed, network problem". It is used when baseInfo is null
    // or its msg is empty.
    String text = "请求失败，网络问题";
    if (baseInfo != null && !CollectionUtils.isEmpty(baseInfo.msg)) {
      text = baseInfo.msg;
    }
    // The icon comes from the drawableToastError theme attribute, so it follows the active theme.
    showToastView(text, ThemeUtils.getResourceId(context, R.attr.drawableToastError), textColor);
  }

  public static void showSuccess(String text) {
    Context context = getAppContext();
    int textColor = ThemeUtils.getColor(context, android.R.attr.textColorPrimaryInverse);
    showToastView(text, R.drawable.g_icon_succes, textColor);
  }
}
