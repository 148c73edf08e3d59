/*
 * Hosts an in-app browser screen built around a BridgeWebView. onCreate reads the title, the URL
 * and the visibility flags from the launching intent or from saved state, normalizes the URL, and
 * sets up the header menu and the toolbar. It then posts a MODE_SECOND message so that init
 * creates and configures the web view about 10 ms later. The click handlers, the back key and
 * onNewIntent all act on the same webView field, which stays null until init runs, so each of them
 * checks it first. The "open in browser" popup either reuses a browser package remembered in
 * DraftPrefs or shows a chooser whose pick is stored back.
 */
package com.welvavan.widget.x5web;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.welvavan.ActivityLauncher;
import com.welvavan.bbs.AppResources.ColorRes;
import com.welvavan.bbs.AppResources.DrawableRes2;
import com.welvavan.bbs.AppResources.IdRes2;
import com.welvavan.bbs.AppResources.LayoutRes2;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.widget.dialog.LoadingDialog;
import com.welvavan.logger.HLog;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.base.HTBaseActivity;
import com.welvavan.utils.DraftPrefs;
import com.welvavan.utils.StringUtils;
import com.welvavan.utils.jsbridge.BridgeWebView;
import com.welvavan.utils.jsbridge.BridgeWebViewClient;
import com.welvavan.utils.jsbridge.fetch.ProcessorFactory;
import com.welvavan.widget.topic.BrowerChooseView;
import com.welvavan.widget.webview.CustomWebChromeClient;
import com.welvavan.widget.webview.DownloadStartListener;
import com.welvavan.widget.webview.WebSettingsWrapper;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.List;

public class BrowserActivity extends HTBaseActivity
{
	/**
	 * Intent extras and saved state share these key names, so onSaveInstanceState writes back
	 * under exactly the keys that onCreate reads.
	 */
	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_URL = "url";
    public static final String EXTRA_HIDE_REFRESH_ICON = "hide_refresh_icon";
    public static final String EXTRA_HIDE_OPEN_OTHER_BROWSER_ICON = "hide_open_other_browser_icon";
    public static final String EXTRA_USE_CONVERT_TITLE = "use_convert_title";
	
	private static final String TAG = "BrowserActivity";
	private static final int MAX_TITLE_LENGTH = 14;
	/**
	 * Fallback page loaded when no usable URL was passed in. On this page updateNavButtons also
	 * disables the home button.
	 */
	private static final String HOME_URL = "http://www.portal.example";
    public static final String EXTRA_HIDE_BOTTOM_TOOLBAR = "hide_bottom_toolbar";

    /**
     * Message codes for handler. MODE_FIRST is posted 5 s after each page finishes loading.
     * MODE_SECOND is posted once from onCreate to run init.
     */
    public static final int MODE_FIRST = 0;
    public static final int MODE_SECOND = 1;
	
	private ImageButton backButton4;
	private ImageButton forwardButton;
	private ImageButton homeButton;
	private ImageButton exitButton;
    private ImageButton spareButton;
    private ImageButton spareButton2;
    private ImageButton moreButton;
    private PopupWindow popupWindow;
	
	private LinearLayout toolbar;
	
	private BridgeWebView webView;
	private ViewGroup webContainer;
	private String title;
	private String url;
	/**
	 * Last URL seen by shouldOverrideUrlLoading while the activity was in the foreground. In the
	 * pan.baidu.com case the download listener prefers it over the direct download URL.
	 */
	private String lastUrl;
	
	/**
	 * Pending file-pick callback. onActivityResult answers it with a URI or null and then clears
	 * it, so it is answered at most once.
	 */
	private ValueCallback<Uri> fileChooserCallback;
	
	private BrowserActivity activity;
	private LoadingDialog chooserDialog;

	private boolean debugHtmlMode = false;
	
	/**
	 * Alpha values on a 0-255 scale. A value of 120 dims a navigation button to show that it
	 * currently has nothing to do.
	 */
	private final int alphaDisabled = 120;
	private final int alphaEnabled = 255;
	private ProgressBar progressBar = null;
    private boolean useConvertTitle = false;
    private boolean hideRefreshIcon = false;
    private boolean hideOpenBrowserIcon = false;
    private boolean hideBottomToolbar = false;
    private boolean isPanBaidu = false;
    private final int startPageIndex = 0;
	/**
	 * Index of the next numbered local page in the MODE_FIRST path. It goes up after each load, so
	 * 0.html is loaded first, then 1.html, and so on.
	 */
	private int htmlPageIndex = 0;

