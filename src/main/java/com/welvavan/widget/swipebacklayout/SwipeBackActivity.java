/*
 * Base activity that adds swipe-to-go-back behaviour through a SwipeBackHelper, which is created
 * in onCreate and notified in onPostCreate and onPause. All content-view setters also apply the
 * status bar setup. Finishing slides out to the right, and starts slide in unless disabled.
 */
package com.welvavan.widget.swipebacklayout;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.welvavan.AdNavigator;
import com.welvavan.bbs.R;
import com.welvavan.widget.StatusBarUtils;

public class SwipeBackActivity extends FragmentActivity implements SwipeBackable {

    private SwipeBackHelper swipeBackHelper;

    private boolean startAnimationEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        swipeBackHelper = new SwipeBackHelper(this);
        swipeBackHelper.onActivityCreate();
        // Swipes are only picked up within 20dp of the edge.
        swipeBackHelper.getSwipeBackLayout().setEdgeSize(AdNavigator.dipToPx(this, 20));
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        swipeBackHelper.onPostCreate();
    }

    @Override
    public <T extends View> T findViewById(int id) {
        T v = super.findViewById(id);
        // The helper is null when this is called before onCreate creates it, so the fallback is
        // skipped then; otherwise views the helper's layout holds are searched too.
        if (v == null && swipeBackHelper != null) {
            v = (T) swipeBackHelper.findViewById(id);
        }
        return v;
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        applyStatusBar();
    }

    @Override
    protected void onPause() {
        super.onPause();
        swipeBackHelper.onPause();
    }

    public void setStartAnimation(boolean startAnimation) {
        this.startAnimationEnabled = startAnimation;
    }

    public void setOriginTracking(boolean isOrigin) {
        swipeBackHelper.setOriginTracking(isOrigin);
    }

    public void setContentViewWithStatusBar(@LayoutRes int layoutResID, boolean haveStatusBar) {
        // Calls super directly so the overridden int setContentView, which routes back here, is
        // not re-entered.
        super.setContentView(layoutResID);
        if (haveStatusBar) {
            applyStatusBar();
        }
    }

    private void applyStatusBar() {
        StatusBarUtils.setupStatusBar(this);
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        setContentViewWithStatusBar(layoutResID, true);
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackHelper.getSwipeBackLayout();
    }

    @Override
    public void setSwipeBackEnabled(boolean enable) {
        getSwipeBackLayout().setEnableGesture(enable);
    }

    @Override
    public void scrollToFinishActivity() {
        // The window is made translucent before the layout starts scrolling the activity away.
        SwipeBackUtils.convertActivityToTranslucent(this);
        getSwipeBackLayout().scrollToFinishActivity();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.swipeback_slide_right_out);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // The framework's plain startActivity also goes through this method, so both get the
        // slide-in animation.
        super.startActivityForResult(intent, requestCode, options);
        if (startAnimationEnabled) {
            overridePendingTransition(R.anim.swipeback_slide_right_in, 0);
        }
    }
}
