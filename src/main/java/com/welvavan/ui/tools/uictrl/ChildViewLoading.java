package com.welvavan.ui.tools.uictrl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.welvavan.bbs.R;
import com.welvavan.widget.progressbar.ProgressBarCircle;

/**
 * Singleton loading panel; This(Context) must run first, because every view field is null until
 * then.
 */
public class ChildViewLoading {
	
	private static ChildViewLoading mInstance = null;
	
	public static synchronized ChildViewLoading getInstance() {
		if (mInstance == null) {
			mInstance = new ChildViewLoading();
		}
		return mInstance;
	}
	
	private View mSelfView;
	private TextView mTipsText;
	private TextView mTitleText;
	private ProgressBarCircle progressBar;
	
	public View GetView() {
		return mSelfView;
	}
	
	public void This(Context context) {
		mSelfView = LayoutInflater.from(context).inflate(R.layout.layout_childloading, null);
		
		mTipsText = (TextView)mSelfView.findViewById(R.id.ChildLoadingTextTips);
		mTitleText = (TextView)mSelfView.findViewById(R.id.ChildLoadingTextTitle);
		progressBar = (ProgressBarCircle) mSelfView.findViewById(R.id.ChildLoadingProgressBar);
		
		mLoadTipsText = new String[] {
			"联合搜索可以改商店里的价格",
			"葫芦侠3楼有更多最新的攻略信息",
			"普通搜索搜不到的时候可以开启反加密",
			"看最新教程和新鲜事请关注葫芦侠3楼",
			"遇到问题可以到QQ交流群反馈哦" };		
	}

	private String[] mLoadTipsText;
	
	public void SetProgBar(int nCur, int nMax) {
		progressBar.postProgressAndMax(nCur, nMax);
	}
	
	public void ShowLoadingView(String title, String tips) {
		// The progress bar is reset to 0 of 0 before each showing, so it does not keep the last
		// run's progress.
		progressBar.postProgressAndMax(0, 0);
		
		// A null title falls back to the default searching message; a null tip picks one from the
		// built-in list.
		title = (title == null ? "正在搜索数据，请稍等..." : title);
		mTitleText.setText(title);
		
		if (tips != null) {
			mTipsText.setText(tips);
		}
		else {
			int nRamdom = (int)(Math.random() * mLoadTipsText.length);
			if (nRamdom > 0) nRamdom -= 1;
			mTipsText.setText(mLoadTipsText[nRamdom]);
		}
	}

}
