/*
 * Builds and controls the full-screen overlay that hosts the plugin grid for the current target
 * process. initialize inflates the layout, wires the touch and click listeners, hides the
 * drop-down menu and creates the PluginGridController with the caller's Handler; every other
 * method assumes it has run. setShown adds the overlay, sized to the display, or removes it, and
 * tells the controller about the change. updateProcess refreshes the process label and the kill
 * button, and reselects the controller's process when the package changes. dispatchMessage hands
 * messages straight to the controller.
 */
package com.welvavan.ui.tools.uimgr;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.welvavan.ActivityLauncher;
import com.welvavan.HTApplication;
import com.welvavan.bintool.BinaryServer;
import com.welvavan.framework.base.utils.VersionUtils;
import com.welvavan.gametools.R;
import com.welvavan.service.HlxServiceManager;
import com.welvavan.service.ServiceConstants;
import com.welvavan.statistics.StatEventNames;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.other.FeedbackActivity;
import com.welvavan.ui.tools.activity.ScreenDirActivity;
import com.welvavan.ui.tools.uictrl.PluginGridController;
import com.welvavan.utils.ProcessUtils;
import com.welvavan.utils.StringUtils;

/**
 * 
 * 功能模板的主窗口
 * 
 */
public class MainFrameManager {

	
	/**
	 * Tag on the root frame view, used by the shared click listener to recognise a dismissal of
	 * the frame.
	 */
	public static final String MAIN_FRAME_TAG = "main_frame";
	

	private View.OnClickListener clickListener = null;
	

	private View menuView = null;
	
	private ViewGroup	frameView = null;
	
	private View frameLayout = null;
	
	private WindowManager mWindowManager = null;

	private LayoutParams windowParams = null;

	
	private boolean shown = false;
	

	/**
	 * Created in initialize; it receives visibility changes, process selections and forwarded
	 * Handler messages.
	 */
	private PluginGridController procController = null;
	

	/**
	 * Pid of the selected process. 0 means none was resolved or the package is a system app, and
	 * setShown treats 0 as the cue to try resolving packageName again.
	 */
	private int processId = 0;
	
	/**
	 * Package last handed to the controller by updateProcess; empty until then.
	 */
	private String packageName = "";
	

	private String procName = "";
	
	/**
	 * Mirrors the menu view's visibility so that the touch and click handlers can toggle it
	 * without reading the view.
	 */
	private boolean menuShown = false;
	
	/**
	 * Returns early when the state is unchanged, so the frame is not added twice or removed while
	 * detached. The controller hears about the change before the window is added or removed.
	 */
	public void setShown(boolean bShow) {
		if ( shown == bShow ) {

			return;
		}
		
		shown = bShow;
		this.procController.onVisibilityChanged(bShow);
		
		if ( !bShow ) {

			this.mWindowManager.removeView(frameView);
		}
		else {

			// Sizes the window to the display each time it is shown, so it follows display size
			// changes between shows.
			this.windowParams.width = mWindowManager.getDefaultDisplay().getWidth();
			this.windowParams.height = mWindowManager.getDefaultDisplay().getHeight();
			this.mWindowManager.addView(frameView, windowParams);
			// If no process was resolved earlier, retry from the stored package. An empty app name
			// means no app matched, and then the controller is left as it was.
			if ( this.processId == 0 ) {
				this.procName = ProcessUtils.getAppName(this.packageName);
				if ( this.procName.length() != 0 ) {
					this.processId = ProcessUtils.getPid(this.packageName);
					this.procController.selectProcess(this.processId, this.packageName, this.procName);
				}
			}
		}
	}

	/**
	 * Null is turned into an empty title, which is how ToolWindowManager clears a tip.
	 */
	public void setTitle(String text)
	{
		if ( text == null ) {
			text = "";
		}
		
		TextView view = (TextView)frameview_findViewById(R.id.MainFrameTitleText);
		view.setText(text);
		view.setSelected(true);
		view.setHorizontallyScrolling(true);
	}
	

