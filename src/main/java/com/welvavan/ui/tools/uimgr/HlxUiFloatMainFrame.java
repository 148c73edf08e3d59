/*
 * Runs the full-screen overlay panel that shows the current top app, a kill button, a pop-up menu
 * and a PluginGridController that handles plugin messages. Init must run first: it inflates the
 * layout, builds the window parameters, wires the listeners and creates the controller that
 * SetShow, OnRecvMessage and SetNewTopActivity all use. SetShow adds or removes the view through
 * WindowManager. SetNewTopActivity refreshes the process label and selection. A Back key press or
 * a touch outside closes the menu first. If the menu is already closed, it hides the panel and
 * calls the owner's listener with mFrameView.
 */
package com.welvavan.ui.tools.uimgr;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.welvavan.HTApplication;
import com.welvavan.ToolUIHelper;
import com.welvavan.bbs.R;
import com.welvavan.gametools.ServiceBase.HlxSocketClientBin;
import com.welvavan.gametools.ServiceBase.HlxSocketServer;
import com.welvavan.data.DownloadCounts;
import com.welvavan.service.HlxDefine;
import com.welvavan.service.HlxServiceManager;
import com.welvavan.ui.other.FeedbackActivity;
import com.welvavan.ui.tools.activity.ScreenDirActivity;
import com.welvavan.ui.tools.uictrl.PluginGridController;
import com.welvavan.utils.ToolUtilsContext;
import com.welvavan.utils.UtilsString;

// 主界面状态
public class HlxUiFloatMainFrame
{
	/**
	 * Owner's listener, set in Init. It is called with mFrameView when the panel closes itself, so
	 * the owner can switch back to the logo.
	 */
	private View.OnClickListener mLogoClicker = null;

	// 视图组件
	private View mFrameMenu = null;
	/**
	 * Root of the inflated layout. Its id is set to the layout resource id so the owner's click
	 * listener can tell a panel close from a logo tap.
	 */
	private View mFrameView = null;
	/**
	 * Content area that shares the touch listener. Because onTouch hides the panel only when v is
	 * mFrameView, a touch that ends here can only close the menu.
	 */
	private View mFrameLayout = null;

	// Windows对象和参数对象
	private WindowManager mWindowManager = null;
	/**
	 * Built once in Init. Only width and height are rewritten, on each show.
	 */
	private WindowManager.LayoutParams mFrameParams = null;
	/**
	 * Guards SetShow so addView and removeView run once per real state change and are never
	 * doubled.
	 */
	private boolean mIsFrameShow = false;

	// 管理控制界面
	private PluginGridController mUiCtrlManager = null;

	// 当前顶层应用的进程、包名和名称
	private int mCurrentAppProcId = 0;
	/**
	 * Package from the last SetNewTopActivity call. It starts empty, so the first non-empty
	 * package always counts as a change.
	 */
	private String mCurrentAppPack = "";
	private String mCurrentAppLabel = "";

	private boolean mIsMenuShow = false;
	/**
	 * Tab index passed to the download activity. SetMenuShow sets it to 1 only when nothing is
	 * downloading but finished items exist, and to 0 otherwise.
	 */
	private int mShowDownloadViewIndex = 0;

	public boolean GetShow()
	{
		return mIsFrameShow;
	}

	/**
	 * Does nothing when the state is unchanged. Otherwise the controller is told about visibility
	 * before the window is added or removed.
	 */
	public void SetShow(boolean bShow)
	{
		if (mIsFrameShow != bShow)
		{
			mIsFrameShow = bShow;

			mUiCtrlManager.onVisibilityChanged(bShow);

			// On show, the size is read from the display each time, so a rotation between shows
			// gives the new full-screen size.
			if (!bShow)
				mWindowManager.removeView(mFrameView);
			else
			{
				// 是否全屏
				mFrameParams.width = mWindowManager.getDefaultDisplay().getWidth();
				mFrameParams.height = mWindowManager.getDefaultDisplay().getHeight();

				mWindowManager.addView(mFrameView, mFrameParams);

				// 显示出来的时候才查询顶层的进程
				if (mCurrentAppProcId == 0)
				{
					// The process lookup is retried here whenever no pid is known, which includes
					// after a system app set the pid to 0. An empty label leaves the pid at 0 and
					// the controller untouched.
					mCurrentAppLabel = ToolUtilsContext.getAppLabel(mCurrentAppPack);
					if (mCurrentAppLabel.length() != 0)
					{
						mCurrentAppProcId = ToolUtilsContext.getPidByPackage(mCurrentAppPack);
						mUiCtrlManager.selectProcess(mCurrentAppProcId, mCurrentAppPack, mCurrentAppLabel);
					}
				}
			}
		}
	}

