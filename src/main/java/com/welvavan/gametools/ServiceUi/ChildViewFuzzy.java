package com.welvavan.gametools.ServiceUi;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvavan.gametools.SdkModule.BaseLibrary;

/**
 * Panel with a message and four option buttons. A press is sent to the entry as message 774 with
 * the option, 1 to 4, in arg1.
 */
public class ChildViewFuzzy implements View.OnClickListener {

	public static final int MSG_USER_OPTION = 774;

	private static ChildViewFuzzy mInstance = null;

	public static synchronized ChildViewFuzzy getInstance() {
		if (mInstance == null) {
			mInstance = new ChildViewFuzzy(BaseLibrary.getBaseContext());
		}
		return mInstance;
	}

	private final LinearLayout mSelfView;
	private final TextView mTextTitle;
	private final TextView mTextTips;
	private final Button[] mButtons = new Button[4];

	private ChildViewFuzzy(Context context) {
		mSelfView = new LinearLayout(context);
		mSelfView.setOrientation(LinearLayout.VERTICAL);
		mTextTitle = new TextView(context);
		mTextTips = new TextView(context);
		mSelfView.addView(mTextTitle);
		mSelfView.addView(mTextTips);
		LinearLayout row = null;
		for (int i = 0; i < mButtons.length; i++) {
			if (i % 2 == 0) {
				row = new LinearLayout(context);
				mSelfView.addView(row, new LinearLayout.LayoutParams(-1, -2));
			}
			mButtons[i] = new Button(context);
			mButtons[i].setOnClickListener(this);
			row.addView(mButtons[i], new LinearLayout.LayoutParams(0, -2, 1));
		}
	}

	public View GetView() {
		return mSelfView;
	}

	/**
	 * The text is html; a null tip hides the tip line.
	 */
	public void ShowFuzzyText(String text, String tips) {
		mTextTitle.setText(Html.fromHtml(text));
		mTextTips.setVisibility(tips == null ? View.GONE : View.VISIBLE);
		if (tips != null) {
			mTextTips.setText(tips);
		}
	}

	public void setFuzzyBtnName(String first, String second, String third, String fourth) {
		String[] names = {first, second, third, fourth};
		for (int i = 0; i < mButtons.length; i++) {
			mButtons[i].setText(names[i]);
		}
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < mButtons.length; i++) {
			if (mButtons[i] == v) {
				BaseLibrary.sendMsgToEntry(MSG_USER_OPTION, i + 1, 0);
			}
		}
	}
}
