package com.welvavan.gametools.ServiceUi;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvavan.gametools.SdkModule.BaseLibrary;

/**
 * Floating input window over the game: a title, a value or a min/max range, a lock box and an
 * action button. The action sends message 0x302 to the handler given to ShowViewNotParent, with
 * arg1 1 and the data "text", "chk", "min" and "max"; closing sends it with arg1 0.
 */
public class ChildViewInput implements View.OnClickListener {

	public static final int MSG_INPUT = 0x302;

	private static ChildViewInput mInstance = null;

	public static synchronized ChildViewInput getInstance() {
		if (mInstance == null) {
			mInstance = new ChildViewInput(BaseLibrary.getBaseContext());
		}
		return mInstance;
	}

	private final WindowManager mWindowManager;
	private final WindowManager.LayoutParams mParams;
	private final LinearLayout mSelfView;
	private final TextView mTitleText;
	private final CheckBox mLockCheckbox;
	private final EditText mSingleEdit;
	private final LinearLayout mRangeLayout;
	private final EditText mMinEdit;
	private final EditText mMaxEdit;
	private final Button mActionButton;
	private final Button mCloseButton;
	private Handler mHandler;
	private boolean mShown = false;

	@SuppressWarnings("deprecation")
	private ChildViewInput(Context context) {
		mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		mParams = new WindowManager.LayoutParams();
		mParams.type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
				: WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		mParams.format = PixelFormat.RGBA_8888;
		mParams.gravity = Gravity.CENTER;
		mParams.width = (int) (260 * context.getResources().getDisplayMetrics().density);
		mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

		mSelfView = new LinearLayout(context);
		mSelfView.setOrientation(LinearLayout.VERTICAL);
		mSelfView.setBackgroundColor(Color.WHITE);
		mTitleText = new TextView(context);
		mSingleEdit = new EditText(context);
		mRangeLayout = new LinearLayout(context);
		mMinEdit = new EditText(context);
		mMaxEdit = new EditText(context);
		mRangeLayout.addView(mMinEdit, new LinearLayout.LayoutParams(0, -2, 1));
		mRangeLayout.addView(mMaxEdit, new LinearLayout.LayoutParams(0, -2, 1));
		mLockCheckbox = new CheckBox(context);
		LinearLayout buttons = new LinearLayout(context);
		mCloseButton = new Button(context);
		mCloseButton.setText("关闭");
		mActionButton = new Button(context);
		buttons.addView(mCloseButton, new LinearLayout.LayoutParams(0, -2, 1));
		buttons.addView(mActionButton, new LinearLayout.LayoutParams(0, -2, 1));
		mSelfView.addView(mTitleText);
		mSelfView.addView(mSingleEdit);
		mSelfView.addView(mRangeLayout);
		mSelfView.addView(mLockCheckbox);
		mSelfView.addView(buttons);
		mCloseButton.setOnClickListener(this);
		mActionButton.setOnClickListener(this);
	}

	/**
	 * A null text hides the lock box.
	 */
	public void SetCheckboxShow(String text, boolean checked) {
		mLockCheckbox.setVisibility(text == null ? View.GONE : View.VISIBLE);
		mLockCheckbox.setText(text);
		mLockCheckbox.setChecked(checked);
	}

	/**
	 * @param signed whether a minus sign may be typed
	 */
	public void SetSingeInputShow(boolean show, boolean signed, String text, String hint) {
		mSingleEdit.setVisibility(show ? View.VISIBLE : View.GONE);
		mSingleEdit.setInputType(InputType.TYPE_CLASS_NUMBER
				| (signed ? InputType.TYPE_NUMBER_FLAG_SIGNED : 0) | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		mSingleEdit.setText(text);
		mSingleEdit.setHint(hint);
	}

	public void SetRangeInputShow(boolean show, String min, String max) {
		mRangeLayout.setVisibility(show ? View.VISIBLE : View.GONE);
		mMinEdit.setText(min);
		mMaxEdit.setText(max);
	}

	/**
	 * The title is html.
	 */
	public void SetInputWndInfo(String title, String buttonText) {
		mTitleText.setText(Html.fromHtml(title));
		mActionButton.setText(buttonText);
	}

	/**
	 * Shows the window over other apps and sends its results to handler, or closes it.
	 */
	public void ShowViewNotParent(boolean show, Handler handler) {
		if (handler != null) {
			mHandler = handler;
		}
		if (show == mShown) {
			return;
		}
		mShown = show;
		if (show) {
			mWindowManager.addView(mSelfView, mParams);
		} else {
			mWindowManager.removeView(mSelfView);
		}
	}

	@Override
	public void onClick(View v) {
		if (mHandler == null) {
			return;
		}
		if (v == mCloseButton) {
			mHandler.sendMessage(mHandler.obtainMessage(MSG_INPUT, 0, 0));
			ShowViewNotParent(false, null);
			return;
		}
		Bundle data = new Bundle();
		data.putString("text", mSingleEdit.getText().toString());
		data.putBoolean("chk", mLockCheckbox.isChecked());
		data.putString("min", mMinEdit.getText().toString());
		data.putString("max", mMaxEdit.getText().toString());
		android.os.Message msg = mHandler.obtainMessage(MSG_INPUT, 1, 0);
		msg.setData(data);
		mHandler.sendMessage(msg);
	}
}
