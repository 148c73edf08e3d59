/*
 * Shows a speed panel with up, down and reset buttons, a seek bar of 17 steps and a checkbox that
 * picks between a normal and a mini table of values, and sends the chosen value to the current
 * process through the socket server. Every control ends in updateTimeSpeedByOffset, which works
 * out the step, looks up its value and calls SetSpeedShow to bring the checkbox and bar in line.
 * The step lives in mSpeedProg, with 100 added in mini mode. mLastValue keeps the last value sent,
 * so choosing the same value again sends nothing. InitChildView must run before any handler, since
 * it fills the views and tables.
 */
package com.welvavan.ui.tools.uictrl;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welvavan.StatisticsApp;
import com.welvavan.bbs.R;
import com.welvavan.gametools.ServiceBase.HlxSocketClientGame;
import com.welvavan.gametools.ServiceBase.HlxSocketServer;
import com.welvavan.service.HlxDefine;
import com.welvavan.utils.ToolUtilsContext;

public class CtrlUiTimeSpeed extends IChildUiCtrler
{
	private SeekBar mTimerSpeedSeekBar;
	private TextView mTimerMessageTitle;
	private CheckBox mTimerCheckboxWnd;
	private View mSelfView;
	
	/**
	 * Seek-bar index whose entry in both tables is 20000, the unchanged value held in NORMAL_TIEM.
	 */
	private static final int NORMAL_PROG = 8;
	private static final int NORMAL_TIEM = 20000;

	/**
	 * Current step: 0 to 16 in normal mode, or 100 plus the step when the mini checkbox is ticked,
	 * so 112 means mini step 12.
	 */
	private int mSpeedProg = 8;
	/**
	 * Last value sent; it starts at the normal value, so a reset on a fresh panel sends nothing.
	 */
	private int mLastValue = 20000;
	/**
	 * Keeps the statistics event to one per controller instance.
	 */
	private boolean mIsSendTimeClick = false;
	
