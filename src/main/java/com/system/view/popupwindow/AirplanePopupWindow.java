/*
 * Shows a full-screen confirm popup with ok and cancel rows. The constructor inflates the layout
 * and creates the window. A show method from the base class must still be called to display it.
 * Each row dismisses the popup first, then forwards the click to the caller's listener, and the
 * back key also dismisses.
 */
package com.system.view.popupwindow;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.shareapp.ishare.R;

/**
 * check空中飞行
 *
 */
public class AirplanePopupWindow extends BasePopupWindow {

	private LinearLayout cancelLayout; //取消
	private LinearLayout okLayout;
	
	public AirplanePopupWindow(Activity activity) {
		super(activity);
		initView();
	}
	
	public void initView() {
		LayoutInflater inflater = LayoutInflater.from(mActivity);
		View v = inflater.inflate(R.layout.pop_check_airplane, null);
		cancelLayout = (LinearLayout) v.findViewById(R.id.cancel_layout);
		okLayout = (LinearLayout) v.findViewById(R.id.ok_layout);
		
		// Must be set before any show call, because the base class attaches the back-key listener
		// only while showing.
		this.setConsumeKeyEvent(true);

		// Only creates the PopupWindow at MATCH_PARENT in both dimensions; nothing is displayed
		// yet.
		showFillWidth(v);
	}
	
	/**
	 * Either listener may be null, and the popup still closes on that row's click.
	 */
	public void setClickListeners(final OnClickListener sub , final OnClickListener cen) {
		okLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (sub != null) {
					sub.onClick(v);
				}
			}
		});
		
		cancelLayout.setOnClickListener(new OnClickListener() {//取消
			@Override
			public void onClick(View v) {
				dismiss();
				if (cen != null) {
					cen.onClick(v);
				}
			}
		});
	}

	@Override
	protected boolean canShow() {
		return true;
	}

	@Override
	protected void onShown() {
		
	}

	@Override
	protected void onDismissed() {
		
	}
}
