package com.welvavan.gametools.ui.MainActivity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvavan.gametools.R;
import com.welvavan.gametools.api.request.RequestListener;
import com.welvavan.gametools.api.request.RequestResult;

/**
 * Base of the tool's screens. After setContentView it binds the header views the layout has (all
 * optional): the back button, which finishes, the title, the right buttons and the loading
 * indicator. Requests report to the screen itself; the defaults do nothing.
 */
public class BaseActivity extends FragmentActivity implements RequestListener {

	/**
	 * A progress dialog whose message can be changed while it shows.
	 */
	public static class LoadingDialog extends ProgressDialog {

		public LoadingDialog(Context context) {
			super(context);
			setCancelable(true);
			setCanceledOnTouchOutside(false);
			setMessage("加载中...");
		}

		public void setLoadingText(String text) {
			setMessage(text);
		}
	}

	protected TextView headerTitle;
	protected TextView titleView;
	protected View headerRightLayout;
	protected ImageButton headerRightButton;
	protected ImageButton headerBackButton;
	protected View progressBar;
	protected LoadingDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		progressDialog = new LoadingDialog(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		initBaseViews();
	}

	protected void initBaseViews() {
		headerTitle = (TextView) findViewById(R.id.header_title);
		titleView = headerTitle;
		headerRightLayout = findViewById(R.id.fl_header_right);
		headerRightButton = (ImageButton) findViewById(R.id.sys_header_flright_img);
		headerBackButton = (ImageButton) findViewById(R.id.sys_header_back);
		progressBar = findViewById(R.id.header_progress);
		View back = findViewById(R.id.rl_header_back);
		if (back != null) {
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onRequestStart(RequestResult response) {
	}

	@Override
	public void onRequestSuccess(RequestResult response) {
	}

	@Override
	public void onRequestError(RequestResult response) {
	}
}
