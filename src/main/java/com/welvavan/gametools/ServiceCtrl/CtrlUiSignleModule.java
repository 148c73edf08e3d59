/*
 * Offers a single screen that replaces the status-bar signal icons from a bundled archive, or
 * restores them. OnShowPlugin shows the choice panel. The selected index is forwarded to the
 * backend as a module 9 request, and a loading screen follows. Progress codes from the result
 * message update that screen until success redraws the choice panel. Unlike the model module, it
 * keeps no step state.
 */
package com.welvavan.gametools.ServiceCtrl;

import android.content.Context;
import android.os.Message;
import android.view.ViewGroup;

import com.welvavan.gametools.SdkModule.BaseLibrary;
import com.welvavan.gametools.ServiceBase.GameToolBin;
import com.welvavan.gametools.ServiceBase.StatisticsApp;
import com.welvavan.gametools.ServiceUi.ChildViewChoose;
import com.welvavan.gametools.ServiceUi.ChildViewLoading;

public class CtrlUiSignleModule extends IChildUiCtrler{
	
	private static final int RESULT_CODE_ERROR = 0;			
	private static final int RESULT_CODE_SUCCESS = 2;			
	private static final int RESULT_CODE_UNZIP = 3;						// 解压过程
	private static final int RESULT_CODE_DOZIP = 4;						// 压缩过程
	private static final int RESULT_CODE_DELTEMP = 6;
	
	CtrlUiSignleModule(int img, String txt, int id, ViewGroup parent)
	{
		super(img, txt, id, parent);
		CheckPluginRunning();
	}
	
	public boolean IsPluginWork()
	{
		return false;
	}
	
	public boolean OnShowPlugin() {
		boolean bOpen = CheckPluginRunning();
		String sText = "可以将安卓手机顶部的信号提示改成九尾狐的样式。";
		String sDesc = "提示：\n1.暂时只支持部分手机\n2.如出现黑屏请还原修改即可\n3.自定义主题的需要混搭默认通知栏";
		ChildViewChoose.getInstance().SetChooseText(sText, null, sDesc);
		ChildViewChoose.getInstance().SetChooseButton("还原", "开始修改", null);
		// Restore is enabled only with a backup and apply only without one, so a second apply over
		// an existing change cannot be started here.
		ChildViewChoose.getInstance().SetChooseButton(bOpen, !bOpen, true);
		showChildView(ChildViewChoose.getInstance().GetView());		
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
			
			case 141557798:				// 修改结果
				ShowChangeResult(msg.arg1);
				break;
					
		}
	}
	
	private boolean CheckPluginRunning()
	{
		long fSize = BaseLibrary.getSdcardFileSize("syssignbackup.zip");
		boolean bRet = false;
		// A backup of 1 KiB (1024 bytes) or more counts as an applied change.
		if(fSize >= 1 * 1024)
		{
			bRet = true;
		}
		
		return bRet;
	}
	
	private void OnUserOptChoose(int nSelected)
	{
		String sFile = "";
		
		// Only selection 1 extracts the bundled archive; any other index sends an empty path.
		if(nSelected == 1)
		{
			Context ctx = BaseLibrary.getBaseContext();
			String sTemp = ctx.getFilesDir().toString() + "/" + "signle_jiuwei.zip";
			sFile = sTemp;
			GameToolBin.getInstance().CreateBinFile(sFile, "signle_jiuwei.zip");
		}

		// The request goes out before the loading screen is shown.
		GameToolBin.getInstance().SendChengeModule(9, nSelected, sFile);
		StatisticsApp.getInstance().SendTongji_PluginClick("jiuwei");
		ChildViewLoading.getInstance().ShowLoadingView("正在替换数据...", "大约持续半分钟，，请勿进行其他操作，完成后将自动重启");
		showChildView(ChildViewLoading.getInstance().GetView());
	}
	
	private void ShowChangeResult(int nResult)
	{
		String sState = "";
		switch (nResult) 
		{
		case RESULT_CODE_DOZIP:
			sState = "正在制作压缩包..";
			break;
	
		case RESULT_CODE_UNZIP:
			sState = "正在解压缩数据..";
			break;
			
		case RESULT_CODE_DELTEMP:
			sState = "正在清理临时文件。.";
			break;
		
		case RESULT_CODE_SUCCESS:
			sState = "模型修改完成.";
			break;

			
		case RESULT_CODE_ERROR:
			sState = "模型修改失败，不兼容您的手机";
			break;
		}
		
		// Every code, the error included, first appears in the loading view; an error leaves its
		// text there, while success replaces it at once.
		ChildViewLoading.getInstance().ShowLoadingView(sState, "");
		if(nResult == RESULT_CODE_SUCCESS)
		{
			// Redrawing rechecks the backup size, so after success the restore button turns on and
			// apply turns off.
			OnShowPlugin();
		}
	}
	

}
