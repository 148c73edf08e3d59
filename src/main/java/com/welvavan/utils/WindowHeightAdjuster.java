/*
 * Resizes an activity's content view to the area left visible when the soft keyboard appears, and
 * restores it when the keyboard goes. attach registers a global-layout listener on the first child
 * of the content frame. On each pass where the visible height has changed, the code compares it
 * with the root height minus the navigation bar and sets the child's layout height. On versions
 * before KitKat, or for a null activity, nothing is attached.
 */
package com.welvavan.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.welvavan.framework.base.utils.DeviceUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.widget.StatusBarUtils;

/**
 * 键盘顶起界面
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public class WindowHeightAdjuster {
    /**
     * 全局布局对象
     */
    private View contentView;
    /**
     * 全局布局参数
     */
    private FrameLayout.LayoutParams contentParams;
    /**
     * 记录上次可见高度
     */
    private int lastHeight;

    private Context context;

    private WindowHeightAdjuster(Activity act) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        if (act == null) {
            return;
        }
        context = act;
        // The first child's layout params are cast to FrameLayout.LayoutParams, so that child must
        // sit directly in the content frame, and it must exist when attach is called.
        FrameLayout content = (FrameLayout) act.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);
        // Only the listener refers to the adjuster, so the instance lives as long as that
        // registration.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                adjustContentHeight();
            }
        });
        contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    public static void attach(Activity act) {
        new WindowHeightAdjuster(act);
    }

    /**
     * 获取可视区域高度
     */
    private int getVisibleHeight() {
        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);
        return (rect.bottom - rect.top);
    }

    /**
     * 调整高度
     */
    private void adjustContentHeight() {
        // The status bar height is added back because the visible frame's top lies below it, which
        // keeps this comparable to the root view height.
        final int visibleHeight = getVisibleHeight() + StatusBarUtils.getStatusBarHeight(context);
        if (visibleHeight != lastHeight) {
            int rootViewHeight = contentView.getRootView().getHeight() - getNavBarHeight();
            int heightDifference = rootViewHeight - visibleHeight;
            // A gap larger than a quarter of the usable height is taken as the keyboard. Example:
            // a usable height of 1880 and a visible height of 1100 give a gap of 780, which
            // exceeds 470, so the height becomes 1100. A 100 px gap is below the threshold and
            // restores the full 1880.
            if (heightDifference > (rootViewHeight / 4)) {
                // 布局高度需要略缩小
                contentParams.height = rootViewHeight - heightDifference;
            } else {
                // 布局高度需要恢复
                contentParams.height = rootViewHeight;
            }
            contentView.requestLayout();
            // Recording the height makes layout passes caused by this change return without
            // acting.
            lastHeight = visibleHeight;
        }
    }

    /**
     * Where supported, this measures the decor view's navigation-bar background view, counting 0
     * when it is missing or GONE. Otherwise it uses how much the real screen height exceeds the
     * default display size, floored at 0.
     */
    public int getNavBarHeight() {
        int result = 0;
        if (DeviceUtils.supportsNavigationBarBackground()) {
            View navBar = ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.navigationBarBackground);
            if (navBar == null || navBar.getVisibility() == View.GONE) {
                // not visible
            } else {
                result = navBar.getBottom() - navBar.getTop();
            }
        } else {
            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int gap = DisplayUtils.getRealScreenSize(context).y - size.y;
            result = gap > 0 ? gap : 0;
        }
        return result;
    }
}
