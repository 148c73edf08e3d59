/*
 * A progress dialog with a tip line, a percentage label and a StateProgressBar, which opens itself
 * as soon as it is constructed. Calling show from the constructor runs onCreate, which looks up
 * the three views, so setProgress and setTip rely on that lookup having happened. setProgress
 * treats its argument as a value out of 100 and updates both the bar and the formatted label.
 */
package com.welvavan.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.welvavan.bbs.R;
import com.welvavan.widget.progressbar.StateProgressBar;

import java.text.NumberFormat;

public class ProgressBarDialog extends Dialog {

	private TextView tipView; // 显示提示消息的View
	private TextView progressTextView; // 显示进度百分比的View
	private StateProgressBar progressBar; // 显示进度的自定义View
	
	// 传入进来的Context,用于show()方法判断父类Activity是否存在
	private Context context = null;
	private ProgressBarDialog self; 
	
	
	// 构造函数,new的时候就进行显示并传入context以及style
	public ProgressBarDialog(Context context) {
		super(context,R.style.theme_dialog_normal);
		// 设置context和self
		this.context = context;
		self = this;
		this.show();
		
	}
		
	/**
     * 格式化进度，格式化过程如下： 
     * 1. 构造数字格式化器对象 
     * 2. 计算当前progress占到总progress的百分比 
     * 3. 按照前面构造的数字格式化器的格式来格式化百分比数字 
     * @param progress 当前进度
     * @param progressTotal 总进度
     * @return 返回要显示的文字格式
     */  
	private String formatPercent(int progress,int progressTotal) {
		NumberFormat numFormat = NumberFormat.getInstance();
		numFormat.setMaximumFractionDigits(1); // 保留小数点后一位
		// Example: progress 45 of 100 gives 0.45, which times 100 prints as "45%". The formatter
		// uses the default locale and at most one decimal digit, so 12.34 would print as "12.3".
		float frac = (float) progress / (float) progressTotal;
		return numFormat.format(frac * 100) + "%";
	}
	
	/**
     * 设置进度使用方法 
     * 1. 设置progressBar当前进度
     * 2. 设置progressBar的最大值为100，按照百分制来计算
     * 3. 通过TextView对象设置显示的百分比文本
     * @param progress 当前进度值，按照百分比来传
     */
	public void setProgress(int progress) {
		progressBar.setProgress(progress);
		// The max is reset to 100 on every call, matching the fixed total of 100 passed to
		// formatPercent.
		progressBar.setMax(100);
		progressTextView.setText(formatPercent(progress,100));
	}
	
	/**
	 * 设置进度条上面的自定义提示文字
	 * @param text 提示文字
	 */
	public void setTip(String text) {
		tipView.setText(text);
	}
	
	public void reset() {
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
	}
	
	// 重写onCreate()，定义弹窗显示的内容
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_progress);
		// 提示文字MyViewTip
		tipView = (TextView) findViewById(R.id.MyViewTip);
		// 进度百分比文字MyViewProgress
		progressTextView = (TextView) findViewById(R.id.MyViewProgress);
		// 这里找到了自定义的进度条MyViewBar
		progressBar = (StateProgressBar) findViewById(R.id.MyViewBar);
	}

	@Override
	public void setCancelable(boolean flag) {
		super.setCancelable(flag);
	}	
	
	// 仅在Activity未结束时显示
	@Override
	public void show() {
		
		Context context = this.context;
		// The stored constructor context is checked as is, without unwrapping, so only a context
		// that is itself an Activity gets the finishing check.
		if( context != null && context instanceof Activity ){

			if(!((Activity) context).isFinishing()){
				super.show();
			}
		}else if( context != null ){
			super.show();
		}
	}
}
