/*
 * Shows a full-screen delete confirmation with a tick row. The constructor creates the window
 * without showing it. The tick state, held in checked, decides which caller listener the ok row
 * fires. The cancel row only closes the popup.
 */
package com.system.view.popupwindow;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.shareapp.ishare.R;

/**
 * 删除确认框
 *
 */
public class DeleteConfirmPopupWindow extends BasePopupWindow {

	private LinearLayout okLayout; //确定
	private LinearLayout cancelLayout; //取消
	private LinearLayout checkLayout;
	private CheckBox checkBox;
	
	/**
	 * The ok row reads only this flag; it starts false and flips only when the check row is
	 * tapped, which then pushes the new state to the CheckBox.
	 */
	boolean	checked = false;

	public DeleteConfirmPopupWindow(Activity activity) {
		super(activity);
		initView();
	}
	
	public void initView() {
		LayoutInflater inflater = LayoutInflater.from(mActivity);
		View v = inflater.inflate(R.layout.pop_delete_affirm, null);
		okLayout = (LinearLayout) v.findViewById(R.id.ok_layout);
		cancelLayout = (LinearLayout) v.findViewById(R.id.cancel_layout);
		checkLayout = (LinearLayout) v.findViewById(R.id.check_layout);
		checkBox = (CheckBox) v.findViewById(R.id.check_checkbox);
		
		setConsumeKeyEvent(true);

		initWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}
	
	public void setClickListeners(final OnClickListener sub, final OnClickListener cancel) {
		okLayout.setOnClickListener(new OnClickListener() {//确定
			@Override
			public void onClick(View v) {
				dismiss();
				// Ticked, ok fires sub; unticked, ok fires the cancel listener instead. The ok row
				// dismisses first in both cases.
				if (checked) {
					if (sub != null) {
						sub.onClick(v);
					}
				} else {
					if (cancel != null) {
						cancel.onClick(v);
					}
				}			}
		});
		
		cancelLayout.setOnClickListener(new OnClickListener() {//取消
			@Override
			public void onClick(View v) {
				// The cancel row closes the popup without calling the cancel listener.
				dismiss();
			}
		});
		
		checkLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				checked = !checked;
				checkBox.setChecked(checked);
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
