/*
 * Guides the user through getting root permission, showing either a rooting countdown or an error
 * panel with help buttons, and reports the outcome to a RootResultListener. The constructor shows
 * the dialog, and onCreate fills in the error tip and hides both panels. The check starts only in
 * showDialog, which registers a RootStatusReceiver with PushMessageClient before checkRootStatus
 * uses it. Status broadcasts then switch panels or end with a positive result, and dismiss
 * unregisters the receiver so updates stop once the dialog is gone.
 */
package com.welvavan.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.welvavan.QZoneTailLauncher;
import com.welvavan.gametools.R;
import com.welvavan.service.HlxServiceManager;
import com.welvavan.service.ServiceConstants;
import com.welvavan.service.ServiceHelper;
import com.welvavan.service.PushMessageClient;
import com.welvavan.utils.MiuiUtils;
import com.welvavan.utils.StringUtils;
import com.welvavan.widget.Constants;

public class RootGuideDialog extends Dialog {
	private RootStatusReceiver receiver = null;
	private RootGuideDialog self;
	private Context mContext = null;
	private TextView errorTipView;

	private RootResultListener callback = null;

	/**
	 * Acts on the dialog's views while registered, from showDialog until dismiss. Missing extras
	 * read as 0, which counts as still rooting with a count of 0.
	 */
	private class RootStatusReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			int nRootStat = intent.getIntExtra("stat", 0);
			int nRootTime = intent.getIntExtra("time", 0);
			// 102: rooting failed, 101: root granted, otherwise still rooting
			if (nRootStat == 102)
				onRootError();
			else if (nRootStat == 101)
				onRootGranted();
			else
				showRootingProgress(nRootTime);
		}

		/**
		 * Reports success before dismissing, and that dismiss also unregisters this receiver.
		 */
		private void onRootGranted() {
			if (callback != null)
				callback.onRootResult(true);
			self.dismiss();
		}

		private void onRootError() {
			hideRootViews();
			findViewById(R.id.LyRootError).setVisibility(View.VISIBLE);
		}

		public void showRootingProgress(int lessTime) {
			hideRootViews();
			findViewById(R.id.LyRooting).setVisibility(View.VISIBLE);
			TextView mMyViewRootingCount = (TextView) findViewById(R.id.TvRootingCount);
			mMyViewRootingCount.setText(String.valueOf(lessTime));
		}
	}

	/**
	 * Each handled button except BtnRootMiUI dismisses directly, and only BtnRootErrorNoRoot
	 * reports a negative result. The topic and web buttons dismiss first and then open their page.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View view) {
			int id = view.getId();
			if (id == R.id.BtnRootErrorClose) {
				self.dismiss();
			} else if (id == R.id.BtnRootTopic) {
				self.dismiss();
				QZoneTailLauncher.openResourceTopicDetailDefault(mContext, 55L, "Root专题");
			} else if (id == R.id.BtnRootOpenPcWeb) {
				self.dismiss();
				QZoneTailLauncher.openBrowserPage(mContext, "http://tieba.baidu.com/p/3219122263", "360PC版Root工具");
			} else if (id == R.id.BtnRootMiUI) {
				// After opening the permission settings, it reuses the close branch by passing the
				// close button's view, so the dialog dismisses the same way.
				MiuiUtils.openPermissionSettings(mContext);
				clickListener.onClick(findViewById(R.id.BtnRootErrorClose));
			} else if (id == R.id.BtnRootErrorNoRoot) {
				if (callback != null)
					callback.onRootResult(false);
				self.dismiss();
			} else if (id == R.id.BtnBackHomeCancle) {
				self.dismiss();
			}
		}
	};

	/**
	 * Shows right away with no Activity check here, since show() itself skips a finishing
	 * Activity.
	 */
	public RootGuideDialog(Context context, RootResultListener callback) {
		super(context, R.style.theme_dialog_normal);
		mContext = context;
		this.callback = callback;
		self = this;

		this.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_root);

		errorTipView = (TextView) this.findViewById(R.id.TvRootErrorTip);
		String strRestart = StringUtils.formatColorText(
				"#f6525a", "并重启手机", true);
		String txt = "很抱歉，您的手机需要安装权限管理程序并且获取root权限才能使用修改功能."
				+ "root权限相当于苹果手机越狱." + "如果您已经获取root权限，请在root工具中开启示例助手权限设置" + strRestart;
		errorTipView.setText(Html.fromHtml(txt));
		this.findViewById(R.id.BtnRootTopic).setOnClickListener(clickListener);
		this.findViewById(R.id.BtnRootOpenPcWeb).setOnClickListener(
				clickListener);
		this.findViewById(R.id.BtnRootErrorNoRoot).setOnClickListener(
				clickListener);
		this.findViewById(R.id.BtnRootErrorClose).setOnClickListener(
				clickListener);

		// Both status panels stay hidden until the first broadcast arrives or checkRootStatus
		// shows the countdown.
		this.findViewById(R.id.LyRooting).setVisibility(View.GONE);
		this.findViewById(R.id.LyRootError).setVisibility(View.GONE);

		// The extra settings button is made visible and wired only when both checks pass.
		// Otherwise it keeps its layout visibility and has no click listener.
		if (MiuiUtils.getMiuiVersion() == Constants.MiVer.miv6 && MiuiUtils.isMiui()) {
			findViewById(R.id.BtnRootMiUI).setVisibility(View.VISIBLE);
			findViewById(R.id.BtnRootMiUI).setOnClickListener(clickListener);
		}
	}

	@Override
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

	/**
	 * Call only after the dialog is shown. The receiver must exist before checkRootStatus calls
	 * showRootingProgress on it, and the views it updates exist only after onCreate.
	 */
	public void showDialog() {
		receiver = new RootStatusReceiver();
		PushMessageClient.registerRoot(receiver);
		checkRootStatus();
	}

	/**
	 * Clearing receiver after unregistering means a second dismiss does not unregister it again.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		if (receiver != null) {
			ServiceHelper.unregisterReceiver(receiver);
		}
		receiver = null;
	}

	/**
	 * When daoPluginEnabled is set, the result is true at once and the dialog closes. Otherwise
	 * the countdown text starts at 30, HlxServiceManager is started, and the outcome is left to
	 * the broadcasts.
	 */
	private void checkRootStatus() {
		if (ServiceConstants.daoPluginEnabled) {
			if (callback != null) {
				callback.onRootResult(true);
			}
			self.dismiss();
		} else {
			receiver.showRootingProgress(30);
			new HlxServiceManager().startManager(mContext);
		}
	}

	private void hideRootViews() {
		findViewById(R.id.LyRooting).setVisibility(View.GONE);
		findViewById(R.id.LyRootError).setVisibility(View.GONE);
	}

	public void onRootCheckDone() {

	}

	public interface RootResultListener {
		void onRootResult(boolean passed);
	}
}
