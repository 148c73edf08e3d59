/*
 * Hosts the file-transfer screen: a five-page pager whose pages let the user check files, plus a
 * bottom bar that creates or joins a hotspot group through SocketManager and sends the checked
 * records. The checked records live in SelectManager's shared map, and SocketManager holds the
 * group, its users and a queue of records waiting for a peer. connectState (idle, connecting,
 * connected) is changed by resetToIdle, showConnecting and showConnected, and it decides which
 * bottom views updateUserLayout and updateBottomButtons show. Popups and teardown run as runnables
 * posted to a main-looper handler, and EventNotifyCenter events reach the screen through
 * callbackHandler. onCreate registers the handler, starts and binds the scan service and builds
 * the pager; onDestroy undoes these, and clearAll releases the shared singletons.
 */
package com.welvavan.ui.transfer;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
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
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvavan.Statistics;
import com.welvavan.bbs.R;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.AndroidApkPackage;
import com.welvavan.framework.base.utils.DensityUtils;
import com.welvavan.framework.base.utils.DeviceUtils;
import com.welvavan.framework.base.utils.StringUtils;
import com.welvavan.framework.base.widget.dialog.ConfirmDialog;
import com.welvavan.logger.Logger;
import com.welvavan.ui.base.HTBaseActivity;
import com.welvavan.widget.viewpager.PagerSlidingTabStrip;
import com.system.translate.ScanEvent;
import com.system.translate.dao.FileRecode;
import com.system.translate.dao.SelectRecode;
import com.system.translate.dao.TipMsg;
import com.system.translate.dao.User;
import com.system.translate.manager.HotspotStateHelper;
import com.system.translate.manager.RecordStore;
import com.system.translate.manager.ScanRunState;
import com.system.translate.manager.socket.SocketManager;
import com.system.translate.manager.wifi.WifiScanManager;
import com.system.translate.service.ScanResultService;
import com.system.util.AlphaInterpolator;
import com.system.util.AppContext;
import com.system.util.CompletionListener;
import com.system.util.ResultCallback;
import com.system.util.DensityUtil;
import com.system.util.HotspotCreateListener;
import com.system.util.ImageFlyAnimator;
import com.system.util.PageStatsHelper;
import com.system.util.StateManager;
import com.system.util.ViewAnimator;
import com.system.util.WindowHelper;
import com.system.view.manager.SelectManager;
import com.system.view.manager.ThemeManager;
import com.system.view.popupwindow.AirplaneModePopup;
import com.system.view.popupwindow.HotspotPopup;
import com.system.view.popupwindow.MenuPopup;
import com.system.view.popupwindow.MessageDialog;
import com.system.view.popupwindow.UserActionPopup;
import com.system.view.popupwindow.UserMorePopup;
import com.system.view.view.BaseFragment;
import com.system.view.view.ImageCameraFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Every view update here happens on the main thread; work from popups, sockets and clicks is
 * posted to handler, and each post is skipped once clearAll has set handler to null.
 */
public class FlashTransferActivity extends HTBaseActivity {
	/**
	 * Intent extra holding a parcelable ArrayList of SelectRecode; when non-empty, onCreate adds
	 * the records to the selection and starts a send at once.
	 */
	public static final String EXTRA_TRANSFER_FILES = "param_transfer_files";

	/**
	 * Log tag for the permission result and the receive events.
	 */
	protected static final Object TAG = FlashTransferActivity.class.getSimpleName();

	/**
	 * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
	 */
	private static final int REQUEST_CODE_LOCATION = 0x100;
	ViewPager viewPager;
	PagerSlidingTabStrip tabStrip;
	/**
	 * Page titles; their length is also the adapter's page count, so the array must be filled
	 * before the adapter is attached to the pager.
	 */
	private String[] tabTitles;

	FragmentStatePagerAdapter pagerAdapter;
	RelativeLayout animLayer;
	RelativeLayout homeBottomLayout;
	LinearLayout sendBtnLayout;
	LinearLayout createTipLayout;
	RelativeLayout btmRightLayout;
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

	MenuPopup menuPopup;
	UserActionPopup userActionPopup;
	HotspotPopup hotspotPopup;
	UserMorePopup userMorePopup;
	AirplaneModePopup airplaneModePopup;

	FrameLayout overlayLayout;
	ViewAnimator viewAnimator;
	private Handler handler;

	/**
	 * what of the single delayed message: refreshPersonList queues it for five minutes while the
	 * group has no users and removes it once someone joins; resetToIdle also removes it.
	 */
	private final int MSG_WAIT_TIMEOUT = 1601;

	/**
	 * Values for connectState; they are set only by resetToIdle, showConnecting and showConnected.
	 */
	private final int STATE_IDLE = 0;
	private final int STATE_CONNECTING = 1;
	private final int STATE_CONNECTED = 2;

	/**
	 * One dialog slot shared by showExitDialog and showMessageDialog, so opening either closes a
	 * dialog the other left showing.
	 */
	MessageDialog messageDialog = null;
	ConfirmDialog permissionDialog = null;

	private List<TipMsg> tipMessages = null;
	/**
	 * Stays -1 until onCreate sets 0; notifyFragmentVisible treats -1 as page 0.
	 */
	private int currentTab = -1;
	private int connectState = STATE_IDLE;

