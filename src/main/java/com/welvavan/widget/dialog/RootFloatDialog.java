/*
 * Shows a root-permission and floating-window helper dialog over an Activity, walking the user
 * through waiting, error, permission and "go home" panels inside one layout. The two-argument
 * constructor shows the dialog at once, so onCreate builds and hides every panel; the caller then
 * picks a mode with showRootDialog or showFloagDialog. In root mode RunOpenRootService chooses a
 * panel from the stored float/root state and the system version, and may start a background
 * service whose status broadcasts reach RootBroadcast. Those broadcasts, the button clicks and
 * dismiss all share mFlag, mRootBroadcast and the panel views.
 */
package com.welvavan.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.welvavan.GlobalConfigApp;
import com.welvavan.ToolUIHelper;
import com.welvavan.gametools.R;
import com.welvavan.service.HlxDefine;
import com.welvavan.service.HlxServiceManager;
import com.welvavan.service.PushMessageClient;
import com.welvavan.utils.UtilsLocalStore;
import com.welvavan.utils.UtilsString;
import com.welvavan.utils.UtilsSystem;
import com.welvavan.widget.Constants;

public class RootFloatDialog extends Dialog {
	/**
	 * Mode values stored in mFlag; because mFlag starts at 0, a dialog shown without either show
	 * method acts as FlagRootFloat.
	 */
	public static int FlagRootFloat = 0;
	public static int FlagOnlyfloat = 1;

	/**
	 * Decides, on a success or failure broadcast, whether the dialog updates its own panels (root
	 * mode) or reports to mRootCallback and closes (float-only mode).
	 */
	private int mFlag;
	/**
	 * Assigned in onCreate; hideView and showBackHomeTip look up every panel through it, so they
	 * need onCreate to have run first.
	 */
	private View mTopView;
	private TextView mErrorTip;
	private Context mContext = null;
	private Activity mActivity = null;
	private RootCallback mRootCallback = null;
	/**
	 * Non-null only from showRootDialog until dismiss; the waiting countdown is always drawn
	 * through it, so those paths need showRootDialog to have run.
	 */
	private RootBroadcast mRootBroadcast = null;
	
	public interface RootCallback{
		void OnResult(boolean isSuccess);
	}
	
	/**
	 * Sets no context, callback or mSelf, so mContext and mSelf stay null and the click and
	 * broadcast paths that use them need the two-argument constructor.
	 */
	public RootFloatDialog(Context context) {
		super(context);
	}
	
	/**
	 * mSelf is set before show() because show() runs onCreate at once, so every view exists before
	 * the caller chooses a mode.
	 */
	public RootFloatDialog(Activity context, RootCallback callback) {
		super(context, R.style.theme_dialog_normal);
		mActivity = context;
		mContext = context;
		mRootCallback = callback;
		mSelf = this;
		show();
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.welvavan.bbs.R.layout.dialog_rootfloat);
        mTopView = (View) findViewById(com.welvavan.bbs.R.id.LyTopview);
        mErrorTip = (TextView) findViewById(com.welvavan.bbs.R.id.TvRootErrorTip);
        
        // The restart phrase is wrapped as a coloured HTML fragment and the whole message is
        // rendered with Html.fromHtml, so only that phrase shows in the colour.
        String strRestart = UtilsString.GetColorString("#cc3300", "并重启手机", true);
        String txt = "很抱歉，您的手机需要安装权限管理程序并且获取root权限才能使用修改功能." +
        		"root权限相当于苹果手机越狱." +
        		"如果您已经获取root权限，请在root工具中开启葫芦侠权限设置" + strRestart;
        mErrorTip.setText(Html.fromHtml(txt));
        
        // Every button shares mClickListener, which dispatches on the clicked view's id.
        findViewById(com.welvavan.bbs.R.id.BtnRootTopic).setOnClickListener(mClickListener);
        findViewById(com.welvavan.bbs.R.id.BtnRootOpenPcWeb).setOnClickListener(mClickListener);
        
