/*
 * Drives a child panel that walks the user through swapping a game's character model. The panel
 * has three steps: a choice screen, a loading screen while a backend works, and a result screen.
 * The inherited mOptStepState records which step is showing. OnShowPlugin reads it to pick a
 * screen, and OnUserOptChoose reads it to decide what a button index means. OnRecvHandleMsg routes
 * incoming messages to choice handling or progress display. Progress codes update the loading text
 * until an error, version or success code moves the panel to the result step. Its confirm button
 * returns to the choice screen.
 */
package com.welvavan.gametools.ServiceCtrl;

import android.content.Context;
import android.os.Message;
import android.view.ViewGroup;

import com.welvavan.gametools.SdkModule.BaseLibrary;
import com.welvavan.gametools.ServiceBase.GameToolBin;
import com.welvavan.gametools.ServiceBase.StatisticsApp;
import com.welvavan.gametools.ServiceUi.ChildViewChoose;
import com.welvavan.gametools.ServiceUi.ChildViewFuzzy;
import com.welvavan.gametools.ServiceUi.ChildViewLoading;

public class CtrlUiPaokuModule extends IChildUiCtrler{
	
	// 定义更换操作的状态，更换初始化，选择结果，更换工作的状态
	
	private static final int RESULT_CODE_ERROR = 0;			
	private static final int RESULT_CODE_VERSION = 1;					// 更换的是不是指定版本
	private static final int RESULT_CODE_SUCCESS = 2;			
	private static final int RESULT_CODE_UNZIP = 3;						// 解压过程
	private static final int RESULT_CODE_DOZIP = 4;						// 压缩过程
	private static final int RESULT_CODE_INSTALL = 5;				
	private static final int RESULT_CODE_DELTEMP = 6;
	
	private static final int STEP_CHANGEMODE_INIT = 256;				// 用户选择模式
	private static final int STEP_CHANGEMODE_WORKING = 257;				// 等待模块返回
	/**
	 * Set only when a terminal result is shown; in this step only button index 2, the confirm
	 * button, is handled.
	 */
	private static final int STEP_CHANGEMODE_RESULT = 258;
	
	CtrlUiPaokuModule(int img, String txt, int id, ViewGroup parent)
	{
		super(img, txt, id, parent);
		CheckPluginRunning();
	}
	
	public boolean IsPluginWork()
	{
		return false;
	}
	
	public boolean OnShowPlugin() {
		// While working, reopening the panel shows the loading view again so no new choice can be
		// started; the result step falls through to the choice screen.
		switch (mOptStepState) {
		case STEP_CHANGEMODE_INIT:
			showChangeInit();
			break;
		case STEP_CHANGEMODE_WORKING:
			showChangeWork();
			break;
		default:
			showChangeInit();
			break;
		}
		return true;
	}
	
	public void OnMainFrameShow(boolean toShow)
	{
		
	}
	
	public void OnResetChildView() {}
	
	public void OnRecvHandleMsg(Message msg)
	{
		switch (msg.what) 
		{
			case 769:					// 用户选项
				OnUserOptChoose(msg.arg1);
		 		break;
			
			case 774:					// 用户选择模型
				OnUserChangeMode(msg.arg1);
				break;
			
			case 141557798:				// 修改结果
				ShowChangeResult(msg.arg1);
				break;
					
		}
	}
	
	private boolean CheckPluginRunning()
	{
		long fSize = BaseLibrary.getSdcardFileSize("kupaobackup.zip");
		boolean bRet = false;
		// A backup of at least 20 MiB (20*1024*1024 = 20971520 bytes) counts as an applied change
		// and enables the restore button.
		if(fSize >= 20 * 1024 * 1024){
			bRet = true;
		}
		
		return bRet;
	}
	
	private void OnUserOptChoose(int nSelected)
	{
		// Choice-step buttons are 0 to restore, 1 to open the role picker, and 2 to launch the
		// game; in the result step, 2 goes back to the choice screen.
		if(mOptStepState == STEP_CHANGEMODE_INIT && nSelected == 0){
			OnUserChangeMode(0);
		}else if(mOptStepState == STEP_CHANGEMODE_INIT && nSelected == 1){
			ShowChageRoler();
		}else if(mOptStepState == STEP_CHANGEMODE_RESULT && nSelected == 2){
			OnShowPlugin();
		}else if(mOptStepState == STEP_CHANGEMODE_INIT && nSelected == 2){
			// The entry is notified before the game package is started, then the choice screen is
			// redrawn.
			BaseLibrary.sendMsgToEntry(256, 0, 0);
			BaseLibrary.RunNewAppProc("com.tencent.pao");
			OnShowPlugin();
		}
	}
	
