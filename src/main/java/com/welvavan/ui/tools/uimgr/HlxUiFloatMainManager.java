/*
 * Coordinates the floating logo and the main panel through a single Handler that also receives
 * socket-server messages. Message 0 polls the top app every 800 ms. Message 256 with arg1 16, 17
 * or 18 chooses what to show: nothing, the panel or the logo. A logo tap opens the panel and a
 * panel self-close returns to the logo. Tip messages show text that clears itself, and unmatched
 * codes go to the panel's controller.
 */
package com.welvavan.ui.tools.uimgr;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.welvavan.GlobalConfigApp;
import com.welvavan.HTApplication;
import com.welvavan.bbs.R;
import com.welvavan.gametools.ServiceBase.HlxSocketServer;
import com.welvavan.service.HlxDefine;
import com.welvavan.ui.tools.uictrl.HexMemoryView;
import com.welvavan.ui.tools.uictrl.HexResultView;
import com.welvavan.utils.ToolUtilsContext;

// 主界面状态
public class HlxUiFloatMainManager
{
	private Context mContext = null;
	private HlxUiFloatMainLogo mMainLogo = null;
	private HlxUiFloatMainFrame mMainFrame = null;

	private String mTopAppPackage = "";
	/**
	 * Static, so only the first foreign top app seen since the process started opens the panel
	 * directly instead of the logo.
	 */
	private static boolean mIsFirstShowView = true;

	public HlxUiFloatMainManager(Context context)
	{
		mContext = context;

		mMainLogo = new HlxUiFloatMainLogo();
		mMainLogo.Init(context, mClickListener);

		mMainFrame = new HlxUiFloatMainFrame();
		// Both windows share mClickListener and tell callers apart by view id.
		mMainFrame.Init(context, mHandler, mClickListener);

		// Socket-server messages arrive on this handler, and codes not handled here go to the
		// panel.
		HlxSocketServer.getInstance().SetHandlerCallback(mHandler);

		// Starts the polling loop, which reschedules itself.
		OnCheckTopActivity();
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 0:
				OnCheckTopActivity();
				break;

			// 切换悬浮窗显示状态
			case 256:
				OnSetMainShow(msg.arg1);
				break;

			// 显示提示文字，arg1毫秒后隐藏
			case 258:
				mMainFrame.SetTipsText(msg.getData().getString("tips"));
				// Arg1 is the delay before message 259 clears the tip, in milliseconds.
				mHandler.sendEmptyMessageDelayed(259, msg.arg1);
				break;

			case 259:
				mMainFrame.SetTipsText(null);
				break;

			case 141557769:
				HexMemoryView.getInstance().setShown(true);
				break;

			case 141557768:
				HexResultView.getInstance().setShown(true);
				break;

			// Log text is shown as a toast only in debug builds and ignored otherwise.
			case 24117248:
				if (HTApplication.DEBUG)
				{
					String info = msg.getData().getString("log");
					ToolUtilsContext.showToastUI(info);
				}
				break;

			default:
				mMainFrame.OnRecvMessage(msg);
				break;
			}
		}

		// 16: 全部隐藏, 17: 显示主界面, 18: 显示悬浮图标
		private void OnSetMainShow(int type)
		{
			if (type == 16)
			{
				mMainLogo.SetShow(false);
				mMainFrame.SetShow(false);
			} else if (type == 17)
			{
				mMainLogo.SetShow(false);
				mMainFrame.SetShow(true);
			} else if (type == 18)
			{
				mMainLogo.SetShow(true);
				mMainFrame.SetShow(false);
			}
		}
	};

	/**
	 * The next poll is scheduled first, so the loop keeps running even when the root flags skip
	 * the check. Only a change of top package acts. Our own package hides everything and leaves
	 * the panel's previous app selected. Any other package shows the logo, or the panel the first
	 * time.
	 */
	private void OnCheckTopActivity()
	{
		mHandler.sendEmptyMessageDelayed(0, 800);

		if (HlxDefine.IsFromNoroot || HlxDefine.IsRootSuccess)
		{
			String topPack = ToolUtilsContext.getTopAppPackage();
			if (topPack.length() != 0 && !topPack.equals(mTopAppPackage))
			{
				boolean isShowSelfActivity = topPack.equals(mContext.getPackageName());

				int type = isShowSelfActivity ? 16 : 18;

				if (type == 18 && mIsFirstShowView)
				{
					mIsFirstShowView = false;
					type = 17;
				}

				// Visibility changes go through message 256, the same path the click listener
				// uses.
				mHandler.sendMessage(mHandler.obtainMessage(256, type, type));

				mTopAppPackage = topPack;

				if (!isShowSelfActivity)
				{
					mMainFrame.SetNewTopActivity(mTopAppPackage);
				}
			}
		}
	}

	private View.OnClickListener mClickListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			int id = v.getId();

			// A logo tap records float success and opens the panel. A panel close, identified by
			// the layout id, brings the logo back.
			if (id == R.drawable.icon_entry_normal)
			{
				GlobalConfigApp.setFloatSuccess();

				int logoType = 17;
				mHandler.sendMessage(mHandler.obtainMessage(256, logoType, logoType));
			} else if (id == R.layout.layout_mainframe)
			{
				int frameType = 18;
				mHandler.sendMessage(mHandler.obtainMessage(256, frameType, frameType));
			}
		}
	};
}