	public void SetTipsText(String text)
	{
		// A null value clears the title; the handler uses this when the tip times out.
		if (text == null)
			text = "";

		TextView view = (TextView) mFrameView.findViewById(R.id.MainFrameTitleText);
		view.setText(text);
		// The selected state plus horizontal scrolling lets a long tip scroll as a marquee when
		// the layout enables it, instead of being cut off.
		view.setSelected(true);
		view.setHorizontallyScrolling(true);
	}

	public void OnRecvMessage(Message msg)
	{
		int what = msg.what;
		// Every message the manager does not handle itself ends up in the grid controller.
		mUiCtrlManager.handleMessage(msg);
	}

	/**
	 * The label and pid are recomputed on every call. An app with no label is shown as a system
	 * app with pid 0 and no kill button. Otherwise the label gets a prefix, and the kill button
	 * appears only when root succeeded.
	 */
	public void SetNewTopActivity(String pack)
	{
		mCurrentAppLabel = ToolUtilsContext.getAppLabel(pack);
		mCurrentAppProcId = ToolUtilsContext.getPidByPackage(pack);

		if (mCurrentAppLabel.length() == 0)
		{
			mCurrentAppLabel = "系统应用";
			mCurrentAppProcId = 0;

			mFrameView.findViewById(R.id.MainFrameProcKillButton).setVisibility(View.GONE);
		} else
		{
			mCurrentAppLabel = "当前：" + mCurrentAppLabel;

			int killVisibility = View.VISIBLE;

			if (!HlxDefine.IsRootSuccess)
				killVisibility = View.GONE;

			mFrameView.findViewById(R.id.MainFrameProcKillButton).setVisibility(killVisibility);
		}

		TextView procView = (TextView) mFrameView.findViewById(R.id.MainFrameProcText);
		procView.setText(mCurrentAppLabel);

		// The controller is reselected only on a package change. Calling twice with the same
		// package refreshes the label text but not the selection.
		if (!mCurrentAppPack.equals(pack))
		{
			mCurrentAppPack = pack;

			mUiCtrlManager.selectProcess(mCurrentAppProcId, mCurrentAppPack, mCurrentAppLabel);

			// 调式模式显示PID
			if (HTApplication.DEBUG)
			{
				TextView verView = (TextView) mFrameView.findViewById(R.id.MainFrameVerName);
				verView.setText("PID:" + mCurrentAppProcId);

				if (mCurrentAppProcId == 0)
					procView.setText(pack);
			}
		}
	}

	/**
	 * The controller is created last, after the view and listeners exist. Callers must finish Init
	 * before any other method, since those methods dereference mUiCtrlManager and mFrameView.
	 */
	@SuppressLint("InflateParams")
	public void Init(Context context, Handler handler, View.OnClickListener listener)
	{
		mLogoClicker = listener;
		mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		int layout = R.layout.layout_mainframe;
		mFrameView = LayoutInflater.from(context).inflate(layout, null);
		// The listener in the manager matches this id against R.layout.layout_mainframe.
		mFrameView.setId(layout);
		mFrameView.setOnKeyListener(mOnMainKeyListener);
		mFrameView.setOnTouchListener(mMainTouchListener);

		mFrameParams = new WindowManager.LayoutParams();
		mFrameParams.gravity = Gravity.CENTER;
		mFrameParams.format = PixelFormat.RGBA_8888;
		mFrameParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		mFrameParams.flags = 4194304;

		mFrameLayout = mFrameView.findViewById(R.id.MainFrameLayout);
		mFrameLayout.setOnTouchListener(mMainTouchListener);

		// Clicking the menu background matches no branch in mMainClickListener, so it only closes
		// the menu.
		mFrameView.findViewById(R.id.MainMenuLayout).setOnClickListener(mMainClickListener);
		mFrameView.findViewById(R.id.MainFrameTitleMenuBtn).setOnClickListener(mMainClickListener);
		mFrameView.findViewById(R.id.MainFrameProcKillButton).setOnClickListener(mMainClickListener);

		mFrameView.findViewById(R.id.MainMenuExitProc).setOnClickListener(mMainClickListener);
		mFrameView.findViewById(R.id.MainMenuyFeedback).setOnClickListener(mMainClickListener);
		mFrameView.findViewById(R.id.MainMenuyAboutApp).setOnClickListener(mMainClickListener);
		mFrameView.findViewById(R.id.MainMenuDownManager).setOnClickListener(mMainClickListener);
		mFrameView.findViewById(R.id.MainMenuScreenBrowser).setOnClickListener(mMainClickListener);

		mFrameMenu = mFrameView.findViewById(R.id.MainMenuLayout);
		// The menu starts hidden, matching mIsMenuShow = false.
		mFrameMenu.setVisibility(View.GONE);

		TextView verName = (TextView) mFrameView.findViewById(R.id.MainFrameVerName);
		// Default text is app label plus version. In debug builds SetNewTopActivity later
		// overwrites it with the pid.
		String version = ToolUtilsContext.getAppLabel(null) + ToolUtilsContext.getAppVersion(null);
		verName.setText(version);

		mUiCtrlManager = new PluginGridController(mFrameView, handler);
	}

