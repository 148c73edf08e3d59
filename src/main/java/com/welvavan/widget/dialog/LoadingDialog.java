/*
 * A translucent, title-less dialog that shows a centered text message while work is in progress.
 * The layout is inflated in the constructor rather than in onCreate, so setMessage can be called
 * before the first show. onCreate then attaches that same view and sizes the window to wrap its
 * content. show opens the dialog only when the underlying Activity, if there is one, is not
 * finishing.
 */
package com.welvavan.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.welvavan.bbs.R;

public class LoadingDialog extends Dialog {

	private TextView messageView = null;
	private View contentView;

	public LoadingDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);

		contentView = LayoutInflater.from(context).inflate(R.layout.progress_dialog, (ViewGroup) findViewById(R.id.dialog_layout_root));
		messageView = (TextView) contentView.findViewById(R.id.msgTextView);
		// Default message shown until setMessage replaces it.
		messageView.setText("请求处理中");
	}

	/**
	 * set the dialog message
	 * @param message text shown in the dialog
	 */
	public void setMessage(String message) {
		messageView.setText(message);
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(contentView);
		Window window = getWindow();
		window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
				          WindowManager.LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.CENTER);
	}

	@Override
	public void show() {

		Context context = getContext();
		// Unwraps wrapper contexts until an Activity or the innermost base is reached. For a theme
		// wrapper around an Activity this yields the Activity itself, so its finishing state can
		// be checked.
		while (context instanceof ContextWrapper && !(context instanceof Activity)
				&& ((ContextWrapper) context).getBaseContext() != null) {
			context = ((ContextWrapper) context).getBaseContext();
		}
		if( context != null && context instanceof Activity ){

			if(!((Activity) context).isFinishing()){
				super.show();
			}
		}else if( context != null ){
			super.show();
		}
	}
}
