/*
 * A file-sharing screen that lets the user pick files across five tab fragments and send them over
 * a socket session, either as the host that creates a hotspot server or as a client that joins
 * one. A single connectState (idle, connecting, connected) decides which bottom panels, send
 * buttons and user slots are visible; resetToIdle, showConnectingState and showConnectedState set
 * it and then refresh the views. User actions flow through ConnectDialog result strings, which
 * call SocketConnectionManager to create, join or close a session, while EventNotifyCenter events
 * refresh the user list, transfer indicators and send button. Selected files live in
 * ShareManager's shared map, which sending and clearing both read and empty. Most UI work is
 * posted to a main-looper handler that clearAll nulls, so posts made after teardown are dropped.
 */
package com.welvavan.share.activity;

import android.Manifest;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.res.R;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.AndroidApkPackage;
import com.welvavan.framework.base.utils.DensityUtils;
import com.welvavan.framework.base.utils.StringUtils;
import com.welvavan.framework.base.utils.SystemUtils;
import com.welvavan.framework.base.utils.ToastUtils;
import com.welvavan.framework.base.widget.PagerSlidingIndicator;
import com.welvavan.logger.Logger;
import com.welvavan.share.RapidShareApplication;
import com.welvavan.share.dao.FileRecode;
import com.welvavan.share.dao.SelectRecode;
import com.welvavan.share.event.ShareEvent;
import com.welvavan.share.translate.manager.DownloadState;
import com.welvavan.share.translate.manager.HotspotManager;
import com.welvavan.share.translate.manager.RecordManager;
import com.welvavan.share.translate.manager.socket.SocketConnectionManager;
import com.welvavan.share.translate.manager.wifi.WifiScanManager;
import com.welvavan.share.translate.model.TipMessage;
import com.welvavan.share.translate.model.User;
import com.welvavan.share.translate.service.ScanResultService;
import com.welvavan.share.util.AnimationHelper;
import com.welvavan.share.util.BlinkInterpolator;
import com.welvavan.share.util.DimenUtil;
import com.welvavan.share.util.FlyAnimationHelper;
import com.welvavan.share.util.NotificationHelper;
import com.welvavan.share.util.OperationListener;
import com.welvavan.share.util.PageTracker;
import com.welvavan.share.util.PermissionUtils;
import com.welvavan.share.util.ResultCallback;
import com.welvavan.share.util.WifiStateManager;
import com.welvavan.share.view.dialog.AirplaneModeDialog;
import com.welvavan.share.view.dialog.ConnectDialog;
import com.welvavan.share.view.dialog.ConnectMenuDialog;
import com.welvavan.share.view.dialog.MessageDialog;
import com.welvavan.share.view.dialog.UserActionDialog;
import com.welvavan.share.view.dialog.UserMenuDialog;
import com.welvavan.share.view.manager.IconManager;
import com.welvavan.share.view.manager.ShareManager;
import com.welvavan.share.view.view.BaseFragment;
import com.welvavan.share.view.view.ImageCameraFragment;
import com.welvavan.widget.StatusBarHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FlashTransferActivity extends FragmentActivity {
	protected static final Object TAG = FlashTransferActivity.class.getSimpleName();
	/**
	 * Request code matched in onRequestPermissionsResult; only needs to be distinct among this
	 * activity's permission requests.
	 */
	private static final int REQUEST_CODE_PERMISSION = 0x100;

	/**
	 * Posted while hosting with no users. After it fires, the exit dialog is shown with the
	 * close-server or disconnect path matching the current role.
	 */
	private final int MSG_NO_USER_TIMEOUT = 1601;

	/**
	 * Connection states read by refreshUserLayout and refreshSendButton; connectState is changed
	 * only by resetToIdle, showConnectingState and showConnectedState.
	 */
	private final int STATE_IDLE = 0;
	private final int STATE_CONNECTING = 1;
	private final int STATE_CONNECTED = 2;
	private int connectState = STATE_IDLE;

	/**
	 * Main-looper handler created in initHandler during init, so it is null while the permission
	 * request is pending and again after clearAll; every posting site checks for null, which turns
	 * late posts into no-ops.
	 */
	private Handler handler;

	/**
	 * Its length sets the page count returned by getCount (five), while clearAllFragments,
	 * getSelectedImageViews, onTrimMemory and notifyTabVisibility loop over a fixed 0..4, so the
	 * two must be changed together.
	 */
	private String[] tabTitles;
	ViewPager pager;
	FragmentStatePagerAdapter pagerAdapter;
	PagerSlidingIndicator indicator;

	/**
	 * Starts at -1 and is set to 0 in onCreate; notifyTabVisibility treats -1 as a lost state and
	 * resets it to 0.
	 */
	private int currentTab = -1;
	/**
	 * Holds bindService's result so onDestroy only unbinds a connection that was actually bound;
	 * stays false if init never ran.
	 */
	private boolean serviceBound = false;
	/**
	 * The binder handed to onServiceConnected is only logged and not kept; a disconnect of the
	 * scan service shows a toast to the user.
	 */
	private ServiceConnection scanServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Logger.info(this, "bind scan wifi service succ %s", service);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Logger.debug(this, "bind scan wifi service failed %s", name);
			ToastUtils.makeText(FlashTransferActivity.this, "绑定wifi扫描服务失败，请稍后重试", 0).show();
		}
	};
	/**
	 * View references are filled in by initViews and must not be used before it runs, since
	 * refreshSendButton and refreshUserLayout dereference them without null checks.
	 */
	RelativeLayout animationRoot;
	RelativeLayout userLayout;
	LinearLayout sendBtnLayout;
	LinearLayout createTipLayout;
	RelativeLayout bottomRightLayout;
	LinearLayout connectPhoneLayout;
	LinearLayout disableSendLayout;
	LinearLayout connectingLayout;
	LinearLayout sendTranslateLayout;
	LinearLayout recTranslateLayout;
	TextView recTranslateText;
	LinearLayout cancelLayout;
	RelativeLayout sendLayout;
	TextView sendBtn;
	LinearLayout personLayout;
	ConnectMenuDialog userMenuDialog;
	UserActionDialog userActionDialog;
	ConnectDialog connectDialog;
	UserMenuDialog userDialog;
	MessageDialog messageDialog = null;
	AirplaneModeDialog airplaneDialog;
	FrameLayout frameContainer;
	AnimationHelper animationHelper;

	private List<TipMessage> tipMessages = null;

	/**
	 * All four must already be granted for onCreate to call init directly; otherwise init waits
	 * for the permission result.
	 */
	private String[] permissions = new String[]{
			Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE
	};

	/**
	 * Sets the layout and tab titles, then either runs init immediately or defers it until the
	 * permission callback, which calls init whether or not the request was granted.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_transfer);
		StatusBarHelper.setup(this);
		// Set before the pager exists so the first onPageSelected hides tab 0 rather than index
		// -1.
		currentTab = 0;
		tabTitles = new String[] {
				getString(R.string.item_apk),
				getString(R.string.item_video),
				getString(R.string.item_image),
				getString(R.string.item_file),
				getString(R.string.item_notes) };

		if (PermissionUtils.hasPermissions(this, permissions)) {
			init();
		} else {
			PermissionUtils.requestPermissions(this, "使用闪传功能，需要申请访问周边热点权限、读写手机（存储）权限", permissions, REQUEST_CODE_PERMISSION);
		}

	}

	/**
	 * Order matters: the indicator must be built before setViewPager, the handler before initViews
	 * because resetToIdle and delayedClearUsers post to it, and the shared-event callback is
	 * registered here and removed in onDestroy.
	 */
	private void init() {
		initIndicator();

		// When a transfer is running, confirmExitIfBusy shows a confirm dialog and returns true,
		// so the activity only exits through that dialog's confirm button.
		findViewById(R.id.transfer_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!confirmExitIfBusy()) {
					exitActivity();
				}
			}
		});

		// 注册消息的callback
		EventNotifyCenter.add(ShareEvent.class, callbackHandler);
		RapidShareApplication.getInstance().measureStatusBarHeight(this,this.getWindow());
		initHandler();
		WifiStateManager.getInstance();

		// 设置page长度
		pagerAdapter = new TabPageIndicatorAdapter(getSupportFragmentManager());
		// FragmentStatePagerAdapter creates tab fragments through getItem and saves their state
		// when pages are destroyed.
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(pagerAdapter);
		// A limit of 4 keeps all five pages attached, so getFragmentAt finds live fragments for
		// every tab; onTrimMemory lowers it to 1 under memory pressure.
		pager.setOffscreenPageLimit(4);

		// Bind the indicator to the pager
		indicator.setViewPager(pager);

		// Marks the new page visible before hiding the old one, then records it; currentTab must
		// be updated last because the hide call reads its previous value.
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				Logger.info(this, currentTab + "<---switch to---->" + position);
				notifyTabVisibility(position, true);
				notifyTabVisibility(currentTab, false);
				currentTab = position;
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		IconManager.getInstance();
		initViews();

		// Closes any server left from a previous session 100 ms later, after the handler queue
		// starts running.
		delayedClearUsers();

		Logger.verbose(this, "onCreate_sendHandshake");

		RapidShareApplication.getInstance().getStateHolder().init(this);

		// The service is both started and bound, so it keeps running after unbindService until it
		// is stopped.
		Intent intent = new Intent(FlashTransferActivity.this, ScanResultService.class);
		startService(intent);
		// 绑定扫描Service
		intent = new Intent(FlashTransferActivity.this, ScanResultService.class);
		serviceBound = this.bindService(intent, scanServiceConnection, Service.BIND_AUTO_CREATE);

		// 获取页面传递的数据
		Bundle bundle = getIntent().getExtras();
		// Files passed in by the caller are merged into the shared selection keyed by storage
		// path, so two entries with the same path keep only the last one.
		if (bundle != null) {
			ArrayList<SelectRecode> list = bundle.getParcelableArrayList(FlashTransferActivity.PARAM_TRANSFER_FILES);
			if (!StringUtils.isEmptyList(list)) {
				for(SelectRecode item : list) {
					ShareManager.getInstance().getSelectedFiles().put(item.getStoragePath(), item);
				}
				RapidShareApplication.getInstance();
				RapidShareApplication.notifyDeviceScan();
				// With no session yet, sendToUser takes its not-connected branch and opens the
				// hotspot dialog with type 2 (or 5 when hotspots are unsupported on a non-custom
				// system).
				sendToUser(null);
			}
		}
	}

	private void initIndicator() {
		indicator = (PagerSlidingIndicator) findViewById(R.id.indicator);
		indicator.setTextColor(0xffffffff);
		indicator.setIndicatorColor(0xffffffff);

		indicator.setTabTextSize(DensityUtils.dipToPx(this, 16));

		indicator.setUnderlineHeight(0);
		indicator.setDividerColor(0);
		indicator.setShouldExpand(true);
		indicator.setTextAllCaps(true);

		int indicatorHeight = DensityUtils.dipToPx(this, 3);
		indicator.setIndicatorHeight(indicatorHeight);
		indicator.setIndicatorHeight(indicatorHeight/2);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Logger.verbose(this, "back to share home");
	}

	/**
	 * True between onStop and onStart; transfer and user events use it to post a background
	 * notification while the screen is hidden.
	 */
	private boolean inBackground = false;
	@Override
	protected void onStart() {
		super.onStart();
		inBackground = false;
	}

	@Override
	protected void onStop() {
		super.onStop();
		inBackground = true;
	}

	/**
	 * Only MSG_NO_USER_TIMEOUT is handled: it opens the exit dialog, passing isServer so
	 * confirming closes the server for a host and disconnects for a client.
	 */
	private void initHandler() {
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case MSG_NO_USER_TIMEOUT:
						showExitDialog(getString(R.string.long_time_wait), getString(R.string.server_no_user_enter),
								SocketConnectionManager.getInstance().isServer());
						break;
				}
				super.handleMessage(msg);
			}
		};
	}

	/**
	 * Looks up every panel, hides the transfer and send panels, wires click listeners and ends in
	 * resetToIdle, which computes the first visible panel set from the idle state.
	 */
	public void initViews() {
		animationRoot = (RelativeLayout) findViewById(R.id.ani);
		animationHelper = new AnimationHelper();
		userLayout = (RelativeLayout) findViewById(R.id.home_btm_user_layout);
		sendBtnLayout = (LinearLayout) findViewById(R.id.send_btn_layout);
		createTipLayout = (LinearLayout) findViewById(R.id.create_tip_layout);
		personLayout = (LinearLayout) findViewById(R.id.person_layout);
		personLayout.setVisibility(View.GONE);
		cancelLayout = (LinearLayout) findViewById(R.id.cancer_layout);
		sendLayout = (RelativeLayout) findViewById(R.id.send_layout);
		sendBtn = (TextView) findViewById(R.id.send_btn);
		connectingLayout = (LinearLayout) findViewById(R.id.connecting_layout);
		sendTranslateLayout = (LinearLayout) findViewById(R.id.send_translate_layout);
		recTranslateLayout = (LinearLayout) findViewById(R.id.rec_translate_layout);
		recTranslateText = (TextView) findViewById(R.id.rec_translate_text);
		sendTranslateLayout.setVisibility(View.GONE);
		recTranslateLayout.setVisibility(View.GONE);
		sendBtnLayout.setVisibility(View.GONE);
		bottomRightLayout = (RelativeLayout) findViewById(R.id.btm_right_layout);
		connectPhoneLayout = (LinearLayout) findViewById(R.id.connect_phone_layout);
		disableSendLayout = (LinearLayout) findViewById(R.id.disable_send_layout);
		disableSendLayout.setVisibility(View.GONE);

		refreshUserIcon();
		refreshUserLayout();
		bindClickListeners();
		resetToIdle();
	}

	/**
	 * Re-enables the self user layout and loads the local user's icon from IconManager.
	 */
	private void refreshUserIcon() {
		PaintView user_icon = (PaintView)userLayout.findViewById(R.id.user_icon);
		userLayout.setEnabled(true);
		user_icon.getImageView().setImageResource(IconManager.getInstance().getSelfIcon());
	}

	/**
	 * For each state exactly one bottom-right slot (or none) is shown; for example connected with
	 * three users shows user_more_layout with the text "3" and the first user's icon, while
	 * connected with none shows the menu button unless the connect dialog is open.
	 */
	private void refreshUserLayout() {
		LinearLayout user_expand = (LinearLayout)bottomRightLayout.findViewById(R.id.user_expand);
		RelativeLayout user_only_layout = (RelativeLayout)bottomRightLayout.findViewById(R.id.user_only_layout);
		RelativeLayout user_more_layout = (RelativeLayout)bottomRightLayout.findViewById(R.id.user_more_layout);
		LinearLayout connect_close_layout = (LinearLayout)bottomRightLayout.findViewById(R.id.connect_close_layout);
		LinearLayout connect_menu_layout = (LinearLayout)bottomRightLayout.findViewById(R.id.connect_menu_layout);

		if (connectState == STATE_CONNECTED) {
			List<User> userList = SocketConnectionManager.getInstance().getUsers();
			int userCount = 0;
			// A null user list is treated as zero users.
			if (userList  != null) {
				userCount = userList.size();
			}
			if (userCount == 0) {
				user_only_layout.setVisibility(View.GONE);
				user_more_layout.setVisibility(View.GONE);
				user_expand.setVisibility(View.GONE);
				connect_close_layout.setVisibility(View.GONE);
				if (connectDialog != null && connectDialog.isShowing()) {
					connect_menu_layout.setVisibility(View.GONE);
				} else {
					connect_menu_layout.setVisibility(View.VISIBLE);
				}
			} else if(userCount == 1) {
				user_only_layout.setVisibility(View.VISIBLE);
				user_more_layout.setVisibility(View.GONE);
				user_expand.setVisibility(View.GONE);
				connect_close_layout.setVisibility(View.GONE);
				connect_menu_layout.setVisibility(View.GONE);
				User user = userList.get(0);
				PaintView user_icon = (PaintView)bottomRightLayout.findViewById(R.id.user_icon);
				TextView user_nick = (TextView)bottomRightLayout.findViewById(R.id.user_nick);
				user_icon.getImageView().setImageResource(IconManager.getInstance().getIconResource(user.getIconIndex()));
				user_nick.setText(user.getNick());
			}else {
				user_only_layout.setVisibility(View.GONE);
				user_more_layout.setVisibility(View.VISIBLE);
				user_expand.setVisibility(View.GONE);
				connect_close_layout.setVisibility(View.GONE);
				connect_menu_layout.setVisibility(View.GONE);
				TextView user_more_number = (TextView)bottomRightLayout.findViewById(R.id.user_more_number);
				user_more_number.setText(""+userCount);
				PaintView user_icon_first = (PaintView)bottomRightLayout.findViewById(R.id.user_icon_first);
				user_icon_first.getImageView().setImageResource(IconManager.getInstance().getIconResource(userList.get(0).getIconIndex()));
			}
		} else if (connectState == STATE_CONNECTING) {
			user_expand.setVisibility(View.GONE);
			user_only_layout.setVisibility(View.GONE);
			user_more_layout.setVisibility(View.GONE);
			connect_menu_layout.setVisibility(View.GONE);
			if (connectDialog != null && connectDialog.isShowing()) {
				connect_close_layout.setVisibility(View.GONE);
			} else {
				connect_close_layout.setVisibility(View.VISIBLE);
			}
		} else {
			user_expand.setVisibility(View.GONE);
			user_only_layout.setVisibility(View.GONE);
			user_more_layout.setVisibility(View.GONE);
			connect_close_layout.setVisibility(View.GONE);
			connect_menu_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * Uses dialog type 1 on a custom system or when the hotspot is supported, and type 5
	 * otherwise.
	 */
	public void onConnectClick() {
		if (SystemUtils.isCustomSystem()) {
			showCreateHotDialog(1, true);
		} else {
			if (HotspotManager.getInstance().isHotspotSupported()) {
				showCreateHotDialog(1, true);
			} else {
				showCreateHotDialog(5, true);
			}
		}
	}

	public void bindClickListeners() {
		connectPhoneLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onConnectClick();
			}
		});

		cancelLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Posting keeps the clear on the handler queue, so it runs after any selection
				// work already queued there.
				if (handler != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							clearSelection();
						}
					});
				}
			}
		});

		sendLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendToUser(null);
			}
		});

		userLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
                // do nothing
            }
		});

		RelativeLayout user_only_layout = (RelativeLayout)bottomRightLayout.findViewById(R.id.user_only_layout);
		RelativeLayout user_more_layout = (RelativeLayout)bottomRightLayout.findViewById(R.id.user_more_layout);
		LinearLayout connect_close_layout = (LinearLayout)bottomRightLayout.findViewById(R.id.connect_close_layout);
		LinearLayout connect_menu_layout = (LinearLayout)bottomRightLayout.findViewById(R.id.connect_menu_layout);

		connect_close_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// When connected, ask before leaving the group; otherwise abort the pending
				// hotspot attempt by clearing the selection and session, closing the server and
				// returning to idle.
				if (SocketConnectionManager.getInstance().isConnected()) {
					showExitGroupDialog();
				} else {
					if (handler != null) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								clearSelection();
								resetSessionState();
								SocketConnectionManager.getInstance().closeServer((OperationListener) null);
								resetToIdle();
							}
						});
					}
				}
			}
		});
		connect_menu_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showMenuDialog();
			}
		});
		user_only_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showUserActionDialog();
			}
		});

		user_more_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setPersonListVisible(true);
			}
		});




		personLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				setPersonListVisible(false);
			}
		});
	}

	private void showExitGroupDialog() {
		if (handler != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (SocketConnectionManager.getInstance().isConnected()) {
						if (SocketConnectionManager.getInstance().isReceiving() || SocketConnectionManager.getInstance().isSending()) {
							showExitDialog(getString(R.string.exit_group), getString(R.string.has_record),
									SocketConnectionManager.getInstance().isServer());
						} else {
							showExitDialog(getString(R.string.exit_group), getString(R.string.server_no_user_exist),
									SocketConnectionManager.getInstance().isServer());
						}
					}
				}
			});
		}
	}

	private void setPersonListVisible(boolean flag) {
		if(flag) {
			// Acts only on a real change of visibility, so repeated calls with the same flag do
			// nothing; opening the list swaps the user counter for the expanded marker and closing
			// swaps it back.
			if(personLayout != null && personLayout.getVisibility() == View.GONE) {
				personLayout.setVisibility(View.VISIBLE);
				RelativeLayout user_more_layout = (RelativeLayout)bottomRightLayout.findViewById(R.id.user_more_layout);
				user_more_layout.setVisibility(View.GONE);
				LinearLayout user_expand = (LinearLayout)bottomRightLayout.findViewById(R.id.user_expand);
				user_expand.setVisibility(View.VISIBLE);
			}
		} else {
			if(personLayout != null && personLayout.getVisibility() == View.VISIBLE) {
				personLayout.setVisibility(View.GONE);
				RelativeLayout user_more_layout = (RelativeLayout)bottomRightLayout.findViewById(R.id.user_more_layout);
				user_more_layout.setVisibility(View.VISIBLE);
				LinearLayout user_expand = (LinearLayout)bottomRightLayout.findViewById(R.id.user_expand);
				user_expand.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * With no connection this opens the hotspot dialog instead of sending; when connected it
	 * queues the selected records for one user or, with a null user, for everyone, animates, moves
	 * to the last tab and clears the selection.
	 */
	private void sendToUser(final User user) {
		if (handler != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if(!SocketConnectionManager.getInstance().isConnected()) {
						if (SystemUtils.isCustomSystem()) {
							showCreateHotDialog(2, true);
						} else {
							if (HotspotManager.getInstance().isHotspotSupported()) {
								showCreateHotDialog(2, true);
							} else {
								showCreateHotDialog(5, true);
							}
						}
					} else{
						if(SocketConnectionManager.getInstance().isServer()) {
							// Only the host checks for joined users; a host with none gets a toast
							// and nothing is queued or cleared.
							if(SocketConnectionManager.getInstance().getUsers().size() == 0){
								showToast(getString(R.string.send_no_user));
								return;
							}
						}
						//发消息
						attachRecordsToUser(user);
						//调动画
						List<User> userList = SocketConnectionManager.getInstance().getUsers();
						// Records are attached first and animation happens before clearSelection,
						// because both read the selection that clearSelection empties; a null user
						// triggers one fly animation per non-null user in the list.
						if(user == null) {
							int count = userList.size();
							for(int i=0;i<count;i++){
								if (userList.get(i) != null) {
									flyAnimateToUser(i);
								}
							}
						}else{
							// indexOf gives -1 for a user no longer in the list, but
							// flyAnimateToUser picks its target from visible layouts and not from
							// this position.
							int position = userList.indexOf(user);
							flyAnimateToUser(position);
						}
						//定位到文件下载
						switchToLastTab();
						//获取消息发送
						Map<String, SelectRecode> tempMap = ShareManager.getInstance().getSelectedFiles();
						// Copies the selection values in map order into a list before
						// clearSelection empties the shared map.
						List<SelectRecode> list = new ArrayList<SelectRecode>();
						if(!StringUtils.isEmptyMap(tempMap)) {
							for(String key : tempMap.keySet()) {
								list.add(tempMap.get(key));
							}
							sendRecords(list);
						}
						//清空所有的视图
						clearSelection();
					}
				}
			});
		}
	}

	/**
	 * Clones every checked thumbnail into animationRoot and flies the clones to whichever user
	 * view is visible, removing them 3000 ms later; nothing happens when no thumbnails are
	 * checked, since getSelectedImageViews then returns null.
	 */
	private void flyAnimateToUser(int position) {
		final ArrayList<ImageView> list = getSelectedImageViews();
		if(list != null && list.size() > 0){
            ArrayList<ImageView> other = new ArrayList<ImageView>();
			for (ImageView item : list) {
				other.add(copyImageView(item));
			}
			
			RelativeLayout rootLayout = bottomRightLayout;
			LinearLayout user_expand = (LinearLayout) bottomRightLayout.findViewById(R.id.user_expand);
			RelativeLayout user_only_layout = (RelativeLayout)bottomRightLayout.findViewById(R.id.user_only_layout);
			RelativeLayout user_more_layout = (RelativeLayout)bottomRightLayout.findViewById(R.id.user_more_layout);
			View dstView = null;
			// Destination priority: the multi-user counter, then the single user's icon, otherwise
			// the expanded user marker.
			if(user_more_layout.getVisibility() == View.VISIBLE){
				dstView = user_more_layout;
			} else if(user_only_layout.getVisibility() == View.VISIBLE) {
				dstView = (PaintView)bottomRightLayout.findViewById(R.id.user_icon);
			} else {
				dstView = user_expand;
			}
			
			FlyAnimationHelper.getInstance().animate(other, dstView, null);
			final ArrayList<ImageView> secondList = other;
			if (handler != null) {
				handler.postDelayed(new Runnable() {
					public void run() {
						for (ImageView item : secondList) {
							animationRoot.removeView(item);
						}
					}
				}, 3000);
			}
		}
    }

	private void attachRecordsToUser(final User user) {
		LinkedHashMap<String, SelectRecode> tempMap = ShareManager.getInstance().getSelectedFiles();
		// A null user queues each record for everyone through addRecord; otherwise
		// addRecordForUser targets that user only.
		if(tempMap.size() > 0) {
			for (String path : tempMap.keySet()) {
				SelectRecode fileRecode = tempMap.get(path);
				if(user == null){
					SocketConnectionManager.getInstance().addRecord(fileRecode);	//向所有人发送
				}else {
					SocketConnectionManager.getInstance().addRecordForUser(fileRecode,user);	//向指定人员发送
				}
			}
		}
	}

	/**
	 * Removes every currently selected record from the connection manager, run before a new server
	 * is created so stale queued records are dropped.
	 */
	private void cancelPendingRecords() {
		LinkedHashMap<String, SelectRecode> tempMap = ShareManager.getInstance().getSelectedFiles();
		if(tempMap.size() > 0) {
			for (String path : tempMap.keySet()) {
				SelectRecode fileRecode = tempMap.get(path);
				SocketConnectionManager.getInstance().removeRecord(fileRecode);
			}
		}
	}

	/**
	 * Resets the socket session and recomputes the send button for the new session state.
	 */
	private void resetSessionState() {
		SocketConnectionManager.getInstance().resetSession();
		refreshSendButton();
	}

    // 清理选择
	private void clearSelection() {
		// Empties the shared selection map, then each fragment's check marks, then the send button
		// so its count drops to zero.
		Map<String, SelectRecode> tempMap = ShareManager.getInstance().getSelectedFiles();
		tempMap.clear();
		clearAllFragments();
		refreshSendButton();
	}

	/**
	 * Hides every state-dependent panel; callers then show the ones that fit the new state, with
	 * null checks covering calls before initViews has run.
	 */
	private void hideAllPanels() {
		if (connectPhoneLayout != null) {
			connectPhoneLayout.setVisibility(View.GONE);
		}
		if (sendBtnLayout != null) {
			sendBtnLayout.setVisibility(View.GONE);
		}
		if (createTipLayout != null) {
			createTipLayout.setVisibility(View.GONE);
		}
		if (connectingLayout != null) {
			connectingLayout.setVisibility(View.GONE);
		}
		if (personLayout != null) {
			personLayout.setVisibility(View.GONE);
		}
		if (disableSendLayout != null) {
			disableSendLayout.setVisibility(View.GONE);
		}
	}

	private void resetToIdle() {

		// The state must change first because refreshSendButton and refreshUserLayout read
		// connectState to choose what to show.
		connectState = STATE_IDLE;
		clearSelection();
		hideAllPanels();
		refreshSendButton();
		refreshUserIcon();
		refreshUserLayout();
		// Set by refreshPersonList()
		if (handler != null) {
			// Cancels the pending five-minute no-user timeout that refreshPersonList may have
			// armed.
			if (handler.hasMessages(MSG_NO_USER_TIMEOUT)) {
				handler.removeMessages(MSG_NO_USER_TIMEOUT);
			}
		}

		// Stops the blinking transfer indicator and hides it; the receive badge only has its
		// animation cleared here.
		if (sendTranslateLayout != null) {
			sendTranslateLayout.clearAnimation();
			sendTranslateLayout.setVisibility(View.GONE);
		}
		if (recTranslateLayout != null) {
			recTranslateLayout.clearAnimation();
		}
		//清理通知栏的服务
		NotificationHelper.getInstance().cancelNotification(this);
	}

	/**
	 * Marks the session as connecting, hides all panels and shows the connecting panel with
	 * tipMsg, which may be empty.
	 */
	private void showConnectingState(String tipMsg) {
		connectState = STATE_CONNECTING;
		hideAllPanels();
		refreshUserIcon();
		refreshUserLayout();
		if (connectingLayout != null) {
			connectingLayout.setVisibility(View.VISIBLE);
			TextView connecting_tip = (TextView) connectingLayout.findViewById(R.id.connecting_tip);
			connecting_tip.setText(tipMsg);
		}
	}

	/**
	 * Marks the session connected and refreshes user views; refreshPersonList also arms or cancels
	 * the no-user timeout.
	 */
	private void showConnectedState() {
		connectState = STATE_CONNECTED;
		hideAllPanels();
		refreshUserIcon();
		refreshUserLayout();
		refreshPersonList();
		// personLayout 的显示由用户主动点击user_more来触发
	}

	/**
	 * Refreshes the send button, manages the no-user timeout and fills up to four person slots;
	 * users after the fourth get no slot.
	 */
	private void refreshPersonList() {
		refreshSendButton();
		List<User> userList = SocketConnectionManager.getInstance().getUsers();
		int userCount = 0;
		if (userList != null) {
			userCount = userList.size();
		}
		Logger.info(this, "会话人数:" + userCount);
		// Any user cancels the timeout; with none it is armed for 5 * 60 * 1000 = 300000 ms, and
		// only when not already pending so repeated refreshes do not push the deadline back.
		if (userCount > 0) {
			if (handler != null) {
				if (handler.hasMessages(MSG_NO_USER_TIMEOUT)) {
					handler.removeMessages(MSG_NO_USER_TIMEOUT);
				}
			}
		} else {
			if (handler != null) {
				if (!handler.hasMessages(MSG_NO_USER_TIMEOUT)) {
					handler.sendEmptyMessageDelayed(MSG_NO_USER_TIMEOUT, 5 * 60 * 1000);
				}
			}
		}
		RelativeLayout person_layout_1 = (RelativeLayout) personLayout.findViewById(R.id.person_layout_1);
		RelativeLayout person_layout_2 = (RelativeLayout) personLayout.findViewById(R.id.person_layout_2);
		RelativeLayout person_layout_3 = (RelativeLayout) personLayout.findViewById(R.id.person_layout_3);
		RelativeLayout person_layout_4 = (RelativeLayout) personLayout.findViewById(R.id.person_layout_4);
		RelativeLayout person_layout_close = (RelativeLayout) personLayout.findViewById(R.id.person_layout_close);
		person_layout_1.setVisibility(View.GONE);
		person_layout_2.setVisibility(View.GONE);
		person_layout_3.setVisibility(View.GONE);
		person_layout_4.setVisibility(View.GONE);
		person_layout_close.setVisibility(View.GONE);
		// Slots fill in order; for example two users show slots 1 and 2 plus the close slot, and
		// the close slot appears once at least one user is present.
		if (userCount > 0) {
			User user = userList.get(0);
			bindPersonView(person_layout_1, user);
			person_layout_close.setVisibility(View.VISIBLE);
			person_layout_close.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setPersonListVisible(false);
					showExitGroupDialog();
				}
			});
		}
		if (userCount > 1) {
			User user = userList.get(1);
			bindPersonView(person_layout_2, user);
		}
		if (userCount > 2) {
			User user = userList.get(2);
			bindPersonView(person_layout_3, user);
		}
		if (userCount > 3) {
			User user = userList.get(3);
			bindPersonView(person_layout_4, user);
		}
		// With zero or one user the expanded list is closed, since a single user is shown directly
		// in the bottom bar.
		if (userCount <= 1) {
			if (personLayout != null) {
				personLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Shows the slot with the user's icon and nickname and opens a menu anchored at this slot on
	 * click.
	 */
	private void bindPersonView(final View view, final User user) {
		view.setVisibility(View.VISIBLE);
		PaintView person_icon = (PaintView) view.findViewById(R.id.person_icon);
		TextView person_nick = (TextView) view.findViewById(R.id.person_nick);
		person_icon.getImageView().setImageResource(IconManager.getInstance().getIconResource(user.getIconIndex()));
		person_nick.setText(user.getNick());
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showUserMenu(user, view);
			}
		});
	}

	/**
	 * Closes a showing connect dialog, builds a new one whose result strings drive server
	 * creation, joining and cancelling, then shows it and moves the bottom bar to the connecting
	 * state; flag selects whether the selection is cleared on scan start (true) or on hotspot
	 * creation start (false).
	 */
	private void showCreateHotDialog(final int type, final boolean flag) {
		if (handler != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (connectDialog != null) {
						if (connectDialog.isShowing()) {
							connectDialog.close();
							connectDialog = null;
						}
					}
					// Every result is reposted to the handler so the chosen action runs on the
					// main looper after the dialog's own handling returns.
					connectDialog = new ConnectDialog(FlashTransferActivity.this, type, new ResultCallback() {
						@Override
						public void onResult(final Object result) {
							if (handler != null) {
								handler.post(new Runnable() {
									@Override
									public void run() {
										// String.valueOf turns a null result into "null", which
										// matches no branch and does nothing.
										String action = String.valueOf(result);
										if (action.equals("CREATE_HOT_BEGIN")) {
											// Clears the selection only when flag is false.
											if (!flag) {
												clearSelection();
											}

											WifiScanManager.getInstance().clear();

											// The connecting panel is shown only if the dialog was
											// already hidden; while it is visible the dialog shows
											// progress itself.
											if (connectDialog != null) {
												if (!connectDialog.isShowing()) {
													showConnectingState(getString(R.string.creating_hot_wait));
												}
											}

											// Drops previously queued records before the new
											// server starts.
											cancelPendingRecords();

											OperationListener createHotListener = new OperationListener() {
												@Override
												public void onSuccess() {
													Logger.info(this,
															"CreateHotManager  =onSuccess");
													if (handler != null) {
														handler.post(new Runnable() {
															@Override
															public void run() {
																// A success callback is checked again against
																// isConnected; success without a connection is
																// handled exactly like onFailed.
																if (SocketConnectionManager
																		.getInstance()
																		.isConnected()) {
																	showConnectedState();
																	listenForUserChanges();
																	if (connectDialog != null) {
																		if (connectDialog
																				.isShowing()) {
																			connectDialog
																					.onCreateHotSuccess();
																		}
																	}
																} else {
																	// Teardown order: return the UI to idle, close the
																	// server, tell the dialog it failed, then reset the
																	// session.
																	resetToIdle();
																	SocketConnectionManager
																			.getInstance()
																			.closeServer((OperationListener) null);
																	if (connectDialog != null) {
																		if (connectDialog
																				.isShowing()) {
																			connectDialog
																					.onCreateHotFailed();
																		}
																	}
																	resetSessionState();
																}
															}
														});
													}
												}

												@Override
												public void onFailed() {
													Logger.info(this,
															"CreateHotManager  =onFailed");
													if (handler != null) {
														handler.post(new Runnable() {
															@Override
															public void run() {
																resetToIdle();
																SocketConnectionManager
																		.getInstance()
																		.closeServer((OperationListener) null);
																if (connectDialog != null) {
																	if (connectDialog
																			.isShowing()) {
																		connectDialog
																				.onCreateHotFailed();
																	}
																}
																resetSessionState();
															}
														});
													}
												}
											};
											SocketConnectionManager.getInstance().createServer(
													createHotListener);
											// Runs right after createServer returns, before the
											// listener's posted callbacks can run.
											if (connectDialog != null) {
												connectDialog.onCreateHotStarted();
											}
										} else if (action.equals("CREATE_HOT_CANCEL")) {
											clearSelection();
											resetSessionState();
											SocketConnectionManager.getInstance().closeServer(
													(OperationListener) null);
											resetToIdle();
										} else if (action.equals("CREATE_HOT_HIDE")) {
											if (!SocketConnectionManager.getInstance()
													.isConnected()) {
												showConnectingState(getString(R.string.creating_hot_wait));
											} else {
												showConnectedState();
											}
										} else if (action.equals("CREATE_HOT_INVITE")) {
											clearSelection();
											resetSessionState();
											SocketConnectionManager.getInstance().closeServer(
													(OperationListener) null);
											resetToIdle();
											postDelayedNoop(200);
										} else if (action.equals("CREATE_DATA_CANCEL")) {
											// 取消分享数据
											if (SocketConnectionManager.getInstance()
													.isServer()) {
												resetSessionState();
											} else {
												resetSessionState();
											}
										} else if (action.equals("SCAN_HOT_BEGIN")) {
											if (flag) {
												clearSelection();
											}
										} else if (action.equals("CONNCET_HOT_BEGIN")) {
											SocketConnectionManager.getInstance().connectServer(
													DownloadState.getInstance().getServerAddress(),
													new OperationListener() {
														@Override
														public void onSuccess() {
															WifiScanManager.getInstance().clear();
															if (connectDialog != null) {
																if (connectDialog
																		.isShowing()) {
																	connectDialog
																			.onConnectSuccess();
																}
															}

															showConnectedState();
															listenForUserChanges();
															RapidShareApplication
																	.getInstance()
																	.registerKey(
																			"enter_success");
														}

														@Override
														public void onFailed() {
															if (connectDialog != null) {
																if (connectDialog
																		.isShowing()) {
																	connectDialog
																			.onConnectFailed();
																}
															}
														}
													});
										} else if (action.equals("CONNCET_HOT_CANCEL")) {
											resetToIdle();
											SocketConnectionManager.getInstance()
													.disconnect();
											WifiScanManager.getInstance().clear();
										} else if (action.equals("CONNCET_HOT_INVITE")) {
											resetToIdle();
											SocketConnectionManager.getInstance()
													.disconnect();
											WifiScanManager.getInstance().clear();
											postDelayedNoop(200);
										}
									}
								});
							}
						}
					});
					// The scan-finished callback is registered after the dialog is shown and
					// forwards to it only while it is showing.
					connectDialog.setAnimationStyle(R.style.AnimationFade);
					connectDialog.showDialog();
					// 注册检测结束异步回调,此监听必须在初始化过后
					WifiScanManager.getInstance().setOnScanFinishedCallback(new ResultCallback() {
						@Override
						public void onResult(Object result) {
							if (connectDialog != null) {
								if (connectDialog.isShowing()) {
									connectDialog.onScanFinished();
								}
							}
						}
					});
					// Moves the bar to connecting at once; refreshUserLayout keeps the close
					// button hidden while the dialog is showing.
					showConnectingState("");
				}
			});
		}
	}

	/**
	 * Installed after a server is created or a join succeeds; on disconnect it closes any connect
	 * dialog and resets to idle.
	 */
	private void listenForUserChanges() {
		SocketConnectionManager.getInstance().setOnDisconnectCallback(new ResultCallback() {
			@Override
			public void onResult(Object result) {
				if (connectDialog != null) {
					connectDialog.close();
					connectDialog = null;
				}
				resetToIdle();
			}
		});
	}

	private void showUserActionDialog() {
		if (handler != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						// An empty user list makes get(0) throw, which the catch below logs, so no
						// dialog opens.
						final User user = (User) SocketConnectionManager.getInstance().getUsers().get(0);
						if (user != null) {
							if (userActionDialog != null) {
								if (userActionDialog.isShowing()) {
									userActionDialog.close();
									userActionDialog = null;
								}
							}
							userActionDialog = new UserActionDialog(FlashTransferActivity.this, ShareManager.getInstance().getSelectedFiles().size());
							userActionDialog.setListeners(new OnClickListener() {
								@Override
								public void onClick(View v) {
									showExitGroupDialog();
								}
							}, new OnClickListener() {
								@Override
								public void onClick(View v) {
									// Re-checks membership at click time, since the user may have
									// left after the dialog opened.
									if (SocketConnectionManager.getInstance().getUsers().contains(user)) {
										sendToUser(user);
									}
								}
							}, new OnClickListener() {
								@Override
								public void onClick(View v) {
									if (handler != null) {
										handler.post(new Runnable() {
											@Override
											public void run() {
												// Removal runs on the handler and only for a user
												// still in the list.
												if (SocketConnectionManager
														.getInstance().getUsers().contains(user)) {
													SocketConnectionManager
															.getInstance().removeUser(user);
												}
											}
										});
									}
								}
							});
							userActionDialog.showDialog();
						}
					} catch (Exception e1) {
						Logger.error(this, e1.getMessage());
					}
				}
			});
		}
	}
	/**
	 * Replaces any showing connect menu; its first button asks to exit the group only while
	 * connected.
	 */
	private void showMenuDialog() {
		if (handler != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						if (userMenuDialog != null) {
							if (userMenuDialog.isShowing()) {
								userMenuDialog.close();
								userMenuDialog = null;
							}
						}
						userMenuDialog = new ConnectMenuDialog(FlashTransferActivity.this);
						userMenuDialog.setListeners(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if(SocketConnectionManager.getInstance().isConnected()) {
									showExitGroupDialog();
								}
							}
						}, new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (SocketConnectionManager.getInstance().isServer()) {
									postDelayedNoopAlt(10);
								}
							}
						});
						userMenuDialog.showDialog();
					} catch (Exception e1) {
						Logger.error(this, e1.getMessage());
					}
				}
			});
		}
	}

	private void showUserMenu(final User user, final View view) {
		if (handler != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Opens a popup menu at the clicked slot offering send-to-user and
					// remove-user; both re-check that the user is still present and close the
					// person list.
					if (user != null) {
						if (userDialog != null) {
							if (userDialog.isShowing()) {
								userDialog.close();
								userDialog = null;
							}
						}
						userDialog = new UserMenuDialog(FlashTransferActivity.this, ShareManager
								.getInstance().getSelectedFiles().size());
						userDialog.setListeners(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								if (SocketConnectionManager.getInstance().getUsers()
										.contains(user)) {
									setPersonListVisible(false);
									sendToUser(user);
								}
							}
						}, new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								if (handler != null) {
									handler.post(new Runnable() {
										@Override
										public void run() {
											setPersonListVisible(false);
											if (SocketConnectionManager
													.getInstance().getUsers().contains(user)) {
												SocketConnectionManager
														.getInstance().removeUser(user);
											}
										}
									});
								}
							}
						});
						userDialog.showAt(view);
					}
				}
			});
		}
	}

	public synchronized void showExitDialog(String title, String msg, final boolean flag) {
		// messageDialog is shared with showMessageDialog, so opening either replaces a showing
		// one.
		if (messageDialog != null) {
			if (messageDialog.isShowing()) {
				messageDialog.close();
				messageDialog = null;
			}
		}
		messageDialog = new MessageDialog(FlashTransferActivity.this, title, msg);
		messageDialog.setOnConfirmListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (handler != null) {
					handler.post(new Runnable() {
						public void run() {
							// flag true closes the hosted server, false disconnects as a client;
							// both then return to idle.
							if (flag) {
								SocketConnectionManager.getInstance().closeServer((OperationListener) null);
								resetToIdle();
							} else {
								SocketConnectionManager.getInstance().disconnect();
								resetToIdle();
							}
						}
					});
				}
			}
		});
		messageDialog.showDialog();
	}

	/**
	 * Same single shared dialog as showExitDialog, but the caller supplies the confirm action.
	 */
	public synchronized void showMessageDialog(String title, String msg, OnClickListener onClick) {
		if (messageDialog != null) {
			if (messageDialog.isShowing()) {
				messageDialog.close();
				messageDialog = null;
			}
		}
		messageDialog = new MessageDialog(FlashTransferActivity.this, title, msg);
		messageDialog.setOnConfirmListener(onClick);
		messageDialog.showDialog();
	}

	/**
	 * Shown 100 ms after the call; the first button opens airplane-mode settings when some
	 * activity can handle that intent, the second leaves the screen.
	 */
	private void showAirplaneDialog() {
		if (handler != null) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (airplaneDialog != null) {
						if (airplaneDialog.isShowing()) {
							airplaneDialog.close();
							airplaneDialog = null;
						}
					}
					airplaneDialog = new AirplaneModeDialog(FlashTransferActivity.this);
					airplaneDialog.setListeners(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
							if (AndroidApkPackage.isIntentAvailable(FlashTransferActivity.this, intent)) {
								startActivity(intent);
							} else {
								ToastUtils.makeText(FlashTransferActivity.this, "无法打开系统设置", 0).show();
							}
						}
					}, new OnClickListener() {
						@Override
						public void onClick(View v) {
							exitActivity();
						}
					});
					airplaneDialog.setAnimationStyle(R.style.AnimationFade);
					airplaneDialog.showDialog();
				}
			}, 100);
		}
	}

	/**
	 * For a host, records queued before anyone joined are flushed to the first user; the animation
	 * runs before clearSelection because it reads the fragments' checked thumbnails, then the view
	 * moves to the last tab.
	 */
	private void autoSendToUser(final User user) {
		List<SelectRecode> list = SocketConnectionManager.getInstance().getPendingRecords();
		// Nothing happens when no records are pending.
		if (list != null && list.size() > 0) {
			flyAnimateToUser(0);
			SocketConnectionManager.getInstance().flushPendingRecords(user);
			clearSelection();
			switchToLastTab();
			sendRecords(list);
		}
	}

	private void onRecordLoading() {
		boolean isSendLoading = SocketConnectionManager.getInstance().isSending();
		boolean isRecLoading = SocketConnectionManager.getInstance().isReceiving();
		List<FileRecode> list = SocketConnectionManager.getInstance().getRecords();
		if (list != null) {
			// The record list is scanned under RECORD_LOCK; only received records not yet read are
			// counted.
			synchronized (RecordManager.RECORD_LOCK) {
				int num = 0;
				if (list.size() > 0) {
					for (FileRecode item : list) {
						if (!item.isSender()) {
							if (!item.isRead()) {
								num++;
							}
						}
					}
				}

				if (sendTranslateLayout != null && recTranslateLayout != null) {
					// Any send or receive in progress shows the blinking transfer indicator and
					// hides the badge; otherwise the badge shows the unread count, for example 3
					// unread gives "3", and the pager jumps to the last tab.
					if (isSendLoading || isRecLoading) {
						recTranslateLayout.setVisibility(View.GONE);
						sendTranslateLayout.setVisibility(View.VISIBLE);
						startBlinkAnimation(sendTranslateLayout, 1500);
					} else {
						sendTranslateLayout.setVisibility(View.GONE);
						sendTranslateLayout.clearAnimation();
						if (num > 0) {
							recTranslateLayout.setVisibility(View.VISIBLE);
							recTranslateText.setText("" + num);
							switchToLastTab();
						} else {
							recTranslateLayout.setVisibility(View.GONE);
							recTranslateText.setText("");
						}
					}
				}
			}
		}

		// While hidden, each loading event also posts a background notification.
		if (inBackground) {
			RapidShareApplication.showBackgroundNotification(this);
		}
	}

	/**
	 * Chooses the bottom-left panel from connectState, the selection count, pending records and
	 * users; for example connected with 2 files selected and nothing pending shows the send button
	 * with the send label followed by " 2".
	 */
	public void refreshSendButton() {
		int count = ShareManager.getInstance().getSelectedFiles().size();
		// Idle: with nothing selected the connect-phone button shows, otherwise the send button
		// with the count.
		if (connectState == STATE_IDLE) {
			if (count <= 0) {
				sendBtn.setText(getString(R.string.file_send));
				hideViewInstant(sendBtnLayout);
				showViewInstant(connectPhoneLayout);
			} else {
				sendBtn.setText(getString(R.string.file_send) + " " + count);
				showViewInstant(sendBtnLayout);
				hideViewInstant(connectPhoneLayout);
			}
		} else if (connectState == STATE_CONNECTED) {
			// When connected, the send button is offered only with nothing pending and at least
			// one file selected; otherwise users present give the disabled panel and no users give
			// the create tip.
			int number = SocketConnectionManager.getInstance().getPendingRecords().size();
			if (number <= 0 && count > 0) {
				sendBtn.setText(getString(R.string.file_send) + " " + count);
				showViewInstant(sendBtnLayout);
				hideViewInstant(disableSendLayout);
				hideViewInstant(createTipLayout);
			} else {
				int userCount = SocketConnectionManager.getInstance().getUsers().size();
				if (userCount > 0) {
					sendBtn.setText(getString(R.string.file_send_zero));
					hideViewInstant(createTipLayout);
					hideViewInstant(sendBtnLayout);
					showViewInstant(disableSendLayout);
				} else {
					showViewInstant(createTipLayout);
					hideViewInstant(sendBtnLayout);
					hideViewInstant(disableSendLayout);
					TextView created_tip = (TextView) createTipLayout.findViewById(R.id.created_tip);
					if (created_tip != null) {
						// The tip is blank while the connect dialog is open or when this device is
						// a connected client, because the tip text concerns a host waiting for
						// others.
						if ((connectDialog != null && connectDialog.isShowing())||(SocketConnectionManager.getInstance().isConnected()&&!SocketConnectionManager.getInstance().isServer())) {
							created_tip.setText("");
						} else {
							// The local nickname is wrapped in a colored font tag and quotes,
							// placed into the created_tip format string, and rendered with
							// Html.fromHtml.
							created_tip.setText(Html.fromHtml(String.format(getString(R.string.created_tip), "\"<font color=\"#ff6600\">"+ IconManager.getInstance().getSelfUser().getNick() + "</font>\"")));
						}
					}
				}
			}
		} else {
			hideViewInstant(sendBtnLayout);
			hideViewInstant(disableSendLayout);
			hideViewInstant(createTipLayout);
			hideViewInstant(connectPhoneLayout);
		}
	}

	/**
	 * Acts only on GONE views, so INVISIBLE ones stay as they are; fades in over 200 ms.
	 */
	public void showView(View view) {
		if (view.getVisibility() == View.GONE) {
			view.setVisibility(View.VISIBLE);
			animationHelper.fadeIn(view, 200, 0);
		}
	}

	public void hideViewAnimated(final View view) {
		if (view.getVisibility() == View.VISIBLE) {
			animationHelper.fadeOut(view, 200, 0);
			// GONE is set after 200 ms, matching the fade duration so the view disappears when the
			// fade ends.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					view.setVisibility(View.GONE);
				}
			}, 200);
		}
	}

	/**
	 * Changes only GONE to VISIBLE, without animation; INVISIBLE views are left alone.
	 */
	public void showViewInstant(View view) {
		if (view.getVisibility() == View.GONE) {
			view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Changes only VISIBLE to GONE, without animation.
	 */
	public void hideViewInstant(View view) {
		if (view.getVisibility() == View.VISIBLE) {
			view.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroy() {
		// 注销消息的callback
		super.onDestroy();
		EventNotifyCenter.remove(callbackHandler);
		// Events are unregistered before teardown so no shared event reaches the activity while it
		// is being destroyed.
		if (serviceBound) {
			unbindService(scanServiceConnection);
		}
		clearAll();
		// 不处理消息，释放资源
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * Releases the scan, wifi, selection and socket managers, closes every dialog and drops the
	 * handler; dialogs are nulled after closing, so a second call, as after exitActivity then
	 * onDestroy, skips them.
	 */
	public void clearAll() {
		WifiScanManager.getInstance().clearAll();
		WifiStateManager.getInstance().release();
		ShareManager.getInstance().clearAll();
		SocketConnectionManager.getInstance().release();

		if (tipMessages != null) {
			tipMessages.clear();
			tipMessages = null;
		}

		if (connectDialog != null) {
			connectDialog.close();
			connectDialog = null;
		}

		if (userDialog != null) {
			userDialog.close();
			userDialog = null;
		}

		if (userActionDialog != null) {
			userActionDialog.close();
			userActionDialog = null;
		}

		if (messageDialog != null) {
			messageDialog.close();
			messageDialog = null;
		}
		if (airplaneDialog != null) {
			airplaneDialog.close();
			airplaneDialog = null;
		}
		if (userMenuDialog != null) {
			userMenuDialog.close();
			userMenuDialog = null;
		}
		// 释放前移除未处理的消息，避免界面销毁后仍被回调
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		// With the handler null, every later post in this activity is skipped.
		handler = null;
	}

	/**
	 * Returns true only when connected and a transfer is running, after showing a confirm dialog
	 * whose button ends the session (close server for a host, disconnect for a client) and exits;
	 * otherwise returns false and the caller exits directly.
	 */
	private boolean confirmExitIfBusy() {
		boolean isFullBusy = false;
		if (SocketConnectionManager.getInstance().isConnected()) {
			if (SocketConnectionManager.getInstance().isReceiving() || SocketConnectionManager.getInstance().isSending()) {
				showMessageDialog(getString(R.string.exit_group), getString(R.string.has_record),
						new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (SocketConnectionManager.getInstance().isServer()) {
							SocketConnectionManager.getInstance().closeServer((OperationListener) null);
							resetToIdle();
						} else {
							SocketConnectionManager.getInstance().disconnect();
							resetToIdle();
						}
						exitActivity();
					}
				});
				isFullBusy = true;
			}
		}
		return isFullBusy;
	}

	@Override
	public void onBackPressed() {
		if (connectDialog != null) {
			// Marked as exiting before the busy check, so the dialog knows a back press is in
			// progress while the confirm dialog is open.
			connectDialog.setExiting(true);
		}
		// Finishes directly without calling the superclass, after releasing managers and dialogs.
		if (!confirmExitIfBusy()) {
			clearAll();
			if (connectDialog != null) {
				connectDialog.setExiting(false);
			}
			finish();
		}
	}

	/**
	 * Releases everything through clearAll before finishing.
	 */
	private void exitActivity() {
		clearAll();
		finish();
	}

	private void showToast(String msg) {
		ToastUtils.makeText(this, msg, 0).show();
	}

	/**
	 * The text is shown as a toast with HTML markup removed by Html.fromHtml.
	 */
	private void showChatTip(String msg, long time) {
		TipMessage tipMsg = new TipMessage();
		tipMsg.setTime(time);
		tipMsg.setMessage(msg);
		if (tipMessages != null) {
			tipMessages.add(tipMsg);
		}
		showToast(String.valueOf(Html.fromHtml(msg)));
	}

	/**
	 * Clears check marks in all five tabs; tab 3 holds its selection in an inner category
	 * fragment, so the cast relies on getItem creating a FileShareFragment at position 3.
	 */
	private void clearAllFragments() {
		for (int i = 0; i < 5; i++) {
			BaseFragment fragment = getFragmentAt(i);
			if (i == 3) {
				FileShareFragment tempFragment = (FileShareFragment) fragment;
				if (tempFragment.getCurrentCategoryFragment() != null) {
					tempFragment.getCurrentCategoryFragment().clearSelection();
				}
			} else {
				if (fragment != null) {
					fragment.clearSelection();
				}
			}
		}
	}

	/**
	 * Closes any hosted server 100 ms after init, leaving a fresh session.
	 */
	private void delayedClearUsers() {
		if (handler != null) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					SocketConnectionManager.getInstance().closeServer((OperationListener) null);
				}
			}, 100);
		}
	}

	@Override
	protected void onResume() {
		// Checked on every resume, so coming back from settings with airplane mode still on shows
		// the dialog again.
		if (WifiStateManager.isAirplaneModeOn(this)) {
			showAirplaneDialog();
		}
		PageTracker.onResume(this, 6);
		super.onResume();
	}

	@Override
	protected void onPause() {
		PageTracker.onPause();
		super.onPause();
	}

	public void onSendClick(View view) {
		postDelayedNoop(10);
	}

	public void postDelayedNoop(long delay) {
		if (handler != null) {
			handler.postDelayed(new Runnable() {
				public void run() {
				}
			}, delay);
		}
	}

	public void postDelayedNoopAlt(long delay) {
		if (handler != null) {
			handler.postDelayed(new Runnable() {
				public void run() {
				}
			}, delay);
		}
	}

	public void startScaleAnimation(View view, long time) {
		AnimationSet set;

		set = new AnimationSet(true);
		ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.1f, 1.0f, 0.1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(time);
		scaleAnimation.setRepeatCount(0);
		set.addAnimation(scaleAnimation);
		view.startAnimation(scaleAnimation);
	}

	/**
	 * Fades from opaque to clear and back forever; it stops only through clearAnimation in
	 * resetToIdle or in onRecordLoading's idle branch.
	 */
	public void startBlinkAnimation(View view, long time) {
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
		alphaAnimation.setInterpolator(new BlinkInterpolator());
		alphaAnimation.setDuration(time);
		alphaAnimation.setRepeatCount(Animation.INFINITE);
		alphaAnimation.setRepeatMode(Animation.REVERSE);
		view.startAnimation(alphaAnimation);
	}

	/**
	 * When focus returns, for example after a dialog closes, the current tab is marked visible
	 * again.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		Logger.info(this, "onWindowFocusChanged-->" + hasFocus);
		if (hasFocus) {
			notifyTabVisibility(currentTab, true);
		}
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * instantiateItem returns the attached fragment or creates one through getItem, and
	 * finishUpdate commits the pending fragment transaction; returns null before the pager is set
	 * up.
	 */
	private BaseFragment getFragmentAt(int tab) {
		BaseFragment fragment = null;
		if (pagerAdapter != null && pager != null) {
			fragment = (BaseFragment) pagerAdapter.instantiateItem(pager, tab);
			pagerAdapter.finishUpdate(pager);
		}
		return fragment;
	}

	/**
	 * Collects checked thumbnails from all five tabs and returns null rather than an empty list
	 * when none are checked.
	 */
	public ArrayList<ImageView> getSelectedImageViews() {
		ArrayList<ImageView> selectList = new ArrayList<ImageView>();
		for (int i = 0; i < 5; i++) {
			BaseFragment fragment = getFragmentAt(i);
			if (fragment != null) {
				List<ImageView> list = fragment.getCheckedImages();
				if (list != null) {
					selectList.addAll(list);
				}
			}
		}
		if (selectList.size() <= 0) {
			selectList = null;
		}
		return selectList;
	}

	/**
	 * Adds a 44 dp square copy of the thumbnail to animationRoot, centered horizontally on the
	 * source; with 44 px width and a 88x88 source at (100, 500), left = 100 + 44 - 22 = 122 and
	 * top = 500 + 44 - 44 = 500.
	 */
	public ImageView copyImageView(ImageView img) {
		ImageView iv = new ImageView(this);
		int[] loc = new int[2];
		img.getLocationOnScreen(loc);
		int width = (int) DimenUtil.dpToPx(getResources(), 44.0f);
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(width, width);
		iv.setLayoutParams(p);
		iv.setScaleType(ScaleType.CENTER_INSIDE);
		iv.setBackgroundDrawable(img.getDrawable());
		iv.layout(loc[0] + img.getWidth() / 2 - width / 2, loc[1] + img.getHeight() / 2 - width, 0, 0);
		animationRoot.addView(iv);
		return iv;
	}

	/**
	 * At critical or complete trim levels the pager keeps only one page per side; those levels and
	 * the background level are also forwarded to each tab fragment.
	 */
	@Override
	public void onTrimMemory(int level) {
		Logger.info(this, "onTrimMemory--->:" + level);
		if (TRIM_MEMORY_RUNNING_CRITICAL == level || TRIM_MEMORY_COMPLETE == level) {
			if (pager != null) {
				pager.setOffscreenPageLimit(1);
			}
		}

		// UI_HIDDEN never reaches the fragments because it matches none of the listed levels.
		boolean sendToFragment = level != TRIM_MEMORY_UI_HIDDEN
				&& (level == TRIM_MEMORY_RUNNING_CRITICAL || level == TRIM_MEMORY_COMPLETE
						|| level == TRIM_MEMORY_BACKGROUND || level == TRIM_MEMORY_COMPLETE);

		if (sendToFragment) {
			for (int i = 0; i < 5; i++) {
				BaseFragment fragment = getFragmentAt(i);
				if (fragment != null) {
					fragment.onTrimMemory(level);
				}
			}
		}

		// The superclass call is made only on API 14 and later.
		if (Build.VERSION.SDK_INT >= 14) {
			super.onTrimMemory(level);
		}
	}

	private void notifyTabVisibility(int tab, boolean flag) {
		// -1 means the tab index was lost, so both the argument and currentTab are reset to 0;
		// indices outside 0..4 are ignored.
		if (tab == -1) {
			Logger.error(this, "界面完全被回收，出现错误");
			currentTab = 0;// 用来修正错误的数据
			tab = 0;
		}

		if (tab >= 0 && tab < 5) {
			BaseFragment fragment = getFragmentAt(tab);
			if (fragment != null) {
				fragment.setUserVisible(flag);
			}
		}
	}

	/**
	 * Intent extra key for a parcelable ArrayList of SelectRecode items that init adds to the
	 * selection.
	 */
	public static final String PARAM_TRANSFER_FILES = "param_transfer_files";

	/**
	 * Builds one fragment per position; positions 0 to 3 have their own types and any position
	 * from 4 up gets the last type.
	 */
	class TabPageIndicatorAdapter extends FragmentStatePagerAdapter {

		public TabPageIndicatorAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			Logger.verbose(this, "destroyItem:" + position);
			super.destroyItem(container, position, object);
		}

		@Override
		public Fragment getItem(int position) {
			Logger.verbose(this, "getItem:" + position);
			BaseFragment fragment;
			if (position == 0) {
				fragment = new APPApksListFragment();
			} else if (position == 1) {
				fragment = new VideoCameraFragment();
			} else if (position == 2) {
				fragment = new ImageCameraFragment();
			} else if(position == 3) {
				fragment = new FileShareFragment();
			} else {
				fragment = new HistorySendFragment();
			}
			return fragment;
		}

		/**
		 * The modulo keeps the lookup within the title array for any position.
		 */
		@Override
		public CharSequence getPageTitle(int position) {
			return tabTitles[position % tabTitles.length];
		}

		@Override
		public int getCount() {
			return tabTitles.length;
		}

		/**
		 * Sets the fragment class loader on the saved state bundle read by reflection, so
		 * restoring a fragment can unparcel its own classes; any reflection failure is only logged
		 * and the fragment is still returned.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Object obj = super.instantiateItem(container, position);
			try {
				Field f = Fragment.class.getDeclaredField("mSavedFragmentState");
				f.setAccessible(true);
				Bundle saveFragmentState = (Bundle) f.get(obj);
				if (saveFragmentState != null) {
					saveFragmentState.setClassLoader(Fragment.class.getClassLoader());
				}
			} catch (Exception e) {
				Logger.error("CustomFragmentStatePagerAdapter", "Could not get mSavedFragmentState field: " + e);
			}
			return obj;
		}
	}

	private void sendRecords(List<SelectRecode> list) {
		
	}
	
	private void onFileRecvResult(FileRecode recordObj, String error) {
		
	}

	/**
	 * Registered in init through EventNotifyCenter.add and removed in onDestroy; each annotated
	 * method handles one message id from the shared event center.
	 */
	private CallbackHandler callbackHandler = new CallbackHandler() {
		@EventNotifyCenter.MessageHandler(message = 768)
		public void onFileRecvSucc(FileRecode recordObj) {
			Logger.verbose(TAG, "success...");
			onFileRecvResult(recordObj, "");
		}

		@EventNotifyCenter.MessageHandler(message = 769)
		public void onFileRecvFailFromClient(FileRecode recordObj, String error) {
			Logger.verbose(TAG, "fail... :" + error);
			onFileRecvResult(recordObj, error);
		}

		@EventNotifyCenter.MessageHandler(message = 770)
		public void onFileRecvFailFromServer(FileRecode recordObj, String error) {
			Logger.verbose(TAG, "fail... :" + error);
			onFileRecvResult(recordObj, error);
		}

		// Re-evaluates the transfer indicator and unread badge.
		@EventNotifyCenter.MessageHandler(message = 1287)
		public void onRecordLoadingSend() {
			Logger.info(this, "record_load:  send1");
			onRecordLoading();
		}

		// Recomputes the send button after the selection count changes.
		@EventNotifyCenter.MessageHandler(message = 1288)
		public void onAllFileCount() {
			refreshSendButton();
		}

		// Sends the whole selection to every user, or opens the hotspot dialog when not connected.
		@EventNotifyCenter.MessageHandler(message = 1289)
		public void onAllFileSend() {
			sendToUser(null);
		}

		@EventNotifyCenter.MessageHandler(message = 1290)
		public void onDisplayMsg(String msg, long timestamp) {
			showChatTip(msg, timestamp);
		}

		// After refreshing the user views, a host that now has exactly one user flushes pending
		// records to that user; an open connect dialog is closed first and the send is delayed 500
		// ms, using the user captured when the event arrived.
		@EventNotifyCenter.MessageHandler(message = 1291)
		public void onUserEnter() {
			refreshPersonList();
			refreshUserLayout();
			Logger.info(this, "user enter");
			if (SocketConnectionManager.getInstance().isServer()) {
				if (SocketConnectionManager.getInstance().getUsers().size() == 1) {
					final User user = (User) SocketConnectionManager
							.getInstance().getUsers().get(0);
					if (connectDialog != null && connectDialog.isShowing()) {
						connectDialog.close();
						connectDialog = null;
						if (handler != null) {
							handler.postDelayed(new Runnable() {
								public void run() {
									autoSendToUser(user);
								}
							}, 500);
						}
					} else {
						autoSendToUser(user);
					}
				}
			}
			if (inBackground) {
				RapidShareApplication.showBackgroundNotification(FlashTransferActivity.this);
			}
		}

		// Refreshes the person list and bottom-bar slots after a user leaves, which may re-arm the
		// no-user timeout.
		@EventNotifyCenter.MessageHandler(message = 1292)
		public void onUseLogout() {
			refreshPersonList();
			refreshUserLayout();
			if (inBackground) {
				RapidShareApplication.showBackgroundNotification(FlashTransferActivity.this);
			}
		}
	};

	/**
	 * Only the first result, coarse location, decides whether a scan starts; init runs either way,
	 * so the screen opens even when permissions are refused.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch(requestCode){
			case REQUEST_CODE_PERMISSION://请求系统权限后回调的方法，请求码与之前设置的请求码一致
				if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
					Logger.info(TAG, "coarse location permission granted");
					WifiScanManager.getInstance().startScan();
				}else{
					Logger.info(TAG, "coarse location permission not granted");
					ToastUtils.makeText(FlashTransferActivity.this, "获取权限失败，请重新授权", 0).show();
				}
				init();
				break;
			default:
				break;
		}
	}

	/**
	 * Moves the pager to position 4, the page created by getItem's final branch.
	 */
	private void switchToLastTab() {
		pager.setCurrentItem(4);
	}
}
