/*
 * Shows one page at a time from its children by index: a loading view at 0, a retry view for the
 * failed page at 1, and the content child declared after them, with an optional custom page
 * inserted at 2. pageState holds the index of the page to show. updatePage walks every child,
 * showing the child at that index, making the child at index 2 invisible so it keeps its layout,
 * and setting all others to gone. The failed page's image and text depend on whether the network
 * is connected each time that page is shown. setPage and the show*Page methods reach indexes 0 to
 * 2, while setState and showContent can reach a content child past the custom page.
 */
package com.welvavan.ui.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvavan.bbs.R;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.NetworkUtils;
import com.simple.colorful.ThemeView;
import com.simple.colorful.ThemeUtils;

public class BaseLoadingLayout extends FrameLayout implements ThemeView
{
    public static final int STATE_LOADING = 0;
    public static final int STATE_FAILED = 1;
    public static final int STATE_CONTENT = 2;

    /**
     * Starts at 2, so a content child declared in XML is visible once attached.
     */
    private int pageState = STATE_CONTENT;

    private Context mContext;

    private ImageView failedImage;
    private TextView failedUpTip;
    private TextView failedDownTip;
    private String failedMessage;

    private OnRetryListener retryListener;

    private FrameLayout customPage;

    public BaseLoadingLayout(Context context) {
        this(context, null);
    }

    public BaseLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without attaching and then added here, so they take indexes 0 and 1 ahead of
        // any children declared in XML.
        View loading = inflater.inflate(R.layout.include_view_loading, this, false);
        View retry = inflater.inflate(R.layout.include_view_retry, this, false);

        failedImage = (ImageView) retry.findViewById(R.id.iv_loading_failed);
        failedUpTip = (TextView) retry.findViewById(R.id.tv_loading_failed_upline_tip);
        failedDownTip = (TextView) retry.findViewById(R.id.tv_loading_failed_downline_tip);

        // Both start hidden; updatePage on attach sets the real visibility.
        loading.setVisibility(GONE);
        retry.setVisibility(GONE);
        addView(loading);
        addView(retry);

        initAttributes(context, attrs);

