/*
 * Shows a full-screen action menu with send, disconnect and buzz entries. The count given at
 * construction sets the send entry's label, decides whether it is enabled, and decides whether
 * tapping it does anything. Each active entry closes the menu before forwarding the click, and a
 * tap on the container just closes it.
 */
package com.system.view.popupwindow;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.shareapp.ishare.R;
import com.system.util.ShareHelper;

public class OnlyOperatePopupWindow extends BasePopupWindow {
	
	private RelativeLayout operateLayout; 
	private TextView sendText; //发送
	private TextView disconnectText; //断开
	private TextView buzzLayout;

	/**
	 * Must be assigned before initView runs, because initView reads it; the constructor keeps that
	 * order.
	 */
	private int mCount = 0;
	
	public OnlyOperatePopupWindow(Activity activity,int count) {
		super(activity);
		mCount = count;
		initView();
	}
	
	public void initView() {
		
		LayoutInflater inflater = LayoutInflater.from(mActivity);
		View v = inflater.inflate(R.layout.pop_only_operate, null);
		operateLayout = (RelativeLayout) v.findViewById(R.id.operate_layout);
		sendText = (TextView) v.findViewById(R.id.operate_send_text);
		
		disconnectText = (TextView) v.findViewById(R.id.operate_disconnect_text);
		buzzLayout = (TextView) v.findViewById(R.id.operate_buzz_layout);

		// A count of 3 gives the label followed by " 3" and an enabled entry; zero or negative
		// gives the bare label and a disabled entry.
		if(mCount>0){
			sendText.setEnabled(true);
			sendText.setText(ShareHelper.getInstance().getApplicationContext().getString(R.string.single_send_file)+" "+mCount);
		}else{
			sendText.setEnabled(false);
			sendText.setText(ShareHelper.getInstance().getApplicationContext().getString(R.string.single_send_file));
		}
		
		this.setConsumeKeyEvent(true);

		showFillWidth(v);
	}
	
	/**
	 * Parameter order is disconnect, send, buzz; any of them may be null.
	 */
	public void setClickListeners(final OnClickListener disconnect, final OnClickListener send,
					final OnClickListener buzz) {
		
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
		
		sendText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a zero count the click is ignored and the menu stays open.
				if(mCount>0){
					dismiss();
					
					if (send != null) {
						send.onClick(v);
					}
				}
			}
		});
		
		// Buzz always closes the menu, whatever the count.
		buzzLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if(buzz!=null){
					buzz.onClick(v);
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
