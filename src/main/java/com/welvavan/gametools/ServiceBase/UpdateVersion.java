/*
 * Checks a remote version descriptor, compares it with the installed package and drives two
 * overlay windows: a small "checking" strip and a full-screen panel for update info and download.
 * SetUpdateUi must run first, since it builds both views, reads the installed version and starts
 * the first check. The check runs on a worker thread and posts its result to mMsgHandler, which
 * also receives download progress and outcome. Those messages update the shared mUpdateInfo state.
 * That state decides what RunCheckVersion and the update button do. A finished download is
 * installed only after its package name and signatures match the running app.
 */
package com.welvavan.gametools.ServiceBase;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvavan.gametools.widget.ProgressBarRect;
import com.welvavan.gametools.R;
import com.welvavan.gametools.SdkModule.BaseLibrary;
import com.welvavan.gametools.utils.StringUtils;
import com.welvavan.gametools.utils.download.DownloadInfo;
import com.welvavan.gametools.utils.download.DownloadManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;

public class UpdateVersion implements View.OnClickListener{
	private final static String m_strVerUrl = "http://cdn.update.example/tool/tool_update.txt";
	private static UpdateVersion mInstance = null;
	/**
	 * Lazily created singleton; the instance is only usable after SetUpdateUi has built the views
	 * and mUpdateInfo.
	 */
	public synchronized static UpdateVersion getInstance()
	{
		if (mInstance == null)
			mInstance  = new UpdateVersion();
		return mInstance;
	}
	/**
	 * Holds both the installed and the remote version data; nCurVerState gates RunCheckVersion,
	 * ShowUpdateDownWnd and the download handlers.
	 */
	public class VerUpdate{
		public final static int VERSION_ERR		= 1;		//错误提示
		public final static int VERSION_NOT		= 2;		//已经是最新
		public final static int VERSION_NEW		= 3;		//有最新的
		public final static int VERSION_READY   = 4;		//下载完成	
		public VerUpdate()
		{
			// Starting in VERSION_ERR makes the first manual check query the server again.
			nCurVerState = VERSION_ERR;
		}
		public int nCurVerState;							//本地状态			
		public int nCurVerCode;								//当前版本号
		public String strCurVerName;						//当前版本名称
		public String strLocalAppFile;						//下载后的文件路径
		public String strNetVerName;						//网上版本名称
		public String strNetVerSize;						//网上版本大小
		public String strNetVerDate;						//网上版本发布日期
		public String strNetVerPath;						//网上版本路径
		public String strNetVerInfo;						//网上修改记录
	};
	
	private VerUpdate mUpdateInfo = null;
	private WindowManager mWindowManager = null;
	/**
	 * Order matters: mWindowManager must be set before CreateUpdateInfoView reads the display
	 * size, and both views must exist before BeginCheckUpdateVer writes to mUpdateChkText.
	 */
	public void SetUpdateUi(Context context)
	{		
		//设置更新界面
		mWindowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);	
		CreateUpdateChkView(context);//创建更新提示界面
		CreateUpdateInfoView(context);//创建更新信息界面

