package com.welvavan.gametools.ui.MainActivity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welvavan.gametools.R;
import com.welvavan.gametools.api.http.HttpCallback;

/**
 * A forum screen with a title bar (left button, title, right text and a submit button) and a
 * progress line under it, which reports its requests to itself.
 */
public abstract class TitleBarActivity extends BaseActivity implements HttpCallback {

	protected TextView titleText;
	protected View leftButton;
	protected TextView rightText;
	protected Button submitButton;
	private View progressLayout;
	private TextView progressText;

	@Override
	protected void initBaseViews() {
		super.initBaseViews();
		titleText = (TextView) findViewById(R.id.title_text);
		leftButton = findViewById(R.id.left_button);
		rightText = (TextView) findViewById(R.id.right_text);
		submitButton = (Button) findViewById(R.id.submit_button);
		progressLayout = findViewById(R.id.progress_layout);
		progressText = (TextView) findViewById(R.id.progress_text);
		if (leftButton != null) {
			leftButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

	protected void showProgress(String text) {
		if (progressText != null) {
			progressText.setText(text);
		}
	}

	protected void setProgressVisible(boolean visible) {
		if (progressLayout != null) {
			progressLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}
}
