/*
 * Shows a menu of open, resend and delete actions for one file record. The constructor chooses
 * which entries are visible and the open label from the record's download state, file type and apk
 * state. showNearView then places the menu next to an anchor view. It adds padding inside the
 * full-screen container and shows the window centered, so the padding alone decides where the
 * entries appear.
 */
package com.system.view.popupwindow;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.shareapp.ishare.R;
import com.system.translate.dao.FileRecode;
import com.system.translate.manager.ConnectionActions;
import com.system.util.DensityUtils;
import com.system.util.ShareHelper;

public class RecordOperatePopupWindow extends BasePopupWindow {
	
	private RelativeLayout operateLayout;
	private TextView openText; //打开
	private TextView resendText; //重发
	private TextView deleteText; //删除
	
	public RecordOperatePopupWindow(Activity activity, FileRecode record) {
		super(activity);
		initView(record);
	}
	
	public void initView(FileRecode record) {
		LayoutInflater inflater = LayoutInflater.from(mActivity);
		View v = inflater.inflate(R.layout.pop_record_operate, null);
		openText = (TextView) v.findViewById(R.id.open);
		deleteText = (TextView) v.findViewById(R.id.delete);
		resendText = (TextView) v.findViewById(R.id.resend);
		operateLayout = (RelativeLayout) v.findViewById(R.id.operate_layout);
		
		// Open is hidden unless the download finished successfully.
		if(record.getDownLoadState() != ConnectionActions.DOWNLOAD_SUCCESS){
			openText.setVisibility(View.GONE);
		}else{
			// File type 1 uses app labels: apk state 2 shows open, 1 shows upgrade, 0 and any
			// other value show install; other types always show open.
			if(record.getFileType() == 1){ // app-apk
				if(record.getApkState() ==2){
					openText.setText(ShareHelper.getInstance().getApplicationContext().getString(R.string.send_file_open));
				}else if(record.getApkState() ==0){
					openText.setText(ShareHelper.getInstance().getApplicationContext().getString(R.string.send_file_install));
				}else if(record.getApkState() ==1){
					openText.setText(ShareHelper.getInstance().getApplicationContext().getString(R.string.send_file_upgrade));
				}else{
					openText.setText(ShareHelper.getInstance().getApplicationContext().getString(R.string.send_file_install));
				}
			}else{
				openText.setText(ShareHelper.getInstance().getApplicationContext().getString(R.string.send_file_open));
			}
		}
			
		// Resend stays visible after a successful transfer, or when this side sent the file and it
		// failed; a receiver with a failed download sees no resend.
		if(record.getDownLoadState() != ConnectionActions.DOWNLOAD_SUCCESS && !(record.isSender() && record.getDownLoadState() == ConnectionActions.DOWNLOAD_FAILED)){
			resendText.setVisibility(View.GONE);
		}
		
		this.setConsumeKeyEvent(true);

		showFillWidth(v);
	}
	
	public void setClickListeners(final OnClickListener openListener,
					final OnClickListener deleteListener, final OnClickListener resendListener) {
		// Every entry closes the menu first, then forwards the click to the caller's listener if
		// it is not null.
		openText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (openListener != null) {
					openListener.onClick(v);
				}
			}
		});
		
		deleteText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (deleteListener != null) {
					deleteListener.onClick(v);
				}
			}
		});
		
		resendText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (resendListener != null) {
					resendListener.onClick(v);
				}
			}
		});
		
		// Taps outside the entries close the menu.
		operateLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	public void showNearView(View view) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		int l = 0;
		int r = 0;
		// Estimated at 36dp per visible entry; delete is always visible, so the menu is at least
		// 36dp tall.
		int viewHieght = 0;
		if(openText.getVisibility() == View.VISIBLE){
			viewHieght += DensityUtils.dpToPx(mActivity.getResources(), 36);
		}
		if(deleteText.getVisibility() == View.VISIBLE){
			viewHieght += DensityUtils.dpToPx(mActivity.getResources(), 36);
		}
		if(resendText.getVisibility() == View.VISIBLE){
			viewHieght += DensityUtils.dpToPx(mActivity.getResources(), 36);
		}
		// Places the menu's left edge 84dp in from the anchor's right edge; for example, an anchor
		// at x 100 with width 600 and 84dp equal to 252px gives l = 448.
		l = (int) (location[0] + view.getWidth() - DensityUtils.dpToPx(mActivity.getResources(), 84));
		// Starts the menu just under the anchor's bottom edge.
		r = (int) (location[1] + view.getHeight());
		// flip above the anchor when the menu would run past the bottom of the screen
		if((r+viewHieght) > mActivity.getWindowManager().getDefaultDisplay().getHeight()){
			// For example, an anchor top of 1800, a height of 100 and a menu of 324 on a 1920
			// screen give 2224 > 1920, so r becomes 1476 and the menu ends at the anchor's top.
			r = location[1] - viewHieght;
		}
		// The window fills the screen, so these paddings in screen pixels set where the menu
		// content lands.
		operateLayout.setPadding(l, r, 0, 0);
		showCentered();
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
