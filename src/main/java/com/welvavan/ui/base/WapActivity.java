/*
 * Shows a web page in a WebView, driven by intent extras: URL, title, wide-view mode, a behaviour
 * flag and toggles for the header buttons. onCreate configures the WebView with JavaScript on,
 * zoom, no cache, file access off and a prefixed user-agent, loads the URL, then builds the
 * refresh and menu buttons and an "open in browser" popup. webViewClient hands non-http schemes to
 * other apps and swaps failed loads for a bundled error page, which the refresh button replaces
 * with the original URL. A browser picked in the chooser can be remembered in Preferences so later
 * opens skip the dialog. The lifecycle methods pause and resume the WebView by reflection and tear
 * it down in onDestroy.
 */
package com.welvavan.ui.base;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.welvavan.AdNavigator;
import com.welvavan.bbs.BbsResources;
import com.welvavan.framework.base.utils.DensityUtils;
import com.welvavan.framework.base.widget.dialog.ConfirmDialog;
import com.welvavan.logger.Logger;
import com.welvavan.Statistics;
import com.welvavan.utils.Preferences;
import com.welvavan.utils.StringUtils;
import com.welvavan.widget.topic.BrowerChooseView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class WapActivity extends HTBaseActivity {

    private final static String TAG = "WapActivity";
    /**
     * TITLE_KEY and URL_KEY hold the same literal strings that onCreate reads, so callers can use
     * either form.
     */
    public final static String TITLE_KEY = "title";
    public final static String URL_KEY = "url";
    public final static String WIDE_VIEW_KEY = "UseWideView";
    public final static String FLAG_KEY = "flag";
    public final static String CONVERT_TITLE_KEY = "use_convert_title";
    public final static String HIDE_REFRESH_KEY = "hide_refresh_icon";
    public final static String HIDE_OPEN_BROWSER_KEY = "hide_open_other_browser_icon";
    /**
     * The bundled page loaded after a network error. The refresh button compares the current URL
     * with it.
     */
    private final static String LOAD_FAIL_PAGE = "file:///android_asset/load_page_fail.html";

    /**
     * FLAG_EXIT_ON_BACK makes both the back key and the header back button exit the app.
     * FLAG_TRIM_TITLE cuts page titles down, and any other value keeps the normal behaviour.
     */
    public static int FLAG_NORMAL = 0;
    public static int FLAG_EXIT_ON_BACK = 2;
    public static int FLAG_TRIM_TITLE = 3;

    private ConfirmDialog dialogHelper;

    private String title;
    private boolean convertTitle = false;
    private boolean hideRefreshIcon = false;
    private WebView webView;
    private String url;
    /**
     * Self reference used by the anonymous listeners and inner classes to reach the WebView, flag
     * and loading indicator.
     */
    private WapActivity activity;
    private RelativeLayout webContainer;
    private boolean useWideView;
    private int flag = FLAG_NORMAL;
    private boolean hideOpenBrowserIcon = false;

    private ImageButton menuButton;
    private PopupWindow popupWindow;

    /**
     * True only after the reflective onPause succeeded, so onResume only resumes a WebView it
     * actually paused.
     */
    private boolean webViewPaused = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(BbsResources.layout.activity_webview);

        activity = this;

        dialogHelper = new ConfirmDialog(this);
        // A missing title becomes "", so setBackTitle never receives null from here.
        title = getIntent().getStringExtra("title") == null ? "" : getIntent().getStringExtra("title");
        hideRefreshIcon = getIntent().getBooleanExtra(HIDE_REFRESH_KEY, false);
        hideOpenBrowserIcon = getIntent().getBooleanExtra(HIDE_OPEN_BROWSER_KEY, false);
        convertTitle = getIntent().getBooleanExtra(CONVERT_TITLE_KEY, false);

        url = getIntent().getStringExtra("url");
        // Wide viewport mode is on unless the caller passes false.
        useWideView = getIntent().getBooleanExtra(WIDE_VIEW_KEY, true);
        flag = getIntent().getIntExtra(FLAG_KEY, FLAG_NORMAL);
        setBackTitle(title);

        webContainer = (RelativeLayout) findViewById(BbsResources.id.webviewRelativeLayout);
        webView = (WebView) this.findViewById(BbsResources.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(useWideView);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setAppCacheEnabled(true);
        // The cache mode makes pages load from the network instead of the cache, even with the app
        // cache turned on.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        String ua = webView.getSettings().getUserAgentString();
        // For example, a stock agent "Mozilla/5.0 ..." becomes "WelvavanGametools Mozilla/5.0
        // ...", which lets pages detect this app.
        ua = "WelvavanGametools" + " " + ua;
        webView.getSettings().setUserAgentString(ua);

        webView.setWebChromeClient(new WapChromeClient());

        webView.loadUrl(url);

        Statistics.getInstance().recordWebOpen();

        // The loading indicator stays visible until onPageFinished, an error, a received title or
        // full progress hides it.
        activity.setLoadingVisible(true);
        webView.setDownloadListener(new WapDownloadListener());
        webView.setWebViewClient(webViewClient);

        initHeaderButtons();
        initBrowserPopup();
    }

    private void initHeaderButtons() {
        // The base header's dm and msg sections are hidden on this screen.
        dmLayout.setVisibility(View.GONE);
        msgLayout.setVisibility(View.GONE);
        headerRightSecondButton = (ImageButton) findViewById(BbsResources.id.sys_header_right_second_img);
        headerRightSecondButton.setImageResource(BbsResources.drawable.ic_header_refresh);
        headerRightSecondButton.setVisibility(View.VISIBLE);
        headerRightSecondButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (activity.webView == null) {
                    activity.finish();
                } else {

                    // On the error page a plain reload would only reload that page, so the
                    // original URL is loaded again. Otherwise the current page is reloaded.
                    if ((activity.webView.getUrl() != null) && (url != null)
                            && LOAD_FAIL_PAGE.equals(activity.webView.getUrl())) {
                        activity.webView.loadUrl(url);
                    } else {
                        activity.webView.reload();
                    }

                }
            }

        });
        if (hideRefreshIcon) {
            headerRightSecondButton.setVisibility(View.GONE);
        }

        // With this flag, the header back button exits the app as well, matching onKeyDown.
        if (flag == FLAG_EXIT_ON_BACK) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    ActivityStack.getInstance().exitApp(activity);
                }
            });
        }
        menuButton = (ImageButton) findViewById(BbsResources.id.sys_header_right_img);
        menuButton.setVisibility(View.VISIBLE);
        menuButton.setImageResource(BbsResources.drawable.ic_menu);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup drops below the menu button, shifted 12 dp to the right.
                popupWindow.showAsDropDown(menuButton, DensityUtils.dipToPx(activity, 12), 0);
            }
        });
        if (hideOpenBrowserIcon) {
            menuButton.setVisibility(View.GONE);
        }

    }

    private void initBrowserPopup() {
        View convertView = LayoutInflater.from(this).inflate(BbsResources.layout.menu_wap_activity, null);
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == BbsResources.id.tv_browser) {
                    popupWindow.dismiss();
                    List<ResolveInfo> browsers = queryBrowsers();

                    // A remembered browser is used only while its package is still among the
                    // resolved browsers. Otherwise the chooser is shown again.
                    boolean browserChoose = Preferences.getInstance().getBoolean("browser_choose", false);
                    if (browserChoose) {
                        String packageName = Preferences.getInstance().getString("browser_packnage_name", "");
                        boolean exist = false;
                        for (ResolveInfo resolveInfo : browsers) {
                            if (packageName.equals(resolveInfo.activityInfo.packageName)) {
                                exist = true;
                                break;
                            }
                        }
                        if (exist) {
                            if ((activity != null) && !activity.isFinishing()) {
                                AdNavigator.openWithBrowser(activity, url, packageName);
                            }
                            // The direct-open path returns here, so the
                            // "click_open_link_by_browser" event is recorded only when the chooser
                            // is shown.
                            Statistics.getInstance().recordBrowserOpen();
                            return;
                        } else {
                            showBrowserChooser(browsers, url);
                        }
                    } else {
                        showBrowserChooser(browsers, url);
                    }
                    Statistics.getInstance().recordEvent("click_open_link_by_browser");
                }
            }
        };

        convertView.findViewById(BbsResources.id.tv_browser).setOnClickListener(listener);

        popupWindow = new PopupWindow(convertView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // The transparent background, together with focusability and outside touch, lets a tap
        // outside the popup dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
    }

    @Override
    protected void setBackTitle(String newTitle) {

        // With convertTitle set, the intent title always wins, so titles from onReceivedTitle
        // cannot replace it. Otherwise a null title shows as empty text.
        if ((title != null) && convertTitle) {
            backButton.setText(title);
        } else if (newTitle == null) {
            backButton.setText("");
        } else {
            backButton.setText(newTitle);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean success = true;

        if ((keyCode == KeyEvent.KEYCODE_BACK)) {

            // The back key tries three things in order: exiting the app for FLAG_EXIT_ON_BACK,
            // stepping back in the page history, then the default handling, which finishes the
            // activity.
            if (flag == FLAG_EXIT_ON_BACK) {
                ActivityStack.getInstance().exitApp(activity);
            } else if (activity.webView.canGoBack()) {
                activity.webView.goBack();
            } else {
                success = super.onKeyDown(keyCode, event);
            }
        } else {
            success = super.onKeyDown(keyCode, event);
        }

        return success;
    }

    private void loadUrlSafely(final WebView view, final String url) {
        // Does nothing for a null view or a destroyed activity. Otherwise it posts the load so it
        // runs after the current WebView callback returns.
        if ((view == null) || this.isDestroyed()) {
            return;
        }

        view.post(new Runnable() {

            @Override
            public void run() {
                view.loadUrl(url);
            }
        });
    }

    private WebViewClient webViewClient = new WebViewClient() {

        @SuppressLint("NewApi")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            boolean success = true;
            // Non-http links are handed to other apps
            if (url.startsWith("http") || url.startsWith("https")) {
                success = super.shouldOverrideUrlLoading(view, url);
            } else {
                try {
                    Intent schemeIntent = new Intent(Intent.ACTION_VIEW, uri);
                    activity.startActivity(schemeIntent);
                } catch (ActivityNotFoundException e) {
                    Logger.error(TAG, "activity not found " + e);
                } catch (RuntimeException e) {
                    Logger.error(TAG, "have a runtime exception " + e);
                }
            }
            return success;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            activity.setLoadingVisible(false);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            activity.setLoadingVisible(false);
            // The failed content is cleared before the bundled error page is queued.
            view.clearView();
            loadUrlSafely(view, LOAD_FAIL_PAGE);
        }
    };

    private class WapChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // The indicator stays visible below 100 percent and hides once loading completes.
            if (newProgress < 100) {
                activity.setLoadingVisible(true);
            } else {
                activity.setLoadingVisible(false);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            activity.setLoadingVisible(false);
            if (title != null) {
                // For example, "【Guide】Boss tips—Site" gives "Boss tips", which is then passed to
                // truncate with 12. When either mark is missing, or the dash comes before the
                // bracket, the whole title is used.
                if (FLAG_TRIM_TITLE == activity.flag) {// 中文标题截取部分规则
                    String subTitle = title;
                    int start = title.indexOf("】") + 1;
                    int end = title.indexOf("—");
                    if ((start > 0) && (end > 0) && (end > start)) {
                        subTitle = title.substring(start, end);
                    }
                    setBackTitle(StringUtils.truncate(subTitle, 12));
                } else {
                    setBackTitle(StringUtils.truncate(title, 12));
                }
            }
        }

    }

    private class WapDownloadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String ua, String contentDisposition, String mimetype,
                long contentLength) {

            // Downloads are not handled inside the WebView. The download URL is passed to
            // AdNavigator.openUrl instead.
            AdNavigator.openUrl(activity, url);
            return;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            try {
                // onPause is called through reflection. Any reflection failure is printed, and
                // webViewPaused stays false so onResume will not call onResume.
                Method method = webView.getClass().getMethod("onPause");
                method.invoke(webView, (Object[]) null);
                webViewPaused = true;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            try {
                if (webViewPaused) {
                    Method method = webView.getClass().getMethod("onResume");
                    method.invoke(webView, (Object[]) null);
                }
                // The flag is cleared whether or not a resume was needed.
                webViewPaused = false;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Teardown loads a blank page, hides the view and detaches it from its parent before
            // destroy(). Nulling the field then makes onPause and onResume skip it.
            webView.loadUrl("about:blank");
            webView.getSettings().setBuiltInZoomControls(true);
            webView.setVisibility(View.GONE);
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }

        webViewPaused = false;
    }

    @Override
    protected int getLightThemeResId() {
        return BbsResources.style.HtAppTheme_NoTitleBar_Fullscreen;
    }

    @Override
    protected int getNightThemeResId() {
        return BbsResources.style.HtAppTheme_Night_NoTitleBar_Fullscreen;
    }

    public void showBrowserChooser(List<ResolveInfo> browsers, final String url) {
        // The chooser view is placed in dialogHelper. On a choice it saves the package and the
        // "never ask" flag, opens the URL in that browser and closes the dialog.
        BrowerChooseView chooseView = new BrowerChooseView(activity);
        chooseView.setResolveInfos(browsers);
        chooseView.setCallback(new BrowerChooseView.ChooseCallback() {
            @Override
            public void onItemChosen(ResolveInfo info, boolean isNeverTips) {
                Preferences.getInstance().putString("browser_packnage_name", info.activityInfo.packageName);
                // Saving isNeverTips as "browser_choose" lets the next menu click open this
                // browser directly, as long as it is still installed.
                Preferences.getInstance().putBoolean("browser_choose", isNeverTips);
                AdNavigator.openWithBrowser(activity, url, info.activityInfo.packageName);
                dialogHelper.dismiss();
                Statistics.getInstance().recordBrowserOpen();
                if (isNeverTips) {
                    Statistics.getInstance().recordEvent("click_open_link_by_default");
                }
            }

            @Override
            public void cancel() {
                dialogHelper.dismiss();
            }
        });
        dialogHelper.setCustomView(chooseView);
    }

    public List<ResolveInfo> queryBrowsers() {
        PackageManager manager = activity.getPackageManager();
        // Finds activities that can VIEW the URL passed in the intent (not the current page) in
        // the BROWSABLE category.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);
        browserIntent.setData(Uri.parse(url));
        List<ResolveInfo> browserList = manager.queryIntentActivities(browserIntent,
                PackageManager.MATCH_DEFAULT_ONLY);

        List<ResolveInfo> tmpList = new ArrayList<ResolveInfo>();
        // An empty result is returned as is.
        if (browserList.size() == 0) {
            return browserList;
        } else {
            // The first result is always kept. Later results from the package named in the loop
            // are left out.
            ResolveInfo infoHtWeb = browserList.get(0);
            tmpList.add(infoHtWeb);
        }
        for (int i = 1; i < browserList.size(); ++i) {
            ResolveInfo info = browserList.get(i);
            if (!"com.welvavan.mctool".equals(info.activityInfo.packageName)) {
                tmpList.add(info);
            }
        }
        browserList = tmpList;
        return browserList;
    }

}
