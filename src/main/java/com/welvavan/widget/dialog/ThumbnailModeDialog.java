/*
 * Lets the user choose a network mode (all networks, Wi-Fi only, or none) for one of two settings:
 * list thumbnails when currentMode equals SettingsMode.THUMBNAIL, otherwise video autoplay. The
 * constructor stores the modes and shows the dialog only if the Activity is present and not
 * finishing. onCreate then binds the row views, loads the selected and unselected icons from theme
 * attributes, and marks initialMode. A click on a mode row redraws the icons, saves the choice
 * into AppSettings, tracks an event only for the thumbnail setting, notifies the listener and
 * dismisses the dialog.
 */
package com.welvavan.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welvavan.bbs.R;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.utils.AppSettings;
import com.simple.colorful.ThemeUtils;

public class ThumbnailModeDialog extends Dialog {
	
	private Activity activity = null;
	private OnModeChangeListener listener = null;
	private ThumbnailModeDialog self;
	
	private TextView titleView;
	private TextView allView;
	private TextView wifiView;
	private TextView noneView;
	
	private Drawable selectedIcon;
	private Drawable unselectedIcon;
	
	/**
	 * Network mode marked as chosen when the dialog is built, compared against the
	 * AppSettings.NetworkMode values.
	 */
	private int initialMode;
	/**
	 * Settings mode that decides which AppSettings field a click writes and which title is shown.
	 */
	private int currentMode;
	
	public ThumbnailModeDialog(Activity activity, int initialMode, int currentMode,
			OnModeChangeListener listener) {
		super(activity, ThemeUtils.getDialogTheme());
		this.activity  = activity;
		this.listener = listener;
		self = this;
		this.initialMode = initialMode;
		this.currentMode = currentMode;		
		
		if (activity != null && !activity.isFinishing()) {
			show();
		}
	}
	