        findViewById(com.welvavan.bbs.R.id.BtnRootErrorClose).setOnClickListener(mClickListener);
        findViewById(R.id.BtnOpenFloatConfirm).setOnClickListener(mClickListener);
        findViewById(R.id.BtnOpenFloatCancle).setOnClickListener(mClickListener);
        findViewById(R.id.BtnOpenFloatConfirm2).setOnClickListener(mClickListener);
        findViewById(R.id.BtnOpenFloatCancle2).setOnClickListener(mClickListener);
        findViewById(R.id.BtnOpenFloatContinue2).setOnClickListener(mClickListener);
        findViewById(com.welvavan.bbs.R.id.BtnBackHomeConfirm).setOnClickListener(mClickListener);
        findViewById(com.welvavan.bbs.R.id.BtnBackHomeCancle).setOnClickListener(mClickListener);
        
        // All panels start hidden; each later path reveals only the group it needs.
        findViewById(com.welvavan.bbs.R.id.LyRooting).setVisibility(View.GONE);
        findViewById(com.welvavan.bbs.R.id.LyRootError).setVisibility(View.GONE);
        findViewById(R.id.LyOpenFloat).setVisibility(View.GONE);
        findViewById(R.id.LyOpenFloat2).setVisibility(View.GONE);
        findViewById(com.welvavan.bbs.R.id.LyBackHome).setVisibility(View.GONE);
        
        CheckBox tipBox = (CheckBox)findViewById(R.id.cb_tip);
        tipBox.setOnCheckedChangeListener(mChangeListener);
        
