/*
 * Defines the callbacks a request sends at its start, failure and success. Default shows a
 * progress dialog at the start, but only when the response asks for one, and closes it on either
 * outcome.
 */
package com.welvavan.http.base;

import android.content.Context;

import com.welvavan.widget.dialog.HTProgressDialog;

/**
 * 网络框架响应的接口回调，开发者可重写此接口来在表现层显示加载等待动作 也可直接调用默认实现的类
 */
public interface OnResponseListener
{
	void onStart(BaseResponse response);

	void onFailure(BaseResponse response);

	void onSuccess(BaseResponse response);

	class Default implements OnResponseListener
	{
		protected HTProgressDialog mWatiDialog;

		public Default(Context context)
		{
			mWatiDialog = new HTProgressDialog(context);
			// With cancel turned off the back key cannot close the dialog, so only onFailure or
			// onSuccess dismisses it.
			mWatiDialog.setCancelable(false);
		}

		@Override
		public void onStart(BaseResponse response)
		{
			if (response.isShowProgress())
				mWatiDialog.show();
		}

		@Override
		public void onFailure(BaseResponse response)
		{
			mWatiDialog.dismiss();
		}

		@Override
		public void onSuccess(BaseResponse response)
		{
			mWatiDialog.dismiss();
		}
	}
}
