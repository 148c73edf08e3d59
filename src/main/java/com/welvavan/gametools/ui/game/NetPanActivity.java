/*
 * Opens a game's cloud-disk page in a WebView. The GameInfo extra gives the URL and the panName
 * extra picks the title. JavaScript is enabled with a NetPanJsInterface exposed as "Android", and
 * chrome, download and page events go to NetPan helper classes built with this activity. The
 * header gets a reload button and a back button, and the hardware back key walks the WebView
 * history first.
 */
package com.welvavan.gametools.ui.game;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.welvavan.gametools.R;
import com.welvavan.data.game.GameInfo;

@SuppressLint("JavascriptInterface")
public class NetPanActivity extends com.welvavan.gametools.ui.MainActivity.BaseActivity
{
	private final String baiduPan = "baidu";
	private final String huaweiPan = "huawei";
	private final String qihooPan = "360";
	private String pageUrl;
	String panName;
	WebView webView;
	/**
	 * Compared as a string in onKeyDown: "false" means back goes to the previous page, and any
	 * other value closes the activity.
	 */
	String closeOnBack = "false";
	boolean retry = false;
	GameInfo gameInfo;
	public NetPanActivity(){}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_card_game);

		gameInfo = (GameInfo)getIntent().getParcelableExtra("gameInfo");
		pageUrl = gameInfo.getUrl();
		panName = getIntent().getStringExtra("panName");
		retry = getIntent().getBooleanExtra("retry", false);
		// panName is matched against the three constants; an unknown name falls back to a generic
		// title.
		if( panName.equals(baiduPan) )
		{
			this.titleView.setText("百度网盘");
		}else if( panName.equals(huaweiPan) )
		{
			this.titleView.setText("华为网盘");
		}else if( panName.equals(qihooPan) )
		{	
			
			// The 360 title includes the extraction code only when that code is non-null and
			// non-empty.
			if( gameInfo.getExtrat360() != null && gameInfo.getExtrat360().length()>0)
			{
				this.titleView.setText("360网盘提取码"+gameInfo.getExtrat360());
			}else
			{
				this.titleView.setText("360网盘");
			}
		}else
		{
			this.titleView.setText("网盘");
		}

		webView = (WebView)findViewById(R.id.webview);
		WebSettings ws = webView.getSettings();
		ws.setJavaScriptEnabled(true); 
		// The bridge is registered before loadUrl, so the loaded page can call it under the name
		// "Android".
		webView.addJavascriptInterface(new NetPanJsInterface(this, this), "Android");
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setSupportZoom(false);
		webView.setInitialScale(39);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.getSettings().setDomStorageEnabled(true); 
		webView.setWebChromeClient(new NetPanChromeClient(this));
		webView.loadUrl(pageUrl);
		webView.setDownloadListener(new NetPanDownloadListener(this));
		webView.setWebViewClient(webViewClient); 
		initHeader();
	}
	
	private void initHeader()
	{
		this.progressBar.setVisibility(View.GONE);
        
        ImageButton imgReload = (ImageButton)findViewById(R.id.sys_header_right_img);
        imgReload.setImageResource(R.drawable.ic_header_refresh);
        imgReload.setVisibility(View.VISIBLE);
        imgReload.setOnClickListener(new View.OnClickListener() 
        {
        	@Override
			public void onClick(View v)
        	{
        		webView.reload();
        	}
        });
        
        ImageButton imgBack = (ImageButton)findViewById(R.id.sys_header_back);
        imgBack.setOnClickListener(new View.OnClickListener() 
        {
        	@Override
        	public void onClick(View v)
        	{
        		finish();
			}
        });
	}
	
	/**
	 * Built when the fields are initialised, before onCreate runs, and attached to the WebView in
	 * onCreate.
	 */
	private WebViewClient webViewClient = new NetPanWebViewClient(this);
	
	@Override
	@SuppressLint("JavascriptInterface")
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Handled here only when the WebView has history; otherwise the back key gets the default
		// handling. Returning true consumes the key.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) 
		{
			if( closeOnBack.equals("false"))
			{
				webView.goBack();   //后退
			}else
			{
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