	/**
	 * On each show, the download counts are re-read. In-progress items take priority: with 0
	 * downloading and 3 finished, the index is 1 and the item reads with a grey "（3）". With both
	 * at 0, the index is 0 and no count is shown.
	 */
	private void SetMenuShow(boolean bShow)
	{
		mIsMenuShow = bShow;
		mFrameMenu.setVisibility(bShow ? View.VISIBLE : View.GONE);

		if (bShow)
		{
			String colorText = "";
			DownloadCounts counts = HTApplication.getDownloadCounts();

			int nShowCount = counts.getDownloading();
			if (nShowCount != 0)
				mShowDownloadViewIndex = 0;
			else
			{
				nShowCount = counts.getFinish();
				if (nShowCount != 0)
					mShowDownloadViewIndex = 1;
				else
					mShowDownloadViewIndex = 0;
			}
			if (nShowCount != 0)
				colorText = UtilsString.GetColorString("#cccccc", "（" + nShowCount + "）", true);

			String downText = "下载管理" + colorText;
			TextView downView = (TextView) mFrameView.findViewById(R.id.MainMenuDownManager);
			downView.setText(Html.fromHtml(downText));
		}
	}

	/**
	 * Memory is sampled before the kill request. The request goes out only when the socket server
	 * has a client object. The size is treated as kilobytes, so 2048 becomes 2097152 bytes before
	 * formatting.
	 */
	private void OnKillTopProcess()
	{
		int memSize = ToolUtilsContext.getUsedMemoryByPid(mCurrentAppProcId);
		HlxSocketClientBin bin = HlxSocketServer.getInstance().getBinOjbect();
		if (bin != null)
		{
			bin.SendKillProcess(mCurrentAppProcId);
		}

		if (memSize != 0)
		{
			String strSize = UtilsString.humanReadableByteCount(memSize * 1024, false);
			ToolUtilsContext.showToastUI("为您释放内存：" + strSize);
		}
	}

	/**
	 * Acts only on Back key-down: an open menu is closed; otherwise the panel hides and the owner
	 * is notified. The key-up is ignored, and both paths return false.
	 */
	private View.OnKeyListener mOnMainKeyListener = new View.OnKeyListener()
	{
		public boolean onKey(View v, int arg1, KeyEvent event)
		{
			int key = event.getKeyCode();
			int act = event.getAction();

			if (act == KeyEvent.ACTION_DOWN && key == KeyEvent.KEYCODE_BACK)
			{
				if (mIsMenuShow)
				{
					SetMenuShow(false);
				} else
				{
					SetShow(false);
					mLogoClicker.onClick(mFrameView);
				}

				return false;
			}

			return false;
		}
	};

	/**
	 * Each click except the title menu button closes the menu afterwards. The menu button toggles
	 * it instead.
	 */
	private View.OnClickListener mMainClickListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			int id = v.getId();
			if (id == R.id.MainFrameProcKillButton)
			{
				OnKillTopProcess();
			} else if (id == R.id.MainFrameTitleMenuBtn)
			{
				SetMenuShow(mIsMenuShow ? false : true);
			} else if (id == R.id.MainMenuExitProc)
			{
				HlxServiceManager.StopBackService(mFrameMenu.getContext());
			} else if (id == R.id.MainMenuyFeedback)
			{
				ToolUIHelper.OpenActivityByFloat(mFrameView.getContext(), FeedbackActivity.class);
			} else if (id == R.id.MainMenuDownManager)
			{
				ToolUIHelper.showDownloadActivity(mFrameView.getContext(), mShowDownloadViewIndex, true);
			} else if (id == R.id.MainMenuScreenBrowser)
			{
				ToolUIHelper.OpenActivityByFloat(mFrameView.getContext(), ScreenDirActivity.class);
			}

			if (v.getId() != R.id.MainFrameTitleMenuBtn)
				SetMenuShow(false);
		}
	};

	/**
	 * Every ACTION_DOWN is consumed. An open menu is closed first; the panel hides only when the
	 * touched view is the root, that is, outside the content area.
	 */
	private View.OnTouchListener mMainTouchListener = new View.OnTouchListener()
	{
		@SuppressLint("ClickableViewAccessibility")
		public boolean onTouch(View v, MotionEvent event)
		{
			if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
				if (mIsMenuShow)
				{
					SetMenuShow(false);
				} else
				{
					if (v.equals(mFrameView))
					{
						SetShow(false);
						mLogoClicker.onClick(mFrameView);
					}
				}

				return true;
			}

			return false;
		}
	};
}
