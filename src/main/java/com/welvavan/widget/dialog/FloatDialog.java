/*
 * Shows a dialog that sends the user to MIUI permission settings when a floating view may not be
 * allowed. One panel offers confirm and cancel, and a second panel also offers continue. The
 * constructor calls show(), so onCreate has already hidden both panels by the time showDialog
 * reveals one of them or dismisses the dialog outright. Confirm opens the settings screen for the
 * detected MIUI version and then kills the app's own process.
 */
package com.welvavan.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.welvavan.GlobalConfigApp;
import com.welvavan.bbs.R;
import com.welvavan.utils.UtilsSystem;
import com.welvavan.widget.Constants;

public class FloatDialog extends Dialog {
	
	public static int FlagRootFloat = 0;
	public static int FlagOnlyfloat = 1;
	
	private Context mContext = null;
	private DialogCallback mCallback = null;
	/**
	 * Reference to this dialog for use inside the click listener.
	 */
	private FloatDialog mSelf;

	public interface DialogCallback {
		void OnConfirm();
		void OnContinue();
		void OnCancle();
	}
	
	public FloatDialog(Context context, DialogCallback callback) {
		super(context, R.style.theme_dialog_normal);

		mContext = context;
		mCallback = callback;
		mSelf = this;
		this.show();
	}

	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.BtnOpenFloatConfirm:
			case R.id.BtnOpenFloatConfirm2:
		        if (UtilsSystem.getTestMiSystem() == Constants.MiVer.miv6) {
		            UtilsSystem.openMiuiV6PermissionActivity(mContext);
		        } else {
		        	UtilsSystem.OpenMiuiSetting(mContext);
		        }
		        // Ends the app's own process right after the settings screen is launched.
		        android.os.Process.killProcess(android.os.Process.myPid());
		        break;
			case R.id.BtnOpenFloatCancle:
			case R.id.BtnOpenFloatCancle2:
				mSelf.dismiss();
		        break;
			// Only the second panel has a continue button; the callback runs before the dialog
			// closes.
			case R.id.BtnOpenFloatContinue2:
				if (mCallback != null) {
					mCallback.OnContinue();	
				}
				mSelf.dismiss();
				
			}
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_float);
		
		findViewById(R.id.BtnOpenFloatConfirm).setOnClickListener(mClickListener);
		findViewById(R.id.BtnOpenFloatCancle).setOnClickListener(mClickListener);
		findViewById(R.id.BtnOpenFloatConfirm2).setOnClickListener(mClickListener);
		findViewById(R.id.BtnOpenFloatCancle2).setOnClickListener(mClickListener);
		findViewById(R.id.BtnOpenFloatContinue2).setOnClickListener(mClickListener);
		findViewById(R.id.LyOpenFloat).setVisibility(View.GONE);
		findViewById(R.id.LyOpenFloat2).setVisibility(View.GONE);
	}
	
    @Override
	public void dismiss() {
		super.dismiss();
	}
	
	
	public void showDialog() {
		// On V6 without a recorded float success, the panel with continue is shown. Otherwise, V5
		// without top-view access gets the plain panel, and every other case dismisses the dialog.
		if (GlobalConfigApp.isFloatSuccess() || UtilsSystem.getTestMiSystem() != Constants.MiVer.miv6) {
			if (UtilsSystem.getTestMiSystem() != Constants.MiVer.miv5 || UtilsSystem.isMiuiOpenTopView(mContext)) {
				mSelf.dismiss();
				return ;
			}
			ShowSetting();
			return ;
		} else {
			ShowSettingWithContinue();
			return ;
		}
	}
	
	public void ShowSetting() {
		hideView();
		findViewById(R.id.LyOpenFloat).setVisibility(View.VISIBLE);
	}
	
	public void ShowSettingWithContinue() {
		hideView();
		findViewById(R.id.LyOpenFloat2).setVisibility(View.VISIBLE);
	}
	
	private void hideView() {
		findViewById(R.id.LyOpenFloat).setVisibility(View.GONE);
		findViewById(R.id.LyOpenFloat2).setVisibility(View.GONE);
	}
	
	/**
	 * Applies the same checks as showDialog: false for V5 without top-view access or for V6
	 * without a recorded float success, and true otherwise.
	 */
	public static boolean isFloat(Context ctx) {
		boolean result = true;
		if (UtilsSystem.getTestMiSystem() != Constants.MiVer.miv6) {
			if (UtilsSystem.getTestMiSystem() == Constants.MiVer.miv5 &&
				!UtilsSystem.isMiuiOpenTopView(ctx)) {
				result = false;
			}
		} else {
			if (!GlobalConfigApp.isFloatSuccess()) {
				result = false;
			}
		}
		return result;
	}
}
