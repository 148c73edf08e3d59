/*
 * Shows an X5WebView that opens a fixed start page, with three buttons below it. The first button
 * reloads the page, the second goes back in the page history, and the third returns to the start
 * page. The layout's refresh text view is attached to the web view before the first load.
 */
package com.welvavan.widget.x5web;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welvavan.bbs.BbsResources;

public class RefreshActivity extends Activity
{
	TextView refreshTextView;
	X5WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout must be set first, because every findViewById call below depends on it.
		setContentView(BbsResources.layout.refresh_layout);
		// 刷新Webview容器
		webView = (X5WebView) findViewById(BbsResources.id.web_filechooser);
		refreshTextView = (TextView) findViewById(BbsResources.id.refreshText);
		webView.setRefreshTextView(refreshTextView);

		// 加载url
		webView.loadUrl("http://app.html5.qq.com/navi/index");
		// Runs after setContentView, since the buttons are looked up in the inflated layout.
		initButtons();
	}

	/**
	 * @category 控制菜单按钮组
	 */
	private void initButtons()
	{
		// 刷新
		Button btnFlush = (Button) findViewById(BbsResources.id.bt_filechooser_flush);
		btnFlush.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				webView.reload();
				// After each reload, this calls setDayOrNight with false.
				webView.setDayOrNight(false);
			}
		});
		// 后退
		Button btnBackForward = (Button) findViewById(BbsResources.id.bt_filechooser_back);
		btnBackForward.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				webView.goBack();
			}
		});
		// 返回首页
		Button btnHome = (Button) findViewById(BbsResources.id.bt_filechooser_home);
		btnHome.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// This must be the same start URL as the one loaded in onCreate, so change both
				// together.
				webView.loadUrl("http://app.html5.qq.com/navi/index");
			}

		});
	}

}
