/*
 * Callback contract for a request's start, completion and error, each receiving the ResponseData.
 * DialogRequestListener implements it with a non-cancelable LoadingDialog built from the given
 * context. The dialog is shown at start only when res.isSuccess() is true, and dismissed on
 * completion or error.
 */
package com.welvavan.http.base;

import android.content.Context;

import com.welvavan.widget.dialog.LoadingDialog;

/**
 * 请求监听器
 */
public interface RequestListener {
	void onStart2(ResponseData res);
	void onComplete2(ResponseData res);
	void onError2(ResponseData res);
	
	public class DialogRequestListener implements RequestListener{
		protected LoadingDialog dialog;
		
		public DialogRequestListener(Context context){
			dialog = new LoadingDialog(context);
			dialog.setCancelable(false);
		}
		
		@Override
		public void onComplete2(ResponseData res) {
			dialog.dismiss();
		}

		@Override
		public void onStart2(ResponseData res) {
			if(res.isSuccess()){
				dialog.show();
			}
		}

		@Override
		public void onError2(ResponseData res) {
			dialog.dismiss();
		}
		
	}
}