	/**
	 * Dismisses only while the constructor's Activity is present and not finishing; the same check
	 * guards the initial show.
	 */
	private void dismissIfActive() {
		if (activity != null && !activity.isFinishing()) {
			self.dismiss();
		}
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			// Each of the three mode branches runs in the same order: icons first, then the
			// setting, then the listener, then dismissal. As a result, the listener is called
			// after the value has been passed to AppSettings.
			if (id == R.id.mod_all) {				
				updateIcons(AppSettings.NetworkMode.ALL);
				if (currentMode == AppSettings.SettingsMode.THUMBNAIL) {
					AppSettings.getInstance().setThumbnailNetworkMode(AppSettings.NetworkMode.ALL);
					StatisticsManager.getInstance().trackEvent("click_show_picture_thumbnail_all_network");
				} else {
					// The video autoplay branch records no statistics event.
					AppSettings.getInstance().setVideoAutoPlayNetworkMode(AppSettings.NetworkMode.ALL);	
				}
				
				if (listener != null) {
					listener.onModeSelected(AppSettings.NetworkMode.ALL);
				}
				dismissIfActive();
			} else if (id == R.id.mod_wifi) {
				updateIcons(AppSettings.NetworkMode.WIFI);
				if (currentMode == AppSettings.SettingsMode.THUMBNAIL) {
					AppSettings.getInstance().setThumbnailNetworkMode(AppSettings.NetworkMode.WIFI);
					StatisticsManager.getInstance().trackEvent("click_show_picture_thumbnail_only_wifi");
				} else {
					AppSettings.getInstance().setVideoAutoPlayNetworkMode(AppSettings.NetworkMode.WIFI);	
				}
				
				if (listener != null) {
					listener.onModeSelected(AppSettings.NetworkMode.WIFI);
				}
				dismissIfActive();
			} else if (id == R.id.mod_none) {
				updateIcons(AppSettings.NetworkMode.NONE);
				if (currentMode == AppSettings.SettingsMode.THUMBNAIL) {
					AppSettings.getInstance().setThumbnailNetworkMode(AppSettings.NetworkMode.NONE);
					StatisticsManager.getInstance().trackEvent("click_show_picture_thumbnail_close");
				} else {
					AppSettings.getInstance().setVideoAutoPlayNetworkMode(AppSettings.NetworkMode.NONE);
				}
				if (listener != null) {
					listener.onModeSelected(AppSettings.NetworkMode.NONE);
				}
				dismissIfActive();
			} else if (id == R.id.tv_cancle) {
				StatisticsManager.getInstance().trackEvent("click_show_picture_thumbnail_cancel");
				dismissIfActive();
			}
		}
	};
	
	private void updateTitle(int currentMode) {
		if (currentMode == AppSettings.SettingsMode.THUMBNAIL) {
			titleView.setText("显示帖子列表缩略图");
		} else {
			titleView.setText("自动播放帖子详情视频");
		}
	}
	
	/**
	 * A mode other than ALL, WIFI or NONE matches no branch and leaves every row's icon as it was.
	 */
	private void updateIcons(int mode) {		
		if ((AppSettings.NetworkMode.ALL == mode)) {
			allView.setCompoundDrawables(null, null, selectedIcon, null);
			wifiView.setCompoundDrawables(null, null, unselectedIcon, null);
			noneView.setCompoundDrawables(null, null, unselectedIcon, null);
		}
		else if ((AppSettings.NetworkMode.WIFI == mode)) {
			allView.setCompoundDrawables(null, null, unselectedIcon, null);
			wifiView.setCompoundDrawables(null, null, selectedIcon, null);
			noneView.setCompoundDrawables(null, null, unselectedIcon, null);
		}
		else if ((AppSettings.NetworkMode.NONE == mode)) {
			allView.setCompoundDrawables(null, null, unselectedIcon, null);
			wifiView.setCompoundDrawables(null, null, unselectedIcon, null);
			noneView.setCompoundDrawables(null, null, selectedIcon, null);
		}
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_netmod);
		
		findViewById(R.id.tv_cancle).setOnClickListener(clickListener);
		
		titleView = (TextView)findViewById(R.id.tv_title);
		allView = (TextView)findViewById(R.id.mod_all);
		wifiView = (TextView)findViewById(R.id.mod_wifi);
		noneView = (TextView)findViewById(R.id.mod_none);
		
		allView.setOnClickListener(clickListener);
		wifiView.setOnClickListener(clickListener);
		noneView.setOnClickListener(clickListener);		

		selectedIcon = ThemeUtils.getAttrDrawable(activity, R.attr.icon_item_ring_choice_selected);
		// setCompoundDrawables draws with the bounds already set on the drawable, so each icon is
		// sized to its minimum width and height here before updateIcons uses it.
		selectedIcon.setBounds(0, 0, selectedIcon.getMinimumWidth(), selectedIcon.getMinimumHeight());
		unselectedIcon = ThemeUtils.getAttrDrawable(activity, R.attr.icon_item_ring_choice_unselect);
		unselectedIcon.setBounds(0, 0, unselectedIcon.getMinimumWidth(), unselectedIcon.getMinimumHeight());

		// Title and icons are set last, once the views and both icons are ready, because
		// updateIcons reads all of them.
		updateTitle(currentMode);
		updateIcons(initialMode);
	}
	
	@Override
	public void show() {
		
		Context context = this.getContext();
		// A chain of wrappers is followed down to an Activity, whose finishing state then decides
		// whether the dialog opens.
		while (context instanceof ContextWrapper && !(context instanceof Activity)
				&& ((ContextWrapper) context).getBaseContext() != null) {
			context = ((ContextWrapper) context).getBaseContext();
		}
		if( context != null && context instanceof Activity ){

			if(!((Activity) context).isFinishing()){
				super.show();
			}
		}else if( context != null ){
			super.show();
		}
	}
	
	public void reset() {
	}	

	/**
	 * onModeSelected receives the NetworkMode value of the clicked row.
	 */
	public interface OnModeChangeListener {
		public void onModeSelected(int mode);
		public void onDismissed();
	}
}