	private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MODE_FIRST:
                    // MODE_FIRST does nothing unless debugHtmlMode is set, even though
                    // onPageFinished queues it after every load.
                    if (!debugHtmlMode) {
                        return;
                    }
                    String file_path = "file:///sdcard/outputHtml/html/" + Integer.toString(htmlPageIndex) + ".html";
                    if (webView != null)
                        webView.loadUrl(file_path);
                    htmlPageIndex++;
                    break;
                case MODE_SECOND:
                    // init needs the content view and webContainer that onCreate sets up, which is
                    // why it runs from a posted message instead of being called inline.
                    init();
                    break;
            }
            super.handleMessage(msg);
        }
    };

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		getWindow().setFormat(PixelFormat.TRANSLUCENT);

		activity = this;
		chooserDialog = new com.welvavan.framework.base.widget.dialog.LoadingDialog(this);
		setSwipeBackEnabled(false);
		
		// A null bundle means a fresh launch, so values come from the intent. After recreation the
		// same keys are read from saved state instead. Every boolean defaults to false.
		if (savedInstanceState == null) {
		    title = this.getIntent().getStringExtra(EXTRA_TITLE);
	        url = this.getIntent().getStringExtra(EXTRA_URL);
	        hideRefreshIcon = this.getIntent().getBooleanExtra(EXTRA_HIDE_REFRESH_ICON, false);
	        hideOpenBrowserIcon = this.getIntent().getBooleanExtra(EXTRA_HIDE_OPEN_OTHER_BROWSER_ICON, false);
	        useConvertTitle = this.getIntent().getBooleanExtra(EXTRA_USE_CONVERT_TITLE, false);
            hideBottomToolbar = this.getIntent().getBooleanExtra(EXTRA_HIDE_BOTTOM_TOOLBAR, false);
		} else {
		    title = savedInstanceState.getString(EXTRA_TITLE);
		    url = savedInstanceState.getString(EXTRA_URL);
		    hideRefreshIcon = savedInstanceState.getBoolean(EXTRA_HIDE_REFRESH_ICON, false);
		    hideOpenBrowserIcon = savedInstanceState.getBoolean(EXTRA_HIDE_OPEN_OTHER_BROWSER_ICON, false);
		    useConvertTitle = savedInstanceState.getBoolean(EXTRA_USE_CONVERT_TITLE, false);
            hideBottomToolbar = savedInstanceState.getBoolean(EXTRA_HIDE_BOTTOM_TOOLBAR, false);
		}
        
        if (CollectionUtils.isNotEmpty(url)
            && (url.toLowerCase().startsWith("www") || url.toLowerCase().startsWith("bbs"))) {
            url = "http://" + url;
            HLog.v(TAG, url + "-->");
		}
		
		// File-scheme URLs are dropped, so init and the menu fall back to HOME_URL. The www/bbs
		// rewrite above never produces a file scheme.
		if (isLocalFileUrl(url)) {
		    url = null;
		}
		
            // Flags the pan.baidu.com case so that ExternalDownloadListener sends the page URL
            // instead of the raw download URL.
            if (url != null && url.contains("pan.baidu.com")) {
                isPanBaidu = true;
            }
            
            // setupMenu reads url to build the popup's target, so it has to run after the
            // normalization above.
            setupMenu();
            
            try {
                // Build.VERSION.SDK is a string and is parsed here. Any parse failure is only
                // printed, and hardware acceleration is then simply not requested.
                if (Integer.parseInt(Build.VERSION.SDK) >= 11) 
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, 
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            setContentView(LayoutRes2.activity_browser);
            
            // Container that init adds the web view into. The web view itself is created in code,
            // not inflated from the layout.
            webContainer = (ViewGroup) findViewById(IdRes2.webView1);
            
            initToolbarButtons();
            initX5Core();
            
            // The 10 ms delay defers creation of the web view to a later pass of the message loop,
            // after onCreate has returned.
            handler.sendEmptyMessageDelayed(MODE_SECOND, 10);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	    // Saves the already normalized url. On recreation, the www rewrite and the file check run
	    // again on a value that they leave unchanged.
	    super.onSaveInstanceState(outState);
	    
	    outState.putString(EXTRA_TITLE, title);
	    outState.putString(EXTRA_URL, url);
	    outState.putBoolean(EXTRA_HIDE_REFRESH_ICON, hideRefreshIcon);
	    outState.putBoolean(EXTRA_HIDE_OPEN_OTHER_BROWSER_ICON, hideOpenBrowserIcon);
	    outState.putBoolean(EXTRA_USE_CONVERT_TITLE, useConvertTitle);
	    outState.putBoolean(EXTRA_HIDE_BOTTOM_TOOLBAR, hideBottomToolbar);
	}
	
	private void initX5Core() {
        // Turns on the X5 core through X5WebView's static switch before init creates the web view.
        X5WebView.setX5CoreEnabled(true);
	}
	
	private void updateNavButtons(BridgeWebView view)
	{
		if (view.canGoBack()) {
			backButton4.setAlpha(alphaEnabled);
		} else {
			backButton4.setAlpha(alphaDisabled);
		}

		if (view.canGoForward()) {
			forwardButton.setAlpha(alphaEnabled);
		} else {
			forwardButton.setAlpha(alphaDisabled);
		}
		
		if (view.getUrl() != null && view.getUrl().equalsIgnoreCase(HOME_URL)) {
			homeButton.setAlpha(alphaDisabled);
			homeButton.setEnabled(false);
		} else {
			homeButton.setAlpha(alphaEnabled);
			homeButton.setEnabled(true);
		}
	}
	
	private void initProgressBar() {
	    progressBar = (ProgressBar) findViewById(IdRes2.progressBar1);
		// The range 0-100 matches the progress values that onProgress receives.
		progressBar.setMax(100);
		progressBar.setProgressDrawable(this.getResources().getDrawable(DrawableRes2.bg_video_recroder_progressbar));
	}

	/**
	 * Creates the web view, attaches it to webContainer, wires its clients and settings, and
	 * starts the first load. It relies on onCreate having already set the content view and
	 * initialized the toolbar buttons.
	 */
	private void init()
	{
	    // Pre-initializes the X5 core only when it is not already up, so later entries skip this
	    // work.
	    if (!QbSdk.isTbsCoreInited()) {
	        QbSdk.preInit(this.getApplicationContext());
	    }
	    
		webView = new BridgeWebView(this);
	
		toolbar = (LinearLayout) findViewById(IdRes2.toolbar1);
		// hideBottomToolbar only hides the bar. The buttons inside it keep their listeners.
		toolbar.setVisibility(hideBottomToolbar ? View.GONE : View.VISIBLE);
		
		webContainer.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		
		initProgressBar();
        webView.setWebViewClient(new BridgeWebViewClient(webView) {
        	@Override
        	public boolean shouldOverrideUrlLoading(String url) {
        	    // While the activity is in the background, every navigation is swallowed by
        	    // returning true. In the foreground, http, https and bridge URLs go to the bridge
        	    // client. Any other scheme, such as "tel:" or "mailto:", is handed to the system
        	    // as a VIEW intent, and the web view does not load it. A failed launch is logged
        	    // and still returns true.
        	    if (isCurrentForeground()) {
	        	    lastUrl = url;
	                if (url.startsWith("http") || url.startsWith("https") || isBridgeUrl(url)) {
	                    return super.shouldOverrideUrlLoading(url);
	                } else {
	                    /*url 非http 协议*/
	                    try {
                            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                            startActivity(intent);
	                    }
	                    catch (ActivityNotFoundException e) {
	                        HLog.e(TAG,"activity not found "+e);
	                    } catch (RuntimeException e) {
	                        HLog.e(TAG,"have a runtime exception "+e);
	                    }
	                    return true;
	                }
        	    }
        	    
        	    return true;
        	}

        	@Override
        	public void onPageFinished(String url) {
        		super.onPageFinished(url);

        		// Queues a MODE_FIRST message 5 s after every page finishes, and refreshes the
        		// state of the navigation buttons.
        		handler.sendEmptyMessageDelayed(MODE_FIRST, 5000);
        		if (Integer.parseInt(Build.VERSION.SDK) >= 16) 
        		    updateNavButtons(webView);
        	}

        });
		
        webView.setWebChromeClient(new CustomWebChromeClient()
		{
        	@Override
        	public void onTitleReceived(String title) {
        		// Page titles are cut to 12 characters before display. setTitleText may still
        		// ignore them when a fixed title is in use.
        		if (title != null) {
        		    activity.setTitleText(StringUtils.truncate(title, 12));
        		}
        	}
        	
        	@Override
        	public void onProgress(int newProgress) {
        		// The bar shows for any value below 100 and hides at exactly 100, so a finished
        		// load removes it.
        		progressBar.setProgress(newProgress);
        		if (progressBar != null && newProgress != 100) {
        			progressBar.setVisibility(View.VISIBLE);
        		} else if(progressBar != null) {
        			progressBar.setVisibility(View.GONE);
        		}
        	}
		});
		
		webView.setDownloadListener(new ExternalDownloadListener());
		WebSettingsWrapper webSetting = webView.getSettings();
		
		// JavaScript, DOM storage, geolocation and file access are enabled. App cache, database
		// and geolocation data go into private app directories from getDir, where mode 0 means
		// private. The app cache size is set to Long.MAX_VALUE.
		webSetting.setAllowFileAccess(true);
		webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);
		webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
		webSetting.setSupportMultipleWindows(false);
		webSetting.setLoadWithOverviewMode(true);
		webSetting.setAppCacheEnabled(true);
		webSetting.setDatabaseEnabled(false);
		webSetting.setDomStorageEnabled(true);
		webSetting.setJavaScriptEnabled(true);
		webSetting.setGeolocationEnabled(true);
		webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
		webSetting.setAppCachePath(this.getDir("appcache", 0).getPath());
		webSetting.setDatabasePath(this.getDir("databases", 0).getPath());
		webSetting.setGeolocationDatabasePath(this.getDir("geolocation", 0).getPath());
		webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
		webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
		
        long startTime = System.currentTimeMillis();

	    // Loads the normalized launch URL, or HOME_URL when there is none or a file URL was
	    // dropped.
	    if (this.url == null) {
	        webView.loadUrl(HOME_URL);
	    } else {
	        webView.loadUrl(url);
	    }

        // Registers the bridge processors that ProcessorFactory builds for this activity.
        webView.registerProcessors(ProcessorFactory.createProcessors(this));
        
        // createInstance has to come before getInstance, and sync then flushes the cookie store.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
	}
	
	private void initToolbarButtons() 
	{
	    backButton4 = (ImageButton)findViewById(IdRes2.btnBack1);
		forwardButton = (ImageButton)findViewById(IdRes2.btnForward1);
		
		exitButton = (ImageButton)findViewById(IdRes2.btnExit1);
		homeButton = (ImageButton)findViewById(IdRes2.btnHome1);
		
		// All three navigation buttons start dimmed and home starts disabled, because nothing is
		// loaded yet. updateNavButtons sets the real states once pages finish.
		if (Integer.parseInt(Build.VERSION.SDK) >= 16) {
			backButton4.setAlpha(alphaDisabled);
			forwardButton.setAlpha(alphaDisabled);
			homeButton.setAlpha(alphaDisabled);
		}

		homeButton.setEnabled(false);
		
        backButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // webView is null until init runs, so taps that arrive earlier do nothing.
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                }
            }
        });

		forwardButton.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View view) {
		        if (webView != null && webView.canGoForward()) {
		            webView.goForward();
		        }
		    }
		});
		
		homeButton.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		        if (webView != null) {
		            // Home goes back to the launch URL when one was given, otherwise to HOME_URL,
		            // so it is not always HOME_URL.
		            String homeUrl = url == null ? HOME_URL : url;
		            webView.loadUrl(homeUrl);
		        }
		    }
		});
		
		exitButton.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		        activity.finish();
		    }
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back walks the web history first. The activity finishes only when no history is left or
		// the web view does not exist yet. Either way the key is consumed; other keys go to the
		// base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView != null && webView.canGoBack()) {
				webView.goBack();
				if (Integer.parseInt(Build.VERSION.SDK) >= 16) 
				    updateNavButtons(webView);
			} else {
				finish();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		Uri result = null;

		// Request 0 passes the picked URI, or null when the intent carries no data, to
		// fileChooserCallback. A cancel also answers null, so the page is not left waiting. Any
		// other result code leaves the callback untouched.
		if (resultCode == RESULT_OK) {
			switch (requestCode)
			{
			case 0:
				if (fileChooserCallback != null) {
					result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
					fileChooserCallback.onReceiveValue(result);
					fileChooserCallback = null;
				}
				break;
			case 1:
				Uri uri = intent.getData();
				String path = uri.getPath();
				break;
			}
		} else if (resultCode == RESULT_CANCELED) {
			if (fileChooserCallback != null) {
				fileChooserCallback.onReceiveValue(null);
				fileChooserCallback = null;
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		// Loads the new intent's data URI into the existing web view unless it has a file scheme.
		// Intents without data, or ones arriving before init, are ignored.
		if (intent != null && webView != null && intent.getData() != null
				&& !isLocalFileUrl(intent.getData().toString())) 
			webView.loadUrl(intent.getData().toString());
	}
	
	private static boolean isLocalFileUrl(String url) {
		if (url == null) {
			return false;
		}
		String scheme = Uri.parse(url.trim()).getScheme();
		return scheme != null && "file".equalsIgnoreCase(scheme.trim());
	}
	
	@Override
	protected void onDestroy()
	{
		// Pending messages are removed first so that a queued init or MODE_FIRST cannot run
		// against a torn-down view. The web view is then blanked, detached, stripped of children,
		// destroyed and nulled; the null checks elsewhere rely on that last step.
		handler.removeCallbacksAndMessages(null);
		if (webView != null) {
	        webView.loadUrl("about:blank");
	        WebSettingsWrapper webSettings = webView.getSettings();
	        webSettings.setBuiltInZoomControls(true);
	        
			webView.setVisibility(View.GONE);
			ViewGroup parent = (ViewGroup) webView.getParent();
	        if (parent != null) {
	            parent.removeView(webView);
	        }
	        webView.removeAllViews();
			webView.destroy();
	        webView = null;
		}
		super.onDestroy();
	}

    /**
     * Hides base-header elements, builds the popup with its "open in browser" entry, and sets up
     * the refresh and more buttons. Each of those two buttons is hidden when its extra asked for
     * it.
     */
    private void setupMenu() 
    {
        msgTipView.setVisibility(View.GONE);
        this.dmLayout.setVisibility(View.GONE);
        setTitleText("");
        
        String homeUrl = url == null ? HOME_URL : url;
        
        View popupView = LayoutInflater.from(this).inflate(LayoutRes2.menu_wap_activity, null);
        
        // The menu is bound to the URL as it stands now, which is the launch URL or HOME_URL. It
        // is not the page the user has since navigated to.
        final String url = homeUrl;
        
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == IdRes2.tv_browser) 
                {
                    popupWindow.dismiss();
                    
                    List<ResolveInfo> list = getBrowserList();
                
                    // If a remembered browser is still in the query result, the URL opens there
                    // directly and the chooser is skipped. If it is gone, the loop finds nothing
                    // and the chooser appears. The direct path returns early, so
                    // click_open_link_by_browser is reported only on the chooser path.
                    if (DraftPrefs.getInstance().getBoolean("browser_choose", false)) 
                    {
                        String packageName = DraftPrefs.getInstance().getString("browser_packnage_name", "");
                        for (ResolveInfo r : list) 
                        {
                            if (packageName.equals(r.activityInfo.packageName)) 
                            {
                                ActivityLauncher.openUrlInPackage(activity, url, packageName);
                                StatisticsManager.getInstance().reportOpenInBrowser();
                                return;
                            }
                        }
                        showBrowserChooser(list, url);
                    } 
                    else 
                    {
                        showBrowserChooser(list, url);
                    }
                    
                    StatisticsManager.getInstance().reportEvent("click_open_link_by_browser");
                }
                
            }
        };
        
        popupView.findViewById(IdRes2.tv_browser).setOnClickListener(listener);
        
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        // 设置允许在外点击消失
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        
        headerRightSecondButton.setImageResource(com.simple.colorful.ThemeUtils.getResourceId(this, ColorRes.ic_refresh));
        // Refresh reloads whatever page is current, not the launch URL.
        headerRightSecondButton.setVisibility(View.VISIBLE);
        headerRightSecondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (webView != null) {
                    webView.reload();
                }
            }
        });
        if (hideRefreshIcon) {
            headerRightSecondButton.setVisibility(View.GONE);
        }
        
        moreButton = (ImageButton)this.findViewById(IdRes2.sys_header_right_img);
        moreButton.setVisibility(View.VISIBLE);
        moreButton.setImageResource(com.simple.colorful.ThemeUtils.getResourceId(this, ColorRes.ic_more_option));
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Drops the popup below the more button, shifted 12 dp to the right, converted to
                // pixels for this display.
                popupWindow.showAsDropDown(moreButton, DisplayUtils.dipToPx(activity, 12), 0);
            }
        });
        if (hideOpenBrowserIcon) {
            moreButton.setVisibility(View.GONE);
        }
    }
    
    protected void setTitleText(String title) {
        // When useConvertTitle is set and a launch title exists, that fixed title always wins over
        // page titles. Otherwise the given text is shown, with null shown as empty. The text is
        // set on the base class's backButton.
        if (this.title != null && this.useConvertTitle) {
            this.backButton.setText(this.title);
        } else if (title == null) {
            this.backButton.setText("");
        } else {
            this.backButton.setText(title);
        }
    }
    
    public void showBrowserChooser(List<ResolveInfo> resolveInfos, final String url) 
    {
        BrowerChooseView chooserView = new BrowerChooseView(activity);
        chooserView.setResolveInfos(resolveInfos);
        chooserView.setCallback(new BrowerChooseView.ChooseCallback() {
            @Override
            public void cancel() {
                chooserDialog.dismissDialog();
            }

            @Override
            public void onItemChosen(ResolveInfo info, boolean isNeverTip) {
                // Stores the picked package and the never-ask flag that the menu click reads next
                // time. The URL opens only if the activity is still alive, but the dialog is
                // dismissed and the open is reported either way.
                DraftPrefs.getInstance().putString("browser_packnage_name", info.activityInfo.packageName);
                DraftPrefs.getInstance().putBoolean("browser_choose", isNeverTip);
                
                if (activity != null && !activity.isFinishing()) {
                    ActivityLauncher.openUrlInPackage(activity, url, info.activityInfo.packageName);
                }
                
                chooserDialog.dismissDialog();
                StatisticsManager.getInstance().reportOpenInBrowser();
                if (isNeverTip) {
                    StatisticsManager.getInstance().reportEvent("click_open_link_by_default");
                }
            }
        });
        chooserDialog.showDialog(chooserView);
    }
    
    /**
     * Queries default activities that can VIEW the current launch URL as browsable. As a worked
     * case, results [A, excluded, B] become [A, B], while [excluded, A] stays unchanged because
     * index 0 is never filtered. An empty result is returned as the original list.
     */
    public List<ResolveInfo> getBrowserList() {
        PackageManager manager = activity.getPackageManager();
        String homeUrl = url == null ? HOME_URL : url;
        Intent open_intent = new Intent(Intent.ACTION_VIEW);
        open_intent.addCategory(Intent.CATEGORY_BROWSABLE);
        open_intent.setData(Uri.parse(homeUrl));
        List<ResolveInfo> info = manager.queryIntentActivities(open_intent, PackageManager.MATCH_DEFAULT_ONLY);
        
        List<ResolveInfo> listClone = new ArrayList<ResolveInfo>();
        if (info.size() != 0) {
            // the first entry is always kept, the rest without the tool app
            listClone.add(info.get(0));
            for (int i = 1; i < info.size(); i++) {
                ResolveInfo resolveInfo = info.get(i);
                if (!"com.welvavan.mctool".equals(resolveInfo.activityInfo.packageName)) {
                    listClone.add(resolveInfo);
                }
            }
            info = listClone;
        }
        return info;
    }
	
	/**
	 * Hands each download to an external app through a browsable VIEW intent, and silently ignores
	 * the case where no app can handle it.
	 */
	private class ExternalDownloadListener implements DownloadStartListener {
	    @Override
	    public void onDownloadStart(String url, String userAgent,
	            String contentDisposition, String mimetype,
	            long contentLength) {
	        HLog.v(TAG, "receive url " + url);
	        
	        String dowUrl = url;
	        // For pan.baidu.com pages the URL sent is lastUrl, or the current page URL when
	        // lastUrl is empty, rather than the download URL the web view reported.
	        if (BrowserActivity.this.isPanBaidu ) {
	            if (!CollectionUtils.isNullOrEmpty(lastUrl)) {
	                dowUrl = lastUrl;
	            } else {
	                dowUrl = webView.getUrl();
	            }
	        }
	        
	        HLog.v(TAG, "download url " + dowUrl);
	        
	        Intent intent = new Intent(Intent.ACTION_VIEW);
	        intent.addCategory(Intent.CATEGORY_BROWSABLE);
	        intent.setData(Uri.parse(dowUrl));
	        try {
	            BrowserActivity.this.startActivity(intent);
	        } catch (ActivityNotFoundException e) {
	        }
	    }
	}
}
