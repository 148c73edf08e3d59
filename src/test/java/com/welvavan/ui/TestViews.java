package com.welvavan.ui;

import android.app.Activity;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.TextView;

/** Looks for text on screen, list rows included (they are made from the adapters), or among the views as laid out. */
public final class TestViews {

    private TestViews() {
    }

    public static boolean hasText(Activity activity, String text) {
        return hasText(activity.getWindow().getDecorView(), text);
    }

    public static boolean hasText(View view, String text) {
        if (view == null) return false;
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) return true;
        if (view instanceof AbsListView) {
            Adapter adapter = ((AbsListView) view).getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                if (hasText(adapter.getView(i, null, (ViewGroup) view), text)) return true;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasText(group.getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Whether a laid-out view shows the text with a height, within the screen (its rows as the list laid them out). */
    public static boolean onScreen(Activity activity, String text) {
        View root = activity.getWindow().getDecorView();
        return onScreen(root, text, root.getHeight());
    }

    private static boolean onScreen(View view, String text, int bottom) {
        if (view.getVisibility() != View.VISIBLE || view.getHeight() == 0) return false;
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
            int[] at = new int[2];
            view.getLocationInWindow(at);
            return at[1] < bottom && at[1] + view.getHeight() > 0;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (onScreen(((ViewGroup) view).getChildAt(i), text, bottom)) return true;
        }
        return false;
    }

    /** The shown text view with this text among the views laid out (list rows as drawn), or null. */
    public static TextView shownText(View view, String text) {
        if (!view.isShown()) return null;
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) return (TextView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = shownText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The part of the view the window shows, empty when none. */
    public static Rect seen(View view) {
        Rect seen = new Rect();
        if (view == null || !view.isShown() || !view.getGlobalVisibleRect(seen)) seen.setEmpty();
        return seen;
    }

    /** Whether the view, or one it lies in, draws an opaque background: the page is not see-through under it. */
    public static boolean onOpaque(View view) {
        for (Object v = view; v instanceof View; v = ((View) v).getParent()) {
            android.graphics.drawable.Drawable bg = ((View) v).getBackground();
            if (bg != null && bg.getOpacity() == android.graphics.PixelFormat.OPAQUE) return true;
        }
        return false;
    }

    /** Whether the window shows the whole view, not cut by its parents or the screen's edges. */
    public static boolean wholeOnScreen(View view) {
        Rect seen = seen(view);
        return !seen.isEmpty() && seen.width() == view.getWidth() && seen.height() == view.getHeight();
    }

    /** A finger drawn down 20 steps of 10 dp from a third of the way into the view, through the window. */
    public static void pullDown(Activity activity, View view) {
        View window = activity.getWindow().getDecorView();
        float x = view.getWidth() / 2f, y = view.getHeight() / 3f, step = view.getResources().getDisplayMetrics().density * 10;
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + i * step, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 210, MotionEvent.ACTION_UP, x, y + 20 * step, 0));
    }
}