	private View frameview_findViewById(int id)
	{

		return frameView.findViewById(id);
	}
	

	public void dispatchMessage(Message msg)
	{

		this.procController.handleMessage(msg);
	}
	
	/**
	 * An empty app name marks a system app: the label shows fixed text, the pid is reset to 0 and
	 * the kill button is hidden. Otherwise the label gets a prefix, and the kill button shows only
	 * when daoPluginEnabled is set. The controller is reselected only when the package differs
	 * from the stored one, so repeated calls with the same package, as the 800 ms poll makes, just
	 * refresh the label.
	 */
	public void updateProcess(String pack)
	{
		this.procName = ProcessUtils.getAppName(pack);
		this.processId = ProcessUtils.getPid(pack);

		if ( this.procName.length() == 0 ) {
			this.procName = "系统应用";
			this.processId = 0;
			this.frameview_findViewById(R.id.MainFrameProcKillButton).setVisibility(View.GONE);
		}
		else {
			this.procName = "当前：" + this.procName;

			if (!ServiceConstants.daoPluginEnabled) {
				this.frameview_findViewById(R.id.MainFrameProcKillButton).setVisibility(View.GONE);
			} else {
				this.frameview_findViewById(R.id.MainFrameProcKillButton).setVisibility(View.VISIBLE);
			}
		}

		TextView procView = (TextView)this.frameview_findViewById(R.id.MainFrameProcText);
		procView.setText(this.procName);

		if (!this.packageName.equals(pack)) {
			this.packageName = pack;
			this.procController.selectProcess(this.processId, this.packageName, this.procName);

			// Debug builds show the pid in the version label, and show the raw package name as the
			// label when no pid is known.
			if (HTApplication.DEBUG) {
				TextView verView = (TextView)frameview_findViewById(R.id.MainFrameVerName);
				verView.setText("PID:" + this.processId);

				if (this.processId == 0) {
					procView.setText(pack);
				}
			}
		}
	}