	/**
	 * Bound in onCreate and unbound in onDestroy; a connect is only logged, while a lost
	 * connection also shows a toast.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Logger.error(this, "bind scan wifi service succ %s", service);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Logger.verbose(this, "bind scan wifi service failed %s", name);

			// Android calls this only when the bound service's process is lost, not on
			// unbindService.
			Toast.makeText(FlashTransferActivity.this, "绑定wifi扫描服务失败，请稍后重试", Toast.LENGTH_SHORT)
					.show();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fragment_transfer);

		initHeader();

		currentTab = 0;
		tabTitles = new String[] { getString(R.string.item_apk), getString(R.string.item_video),
				getString(R.string.item_image), getString(R.string.item_file), getString(R.string.item_notes) };

		findViewById(R.id.transfer_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// confirmExitIfBusy returns true when it has shown a dialog whose confirm button
				// finishes the activity itself, so this click finishes only when no transfer is
				// running.
				if (!confirmExitIfBusy()) {
					finishActivity();
				}
			}
		});

		// Routes the annotated methods of callbackHandler to ScanEvent notifications until
		// onDestroy removes it.
		EventNotifyCenter.add(ScanEvent.class, callbackHandler);

		AppContext.getInstance().attach(this);
		initHandler();
		StateManager.getInstance();

		pagerAdapter = new TabPageIndicatorAdapter(getSupportFragmentManager());
		viewPager = (ViewPager) findViewById(R.id.pager);
		viewPager.setAdapter(pagerAdapter);
		// A limit of 4 keeps all five pages alive around any current page, so getFragment returns
		// existing fragments; onTrimMemory lowers it to 1 under memory pressure.
		viewPager.setOffscreenPageLimit(4);

		tabStrip.setViewPager(viewPager);
		tabStrip.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// The new page is told it is visible before the old one is told it is hidden. If
				// currentTab is still -1, notifyFragmentVisible resets it to 0 and hides page 0,
				// and currentTab is then overwritten with position.
				Logger.debug(this, currentTab + "<---switch to---->" + position);
				notifyFragmentVisible(position, true);
				notifyFragmentVisible(currentTab, false);
				currentTab = position;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		ThemeManager.getInstance();

		initTransferViews();

		// Closes, 100 ms later, any server left over in the SocketManager singleton.
		scheduleSocketReset();

		Logger.info(this, "onCreate_sendHandshake");
		AppContext.getInstance().getHandshake().init(this);

		// Starting the service through the application context keeps it running after this
		// activity unbinds, while the bind below lets the activity be connected to it.
		Intent service = new Intent(AppContext.getInstance().getApplicationContext(), ScanResultService.class);
		AppContext.getInstance().getApplicationContext().startService(service);

		Intent gattService = new Intent(this, ScanResultService.class);
		bindService(gattService, serviceConnection, Context.BIND_AUTO_CREATE);

		requestLocationPermission();

		// Records are keyed by storage path, so two entries with the same path end up as one.
		// sendFiles posts its work; when no group exists it opens the hotspot popup instead of
		// sending.
		ArrayList<SelectRecode> list = getIntent().getParcelableArrayListExtra(EXTRA_TRANSFER_FILES);
		if(!StringUtils.isEmpty(list)){
			for (SelectRecode recode : list) {
				SelectManager.getInstance().getSelectedMap().put(recode.getStoragePath(), recode);
			}
			AppContext.getInstance().onFilesSelected();
			sendFiles(null);
		}
	}

	private void initHeader() {
		// Hides the inherited header items and inflates this screen's own header, which holds the
		// tab strip.
		headerBackLayout.setVisibility(View.GONE);
		msgLayout.setVisibility(View.GONE);
		dmLayout.setVisibility(View.GONE);
		splitTopView.setVisibility(View.GONE);

		View headerLayout = LayoutInflater.from(this).inflate(R.layout.layout_transfer_header, null);
		themeHeader.addView(headerLayout);

		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.indicator);
		tabStrip.setTextColor(0xffffffff);
		tabStrip.setIndicatorColor(0xffffffff);
		tabStrip.setTextSize(DensityUtils.dipToPx(this,16));
		// A colour of 0 is fully transparent, so the underline and the dividers are not drawn.
		tabStrip.setUnderlineColor(0);
		tabStrip.setDividerColor(0);
		tabStrip.setShouldExpand(true);
		tabStrip.setTextBold(true);

		int pad = DensityUtils.dipToPx(this,3);
		tabStrip.setIndicatorHeight(pad);
		// Only this second call takes effect, so the indicator ends at half of pad; for example, a
		// pad of 6 px gives 3 px.
		tabStrip.setIndicatorHeight(pad / 2);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Logger.info(this, "back to share home");
	}

	private void initHandler() {
		// Runs on the main looper, so every posted runnable may touch views. The timeout dialog
		// passes the current hosting role, so confirming closes the server or disconnects.
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == MSG_WAIT_TIMEOUT) {
					showExitDialog(
							AppContext.getInstance().getApplicationContext().getString(R.string.long_time_wait),
							AppContext.getInstance().getApplicationContext().getString(R.string.server_no_user_enter),
							SocketManager.getInstance().isServer());
				}
				super.handleMessage(msg);
			}
		};
	}

	private void initTransferViews() {
		// The views must be found before updateUserIcon, bindClickListeners and resetToIdle run,
		// because these read the fields without checks; resetToIdle then sets the starting
		// visibility of the bottom bar.
		animLayer = (RelativeLayout) findViewById(R.id.ani);

		viewAnimator = new ViewAnimator();

		homeBottomLayout = (RelativeLayout) findViewById(R.id.home_btm_user_layout);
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

		btmRightLayout = (RelativeLayout) findViewById(R.id.btm_right_layout);
		connectPhoneLayout = (LinearLayout) findViewById(R.id.connect_phone_layout);

		disableSendLayout = (LinearLayout) findViewById(R.id.disable_send_layout);
		disableSendLayout.setVisibility(View.GONE);

		updateUserIcon();
		updateUserLayout();
		bindClickListeners();

		resetToIdle();
	}

	private void updateUserIcon() {
		// Shows this device's own icon, taken from ThemeManager.
		PaintView user_icon = (PaintView) homeBottomLayout.findViewById(R.id.user_icon);
		homeBottomLayout.setEnabled(true);
		user_icon.setImageResource(ThemeManager.getInstance().getMyIconRes());

	}

	/**
	 * Picks one of the five views in btmRightLayout from connectState and the user count. For
	 * example, connected with 3 users shows user_more_layout with the text 3 and the first user's
	 * icon; connected with 0 users shows the menu button unless the hotspot popup is showing;
	 * connecting shows the close button under the same condition; idle hides all five.
	 */
	private void updateUserLayout() {
		LinearLayout user_expand = (LinearLayout) btmRightLayout.findViewById(R.id.user_expand);
		RelativeLayout user_only_layout = (RelativeLayout) btmRightLayout.findViewById(R.id.user_only_layout);
		RelativeLayout user_more_layout = (RelativeLayout) btmRightLayout.findViewById(R.id.user_more_layout);
		LinearLayout connect_close_layout = (LinearLayout) btmRightLayout.findViewById(R.id.connect_close_layout);
		LinearLayout connect_menu_layout = (LinearLayout) btmRightLayout.findViewById(R.id.connect_menu_layout);

		if (connectState == STATE_CONNECTED) {
			List<User> userList = SocketManager.getInstance().getUsers();
			int count = 0;

			if (userList != null) {
				count = userList.size();
			}

			if (count == 0) {
				user_only_layout.setVisibility(View.GONE);
				user_more_layout.setVisibility(View.GONE);
				user_expand.setVisibility(View.GONE);
				connect_close_layout.setVisibility(View.GONE);

				if (hotspotPopup != null && hotspotPopup.isShowing()) {
					connect_menu_layout.setVisibility(View.GONE);
				}
				else {
					connect_menu_layout.setVisibility(View.VISIBLE);
				}
			}
			else if (count == 1) {
				user_only_layout.setVisibility(View.VISIBLE);
				user_more_layout.setVisibility(View.GONE);
				user_expand.setVisibility(View.GONE);
				connect_close_layout.setVisibility(View.GONE);
				connect_menu_layout.setVisibility(View.GONE);

				// count is 1 here, so userList is not null and holds exactly one user.
				User user = userList.get(0);
				PaintView user_icon = (PaintView) btmRightLayout.findViewById(R.id.user_icon);
				TextView user_nick = (TextView) btmRightLayout.findViewById(R.id.user_nick);

				user_icon.setImageResource(ThemeManager.getInstance().getIconRes(user.getIcon_id()));
				user_nick.setText(user.getNick());
			}
			else {
				user_only_layout.setVisibility(View.GONE);
				user_more_layout.setVisibility(View.VISIBLE);
				user_expand.setVisibility(View.GONE);
				connect_close_layout.setVisibility(View.GONE);
				connect_menu_layout.setVisibility(View.GONE);

				TextView user_more_number = (TextView) btmRightLayout.findViewById(R.id.user_more_number);
				user_more_number.setText("" + count);

				PaintView user_icon_first = (PaintView) btmRightLayout.findViewById(R.id.user_icon_first);
				user_icon_first.setImageResource(ThemeManager.getInstance().getIconRes(userList.get(0).getIcon_id()));
			}
		}
		else if (connectState == STATE_CONNECTING) {
			user_expand.setVisibility(View.GONE);
			user_only_layout.setVisibility(View.GONE);
			user_more_layout.setVisibility(View.GONE);
			connect_menu_layout.setVisibility(View.GONE);

			if (hotspotPopup != null && hotspotPopup.isShowing()) {
				connect_close_layout.setVisibility(View.GONE);
			}
			else {
				connect_close_layout.setVisibility(View.VISIBLE);
			}
		}
		else {
			user_expand.setVisibility(View.GONE);
			user_only_layout.setVisibility(View.GONE);
			user_more_layout.setVisibility(View.GONE);
			connect_close_layout.setVisibility(View.GONE);
			connect_menu_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * Opens the hotspot popup in state 1 when this device can create a hotspot or
	 * HotspotStateHelper reports ready, and in state 5 otherwise; sendFiles makes the same choice
	 * but passes 2.
	 */
	public void openConnectFlow() {
		if (DeviceUtils.canCreateHotspot()) {
			showHotspotDialog(1, true);
		} else {
			if (HotspotStateHelper.getInstance().isReady()) {
				showHotspotDialog(1, true);
			} else {
				showHotspotDialog(5, true);
			}
		}
	}

	public void bindClickListeners() {
		connectPhoneLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openConnectFlow();
			}
		});

		cancelLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Posting defers the clear until after the click handling returns.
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
				sendFiles(null);
			}
		});

		homeBottomLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		RelativeLayout user_only_layout = (RelativeLayout) btmRightLayout.findViewById(R.id.user_only_layout);
		RelativeLayout user_more_layout = (RelativeLayout) btmRightLayout.findViewById(R.id.user_more_layout);
		LinearLayout connect_close_layout = (LinearLayout) btmRightLayout.findViewById(R.id.connect_close_layout);
		LinearLayout connect_menu_layout = (LinearLayout) btmRightLayout.findViewById(R.id.connect_menu_layout);

		// While connected this asks for confirmation through exitGroup; otherwise it drops the
		// selection and the queued records, closes the pending server and returns to idle, in that
		// order.
		connect_close_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (SocketManager.getInstance().isConnected()) {
					exitGroup();
				}
				else {
					if (handler != null) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								clearSelection();
								resetSendState();
								SocketManager.getInstance().closeServer((HotspotCreateListener) null);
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
				showMenuPopup();
			}
		});

		user_only_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showUserActionMenu();
			}
		});

		user_more_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				togglePersonList(true);
			}
		});

		personLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				togglePersonList(false);
			}
		});
	}

	private void exitGroup() {
		// The connection is checked again inside the runnable, because it may drop before the post
		// runs. The message depends on whether a transfer is running, and isServer is read now, so
		// on confirm the dialog closes the server or disconnects according to the role at this
		// moment.
		if (handler != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (SocketManager.getInstance().isConnected()) {
						if (!SocketManager.getInstance().isReceiving() && !SocketManager.getInstance().isSending()) {
							showExitDialog(getString(R.string.exit_group),
									getString(R.string.server_no_user_exist),
									SocketManager.getInstance().isServer());
						}
						else {
							showExitDialog(getString(R.string.exit_group),
									getString(R.string.has_record),
									SocketManager.getInstance().isServer());
						}
					}
				}
			});
		}
	}

	/**
	 * Each branch acts only when the list is in the opposite state, so repeated calls do nothing.
	 * Showing the list swaps user_more_layout for user_expand, and hiding it swaps them back.
	 */
	private void togglePersonList(boolean show) {
		if (show) {
			if (personLayout != null && personLayout.getVisibility() == View.GONE) {
				personLayout.setVisibility(View.VISIBLE);

				RelativeLayout user_more_layout = (RelativeLayout) btmRightLayout.findViewById(R.id.user_more_layout);
				user_more_layout.setVisibility(View.GONE);

				LinearLayout user_expand = (LinearLayout) btmRightLayout.findViewById(R.id.user_expand);
				user_expand.setVisibility(View.VISIBLE);
			}
		}
		else {
			if (personLayout != null && personLayout.getVisibility() == View.VISIBLE) {
				personLayout.setVisibility(View.GONE);

				RelativeLayout user_more_layout = (RelativeLayout) btmRightLayout.findViewById(R.id.user_more_layout);
				user_more_layout.setVisibility(View.VISIBLE);

				LinearLayout user_expand = (LinearLayout) btmRightLayout.findViewById(R.id.user_expand);
				user_expand.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * A null targetUser sends to every user in the group. With no connection the hotspot popup
	 * opens in state 2, or 5 when no hotspot can be made; a server with no users gets a toast.
	 * Otherwise the records are sent and animated, the pager moves to the history page, the stats
	 * are recorded, and the selection is cleared.
	 */
	private void sendFiles(final User targetUser) {
		if (handler != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (!SocketManager.getInstance().isConnected()) {
						if (DeviceUtils.canCreateHotspot()) {
							showHotspotDialog(2, true);
						} else {
							if (HotspotStateHelper.getInstance().isReady()) {
								showHotspotDialog(2, true);
							} else {
								showHotspotDialog(5, true);
							}
						}
					}
					else {
						// Only a server checks for an empty group; a client goes straight to
						// sending.
						if (SocketManager.getInstance().isServer() && SocketManager.getInstance().getUsers().size() == 0) {
							showToast(getString(R.string.send_no_user));
						}
						else {
							sendRecordsTo(targetUser);

							List<User> userList = SocketManager.getInstance().getUsers();
							if (targetUser == null) {
								int count = userList.size();
								// The fly animation runs once per non-null user; with three users
								// it runs three times, and each run clones every checked image
								// again.
								for (int i = 0; i < count; i++) {
									User user = userList.get(i);
									if (user != null) {
										animateFlyToTarget(i);
									}
								}
							} else {
								int index = userList.indexOf(targetUser);
								animateFlyToTarget(index);
							}

							switchToHistoryTab();
							// The selected values are copied in insertion order before
							// clearSelection below empties the shared map that sendRecordsTo and
							// this loop read.
							Map<String, SelectRecode> tempMap = SelectManager.getInstance().getSelectedMap();
							ArrayList<SelectRecode> list = new ArrayList<>();
							if (!StringUtils.isMapEmpty(tempMap)) {
								Iterator<String> it = tempMap.keySet().iterator();
								while (it.hasNext()) {
									String key = it.next();
									list.add(tempMap.get(key));
								}
								recordFileStats(list);
							}

							// Must come last: it clears the map the steps above depend on.
							clearSelection();
						}
					}
				}
			});
		}
	}

	/**
	 * collectImageViews returns null when nothing is checked, so then nothing is drawn. Otherwise
	 * each checked image is cloned into animLayer at its screen position and flown to the visible
	 * target, and the clones are removed 3 s later.
	 */
	private void animateFlyToTarget(int targetIndex) {
		ArrayList<ImageView> selectList = collectImageViews();
		if (selectList != null && selectList.size() > 0) {
			final ArrayList<ImageView> other = new ArrayList<ImageView>();
			for (ImageView imageView : selectList) {
				other.add(cloneImageForAnimation(imageView));
			}

			RelativeLayout layout = btmRightLayout;
			LinearLayout user_expand = (LinearLayout) btmRightLayout.findViewById(R.id.user_expand);
			RelativeLayout user_only_layout = (RelativeLayout) btmRightLayout.findViewById(R.id.user_only_layout);
			RelativeLayout user_more_layout = (RelativeLayout) btmRightLayout.findViewById(R.id.user_more_layout);

			// The target falls back to user_expand. user_more_layout takes priority when it is
			// visible, and otherwise the single user's icon is used when user_only_layout is
			// visible.
			View targetView = user_expand;
			if (user_more_layout.getVisibility() == View.VISIBLE) {
				targetView = user_more_layout;
			}
			else if (user_only_layout.getVisibility() == View.VISIBLE) {
				PaintView user_icon = (PaintView) btmRightLayout.findViewById(R.id.user_icon);
				targetView = user_icon;
			}

			ImageFlyAnimator.getInstance().start(other, targetView, null);

			if (handler != null) {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						for (ImageView imageView : other) {
							animLayer.removeView(imageView);
						}
					}
				}, 3000);
			}
		}
	}

	/**
	 * Goes through the selection in insertion order, sending each record to the whole group
	 * through sendRecord or to one user through sendRecordTo; an empty map sends nothing.
	 */
	private void sendRecordsTo(final User targetUser) {
		LinkedHashMap<String, SelectRecode> tempMap = SelectManager.getInstance().getSelectedMap();
		if (tempMap.size() > 0) {
			for (String key : tempMap.keySet()) {
				SelectRecode recode = tempMap.get(key);
				if (targetUser == null) {
					SocketManager.getInstance().sendRecord(recode);
				}else{
					SocketManager.getInstance().sendRecordTo(recode, targetUser);
				}
			}
		}
	}

	/**
	 * Puts each selected record on SocketManager's queue. It is called when hotspot creation
	 * begins, so records picked before a group exists wait there until autoSendTo sends them to
	 * the first user who joins.
	 */
	private void cancelRecordSends() {
		LinkedHashMap<String, SelectRecode> tempMap = SelectManager.getInstance().getSelectedMap();
		if (tempMap.size() > 0) {
			for (String key : tempMap.keySet()) {
				SelectRecode recode = tempMap.get(key);
				SocketManager.getInstance().queueRecord(recode);
			}
		}
	}

	/**
	 * Empties that queue and recomputes the bottom buttons, which read the queue size while
	 * connected.
	 */
	private void resetSendState() {
		SocketManager.getInstance().clearQueuedRecords();
		updateBottomButtons();
	}

	/**
	 * Empties the shared map first, so each page clears its check marks and updateBottomButtons
	 * then counts zero.
	 */
	private void clearSelection() {
		Map<String, SelectRecode> tempMap = SelectManager.getInstance().getSelectedMap();
		tempMap.clear();

		refreshFragments();
		updateBottomButtons();
	}

	/**
	 * The null checks let this run before initTransferViews has found every view.
	 */
	private void hideConnectionViews() {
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
		// The state is set first, because updateBottomButtons and updateUserLayout lay out the bar
		// from it.
		connectState = STATE_IDLE;
		clearSelection();
		hideConnectionViews();
		updateBottomButtons();
		updateUserIcon();
		updateUserLayout();

		if (handler != null && handler.hasMessages(MSG_WAIT_TIMEOUT)) {
			handler.removeMessages(MSG_WAIT_TIMEOUT);
		}

		if (sendTranslateLayout != null) {
			sendTranslateLayout.clearAnimation();
			sendTranslateLayout.setVisibility(View.GONE);
		}
		// For the receive badge only the animation is cleared; its visibility is left unchanged.
		if (recTranslateLayout != null) {
			recTranslateLayout.clearAnimation();
		}

		WindowHelper.getInstance().reset(AppContext.getInstance().getApplicationContext());
	}

	/**
	 * Moves to the connecting state and shows message in the connecting tip; showHotspotDialog
	 * passes an empty message while its popup is open.
	 */
	private void showConnecting(String message) {
		connectState = STATE_CONNECTING;
		hideConnectionViews();
		updateUserIcon();
		updateUserLayout();

		if (connectingLayout != null) {
			connectingLayout.setVisibility(View.VISIBLE);
			TextView connecting_tip = (TextView) connectingLayout.findViewById(R.id.connecting_tip);
			connecting_tip.setText(message);
		}
	}

	/**
	 * Moves to the connected state, then rebuilds the person list, which also starts or cancels
	 * the wait timeout.
	 */
	private void showConnected() {
		connectState = STATE_CONNECTED;
		hideConnectionViews();
		updateUserIcon();
		updateUserLayout();

		refreshPersonList();
	}

	private void refreshPersonList() {
		updateBottomButtons();

		List<User> userList = SocketManager.getInstance().getUsers();
		int userCount = 0;

		if (userList != null) userCount = userList.size();

		Logger.debug(this, "会话人数:" + userCount);
		if (userCount > 0) {
			if (handler != null && handler.hasMessages(MSG_WAIT_TIMEOUT)) {
				handler.removeMessages(MSG_WAIT_TIMEOUT);
			}
		}
		else {
			// 5 * 60 * 1000 = 300000 ms. The message is queued only when none is pending, so
			// repeated refreshes with an empty group do not push the dialog further back.
			if (handler != null && !handler.hasMessages(MSG_WAIT_TIMEOUT)) {
				handler.sendEmptyMessageDelayed(MSG_WAIT_TIMEOUT, 5 * 60 * 1000);
			}
		}

		// There are four person slots. Users beyond the fourth get no slot, and the close slot
		// appears whenever there is at least one user; with 2 users, for example, slots 1 and 2
		// and the close slot are shown.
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

		if (userCount > 0) {
			User user = userList.get(0);
			bindPersonView(person_layout_1, user);

			person_layout_close.setVisibility(View.VISIBLE);
			person_layout_close.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					togglePersonList(false);
					exitGroup();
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

		// With one user or none the expanded list has nothing to add to the single-user view, so
		// it is hidden.
		if (userCount <= 1 && personLayout != null) {
			personLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the slot with the user's icon and nick; a click opens UserMorePopup anchored to this
	 * slot.
	 */
	private void bindPersonView(final View view, final User user) {
		view.setVisibility(View.VISIBLE);

		PaintView person_icon = (PaintView) view.findViewById(R.id.person_icon);
		TextView person_nick = (TextView) view.findViewById(R.id.person_nick);

		person_icon.setImageResource(ThemeManager.getInstance().getIconRes(user.getIcon_id()));
		person_nick.setText(user.getNick());

		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showUserMenu(user, view);
			}
		});
	}

	/**
	 * state is handed to HotspotPopup as is. clear acts in opposite ways: CREATE_HOT_BEGIN clears
	 * the selection only when it is false, and SCAN_HOT_BEGIN only when it is true. Both callers
	 * here pass true, so the selection survives creating a group and is dropped when scanning
	 * starts.
	 */
	private void showHotspotDialog(final int state, final boolean clear) {
		if (handler != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Only one hotspot popup exists at a time; a showing one is closed and
					// replaced.
					if (hotspotPopup != null && hotspotPopup.isShowing()) {
						hotspotPopup.closePopup();
						hotspotPopup = null;
					}

					hotspotPopup = new HotspotPopup(FlashTransferActivity.this, state, new ResultCallback() {
						@Override
						public void onResult(final Object obj) {
							if (handler != null) {
								// Each result is posted back to handler, so the string actions
								// below run on the main thread whichever thread the popup reports
								// from.
								handler.post(new Runnable() {
									@Override
									public void run() {
										String str = String.valueOf(obj);
										// Creating a group: clear old scan results, show the
										// connecting bar if the popup is hidden, queue the
										// selected records, start the server, then switch the
										// popup to its create view.
										if (str.equals("CREATE_HOT_BEGIN")) {
											if (!clear) {
												clearSelection();
											}

											WifiScanManager.getInstance().clear();

											if (hotspotPopup != null && !hotspotPopup.isShowing()) {
												showConnecting(AppContext.getInstance().getApplicationContext()
														.getString(R.string.creating_hot_wait));
											}

											// The records are queued before createServer, so they
											// are waiting for autoSendTo when the first user
											// joins.
											cancelRecordSends();

											HotspotCreateListener createHotListener = new HotspotCreateListener() {
												@Override
												public void onSuccess() {
													Logger.debug(this, "CreateHotManager  =onSuccess");
													if (handler != null) {
														handler.post(new Runnable() {
															@Override
															public void run() {
																// A success callback counts only if SocketManager
																// reports a connection; otherwise the same teardown
																// as onFailed runs.
																if (SocketManager.getInstance().isConnected()) {
																	showConnected();
																	// This only registers what happens when the server
																	// later closes, so the popup stays open and switches
																	// to its waiting view.
																	closeHotspotPopup();
																	if (hotspotPopup != null && hotspotPopup.isShowing()) {
																		hotspotPopup.showCreatedWaiting();
																	}
																}
																else {
																	// Failure returns to idle first, then closes the
																	// server, reports the failure in the popup, and
																	// drops the queued records.
																	resetToIdle();
																	SocketManager.getInstance().closeServer((HotspotCreateListener) null);
																	if (hotspotPopup != null && hotspotPopup.isShowing()) {
																		hotspotPopup.onCreateFailed();
																	}
																	resetSendState();
																}
															}
														});
													}
												}

												@Override
												public void onFailed() {
													Logger.debug(this, "CreateHotManager  =onFailed");
													if (handler != null) {
														handler.post(new Runnable() {
															@Override
															public void run() {
																resetToIdle();
																SocketManager.getInstance().closeServer((HotspotCreateListener) null);
																if (hotspotPopup != null && hotspotPopup.isShowing()) {
																	hotspotPopup.onCreateFailed();
																}
																resetSendState();
															}
														});
													}
												}
											};
											SocketManager.getInstance().createServer(createHotListener);

											if (hotspotPopup != null) hotspotPopup.showCreateConnection();
										}
										else if (str.equals("CREATE_HOT_CANCEL")) {
											clearSelection();
											resetSendState();
											SocketManager.getInstance().closeServer((HotspotCreateListener) null);
											resetToIdle();
										}
										else if (str.equals("CREATE_HOT_HIDE")) {
											// When the popup is hidden, the bottom bar shows
											// connecting or connected according to the socket
											// state.
											if (!SocketManager.getInstance().isConnected()) {
												showConnecting(AppContext.getInstance().getApplicationContext().getString(R.string.creating_hot_wait));
											}else{
												showConnected();
											}
										}
										else if (str.equals("CREATE_HOT_INVITE")) {
											// Does the same teardown as a cancel, then schedules a
											// refresh after 200 ms.
											clearSelection();
											resetSendState();
											SocketManager.getInstance().closeServer((HotspotCreateListener) null);
											resetToIdle();
											postDelayedRefresh(200);
										}
										else if (str.equals("CREATE_DATA_CANCEL")) {
											// In both roles the queued records are dropped.
											if (SocketManager.getInstance().isServer()) {
												resetSendState();
											}
											else {
												resetSendState();
											}
										}
										else if (str.equals("SCAN_HOT_BEGIN")) {
											if (clear) {
												clearSelection();
											}
										} else if (str.equals("CONNCET_HOT_BEGIN")) {
											// Joins the hotspot chosen in ScanRunState. On success
											// the popup is closed, the screen shows connected, and
											// the join is reported; on failure the popup stays
											// open and shows the error.
											SocketManager
													.getInstance()
													.connectServer(ScanRunState.getInstance().getSelectedHotspot(),
															new HotspotCreateListener() {
														@Override
														public void onSuccess() {
															WifiScanManager.getInstance().clear();
															// Joined: the popup gives the screen back (its only ways out leave the room).
															if (hotspotPopup != null && hotspotPopup.isShowing()) {
																hotspotPopup.closePopup();
															}
															showConnected();
															closeHotspotPopup();
															AppContext.getInstance().reportEvent("enter_success");
														}

														@Override
														public void onFailed() {
															if (hotspotPopup != null && hotspotPopup.isShowing()) {
																hotspotPopup.showConnectFailed();
															}
														}
													});
										} else if (str.equals("CONNCET_HOT_CANCEL")) {
											// A cancelled or redirected join returns to idle
											// before disconnecting and clearing the scan results.
											resetToIdle();
											SocketManager.getInstance().disconnect();
											WifiScanManager.getInstance().clear();
										} else if (str.equals("CONNCET_HOT_INVITE")) {
											resetToIdle();
											SocketManager.getInstance().disconnect();
											WifiScanManager.getInstance().clear();
											postDelayedRefresh(200);
										}
									}
								});
							}
						}
					});
					hotspotPopup.setAnimationStyle(R.style.AnimationFade);
					hotspotPopup.showPopup();
					// Every scan result refreshes the popup's list, but only while it is showing.
					WifiScanManager.getInstance().startScan(new ResultCallback() {
						@Override
						public void onResult(Object obj) {
							if (hotspotPopup != null && hotspotPopup.isShowing()) {
								hotspotPopup.refreshScanResults();
							}
						}
					});
					// Puts the screen in the connecting state behind the popup; since the popup is
					// showing, updateUserLayout keeps the close button hidden.
					showConnecting("");
				}
			});
		}
	}

	/**
	 * Nothing is closed now; this registers a single callback for SocketManager's close event,
	 * which then dismisses the popup and returns the screen to idle.
	 */
	private void closeHotspotPopup() {
		SocketManager.getInstance().setOnClosedCallback(new CompletionListener() {
			@Override
			public void onComplete(Object obj) {
				if (hotspotPopup != null) {
					hotspotPopup.closePopup();
					hotspotPopup = null;
				}
				resetToIdle();
			}
		});
	}

	/**
	 * Menu for the single-user layout, built for the first user. get(0) on an empty list throws,
	 * and the catch below logs it. Each action checks again that the user is still in the group,
	 * since the popup can outlive their membership.
	 */
	private void showUserActionMenu() {
		if (handler != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						final User user = (User) SocketManager.getInstance().getUsers().get(0);
						if (user != null) {
							if (userActionPopup != null && userActionPopup.isShowing()) {
								userActionPopup.closePopup();
								userActionPopup = null;
							}

							userActionPopup = new UserActionPopup(FlashTransferActivity.this,
									SelectManager.getInstance().getSelectedMap().size());
							userActionPopup.setListeners(
									new OnClickListener() {
										@Override
										public void onClick(View v) {
											exitGroup();
										}
									},
									new OnClickListener() {
										@Override
										public void onClick(View v) {
											if (SocketManager.getInstance().getUsers().contains(user)) {
												sendFiles(user);
											}
										}
									},
									new OnClickListener() {
										@Override
										public void onClick(View v) {
											if (handler != null) {
												handler.post(new Runnable() {
													@Override
													public void run() {
														if (SocketManager.getInstance().getUsers().contains(user)) {
															SocketManager.getInstance().kickUser(user);
														}
													}
												});
											}
										}
									});
							userActionPopup.showPopup();
						}
					}
					catch (Exception e) {
						Logger.error(this, e.getMessage());
					}
				}
			});
		}
	}

	/**
	 * The menu's first action asks to leave only while connected; the second is acted on only by a
	 * server.
	 */
	private void showMenuPopup() {
		if (handler != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						if (menuPopup != null && menuPopup.isShowing()) {
							menuPopup.closePopup();
							menuPopup = null;
						}

						menuPopup = new MenuPopup(FlashTransferActivity.this);
						menuPopup.setListeners(
								new OnClickListener() {
									@Override
									public void onClick(View v) {
										if (SocketManager.getInstance().isConnected()) {
											exitGroup();
										}
									}
								},
								new OnClickListener() {
									@Override
									public void onClick(View v) {
										if (SocketManager.getInstance().isServer()) {
											postDelayedUpdate(10);
										}
									}
								});
						menuPopup.showPopup();
					}
					catch (Exception e1) {
						Logger.error(this, e1.getMessage());
					}
				}
			});
		}
	}

	/**
	 * Same actions as the single-user menu, for any user in the expanded list; both hide the list
	 * before acting on the user.
	 */
	private void showUserMenu(final User user, final View view) {
		if (handler != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (user != null) {
						if (userMorePopup != null && userMorePopup.isShowing()) {
							userMorePopup.closePopup();
							userMorePopup = null;
						}

						userMorePopup = new UserMorePopup(FlashTransferActivity.this, SelectManager.getInstance()
								.getSelectedMap().size());
						userMorePopup.setListeners(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (SocketManager.getInstance().getUsers().contains(user)) {
									togglePersonList(false);
									sendFiles(user);
								}
							}
						}, new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (handler != null) {
									handler.post(new Runnable() {
										@Override
										public void run() {
											togglePersonList(false);
											if (SocketManager.getInstance().getUsers().contains(user)) {
												SocketManager.getInstance().kickUser(user);
											}
										}
									});
								}
							}
						});
						userMorePopup.showAt(view);
					}
				}
			});
		}
	}

	/**
	 * Replaces any open dialog. isServer is fixed when the dialog is built, so confirming closes
	 * the server or disconnects according to the role at that time, and then returns to idle.
	 */
	public synchronized void showExitDialog(String title, String message, final boolean isServer) {
		if (messageDialog != null && messageDialog.isShowing()) {
			messageDialog.closePopup();
			messageDialog = null;
		}

		messageDialog = new MessageDialog(this, title, message);
		messageDialog.setOnConfirmListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (handler != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (isServer) {
								SocketManager.getInstance().closeServer((HotspotCreateListener) null);
								resetToIdle();
							}
							else {
								SocketManager.getInstance().disconnect();
								resetToIdle();
							}
						}
					});
				}
			}
		});
		messageDialog.showPopup();
	}

	/**
	 * Shares the dialog slot with showExitDialog; okListener runs as given, with no posting.
	 */
	public synchronized void showMessageDialog(String title, String message, OnClickListener okListener) {
		if (messageDialog != null && messageDialog.isShowing()) {
			messageDialog.closePopup();
			messageDialog = null;
		}

		messageDialog = new MessageDialog(this, title, message);
		messageDialog.setOnConfirmListener(okListener);
		messageDialog.showPopup();
	}

	/**
	 * Shown 100 ms after the call and replacing any earlier one. The first button opens the
	 * airplane-mode settings when some activity can handle that intent, or shows a toast
	 * otherwise; the second button closes this screen.
	 */
	private void showAirplaneModeTip() {
		if (handler != null) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (airplaneModePopup != null && airplaneModePopup.isShowing()) {
						airplaneModePopup.closePopup();
						airplaneModePopup = null;
					}

					airplaneModePopup = new AirplaneModePopup(FlashTransferActivity.this);
					airplaneModePopup.setListeners(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
							if (AndroidApkPackage.isIntentAvailable(
									FlashTransferActivity.this, intent)) {
								startActivity(intent);
							}
							else {
								Toast.makeText(FlashTransferActivity.this,
										"无法打开系统设置", Toast.LENGTH_SHORT).show();
							}
						}
					}, new OnClickListener() {
						@Override
						public void onClick(View v) {
							finishActivity();
						}
					});
					airplaneModePopup.setAnimationStyle(R.style.AnimationFade);
					airplaneModePopup.showPopup();
				}
			}, 100);
		}
	}

	private void autoSendTo(final User user) {
		// Runs only when SocketManager has queued records, which happens when a group was created
		// with files already selected. Those records go to the new user, then the selection and
		// the pager are reset as after a manual send.
		List<SelectRecode> seeds = SocketManager.getInstance().getQueuedRecords();
		if (seeds != null && seeds.size() > 0) {
			animateFlyToTarget(0);

			SocketManager.getInstance().sendQueuedTo(user);
			clearSelection();
			switchToHistoryTab();

			recordFileStats(seeds);
		}
	}

	/**
	 * Counts received records not yet read while holding RecordStore.LOCK. While any transfer
	 * runs, a blinking send indicator replaces the badge; otherwise the badge shows the unread
	 * count, for example 3, and the pager jumps to the history page, or the badge is hidden at 0.
	 */
	private void updateRecordBadge() {
		boolean isSendLoading = SocketManager.getInstance().isSending();
		boolean isRecLoading = SocketManager.getInstance().isReceiving();

		List<FileRecode> list = SocketManager.getInstance().getRecords();
		if (list != null) {
			synchronized (RecordStore.LOCK) {
				int num = 0;

				if (list.size() > 0) {
					for (FileRecode recode : list) {
						if (!recode.isSender()) {
							if (!recode.isRead()) {
								num++;
							}
						}
					}
				}

				if (sendTranslateLayout != null && recTranslateLayout != null) {
					if (isSendLoading || isRecLoading) {
						recTranslateLayout.setVisibility(View.GONE);
						sendTranslateLayout.setVisibility(View.VISIBLE);
						blinkView(sendTranslateLayout, 1500);
					}
					else {
						sendTranslateLayout.setVisibility(View.GONE);
						sendTranslateLayout.clearAnimation();

						if (num > 0) {
							recTranslateLayout.setVisibility(View.VISIBLE);
							recTranslateText.setText("" + num);
							switchToHistoryTab();
						}
						else {
							recTranslateLayout.setVisibility(View.GONE);
							recTranslateText.setText("");
						}
					}
				}
			}
		}

		// When the activity is not resumed, AppContext is told about it.
		if (!hasResumedActivity()) AppContext.getInstance().notifyActivity(this);
	}

	/**
	 * With count checked records: when idle, 0 shows the connect button and 2 shows a send button
	 * whose label ends in 2. When connected, the send button appears only if the queue is empty
	 * and count > 0; otherwise a disabled send shows if the group has users, or a tip if it has
	 * none. When connecting, all four views are hidden.
	 */
	public void updateBottomButtons() {
		int count = SelectManager.getInstance().getSelectedMap().size();

		if (connectState == STATE_IDLE) {
			if (count <= 0) {
				sendBtn.setText(AppContext.getInstance().getApplicationContext().getString(R.string.file_send));
				hideView(sendBtnLayout);
				showView(connectPhoneLayout);
			}
			else {
				sendBtn.setText(AppContext.getInstance().getApplicationContext()
						.getString(R.string.file_send) + " " + count);
				showView(sendBtnLayout);
				hideView(connectPhoneLayout);
			}
		}
		else if (connectState == STATE_CONNECTED) {
			int number = SocketManager.getInstance().getQueuedRecords().size();
			if (number <= 0 && count > 0) {
				sendBtn.setText(AppContext.getInstance().getApplicationContext()
						.getString(R.string.file_send) + " " + count);
				showView(sendBtnLayout);
				hideView(disableSendLayout);
				hideView(createTipLayout);
			}
			else {
				int userCount = SocketManager.getInstance().getUsers().size();
				if (userCount > 0) {
					sendBtn.setText(AppContext.getInstance().getApplicationContext()
							.getString(R.string.file_send_zero));
					hideView(createTipLayout);
					hideView(sendBtnLayout);
					showView(disableSendLayout);
				}
				else {
					showView(createTipLayout);
					hideView(sendBtnLayout);
					hideView(disableSendLayout);
					TextView created_tip = (TextView) createTipLayout.findViewById(R.id.created_tip);
					if (created_tip != null) {
						// The tip is blank while the popup covers the screen or when this device
						// joined as a client; otherwise it names this device's own user.
						if ((hotspotPopup != null && hotspotPopup.isShowing())
								|| (SocketManager.getInstance().isConnected() && !SocketManager.getInstance().isServer())) {
							created_tip.setText("");
						}
						else {
							// The nick is wrapped in quotes and a font tag before it is put into
							// the format string, so Html.fromHtml draws it in colour.
							created_tip.setText(Html.fromHtml(String.format(
									AppContext.getInstance().getApplicationContext()
											.getString(R.string.created_tip),
									"\"<font color=\"#ff6600\">" + ThemeManager.getInstance().getMyUser().getNick()
											+ "</font>\"")));
						}
					}
				}
			}
		}
		else {
			hideView(sendBtnLayout);
			hideView(disableSendLayout);
			hideView(createTipLayout);
			hideView(connectPhoneLayout);
		}
	}

	/**
	 * Acts only on a GONE view; the fade takes 200 ms.
	 */
	public void fadeIn(final View view) {
		if (view.getVisibility() == View.GONE) {
			view.setVisibility(View.VISIBLE);
			viewAnimator.fadeIn(view, 200, 0);
		}
	}

	public void fadeOut(final View view) {
		if (view.getVisibility() == View.VISIBLE) {
			viewAnimator.fadeOut(view, 200, 0);
			// GONE is set after the same 200 ms as the fade, so the view stays laid out while it
			// fades. handler is not checked here.
			handler.postDelayed(new Runnable() {
				public void run() {
					view.setVisibility(View.GONE);
				}
			}, 200);
		}
	}

	/**
	 * These only switch between GONE and VISIBLE; an INVISIBLE view is left as it is.
	 */
	public void showView(final View view) {
		if (view.getVisibility() == View.GONE) {
			view.setVisibility(View.VISIBLE);
		}
	}

	public void hideView(final View view) {
		if (view.getVisibility() == View.VISIBLE) {
			view.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// The listener is removed and the service unbound before clearAll, and the posts are
		// dropped at the end so none runs after destruction.
		EventNotifyCenter.remove(callbackHandler);

		unbindService(serviceConnection);
		clearAll();

		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * Releases the shared singletons and closes every popup, then sets handler to null, so each
	 * later post guarded by a null check does nothing. It can run twice, once from a back press or
	 * finishActivity and again from onDestroy.
	 */
	public void clearAll() {
		WifiScanManager.getInstance().clearAll();
		StateManager.getInstance().release();
		SelectManager.getInstance().clearAll();

		SocketManager.getInstance().release();

		if (tipMessages != null) {
			tipMessages.clear();
			tipMessages = null;
		}
		if (hotspotPopup != null) {
			hotspotPopup.closePopup();
			hotspotPopup = null;
		}
		if (userMorePopup != null) {
			userMorePopup.closePopup();
			userMorePopup = null;
		}
		if (userActionPopup != null) {
			userActionPopup.closePopup();
			userActionPopup = null;
		}
		if (messageDialog != null) {
			messageDialog.closePopup();
			messageDialog = null;
		}
		if (airplaneModePopup != null) {
			airplaneModePopup.closePopup();
			airplaneModePopup = null;
		}
		if (menuPopup != null) {
			menuPopup.closePopup();
			menuPopup = null;
		}
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		handler = null;
	}

	/**
	 * Returns true and asks for confirmation only while connected with a send or receive in
	 * progress; on confirm it leaves the group according to the role and finishes the activity.
	 */
	private boolean confirmExitIfBusy() {
		if (SocketManager.getInstance().isConnected() &&
				(SocketManager.getInstance().isReceiving() || SocketManager.getInstance().isSending())) {
			showMessageDialog(getString(R.string.exit_group), getString(R.string.has_record),
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (SocketManager.getInstance().isServer()) {
								SocketManager.getInstance().closeServer((HotspotCreateListener) null);
								resetToIdle();
							}
							else {
								SocketManager.getInstance().disconnect();
								resetToIdle();
							}
							finishActivity();
						}
					});
			return true;
		}
		return false;
	}

	@Override
	public void onBackPressed() {
		// The popup is told a back press is under way before the check; the flag is reset only
		// when the activity finishes here, so it stays true while the confirm dialog is showing.
		if (hotspotPopup != null) hotspotPopup.setBackPressed(true);

		if (!confirmExitIfBusy()) {
			clearAll();
			if (hotspotPopup != null) hotspotPopup.setBackPressed(false);
			finish();
		}
	}

	private void finishActivity() {
		clearAll();
		finish();
	}

	private void showToast(final String msg) {
		Toast.makeText(AppContext.getInstance().getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * displayTime is stored only on the TipMsg; the toast shows msg as plain text parsed from
	 * HTML.
	 */
	private void showTipMessage(String msg, long displayTime) {
		TipMsg tipMsg = new TipMsg();
		tipMsg.setDisplayTime(displayTime);
		tipMsg.setTipMsg(msg);

		if (tipMessages != null) tipMessages.add(tipMsg);
		showToast(String.valueOf(Html.fromHtml(msg)));
	}

	/**
	 * Page 3 keeps its checks in an inner category fragment, so that one is cleared instead; the
	 * other pages clear themselves.
	 */
	private void refreshFragments() {
		for (int i = 0; i < 5; i++){
			BaseFragment fragment = getFragment(i);
			if (i == 3) {
				if (((FileShareFragment)fragment).getCategoryFragment() != null) {
					((FileShareFragment)fragment).getCategoryFragment().clearSelection();
				}
			}
			else {
				if (fragment != null) fragment.clearSelection();
			}
		}
	}

	private void scheduleSocketReset() {
		if (handler != null) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					SocketManager.getInstance().closeServer((HotspotCreateListener) null);
				}
			}, 100);
		}
	}

	@Override
	protected void onResume() {
		// Shows the airplane-mode tip on each resume while the mode is on, because the screen
		// cannot transfer without Wi-Fi.
		if (StateManager.isAirplaneModeOn(AppContext.getInstance().getApplicationContext())) {
			showAirplaneModeTip();
		}
		PageStatsHelper.pageResume(this, 6);
		super.onResume();
	}

	@Override
	protected void onPause() {
		PageStatsHelper.pagePause();
		super.onPause();
	}

	public void onDelayedClick(View v) {
		postDelayedRefresh(10);
	}

	public void postDelayedRefresh(long delayMillis) {
		if (handler != null) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
				}
			}, delayMillis);
		}
	}

	public void postDelayedUpdate(long delayMillis) {
		if (handler != null) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
				}
			}, delayMillis);
		}
	}

	/**
	 * Shrinks the view to 10% around its centre over duration with no repeat; only the scale
	 * animation is started.
	 */
	public void scaleOut(final View view, long duration) {
		AnimationSet mAnimationSet = new AnimationSet(true);

		ScaleAnimation mScaleAnimation = new ScaleAnimation(1.0f, 0.1f, 1.0f, 0.1f, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mScaleAnimation.setDuration(duration);
		mScaleAnimation.setRepeatCount(0);
		mAnimationSet.addAnimation(mScaleAnimation);

		view.startAnimation(mScaleAnimation);
	}

	/**
	 * Fades from opaque to clear and back forever, since REVERSE with INFINITE never ends; it
	 * stops only through clearAnimation.
	 */
	public void blinkView(final View view, long duration) {
		AlphaAnimation alphaAnim = new AlphaAnimation(1, 0);
		alphaAnim.setInterpolator(new AlphaInterpolator());
		alphaAnim.setDuration(duration);
		alphaAnim.setRepeatCount(Animation.INFINITE);
		alphaAnim.setRepeatMode(Animation.REVERSE);
		view.startAnimation(alphaAnim);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		Logger.debug(this, "onWindowFocusChanged-->" + hasFocus);
		// Regaining focus, for example after a popup or dialog closes, tells the current page
		// again that it is visible.
		if (hasFocus) {
			notifyFragmentVisible(currentTab, true);
		}
		super.onWindowFocusChanged(hasFocus);
	}

	private BaseFragment getFragment(int position) {
		BaseFragment fragment;
		if (pagerAdapter != null && viewPager != null) {
			// instantiateItem returns the page that already exists or creates it, and finishUpdate
			// commits any fragment transaction the adapter opened for it.
			fragment = (BaseFragment) pagerAdapter.instantiateItem(viewPager, position);
			pagerAdapter.finishUpdate(viewPager);
		}
		else {
			fragment = null;
		}
		return fragment;
	}

	/**
	 * Gathers the checked image views from all five pages in page order, or returns null when none
	 * are checked.
	 */
	public ArrayList<ImageView> collectImageViews() {
		ArrayList<ImageView> selectList = new ArrayList<ImageView>();
		for (int i = 0; i < 5; i++) {
			BaseFragment fragment = getFragment(i);
			if (fragment != null) {
				List<ImageView> list = fragment.getCheckedImages();
				if (list != null) {
					selectList.addAll(list);
				}
			}
		}
		if (selectList.size() <= 0) selectList = null;
		return selectList;
	}

	/**
	 * The clone is a 44 dp square that shares the source's drawable, centred horizontally on the
	 * source and with its bottom at the source's vertical centre. With a source at (100, 400) that
	 * is 60 by 60 and a size of 88 px, x = 100 + 30 - 44 = 86 and y = 400 + 30 - 88 = 342.
	 */
	public ImageView cloneImageForAnimation(ImageView view) {
		ImageView iv = new ImageView(this);
		int[] loc = new int[2];
		view.getLocationOnScreen(loc);
		int size = (int) DensityUtil.dpToPx(getResources(), 44.0f);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
		iv.setLayoutParams(params);
		iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		iv.setBackgroundDrawable(view.getDrawable());
		int x = loc[0] + view.getWidth() / 2 - size / 2;
		int y = loc[1] + view.getHeight() / 2 - size;
		iv.layout(x, y, 0, 0);
		animLayer.addView(iv);
		return iv;
	}

	@Override
	public void onTrimMemory(int level) {
		Logger.debug(this, "onTrimMemory--->:" + level);

		// Under critical or complete pressure, only the current page and its neighbours are kept.
		if (level == TRIM_MEMORY_RUNNING_CRITICAL || level == TRIM_MEMORY_COMPLETE) {
			if (viewPager != null) {
				viewPager.setOffscreenPageLimit(1);
			}
		}

		// Trim levels other than UI_HIDDEN are passed to every page only for the critical,
		// complete and background levels.
		if (level != TRIM_MEMORY_UI_HIDDEN) {
			if (level == TRIM_MEMORY_RUNNING_CRITICAL || level == TRIM_MEMORY_COMPLETE ||
					level == TRIM_MEMORY_BACKGROUND || level == TRIM_MEMORY_COMPLETE) {
				for (int i = 0; i < 5; i++) {
					BaseFragment fragment = getFragment(i);
					if (fragment != null) {
						fragment.onTrimMemory(level);
					}
				}
			}
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			super.onTrimMemory(level);
		}
	}

	private void notifyFragmentVisible(int position, boolean isVisibleToUser) {
		// A -1 position means the tab state was lost, so page 0 is used and recorded as current.
		if (position == -1){
			Logger.error(this, "界面完全被回收，出现错误");
			position = currentTab = 0;
		}

		if (position >= 0 && position < 5) {
			BaseFragment fragment = getFragment(position);
			if (fragment != null) {
				fragment.onUserVisibilityChanged(isVisibleToUser);
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.M)
	private void requestLocationPermission() {
		// Location permission matters only on Android M and later. The explanation dialog appears
		// when either permission is missing, and the system request starts only after the user
		// confirms.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if ((checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) ||
					(checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
				Logger.warn(this,"android m not permitted to access location");
				if (permissionDialog == null) {
					permissionDialog = new ConfirmDialog(this);
				}
				permissionDialog.showDialog("需要申请访问周边热点权限，是否允许？", "确定", "取消", new ConfirmDialog.ConfirmDialogListener() {
					@Override
					public void onCancel() {
						Toast.makeText(getApplicationContext(), "取消授权可能无法搜索到附近热点", Toast.LENGTH_SHORT).show();
						permissionDialog.dismissDialog();
					}

					@Override
					public void onConfirm() {
						requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
								Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_LOCATION);
					}
				});
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case REQUEST_CODE_LOCATION:
				// an interrupted request delivers no results
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
					Logger.debug(TAG, "coarse location permission granted");
					WifiScanManager.getInstance().startScan(null);
				}else{
					Logger.debug(TAG, "coarse location permission not granted");
					Toast.makeText(this, "获取权限失败，请重新授权", Toast.LENGTH_SHORT).show();
				}
				break;
		}
	}

	/**
	 * Builds the five pages on demand, and restores their saved state with the app's class loader.
	 */
	class TabPageIndicatorAdapter extends FragmentStatePagerAdapter {

		public TabPageIndicatorAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			Logger.info(this, "destroyItem:" + position);
			super.destroyItem(container, position, object);
		}

		@Override
		public Fragment getItem(int index) {
			Logger.info(this, "getItem:" + index);

			BaseFragment fragment;
			if (index == 0) {
				fragment = new APPApksListFragment();
			}
			else if (index == 1) {
				fragment = new VideoCameraFragment();
			}
			else if (index == 2) {
				fragment = new ImageCameraFragment();
			}
			else if (index == 3) {
				fragment = new FileShareFragment();
			}
			else {
				fragment = new HistorySendFragment();
			}

			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabTitles[position % tabTitles.length];
		}

		@Override
		public int getCount() {
			return tabTitles.length;
		}

		/**
		 * The saved state Bundle is given Fragment's class loader so that parcelables inside it
		 * can be rebuilt from app classes. If reflection fails, only a log is written and the page
		 * is still returned.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Object object = super.instantiateItem(container, position);
			try {
				Field f = Fragment.class.getDeclaredField("mSavedFragmentState");
				f.setAccessible(true);
				Bundle savedFragmentState = (Bundle) f.get(object);
				if (savedFragmentState != null) {
					savedFragmentState.setClassLoader(Fragment.class.getClassLoader());
				}
			} catch (Exception ex) {
				Logger.exception("CustomFragmentStatePagerAdapter", "Could not get mSavedFragmentState field: " + ex);
			}

			return object;
		}
	}
	
	/**
	 * Selecting page 4 also fires onPageSelected, which updates which page is visible.
	 */
	private void switchToHistoryTab() {
		viewPager.setCurrentItem(4);
	}
	
	/**
	 * 文件发送这里做统计
	 * */
	private void recordFileStats(List<SelectRecode> list) {
		// Each record adds one count keyed by its file type: 1, 2 and 4 have their own counters,
		// and every other type adds to the shared one.
		if (!StringUtils.isEmpty(list)){
			for (SelectRecode recode : list) {
				int fileType = recode.getFileType();
				
				switch (fileType) {
				case 1:
					Statistics.getInstance().trackSendType1();
					break;

				case 2:
					Statistics.getInstance().trackSendType2();
					break;

				case 4:
					Statistics.getInstance().trackSendType4();
					break;

				default:
					Statistics.getInstance().trackSendOther();
					break;
				}
			}
		}
	}
	
	/**
	 * A success is counted for any caller; a failure is counted only when fromWhere is one of the
	 * two cancel strings. The success event passes an empty string, so it can add only a success
	 * count.
	 */
	private void trackReceiveResult(FileRecode recode,String fromWhere){
		int fileType = recode.getFileType();
		
		switch (fileType) {
		case 1:
			if (recode.getDownLoadState() == ScanRunState.DOWNLOAD_SUCCESS) {
				Statistics.getInstance().trackRecvType1Success();
			} else if (recode.getDownLoadState() == ScanRunState.DOWNLOAD_FAILED) {
				if (fromWhere.equals("receive_file_fail_when_client_cancel")) {
					Statistics.getInstance().trackRecvType1ClientCancel();
				}
				if (fromWhere.equals("receive_file_fail_when_server_cancel")) {
					Statistics.getInstance().trackRecvType1ServerCancel();
				}
			}
			break;

		case 2:
			if (recode.getDownLoadState() == ScanRunState.DOWNLOAD_SUCCESS) {
				Statistics.getInstance().trackRecvType2Success();
			} else if (recode.getDownLoadState() == ScanRunState.DOWNLOAD_FAILED) {
				if (fromWhere.equals("receive_file_fail_when_client_cancel")) {
					Statistics.getInstance().trackRecvType2ClientCancel();
				}
				if (fromWhere.equals("receive_file_fail_when_server_cancel")) {
					Statistics.getInstance().trackRecvType2ServerCancel();
				}
			}
			break;

		case 4:
			if (recode.getDownLoadState() == ScanRunState.DOWNLOAD_SUCCESS) {
				Statistics.getInstance().trackRecvType4Success();
			} else if (recode.getDownLoadState() == ScanRunState.DOWNLOAD_FAILED) {
				if (fromWhere.equals("receive_file_fail_when_client_cancel")) {
					Statistics.getInstance().trackRecvType4ClientCancel();
				}
				if (fromWhere.equals("receive_file_fail_when_server_cancel")) {
					Statistics.getInstance().trackRecvType4ServerCancel();
				}
			}
			break;

		default:
			if (recode.getDownLoadState() == ScanRunState.DOWNLOAD_SUCCESS) {
				Statistics.getInstance().trackRecvOtherSuccess();
			} else if (recode.getDownLoadState() == ScanRunState.DOWNLOAD_FAILED) {
				if (fromWhere.equals("receive_file_fail_when_client_cancel")) {
					Statistics.getInstance().trackRecvOtherClientCancel();
				}
				if (fromWhere.equals("receive_file_fail_when_server_cancel")) {
					Statistics.getInstance().trackRecvOtherServerCancel();
				}
			}
			break;
		}
	}

	/**
	 * Each annotated method receives the EventNotifyCenter message whose id it names, with the
	 * arguments shown.
	 */
	private CallbackHandler callbackHandler = new CallbackHandler() {
		@EventNotifyCenter.MessageHandler(message = 768)
		public void onFileRecvSucc(FileRecode recode) {
			Logger.info(TAG, "success...");
			trackReceiveResult(recode,"");
		}

		@EventNotifyCenter.MessageHandler(message = 769)
		public void onFileRecvFailFromClient(FileRecode recode, String val) {
			Logger.info(TAG, "fail... :" + val);
			trackReceiveResult(recode,val);
		}

		@EventNotifyCenter.MessageHandler(message = 770)
		public void onFileRecvFailFromServer(FileRecode recode, String val) {
			Logger.info(TAG, "fail... :" + val);
			trackReceiveResult(recode,val);
		}

		@EventNotifyCenter.MessageHandler(message = 1287)
		public void onRecordLoadingSend() {
			Logger.debug(this, "record_load:  send1");
			updateRecordBadge();
		}

		@EventNotifyCenter.MessageHandler(message = 1288)
		public void onAllFileCount() {
			updateBottomButtons();
		}

		@EventNotifyCenter.MessageHandler(message = 1289)
		public void onAllFileSend() {
			sendFiles(null);
		}

		@EventNotifyCenter.MessageHandler(message = 1290)
		public void onDisplayMsg(String msg, long displayTime) {
			showTipMessage(msg, displayTime);
		}

		@EventNotifyCenter.MessageHandler(message = 1291)
		public void onUserEnter() {
			// Refreshing the list also cancels the wait timeout now that the group has a user.
			refreshPersonList();
			updateUserLayout();

			Logger.debug(this, "user enter");

			{
				// 自动发送队列中的文件
				if (SocketManager.getInstance().isServer() && SocketManager.getInstance().getUsers().size() == 1) {
					// Auto-sending happens only when a server gains its first user. A showing
					// popup is closed first, and the send waits 500 ms after that.
					final User user =  SocketManager.getInstance().getUsers().get(0);
					if (hotspotPopup != null && hotspotPopup.isShowing()) {
						hotspotPopup.closePopup();
						hotspotPopup = null;
						if (handler != null) {
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									autoSendTo(user);
								}
							}, 500);
						}
					}
					else {
						autoSendTo(user);
					}
				}
			}

			if (!hasResumedActivity()) AppContext.getInstance().notifyActivity(FlashTransferActivity.this);
		}

		@EventNotifyCenter.MessageHandler(message = 1292)
		public void onUseLogout() {
			// Rebuilding the person list re-arms the five-minute timeout if the last user has
			// left.
			refreshPersonList();
			updateUserLayout();

			AppContext.getInstance().notifyActivity(FlashTransferActivity.this);
			if (!hasResumedActivity()) AppContext.getInstance().notifyActivity(FlashTransferActivity.this);
		}
	};
}