        // A click first switches to the loading page through onRetry and only then notifies the
        // listener.
        retry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onRetry();
                if (retryListener != null) {
                    retryListener.onRetry(v);
                }
            }
        });
    }

    protected void onRetry() {
        showLoadingPage();
    }

    /**
     * Empty hook called after the loading and retry pages are added.
     */
    protected void initAttributes(Context context, AttributeSet attrs) {

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only too many children throw. Example: two content children give 4 children without a
        // custom page, which is above 3 and throws; fewer children pass.
        if (getChildCount() > (customPage == null ? 3 : 4)) {
            throw new IllegalStateException("BaseLoadingLayout必须且只能含有一个内容子视图");
        }

        updatePage();
    }

    private void updatePage() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);

            if (i == pageState) {
                child.setVisibility(VISIBLE);

                // The network is checked each time this page is shown, not once.
                if (i == STATE_FAILED) {
                    if (NetworkUtils.isNetworkConnected(mContext)) {
                        failedImage.setImageResource(ThemeUtils.getResourceId(mContext, R.attr.drawableLoadingFailed));
                        // A null or empty failedMessage falls back to the default failed text.
                        failedUpTip.setText(TextUtils.isEmpty(failedMessage)
                                ? mContext.getString(R.string.loading_data_failed) : failedMessage);
                        failedDownTip.setVisibility(View.GONE);
                    } else {
                        failedImage.setImageResource(ThemeUtils.getResourceId(mContext, R.attr.drawableLoadingNetworkError));
                        failedUpTip.setText(mContext.getString(R.string.loading_network_error_upline));
                        failedDownTip.setVisibility(View.VISIBLE);
                    }
                    // Both tip colours are taken from the current theme each time the failed page
                    // is shown.
                    failedUpTip.setTextColor(ThemeUtils.getColor(mContext, android.R.attr.textColorTertiary));
                    failedDownTip.setTextColor(ThemeUtils.getColor(mContext, android.R.attr.textColorTertiary));
                }
            } else if (i == STATE_CONTENT) {
                child.setVisibility(INVISIBLE);
            } else {
                child.setVisibility(GONE);
            }
        }
    }

    public void showLoadingPage() {
        if (getPageState() != STATE_LOADING) {
            pageState = STATE_LOADING;
            updatePage();
        }
    }

    public void showFailedPage() {
        if (getPageState() != STATE_FAILED) {
            pageState = STATE_FAILED;
            updatePage();
        }
    }

    public void showContentPage() {
        if (getPageState() != STATE_CONTENT) {
            pageState = STATE_CONTENT;
            updatePage();
        }
    }

    public int getPageState() {
        return pageState;
    }

    public void setPage(int page) {
        // Values outside 0 to 2 are ignored; unlike the show*Page methods, an equal state still
        // redraws.
        if (page < STATE_LOADING || page > STATE_CONTENT) {
            return;
        }
        pageState = page;
        updatePage();
    }

    @Override
    public com.simple.colorful.ThemeSwitcher.Builder buildTheme(com.simple.colorful.ThemeSwitcher.Builder builder) {
        ProgressBar progress = (ProgressBar) getPageView(STATE_LOADING).findViewById(R.id.progress_loading);
        // The loading progress drawable is sized at 28dp on each side, converted to pixels for
        // this display.
        int size = DisplayUtils.dipToPx(getContext(), 28);
        builder.addSetter(new com.simple.colorful.setter.ProgressDrawableSetter(progress, R.attr.drawableLoading, size, size))
                .textColor(failedUpTip, android.R.attr.textColorTertiary)
                .textColor(failedDownTip, android.R.attr.textColorTertiary)
                .imageDrawable(failedImage, R.attr.drawableLoadingFailed)
                .imageDrawable(failedImage, R.attr.drawableLoadingNetworkError);
        return builder;
    }

    public void refreshTheme() {

    }

    /**
     * Activity pages: 0 loading, 1 failed, 2 a page holding the activity's own view (an empty or
     * status notice; without one, state 2 is the loading page), 3 content. The page is inserted
     * before the content on the first call.
     */
    public void setCustomView(View view) {
        if (customPage == null) {
            customPage = new FrameLayout(mContext);
            addView(customPage, 2);
        }
        // Each call removes the previous view; passing null leaves the custom page empty.
        customPage.removeAllViews();
        if (view != null) {
            customPage.addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
    }

    public int getState() {
        return pageState;
    }

    public void setState(int state) {
        // Accepts any index from 0 to the last child.
        if (state >= STATE_LOADING && state < getChildCount()) {
            // the activity's page without a view of its own shows the loading page
            pageState = getChildAt(state) == customPage && customPage.getChildCount() == 0 ? STATE_LOADING : state;
            updatePage();
        }
    }

    public void showNormal() {
        // Shows index 0, the loading page.
        setState(STATE_LOADING);
    }

    public void showEmpty() {
        // Shows index 1, the failed page.
        setState(STATE_FAILED);
    }

    /**
     * Shows the last child, the content.
     */
    public void showContent() {
        // Example: with a custom page the children are 0, 1, custom, content, so this calls
        // setState(3); without one it calls setState(2).
        setState(getChildCount() - 1);
    }

    /**
     * Text of the failed page while the network is up; empty keeps the default text.
     */
    public void setFailedMessage(String message) {
        failedMessage = message;
    }

    public void setMessage(String message) {
        // The loading text view is looked up on page 0 each time; if it is missing the message is
        // dropped.
        TextView text = (TextView) getPageView(STATE_LOADING).findViewById(R.id.loading_text);
        if (text != null) {
            text.setText(message);
        }
    }

    private View getPageView(int state) {
        // Returns null for an index past the last child; indexes 0 and 1 always exist after init.
        return state < getChildCount() ? getChildAt(state) : null;
    }

    public void setOnRetryListener(OnRetryListener retryListener) {
        this.retryListener = retryListener;
    }

    public interface OnRetryListener
    {
        void onRetry(View view);
    }
}