	private View.OnClickListener mBtnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			if(v.getId() == R.id.ChildSpeedBtnUpTimer)
				updateTimeSpeedByOffset(+1);
			if(v.getId() == R.id.ChildSpeedBtnDownTimer)
				updateTimeSpeedByOffset(-1);
			if(v.getId() == R.id.ChildSpeedBtnResetTimer)
				updateTimeSpeedByOffset(0);
		}
	};
	
	private CompoundButton.OnCheckedChangeListener mCheckboxListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Toggling the mode resets to step 8 of the newly chosen table rather than keeping the
			// old index.
			updateTimeSpeedByOffset(0);
		}
	};
	
	private SeekBar.OnSeekBarChangeListener mSpeedChangeListener = new SeekBar.OnSeekBarChangeListener(){
		
		@Override
		public void onStartTrackingTouch(SeekBar bar) {
		}
		
		@Override
		public void onStopTrackingTouch(SeekBar bar) {
			// 999 reaches the default branch, which reads the step from the bar itself, so a value
			// is sent only when the touch is released.
			updateTimeSpeedByOffset(999);
		}
		
		@Override
		public void onProgressChanged(SeekBar bar, int progress, boolean bUser) {
			
			// Only the label follows the drag, using the table that matches the checkbox.
			boolean bMini = mTimerCheckboxWnd.isChecked();
			String s = bMini ? mMiniTimeSeekText[progress] :  mNormTimeSeekText[progress];
			mTimerMessageTitle.setText("速度：" + s);
		}
	};

	CtrlUiTimeSpeed(int img, String name, ViewGroup v){
		super(img, name, v);
	}

	/**
	 * Inflates the view right away, so the listeners never meet unset view fields.
	 */
	public synchronized static CtrlUiTimeSpeed CreateInstance(
			final int img, final String name, ViewGroup v) {
		CtrlUiTimeSpeed ctrl = new CtrlUiTimeSpeed(img, name, v);
		ctrl.InitChildView(v.getContext());
		return ctrl;
	}
	
	@Override
	public void OnRecvHandleMsg(Message msg) {
	}

	@Override
	public void OnMainFrameShow(boolean bIsShow) {
	}

	@Override
	public boolean OnShowPlugin() {
		boolean bShow = false;
		// Without root the panel is not shown, and ShowNoRootByPlugin decides the result.
		if (HlxDefine.IsRootSuccess){
			this.SetSpeedShow(mSpeedProg);
			showChildView(mSelfView);
			bShow = true;
		}else
			bShow = this.ShowNoRootByPlugin();

		return bShow;
	}

	@Override
	public void OnResetChildView(boolean bForce) {
		// Goes through the same path as the reset button, so any non-normal value is sent back to
		// the normal one.
		updateTimeSpeedByOffset(0);
		showChildView(mSelfView);
	}

	private void InitChildView(Context context){
		mSelfView = LayoutInflater.from(context).inflate(R.layout.layout_childspeed, null);
		mSelfView.findViewById(R.id.ChildSpeedBtnUpTimer).setOnClickListener(mBtnClickListener);
		mSelfView.findViewById(R.id.ChildSpeedBtnDownTimer).setOnClickListener(mBtnClickListener);
		mSelfView.findViewById(R.id.ChildSpeedBtnResetTimer).setOnClickListener(mBtnClickListener);
		
		mTimerSpeedSeekBar = (SeekBar) mSelfView.findViewById(R.id.ChildSpeedSeekBar);
		mTimerMessageTitle = (TextView)mSelfView.findViewById(R.id.ChildSpeedMessageText);
		mTimerCheckboxWnd = (CheckBox)mSelfView.findViewById(R.id.ChildSpeedCheckboxWnd);
		
		// Seventeen positions, 0 to 16, matching the 17-entry tables below.
		mTimerSpeedSeekBar.setMax(16);
		mTimerCheckboxWnd.setOnCheckedChangeListener(mCheckboxListener);
		mTimerSpeedSeekBar.setOnSeekBarChangeListener(mSpeedChangeListener);
		
		// Index 8 in each table is labelled normal and holds 20000; lower indexes hold smaller
		// values and higher ones larger values.
		mNormTimeSeekText[0] = "-100X";	mNormTimeSeekData[0] = 500;
		mNormTimeSeekText[1] = "-50X";		mNormTimeSeekData[1] = 1000;
		mNormTimeSeekText[2] = "-32X";		mNormTimeSeekData[2] = 2000;
		mNormTimeSeekText[3] = "-16X";		mNormTimeSeekData[3] = 3000;
		mNormTimeSeekText[4] = "-8X";		mNormTimeSeekData[4] = 4000;
		mNormTimeSeekText[5] = "-4X";		mNormTimeSeekData[5] = 5000;
		mNormTimeSeekText[6] = "-2X";		mNormTimeSeekData[6] = 10000;
		mNormTimeSeekText[7] = "-1X";		mNormTimeSeekData[7] = 15000;
		mNormTimeSeekText[8] = "正常";		mNormTimeSeekData[8] = 20000;
		mNormTimeSeekText[9] = "+1X";		mNormTimeSeekData[9] = 30000;
		mNormTimeSeekText[10] = "+2X";		mNormTimeSeekData[10] = 40000;
		mNormTimeSeekText[11] = "+4X";		mNormTimeSeekData[11] = 60000;
		mNormTimeSeekText[12] = "+8X";		mNormTimeSeekData[12] = 80000;
		mNormTimeSeekText[13] = "+16X";		mNormTimeSeekData[13] = 160000;
		mNormTimeSeekText[14] = "+32X";		mNormTimeSeekData[14] = 320000;
		mNormTimeSeekText[15] = "+50X";		mNormTimeSeekData[15] = 500000;
		mNormTimeSeekText[16] = "+100X";	mNormTimeSeekData[16] = 1000000;
		
		mMiniTimeSeekText[0] = "-2.5X";		mMiniTimeSeekData[0] = 7500;
		mMiniTimeSeekText[1] = "-2.0X";		mMiniTimeSeekData[1] = 10000;
		mMiniTimeSeekText[2] = "-1.8X";		mMiniTimeSeekData[2] = 11200;
		mMiniTimeSeekText[3] = "-1.5X";		mMiniTimeSeekData[3] = 12500;
		mMiniTimeSeekText[4] = "-1.3X";		mMiniTimeSeekData[4] = 13000;
		mMiniTimeSeekText[5] = "-1.0X";		mMiniTimeSeekData[5] = 15000;
		mMiniTimeSeekText[6] = "-0.8X";		mMiniTimeSeekData[6] = 16000;
		mMiniTimeSeekText[7] = "-0.5X";		mMiniTimeSeekData[7] = 17500;
		mMiniTimeSeekText[8] = "正常"; 		mMiniTimeSeekData[8] = 20000;
		mMiniTimeSeekText[9] = "+0.5X";		mMiniTimeSeekData[9] = 25000;
		mMiniTimeSeekText[10] = "+0.8X";	mMiniTimeSeekData[10] = 28000;
		mMiniTimeSeekText[11] = "+1.0X";	mMiniTimeSeekData[11] = 30000;
		mMiniTimeSeekText[12] = "+1.3X";	mMiniTimeSeekData[12] = 33000;
		mMiniTimeSeekText[13] = "+1.5X";	mMiniTimeSeekData[13] = 35000;
		mMiniTimeSeekText[14] = "+1.8X";	mMiniTimeSeekData[14] = 38000;
		mMiniTimeSeekText[15] = "+2.0X";	mMiniTimeSeekData[15] = 40000;
		mMiniTimeSeekText[16] = "+2.5X";	mMiniTimeSeekData[16] = 45000;
	}
	
	private void SetSpeedShow(int nSeekProg){
		boolean bMini = false;
		
		// A value of 100 or more means mini mode, and the remainder is the bar position, e.g. 112
		// ticks the box and sets the bar to 12.
		if(nSeekProg >= 100)
			bMini = true;
		
		mTimerCheckboxWnd.setChecked(bMini);
		mTimerSpeedSeekBar.setProgress(nSeekProg % 100);
		
		mIsPluginWorking = (mSpeedProg == NORMAL_PROG) ? false : true;
	}
	
	/**
	 * 设置时间加速
	 * */
	private void updateTimeSpeedByOffset(int nStepOffset){
		
		// Drops the mini flag so stepping and clamping work on the bare 0 to 16 position.
		mSpeedProg %= 100;
		
		//获得当前数值
		switch(nStepOffset){
		case -1: --mSpeedProg; break;
		case +1: ++mSpeedProg; break;
		case 0: mSpeedProg = NORMAL_PROG; break;
		default: mSpeedProg = mTimerSpeedSeekBar.getProgress(); break;
		}
		
		// Clamping keeps the index inside the 17-entry tables, e.g. pressing down at step 0 stays
		// at 0.
		if(mSpeedProg < 0) mSpeedProg = 0;
		if(mSpeedProg > 16) mSpeedProg = 16;
		
		int nValue = NORMAL_TIEM;
		boolean bMini = mTimerCheckboxWnd.isChecked();
		
		if(bMini)
			nValue = mMiniTimeSeekData[mSpeedProg];
		else
			nValue = mNormTimeSeekData[mSpeedProg];
		
		// The mini flag is added back only after the lookup, so it never reaches an array index.
		if(bMini) mSpeedProg += 100;
		
		// When the value is unchanged, nothing is sent or redrawn.
		if (nValue == mLastValue) return;
		
		// With no current process, or a process name containing one of the three listed package
		// names, the speed goes back to normal and a toast says the app can't be changed.
		if(mCurrentProcId == 0 ||
			mCurrentProcName.contains("com.tencent.pao") ||
			mCurrentProcName.contains("com.tencent.che") ||
				mCurrentProcName.contains("com.dw.fs")){
			mSpeedProg = NORMAL_PROG;
			// Set before SetSpeedShow so that, if unticking the box fires the checkbox listener,
			// the reset it starts meets the equality check and returns.
			mLastValue = NORMAL_TIEM;
			SetSpeedShow(mSpeedProg);
			ToolUtilsContext.showToastUI("无法修改此应用");
			return;
		}
		
		mLastValue = nValue;		// 更改数值
		SetSpeedShow(mSpeedProg);	// 更改显示

		// The value goes to the socket client kept for the current process id, together with that
		// id and the process name.
		HlxSocketClientGame obj = HlxSocketServer.getInstance().GetGameObject(mCurrentProcId);
		obj.SendSpeedValue(mLastValue, mCurrentProcId, mCurrentProcName);
		
		if(!mIsSendTimeClick)
		{
			StatisticsApp.This().SendSTimeSpeed();
			mIsSendTimeClick = true;
		}
		
	}
	/**
	 * Tables filled in InitChildView and indexed by the bare step; the Text arrays hold the labels
	 * shown above the bar.
	 */
	private int mNormTimeSeekData[] = new int[17];
	private int mMiniTimeSeekData[] = new int[17];
	private String mNormTimeSeekText[] = new String[17];
	private String mMiniTimeSeekText[] = new String[17];
}
