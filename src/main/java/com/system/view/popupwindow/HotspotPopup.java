/*
 * Runs a full-screen popup that leads the user either to create a hotspot or to scan for nearby
 * hotspots and connect to one, reporting each step to a ResultCallback as a string event such as
 * CREATE_HOT_BEGIN or CONNCET_HOT_CANCEL. Every screen swaps a freshly inflated layout into one
 * container, and the int field state records which screen is showing so the back key,
 * refreshScanResults and showConnectFailed can act on it. Most UI work is posted to a Handler on
 * the main looper, so chained steps run in posting order. Scan results come from WifiScanManager
 * and are drawn either as a grid on the select screen or as icons placed in cells of a
 * CircleMutiView, where ids that stay in the list keep their cell. Tapping a hotspot starts a
 * chain of animations whose end callbacks lead to ConnectionActions.connect.
 */
package com.system.view.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.widget.dialog.LoadingDialog;
import com.welvavan.framework.base.utils.VersionUtils;
import com.welvavan.logger.Logger;
import com.shareapp.ishare.R;
import com.system.translate.dao.SelectRecode;
import com.system.translate.dao.WifiMsg;
import com.system.translate.manager.ConnectionActions;
import com.system.translate.manager.socket.ConnectManager;
import com.system.translate.manager.wifi.WifiScanManager;
import com.system.util.BubbleView;
import com.system.util.CircleMutiView;
import com.system.util.DensityUtils;
import com.system.util.FileUtils;
import com.system.util.RecoverProgressBar;
import com.system.util.ResultCallback;
import com.system.util.SessionController;
import com.system.util.ShareHelper;
import com.system.util.ViewAnimHelper;
import com.system.util.WifiStateUtil;
import com.system.view.manager.ShareDeviceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Each show method replaces the children of contentLayout, and later steps find views by id inside
 * it. A lookup returns null when the current layout lacks that id, and the null checks then skip
 * the step.
 */
public class HotspotPopup extends BasePopupWindow {
	/**
	 * Set only from outside through setBackPressed. onDismissed sends CREATE_HOT_CANCEL only while
	 * this flag is true.
	 */
	private boolean backPressed;
	
	/**
	 * Entry modes given to the constructor. They pick the first screen, and showCreateConnection
	 * uses them to decide whether the create screen gets a close button.
	 */
	public static final int ENTER_SELECT=0x01;
	public static final int ENTER_CREATE=0x02;
	public static final int ENTER_SCAN=0x05;
	
	/**
	 * Bound to the main looper, so posted runnables run on the UI thread, one at a time, in the
	 * order they were posted.
	 */
	private Handler handler = null;
	/**
	 * Snapshot of WifiScanManager's list, reassigned on each refresh run. WifiUserAdapter reads
	 * this field directly, so the grid sees the newest snapshot after notifyDataSetChanged.
	 */
	List<WifiMsg> wifiList = null;
	/**
	 * Ids that already had a cell before the current refresh. Their views are re-added without the
	 * appear animation so they do not flash.
	 */
	List<String> positionedIds = null;
	/**
	 * Screen code: 0 before any screen, 1 select menu, 2 create screen, 3 hotspot created and
	 * waiting, 4 create failed, 5 scanning, 6 connecting. The back key handler, refreshScanResults
	 * and showConnectFailed branch on it.
	 */
	private int state = 0;
	/**
	 * Created on the first non-empty refresh while the select menu shows. Later refreshes only
	 * call notifyDataSetChanged.
	 */
	WifiUserAdapter hotAdapter;
	/**
	 * Created only in showSelectWindow. Until then it is null on the ENTER_CREATE and ENTER_SCAN
	 * paths, so the show and appear animations guarded by null checks are skipped there.
	 */
	ViewAnimHelper animator = null;
	/**
	 * Interval in milliseconds passed to WifiStateUtil.isIntervalElapsed by endAnimation. When
	 * that check fails, the close request is ignored.
	 */
	final int animDuration = 300;
	/**
	 * Maps a hotspot id to its CircleMutiView cell index. It is rebuilt on each scan refresh, and
	 * ids still listed keep their cell.
	 */
	private HashMap<String,Integer> idPositions;
	/**
	 * Close button of the select layout, passed to the menu animations as an extra view. The
	 * runnables posted in showSelectWindow run after it has been assigned further down.
	 */
	LinearLayout closeView = null;
	/**
	 * showSelectWindow can switch this from ENTER_SELECT to ENTER_SCAN below API 24, which changes
	 * how showCreateConnection treats the close button.
	 */
	private int enterType;
	
