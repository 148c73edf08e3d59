/*
 * Holds one loading panel for the whole process. initView inflates the layout and caches its
 * title, tip and circular progress views; show resets the bar and fills in the title and tip;
 * updateProgress moves the bar. initView must run before show, updateProgress or getView, because
 * each of them uses the cached views, and getView returns null until then.
 */
package com.welvavan.ui.tools.uictrl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.welvavan.gametools.R;
import com.welvavan.widget.progressbar.ProgressBarCircle;

public class ChildLoadingManager
{
	private static ChildLoadingManager instance = null;

	private String[] tipStrings;
	private ProgressBarCircle progressBar;
	private TextView tipsText;
	private TextView titleText;
	private View view;

	/**
	 * Synchronized so that two threads cannot both see null and each build an instance.
	 */
	public static synchronized ChildLoadingManager getInstance()
	{
		if (instance == null) {
			instance = new ChildLoadingManager();
		}
		return instance;
	}

	public View getView()
	{
		return view;
	}

	public void initView(Context context)
	{
		view = LayoutInflater.from(context).inflate(R.layout.layout_childloading, null);
		tipsText = (TextView)view.findViewById(R.id.ChildLoadingTextTips);
		titleText = (TextView)view.findViewById(R.id.ChildLoadingTextTitle);
		progressBar = (ProgressBarCircle)view.findViewById(R.id.ChildLoadingProgressBar);

		tipStrings = new String[] {
				"联合搜索可以改商店里的价格",
				"小帮手社区有更多最新的攻略信息",
				"普通搜索搜不到的时候可以开启反加密",
				"看最新教程和新鲜事请关注小帮手社区",
				"遇到问题可以到QQ交流群反馈哦"
		};
	}

	public void updateProgress(int nCur, int nMax)
	{
		progressBar.setProgressAndMax(nCur, nMax);
	}

	public void show(String title, String tips)
	{
		// Clears the bar with zero progress and zero max, so a previous search's progress is not
		// shown again.
		progressBar.setProgressAndMax(0, 0);

		// A null title falls back to the default searching message; a null tips value picks one of
		// tipStrings.
		String text = (title != null) ? title : "正在搜索数据，请稍等...";
		titleText.setText(text);

		if (tips != null)
			tipsText.setText(tips);
		else {
			// random is in 0..length-1, and any nonzero value is lowered by one before indexing;
			// for example, a roll of 3 shows tipStrings[2].
			int random = (int)(Math.random() * tipStrings.length);
			if (random > 0) random--;
			tipsText.setText(tipStrings[random]);
		}
	}
}
