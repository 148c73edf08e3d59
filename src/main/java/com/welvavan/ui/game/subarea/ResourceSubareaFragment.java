/*
 * Shows a game's resource web page inside a scrollable tab, using a bridge web view wrapped in a
 * loading layout that switches between a loading page, the content and a failure page. The game id
 * and a lazy flag come from the arguments bundle built by newInstance, and are read back from
 * saved state when the fragment is recreated. onCreateView builds and configures the views, then
 * either loads the URL at once or, when lazy, leaves the load to lazyLoadData. Page progress of 80
 * or more shows the content, and a load error shows the failure page, whose retry reloads the web
 * view.
 */
package com.welvavan.ui.game.subarea;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Trace;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.FrameLayout;

import com.welvavan.bbs.R;
import com.welvavan.framework.AppConfig;
import com.welvavan.framework.base.utils.VersionUtils;
import com.welvavan.module.ApiUrls;
import com.welvavan.ui.base.BaseLoadingLayout;
import com.welvavan.ui.base.ScrollableFragment;
import com.welvavan.utils.jsbridge.BridgeWebView;
import com.welvavan.utils.jsbridge.BridgeWebViewClient;
import com.welvavan.utils.jsbridge.fetch.FetchJsHandlers;
import com.welvavan.utils.jsbridge.register.JsHandlerRegister;
import com.welvavan.widget.webview.WebChromeClientAdapter;

import java.util.Locale;

public class ResourceSubareaFragment extends ScrollableFragment {

    public static final String TAG = "ResourceSubareaFragment";

    private static final String GAME_ID_KEY = "GAME_ID";
    private static final String OPEN_LAZY_KEY = "EXTRA_OPEN_LAZY";

    private BaseLoadingLayout loadingLayout;
    private BridgeWebView webView;

    private long mGameId;
    private boolean openLazy = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Tracing runs only in debug builds on API 18 or later, where android.os.Trace exists; the
        // finally block checks the same condition, so endSection is paired with beginSection even
        // when createView throws.
        if (AppConfig.getInstance().isDebug() && VersionUtils.isSdkAtLeast18()) {
            Trace.beginSection("ResourceSubareaFragment-onCreateView");
        }

        try {
            return createView(inflater, container, savedInstanceState);
        } finally {
            if (AppConfig.getInstance().isDebug() && VersionUtils.isSdkAtLeast18()) {
                Trace.endSection();
            }
        }
    }

    /**
     * The order matters: bindViews creates webView and finds loadingLayout, and both setup methods
     * dereference them. The loading page is shown last and stays until the progress callback or
     * the error callback replaces it.
     */
    private View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_resource_subarea, container, false);
        bindViews(view);
        setupLoadingLayout();
        setupWebView();

        // When lazy, nothing is loaded here; lazyLoadData loads the page later.
        if(!openLazy){
            loadUrl();
        }
        loadingLayout.showLoadingPage();
        return view;
    }

    /**
     * The id and flag go into the arguments bundle, which onCreate reads on first creation.
     */
    public static ResourceSubareaFragment newInstance(long gameId, boolean openLazy){
        Bundle bundle = new Bundle();
        bundle.putLong(GAME_ID_KEY, gameId);
        bundle.putBoolean(OPEN_LAZY_KEY, openLazy);
        ResourceSubareaFragment fragment = new ResourceSubareaFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh start reads the arguments, so the fragment must have been built with newInstance
        // or getArguments returns null. After recreation the values come from the bundle written
        // by onSaveInstanceState.
        if(savedInstanceState == null){
            mGameId = getArguments().getLong(GAME_ID_KEY);
            openLazy = getArguments().getBoolean(OPEN_LAZY_KEY, false);
        } else {
            mGameId = savedInstanceState.getLong(GAME_ID_KEY);
            openLazy = savedInstanceState.getBoolean(OPEN_LAZY_KEY, false);
        }

    }

    private void setupLoadingLayout(){
        this.loadingLayout.setOnRetryListener(new BaseLoadingLayout.OnRetryListener() {
            @Override
            public void onRetry(View v) {
                // Retry reloads the page already in the web view rather than building the URL
                // again.
                webView.reload();
            }
        });
    }

    private void setupWebView(){
        webView.initSettings();
        // MIXED_CONTENT_COMPATIBILITY_MODE exists only from API 21, so older devices keep the
        // default.
        if(android.os.Build.VERSION.SDK_INT >=21){
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Returning true consumes the long press, so the web view's own long-press behaviour never
        // runs.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        webView.registerHandlers(FetchJsHandlers.wrap(new JsHandlerRegister(getActivity())));
        webView.setWebChromeClient(new WebChromeClientAdapter(){
            @Override
            public void onProgressChanged(int newProgress) {
                // A progress of 85 while the layout's state is 0 shows the content; later progress
                // calls leave the layout alone once its state is no longer 0.
                if (newProgress >= 80) {
                    int loadingState = loadingLayout.getState();
                    if (loadingState == 0) {
                        loadingLayout.showContent();
                    }
                }
            }
        });

        webView.setWebViewClient(new BridgeWebViewClient(webView){
            @Override
            public void onPageStarted(String url, Bitmap favicon) {
                super.onPageStarted(url, favicon);

            }

            @Override
            public void onReceivedError(int errorCode, String description, String failingUrl) {
                super.onReceivedError(errorCode, description, failingUrl);
                loadingLayout.showFailedPage();
            }
        });
    }

    private void loadUrl(){
        // The flag becomes 1 in night mode and 0 otherwise, so game id 42 at night gives
        // RESOURCE_SUBAREA_URL followed by ?app_id=42&night_mode=1.
        int nightModeParam = com.simple.colorful.ThemeUtils.isNightMode() ? 1 : 0;
        String urlStr = String.format(Locale.getDefault(), "%s?app_id=%s&night_mode=%s",
                ApiUrls.RESOURCE_SUBAREA_URL,
                String.valueOf(mGameId),
                String.valueOf(nightModeParam));
        webView.loadUrl(urlStr);
    }

    private void bindViews(View view){
        this.loadingLayout = (BaseLoadingLayout) view.findViewById(R.id.base_loading_layout);
        ViewGroup webViewContainer = (ViewGroup) view.findViewById(R.id.frame_resource_subarea_web_view);
        // The web view is created in code and added to fill its container, not inflated from the
        // layout.
        webView = new BridgeWebView(getContext());
        webViewContainer.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // webView is null after onDestroyView, so scroll queries then report false instead of
        // throwing.
        return webView != null && ViewCompat.canScrollVertically(webView.getWebView(), direction);
    }

    @Override
    protected void lazyLoadData() {
        super.lazyLoadData();
        if(openLazy){
            loadUrl();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling the field after destroy makes canScrollVertically return false for the dead
        // view.
        webView.release();
        webView.destroy();
        webView = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys match the ones onCreate reads back from savedInstanceState.
        outState.putLong(GAME_ID_KEY, mGameId);
        outState.putBoolean(OPEN_LAZY_KEY, openLazy);
    }

    @Override
    public void onFlingOver(int position, long id) {

    }

    @Override
    public String getTabName() {
        return TAG;
    }

    @Override
    public CharSequence getTitle(Resources res) {
        return "专区";
    }
}
