package com.welvavan.gametools.ServiceUi;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvavan.gametools.SdkModule.BaseLibrary;

/**
 * Panel with a spinner, a title and a tip, shown while a plugin works.
 */
public class ChildViewLoading {

	private static ChildViewLoading mInstance = null;

	public static synchronized ChildViewLoading getInstance() {
		if (mInstance == null) {
			mInstance = new ChildViewLoading(BaseLibrary.getBaseContext());
		}
		return mInstance;
	}

	private final LinearLayout mSelfView;
	private final TextView mTitleText;
	private final TextView mTipsText;

	private ChildViewLoading(Context context) {
		mSelfView = new LinearLayout(context);
		mSelfView.setOrientation(LinearLayout.VERTICAL);
		mSelfView.setGravity(Gravity.CENTER);
		mSelfView.addView(new ProgressBar(context));
		mTitleText = new TextView(context);
		mTipsText = new TextView(context);
		mSelfView.addView(mTitleText);
		mSelfView.addView(mTipsText);
	}

	public View GetView() {
		return mSelfView;
	}

	/**
	 * A null title shows the default waiting message; a null tip hides the tip.
	 */
	public void ShowLoadingView(String title, String tips) {
		mTitleText.setText(title == null ? "正在处理，请稍等..." : title);
		mTipsText.setVisibility(tips == null ? View.GONE : View.VISIBLE);
		if (tips != null) {
			mTipsText.setText(tips);
		}
	}
}