        // The extra button is shown and wired only when getTestMiSystem reports miv6.
        if(UtilsSystem.getTestMiSystem() == Constants.MiVer.miv6){
        	findViewById(com.welvavan.bbs.R.id.BtnRootMiUI).setVisibility(View.VISIBLE);
        	findViewById(com.welvavan.bbs.R.id.BtnRootMiUI).setOnClickListener(mClickListener);
        }
	}
	
	/**
	 * The receiver is registered before RunOpenRootService, so status broadcasts caused by the
	 * service it may start already reach this dialog.
	 */
	public void showRootDialog(){
		mFlag = FlagRootFloat;
		mRootBroadcast = new RootBroadcast();
		PushMessageClient.registerRoot(mRootBroadcast);
		show();
		RunOpenRootService();
	}
	
	/**
	 * Float-only mode registers no receiver; results reach mRootCallback only through a receiver
	 * registered elsewhere.
	 */
	public void showFloagDialog(){
		mFlag = FlagOnlyfloat;
		ShowFloat();
	}
	
	/**
	 * The field is cleared after unregistering, so a second dismiss, such as from back2Home
	 * followed by another close, does not unregister again.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		if(mRootBroadcast!=null)
			PushMessageClient.unregisterReceiver2(mRootBroadcast);
		mRootBroadcast = null;
	}
	
	/**
	 * If the float step succeeded or the device is not miv6, a prior root success leads home (or
	 * to the tip panel when the stored tip flag is on); otherwise miv5 without top-view permission
	 * gets the float panel, and any other case shows the countdown and starts the background
	 * service. A miv6 device without float success gets the second float panel instead.
	 */
	private void RunOpenRootService(){
		if(GlobalConfigApp.isFloatSuccess() || (UtilsSystem.getTestMiSystem() != Constants.MiVer.miv6)){
			if(HlxDefine.IsRootSuccess){
				//back home
				if(UtilsLocalStore.shareInstance().getRootHomeTip()){
					showBackHomeTip();
				}
				else{
					back2Home();
				}
			}else{
				if(UtilsSystem.getTestMiSystem() == Constants.MiVer.miv5 && !UtilsSystem.isMiuiOpenTopView(mContext)){
					findViewById(com.welvavan.bbs.R.id.LyTopview).setVisibility(View.VISIBLE);
					findViewById(R.id.LyOpenFloat).setVisibility(View.VISIBLE);
				}
				else{
					// 30 is only the first number drawn; each later status broadcast replaces it
					// with its own "time" extra.
					mRootBroadcast.ShowRootWaitting(30);
					HlxServiceManager serman = new HlxServiceManager();
					serman.StartBackService(mContext);
				}
			}
		}else{
			ShowFloat2();
		}
	}
	
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int nClickID = v.getId(); 
			if(nClickID == R.id.BtnRootRun){
				if(HlxDefine.IsRootSuccess){
					back2Home();
				}else{
					RunOpenRootService();
				}
			} else if(nClickID == com.welvavan.bbs.R.id.BtnRootErrorClose){
				hideView();
				mSelf.dismiss();
			} else if(nClickID == R.id.BtnOpenFloatConfirm || nClickID == R.id.BtnOpenFloatConfirm2){
				if(UtilsSystem.getTestMiSystem() == Constants.MiVer.miv6)
					UtilsSystem.openMiuiV6PermissionActivity(mContext);
				else
					UtilsSystem.OpenMiuiSetting(mContext);
				// The app's own process is ended right after the settings screen is started, so no
				// code after this line runs.
				android.os.Process.killProcess(android.os.Process.myPid());
			}else if(nClickID == R.id.BtnOpenFloatCancle || nClickID == R.id.BtnOpenFloatCancle2 || nClickID == com.welvavan.bbs.R.id.BtnBackHomeCancle){
				hideView();
				mSelf.dismiss();
			}else if(nClickID == R.id.BtnOpenFloatContinue2){
				if(HlxDefine.IsRootSuccess){
					back2Home();
				}else{
					mRootBroadcast.ShowRootWaitting(30);
					HlxServiceManager serman = new HlxServiceManager();
					serman.StartBackService(mContext);
				}
			}else if(nClickID == com.welvavan.bbs.R.id.BtnBackHomeConfirm){
				back2Home();
			} else if(nClickID == com.welvavan.bbs.R.id.BtnRootTopic){
				ToolUIHelper.startCrackTopicDetail(mContext, 55L, "Root专题");
				mSelf.dismiss();
			} else if(nClickID == com.welvavan.bbs.R.id.BtnRootOpenPcWeb){
				ToolUIHelper.startWapActivity(mContext, "http://tieba.baidu.com/p/3219122263", "360PC版Root工具");
				mSelf.dismiss();
			} else if(nClickID == com.welvavan.bbs.R.id.BtnRootMiUI){
				UtilsSystem.openMiuiV6Activity(mContext);
				// Reuses the close button's branch by calling the listener with that view, so the
				// panels are hidden and the dialog closes after the settings screen opens.
				mClickListener.onClick(findViewById(com.welvavan.bbs.R.id.BtnRootErrorClose));
			} else if(nClickID == com.welvavan.bbs.R.id.BtnRootErrorNoRoot){
				if(mRootCallback!=null)
					mRootCallback.OnResult(false);
				mSelf.dismiss();
			} 
		}
	};
	
	private class RootBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Both extras default to 0 when missing, so any stat other than 101 or 102, including
			// a missing one, refreshes the countdown; for example stat 0 with time 12 shows "12".
			int nRootStat = intent.getIntExtra("stat", 0);
			int nRootTime = intent.getIntExtra("time", 0);
			if(nRootStat == 102){
				ShowRootFailure();
			}else if(nRootStat == 101){
				ShowRootSuccess();
			}else{
				ShowRootWaitting(nRootTime);
			}
		}
		
		/**
		 * In root mode success goes home or to the tip panel per the stored flag; in float-only
		 * mode it reports true and closes.
		 */
		private void ShowRootSuccess(){
			if(FlagRootFloat == mFlag){
				if(UtilsLocalStore.shareInstance().getRootHomeTip()){
					showBackHomeTip();
				}
				else{
					back2Home();
				}
			}else{
				if(mRootCallback!=null)
					mRootCallback.OnResult(true);
				mSelf.dismiss();
			}
		}
		
		/**
		 * In root mode failure swaps to the error panel and leaves the dialog open; otherwise it
		 * reports false and closes.
		 */
		private void ShowRootFailure(){
			if(FlagRootFloat == mFlag){
				hideView();
				findViewById(com.welvavan.bbs.R.id.LyTopview).setVisibility(View.VISIBLE);
				findViewById(com.welvavan.bbs.R.id.LyRootError).setVisibility(View.VISIBLE);
			}else{
				if(mRootCallback!=null)
					mRootCallback.OnResult(false);
				mSelf.dismiss();
			}
		}
		
		/**
		 * Public so the outer class can draw the countdown when it starts the service.
		 */
		public void ShowRootWaitting(int lessTime){
			hideView();
			findViewById(com.welvavan.bbs.R.id.LyTopview).setVisibility(View.VISIBLE);
			findViewById(com.welvavan.bbs.R.id.LyRooting).setVisibility(View.VISIBLE);
			TextView mMyViewRootingCount = (TextView) findViewById(com.welvavan.bbs.R.id.TvRootingCount);
			mMyViewRootingCount.setText(String.valueOf(lessTime));
		}
	}
	
	private void ShowFloat(){
		hideView();
		findViewById(com.welvavan.bbs.R.id.LyTopview).setVisibility(View.VISIBLE);
		findViewById(R.id.LyOpenFloat).setVisibility(View.VISIBLE);
	}
	
	private void ShowFloat2(){
		hideView();
		findViewById(com.welvavan.bbs.R.id.LyTopview).setVisibility(View.VISIBLE);
		findViewById(R.id.LyOpenFloat2).setVisibility(View.VISIBLE);
	}
	
	/**
	 * dismiss() runs before the home Intent so the receiver is unregistered; the Intent opens the
	 * launcher's home screen in a new task.
	 */
	private void back2Home(){
		hideView();
		dismiss();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addCategory(Intent.CATEGORY_HOME);
		mContext.startActivity(intent);
	}
	
	/**
	 * Hides every panel, including the container, so callers can then make exactly the ones they
	 * need visible.
	 */
	private void hideView(){
		mTopView.findViewById(com.welvavan.bbs.R.id.LyTopview).setVisibility(View.GONE);
        mTopView.findViewById(com.welvavan.bbs.R.id.LyRooting).setVisibility(View.GONE);
        mTopView.findViewById(com.welvavan.bbs.R.id.LyRootError).setVisibility(View.GONE);
        mTopView.findViewById(R.id.LyOpenFloat).setVisibility(View.GONE);
        mTopView.findViewById(R.id.LyOpenFloat2).setVisibility(View.GONE);
        mTopView.findViewById(com.welvavan.bbs.R.id.LyBackHome).setVisibility(View.GONE);
	}
	
	/**
	 * Sets each panel directly instead of calling hideView, ending with the container and the
	 * back-home panel visible.
	 */
	private void showBackHomeTip(){
		mTopView.findViewById(com.welvavan.bbs.R.id.LyTopview).setVisibility(View.VISIBLE);
        mTopView.findViewById(com.welvavan.bbs.R.id.LyRooting).setVisibility(View.GONE);
        mTopView.findViewById(com.welvavan.bbs.R.id.LyRootError).setVisibility(View.GONE);
        mTopView.findViewById(R.id.LyOpenFloat).setVisibility(View.GONE);
        mTopView.findViewById(R.id.LyOpenFloat2).setVisibility(View.GONE);
        mTopView.findViewById(com.welvavan.bbs.R.id.LyBackHome).setVisibility(View.VISIBLE);
	}
	
	private RootFloatDialog mSelf;
	/**
	 * Only checking the box changes storage: it turns the stored tip flag off so later successes
	 * go straight home, and unchecking does not turn it back on.
	 */
	private CompoundButton.OnCheckedChangeListener mChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (buttonView.getId() == R.id.cb_tip && isChecked){
				UtilsLocalStore.shareInstance().setRootHomeTip(false);
			}
		}
	};
}
