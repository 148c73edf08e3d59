/*
 * Shows one theme's details (price, size and preview pictures) and drives applying it. A tap on
 * the save button does one of three things. For the default theme it requests use at once. For an
 * owned theme it loads or downloads the theme. For an unowned theme it offers a purchase dialog.
 * Purchase, receive and use results arrive through themeCallback, and download and unzip progress
 * through downloadCallback; both are registered in onCreate and removed in onDestroy. An owned
 * theme is loaded from local storage first, and the order built in buildOrder is queued only when
 * that fails. After unzip the theme is loaded again and a use confirmation is requested, and the
 * use result saves the theme kept in the theme field.
 */
package com.welvavan.ui.theme;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.welvavan.bbs.R;
import com.welvavan.controller.ResultCodes;
import com.welvavan.controller.stream.channel.Suffix;
import com.welvavan.controller.stream.core.StreamManager;
import com.welvavan.controller.stream.order.FileType;
import com.welvavan.controller.stream.order.Link;
import com.welvavan.controller.stream.order.Order;
import com.welvavan.controller.stream.order.OrderHost;
import com.welvavan.data.theme.HlxTheme;
import com.welvavan.data.theme.ThemeStyle;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.algorithm.MD5Utils;
import com.welvavan.framework.base.widget.dialog.Dialogs;
import com.welvavan.framework.base.widget.hlistview.HListView;
import com.welvavan.logger.Logger;
import com.welvavan.module.SimpleBaseInfo;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.profile.ProfileManager;
import com.welvavan.pref.PrefMode;
import com.welvavan.resource.ResourcePool;
import com.welvavan.resource.ResourceState;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.base.HTBaseActivity;
import com.welvavan.ui.itemadapter.theme.ThemePictureAdapter;
import com.welvavan.ui.settings.LabFeatures;
import com.welvavan.utils.CacheUtil;
import com.welvavan.utils.ThemeUtils;
import com.welvavan.Navigator;
import com.simple.colorful.ThemeSwitcher;

public class ThemeDetailActivity extends HTBaseActivity {
	private static final String TAG = "ThemeDetailActivity";

	/**
	 * Set to this in onCreate; the anonymous handlers and helpers use it as the Context for
	 * toasts, resources and adapters.
	 */
	private Activity mActivity;
	
	/**
	 * Both keys are used for the launching Intent extras and for the saved instance bundle, so
	 * onCreate reads the same names from either source.
	 */
	public static final String THEME_STYLE_KEY = "theme_style";
	public static final String CURRENT_THEME_KEY = "IS_CURRENT_THEME";
	private HListView photoWall;

	private TextView conditionText;
	private TextView sizeText;
	private TextView saveButton;
	private TextView progressText;
	private View loadingView;// 主题下载提示

	private ThemePictureAdapter pictureAdapter;// 美图
	private ThemeStyle mThemeStyle;// 主题样式
	/**
	 * Download request for this theme's zip, rebuilt in every onCreate; it is set to null after a
	 * successful use, so onDestroy then skips cancelling it.
	 */
	private Order order;
	/**
	 * When true, the save button is disabled and labelled as the theme in use.
	 */
	private boolean mIsCurrentTheme;
	private HlxTheme theme;//下载好解析后的主题
	
	/**
	 * Queues the order with the resource pool and switches the UI to a downloading state; progress
	 * comes back through downloadCallback. Needs order and the content views, so it may only run
	 * after buildOrder and initContentViews.
	 */
	private void startDownload() {
		ResourcePool.getInstance().downloadOrderFile(order);
		setLoadingVisible2(true);
		saveButton.setEnabled(false);
		saveButton.setText(getString(R.string.theme_is_downloading));
	}

	/**
	 * Sizes above 1024 are divided by 1024 and shown with one decimal and an M suffix, e.g. 2048
	 * gives "2.0M". Values of 1024 and below go raw into the format_photo_size string.
	 */
	private String formatSize(long size) {
		if (size > 1024) {
			return String.format("%1$.1fM", size * 1.0 / 1024);
		}
		return mActivity.getResources().getString(R.string.format_photo_size, size);
	}

	/**
	 * When the resource pool already holds state for this order, shows the loading view and
	 * disables the button. An UNZIP_START state picks the unzipping texts and any other state the
	 * downloading texts. A null state leaves the views as initContentViews set them.
	 */
	private void restoreDownloadState() {		
		ResourceState state = ResourcePool.getInstance().getOrderState(order);
		if (state != null) {
			setLoadingVisible2(true);
			saveButton.setEnabled(false);
			saveButton.setText(getString(state.getState() == ResourceState.State.UNZIP_START ? R.string.theme_is_unziping : R.string.theme_is_downloading));
			progressText.setText(state.getState() == ResourceState.State.UNZIP_START ? getString(R.string.theme_unziping) : "努力加载中");
		}
	}

