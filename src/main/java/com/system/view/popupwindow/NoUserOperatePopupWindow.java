/*
 * Shows a full-screen action menu for a peer with invite and disconnect entries. The constructor
 * creates the window without showing it. Each entry closes the menu, then forwards the click. A
 * tap that reaches the surrounding container only closes it.
 */
package com.system.view.popupwindow;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.shareapp.ishare.R;

public class NoUserOperatePopupWindow extends BasePopupWindow {
	
	private RelativeLayout operateLayout; 
	private TextView inviteText; //邀请
	private TextView disconnectText; //断开
	
	public NoUserOperatePopupWindow(Activity activity) {
		super(activity);
		initView();
	}
	
	public void initView() {
		
		
		LayoutInflater inflater = LayoutInflater.from(mActivity);
		View v = inflater.inflate(R.layout.pop_no_user_operate, null);
		operateLayout = (RelativeLayout) v.findViewById(R.id.operate_layout);
		
		inviteText = (TextView) v.findViewById(R.id.operate_invite_text);
		
		disconnectText = (TextView) v.findViewById(R.id.operate_disconnect_text);
		
		// Set before any show call so the back key will close the menu.
		this.setConsumeKeyEvent(true);

		showFillWidth(v);
	}
	
	/**
	 * Parameter order is disconnect first, then invite; either may be null.
	 */
	public void setClickListeners(final OnClickListener disconnect, final OnClickListener invite) {
		
		// The container covers the whole window, so a tap outside the two entries closes the menu.
		operateLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		disconnectText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (disconnect != null) {
					disconnect.onClick(v);
				}
			}
		});
		
		inviteText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (invite != null) {
					invite.onClick(v);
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
