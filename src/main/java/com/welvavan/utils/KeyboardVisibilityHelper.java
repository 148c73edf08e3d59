/*
 * Detects the soft keyboard from layout changes of a root view and reports its visibility and
 * height to a KeyboardListener. Nothing is observed until attachLayoutListener registers a
 * LayoutChangeListener. On every layout pass it compares the screen height, minus the navigation
 * bar when one is detected, with the height of the visible window frame plus the status bar. The
 * fields of the outer class carry state between passes, and the listener is called only when
 * visibility flips or the shown height changes.
 */
package com.welvavan.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import com.welvavan.bbs.R;
import com.welvavan.framework.base.utils.DeviceUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.widget.StatusBarUtils;

public class KeyboardVisibilityHelper {
    private final View rootView;
    private final KeyboardListener listener;

    /**
     * Starting at 0 means the first layout pass with a nonzero content height always evaluates
     * keyboard state.
     */
    private int lastContentHeight = 0;
    private int lastKeyboardHeight = 0;

    private boolean wasKeyboardShown = false;
    private boolean isKeyboardShown = false;

    // height of keyboard
    private int keyboardHeight;

    public KeyboardVisibilityHelper(View rootView, KeyboardListener listener) {
        this.rootView = rootView;
        this.listener = listener;
    }

    /**
     * Looks up the platform dimension by name, so the value is the declared bar size whether or
     * not a bar is actually on screen; a null context gives 0.
     */
    public static int getNavigationBarHeight(Context context) {
        if (context == null) return 0;
        Resources resources = context.getResources();
        return resources.getDimensionPixelSize(resources.getIdentifier("navigation_bar_height", "dimen", "android"));
    }

    /**
     * Attach listener to {@code rootView}. We calculate keyboard visibility and size basing on content height changes
     */
    public void attachLayoutListener() {
        if (rootView == null || listener == null) {
            return;
        }

        rootView.addOnLayoutChangeListener(new LayoutChangeListener());
    }

    public interface KeyboardListener {
        void onKeyboardChanged(boolean visible, int keyboardSize);
    }

    private class LayoutChangeListener implements View.OnLayoutChangeListener {

        /**
         * Read once when the listener is created, so the root view's context must be usable by the
         * time attachLayoutListener is called.
         */
        private final int navBarHeight;

        public LayoutChangeListener() {
            navBarHeight = getNavigationBarHeight(rootView.getContext());
        }

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            int screenHeight = 0;
            // Screen height comes either from the root view plus the title bar dimension or from
            // the display, depending on the device check.
            if (DeviceUtils.useViewHeightForScreen()) {
                screenHeight = (int) (rootView.getHeight() +
                        rootView.getResources().getDimension(R.dimen.title_bar_height));
            } else {
                screenHeight = DisplayUtils.getScreenHeight(rootView.getContext());
            }

            Rect rect = new Rect();
            rootView.getWindowVisibleDisplayFrame(rect);

            int heightDifference = screenHeight - rect.bottom;
            // The bar counts as present only when the gap below the visible frame equals its
            // height exactly; with the keyboard up the gap is larger, so nothing is subtracted and
            // the keyboard height includes that area.
            boolean hasNavBar = heightDifference == navBarHeight;
            int navBarHeight = hasNavBar ? this.navBarHeight : 0;

            // current content height
            int contentHeight = rect.bottom - rect.top +
                    StatusBarUtils.getStatusBarHeight(rootView.getContext());

            if (contentHeight != lastContentHeight) {
                int finalScreenHeight = screenHeight;
                finalScreenHeight -= navBarHeight;

                // Example with a 2000 px screen, a 120 px bar and a 60 px status bar. Hidden: rect
                // 60..1880 gives a gap of 120, so the screen is reduced to 1880 and content is
                // 1880, meaning not shown. Shown: rect 60..1100 gives a gap of 900, so no bar is
                // subtracted, content is 1100, and the keyboard height is 2000 − 1100 = 900.
                if ((finalScreenHeight > contentHeight)) {
                    // view height has become smaller after layout change - keyboard is shown
                    isKeyboardShown = true;
                    keyboardHeight = finalScreenHeight - contentHeight;
                } else {
                    // view height is back to its state before keyboard showed up
                    isKeyboardShown = false;
                }
                lastContentHeight = contentHeight;
            }

            // notify listener only when keyboard visibility or height changed
            if (wasKeyboardShown != isKeyboardShown ||
                    (isKeyboardShown && (lastKeyboardHeight != keyboardHeight))) {
                listener.onKeyboardChanged(isKeyboardShown, keyboardHeight);
                wasKeyboardShown = isKeyboardShown;
                lastKeyboardHeight = keyboardHeight;
            }
        }
    }
}
