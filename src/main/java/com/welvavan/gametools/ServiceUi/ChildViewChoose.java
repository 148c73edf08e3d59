package com.welvavan.gametools.ServiceUi;

import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvavan.gametools.SdkModule.BaseLibrary;

/**
 * Shared panel with a message, a description, a tip and up to three buttons. A button press is
 * sent to the entry as message 769 with the button in arg1: 0 left, 1 right, 2 middle.
 */
public class ChildViewChoose implements View.OnClickListener {

	public static final int MSG_USER_CHOOSE = 769;

	private static ChildViewChoose mInstance = null;

	public static synchronized ChildViewChoose getInstance() {
		if (mInstance == null) {
			mInstance = new ChildViewChoose(BaseLibrary.getBaseContext());
		}
		return mInstance;
	}

	private final LinearLayout mSelfView;
	private final TextView mTextTitle;
	private final TextView mTextDesc;
	private final TextView mTextTips;
	private final LinearLayout mButtonLayout;
	private final Button mButtonLeft;
	private final Button mButtonRight;
	private final Button mButtonMiddle;

	private ChildViewChoose(Context context) {
		mSelfView = new LinearLayout(context);
		mSelfView.setOrientation(LinearLayout.VERTICAL);
		mSelfView.setGravity(Gravity.CENTER_HORIZONTAL);
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		mSelfView.setPadding(pad, pad, pad, pad);
		mTextTitle = new TextView(context);
		mTextDesc = new TextView(context);
		mTextTips = new TextView(context);
		mSelfView.addView(mTextTitle);
		mSelfView.addView(mTextDesc);
		mSelfView.addView(mTextTips);
		mButtonLayout = new LinearLayout(context);
		mButtonLeft = new Button(context);
		mButtonRight = new Button(context);
		mButtonLayout.addView(mButtonLeft, new LinearLayout.LayoutParams(0, -2, 1));
		mButtonLayout.addView(mButtonRight, new LinearLayout.LayoutParams(0, -2, 1));
		mSelfView.addView(mButtonLayout, new LinearLayout.LayoutParams(-1, -2));
		mButtonMiddle = new Button(context);
		mSelfView.addView(mButtonMiddle, new LinearLayout.LayoutParams(-1, -2));
		mButtonLeft.setOnClickListener(this);
		mButtonRight.setOnClickListener(this);
		mButtonMiddle.setOnClickListener(this);
	}

	public View GetView() {
		return mSelfView;
	}

	@Override
	public void onClick(View v) {
		int button = v == mButtonLeft ? 0 : v == mButtonRight ? 1 : 2;
		BaseLibrary.sendMsgToEntry(MSG_USER_CHOOSE, button, 0);
	}

	/**
	 * A null status or tip hides that line; the title is html.
	 */
	public void SetChooseText(String title, String status, String tips) {
		mTextTitle.setText(title == null ? "" : Html.fromHtml(title));
		mTextDesc.setVisibility(status == null ? View.GONE : View.VISIBLE);
		if (status != null) {
			mTextDesc.setText(Html.fromHtml(status));
		}
		mTextTips.setVisibility(tips == null ? View.GONE : View.VISIBLE);
		if (tips != null) {
			mTextTips.setText(tips);
		}
	}

	/**
	 * Left and right show only as a pair; a null text hides its button. All buttons are enabled
	 * again.
	 */
	public void SetChooseButton(String txtLeft, String txtRight, String txtMiddle) {
		boolean pair = txtLeft != null && txtRight != null;
		mButtonLayout.setVisibility(pair ? View.VISIBLE : View.GONE);
		if (pair) {
			mButtonLeft.setText(txtLeft);
			mButtonRight.setText(txtRight);
		}
		mButtonMiddle.setVisibility(txtMiddle == null ? View.GONE : View.VISIBLE);
		if (txtMiddle != null) {
			mButtonMiddle.setText(txtMiddle);
		}
		SetChooseButton(true, true, true);
	}

	public void SetChooseButton(boolean enableLeft, boolean enableRight, boolean enableMiddle) {
		mButtonLeft.setEnabled(enableLeft);
		mButtonRight.setEnabled(enableRight);
		mButtonMiddle.setEnabled(enableMiddle);
	}
}