	    mUpdateInfo = new VerUpdate();		
		// If the package lookup throws, nCurVerCode keeps its default 0, so any remote vercode
		// above 0 counts as newer.
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			mUpdateInfo.nCurVerCode = packInfo.versionCode;
			mUpdateInfo.strCurVerName = packInfo.versionName;			
		} catch (Exception e) {}
		
		//设置更新版本号
		mUpdateVersion.setText("当前版本："+mUpdateInfo.strCurVerName);
        // This first check runs with mIsShowUpdateUi still false, so its result only updates text
        // and state and opens no window.
        BeginCheckUpdateVer();
	}
	
	private final static int MSG_UPDATE_CHECKRET = 256;
	private final static int MSG_UPDATE_HIDECHK = 257;
	/**
	 * Setting mIsShowUpdateUi makes later results open windows. In ERR or NOT state it re-queries
	 * and shows the checking strip; in NEW or READY state it reopens the info panel with the
	 * stored data.
	 */
	public void RunCheckVersion()//手动检测更新
	{
		//首次运行和网络错误的情况下需要重新获取版本
		mIsShowUpdateUi = true;
		if(mUpdateInfo.nCurVerState == VerUpdate.VERSION_ERR ||
		   mUpdateInfo.nCurVerState == VerUpdate.VERSION_NOT)
		{
			BeginCheckUpdateVer();//开始检测新版本
			setCheckingShow(true);//显示正在检测界面
		}else{
			setUpdateInfoShow(true);//显示更新消息界面
		}
	}
	
	//正在更新提示界面
	private WindowManager.LayoutParams mCheckingParams = null;
	private boolean mIsCheckingShow = false;
	private boolean mIsCheckingVer = false;//正在检测新版本
	private boolean mIsShowUpdateUi = false;//手动更新窗口显示
	private LinearLayout mCheckingLayout = null;
	private ImageView mUpdateChkLogo = null;
	private TextView mUpdateChkText = null;
	/**
	 * The guard keeps the view from being added twice or removed while detached, both of which
	 * WindowManager rejects with an exception.
	 */
	private void setCheckingShow(boolean bShow)
	{
		if(bShow == mIsCheckingShow)return;
		
		mIsCheckingShow = bShow;
		if(mIsCheckingShow)
		{
			mWindowManager.addView(mCheckingLayout, mCheckingParams);//显示屏幕
		}else{
			mWindowManager.removeView(mCheckingLayout);//隐藏屏幕
		}		
	}
	private void CreateUpdateChkView(Context context)
	{
		//创建logo
		mUpdateChkLogo = new ImageView(context);
	    LinearLayout.LayoutParams paramLogo = 
	    		new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
	    // Sizes are in dp scaled by density; at density 2.0 the 24dp logo becomes 48px with a 30px
	    // left margin.
	    paramLogo.leftMargin = (int)(15 * BaseLibrary.getScreenDensity());
	    paramLogo.width = (int)(24 * BaseLibrary.getScreenDensity());
	    paramLogo.height = (int)(24 * BaseLibrary.getScreenDensity());
	    paramLogo.gravity = Gravity.CENTER;
	    mUpdateChkLogo.setLayoutParams(paramLogo);	    	    		
	    
	    //创建显示
	    mUpdateChkText = new TextView(context);
	    mUpdateChkText.setTextSize(14);
	    mUpdateChkText.setTextColor(Color.DKGRAY);
	    mUpdateChkText.setGravity(Gravity.CENTER);
	    LinearLayout.LayoutParams paramText = 
	    		new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.FILL_PARENT);
	    paramText.leftMargin = (int)(10 * BaseLibrary.getScreenDensity());
	    mUpdateChkText.setLayoutParams(paramText);
	    
	    //构造view
	    mCheckingLayout = new LinearLayout(context);
	    mCheckingLayout.addView(mUpdateChkLogo);
	    mCheckingLayout.addView(mUpdateChkText);
	    mCheckingLayout.setOrientation(LinearLayout.HORIZONTAL);
	    mCheckingLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.style_bg_update));
		
		//设置更新界面参数
		mCheckingParams = new WindowManager.LayoutParams();
		mCheckingParams.format = PixelFormat.RGBA_8888;
		// At density 1.5 the strip is 300x90px. TYPE_SYSTEM_ALERT draws over other apps, and the
		// two flags keep the strip from taking focus or blocking touches outside it.
		mCheckingParams.width  = (int)(200 * BaseLibrary.getScreenDensity());
		mCheckingParams.height = (int)(60  * BaseLibrary.getScreenDensity());
		mCheckingParams.gravity = Gravity.CENTER;
		mCheckingParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		mCheckingParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
	}
	
    //更新信息提示界面	
	private View mUpdateInfoView = null;
	private View mUpdateInfoLayout = null;
	private TextView mUpdateVerInfo = null;
	private TextView mUpdateVersion = null;

	private View mDownLayout = null;
	private TextView mDownTitle = null;			//下载文件标题
	private TextView mDownState = null;			//下载状态信息
	private ProgressBarRect mDownProgBar = null;//下载进度
	private Button mUpdateBtnEnter = null;		        //立即更新按钮
	private WindowManager.LayoutParams mUpdateInfoParams = null;
	private boolean mIsUpdateInfoShow = false;
	/**
	 * The display size is re-read on every show, and the inner layout is centred with margins. For
	 * example, a 1080px width and an 800px-wide layout give leftMargin 140. This assumes the
	 * layout's parent is a RelativeLayout and that it has fixed pixel width and height.
	 */
	private void setUpdateInfoShow(boolean bShow)
	{
		if(bShow == mIsUpdateInfoShow)return;
		
		mIsUpdateInfoShow = bShow;
		if(mIsUpdateInfoShow)
		{	
			mUpdateInfoParams.width  = mWindowManager.getDefaultDisplay().getWidth();
			mUpdateInfoParams.height = mWindowManager.getDefaultDisplay().getHeight();	
	        //将更新信息布局居中
			RelativeLayout.LayoutParams params = 
		            (RelativeLayout.LayoutParams)mUpdateInfoLayout.getLayoutParams();
			params.leftMargin = (mUpdateInfoParams.width - params.width)/2;
			params.topMargin = (mUpdateInfoParams.height - params.height)	/2;
			mUpdateInfoLayout.setLayoutParams(params);
			mWindowManager.addView(mUpdateInfoView, mUpdateInfoParams);//显示屏幕
		}else{
			mWindowManager.removeView(mUpdateInfoView);//隐藏屏幕
		}
	}
	
	@SuppressWarnings("deprecation")
	private void CreateUpdateInfoView(Context context)
	{
	  	mUpdateInfoView = LayoutInflater.from(context).inflate(R.layout.layout_tipsupdate, null);	
	  	mUpdateInfoLayout = mUpdateInfoView.findViewById(R.id.TipsUpdateInfoLayout);
	  	mUpdateVerInfo = (TextView)mUpdateInfoView.findViewById(R.id.TipsUpdateInfoText);
	  	mUpdateVersion = (TextView)mUpdateInfoView.findViewById(R.id.TipsUpdateVersionNumber);
	  		  	
	  	mDownLayout = mUpdateInfoView.findViewById(R.id.TipsUpdateDownLayout);
	  	mDownTitle = (TextView)mUpdateInfoView.findViewById(R.id.TipsUpdateDownTitle);
	  	mDownState = (TextView)mUpdateInfoView.findViewById(R.id.TipsUpdateDownState);
	  	mDownProgBar = (ProgressBarRect)mUpdateInfoView.findViewById(R.id.TipsUpdateDownProg);
	  	mDownProgBar.setTextSize(20);
	  	
	  	mUpdateBtnEnter = (Button)mUpdateInfoView.findViewById(R.id.TipsUpdateBtnRunUpdate);
	  	mUpdateInfoView.findViewById(R.id.TipsUPdateBtnNotUpdate).setOnClickListener(this);
	  	mUpdateInfoView.findViewById(R.id.TipsUpdateBtnRunUpdate).setOnClickListener(this);
	  	// The window flags omit FLAG_NOT_FOCUSABLE and the view is focusable in touch mode, so the
	  	// panel can receive the back key through this listener.
	  	mUpdateInfoView.setOnKeyListener(mOnKeyListener);
	  	mUpdateInfoView.setFocusableInTouchMode(true);
	  	
	  	//设置更新界面参数
	  	mUpdateInfoParams = new WindowManager.LayoutParams();
	  	mUpdateInfoParams.format = PixelFormat.RGBA_8888;  
	  	mUpdateInfoParams.gravity = Gravity.CENTER;
		mUpdateInfoParams.width  = mWindowManager.getDefaultDisplay().getWidth();
		mUpdateInfoParams.height = mWindowManager.getDefaultDisplay().getHeight();
	  	mUpdateInfoParams.type=WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
	  	mUpdateInfoParams.flags=WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
	}
	
	/**监听退出事件，返回事件
	 */
    private View.OnKeyListener mOnKeyListener = new View.OnKeyListener(){
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
        	int key = event.getKeyCode();
            int act = event.getAction();            
            if( key==KeyEvent.KEYCODE_BACK && act == KeyEvent.ACTION_DOWN)
                setUpdateInfoShow(false);
            return false;    
        }
    };
    /**
     * 监听点击事件，包括暂不更新按钮和立即更新按钮
     */
    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.TipsUPdateBtnNotUpdate://暂不更新
			setUpdateInfoShow(false);
			break;
		case R.id.TipsUpdateBtnRunUpdate://立即更新
			ShowUpdateDownWnd();
			break;
		default:
			break;
		}
	}
    
	//收到更新检测消息	
	private void OnRecvUpdateResult(int nCheckResult)
	{
		mUpdateInfo.nCurVerState = nCheckResult;			
		//设置提示字符
		mUpdateChkLogo.setVisibility(View.VISIBLE);
		Context context = BaseLibrary.getBaseContext();
		if(mUpdateInfo.nCurVerState == VerUpdate.VERSION_ERR)
		{
			mUpdateChkText.setText("无法访问网络！");
			if(mIsShowUpdateUi == false)return;
			mUpdateChkLogo.setImageDrawable(context.getResources().getDrawable(R.drawable.sapi_error));
			
			Message msg = new Message();
			msg.what = MSG_UPDATE_HIDECHK;
			mMsgHandler.sendMessageDelayed(msg, 1000);
		}
		
		if(mUpdateInfo.nCurVerState == VerUpdate.VERSION_NOT)
		{
			mUpdateChkText.setText("版本已经是最新！");
			if(mIsShowUpdateUi == false)return;
			mUpdateChkLogo.setImageDrawable(context.getResources().getDrawable(R.drawable.sapi_info));		
			Message msg = new Message();
			msg.what = MSG_UPDATE_HIDECHK;
			mMsgHandler.sendMessageDelayed(msg, 1000);			
		}
		
		if(mUpdateInfo.nCurVerState == VerUpdate.VERSION_NEW)
			ShowUpdateInfoWnd();
	}	
	
	private final static int MSG_DOWN_STATE_ERROR	  = 4100;	//下载失败
	private final static int MSG_DOWN_STATE_OK		  = 4101;	//下载完成
	private final static int MSG_DOWN_PERCENT		  = 0x1001;//下载百分比
	//消息处理
	private Handler mMsgHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
			case MSG_UPDATE_CHECKRET://收到更新检测结果
				OnRecvUpdateResult(msg.arg1);
				break;
			case MSG_UPDATE_HIDECHK:
				setCheckingShow(false);
				break;
			//下载进度
			case MSG_DOWN_PERCENT:
				int cur = msg.arg1, max = msg.arg2;				
				mDownProgBar.setMax(max);
				mDownProgBar.setProgress(cur);
				String strDownProg = String.format("%dKB/%dKB", cur/1024,max/1024);
				mDownState.setText(strDownProg);				
				break;
			// Resetting to ERR sends the next button press down the non-READY path of
			// ShowUpdateDownWnd, which restarts the download.
			case MSG_DOWN_STATE_ERROR://下载错误
				mDownState.setText("下载失败");
				mUpdateBtnEnter.setText("重试");
				mUpdateBtnEnter.setEnabled(true);
				mUpdateInfo.nCurVerState = VerUpdate.VERSION_ERR;
				break;
			case MSG_DOWN_STATE_OK://下载完成
				// The downloaded path arrives in the bundle under "local". A package that fails
				// verification is handled exactly like a download error.
				String strLocalFile = msg.getData().getString("local");
				if(!isSignedAsInstalled(BaseLibrary.getBaseContext(), strLocalFile))
				{
					mDownState.setText("下载失败");
					mUpdateBtnEnter.setText("重试");
					mUpdateBtnEnter.setEnabled(true);
					mUpdateInfo.nCurVerState = VerUpdate.VERSION_ERR;
					break;
				}
				mDownState.setText("下载完成");
				mUpdateBtnEnter.setText("立即安装");
				mUpdateBtnEnter.setEnabled(true);
				mUpdateInfo.nCurVerState = VerUpdate.VERSION_READY;
				mUpdateInfo.strLocalAppFile = strLocalFile;
				//强制跳转到100%
				mDownProgBar.setMax(100);
				mDownProgBar.setProgress(100);
				setUpdateInfoShow(false);
				// The entry point is told the check finished, then the installer is launched with
				// the verified file.
				BaseLibrary.sendMsgToEntry(MSG_UPDATE_CHECKRET, 0, 0);
				BaseLibrary.OpenSetupApk(mUpdateInfo.strLocalAppFile);
				break;
			}
		}
	};
	
	//安装包必须与当前应用包名一致且签名相同
	private static boolean isSignedAsInstalled(Context context, String apkPath)
	{
		if(context == null || apkPath == null)return false;
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
			if(archive == null || !context.getPackageName().equals(archive.packageName))return false;
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			return archive.signatures != null && archive.signatures.length > 0
					&& installed.signatures != null
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (Exception e) {
			return false;
		}
	}
	
	private Thread mCheckverThread = null;
	/**
	 * Runs the network check off the handler thread and posts the state code as arg1.
	 * mIsCheckingVer is cleared only after the result is queued.
	 */
	private Runnable mCheckVerRunable = new Runnable(){
		public void run() {
			Message msg = new Message();
			msg.what = MSG_UPDATE_CHECKRET;
			msg.arg1 = CheckVerUpdate();
			mMsgHandler.sendMessage(msg);
			mIsCheckingVer = false;
		}
	};
	/**
	 * The text is reset and the logo hidden even when a check is already running. The flag then
	 * stops a second thread from starting.
	 */
	private void BeginCheckUpdateVer()//开始检测新版本
	{
		mUpdateChkText.setText("正在检测新版本...");
		mUpdateChkLogo.setVisibility(View.INVISIBLE);
		if(mIsCheckingVer)return;
		
		mIsCheckingVer = true;
		mCheckverThread = new Thread(mCheckVerRunable);
		mCheckverThread.start();
	}
	
	/**
	 * Fills the panel from the remote fields and marks the state NEW. Both windows are switched
	 * only for a manual check.
	 */
	private void ShowUpdateInfoWnd()//显示更新信息
	{
		mDownLayout.setVisibility(View.INVISIBLE);
		mUpdateVerInfo.setVisibility(View.VISIBLE);
		String strText = String.format("最新版本：%s \n文件大小：%s \n发布日期：%s \n更新内容：\n%s", 
				mUpdateInfo.strNetVerName,mUpdateInfo.strNetVerSize,mUpdateInfo.strNetVerDate,mUpdateInfo.strNetVerInfo);
		mUpdateVerInfo.setText(strText);
		mUpdateBtnEnter.setText("更新");
		mUpdateBtnEnter.setEnabled(true);
		mUpdateInfo.nCurVerState = VerUpdate.VERSION_NEW;	
		BaseLibrary.sendMsgToEntry(513, 0, 0);
		
		//显示更新信息界面
		if(mIsShowUpdateUi)
		{
			setCheckingShow(false);
			setUpdateInfoShow(true);
		}
	}
	
	/**
	 * In READY state it goes straight to installation. Otherwise it clears any existing task for
	 * the same URL so a fresh download starts, and registers mMsgHandler to receive progress. The
	 * button stays disabled until an error or completion re-enables it.
	 */
	private void ShowUpdateDownWnd()//显示下载界面
	{
		//如果已经下载完成，则直接执行安装
	    if(mUpdateInfo.nCurVerState == VerUpdate.VERSION_READY)
	    {
			setUpdateInfoShow(false);
	    	BaseLibrary.OpenSetupApk(mUpdateInfo.strLocalAppFile);
	    }else{
			mDownLayout.setVisibility(View.VISIBLE);
			mUpdateVerInfo.setVisibility(View.INVISIBLE);
			mUpdateBtnEnter.setEnabled(false);
			mDownProgBar.setProgress(0);
			mDownTitle.setText("葫芦侠"+mUpdateInfo.strNetVerName);
			//开始下载
			DownloadManager.DelTask(mUpdateInfo.strNetVerPath);//删除任务
			DownloadInfo info = DownloadManager.AddTask(mUpdateInfo.strNetVerPath, mMsgHandler, null, null);
			if(info != null)
				info.startDownload();
	    }
	}
	
	/**
	 * Runs on the worker thread and writes the remote fields into mUpdateInfo directly. A null
	 * response, a missing marker text, a missing JSON key (nRet is still ERR) or an empty verpath
	 * all give VERSION_ERR. Otherwise the version codes are compared: installed 12 and remote 13
	 * give NEW, while equal or lower give NOT.
	 */
	private int CheckVerUpdate()
	{
	    //获取网上版本信息
	    int nRet = VerUpdate.VERSION_ERR;
		String strWebText = BaseLibrary.sendHttpGetRequest(m_strVerUrl);
		if(strWebText != null)
		{
			strWebText = StringUtils.JSONTokener(strWebText);
			boolean bRet = strWebText.contains("welvavan tool update info");
			if(bRet)
			{
				try {
					JSONObject jsonObject = new JSONObject(strWebText);					
					int nNetVerCode = jsonObject.getInt("vercode");
					mUpdateInfo.strNetVerName = jsonObject.getString("version");
					mUpdateInfo.strNetVerSize = jsonObject.getString("versize");
					mUpdateInfo.strNetVerDate = jsonObject.getString("verdate");
					mUpdateInfo.strNetVerPath = jsonObject.getString("verpath");
					mUpdateInfo.strNetVerInfo = jsonObject.getString("verinfo");
					
					if(mUpdateInfo.strNetVerPath.length() == 0)return VerUpdate.VERSION_ERR;
					
					nRet = VerUpdate.VERSION_NOT;
					if(mUpdateInfo.nCurVerCode < nNetVerCode)
						nRet = VerUpdate.VERSION_NEW;
				}catch (JSONException e) {}
			}
		}
		return nRet;        	    
	}

}