	private void OnUserChangeMode(int nSelected)
	{
		// Restore (selection 0) skips the free-space check because it writes no new archive.
		if(BaseLibrary.getSdcardFreeSize() < 150 && nSelected != 0){
			ChildViewFuzzy.getInstance().ShowFuzzyText("存储空间小余150兆无法进行修改", null);
		}else{
			String sFile = "";
			// Every non-zero selection writes the same bundled archive into the app's private
			// files directory; the selection itself travels as the second argument, and restore
			// sends an empty path.
			if(nSelected != 0){
				Context ctx = BaseLibrary.getBaseContext();
				String sTemp = ctx.getFilesDir().toString() + "/" + "mod1_108.zip";
				sFile = sTemp;
				
				GameToolBin.getInstance().CreateBinFile(sFile, "mod1_108.zip");
			}
			
			StatisticsApp.getInstance().SendTongji_PluginClick("module");
			// The first argument 1 tags this module's request; the signal-icon module sends 9.
			GameToolBin.getInstance().SendChengeModule(1, nSelected, sFile);
			showChangeWork();
		}
	}
	
	private void showChangeInit()
	{
		boolean bOpen = CheckPluginRunning();
		
		mOptStepState = STEP_CHANGEMODE_INIT;
		String sText = "可以体验酷跑新版本的新角色";
		String sDesc = "提示：\n1.修改只针对酷跑1.08版本\n2.修改会造成微信帐号无法登录\n3.下次更新前请恢复修改";
		ChildViewChoose.getInstance().SetChooseText(sText, null, sDesc);
		ChildViewChoose.getInstance().SetChooseButton("还原修改", "选择模型","启动酷跑");
		// Restore is enabled only when a backup exists; the other two buttons are always enabled.
		ChildViewChoose.getInstance().SetChooseButton(bOpen, true, true);
		showChildView(ChildViewChoose.getInstance().GetView());		
		mOptStepState = STEP_CHANGEMODE_INIT;
	}
	
	
	private void showChangeWork()
	{
		ChildViewLoading.getInstance().ShowLoadingView("正在准备数据...", "大约持续1-2分钟，，请勿进行其他操作");
		showChildView(ChildViewLoading.getInstance().GetView());
		mOptStepState = STEP_CHANGEMODE_WORKING;
	}
	
	private void ShowChageRoler()
	{
		ChildViewFuzzy.getInstance().ShowFuzzyText("选择要变身的角色<br>", null);

		ChildViewFuzzy.getInstance().setFuzzyBtnName("审判女王", "魔女娜娜", "音速小飞", "神秘人物");
		showChildView(ChildViewFuzzy.getInstance().GetView());
	}
	
	private void ShowChangeResult(int nResult)
	{
		// An unrecognised code leaves this empty and falls to the loading branch with a blank
		// title.
		String sState = "";
		switch (nResult) 
		{
		case RESULT_CODE_DOZIP:
			sState = "正在制作游戏人物..";
			break;
	
		case RESULT_CODE_UNZIP:
			sState = "正在读取游戏人物..";
			break;
				
		case RESULT_CODE_INSTALL:
			sState = "正在替换游戏人物..";
			break;
		
		case RESULT_CODE_DELTEMP:
			sState = "正在清理临时文件。.";
			break;
		
		case RESULT_CODE_SUCCESS:
			sState = "模型修改完成.祝您游戏愉快";
			break;
		
		case RESULT_CODE_VERSION:
			sState = "您安装的不是原版1.0.8，无法修改";
			break;
			
		case RESULT_CODE_ERROR:
			sState = "模型修改失败，请重新安装游戏";
			break;
		}
		
		// Terminal codes switch to the result step so its confirm button leads back through
		// OnShowPlugin; progress codes only replace the loading text and leave the step as
		// working.
		if(nResult == RESULT_CODE_ERROR || nResult == RESULT_CODE_VERSION || 
				nResult == RESULT_CODE_SUCCESS)
		{
			mOptStepState = STEP_CHANGEMODE_RESULT;
			ChildViewChoose.getInstance().SetChooseText(sState,"",null);
			// Only the third button gets a label, so confirm arrives as index 2.
			ChildViewChoose.getInstance().SetChooseButton(null, null, "确定");
			showChildView(ChildViewChoose.getInstance().GetView());
		}else{
			ChildViewLoading.getInstance().ShowLoadingView(sState, "如果游戏无法运行还可以恢复!");
		}
	}
	

}
