package com.welvavan.framework.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.welvavan.framework.AppContext;

/**
 * Screen metrics, dp/sp to pixel conversion and the soft keyboard. Conversions round to the
 * nearest pixel; those without a context use the app's (or the system's) display metrics.
 */
public class DisplayUtils {

    private static DisplayMetrics metrics(Context context) {
        if (context != null) {
            return context.getResources().getDisplayMetrics();
        }
        Context app = AppContext.getInstance().getAppContext();
        return app != null ? app.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
    }

    // ---- dp / sp to pixels

    public static int dipToPx(Context context, float dp) {
        return (int) (dp * metrics(context).density + 0.5f);
    }

    public static int dipToPx(float dp) {
        return dipToPx(null, dp);
    }

    public static int dipToPxInt(Context context, float dp) {
        return dipToPx(context, dp);
    }

    public static int dipToPxInContext(Context context, float dp) {
        return dipToPx(context, dp);
    }

    /** Converts with the system's display metrics, whatever the app's configuration. */
    public static int dipToPxSystem(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return dipToPx(context, dp);
    }

    public static int dpToPx(float dp) {
        return dipToPx(null, dp);
    }

    public static int dp2px(Context context, float dp) {
        return dipToPx(context, dp);
    }

    public static int dp2px(float dp) {
        return dipToPx(null, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dipToPx(context, dp);
    }

    public static int dp(Context context, float dp) {
        return dipToPx(context, dp);
    }

    public static int dp(float dp) {
        return dipToPx(null, dp);
    }

    public static int dip(Context context, float dp) {
        return dipToPx(context, dp);
    }

    public static int dpToPixel(float dp) {
        return dipToPx(null, dp);
    }

    public static int dipToPixel(Context context, float dp) {
        return dipToPx(context, dp);
    }

    public static int dipToPixels(Context context, float dp) {
        return dipToPx(context, dp);
    }

    public static int floatDipToPx(Context context, float dp) {
        return dipToPx(context, dp);
    }

    public static int dpToPxFloat(Context context, float dp) {
        return dipToPx(context, dp);
    }

    public static float dipToPxFloat(Context context, float dp) {
        return dp * metrics(context).density;
    }

    public static float dipToPxFloat(float dp) {
        return dipToPxFloat(null, dp);
    }

    public static float convertDpToPixel(float dp, Context context) {
        return dipToPxFloat(context, dp);
    }

    public static int px(Context context, float dp) {
        return dipToPx(context, dp);
    }

    public static float px2dp(Context context, float px) {
        return px / metrics(context).density;
    }

    public static int pxToDip(Context context, float px) {
        return (int) (px2dp(context, px) + 0.5f);
    }

    public static int spToPx(Context context, float sp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics(context)) + 0.5f);
    }

    public static int spToPx(float sp) {
        return spToPx(null, sp);
    }

    public static int sp2px(float sp) {
        return spToPx(null, sp);
    }

    public static int sp(Context context, float sp) {
        return spToPx(context, sp);
    }

    public static int spToPxForContext(Context context, float sp) {
        return spToPx(context, sp);
    }

    // ---- screen

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenWidth() {
        return getScreenWidth(null);
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static int getScreenHeight() {
        return getScreenHeight(null);
    }

    public static int screenWidth(Context context) {
        return getScreenWidth(context);
    }

    public static int screenHeight(Context context) {
        return getScreenHeight(context);
    }

    public static int getDisplayWidth(Context context) {
        return getScreenWidth(context);
    }

    public static int getDisplayHeight(Context context) {
        return getScreenHeight(context);
    }

    public static int getDisplayHeight() {
        return getScreenHeight(null);
    }

    public static int getScreenWidthPx() {
        return getScreenWidth(null);
    }

    public static int getScreenPixelWidth(Context context) {
        return getScreenWidth(context);
    }

    public static int getScreenPixWidth(Context context) {
        return getScreenWidth(context);
    }

    /**
     * Size of the whole display, system bars included.
     */
    public static Point getRealScreenSize(Context context) {
        Point size = new Point();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        if (Build.VERSION.SDK_INT >= 17) {
            display.getRealSize(size);
        } else {
            display.getSize(size);
        }
        return size;
    }

    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /**
     * Pads the content below a translucent status bar.
     */
    public static void adjustForStatusBar(FrameLayout content) {
        if (content == null || Build.VERSION.SDK_INT < 19) {
            return;
        }
        content.setPadding(content.getPaddingLeft(), getStatusBarHeight(content.getContext()),
                content.getPaddingRight(), content.getPaddingBottom());
    }

    // ---- soft keyboard

    private static InputMethodManager imm(View view) {
        return (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = imm(view);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        hideKeyboard(focus != null ? focus : activity.getWindow().getDecorView());
    }

    public static void hideKeyboard(Activity activity, View view) {
        hideKeyboard(view != null ? view : activity.getWindow().getDecorView());
    }

    public static void hideSoftInput(View view) {
        hideKeyboard(view);
    }

    public static void hideSoftInput(Activity activity) {
        hideKeyboard(activity);
    }

    public static void hideSoftInput(Activity activity, View view) {
        hideKeyboard(activity, view);
    }

    public static void hideSoftKeyboard(View view) {
        hideKeyboard(view);
    }

    public static void hideInputMethod(View view) {
        hideKeyboard(view);
    }

    public static void dismissSoftInput(View view) {
        hideKeyboard(view);
    }

    public static void hideIME(Activity activity) {
        hideKeyboard(activity);
    }

    public static void hideIME(Activity activity, View view) {
        hideKeyboard(activity, view);
    }

    public static void showKeyboard(View view) {
        if (view == null) {
            return;
        }
        view.requestFocus();
        InputMethodManager imm = imm(view);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Shows the keyboard for the view after the delay (ms), once its window can take it.
     */
    public static void showKeyboard(final View view, long delay) {
        if (view == null) {
            return;
        }
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard(view);
            }
        }, delay);
    }

    public static void showKeyboard(Activity activity, View view, long delay) {
        showKeyboard(view, delay);
    }

    public static void showKeyboardDelayed(View view, long delay) {
        showKeyboard(view, delay);
    }

    public static void showSoftInput(View view) {
        showKeyboard(view);
    }

    public static void showSoftInput(View view, long delay) {
        showKeyboard(view, delay);
    }

    public static void showSoftInputDelayed(View view, long delay) {
        showKeyboard(view, delay);
    }

    public static void showSoftKeyboardDelayed(View view, long delay) {
        showKeyboard(view, delay);
    }

    public static void showInputMethod(View view, long delay) {
        showKeyboard(view, delay);
    }

    public static void showIME(Activity activity, View view, long delay) {
        showKeyboard(view, delay);
    }
}