	/**
	 * The order id is the MD5 of the theme id as a string, so each build for the same theme yields
	 * the same id that restoreDownloadState looks up in the pool. The zip is fetched from downUrl
	 * into the theme cache path.
	 */
	private void buildOrder() {
		order = new Order.Builder()
				.setOrderId(MD5Utils.md5OfString(String.valueOf(mThemeStyle.id)))
				.setPath(CacheUtil.getHttpThemeCacheFile())
				.setFileType(FileType.EMPTY)
				.setSuffix(Suffix.ZIP)
				.setOrderType(Order.OrderType.THEME)
				.setHost(OrderHost.create("主题下载中"))
				.addLink(mThemeStyle.downUrl , Link.ReaderType.NORMAL)
				.build();
	}

	private void initPictures() {
		// 获取图片容器，设置适配器
		pictureAdapter = new ThemePictureAdapter(mActivity);
		photoWall = (HListView)findViewById(R.id.photo_wall);
		photoWall.setAdapter(pictureAdapter);

		// Posted so it runs after layout, when the list has its real height; read earlier, the
		// height could still be 0. The adapter gets the height and height/1.8, e.g. 360 and 200.
		photoWall.post(new Runnable() {
			
			@Override
			public void run() {
				int height = photoWall.getHeight();
				pictureAdapter.setItemSize(height, (int)(height/1.8));
			}
		});
		
		// 获取图片链接
		pictureAdapter.setPictures(mThemeStyle.imgList);
	}
	
	private void bindTitle() {
		// Hides the inherited dmLayout and reuses the back button's text to show the theme title.
		dmLayout.setVisibility(View.GONE);
		backButton.setText(mThemeStyle.title);
	}
	
	private void initContentViews() {
		loadingView = findViewById(R.id.loading);
		progressText = (TextView) findViewById(R.id.progressTxt);
		conditionText = (TextView) findViewById(R.id.tv_condition);
		sizeText = (TextView) findViewById(R.id.tv_size);
		saveButton = (TextView) findViewById(R.id.tv_save);

		// Model 0 is shown as free; any other value shows the price through the theme_integral
		// string.
		if (mThemeStyle.model == 0) {
			conditionText.setText(R.string.theme_free);
		} else {
			conditionText.setText(getString(R.string.theme_integral, mThemeStyle.price));
		}

		sizeText.setText(formatSize(mThemeStyle.size));
		saveButton.setOnClickListener(saveClickListener);
		
		// A theme already in use cannot be applied again, so the button is disabled and given the
		// disabled confirm color.
		if (mIsCurrentTheme) {
			saveButton.setEnabled(false);
			saveButton.setTextColor(com.simple.colorful.ThemeUtils.getColor(mActivity, R.attr.colorThemeConfirmDisable));
			saveButton.setText(R.string.theme_current_use);
		} else {
			saveButton.setEnabled(true);
			saveButton.setTextColor(com.simple.colorful.ThemeUtils.getColor(mActivity, R.attr.textColorThemeConfirm));
			saveButton.setText(R.string.save_now);
		}
	}

