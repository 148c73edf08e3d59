/*
 * Shows a full-screen confirm popup with an optional title and message. Null or blank strings
 * leave the layout's own texts. The constructor creates the window without showing it, and
 * setOnOkClickListener must be called to make the ok and cancel rows respond.
 */
package com.system.view.popupwindow;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.shareapp.ishare.R;

/**
 * 带标题和文本的确认框
 *
 */
public class ExistPopupWindow extends BasePopupWindow {

	private LinearLayout cancelLayout; //取消
	private LinearLayout okLayout; //确认
	private TextView titleText;
	private TextView messageText; //文本
	
	public ExistPopupWindow(Activity activity, String titleMsg, String msg) {
		super(activity);
		initView(titleMsg,msg);
	}
	
	public void initView(String titleMsg, String msg) {
		LayoutInflater inflater = LayoutInflater.from(mActivity);
		View v = inflater.inflate(R.layout.pop_exist, null);
		titleText = (TextView) v.findViewById(R.id.title);
		messageText = (TextView) v.findViewById(R.id.alert_msg);
		cancelLayout = (LinearLayout) v.findViewById(R.id.cancel_layout);
		okLayout = (LinearLayout) v.findViewById(R.id.ok_layout);
		
		// Null, empty and whitespace-only text all keep the layout default.
		if (msg != null && msg.trim().length() > 0) {
			messageText.setText(msg);
		}
		if (titleMsg != null && titleMsg.trim().length() > 0) {
			titleText.setText(titleMsg);
		}
		
		setConsumeKeyEvent(true);

		initWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}
	
	/**
	 * Also installs the cancel row's listener, so cancel does nothing until this method has run.
	 */
	public void setOnOkClickListener(final OnClickListener sub) {
		okLayout.setOnClickListener(new OnClickListener() {//确认
			@Override
			public void onClick(View v) {
				// The callback runs before dismiss, so the popup is still showing while the
				// callback executes.
				if (sub != null) {
					sub.onClick(v);
				}
				dismiss();
			}
		});
		
		cancelLayout.setOnClickListener(new OnClickListener() {//取消
			@Override
			public void onClick(View v) {
				dismiss();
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
