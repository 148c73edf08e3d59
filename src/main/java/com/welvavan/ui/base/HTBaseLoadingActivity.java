/*
 * Wraps every subclass page in a BaseLoadingLayout, so the page can switch between normal, empty,
 * loading and content states, and wires its retry view to onRetry. Each state method skips work
 * when the layout already reports the requested state. Each one also hides the base loading
 * overlay, so the full-page state and the overlay are not shown together. Request start and error
 * callbacks reach the base overlay and its error toast only while the page shows content.
 */
package com.welvavan.ui.base;

import android.os.Bundle;
import android.view.View;

import com.welvavan.bbs.R;
import com.welvavan.http.base.ResponseData;
import com.simple.colorful.ThemeSwitcher;

public class HTBaseLoadingActivity extends HTBaseActivity {

    /**
     * These values are compared with loadingLayout.getState(), so they must match the states that
     * layout reports.
     */
    public static final int STATE_NORMAL = 0;

    public static final int STATE_EMPTY = 1;

    public static final int STATE_LOADING = 2;

    public static final int STATE_CONTENT = 3;

    private BaseLoadingLayout loadingLayout;

    public int getLoadingState() {
        return loadingLayout.getState();
    }

    protected void onRetry() {
        hideLoadingState();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Builds a fresh loading layout for each page passed in. loadingLayout stays null until this
     * first runs, and every state method depends on it.
     */
    @Override
    public void setContentView(View v) {
        loadingLayout = new BaseLoadingLayout(this);
        loadingLayout.addView(v);
        loadingLayout.setCustomView(null);
        loadingLayout.findViewById(R.id.retry_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRetry();
            }
        });
        super.setContentView(loadingLayout);
        loadingLayout.showContent();
    }

    public void showContent() {
        // Acts only when the layout holds exactly four children, in addition to not already
        // showing content.
        if (getLoadingState() != STATE_CONTENT && loadingLayout.getChildCount() == 4) {
            loadingLayout.showContent();
            setLoadingVisible(false);
        }
    }

    public void showLoading() {
        if (getLoadingState() != STATE_LOADING) {
            // The header view comes from getLoadingHeaderView, which returns null unless a
            // subclass overrides it, and it is set before the state changes.
            loadingLayout.setCustomView(getLoadingHeaderView());
            loadingLayout.setState(STATE_LOADING);
            setLoadingVisible(false);
        }
    }

    protected View getLoadingHeaderView() {
        return null;
    }

    public void setLoadingMessage(String message) {
        loadingLayout.setMessage(message);
    }

    public void showEmpty() {
        if (getLoadingState() != STATE_EMPTY) {
            loadingLayout.showEmpty();
            setLoadingVisible(false);
        }
    }

    public void hideLoadingState() {
        if (getLoadingState() != STATE_NORMAL) {
            setLoadingVisible(false);
            loadingLayout.showNormal();
        }
    }

    @Override
    public void onStart2(ResponseData sender) {
        if (getLoadingState() == STATE_CONTENT) {
            super.onStart2(sender);
        }
    }

    @Override
    protected void initThemeBuilder(ThemeSwitcher.Builder builder) {
        super.initThemeBuilder(builder);
        builder.addThemeView(loadingLayout);
    }

    @Override
    public void onError2(ResponseData sender) {
        if (getLoadingState() == STATE_CONTENT) {
            super.onError2(sender);
        }
    }
}
