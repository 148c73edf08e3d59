/*
 * Lets the user pick one of three network modes for either thumbnail display or video autoplay,
 * chosen by the type passed in. The constructor shows the dialog while the Activity is alive.
 * onCreate inflates the layout, prepares two ring icons and marks the mode passed in as current. A
 * mode click repaints the icons, stores the choice through the SettingsManager setter that matches
 * the type, sends a statistics event for the thumbnail type only, notifies the listener and
 * dismisses. Cancel only sends its event and dismisses.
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

import com.welvavan.bbs.AppResources;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.utils.SettingsManager;
import com.simple.colorful.ThemeUtils;

public class NetworkModeDialog extends Dialog {
	private Activity activity = null;
	private NetworkModeListener listener = null;
	private NetworkModeDialog self;
	private TextView titleView;
	private TextView allView;
	private TextView wifiView;
	private TextView noneView;
	private int mod;
	/**
	 * Every value other than SettingsManager.NetModeType.THUMBNAIL is handled as video autoplay,
	 * both for the title and for which setting is written.
	 */
	private int mType;

	private Drawable selectedIcon;
	private Drawable unselectedIcon;

	public interface NetworkModeListener {
		public void onCancel();

		public void onModeSelected(int mod);
	}

	/**
	 * The three mode branches differ only in the NetMode constant and the event name. For example,
	 * mod_wifi with the THUMBNAIL type calls setThumbnailNetMode(WIFI) and sends the only-wifi
	 * event. With any other type it calls setVideoAutoPlayNetMode(WIFI) and sends no event.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int iid = v.getId();
			if (iid == AppResources.IdRes.mod_all) {
				updateModeIcons(SettingsManager.NetMode.ALL);
				if (mType == SettingsManager.NetModeType.THUMBNAIL) {
					SettingsManager.getInstance().setThumbnailNetMode(
							SettingsManager.NetMode.ALL);
					StatisticsManager.getInstance().sendEvent(
							"click_show_picture_thumbnail_all_network");
				} else {
					SettingsManager.getInstance().setVideoAutoPlayNetMode(
							SettingsManager.NetMode.ALL);
				}
				if (listener != null)
					listener.onModeSelected(SettingsManager.NetMode.ALL);
				dismissIfActive();
			} else if (iid == AppResources.IdRes.mod_wifi) {
				updateModeIcons(SettingsManager.NetMode.WIFI);
				if (mType == SettingsManager.NetModeType.THUMBNAIL) {
					SettingsManager.getInstance().setThumbnailNetMode(
							SettingsManager.NetMode.WIFI);
					StatisticsManager.getInstance().sendEvent(
							"click_show_picture_thumbnail_only_wifi");
				} else {
					SettingsManager.getInstance().setVideoAutoPlayNetMode(
							SettingsManager.NetMode.WIFI);
				}

				if (listener != null)
					listener.onModeSelected(SettingsManager.NetMode.WIFI);
				dismissIfActive();
			} else if (iid == AppResources.IdRes.mod_none) {
				updateModeIcons(SettingsManager.NetMode.NONE);
				if (mType == SettingsManager.NetModeType.THUMBNAIL) {
					SettingsManager.getInstance().setThumbnailNetMode(
							SettingsManager.NetMode.NONE);
					StatisticsManager.getInstance().sendEvent(
							"click_show_picture_thumbnail_close");
				} else {
					SettingsManager.getInstance().setVideoAutoPlayNetMode(
							SettingsManager.NetMode.NONE);
				}

				if (listener != null)
					listener.onModeSelected(SettingsManager.NetMode.NONE);
				dismissIfActive();
			} else if (iid == AppResources.IdRes.tv_cancle) {
				StatisticsManager.getInstance().sendEvent(
						"click_show_picture_thumbnail_cancel");
				dismissIfActive();
			}
		}
	};

	/**
	 * mod is the mode shown as selected when the dialog opens. callback may be null, in which case
	 * choices are still saved to SettingsManager.
	 */
	public NetworkModeDialog(Activity context, int mod, int sType,
			NetworkModeListener callback) {
		super(context, ThemeUtils.getDialogTheme());
		activity = context;
		listener = callback;
		self = this;
		this.mod = mod;
		mType = sType;

		if (activity != null && activity.isFinishing() == false) {
			show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(AppResources.LayoutRes.dialog_netmod);
		this.findViewById(AppResources.IdRes.tv_cancle).setOnClickListener(
				clickListener);
		titleView = (TextView) this
				.findViewById(AppResources.IdRes.tv_title);

		allView = (TextView) this.findViewById(AppResources.IdRes.mod_all);
		wifiView = (TextView) this.findViewById(AppResources.IdRes.mod_wifi);
		noneView = (TextView) this.findViewById(AppResources.IdRes.mod_none);
		allView.setOnClickListener(clickListener);
		wifiView.setOnClickListener(clickListener);
		noneView.setOnClickListener(clickListener);

		// setCompoundDrawables draws each drawable at its own bounds, so every icon is given
		// bounds from its minimum size here. With the default empty bounds they would draw
		// nothing.
		selectedIcon = ThemeUtils.getAttrDrawable(activity,
				AppResources.ColorRes.icon_item_ring_choice_selected);
		selectedIcon.setBounds(0, 0, selectedIcon.getMinimumWidth(),
				selectedIcon.getMinimumHeight());
		unselectedIcon = ThemeUtils.getAttrDrawable(activity,
				AppResources.ColorRes.icon_item_ring_choice_unselect);
		unselectedIcon.setBounds(0, 0, unselectedIcon.getMinimumWidth(),
				unselectedIcon.getMinimumHeight());

		// Must come after the view lookups and icon setup, because both helpers use those views
		// and drawables.
		setTitleByType(mType);
		updateModeIcons(mod);
	}

	private void setTitleByType(int sType) {
		if (sType == SettingsManager.NetModeType.THUMBNAIL) {
			titleView.setText("显示帖子列表缩略图");
		} else
			titleView.setText("自动播放帖子详情视频");
	}

	/**
	 * Unwraps ContextWrapper layers until it reaches an Activity or a wrapper with no base. The
	 * dialog then shows for a live Activity or a non-null non-Activity context, and stays hidden
	 * for a finishing Activity.
	 */
	public void show() {
		Context context = getContext();
		while (context instanceof ContextWrapper && !(context instanceof Activity)
				&& ((ContextWrapper) context).getBaseContext() != null) {
			context = ((ContextWrapper) context).getBaseContext();
		}
		if (context != null && context instanceof Activity) {
			if (((Activity) context).isFinishing() == false) {
				super.show();
			}
		} else if (context != null)
			super.show();
	}

	public void showDialog() {

	}

	public void dismiss() {
		super.dismiss();
	}

	/**
	 * Skips the dismiss once the Activity is finishing. By then the setting has already been
	 * written and the listener already called.
	 */
	private void dismissIfActive() {
		if (activity != null && activity.isFinishing() == false)
			self.dismiss();
	}

	/**
	 * Gives the view matching mod the selected ring and the other two the unselected ring. A value
	 * that is none of ALL, WIFI or NONE leaves all three icons as they were.
	 */
	private void updateModeIcons(int mod) {
		if (SettingsManager.NetMode.ALL == mod) {
			allView.setCompoundDrawables(null, null, selectedIcon, null);
			wifiView.setCompoundDrawables(null, null, unselectedIcon, null);
			noneView.setCompoundDrawables(null, null, unselectedIcon, null);
		} else if (SettingsManager.NetMode.WIFI == mod) {
			allView.setCompoundDrawables(null, null, unselectedIcon, null);
			wifiView.setCompoundDrawables(null, null, selectedIcon, null);
			noneView.setCompoundDrawables(null, null, unselectedIcon, null);
		} else if (SettingsManager.NetMode.NONE == mod) {
			allView.setCompoundDrawables(null, null, unselectedIcon, null);
			wifiView.setCompoundDrawables(null, null, unselectedIcon, null);
			noneView.setCompoundDrawables(null, null, selectedIcon, null);
		}
	}
}
