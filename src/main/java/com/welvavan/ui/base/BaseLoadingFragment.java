/*
 * Gives fragments a shared page frame made of a themed title bar, a split line, a progress overlay
 * and a BaseLoadingLayout that switches between loading, failed and content pages.
 * onGetLayoutInflater returns a ContainerInflater whose createContainer inflates this frame and
 * whose getContainer returns loadingLayout. The fragment keeps its own pageState next to the
 * layout's and pushes it to the layout in onViewCreated. As a RequestDelegate it shows the
 * progress overlay and an error toast only while the content page is visible, and theme callbacks
 * repaint the title bar.
 */
package com.welvavan.ui.base;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvavan.ActivityLauncher;
import com.welvavan.bbs.R;
import com.welvavan.data.UserSessionManager;
import com.welvavan.data.theme.HlxTheme;
import com.welvavan.framework.base.image.Config;
import com.welvavan.framework.base.utils.FileUtils;
import com.welvavan.framework.base.widget.title.TitleBar;
import com.welvavan.http.base.RequestDelegate;
import com.welvavan.http.base.HttpResponse;
import com.welvavan.image.core.common.util.ImageFileUtils;
import com.welvavan.utils.ThemeDressUp;
import com.welvavan.widget.ThemeTitleBar;
import com.simple.colorful.ThemeUtils;

public abstract class BaseLoadingFragment extends BaseThemeFragment implements RequestDelegate
{
    /**
     * These mirror the layout's values, so they compare directly with getPageState.
     */
    public static final int STATE_LOADING = BaseLoadingLayout.STATE_LOADING;
    public static final int STATE_FAILED = BaseLoadingLayout.STATE_FAILED;
    public static final int STATE_CONTENT = BaseLoadingLayout.STATE_CONTENT;

    public ThemeTitleBar titleBar;
    private View splitTop;

    private View progressView;

    private BaseLoadingLayout loadingLayout;

    /**
     * Stored in the fragment as well and copied to the layout in onViewCreated when the two
     * differ.
     */
    private int pageState = STATE_CONTENT;

    private TextView progressText;

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        ContainerInflater inflater = new ContainerInflater(getContext())
        {
            @Override
            ViewGroup createContainer() {
                // Calls the fragment's own getContainer, which builds every view; the sibling
                // getContainer below only returns loadingLayout, which stays null until this has
                // run.
                return BaseLoadingFragment.this.getContainer();
            }

            @Override
            ViewGroup getContainer() {
                return loadingLayout;
            }
        };

