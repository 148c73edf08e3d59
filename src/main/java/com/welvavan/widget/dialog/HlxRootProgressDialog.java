/*
 * Shows a progress dialog with a title, a bar and a percentage label, and displays itself as soon
 * as it is built. The constructor's show() call runs onCreate, so the views exist and setTitle and
 * setProgress can be used right after construction.
 */
package com.welvavan.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.welvavan.bbs.R;
import com.welvavan.widget.progressbar.ProgressBarRect;

import java.text.NumberFormat;

public class HlxRootProgressDialog extends Dialog
{

	private TextView mTitle;
	private TextView mProgress;
	private ProgressBarRect mBar;

	private Context mContext = null;

	private HlxRootProgressDialog mSelf;

	public HlxRootProgressDialog(Context context)
	{
		super(context, R.style.theme_dialog_normal);
		this.mContext = context;
		this.mSelf = this;

		// show() runs onCreate on first display, which finds the views the setters rely on.
		this.show();
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_progress);

		mTitle = (TextView) findViewById(R.id.MyViewTip);
		mProgress = (TextView) findViewById(R.id.MyViewProgress);
		mBar = (ProgressBarRect) findViewById(R.id.MyViewBar);
	}

	public void showDialog()
	{

	}

	public void dismiss()
	{
		super.dismiss();

	}

	public void setCancelable(boolean flag)
	{
		super.setCancelable(flag);
	}

	public void setTitle(String title)
	{
		mTitle.setText(title);
	}

	/**
	 * cur is read on a 0 to 100 scale: the bar gets it with a maximum of 100 and the label shows
	 * the same value as a percentage.
	 */
	public void setProgress(int cur)
	{
		mBar.setProgress(cur);
		mBar.setMax(100);
		mProgress.setText(getPercent(cur, 100));
	}

	/**
	 * Formats cur/max as a percentage with at most one decimal in the default locale, e.g. cur 37,
	 * max 100 gives 0.37*100 = 37 and returns "37%".
	 */
	private String getPercent(int cur, int max)
	{
		NumberFormat numberFormat = NumberFormat.getInstance();
		numberFormat.setMaximumFractionDigits(1);
		String result = numberFormat.format((float) cur / max * 100);
		return result + "%";
	}

}