	/**
	 * Used to get the LocationManager and to open the location settings screen.
	 */
	Activity activity;
	/**
	 * Created once on the first location prompt and reused for any later prompt.
	 */
	private LoadingDialog locationDialog;
	/**
	 * Receives every string event this popup emits. Each use checks it for null, so a null
	 * listener only silences the events.
	 */
	ResultCallback callback;
	/**
	 * The pop_main container inside the window root. Screens never replace it, only its child.
	 */
	LinearLayout contentLayout;
	/**
	 * The handler must exist before the first screen is built, because showSelectWindow may call
	 * beginScan, which posts to it without a check. The screen is put into contentLayout before
	 * initWindow hands the root view to the window.
	 */
	public HotspotPopup(Activity activity,int type,ResultCallback listener) {
		super(activity);
		this.activity=activity;
		initHandler();
		idPositions = new HashMap<String,Integer>();
		callback=listener;
		enterType=type;
		LayoutInflater inflater = LayoutInflater.from(mActivity);
		View v2 = inflater.inflate(R.layout.pop_main, null);
		contentLayout=(LinearLayout)v2.findViewById(R.id.pop_main); 
		
		// ENTER_CREATE only fires CREATE_HOT_BEGIN here and draws nothing. The create layout
		// appears only when showCreateConnection is called. An unknown type leaves the container
		// empty and state at 0.
		if(enterType==ENTER_SELECT){
			showSelectWindow();
		}else if(enterType==ENTER_CREATE){
			notifyCreateBegin();
		}else if(enterType==ENTER_SCAN){
			startScan();
		}
		// Makes the base class route key events to the listener below. consumeKeyEvent, checked
		// inside it, is the flag this call sets.
		setConsumeKeyEvent(true);
		setOnKeyListener2(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (consumeKeyEvent) {//判断是否可以拦截返回事件
					// Only the key-down of BACK acts, so the matching key-up does not trigger a
					// second close.
					if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {  
						//判断点击了返回键
						if (state == 1) {
                            endAnimation();
						} else if (state == 2) {
							Logger.i(this, "返回键取消创建");
							if (callback != null) {
								callback.onResult("CREATE_HOT_CANCEL");
							}
							dismiss();
						} else if (state == 3) {
							Logger.i(this, "返回键取消创建");
							if (callback != null) {
								callback.onResult("CREATE_HOT_CANCEL");
							}
							dismiss();
						} else if (state == 4) {
							if (callback != null) {
								callback.onResult("CREATE_HOT_CANCEL");
							}
							dismiss();
						} else if (state == 5) {
							Logger.i(this, "返回键取消搜索");
							if (callback != null) {
								callback.onResult("CONNCET_HOT_CANCEL");
							}
							dismiss();
						} else if (state == 6) {
							Logger.i(this, "返回键取消连接");
							if (callback != null) {
								callback.onResult("CONNCET_HOT_CANCEL");
							}
							dismiss();
						}
					}
				}
				// Returns false in every branch, so the key is reported as not handled even after
				// the popup was dismissed.
				return false;
			}
		});
		// Called last, so the window is built around a root whose first screen is already in
		// place.
		initWindow(v2, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
	}
	private void initHandler() {
		handler = new Handler(Looper.getMainLooper());
	}
	
	/**
	 * Posting delays CREATE_HOT_BEGIN until the current animation callback has returned, and runs
	 * it on the main thread.
	 */
	public void beginCreateHot(){
		if(handler!=null){
			handler.post(new Runnable() {//强制在主线程执行，避免并发
				@Override
				public void run() {
					notifyCreateBegin();
				}
			});
		}
	}
	
	/**
	 * Relies on the handler created in the constructor. It leads to startScan, which may show the
	 * location prompt instead of scanning.
	 */
	public void beginScan(){
		handler.post(new Runnable() {//强制在主线程执行，避免并发
			@Override
			public void run() {
				startScan();
			}
		});
	}
	
	/**
	 * Sets state 1 and shows the two menu entries. A tap posts once here and again inside
	 * animateCreateChoice or animateConnectChoice, so the chosen-entry animation starts two
	 * main-loop turns after the click.
	 */
	public void showSelectWindow() {
		state = 1;
		// Created lazily because the select menu is the first screen that needs the helper. A
		// later call reuses the same instance.
		if (animator == null) {
			animator = new ViewAnimHelper();
		}
		LayoutInflater inflater = LayoutInflater.from(mActivity);
		View v = inflater.inflate(R.layout.pop_select_window, null);
		
		TextView create_txt=(TextView)v.findViewById(R.id.create_txt);
		if(create_txt!=null){
			create_txt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The clicked view is not used. The runnable looks the entry up again in
					// contentLayout, so it gets null and does nothing if another screen replaced
					// the menu meanwhile.
					if (handler != null) {
						handler.post(new Runnable() {//强制在主线程执行，避免并发
							@Override
							public void run() {
								TextView create_txt=(TextView)contentLayout.findViewById(R.id.create_txt);
								if(create_txt!=null){
									animateCreateChoice(create_txt);
								}
							}
						});
					}
				}
			});
			// Posting to the view defers the entrance animation until the view has been added to
			// contentLayout below and can be found there.
			create_txt.post(new Runnable() {//强制在主线程执行，避免并发
				@Override
				public void run() {
					TextView create_txt=(TextView)contentLayout.findViewById(R.id.create_txt);
					if(create_txt!=null){
						// Mode 1 here and mode 2 in endAnimation are the two values passed for
						// entering and leaving. Their meaning lies in ViewAnimHelper.
						animator.animateMenuItem(create_txt, 300, 0, closeView, 1);
					}
				}
			});
		}
		
		TextView connect_txt=(TextView)v.findViewById(R.id.connect_txt);
		if(connect_txt!=null){
			connect_txt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (handler != null) {
						handler.post(new Runnable() {//强制在主线程执行，避免并发
							@Override
							public void run() {
								TextView connect_txt=(TextView)contentLayout.findViewById(R.id.connect_txt);
								animateConnectChoice(connect_txt);
							}
						});
					}
				}
			});
			connect_txt.post(new Runnable() {//强制在主线程执行，避免并发
				@Override
				public void run() {
					TextView connect_txt=(TextView)contentLayout.findViewById(R.id.connect_txt);
					if(connect_txt!=null){
						animator.animateMenuItemWithListener(connect_txt, 300, 0, closeView, 1, null);
					}
				}
			});
		}
		
		// Taken from the same inflated view before it is added, so the animations posted above can
		// use it.
		closeView = (LinearLayout) v.findViewById(R.id.pop_close);
		if(closeView!=null){
			closeView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					endAnimation();
				}
			});
		}
		// The menu replaces whatever screen was showing. Views from the old screen are gone after
		// this call.
		contentLayout.removeAllViews();
		contentLayout.addView(v);
		
		// Looked up after addView so the search through contentLayout finds the new view. The
		// layout is pinned 60 dp from the top of its parent.
		LinearLayout connect_txt_layout=(LinearLayout)contentLayout.findViewById(R.id.connect_txt_layout);
		if(connect_txt_layout!=null){
			connect_txt_layout.setVisibility(View.VISIBLE);
			// -1 is MATCH_PARENT for both width and height. Only the top margin changes.
			ViewGroup.MarginLayoutParams mp =new ViewGroup.MarginLayoutParams(-1,-1);
			mp.setMargins(0,(int)DensityUtils.dpToPx(getActivity().getResources(), 60), 0, 0);
			RelativeLayout.LayoutParams LP_WW = new RelativeLayout.LayoutParams(mp);
			connect_txt_layout.setLayoutParams(LP_WW);
		}
		
		// Below API level 24 the select menu also drives scanning. It starts a fresh scan if the
		// scan manager has no results yet, otherwise it shows the current results in the grid. enterType
		// becomes ENTER_SCAN so later screens act as if entered by scan.
		if(!VersionUtils.isSdkAtLeast24()){
			if (WifiScanManager.getInstance().getList().isEmpty()) {
				enterType=ENTER_SCAN;
				beginScan();
			} else {
				refreshScanResults();
			}
		}
	}

	/**
	 * Hides the other entry and the grid, then moves the chosen entry to the screen center. When
	 * that animation ends, beginCreateHot posts CREATE_HOT_BEGIN.
	 */
	private void animateCreateChoice(final View view) {
		if(handler!=null){
			handler.post(new Runnable() {
				@Override
				public void run() {
					// animateHide starts, and the entry is set GONE in the same turn, so it
					// disappears from layout at once.
					TextView connect_txt=(TextView)contentLayout.findViewById(R.id.connect_txt);
					if(connect_txt!=null){
						if (animator != null) {
							animator.animateHide(connect_txt, 500, 0);
						}
						connect_txt.setVisibility(View.GONE);
					}
					
					// Both grid views are hidden only when both exist in the current layout.
					TextView hot_gridview_tip = (TextView) contentLayout.findViewById(R.id.hot_gridview_tip);
					GridView hotGridView = (GridView) contentLayout.findViewById(R.id.hot_gridview);
					if (hot_gridview_tip != null && hotGridView != null) {
						hot_gridview_tip.setVisibility(View.GONE);
						hotGridView.setVisibility(View.GONE);
					}
					// Target is half the screen size with a size of two icon radii. For a
					// 1080x1920 screen and an icon radius of 90 px, the center is (540, 960) and
					// the size 180 px.
					animator.moveToCenter(view, 800, 0, (ShareHelper.getInstance().getNotifier().getScreenWidth()) / 2, (ShareHelper.getInstance().getNotifier().getScreenHeight()) / 2, ShareHelper.getInstance().getNotifier().getIconRadius() * 2, new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation arg0) {
						}
						
						@Override
						public void onAnimationRepeat(Animation arg0) {
						}
						
						@Override
						public void onAnimationEnd(Animation arg0) {
							// Runs in the animation callback. beginCreateHot posts again, so the
							// event is sent after the callback returns.
							beginCreateHot();
						}
					});
				}
			});
		}
	}

	/**
	 * Mirror of animateCreateChoice for the connect entry. Its end callback calls beginScan, which
	 * leads to startScan and possibly the location prompt.
	 */
	private void animateConnectChoice(final View view) {
		if(handler!=null){
			handler.post(new Runnable() {
				@Override
				public void run() {
					TextView create_txt=(TextView)contentLayout.findViewById(R.id.create_txt);
					if(create_txt!=null){
						if(animator!=null){
							animator.animateHide(create_txt, 500, 0);
						}
						create_txt.setVisibility(View.GONE);
					}
					
					TextView hot_gridview_tip = (TextView) contentLayout.findViewById(R.id.hot_gridview_tip);
					GridView hotGridView = (GridView) contentLayout.findViewById(R.id.hot_gridview);
					if (hot_gridview_tip != null && hotGridView != null) {
						hot_gridview_tip.setVisibility(View.GONE);
						hotGridView.setVisibility(View.GONE);
					}
					// Same center and size arithmetic as the create path, so both choices end at
					// the same point.
					animator.moveToCenter(view, 800, 0, (ShareHelper.getInstance().getNotifier().getScreenWidth()) / 2, (ShareHelper.getInstance().getNotifier().getScreenHeight()) / 2, ShareHelper.getInstance().getNotifier().getIconRadius() * 2, new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation arg0) {
						}
						
						@Override
						public void onAnimationRepeat(Animation arg0) {
						}
						
						@Override
						public void onAnimationEnd(Animation arg0) {
							// Scanning begins only after the move finishes. If the animation never
							// ends, no scan is started.
							beginScan();
						}
					});
				}
			});
		}
	}
	
	/**
	 * Closing path for the select menu. It clears the session showing flag, hides the grid and
	 * plays both entries out with a 100 ms delay.
	 */
	public void endAnimation(){
		// When the interval check fails, the method returns before touching the session flag, so
		// nothing is animated or reported.
		if(WifiStateUtil.isIntervalElapsed(animDuration)){
			SessionController.getInstance().setShowing(false);
		}else{
			return;
		}
		// All view changes are posted to the main thread after the session flag has already been
		// cleared.
		if (handler != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					TextView hot_gridview_tip = (TextView) contentLayout.findViewById(R.id.hot_gridview_tip);
					GridView hotGridView = (GridView) contentLayout.findViewById(R.id.hot_gridview);
					if (hot_gridview_tip != null && hotGridView != null) {
						hot_gridview_tip.setVisibility(View.GONE);
						hotGridView.setVisibility(View.GONE);
					}
					TextView connect_txt = (TextView) contentLayout.findViewById(R.id.connect_txt);
					TextView create_txt=(TextView)contentLayout.findViewById(R.id.create_txt);
					if(connect_txt!=null){
						// The 100 ms delay matches on both entries, so they leave together.
						animator.animateMenuItem(create_txt, 300, 100, closeView, 2);
					}
					if(create_txt!=null){
						// The listener sends CONNCET_HOT_CANCEL and dismisses the popup. When it
						// is invoked is up to ViewAnimHelper.
						animator.animateMenuItemWithListener(connect_txt, 300, 100, closeView, 2,new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								if (handler != null) {
									handler.post(new Runnable() {
										@Override
										public void run() {
											if (callback != null) {
												callback.onResult("CONNCET_HOT_CANCEL");
											}
											dismiss();
										}
									});
								}
							}
						});
					}
				}
			});
		}
	}
	
	/**
	 * Emits CREATE_HOT_BEGIN and changes no views and no state.
	 */
	private void notifyCreateBegin(){
		if (callback != null) {
			callback.onResult("CREATE_HOT_BEGIN");
		}
	}
	
	/**
	 * Public entry that moves the create screen to state 3.
	 */
	public void showCreatedWaiting(){
		applyCreatedWaitingText();
	}
	
	/**
	 * Public entry that moves the create screen to state 4.
	 */
	public void onCreateFailed(){
		showCreateFailed();
	}
	
	/**
	 * Sets state 2 and swaps in the create layout. The close button shows only when the popup
	 * began at the select menu. The cancel button works for every entry type.
	 */
	public void showCreateConnection() {
		state = 2;
		LayoutInflater inflater = LayoutInflater.from(mActivity);
		View v = inflater.inflate(R.layout.pop_create_connection, null);
		LinearLayout pop_close = (LinearLayout) v.findViewById(R.id.pop_close);
		// The close path dismisses first and then sends CREATE_HOT_HIDE, which tells the listener
		// the popup was hidden rather than cancelled.
		if (enterType == ENTER_SELECT) {
			pop_close.setVisibility(View.VISIBLE);
			pop_close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (handler != null) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								dismiss();
								if (callback != null) {
									callback.onResult("CREATE_HOT_HIDE");
								}
							}
						});
					}
				}
			});
		} else if (enterType == ENTER_CREATE) {
			// For ENTER_SCAN the layout's own visibility of pop_close is kept, and no listener is
			// set.
			pop_close.setVisibility(View.GONE);
		}

		// The file summary is hidden by default and shown only on the ENTER_CREATE path when at
		// least one file is selected.
		TextView sendFile_total_txt = (TextView) v.findViewById(R.id.sendFile_total_txt);
		if (sendFile_total_txt != null) {
			sendFile_total_txt.setVisibility(View.GONE);
			if (enterType == ENTER_CREATE) {
				int number = 0;
				long size = 0;
				Logger.i(this, "number:" + number + "--->size:" + size);
				List<SelectRecode> waitlist = ConnectManager.getInstance().getSelectRecodes();
				// Counts and sums the selected records. For example, three files of 1,000,000,
				// 2,000,000 and 500,000 bytes give number 3 and size 3,500,000, which
				// FileUtils.formatFileSize turns into display text.
				if (waitlist != null && waitlist.size() > 0) {
					number = waitlist.size();
					for (SelectRecode item : waitlist) {
						size += item.getFileSize();
					}
				}
				
				if (number > 0) {
					// Fills the number_file format string with the count and the formatted total.
					sendFile_total_txt.setText(String.format(ShareHelper.getInstance().getApplicationContext().getString(R.string.number_file), number, FileUtils.formatFileSize(size)));
					sendFile_total_txt.setVisibility(View.VISIBLE);
				}
			}
		}

		// Unlike the close button, cancel sends CREATE_HOT_CANCEL before dismissing.
		LinearLayout pop_cancle = (LinearLayout) v.findViewById(R.id.pop_cancel);
		if (pop_cancle != null) {
			pop_cancle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (handler != null) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								Logger.i(this, "直接点击取消按钮取消创建");
								if (callback != null) {
									callback.onResult("CREATE_HOT_CANCEL");
								}
								dismiss();
							}
						});
					}
				}
			});
		}

		// Starts hidden. Its click sends CREATE_HOT_INVITE and dismisses the popup.
		TextView nobody_tip = (TextView) v.findViewById(R.id.nobody_tip);
		if (nobody_tip != null) {
			nobody_tip.setVisibility(View.GONE);
			nobody_tip.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (handler != null) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								Logger.i(this, "直接点击邀请安装按钮");
								if (callback != null) {
									callback.onResult("CREATE_HOT_INVITE");
								}
								dismiss();
							}
						});
					}
				}
			});
		}
		// The create layout takes the place of the previous screen. layoutCreateViews must run
		// after this so its lookups find the new views.
		contentLayout.removeAllViews();
		contentLayout.addView(v);

		// Sizing and positions depend on screen metrics from the notifier, so they are set in code
		// rather than in the layout.
		layoutCreateViews();
	}
	
	/**
	 * Every block checks wave_view, so without it none of the icon or text layouts are sized or
	 * moved. Vertical positions are measured from half the screen height, plus or minus the circle
	 * radius.
	 */
	private void layoutCreateViews(){
		PaintView connect_icon = (PaintView) contentLayout
				.findViewById(R.id.connect_icon);
		BubbleView wave_view = (BubbleView) contentLayout
				.findViewById(R.id.wave_view);

		if (connect_icon != null && wave_view != null) {
			connect_icon.setVisibility(View.VISIBLE);
			// Icon diameter plus 1 dp. With an icon radius of 90 px and a density of 3, this is
			// 180 + 3 = 183 px square.
			ViewGroup.LayoutParams l = connect_icon.getLayoutParams();
			l.height = ShareHelper.getInstance().getNotifier().getIconRadius() * 2
					+ (int) DensityUtils.dpToPx(getActivity().getResources(),
							1);
			l.width = ShareHelper.getInstance().getNotifier().getIconRadius() * 2
					+ (int) DensityUtils.dpToPx(getActivity().getResources(),
							1);
			connect_icon.setLayoutParams(l);

			// Shows this device's own icon at the center while the hotspot is being created.
			connect_icon.setImageResource(
					ShareDeviceManager.getInstance().getIconResource());

			// animator is null when the popup was entered by ENTER_CREATE, so the icon then
			// appears without animation.
			if (animator != null && connect_icon != null) {
				animator.animateShow(connect_icon, 500);
			}
		}

		// The summary sits 24 dp above the top of the circle. With a screen height of 1920, a
		// circle radius of 300 and a density of 3, the margin is 960 - 300 - 72 = 588 px.
		LinearLayout sendFile_total_layout = (LinearLayout) contentLayout
				.findViewById(R.id.sendFile_total_layout);
		if (sendFile_total_layout != null && wave_view != null) {
			ViewGroup.MarginLayoutParams mp = new ViewGroup.MarginLayoutParams(
					-1, -1);
			// The cast truncates the dp conversion to whole pixels before it is added.
			mp.setMargins(
					0,
					ShareHelper.getInstance().getNotifier().getScreenHeight() / 2
							- ShareHelper.getInstance().getNotifier().getCircleRadius()
							- (int) DensityUtils.dpToPx(getActivity()
									.getResources(), 24), 0, 0);

			RelativeLayout.LayoutParams LP_WW = new RelativeLayout.LayoutParams(
					mp);
			sendFile_total_layout.setLayoutParams(LP_WW);
		}

		LinearLayout create_txt_layout = (LinearLayout) contentLayout
				.findViewById(R.id.create_txt_layout);
		// The create text sits 20 dp below the circle. With the same numbers this is 960 + 300 +
		// 60 = 1320 px.
		if (create_txt_layout != null && wave_view != null) {
			create_txt_layout.setVisibility(View.VISIBLE);
			ViewGroup.MarginLayoutParams mp = new ViewGroup.MarginLayoutParams(
					-1, -1);
			mp.setMargins(
					0,
					ShareHelper.getInstance().getNotifier().getScreenHeight() / 2
							+ ShareHelper.getInstance().getNotifier().getCircleRadius()
							+ (int) DensityUtils.dpToPx(getActivity()
									.getResources(), 20), 0, 0);

			RelativeLayout.LayoutParams LP_WW = new RelativeLayout.LayoutParams(
					mp);
			create_txt_layout.setLayoutParams(LP_WW);
		}

		LinearLayout nobody_layout = (LinearLayout) contentLayout
				.findViewById(R.id.nobody_layout);
		// The invite area sits 80 dp below the circle, 1500 px with the same numbers.
		if (nobody_layout != null && wave_view != null) {
			nobody_layout.setVisibility(View.VISIBLE);
			ViewGroup.MarginLayoutParams mp = new ViewGroup.MarginLayoutParams(
					-1, -1);
			mp.setMargins(
					0,
					ShareHelper.getInstance().getNotifier().getScreenHeight() / 2
							+ ShareHelper.getInstance().getNotifier().getCircleRadius()
							+ (int) DensityUtils.dpToPx(getActivity()
									.getResources(), 80), 0, 0);

			RelativeLayout.LayoutParams LP_WW = new RelativeLayout.LayoutParams(
					mp);
			nobody_layout.setLayoutParams(LP_WW);
		}

		// The two texts start with the creating messages. applyCreatedWaitingText and
		// showCreateFailed later overwrite them in place.
		TextView create_txt = (TextView) contentLayout
				.findViewById(R.id.create_txt);
		if (create_txt != null) {
			create_txt.setText(ShareHelper
					.getInstance()
					.getApplicationContext()
					.getString(R.string.pop_creating_hot));
		}

		TextView create_tip = (TextView) contentLayout
				.findViewById(R.id.create_tip);
		if (create_tip != null) {
			create_tip.setText(ShareHelper
					.getInstance()
					.getApplicationContext()
					.getString(R.string.pop_creating_wait));
		}
	}

	/**
	 * Sets state 3 and rewrites the two texts of the create screen that is already showing. It
	 * inflates nothing, so it assumes showCreateConnection ran first.
	 */
	private void applyCreatedWaitingText() {
		state = 3;
		TextView create_txt = (TextView) contentLayout
				.findViewById(R.id.create_txt);
		if (create_txt != null) {
			create_txt.setText(ShareHelper
					.getInstance()
					.getApplicationContext()
					.getString(R.string.created_waiting));
		}

		TextView create_tip = (TextView) contentLayout
				.findViewById(R.id.create_tip);
		if (create_tip != null) {
			
			// The device nick is wrapped in quotes and an orange font tag, then the whole string
			// goes through Html.fromHtml, so only the name is colored.
			create_tip.setText(Html.fromHtml(String.format(ShareHelper
					.getInstance()
					.getApplicationContext().getString(R.string.created_tip), "\"" + "<font color=\"#ff6600\">" + ShareDeviceManager.getInstance().getIconConfig().getNick() + "</font>" + "\"")));
		}
	}
	
	/**
	 * Sets state 4 and shows the failure text in red in the title. The tip below gets the same
	 * text without color.
	 */
	public void showCreateFailed() {
		state = 4;
		TextView create_txt = (TextView) contentLayout
				.findViewById(R.id.create_txt);
		if (create_txt != null) {
			// Html.fromHtml turns the font tag into a color span on the title.
			create_txt.setText(Html.fromHtml("<font color=\"#ff0000\">"
					+ ShareHelper
							.getInstance()
							.getApplicationContext()
							.getString(
									R.string.pop_failed_create_hot) + "</font>"));
		}

		TextView create_tip = (TextView) contentLayout
				.findViewById(R.id.create_tip);
		if (create_tip != null) {
			create_tip.setText(ShareHelper
					.getInstance()
					.getApplicationContext()
					.getString(R.string.pop_failed_create_hot));
		}
	}
	
	
	/**
	 * Takes a fresh list from WifiScanManager on the main thread. In state 5 it redraws the
	 * circle, in state 1 it updates the grid, and in any other state it only updates wifiList.
	 */
	public void refreshScanResults(){
		if (handler != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Assigned before the state check, so the grid adapter sees new data even when
					// this refresh draws nothing.
					wifiList = WifiScanManager.getInstance().getList();
					// showScanState sets state 5 before it calls this method, so that call takes
					// the circle branch.
					if (state == 5) {
						CircleMutiView circle_muti = (CircleMutiView) contentLayout.findViewById(R.id.circle_muti);
						if (circle_muti != null && wifiList != null && idPositions != null) {
							//获取已经显示过的id
							if (positionedIds != null) {
								// Cleared on every refresh, so it holds only ids kept from the
								// immediately preceding layout.
								positionedIds.clear();
							} else {
								positionedIds = new ArrayList<String>();
							}
							
							// With an empty list the old mapping stays as it is, and the layout
							// below is still cleared.
							if (wifiList.size() > 0) {
								//拷贝position
								HashMap<String, Integer> temp = copyPositions(idPositions);
								//重置position
								idPositions.clear();
								//进行idPosition整理
								int n = wifiList.size();
								// Only entries that fit in a cell count as current. An id further
								// down the list loses its old cell.
								List<String> currentIds = new ArrayList<String>();
								for (int i = 0; i < n && i < circle_muti.getCellCount(); i++) {
									currentIds.add(wifiList.get(i).getId());
								}
								// keySet is a live view of temp, so retainAll removes the mappings
								// of ids that are no longer current and frees their cells.
								temp.keySet().retainAll(currentIds);
								// Only the first getCellCount() entries get a slot. Example:
								// previous map {A:3, B:7} and list [B, C]. B keeps 7 and goes into
								// positionedIds. C draws random slots until one is not 7. A is
								// dropped from temp since it is no longer listed, so its slot 3
								// is free again.
								for (int i = 0; i < n; i++) {
									// The same cell limit applies here, so no cell is assigned
									// past getCellCount().
									if (i < circle_muti.getCellCount()) {
										String id = wifiList.get(i).getId();
										// A new id draws random cells until one is held neither by
										// a kept id in temp nor by an id placed earlier in this
										// pass.
										if (!temp.containsKey(id)) {
											int position = circle_muti.randomCellIndex();
											while (temp.containsValue(position) || idPositions.containsValue(position)) {
												position = circle_muti.randomCellIndex();
											}
											// Put into idPositions right away, so later new ids in
											// this pass avoid this cell.
											idPositions.put(id, position);
										} else {
											// A kept id goes back to its old cell and is recorded
											// so it is redrawn without animation.
											positionedIds.add(id);
											idPositions.put(id, temp.get(id));
										}
									}
								}
								temp.clear();
							}

							// The result layout is rebuilt from scratch on every refresh.
							RelativeLayout scan_result_layout = (RelativeLayout) contentLayout.findViewById(R.id.scan_result_layout);
							if (scan_result_layout != null) {
								//先清空布局
								scan_result_layout.removeAllViews();
								// Iterates the whole list, but the cell lookup below skips any
								// entry without a cell.
								if (wifiList.size() > 0) {
									for (WifiMsg msg : wifiList) {
										// Entries past the cell limit have no mapping and are not
										// drawn.
										Integer cell = idPositions.get(msg.getId());
										// A null cell means the entry was past the cell limit, so
										// it gets no view.
										if (cell == null) {
											continue;
										}
										int[] pos = circle_muti.getCellPosition(cell);
										// Kept ids are re-added still, so only newly found
										// hotspots play the 400 ms appear animation.
										if (positionedIds != null && positionedIds.contains(msg.getId())) {
											scan_result_layout.addView(buildUserView(msg, pos[0], pos[1]));
										} else {
											// View coordinates come from the cell's pixel
											// position, given as left and top margins.
											View view = buildUserView(msg, pos[0], pos[1]);
											scan_result_layout.addView(view);
											if (animator != null) {
												animator.animateAppear(view, 400, 0);
											}
										}
									}
								}
							}
						}
					} else if (state == 1) {
						// The grid exists only in the select layout, so in other layouts this
						// branch finds nothing and changes nothing.
						TextView hot_gridview_tip = (TextView) contentLayout.findViewById(R.id.hot_gridview_tip);
						GridView hotGridView = (GridView) contentLayout.findViewById(R.id.hot_gridview);
						if (hot_gridview_tip != null && hotGridView != null) {
							
							// The tip is shown only if the grid itself is already visible. The
							// grid's visibility is never changed here.
							if (wifiList.size() > 0) {
								if (hotGridView.getVisibility() == View.VISIBLE) {
									hot_gridview_tip.setVisibility(View.VISIBLE);
								}
								// The adapter is attached once. Later refreshes only notify it, so
								// scroll position and views are reused.
								if (hotAdapter == null) {
									hotAdapter = new WifiUserAdapter();
									hotGridView.setAdapter(hotAdapter);
								} else {
									hotAdapter.notifyDataSetChanged();
								}
							} else {
								hot_gridview_tip.setVisibility(View.GONE);
							}
						}
					}
				}
			});
		}
	}
	/**
	 * Builds one hotspot entry for the circle. Its click runs WifiInfoClickListener for that
	 * message.
	 */
	public View buildUserView(WifiMsg msg, int position_x, int position_y) {
		LinearLayout view = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.scaner_user_info, null);
		LinearLayout user_info = (LinearLayout) view.findViewById(R.id.user_info);
		PaintView user_icon = (PaintView) view.findViewById(R.id.user_icon);
		TextView user_nick = (TextView) view.findViewById(R.id.user_nick);
		if (user_icon != null) {
			// The icon comes from the message's icon id, looked up through ShareDeviceManager.
			user_icon.setImageResource(ShareDeviceManager.getInstance().getIconResourceAt(msg.getIcon_id()));
		}
		if (user_nick != null) {
			user_nick.setText(msg.getNick());
		}
		// Without the user_info child the entry is neither clickable nor positioned.
		if (user_info != null) {
			user_info.setOnClickListener(new WifiInfoClickListener(msg, user_icon));
			ViewGroup.MarginLayoutParams mp = new ViewGroup.MarginLayoutParams(-1, -1);
			// position_x and position_y become the left and top margins inside the inflated
			// LinearLayout.
			mp.setMargins(position_x, position_y, 0, 0);
			LinearLayout.LayoutParams LP_WW = new LinearLayout.LayoutParams(mp);
			user_info.setLayoutParams(LP_WW);
		}
		return view;
	}
	
	/**
	 * Holds the grid cell's child views so getView looks them up only once per inflated cell.
	 */
	class UserViewHolder {
		public LinearLayout wifiLayout;
		public PaintView userIcon;
		public TextView userName;
	}
	
	/**
	 * Grid adapter over wifiList for the select screen. It reads the field at call time and keeps
	 * no copy.
	 */
	class WifiUserAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list shows an empty grid.
			return wifiList != null ? wifiList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the WifiMsg. Callers must index wifiList themselves.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Standard view recycling. A recycled view carries its holder as the tag.
			View view = convertView;
			final UserViewHolder holder;
			// Inflates with the parent but without attaching, as AdapterView requires.
			if (convertView == null) {
				view = LayoutInflater.from(getActivity()).inflate(R.layout.item_scan_result_connection, parent, false);
				holder = new UserViewHolder();
				holder.wifiLayout = (LinearLayout) view.findViewById(R.id.wifi_layout);
				holder.userIcon = (PaintView) view.findViewById(R.id.user_icon);
				holder.userName = (TextView) view.findViewById(R.id.user_name);
				view.setTag(holder);
			} else {
				holder = (UserViewHolder) view.getTag();
			}
			// Binding is kept apart from inflation so recycled cells are fully rebound.
			bindHolder(holder, position);
			return view;
		}

		/**
		 * Binds only when the position is inside the current list. Otherwise the cell keeps the
		 * old icon, name and click listener.
		 */
		public void bindHolder(final UserViewHolder holder, final int position) {
			// Guards against a list shorter than the position the grid asks for.
			if (wifiList != null && wifiList.size() > position) {
				final WifiMsg msg = wifiList.get(position);
				holder.userIcon.setImageResource(ShareDeviceManager.getInstance().getIconResourceAt(msg.getIcon_id()));
				holder.userName.setText(msg.getNick());
				// The click captures this message and holder. A recycled cell gets a new listener
				// on each bind.
				holder.wifiLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (handler != null) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									// A copy of the icon is drawn on the overlay layer and moved
									// to the center by animateConnectIcon. The grid and both menu
									// entries are hidden in the same turn.
									RelativeLayout scan_result_ani = (RelativeLayout) contentLayout.findViewById(R.id.scan_result_ani);
									if (scan_result_ani != null) {
										// The clone, not the grid icon, is moved, so hiding the
										// grid does not cut the animation short.
										PaintView view = animator.cloneToLayer(holder.userIcon, scan_result_ani);
										view.setVisibility(View.VISIBLE);
										animateConnectIcon(view, msg);
									}
									// Hidden only when both grid views exist.
									TextView hot_gridview_tip = (TextView) contentLayout.findViewById(R.id.hot_gridview_tip);
									GridView hotGridView = (GridView) contentLayout.findViewById(R.id.hot_gridview);
									if (hot_gridview_tip != null && hotGridView != null) {
										hot_gridview_tip.setVisibility(View.GONE);
										hotGridView.setVisibility(View.GONE);
									}
									TextView create_txt = (TextView) contentLayout.findViewById(R.id.create_txt);
									if (create_txt != null) {
										if (animator != null) {
											animator.animateHide(create_txt, 500, 0);
										}
										create_txt.setVisibility(View.GONE);
									}
									TextView connect_txt = (TextView) contentLayout.findViewById(R.id.connect_txt);
									if (connect_txt != null) {
										if (animator != null) {
											animator.animateHide(connect_txt, 500, 0);
										}
										connect_txt.setVisibility(View.GONE);
									}
								}
							});
						}
					}
				});
			}
		}
	}
	
	/**
	 * Does nothing, and sends no event, when ConnectManager already reports a connection.
	 * Otherwise it asks to connect to the message's SSID, sends CONNCET_HOT_BEGIN and switches to
	 * the connecting screen.
	 */
	private void connectToHot(final WifiMsg msg) {
		if (handler != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Checked inside the posted runnable, so it reflects the connection state when
					// the runnable runs, not when connectToHot was called.
					if (!ConnectManager.getInstance().isConnected()) {
						ConnectionActions.getInstance().connect(msg.getSSIDFromMsg());
						if (callback != null) {
							callback.onResult("CONNCET_HOT_BEGIN");
						}
						showConnectingState(msg);
					}
				}
			});
		}
	}
	/**
	 * Click handler for a circle entry. It keeps the message and icon of the entry it was made
	 * for, so each entry connects to its own hotspot.
	 */
	class WifiInfoClickListener implements View.OnClickListener {

		WifiMsg msg = null;
		PaintView userIcon = null;

		public WifiInfoClickListener(WifiMsg msg, PaintView userIcon) {
			this.msg = msg;
			this.userIcon = userIcon;
		}

		@Override
		public void onClick(View arg0) {
			if (handler != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Hides the whole result layout first, so the other hotspots vanish while
						// the chosen icon flies.
						RelativeLayout scan_result_layout = (RelativeLayout) contentLayout.findViewById(R.id.scan_result_layout);
						if (scan_result_layout != null) {
							scan_result_layout.setVisibility(View.GONE);
						}
						RelativeLayout scan_result_ani = (RelativeLayout) contentLayout.findViewById(R.id.scan_result_ani);
						PaintView connect_icon = (PaintView) contentLayout.findViewById(R.id.connect_icon);
						// Without connect_icon there is no flight and no WifiConnectListener, so
						// the tap hides the results and radar but starts no connection.
						if (animator != null && connect_icon != null) {
							animator.flyToTarget(userIcon, 800, 0, connect_icon, scan_result_ani, new WifiConnectListener(msg));
						}
						// Stops the radar rotation before hiding it. Hiding alone would leave the
						// animation attached.
						ImageView search_ani = (ImageView) contentLayout.findViewById(R.id.search_ani);
						if (search_ani != null) {
							search_ani.clearAnimation();
							search_ani.setVisibility(View.GONE);
						}
					}
				});
			}
		}
	}
	/**
	 * Copies the map entry by entry into a new HashMap, and a null map gives an empty one. The
	 * copy is needed because idPositions is cleared right after.
	 */
	private HashMap<String, Integer> copyPositions(HashMap<String, Integer> map) {
		HashMap<String, Integer> temp = new HashMap<String, Integer>();
		if (map != null) {
			for (String key : map.keySet()) {
				temp.put(key, map.get(key));
			}
		}
		return temp;
	}
	
	/**
	 * Runs when the icon flight ends. It sets the circle to status 1, and connectToHot runs from
	 * that call's callback.
	 */
	class WifiConnectListener implements ResultCallback {

		WifiMsg connectMsg = null;

		public WifiConnectListener(WifiMsg msg) {
			connectMsg = msg;
		}

		@Override
		public void onResult(Object paramObject) {
			if (handler != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						// If the circle is missing, the callback is never set and no connection is
						// attempted.
						CircleMutiView circle_muti = (CircleMutiView) contentLayout.findViewById(R.id.circle_muti);
						if (circle_muti != null) {
							// The connect request is issued from the circle's setStatus
							// callback, after its transition.
							circle_muti.setStatus(1, new ResultCallback() {
								@Override
								public void onResult(Object paramObject) {
									connectToHot(connectMsg);
								}
							});
						}
					}
				});
			}
		}
	}
	
	
	/**
	 * On API 23 and up, scanning needs a location provider to be on. Otherwise the prompt is shown
	 * and no scan starts. Below 23 it sends SCAN_HOT_BEGIN and shows the scan screen directly.
	 */
	private void startScan() {
		// The check reads Build.VERSION.SDK_INT, while showSelectWindow uses its own API 24 test.
		if (Build.VERSION.SDK_INT >= 23) {
			if (!isLocationEnabled()) {
				// One dialog object serves every prompt from this popup.
				if (locationDialog == null) {
					locationDialog = new LoadingDialog(activity);
				}
				// Passing false as the second argument is the dialog's own option. Both buttons
				// are handled by Cancelllistener.
				locationDialog.showMessage("Android6.0获取周边热点信息，需要请求位置信息，请前往设置开启", false, new Cancelllistener());
			} else {
				if (callback != null) {
					callback.onResult("SCAN_HOT_BEGIN");
				}
				showReceiveView();
				showScanState();
			}
		} else {
			if (callback != null) {
				callback.onResult("SCAN_HOT_BEGIN");
			}
			showReceiveView();
			showScanState();
		}
	}
	
	
	
	/**
	 * Both buttons end with CREATE_HOT_CANCEL and dismiss the popup, so the scan never starts from
	 * this prompt.
	 */
	private class Cancelllistener implements LoadingDialog.OnDialogButtonListener {
		@Override
		public void onCancel() {
			// The dialog is closed before the event, so the listener sees no open prompt.
			locationDialog.dismissDialog();
			if (callback != null) {
				callback.onResult("CREATE_HOT_CANCEL");
			}
			dismiss();
		}

		@Override
		public void onConfirm() {
			// Opens the system location settings. The popup is dismissed at once, without waiting
			// for the user to come back.
			Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			activity.startActivity(intent);
			locationDialog.dismissDialog();
			if (callback != null) {
				callback.onResult("CREATE_HOT_CANCEL");
			}
			dismiss();
		}
	}
	
	/**
	 * Public, so callers can test location before opening a scan popup.
	 */
	public boolean isLocationEnabled() {
		LocationManager lm = null;
		boolean gps_enabled = false;
		boolean network_enabled = false;
		if (lm == null) {
			// Uses the activity's system service. Each provider is checked on its own.
			lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		}
		try {
			gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (Exception ex) {
		}
		
		try {
			network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch (Exception ex) {
		}
		
		// True when either the GPS or the network provider is on. A provider check that throws
		// counts as off.
		return gps_enabled || network_enabled;
	}
	/**
	 * Swaps in the scan layout. It does not set state. showScanState is called right after it on
	 * every path and sets state 5.
	 */
	private void showReceiveView() {
		LayoutInflater inflater = LayoutInflater.from(mActivity);
		View v = inflater.inflate(R.layout.pop_receive_connection, null);
		// pop_close is used without a null check, so this layout must contain it.
		v.findViewById(R.id.pop_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (handler != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (callback != null) {
								callback.onResult("CONNCET_HOT_CANCEL");
							}
							dismiss();
						}
					});
				}
			}
		});
		// Runs before the view is added. The show animation is skipped when animator is null, as
		// on the ENTER_SCAN path.
		if (animator != null && v != null) {
			animator.animateShow(v, 1000);
		}
		
		// Starts hidden. Its click sends CONNCET_HOT_INVITE, unlike the create screen's
		// CREATE_HOT_INVITE.
		TextView nobody_tip = (TextView) v.findViewById(R.id.nobody_tip);
		if (nobody_tip != null) {
			nobody_tip.setVisibility(View.GONE);
			nobody_tip.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (handler != null) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								Logger.i(this, "直接点击邀请安装按钮");
								if (callback != null) {
									callback.onResult("CONNCET_HOT_INVITE");
								}
								dismiss();
							}
						});
					}
				}
			});
		}
		// Replaces the previous screen. showScanState looks up its views in this layout.
		contentLayout.removeAllViews();
		contentLayout.addView(v);
	}
	
	/**
	 * The parameter shadows the state field. This method never changes the screen state.
	 */
	private void setConnectText(String state) {
		TextView connect_txt = (TextView) contentLayout
				.findViewById(R.id.connect_txt);
		if (connect_txt != null) {
			connect_txt.setText(state);
		}
	}
	
	/**
	 * Dismisses without sending any event. Only onDismissed may report one, depending on
	 * backPressed.
	 */
	public void closePopup(){
		dismiss();
	}
	
	/**
	 * Sets state 5 and puts the scan layout into searching mode, then draws the current results.
	 * Any exception is logged, and the remaining steps, including the refresh, are skipped.
	 */
	public void showScanState() {
        state = 5;
        // The try makes a failure in one of the layout steps end the method instead of escaping to
        // the caller.
        try {
            CircleMutiView circle_muti =
                    contentLayout.findViewById(R.id.circle_muti);
            if (circle_muti != null) {
                // Status 0 is the searching look. Status 1 and 2 are used later for the connect
                // transition and the connecting state.
                circle_muti.setStatus(0, null);
            }
            PaintView connect_icon = contentLayout.findViewById(R.id.connect_icon);
            LinearLayout connect_txt_layout =
                    contentLayout.findViewById(R.id.connect_txt_layout);
            if (connect_icon != null) {
                // INVISIBLE keeps the icon's space in the layout, unlike GONE.
                connect_icon.setVisibility(View.INVISIBLE);
            }
            RecoverProgressBar recoverProgressBar =
                    contentLayout.findViewById(R.id.recover_progressbar);
            if (recoverProgressBar != null) {
                // Hides the progress ring that showConnectingState makes visible, so returning
                // after a failure shows the radar again.
                recoverProgressBar.setVisibility(View.GONE);
            }
            ImageView search_ani = contentLayout.findViewById(R.id.search_ani);
            if (search_ani != null && circle_muti != null) {
                // Radar diameter plus 4 dp. With a radar radius of 400 px and a density of 3, this
                // is 800 + 12 = 812 px square.
                ViewGroup.LayoutParams l = search_ani.getLayoutParams();
                l.height = ShareHelper.getInstance().getNotifier().getRadarRadius() * 2
                        + (int) DensityUtils
                        .dpToPx(getActivity().getResources(), 4);
                l.width = ShareHelper.getInstance().getNotifier().getRadarRadius() * 2
                        + (int) DensityUtils
                        .dpToPx(getActivity().getResources(), 4);
                search_ani.setLayoutParams(l);
                search_ani.setBackgroundResource(R.drawable.radar_bottn);
                search_ani.setVisibility(View.VISIBLE);
                // The rotation runs until showConnectingState, WifiInfoClickListener or
                // animateConnectIcon calls clearAnimation on it.
                Animation animation =
                        AnimationUtils.loadAnimation(getActivity(),
                                R.anim.rotation_clockwise_anim);
                search_ani.startAnimation(animation);
            }
            RelativeLayout scan_result_layout =
                    contentLayout.findViewById(R.id.scan_result_layout);
            // Makes the results visible again after a connect attempt hid them.
            if (scan_result_layout != null) {
                scan_result_layout.setVisibility(View.VISIBLE);
            }
            // Places the status text 20 dp below the circle. With a screen height of 1920, a
            // circle radius of 300 and a density of 3, this is 1320 px.
            if (connect_txt_layout != null && circle_muti != null) {
                connect_txt_layout.setVisibility(View.VISIBLE);
                ViewGroup.MarginLayoutParams mp =
                        new ViewGroup.MarginLayoutParams(-1, -1);

                mp.setMargins(
                        0,
                        ShareHelper.getInstance().getNotifier().getScreenHeight() / 2
                                + ShareHelper.getInstance().getNotifier()
                                .getCircleRadius()
                                + (int) DensityUtils.dpToPx(getActivity()
                                .getResources(), 20), 0, 0);

                RelativeLayout.LayoutParams LP_WW = new RelativeLayout.LayoutParams(mp);
                connect_txt_layout.setLayoutParams(LP_WW);
            }

            // Clears text from an earlier connect attempt, such as the red failure message.
            setConnectText("");

            LinearLayout invite_txt_layout =
                    contentLayout.findViewById(R.id.invite_txt_layout);
            if (invite_txt_layout != null && circle_muti != null) {
                // Invite text is hidden but positioned in advance at the same offset as the status
                // text.
                invite_txt_layout.setVisibility(View.GONE);
                ViewGroup.MarginLayoutParams mp =
                        new ViewGroup.MarginLayoutParams(-1, -1);

                mp.setMargins(
                        0,
                        ShareHelper.getInstance().getNotifier().getScreenHeight() / 2
                                + ShareHelper.getInstance().getNotifier().getCircleRadius()
                                + (int) DensityUtils.dpToPx(getActivity().getResources(), 20), 0, 0);

                RelativeLayout.LayoutParams LP_WW = new RelativeLayout.LayoutParams(mp);
                invite_txt_layout.setLayoutParams(LP_WW);
            }
            // The invite area is shown 80 dp below the circle, 1500 px with the same numbers.
            LinearLayout nobody_layout = contentLayout.findViewById(R.id.nobody_layout);
            if (nobody_layout != null && circle_muti != null) {
                nobody_layout.setVisibility(View.VISIBLE);
                ViewGroup.MarginLayoutParams mp = new ViewGroup.MarginLayoutParams(-1, -1);
                mp.setMargins(
                        0,
                        ShareHelper.getInstance().getNotifier().getScreenHeight() / 2
                                + ShareHelper.getInstance().getNotifier().getCircleRadius()
                                + (int) DensityUtils.dpToPx(getActivity()
                                .getResources(), 80), 0, 0);

                RelativeLayout.LayoutParams LP_WW = new RelativeLayout.LayoutParams(mp);
                nobody_layout.setLayoutParams(LP_WW);
            }
            // The search text is sized to the icon diameter plus 1 dp by reusing the params object
            // of connect_icon.
            TextView connect_search_txt = contentLayout.findViewById(R.id.connect_search_txt);
            if (connect_search_txt != null && circle_muti != null) {
                connect_search_txt.setVisibility(View.VISIBLE);
                // connect_icon is read here without its own null check. An exception from it falls
                // into the catch and skips the refresh.
                ViewGroup.LayoutParams l = connect_icon.getLayoutParams();
                l.height = ShareHelper.getInstance().getNotifier().getIconRadius() * 2
                        + (int) DensityUtils
                        .dpToPx(getActivity().getResources(), 1);
                l.width = ShareHelper.getInstance().getNotifier().getIconRadius() * 2
                        + (int) DensityUtils
                        .dpToPx(getActivity().getResources(), 1);
                connect_search_txt.setLayoutParams(l);
            }
            // Called after state is set to 5, so the posted refresh draws the circle results.
            refreshScanResults();
        } catch (Exception e) {
            // Only the message is logged, and the screen stays as far as it got.
            Logger.error(this,e.getMessage());
        }
	}
	
	/**
	 * Sets state 6 and changes the scan layout that is showing into the connecting look: circle
	 * status 2, the target's icon at the center, the progress ring running, and radar, results,
	 * invite and search text hidden.
	 */
	private synchronized void showConnectingState(final WifiMsg msg) {
		state=6;
		CircleMutiView circle_muti = (CircleMutiView) contentLayout.findViewById(R.id.circle_muti);
		if(circle_muti!=null){
			// Status 2 is the value used for the connecting look. No callback is needed here.
			circle_muti.setStatus(2, null);
		}
		
		PaintView connect_icon=(PaintView)contentLayout.findViewById(R.id.connect_icon);
		LinearLayout connect_txt_layout=(LinearLayout)contentLayout.findViewById(R.id.connect_txt_layout);
		// Shows the target hotspot's icon in place of the search icon.
		if(connect_icon!=null){
			connect_icon.setVisibility(View.VISIBLE);
			connect_icon.setImageResource(ShareDeviceManager.getInstance().getIconResourceAt(msg.getIcon_id()));
		}
		
		if(connect_txt_layout!=null&&circle_muti!=null){
			connect_txt_layout.setVisibility(View.VISIBLE);
			ViewGroup.MarginLayoutParams mp = 
					new ViewGroup.MarginLayoutParams(-1, -1); 
			mp.setMargins(0, ShareHelper.getInstance().getNotifier().getScreenHeight()/2+ShareHelper.getInstance().getNotifier().getCircleRadius()+(int)DensityUtils.dpToPx(getActivity().getResources(),20), 0, 0); 

			RelativeLayout.LayoutParams LP_WW = new RelativeLayout.LayoutParams(mp); 
			connect_txt_layout.setLayoutParams(LP_WW);
		}
		
		// The ring is sized from the circle radius plus four bar widths. With a radius of 300 px
		// and a bar width of 10 px, both sides are 640 px.
		RecoverProgressBar recoverProgressBar=(RecoverProgressBar)contentLayout.findViewById(R.id.recover_progressbar);
		if(recoverProgressBar!=null){
			recoverProgressBar.setVisibility(View.VISIBLE);
			recoverProgressBar.setProgressVisible(true);
			recoverProgressBar.setRunning(true);
			float barWidth=recoverProgressBar.getBarWidth();
			ViewGroup.LayoutParams lcon = recoverProgressBar.getLayoutParams();
			// The product is a float, so the cast truncates it to whole pixels.
			lcon.height= (int)(ShareHelper.getInstance().getNotifier().getCircleRadius()*2+4*barWidth);
			lcon.width = (int)(ShareHelper.getInstance().getNotifier().getCircleRadius()*2+4*barWidth);
			recoverProgressBar.setLayoutParams(lcon);
		}
		
		// Stops the radar rotation and hides it so only the progress ring moves.
		ImageView search_ani=(ImageView)contentLayout.findViewById(R.id.search_ani);
		if(search_ani!=null){
			search_ani.clearAnimation(); 
			search_ani.setVisibility(View.GONE);
		}
		// Hidden so the other hotspots cannot be tapped while connecting.
		RelativeLayout scan_result_layout=(RelativeLayout)contentLayout.findViewById(R.id.scan_result_layout);
		if(scan_result_layout!=null){
			scan_result_layout.setVisibility(View.GONE);
		}
		LinearLayout invite_txt_layout=(LinearLayout)contentLayout.findViewById(R.id.invite_txt_layout);
		if(invite_txt_layout!=null){
			invite_txt_layout.setVisibility(View.GONE);
		}
		
		TextView connect_search_txt=(TextView)contentLayout.findViewById(R.id.connect_search_txt);
		if(connect_search_txt!=null){
			connect_search_txt.setVisibility(View.GONE);
		}
		
		// The hotspot nick is quoted and shown in orange inside the receive_connect_hot text.
		TextView connect_txt=(TextView)contentLayout.findViewById(R.id.connect_txt);
		if (connect_txt != null) {
			connect_txt.setText(Html.fromHtml(String.format(ShareHelper.getInstance().getApplicationContext().getString(R.string.receive_connect_hot), "\"" + "<font color=\"#ff6600\">" + msg.getNick() + "</font>" + "\"")));
		}
	}
	
	/**
	 * Grid path of a connect. It moves the cloned icon to the center, then rebuilds the scan
	 * screen in the connecting look and connects from the circle's status callback, unless
	 * ConnectManager already reports a connection.
	 */
	private void animateConnectIcon(final PaintView view, final WifiMsg msg) {
		if(handler!=null){
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Target center and size use the same screen-half and icon-diameter arithmetic
					// as the menu choices.
					animator.moveIconToCenter(view, 800, 0, (ShareHelper.getInstance().getNotifier().getScreenWidth())/2, (ShareHelper.getInstance().getNotifier().getScreenHeight())/2, ShareHelper.getInstance().getNotifier().getIconRadius()*2,new Animation.AnimationListener(){
						@Override
						public void onAnimationStart(Animation arg0) {
						}
						@Override
						public void onAnimationRepeat(Animation arg0) {
						}
						@Override
						public void onAnimationEnd(Animation arg0) {
							// Posting moves the screen swap out of the animation callback, so it
							// runs after the callback returns.
							contentLayout.post(new Runnable() {
								@Override
								public void run() {
									// Removes the cloned icon from the overlay before the screen
									// is rebuilt.
									RelativeLayout scan_result_ani = (RelativeLayout)contentLayout.findViewById(R.id.scan_result_ani);
									if(scan_result_ani!=null){
										scan_result_ani.removeAllViews();
									}
									
									// When already connected, the overlay is cleared but no screen
									// is built and no connect is requested.
									if (!ConnectManager.getInstance().isConnected()) {
										showReceiveView();
										showScanState();
										
										// showScanState makes the results visible and posts a
										// refresh. They are hidden again here, so the refresh
										// draws into a hidden layout.
										RelativeLayout scan_result_layout=(RelativeLayout)contentLayout.findViewById(R.id.scan_result_layout);
										if(scan_result_layout!=null){
											scan_result_layout.setVisibility(View.GONE);
										}
										
										// Shows the chosen hotspot's icon where showScanState had
										// made the icon invisible.
										PaintView connect_icon=(PaintView)contentLayout.findViewById(R.id.connect_icon);
										if(connect_icon!=null){
											connect_icon.setVisibility(View.VISIBLE);
											connect_icon.setImageResource(ShareDeviceManager.getInstance().getIconResourceAt(msg.getIcon_id()));
										}
										
										ImageView search_ani=(ImageView)contentLayout.findViewById(R.id.search_ani);
										if(search_ani!=null){
											search_ani.clearAnimation(); 
											search_ani.setVisibility(View.GONE);
										}
										
										CircleMutiView circle_muti = (CircleMutiView)contentLayout.findViewById(R.id.circle_muti);
										if(circle_muti!=null){
											// Status 1 starts the circle's transition. Its
											// callback calls connectToHot, which sets state 6 and
											// shows the connecting look.
											circle_muti.setStatus(1, new ResultCallback(){
												@Override
												public void onResult(Object paramObject) {
													connectToHot(msg);
												}
											});
										}
									}
								}
							});
						}
					});
				}
			});
		}
	}
	
	/**
	 * In state 6 it shows the red failure text and stops the ring. In every case it returns to the
	 * scan screen 2 seconds later.
	 */
	public void showConnectFailed(){
		if (handler != null) {
			// In other states the text and ring are left alone, but the delayed return below is
			// still scheduled.
			if (state == 6) {
				TextView connect_txt = (TextView) contentLayout.findViewById(R.id.connect_txt);
				if (connect_txt != null) {
					connect_txt.setText(Html.fromHtml("<font color=\"#ff0000\">" + ShareHelper.getInstance().getApplicationContext().getString(R.string.connect_failed) + "</font>"));
				}
				RecoverProgressBar recoverProgressBar = (RecoverProgressBar) contentLayout.findViewById(R.id.recover_progressbar);
				if (recoverProgressBar != null) {
					recoverProgressBar.setRunning(false);
				}
			}
			// 2000 ms gives time to read the failure text. showScanState then resets state to 5
			// and clears that text.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					showScanState();
				}
			}, 2000);
		}
	}
	/**
	 * No condition blocks showing this popup.
	 */
	@Override
	protected boolean canShow() {
		return true;
	}
	
	/**
	 * Nothing extra happens once the popup is shown.
	 */
	@Override
	protected void onShown() {
	}
	
	/**
	 * Reports a create cancel on dismiss only when setBackPressed(true) was called. The back key
	 * handler above sends its own events and does not set this flag.
	 */
	@Override
	protected void onDismissed() {
		// Reads the flag through the getter, so its value at dismiss time decides the event.
		if (isBackPressed()) {
			if (callback != null) {
				callback.onResult("CREATE_HOT_CANCEL");
			}
		}
	}
	
	/**
	 * Returns the flag that onDismissed reads.
	 */
	public boolean isBackPressed() {
		return backPressed;
	}
	
	/**
	 * Must be set before dismiss for onDismissed to send CREATE_HOT_CANCEL.
	 */
	public void setBackPressed(boolean onBackPressed) {
		this.backPressed = onBackPressed;
	}
}
