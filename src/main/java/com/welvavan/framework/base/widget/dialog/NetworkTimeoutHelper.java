/*
 * Shows a loading dialog and, if it is not cancelled within the given delay, dismisses it and
 * shows a long toast. startTimeout first clears any pending timeout, so only one is active at a
 * time. cancelTimeout removes the pending task and hides the dialog. The handler is bound to the
 * looper of the thread that constructs the helper.
 */
package com.welvavan.framework.base.widget.dialog;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.welvavan.framework.ResourceIds;

public class NetworkTimeoutHelper {
	private Activity context;
	private String msg;
	private long time;
	private LoadingDialog loadingHelper;
	private Handler handler = new Handler(Looper.myLooper());
	
	public NetworkTimeoutHelper(Activity context, String msg, long time) {
		this.context = context;
		this.msg = msg;
		this.time = time;
		loadingHelper = new LoadingDialog(this.context);
	}
	
	public void setTime(long time) {
		this.time = time;
	}
	
	public void startTimeout() {
		if (loadingHelper == null || context == null)
			return;
		
		cancelTimeout();
		
		loadingHelper.showLoading(context, msg, false);
		// The delay is in milliseconds, per postDelayed; setTime affects only later starts.
		handler.postDelayed(timeoutTask, time);
	}
	
	public void cancelTimeout() {
		handler.removeCallbacks(timeoutTask);
		
		if (loadingHelper != null)
			loadingHelper.dismissLoading();
	}

	private Runnable timeoutTask = new Runnable() {
		@Override
		public void run() {
			if (loadingHelper != null)
				loadingHelper.dismissLoading();
			
			Toast.makeText(context, ResourceIds.StringRes.str_network_not_capable, Toast.LENGTH_LONG).show();
		}
	};
}