        return inflater;
    }

    private ViewGroup getContainer() {
        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.include_app_loading_title_page, null, false);

        // title bar
        titleBar = (ThemeTitleBar) view.findViewById(R.id.title_bar);
        splitTop = view.findViewById(R.id.split_top);
        // titleBar is assigned before this hook runs, so subclasses can use it there.
        onTitleBarCreated(titleBar);
        setSplitVisible(false);

        // loading layout
        loadingLayout = (BaseLoadingLayout) view.findViewById(R.id.loading_layout);
        // The retry view's click goes to the fragment's onRetry, which by default switches to the
        // loading page.
        loadingLayout.findViewById(R.id.retry_view).setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v) {
                        onRetry();
                    }
                }
        );

        // progress view
        progressView = view.findViewById(R.id.loading);
        progressView.setVisibility(View.GONE);
        progressText = (TextView) progressView.findViewById(R.id.progressTxt);

        // Runs last because it ends with onLayoutCreated, so that hook sees every view of the
        // frame.
        applyTitleBarTheme();

        return (ViewGroup) view;
    }

    private void applyTitleBarTheme() {
        // With a theme applied, the background comes from the theme's image file; otherwise it
        // comes from the current theme's title bar attribute.
        if (ThemeDressUp.isThemeApplied()) {
            HlxTheme hlxTheme = ThemeDressUp.getCurrentTheme();
            applyThemeBackground(hlxTheme);
        } else {
            titleBar.setBackgroundResource(ThemeUtils.getResourceId(getActivity(), R.attr.backgroundTitleBar));
        }
        onLayoutCreated();
    }

    private void applyThemeBackground(HlxTheme hlxTheme) {
        String path = ThemeDressUp.getBackgroundImageId0(hlxTheme);
        // With no image file at the path, the title bar background is left as it was.
        if (FileUtils.isFileExists(path)) {
            Config config = Config.defaultConfig();
            config.errorHolder = ThemeUtils.getResourceId(getActivity(), R.attr.backgroundTitleBar);
            titleBar.setImage(ImageFileUtils.toFileUri(path),
                    config, new ThemeTitleBar.ThemeTitleBarCallback() {
                @Override
                public void onProgress(float progress) {
                }

                @Override
                public void onImageSet(Drawable drawable) {
                    // Once the image is set, a logged-in user gets the brightness filter on it;
                    // otherwise the image is replaced by the plain attribute background.
                    if (UserSessionManager.getInstance().isLoggedIn()) {
                        ThemeDressUp.applyBrightnessFilter(getActivity(),
                                titleBar.getBackground());
                    } else {
                        titleBar.setBackgroundResource(
                                ThemeUtils.getResourceId(getActivity(),
                                        R.attr.backgroundTitleBar));
                    }
                }

                @Override
                public void onLoadFailed() {
                }
            });
        }
    }

    /**
     * Hook called after every frame view exists and the title bar theme is applied; it is empty
     * here.
     */
    protected void onLayoutCreated() {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reapplies a state set through the fragment to the layout when the two differ.
        if (loadingLayout.getPageState() != pageState) {
            loadingLayout.setPage(pageState);
        }
    }

    protected void onTitleBarCreated(TitleBar titleBar) {

    }

    public void setTitleBarVisible(boolean visible) {
        if (titleBar != null) {
            titleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setSplitVisible(boolean visible) {
        if (splitTop != null) {
            splitTop.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void showLoadingPage() {
        // loadingLayout is null until the frame is built, so calls made earlier do nothing; the
        // progress overlay is hidden before the page switches.
        if (loadingLayout != null && getPageState() != STATE_LOADING) {
            pageState = STATE_LOADING;
            setProgressVisible(false);
            loadingLayout.setPage(STATE_LOADING);
        }
    }

    /**
     * Text the failed page shows (while the network is up); null or empty keeps the default.
     */
    public void setLoadFailedMessage(String message) {
        if (loadingLayout != null) {
            loadingLayout.setFailedMessage(message);
        }
    }

    /**
     * Shows or hides the middle of the title bar, where a page's title sits.
     */
    public void showDefaultTitle(boolean show) {
        View center = titleBar == null ? null : titleBar.findViewById(R.id.title_center);
        if (center != null) {
            center.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void setProgressVisible(boolean visible) {
        // progressView exists only after the frame is built, so calling this earlier fails.
        progressView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setProgressText(@StringRes int resId) {
        progressText.setText(resId);
    }

    public void showFailedPage() {
        if (loadingLayout != null && getPageState() != STATE_FAILED) {
            pageState = STATE_FAILED;
            loadingLayout.setPage(STATE_FAILED);
            setProgressVisible(false);
        }
    }

    public void showContentPage() {
        // Requires exactly three children (loading, failed and one content view); with a custom
        // page added there are four, and the call changes nothing, not even pageState.
        if (loadingLayout != null && getPageState() != STATE_CONTENT
                && loadingLayout.getChildCount() == 3) {
            pageState = STATE_CONTENT;
            loadingLayout.setPage(STATE_CONTENT);
            setProgressVisible(false);
        }
    }

    public int getPageState() {
        // Reads the layout's state rather than the fragment's field, so loadingLayout must already
        // exist.
        return loadingLayout.getPageState();
    }

    protected void onRetry() {
        showLoadingPage();
    }

    @Override
    public void onStart(HttpResponse response) {
        // The overlay only covers the content page; on the loading or failed page a request shows
        // no extra progress.
        if (getPageState() == STATE_CONTENT) {
            setProgressVisible(true);
        }
    }

    @Override
    public void onFailure(HttpResponse response) {
        // Example: a failure while the failed page is showing gives no toast, and the overlay is
        // left as it was.
        if (getPageState() == STATE_CONTENT) {
            setProgressVisible(false);
            ActivityLauncher.showToastError(getContext(), "访问错误");
        }
    }

    @Override
    public void onSuccess(HttpResponse response) {
        // Always hides the overlay but leaves the page unchanged.
        setProgressVisible(false);
    }

    public TitleBar getTitleBar() {
        return titleBar;
    }

    @Override
    protected void configureTheme(com.simple.colorful.ThemeSwitcher.Builder builder) {
        super.configureTheme(builder);
        // Registers the loading layout as a theme view and binds the title bar background and the
        // split line colour to theme attributes.
        builder.addThemeView(loadingLayout)
                .background(titleBar, R.attr.backgroundTitleBar)
                .backgroundColor(splitTop, R.attr.splitColorDim);
    }

    @Override
    protected void onThemeApplied(int themeId) {
        super.onThemeApplied(themeId);
        applyTitleBarTheme();
    }

    @Override
    protected void onThemeDressUp(HlxTheme hlxTheme) {
        // A null theme leaves the title bar untouched.
        if (hlxTheme != null) {
            applyTitleBarTheme();
        }
    }
}