	/**
	 * Attached to both the root frame and the inner content layout. A press first closes an open
	 * menu. Otherwise, only a press on the root itself, outside the content, hides the frame and
	 * notifies the click listener. Presses on the content are consumed there, so they never reach
	 * the root.
	 */
	private View.OnTouchListener frameTouchListener = new View.OnTouchListener()
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			boolean consumed = false;
			if ( event.getAction() == MotionEvent.ACTION_DOWN ) {
				if ( menuShown ) {
					setMenuVisible(false);
					consumed = true;
				}
				else {
					if ( v.equals(frameView) ) {
						setShown(false);
						clickListener.onClick(frameView);
					}
					consumed = true;
				}
			}
			return consumed;
		}
	};
	

	/**
	 * Handles the title menu button, the kill button and each menu entry. Every click except one
	 * on the menu button closes the menu afterwards. That includes entries with no branch here,
	 * such as the menu background and the about entry.
	 */
	private View.OnClickListener menuClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if ( id == R.id.MainFrameProcKillButton ) {
				killProcess();
			}
			else if ( id == R.id.MainFrameTitleMenuBtn ) {
				setMenuVisible(!menuShown);
			}
			else if ( id == R.id.MainMenuExitProc ) {
				HlxServiceManager.stopManager(menuView.getContext());
				StatisticsManager.getInstance().sendEvent(StatEventNames.MODIFIER_EXIT);
			} 
			else if ( id == R.id.MainMenuyFeedback ) {
				ActivityLauncher.openActivityClass(frameView.getContext(), FeedbackActivity.class);
				StatisticsManager.getInstance().sendEvent(StatEventNames.MODIFIER_FEEDBACK);
			}
			else if ( id == R.id.MainMenuDownManager ) {
				ActivityLauncher.openDownloadCenter(frameView.getContext(), 0, true);
				StatisticsManager.getInstance().sendEvent(StatEventNames.MODIFIER_DOWNLOADMANAGER);
			}
			else if ( id == R.id.MainMenuScreenBrowser ) {
				ActivityLauncher.openActivityClass(frameView.getContext(), ScreenDirActivity.class);
				StatisticsManager.getInstance().sendEvent(StatEventNames.MODIFIER_SCREENSHOTBROWSER);
			}

			if ( v.getId() != R.id.MainFrameTitleMenuBtn ) {
				setMenuVisible(false);
			}
		}
	};
	

	public void initialize(Context context, Handler handler, View.OnClickListener listener)
	{
		this.clickListener = listener;
		
		this.mWindowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		
		LayoutInflater flate = LayoutInflater.from(context);
		// Inflated without a parent because it becomes the root view of its own window.
		frameView = (ViewGroup)flate.inflate(R.layout.layout_mainframe, null);
		frameView.setTag(MAIN_FRAME_TAG);
		frameView.setOnTouchListener(frameTouchListener);
		
		this.windowParams = new LayoutParams();
		this.windowParams.gravity = Gravity.CENTER;
		this.windowParams.format = PixelFormat.RGBA_8888;
		if (VersionUtils.isSdkAtLeast26()) {
			this.windowParams.type = LayoutParams.TYPE_APPLICATION_OVERLAY;
		} else {
			this.windowParams.type = LayoutParams.TYPE_SYSTEM_ALERT;
		}
		// Unlike the icon window, no not-focusable flag is set, so this window can take key focus
		// while shown.
		this.windowParams.flags = LayoutParams.FLAG_DISMISS_KEYGUARD;


		// The content layout gets the same touch listener so that presses inside it are consumed
		// and do not dismiss the frame.
		frameLayout = this.frameview_findViewById(R.id.MainFrameLayout);
		frameLayout.setOnTouchListener(frameTouchListener);


		this.frameview_findViewById(R.id.MainMenuLayout).setOnClickListener(this.menuClickListener);

		this.frameview_findViewById(R.id.MainFrameTitleMenuBtn).setOnClickListener(menuClickListener);

		this.frameview_findViewById(R.id.MainFrameProcKillButton).setOnClickListener(menuClickListener);
		this.frameview_findViewById(R.id.MainMenuExitProc).setOnClickListener(menuClickListener);
		this.frameview_findViewById(R.id.MainMenuyFeedback).setOnClickListener(menuClickListener);
		this.frameview_findViewById(R.id.MainMenuyAboutApp).setOnClickListener(menuClickListener);
		this.frameview_findViewById(R.id.MainMenuDownManager).setOnClickListener(menuClickListener);
		this.frameview_findViewById(R.id.MainMenuScreenBrowser).setOnClickListener(menuClickListener);

		// The menu starts hidden, matching the initial false value of menuShown.
		menuView = this.frameview_findViewById(R.id.MainMenuLayout);
		menuView.setVisibility(View.GONE);
		

		TextView versionView = (TextView)this.frameview_findViewById(R.id.MainFrameVerName);
		versionView.setText(ProcessUtils.getAppName(null) + ProcessUtils.getVersionName(null));
		

		// Created last because the controller is given the fully wired frame view and the Handler.
		procController = new PluginGridController(this.frameView, handler);
	}
	
	private void setMenuVisible(boolean bShow)
	{
		this.menuShown = bShow;
		int vis = bShow ? View.VISIBLE : View.GONE;
		this.menuView.setVisibility(vis);
	}
	
	/**
	 * Reads the process's memory size before the kill so it can be reported afterwards. The size
	 * is multiplied by 1024 before formatting, so it is treated as kilobytes: for example, 51200
	 * becomes 52428800 bytes. The kill goes through the root channel only when one exists, and no
	 * toast is shown for a size of 0.
	 */
	private void killProcess()
	{
		int memSize = ProcessUtils.getMemorySize(this.processId);
		if (BinaryServer.getInstance().getRootChannel() != null) {
			BinaryServer.getInstance().getRootChannel().killProcess(this.processId);
		}
		if (memSize != 0) {
			String strSize = StringUtils.formatSize(memSize * 1024, false);
			ProcessUtils.showToast("为您释放内存：" + strSize);
		}
	}
};
