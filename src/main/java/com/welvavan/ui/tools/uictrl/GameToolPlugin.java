/*
 * Grid page for a game entry that offers a download of the newer helper instead of its own tools.
 * Both onAction and reset open a download prompt in the shared ChildChooseWindow. dialogListener
 * reads this.state to tell which prompt answered, so state is set before the window is shown.
 * Confirming the download prompt checks Wi-Fi and either sends message 262 or opens a mobile-data
 * prompt, whose confirmation sends 262 directly. The other choices send 517, which
 * PluginGridController handles by returning to the grid.
 */
package com.welvavan.ui.tools.uictrl;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvavan.framework.base.utils.NetworkUtils;
import com.welvavan.gametools.R;
import com.welvavan.module.GameInfo;

public class GameToolPlugin extends BasePage
{
	/**
	 * State values that the listener compares to find which prompt is on screen.
	 */
	private static final int MOBILE_DATA_CHOICE_DIALOG = 258;
	private static final int DOWNLOAD_CHOICE_DIALOG = 257;

	private View view = null;
	private String appTitle;
	private GameInfo hlxInfo;
	private Context mContext;

	GameToolPlugin(ViewGroup v, GameInfo gameInfo, GameInfo hInfo)
	{
		super(gameInfo.applogo, gameInfo.getAppTitle(), v);
		appTitle = gameInfo.getAppTitle();
		hlxInfo = hInfo;
		initView(v.getContext());
		mContext = v.getContext();
	}

	@Override
	public void handleMessage(Message msg) {}
	@Override
	public void onVisibilityChanged(boolean show) {}

	@Override
	public boolean onAction()
	{
		showDownloadDialog();
		// Returning true makes PluginGridController hide the grid and show the child layout that
		// holds the prompt.
		return true;
	}

	@Override
	public void reset(boolean refresh)
	{
		showDownloadDialog();
	}

	private void initView(Context context)
	{
		view = LayoutInflater.from(context).inflate(R.layout.layout_childbbtool, null);
	}

	/**
	 * On Wi-Fi the download starts at once; otherwise the user must first confirm using mobile
	 * data.
	 */
	private void downloadNow()
	{
		if (NetworkUtils.isWifiConnected(mContext)) {
			download();
		} else {
			showMobileDataDialog();
		}
	}

	private void download()
	{
		sendMessage(262, 0, 0);
	}

	private void showDownloadDialog()
	{
		String title;
		String desc;

		// Set before show so that the callback knows this is the download prompt.
		this.state = DOWNLOAD_CHOICE_DIALOG;

		title = "请下载新版小帮手";
		desc = "新版小帮手 已经支持'" + appTitle + "'的辅助功能";

		ChildChooseWindow.getInstance().show(title, desc, null, dialogListener);
		ChildChooseWindow.getInstance().setButtonLabels("立即下载", "返回面板", null);

		setView(ChildChooseWindow.getInstance().getView());
	}

	private void showMobileDataDialog()
	{
		String title;
		String desc;

		// Marks the mobile-data prompt, so a confirm from here skips the Wi-Fi check.
		this.state = MOBILE_DATA_CHOICE_DIALOG;

		title = "您没有连上Wifi";
		desc = "您确定要使用流量下载吗？";

		ChildChooseWindow.getInstance().show(title, desc, null, dialogListener);
		ChildChooseWindow.getInstance().setButtonLabels("立即下载", "返回面板", null);

		setView(ChildChooseWindow.getInstance().getView());
	}

	private ChildChooseWindow.ChildChooseCallback dialogListener = new ChildChooseWindow.ChildChooseCallback()
	{
		@Override
		public void onChildChooseClick(int choose)
		{
			// Choice 1 confirms the prompt that is showing; the state check routes it to the
			// matching next step.
			if (choose == 1)
			{
				if (state == MOBILE_DATA_CHOICE_DIALOG) {
					download();
					return;
				}

				if (state == DOWNLOAD_CHOICE_DIALOG) {
					downloadNow();
					return;
				}
			}

			// Choices 2 and 3 both send 517, which returns the panel to the grid.
			if (choose == 2)
				sendMessage(517, 0, 0);
			if (choose == 3)
				sendMessage(517, 0, 0);
		}
	};
}