	/**
	 * 显示虚拟币支付弹框
	 */
	private void showBuyDialog() {
		// Builds the dialog from dialog_type_secondary, with the title and both choices in the
		// dialog title color. Confirm dismisses it and sends requestGlorify for this theme, and
		// the outcome arrives in onBuyTheme. Cancel only dismisses and logs.
		final int textColorDialog = com.simple.colorful.ThemeUtils.getColor(mActivity, R.attr.textColorDialogTitle);
		
		LayoutInflater inflater = LayoutInflater.from(mActivity);
		View dialogBody = inflater.inflate(R.layout.dialog_type_secondary, null);
		TextView title = (TextView) dialogBody.findViewById(R.id.tv_title);
		title.setText("温馨提示");
		title.setTextColor(textColorDialog);
		TextView message = (TextView) dialogBody.findViewById(R.id.tv_msg);
		message.setText(getResources().getString(R.string.sure_to_buy_theme, mThemeStyle.price));
		final TextView leftChoice = (TextView) dialogBody.findViewById(R.id.tv_left_choice);
		leftChoice.setText("取消");
		leftChoice.setTextColor(textColorDialog);
		TextView rightChoice = (TextView) dialogBody.findViewById(R.id.tv_right_choice);
		rightChoice.setText("确定");
		rightChoice.setTextColor(textColorDialog);

		final Dialog dialog = Dialogs.createViewDialog(dialogBody);
		leftChoice.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				StatisticsManager.getInstance().logEvent("click_theme_buy_dialog_cancel");
			}
		});
		rightChoice.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				ProfileManager.getInstance().requestGlorify(mThemeStyle.id);
			}
		});
	}
	
	/**
	 * Id 0 is the default theme: it is built in memory and goes straight to the use request, with
	 * no download. For other themes, isuse 1 applies the theme and isuse 0 offers the purchase
	 * dialog; any other isuse value does nothing.
	 */
	View.OnClickListener saveClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (mThemeStyle.id == 0) {//默认主题
				theme = ThemeUtils.createDefaultTheme();
				ProfileManager.getInstance().requestGlorifyConfirm(mThemeStyle.id);
			} else {
				if (mThemeStyle.isuse == 1) {// 用户可用主题 这里只需下载并切换即可
					applyTheme();
				} else if (mThemeStyle.isuse == 0) { // 用户不可用主题,展示是否购买对话框
					showBuyDialog();
					StatisticsManager.getInstance().logEvent("show_theme_buy_dialog");
				}
			}
		}
	};
	
	/**
	 * Each handler returns early when the theme id differs from the shown theme, so results for
	 * other themes leave this screen unchanged.
	 */
	private CallbackHandler themeCallback = new CallbackHandler() {

		/**
		 * 购买主题
		 */
		@EventNotifyCenter.MessageHandler(message = 781)
		public void onBuyTheme(boolean status, int themeId, SimpleBaseInfo info) {
			if (themeId != mThemeStyle.id)
				return;
			// On success isuse is set to 1 locally, so a later save tap goes to applyTheme instead
			// of the dialog. On failure the server message is shown, or a network hint when info
			// is null.
			if (status) {
				mThemeStyle.isuse = 1;
				applyTheme();
				StatisticsManager.getInstance().logEvent("click_theme_buy_dialog_confirm");
			} else {
				Navigator.showToastMessage(mActivity, info == null ? getString(R.string.str_network_not_capable) : info.msg);
				if (info != null && !CollectionUtils.isEmptyString(info.msg))
					StatisticsManager.getInstance().logEvent("click_theme_buy_dialog_confirm_no_enough_hulu_tip");
			}
		}

		@EventNotifyCenter.MessageHandler(message = 1280)
		public void onRecTheme(String tag, int themeId, HlxTheme theme) {
			// Accepts only themes tagged with this class's simple name and matching this theme's
			// id; a null theme changes nothing.
			if (!ThemeDetailActivity.class.getSimpleName().equals(tag) || themeId != mThemeStyle.id)
				return;
			if (theme != null) {
				ThemeDetailActivity.this.theme = theme;
				ProfileManager.getInstance().requestGlorifyConfirm(mThemeStyle.id);
			}
		}

		/**
		 * 使用主题
		 */
		@EventNotifyCenter.MessageHandler(message = 782)
		public void onUseTheme(boolean status, int themeId, SimpleBaseInfo info) {
			if (themeId != mThemeStyle.id)
				return;
			if (status) {
				// Clearing order keeps onDestroy from cancelling the finished download. The saved
				// theme is then sent to PrefMode listeners and the theme center is reopened.
				order = null;
				Navigator.showToastLong(mActivity, getString(R.string.set_theme_dress_up_success));
				ThemeUtils.saveCurrentTheme(theme);
				EventNotifyCenter.notifyEvent(PrefMode.class, 1, ThemeDetailActivity.this.theme);
				Navigator.openThemeCenterCleared(mActivity);
			} else {
				String hint = getString(R.string.str_network_not_capable);
				Navigator.showToastMessage(mActivity, info == null ? hint : info.msg);
			}
		}
	};

	/**
	 * Handlers compare the URL against mThemeStyle.downUrl and ignore null or other URLs;
	 * onDownloadComplete only logs.
	 */
	private CallbackHandler downloadCallback = new CallbackHandler() {

		@EventNotifyCenter.MessageHandler(message = 518)
		public void onOrderFinish(String orderId) {
			if (orderId == null || !orderId.equals(mThemeStyle.downUrl))
				return;
			Logger.info("ThemeDetailActivity.onOrderDownloadComplete", orderId + "");
			// installDownloadedTheme gets the same string that just passed the downUrl check.
			ThemeUtils.installDownloadedTheme(orderId);
		}

		@EventNotifyCenter.MessageHandler(message = 260)
		public void onStartUnZip(String url) {
			if (url == null || !url.equals(mThemeStyle.downUrl)) return;
			saveButton.setText(getString(R.string.theme_is_unziping));
			progressText.setText(getString(R.string.theme_unziping));
		}

		@EventNotifyCenter.MessageHandler(message = 263)
		public void onDownloadComplete(String url) {
			Logger.info("ThemeDetailActivity.onDownloadComplete", url + "");
		}

		@EventNotifyCenter.MessageHandler(message = 515)
		public void onOrderError(String url) {
			if (url == null || !url.equals(mThemeStyle.downUrl)) return;
			loadingView.setVisibility(View.GONE);
			Logger.error("ThemeDetailActivity.onOrderError", url + "");
			saveButton.setText("下载主题出错，请联系客服");
			Navigator.showToastMessage(mActivity, "下载主题出错,请联系客服");
		}

		@EventNotifyCenter.MessageHandler(message = 262)
		public void onUnzipComplete(String url) {
			if (url == null || !url.equals(mThemeStyle.downUrl)) return; //不是这个主题
			// After unzip the theme is loaded from disk again. Success continues with the same use
			// request as applyTheme; failure hides the loading view and labels the button with an
			// error.
			theme = ThemeUtils.loadTheme(mThemeStyle.id);
			if (theme != null) {
				Logger.info("ThemeDetailActivity.onUnzipComplete  success", url + "");
				ProfileManager.getInstance().requestGlorifyConfirm(mThemeStyle.id);
			} else {
				loadingView.setVisibility(View.GONE);
				saveButton.setText("下载错误");
				Logger.error("ThemeDetailActivity.onUnzipComplete  fail", url + "");
				Navigator.showToastMessage(mActivity, "下载主题出错,请联系客服");
			}
		}
	};

	/**
	 * Tries the locally stored theme first, so a theme already on disk needs no download. Only a
	 * null result starts one, which resumes through onUnzipComplete.
	 */
	private void applyTheme() {
		theme = ThemeUtils.loadTheme(mThemeStyle.id);
		if (theme != null) {
			ProfileManager.getInstance().requestGlorifyConfirm(mThemeStyle.id);
		} else {
			startDownload();
		}
	}
	
	/**
	 * Called from startDownload and restoreDownloadState; loadingView must already be set by
	 * initContentViews.
	 */
	public void setLoadingVisible2(boolean show) {
		loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
	}
	
	@Override
	protected void initThemeBuilder( ThemeSwitcher.Builder tb ) {
		super.initThemeBuilder( tb );
		// Registers which views ThemeSwitcher recolors when the app theme changes.
		tb.textColor( R.id.tv_condition, R.attr.textColorPrimaryNew )
				.textColor( R.id.tv_size, R.attr.textColorPrimaryNew )
				.textColor( R.id.tv_save, R.attr.textColorThemeConfirm )
				.background( R.id.tv_save, R.attr.drawableRoundRectBtn )
				.backgroundColor( R.id.root_view, R.attr.normalBackgroundNew );
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A fresh launch reads the style and the current-theme flag from the Intent; a recreated
		// activity reads them from the bundle written in onSaveInstanceState.
		if( savedInstanceState == null ) {
			mThemeStyle = this.getIntent().getParcelableExtra(THEME_STYLE_KEY);
			mIsCurrentTheme = this.getIntent().getBooleanExtra(CURRENT_THEME_KEY, false);
		} else {
			mThemeStyle = savedInstanceState.getParcelable(THEME_STYLE_KEY);
			mIsCurrentTheme = savedInstanceState.getBoolean(CURRENT_THEME_KEY, false);
		}

		setContentView(R.layout.activity_theme_detail);
		// initContentViews and initPictures read mActivity, so it must be set before they run.
		mActivity = this;
		
		// Both handlers stay registered until onDestroy removes them.
		EventNotifyCenter.add(ResultCodes.class, downloadCallback);
		EventNotifyCenter.add(StatusCodes.class, themeCallback);

		bindTitle();
		initContentViews();
		// buildOrder must come before restoreDownloadState, which looks up the order. initContentViews
		// must come before it too, because it sets the views that restoreDownloadState changes.
		buildOrder();		
		restoreDownloadState();

		initPictures();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventNotifyCenter.remove(downloadCallback);
		EventNotifyCenter.remove(themeCallback);
		
		// The download is cancelled on leaving only when LabFeatures reports support and a
		// successful use has not cleared the order.
		if( LabFeatures.isSupported() && order != null )
			StreamManager.getInstance().cancelOrder(order, true);
	}
	
	@Override
	protected void onSaveInstanceState( Bundle outState ) {
		super.onSaveInstanceState( outState );
		outState.putParcelable( THEME_STYLE_KEY, mThemeStyle );
		outState.putBoolean( CURRENT_THEME_KEY, mIsCurrentTheme );
	}

}
