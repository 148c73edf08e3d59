package com.welvavan.ui.tools.uictrl;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.welvavan.HTApplication;
import com.welvavan.StatisticsApp;
import com.welvavan.ToolUIHelper;
import com.welvavan.bbs.R;
import com.welvavan.gametools.ServiceBase.HlxSocketClientBin;
import com.welvavan.gametools.ServiceBase.HlxSocketClientGame;
import com.welvavan.gametools.ServiceBase.HlxSocketServer;
import com.welvavan.framework.base.Downloader;
import com.welvavan.framework.base.log.HLog;
import com.welvavan.framework.base.utils.UtilsMD5;
import com.welvavan.service.HlxDefine;
import com.welvavan.utils.ToolUtilsContext;
import com.welvavan.utils.UtilsDownloadFile;
import com.welvavan.utils.UtilsFile;
import com.welvavan.utils.UtilsSystem;
import com.welvavan.utils.gameplugin.CheckHaidao;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class CtrlUiGameHaidao extends IChildUiCtrler
{
    private static final int STEP_PLUGIN_BB_READY = 0x100;
    private static final int STEP_PLUGIN_BBASK_DOWNAPK = 0x107;
    private static final int STEP_PLUGIN_BBASK_DOWNFIX = 0x108;
    private static final String BBSO="libtestlog.dat";
    private static final String BBTOOL_TEXT_TITLE="要在主基地开启以下功能选项哦";
    private static final String BBTOOL_TEXT_HOOKERROR="开启失败，请等待助手新版本";
    private static final String BBTOOL_TEXT_ARTIFACTOK="已开启，神像合成时间缩短";
    private static final String BBSOTEMP="templibtestlog.dat";
    private static final String BBTOOL_TEXT_SETBOXOK="已开启，侦查目标即可模拟攻击";
    private static final String BBTOOL_TEXT_RUNNING="正在启用功能...请勿操作";
    private static final int STEP_PLUGIN_BBASK_DOWNSO = 0x109;
    private static final String BBSOORI="libtestlog.so";
    
    CtrlUiGameHaidao(int iconResId, String title, ViewGroup container)
    {
        super(iconResId, title, container);

        InitChildView(container.getContext());
        mContext=container.getContext();
    }

    @Override
    public void OnRecvHandleMsg(Message msg)
    {
        if (msg.what == 196608)
        {
            String text = "";

            if (0 == msg.arg1)
            {
                text = BBTOOL_TEXT_HOOKERROR;
            }
            else
            {
                text = "已开启，侦查目标即可模拟攻击";
            }

            mBBToolTitle.setText(text);
        }
        
        if(msg.what==196609)
        {
            if(msg.arg1>=9)
            {
                mBBToolTitle.setText(BBTOOL_TEXT_ARTIFACTOK);
            }else
            {
                mBBToolTitle.setText(BBTOOL_TEXT_HOOKERROR);
            }
        }
    }
    
    @Override
    public void OnMainFrameShow(boolean isFirstShow)
    {
    }

    @Override
    public boolean OnShowPlugin()
    {
        // show view for user
        ShowRunGameAskUi();

        if(HlxDefine.IsRootSuccess){
            ShowRunGameAskUi();
        }

        return true;
    }
    
    @Override
    public void OnResetChildView(boolean isFirstShow)
    {
        mCheckboxAttack.setChecked(false);
        mCheckboxShenxiang.setChecked(false); 
        mBBToolTitle.setText(BBTOOL_TEXT_TITLE);
        ShowRunGameAskUi();
    }

    private Context mContext;
    private void InitChildView(Context contex)
    {
        LayoutInflater inflater = null;
        inflater = LayoutInflater.from(contex);
        mGameToolView = inflater.inflate(R.layout.layout_childbbtool, null);

        View button1 = mGameToolView.findViewById(R.id.ChildPluginBBWebHelper);
        button1.setOnClickListener(mBtnClickListener);

        View button2 = mGameToolView.findViewById(R.id.ChildPluginBBWebGonglue);
        button2.setOnClickListener(mBtnClickListener);

        View button3 = mGameToolView.findViewById(R.id.ChildPluginBBWebShenxiang);
        button3.setOnClickListener(mBtnClickListener);

        mBBToolTitle = (TextView)mGameToolView.findViewById(R.id.ChildPluginBBTitleView);
        
        mCheckboxAttack = (CheckBox)mGameToolView.findViewById(R.id.ChildPluginBBAttack);        
        mCheckboxShenxiang = (CheckBox)mGameToolView.findViewById(R.id.ChildPluginBBShenxiang);
        
        mCheckboxAttack.setOnCheckedChangeListener(mCheckboxListener);
        mCheckboxShenxiang.setOnCheckedChangeListener(mCheckboxListener);
    }
    
    private View.OnClickListener mBtnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (v.getId() == R.id.ChildPluginBBWebGonglue)
            {
                ToolUIHelper.startGameStrategyActivity(GetContext(), 2, "海岛奇兵", true);
            }

            else if (v.getId() == R.id.ChildPluginBBWebHelper)
            {
                ToolUIHelper.startWapActivityByFloat(GetContext(), "http://bb.toolbox.example/tool/help/");
            }

            else if (v.getId() == R.id.ChildPluginBBWebShenxiang)
            {
                ToolUIHelper.startWapActivityByFloat(GetContext(), "http://bb.toolbox.example/idol");
            }

        }
    };
    
    private CompoundButton.OnCheckedChangeListener mCheckboxListener=new CompoundButton.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
            int bCfg=isChecked?1:0;
            String text=isChecked?BBTOOL_TEXT_RUNNING:BBTOOL_TEXT_TITLE;
            
            if(buttonView.getId()==mCheckboxAttack.getId())
            {
                if (isChecked && mCheckboxShenxiang.isChecked())
                    mCheckboxShenxiang.setChecked(false);
                HlxSocketClientGame obj=HlxSocketServer.getInstance().GetGameObject(mCurrentProcId);
                obj.SendHaidaoSetbox(bCfg,mCurrentProcId);
                StatisticsApp.This().SendBBAttack();
            }
            if(buttonView.getId()==mCheckboxShenxiang.getId()){
                if (isChecked && mCheckboxAttack.isChecked())
                    mCheckboxAttack.setChecked(false);
                HlxSocketClientGame obj=HlxSocketServer.getInstance().GetGameObject(mCurrentProcId);
                obj.SendHaidaoTestArtifact(bCfg, mCurrentProcId);
                StatisticsApp.This().SendBBArtifact();
                if(!isChecked){
                    HlxSocketClientBin  binObj=HlxSocketServer.getInstance().getBinOjbect();
                    binObj.SendHaidaoTestArtifact(0,mCurrentProcId);
                }
            }

            mBBToolTitle.setText(text);
        }
    };

    private View mGameToolView = null;
    private TextView mBBToolTitle = null;
    private CheckBox mCheckboxAttack;
    private CheckBox mCheckboxShenxiang;

    private ChildViewChoose.IChooseCallback mUserChoose = new ChildViewChoose.IChooseCallback()
    {
        @Override
        public void OnUserChoose(int choose)
        {
            // go to do this job
            if (choose == 1)
            {
                if (mOptStepState == STEP_PLUGIN_BB_READY)
                    DoRunGameAsk();
                else if (mOptStepState == STEP_PLUGIN_BBASK_DOWNAPK)
                    DoDownloadGameAsk();
                else if (mOptStepState == STEP_PLUGIN_BBASK_DOWNFIX)
                    DoDownloadGameFix();
                else if (mOptStepState == STEP_PLUGIN_BBASK_DOWNSO)
                    DoDownloadGameSo();
            }

            if (choose == 2)
            {
                SendMessage(517, 0, 0);
            }

            if (choose == 3)
            {
                SendMessage(517, 0, 0);
            }
        }
    };

    private int mAllFixGameMarketId = 10001;
    private String mFixFilePath = null;
    private UtilsDownloadFile mDownFileFix = null;
    private UtilsDownloadFile.ProgressCallback mDownCallback = new UtilsDownloadFile.ProgressCallback()
    {
        @Override
        public void onProgress(int cur, int max)
        {
            ChildViewLoading.getInstance().SetProgBar(cur * 100, max * 100);
        }

        @Override
        public void onStateChanged(int state, String path)
        {
        }
    };

    // check to run new game
    private void DoRunGameAsk()
    {
        // do run game
        if(HlxDefine.IsRootSuccess){
            ToolUtilsContext.RunNewAppProc(CheckHaidao.getOldPacketName());
        }else{
            ToolUtilsContext.RunNewAppProc(CheckHaidao.getFixPacketName());
        }
        
    }

    // show if can run game
    private void ShowRunGameAskUi()
    {
        if (mCurrentProcName == null)
            return;

        // check game is running and currect
        if(!isSoValid()){
            ShowFixSoAskUi();
        }else{
            if (!mCurrentProcName.contains("supercell.bcdz") && !mCurrentProcName.contains("supercell.boombeach")){
                mOptStepState = STEP_PLUGIN_BB_READY;
    
                String text_step1 = "此功能要在游戏界面下使用。";
                ChildViewChoose.This().SetChooseText("", text_step1, null, mUserChoose);
                if(CheckHaidao.isFindkOldGame(GetContext())){
                    ChildViewChoose.This().SetChooseButton("启动游戏", "返回面板", null);
                }else{
                    ChildViewChoose.This().SetChooseButton(null, null, "返回面板");
                }
                showChildView(ChildViewChoose.This().GetView());
            }else{
                showChildView(mGameToolView);
            }
        } 
    }

    private void ShowDownloadGameAskUi()
    {
        
    }

    private void DoDownloadGameAsk(){
    }

    private void DoDownloadGameFix(){
    }

    private void DoDownloadGameSo(){
        ChildViewLoading.getInstance().ShowLoadingView("正在下载海岛模块更新", null);
        showChildView(ChildViewLoading.getInstance().GetView());
        String download_so=null;
        
        boolean isIn=UtilsSystem.isIntelCpu();
        if(isIn){
            download_so="x86SoUrl";
        }else{
            download_so="armSoUrl";
        }
        

        HashMap<String, String> soMd5Map = null;
        soMd5Map = HTApplication.soMap;
        if (soMd5Map == null){
            HLog.info("CtrlUiGameHaidao", "LKYTEST-- soMd5Map null");
            return;
        }else{
            String url= soMd5Map.get(download_so);
            if(url==null){
                HLog.info("CtrlUiGameHaidao", "LKYTEST-- url null");
                return;
            }
            
            Downloader.getInstance().download(url, UtilsFile.getRootPath()+File.separator+BBSOTEMP, new DownloadCallback());
        }
        
    }

    private void ShowFixGameAskUi()
    {
        mOptStepState = STEP_PLUGIN_BBASK_DOWNFIX;

        String text = "由于您的手机没有Root权限,需要下载补丁并重新安装游戏";
        ChildViewChoose.This().SetChooseText(text, null, null, mUserChoose);
        ChildViewChoose.This().SetChooseButton("立即下载", "返回面板", null);
        showChildView(ChildViewChoose.This().GetView());
    }

    private void ShowFixSoAskUi()
    {
        mOptStepState = STEP_PLUGIN_BBASK_DOWNSO;

        String text = "海岛插件模块需要更新";
        ChildViewChoose.This().SetChooseText(text, null, null, mUserChoose);
        ChildViewChoose.This().SetChooseButton("立即下载", "返回面板", null);
        showChildView(ChildViewChoose.This().GetView());
        
    }

    //check the so is exist and right; without md5 info it counts as valid
    private boolean isSoValid(){
        boolean result=true;
        String download_so=null;
        boolean isIn=UtilsSystem.isIntelCpu();
        if(isIn){
            download_so="x86SoMd5";
        }else{
            download_so="armSoMd5";
        }
        HLog.info("CtrlUiGameHaidao", "isSoValid enter "+download_so);
        HashMap<String, String> soMd5Map = null;
        soMd5Map = HTApplication.soMap;
        if (soMd5Map == null){
            HLog.verbose("CtrlUiGameHaidao", "soMd5Map null");
            return result;
        }
        if(soMd5Map.size()==0){
            HLog.verbose("CtrlUiGameHaidao", "soMd5Map size 0");
            return result;
        }
        String md5Val= soMd5Map.get(download_so);
        if(md5Val==null||md5Val.equals("")){
            HLog.verbose("CtrlUiGameHaidao", "md5Val null");
            return result;
        }
        File dir = mContext.getFilesDir();
        if (dir != null && dir.isDirectory())
        {
            dir = dir.getParentFile();
            String fullPath = dir.toString();
            String soPath_Ori = fullPath + "/lib/" + BBSOORI;
            String md5_ss = null;
            try{
                md5_ss = UtilsMD5.getFileMd5String(soPath_Ori);
            }catch(IOException e){
                HLog.info("CtrlUiGameHaidao", "get libtestlog.so MD5 e = "+e.toString());
            }
            if(md5_ss!=null&&md5_ss.equals(md5Val)){
                HLog.verbose("CtrlUiGameHaidao", "libtestlog.so MD5 equal");
                return true;
            }
        }
        String soPath_Ori = mContext.getFilesDir().toString() + "/" + BBSO;
        String md5_ss = null;
        try{
            md5_ss = UtilsMD5.getFileMd5String(soPath_Ori);
        }catch(IOException e){
            HLog.info("CtrlUiGameHaidao", "get libtestlog.dat MD5 e = "+e.toString());
        }
        if(md5_ss!=null&&md5_ss.equals(md5Val)){
            HLog.verbose("CtrlUiGameHaidao", "libtestlog.dat MD5 equal");
            return true;
        }
        return false;
    }
    
    private String getExpectedSoMd5(){
        HashMap<String, String> soMd5Map = HTApplication.soMap;
        if (soMd5Map == null)
            return null;
        return soMd5Map.get(UtilsSystem.isIntelCpu() ? "x86SoMd5" : "armSoMd5");
    }

    private class DownloadCallback implements Downloader.ICallback
    {

        @Override
        public void onCallBack(boolean succ, String url, String path)
        {

            if (succ)
            {
                // puts it into right place
                String soPathTemp = mContext.getFilesDir().toString() + "/" + BBSOTEMP;
                String soPath = mContext.getFilesDir().toString() + "/" + BBSO;
                UtilsFile.copyFile(path,soPathTemp);
                String expectedMd5 = getExpectedSoMd5();
                String downloadedMd5 = null;
                try{
                    downloadedMd5 = UtilsMD5.getFileMd5String(soPathTemp);
                }catch(IOException e){
                    HLog.info("CtrlUiGameHaidao", "get downloaded so MD5 e = "+e.toString());
                }
                if(expectedMd5 != null && !expectedMd5.equals("") && expectedMd5.equals(downloadedMd5)){
                    UtilsFile.rename(soPathTemp, soPath);
                    File file_fix = new File(soPath);
                    file_fix.setReadable(true, false);
                    file_fix.setExecutable(true, false);
                }else{
                    HLog.info("CtrlUiGameHaidao", "downloaded so MD5 not equal");
                    new File(soPathTemp).delete();
                }
            }
            ShowRunGameAskUi();
        }
    }
}
