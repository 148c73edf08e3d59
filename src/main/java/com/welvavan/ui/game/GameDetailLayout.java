/*
 * Builds the game detail panel. setData fills the text fields, the description toggle and the
 * screenshot wall from a GameDetailItem, then builds the GameInfo that every download action uses.
 * A Handler loop started by setData and onAttachedToWindow calls ShowDownloadState once a second.
 * That method reads the install state and the download manager's session for the app, then
 * switches the widgets between an action button, a progress bar with pause and delete, an unzip
 * indicator, a delete-only error and a retry error. onClick sends clicks on those widgets to
 * methods that change the session and redraw at once; openDialog runs a chain of gates (login, URL
 * list, system download manager, browser preference, sharing) before download starts the task.
 */
package com.welvavan.ui.game;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvavan.HTApplication;
import com.welvavan.StatisticsApp;
import com.welvavan.UIHelper;
import com.welvavan.bbs.R;
import com.welvavan.data.HTMsgRemind;
import com.welvavan.data.Session;
import com.welvavan.data.game.GameDetailItem;
import com.welvavan.data.game.GameDownUrl;
import com.welvavan.data.game.GameInfo;
import com.welvavan.data.game.GameSimilar;
import com.welvavan.framework.base.log.HLog;
import com.welvavan.framework.http.HttpMgr;
import com.welvavan.http.game.DownCountRequest;
import com.welvavan.ui.base.ActivityStack;
import com.welvavan.utils.PpssppIniResolver;
import com.welvavan.utils.UtilsEnumBiz;
import com.welvavan.utils.UtilsFile;
import com.welvavan.utils.UtilsFileSuffix;
import com.welvavan.utils.UtilsLocalStore;
import com.welvavan.utils.UtilsMenu;
import com.welvavan.utils.UtilsScreen;
import com.welvavan.utils.UtilsShare;
import com.welvavan.utils.UtilsString;
import com.welvavan.utils.UtilsSystem;
import com.welvavan.widget.dialog.GlobalDialog;
import com.welvavan.widget.dialog.GlobalOverlayDialog;
import com.welvavan.widget.dialog.MenuDialog;
import com.welvavan.widget.dialog.MenuItem;
import com.welvavan.widget.downloadmanager.OperationSession;
import com.welvavan.widget.downloadmanager.XMDownloadManager;
import com.welvavan.widget.listview.InnerScrollViewExtend;
import com.welvavan.widget.photowall.CrackPhotoWall;
import com.welvavan.widget.progressbar.ProgressBarRect;
import com.welvavan.widget.roundedImageView.RoundedImageView;

import java.util.List;

/**
 * Needs an Activity host: getAppSubView casts getContext() to Activity, and the disc-image branch
 * casts the context to FragmentActivity.
 */
public class GameDetailLayout extends LinearLayout implements View.OnClickListener
{
	private RelativeLayout rly_download = null;				//下载布局
	private TextView tv_download = null;					//下载字眼：下载/安装/打开
	private RelativeLayout mHintRly = null;					//提示信息布局
	private TextView mHintProc = null;						//进度
	private TextView mHintRate = null;						//进度百分比
	private ProgressBarRect mDownProgress = null;			//进度条
	/**
	 * Null until setData runs. The share, delete, open and feedback paths check for null, but
	 * ShowDownloadState, PauseDownload and RetryUnzip dereference it directly, so they must only
	 * run after setData.
	 */
	private GameInfo gameInfo = null;						//下载任务体
	private ImageView mPauseButton;							//暂停
	private ImageView mDeleteButton;						//删除
	private ImageView mRetryButton;							//重试
	private ImageView mFavorButton;							//收藏
	private ImageView mShareButton;							//分享
	private int singleWidth;								//单个图片宽度
		
	private Activity context;
	private ClickFavorButton clickFavorButton;
	
	private InnerScrollViewExtend innerView;

	/**
	 * Lets the host handle the favorite click; this layout keeps no favorite state and changes the
	 * icon only when favoriteUI is called.
	 */
	public interface ClickFavorButton
	{
		void onClickFavor();
	}
	
	public GameDetailLayout(Activity context)
	{
		super(context);
		// Inflates into this LinearLayout itself, so every findViewById below searches the
		// inflated children and must come after this line.
		LayoutInflater.from(context).inflate(R.layout.include_crack_detail, this);
		this.context = context;	
		
		//滚动
		innerView = (InnerScrollViewExtend) findViewById(R.id.innerView);
		
		//下载有关		
		rly_download = (RelativeLayout)findViewById(R.id.rly_download);
		tv_download = (TextView)findViewById(R.id.tv_download);
		mPauseButton = (ImageView) findViewById(R.id.AppInfoDownPause);
		mDeleteButton = (ImageView) findViewById(R.id.AppInfoDownDelete);
		mRetryButton = (ImageView) findViewById(R.id.AppInfoDownRetry);
		mHintRly = (RelativeLayout) findViewById(R.id.rly_hint);
		mHintProc = (TextView) findViewById(R.id.tv_hint_proc);
		mHintRate = (TextView) findViewById(R.id.tv_hint_rate);
		mDownProgress = (ProgressBarRect) findViewById(R.id.AppInfoProgress);

		mDeleteButton.setOnClickListener(this);
		mPauseButton.setOnClickListener(this);
		mRetryButton.setOnClickListener(this);
		rly_download.setOnClickListener(this);
		
		//分享收藏
		mFavorButton = (ImageView) findViewById(R.id.iv_favor);
		mShareButton = (ImageView) findViewById(R.id.iv_share);
		mFavorButton.setOnClickListener(this);
		mShareButton.setOnClickListener(this);
		
		// The recommendation strip starts hidden and is shown only when setAppInfos receives a
		// non-empty list.
		mAppLayout = findViewById(R.id.app_layout);
		mAppLayout.setVisibility(View.GONE);
		mHorAppView = (HorizontalScrollView) findViewById(R.id.recommend_app_pager);
		mAppContaner = (LinearLayout) findViewById(R.id.id_gallery);
		
		// The width is still zero inside the constructor, so it is read on the first global
		// layout, e.g. 720 px gives 180 per picture; the listener then removes itself so later
		// relayouts don't recompute it.
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			public void onGlobalLayout(){
					int width = getWidth();
					singleWidth = width / 4;		
				getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
		
		// 反馈问题
		mFeedbackBtn = findViewById(R.id.feedback);
		// Hidden until setData supplies data, because the feedback click needs the app id and
		// title from gameInfo.
		mFeedbackBtn.setVisibility(View.GONE);
		mFeedbackBtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view){
				if (gameInfo != null) {
					UIHelper.startFeedbackGame(getContext(), gameInfo.getAppId(), gameInfo.getTitle());
				}
			}
		});
	}
	
	/**
	 * 设置app相关信息
	 * 
	 * @param infos
	 */
	public void setAppInfos(List<GameSimilar> infos)
	{	
		// A null or empty list logs 0 and returns, leaving the strip hidden.
		HLog.verbose(this, "setAppInfos infos = "+ (infos == null ? 0 : infos.size()));
		if (infos == null || infos.size() <= 0)
		{
			return;
		}
		mAppLayout.setVisibility(View.VISIBLE);
		for (GameSimilar info : infos) 
		{
			// Each call appends, so cells added by earlier calls stay in the container.
			mAppContaner.addView(getAppSubView(info));
		}
	}
	
	/**
	 * The icon is a square a quarter of the screen wide minus 14 dp (unit 1 of applyDimension is
	 * dp). On a 1080 px screen at density 3 that is 1080/4 = 270, minus 42, giving 228 px. The
	 * GameSimilar is stored as the icon's tag so mTouchListener can read it.
	 */
	private View getAppSubView(GameSimilar info){
		
		View view = LayoutInflater.from(getContext())
				.inflate(R.layout.fragment_app_recommend, null,false);
		RoundedImageView  mImage = (RoundedImageView)view.findViewById(R.id.image);
		TextView mName = (TextView)view.findViewById(R.id.app_name);
		
		DisplayMetrics dm = new DisplayMetrics();
		((Activity)getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The integer division runs before the float dp value is subtracted, and the difference is
		// then truncated to int.
		int width = ((int)(dm.widthPixels / 4 - TypedValue.applyDimension(1, 14, dm)));
		LayoutParams params = new LayoutParams(width, width);
		mImage.setLayoutParams(params);
		mName.setText(info.getAppTitle());
		mImage.loadImage(info.getAppLogo(), HttpMgr.getInstance().getImageLoader());
		mImage.setTag(info);
		// A touch listener rather than a click listener, because it also draws the pressed tint.
		mImage.setOnTouchListener(mTouchListener);
		return view;
	}
	
	/**
	 * 填数据
	 * 
	 * @param data
	 */
	public void setData(GameDetailItem data)
	{
		// A null item changes nothing. Every string getter below is trimmed directly, so each must
		// return non-null. Order matters here: the extract code is written into data before
		// GameInfo is built from data.getExtract360(), and gameInfo must exist before
		// ShowDownloadState and the polling message run.
		if(data == null)
			return;
		mFeedbackBtn.setVisibility(View.VISIBLE);
		// 版本
		TextView version = (TextView) findViewById(R.id.tv_version);
		// An empty version shows a fixed placeholder instead of being hidden. Language and
		// category hide their label columns too, while system and author hide only the value.
		if (data.getAppVersion().trim().length() > 0) {
			version.setText(data.getAppVersion().trim());
		} else {
			version.setText("未知");
		}
		
		// 语言
		TextView language = (TextView) findViewById(R.id.tv_language);
		if (data.getAppLanguage().trim().length() > 0) {
			language.setText(data.getAppLanguage().trim());
		} else {
			language.setVisibility(View.GONE);
			findViewById(R.id.column_language).setVisibility(View.GONE);
		}
		
		// 分类
		TextView cate = (TextView) findViewById(R.id.tv_cate);
		if (data.getCategoryName().trim().length() > 0) {
			cate.setText(data.getCategoryName().trim());
		} else {
			cate.setVisibility(View.GONE);
			findViewById(R.id.column_cate).setVisibility(View.GONE);
		}
		
		// 平台
		TextView system = (TextView) findViewById(R.id.tv_system);
		if (data.getSystem().trim().length() > 0) {
			system.setText(data.getSystem().trim());
		} else {
			system.setVisibility(View.GONE);
		}
		
		// 配对
		TextView authorization = (TextView) findViewById(R.id.tv_authorization);
		if (data.getAppAuthorization().trim().length() > 0) {
			authorization.setText(data.getAppAuthorization().trim());
			authorization.setVisibility(View.VISIBLE);
		} else {
			authorization.setVisibility(View.GONE);
			findViewById(R.id.column_authorization).setVisibility(View.GONE);
		}
		
		// 作者
		TextView author = (TextView) findViewById(R.id.tv_author);
		if (data.getUserName().trim().length() > 0) {
			author.setText(data.getUserName().trim());
			author.setVisibility(View.VISIBLE);
		} else {
			author.setVisibility(View.GONE);
		}
		
		// 破解
		RelativeLayout rly_crackdesc = (RelativeLayout) findViewById(R.id.rly_crackdesc);
		TextView crackdesc = (TextView) findViewById(R.id.tv_crackdesc);
		// There is no else branch, so an empty crack description never hides this block here.
		if (data.getAppCrackDesc().trim().length() > 0) {
			rly_crackdesc.setVisibility(View.VISIBLE);
			crackdesc.setText(Html.fromHtml(data.getAppCrackDesc().trim()));
		}
		
		//提取码
		String extract360 = UtilsString.getExtract360(data.getAppCrackDesc().trim());
		if(extract360 != null)
		{
			data.setExtract360(extract360);
		}
		
		// 软件特色
		final FrameLayout fly_uparrow = (FrameLayout) findViewById(R.id.fly_uparrow);
		final ImageView img_uparrow = (ImageView) findViewById(R.id.img_uparrow);
		RelativeLayout rly_desc = (RelativeLayout) findViewById(R.id.rly_desc);
		final TextView desc = (TextView) findViewById(R.id.tv_desc);
		final TextView desc_short = (TextView) findViewById(R.id.tv_desc_short);
		if (data.getAppDesc().trim().length() > 0) {
			rly_desc.setVisibility(View.VISIBLE);
			desc.setText(Html.fromHtml(data.getAppDesc().trim()));
		}		
		// Registered again on every setData call, replacing the old listener. bArrowDown is a
		// field, so the state survives between calls: true shows the short text and the down
		// arrow, false shows the full text and the up arrow.
		fly_uparrow.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				bArrowDown = !bArrowDown;
				if (bArrowDown) {
					img_uparrow.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_arrow_down));
					desc_short.setVisibility(View.VISIBLE);
					desc.setVisibility(View.GONE);
				} else {
					img_uparrow.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_arrow_up));
					desc_short.setVisibility(View.GONE);
					desc.setVisibility(View.VISIBLE);
				}
			}
		});
		
		// 图片列表
		List<String> images = data.getImageList();
		CrackPhotoWall photoWall = (CrackPhotoWall) findViewById(R.id.photoWall);
		fillImageWall(photoWall, images);
		
		//下载有关
		gameInfo = new GameInfo(
			String.valueOf(data.getAppID()),
			Math.round(java.lang.Double.valueOf(data.getAppSize()).doubleValue()),									// 游戏包大小
			data.getAppVersion(), 																					// 版本名称
			data.getVerCode(),
			data.getAppPackName(),																					// 包名
			data.getAppTitle(),																						// 游戏名称
			data.getAppLogo(),																						// 图标
			null,
			data.getSd(),
			data.getBiz(),
			data.getExtract360(),
			data.isShareFlag(),
			data.isLoginFlag(),																						//是否需要登录
			data.getShareUrl(),																						//分享链接
			data.getAppDesc(),
			data.getDownUrlList());
		
		//下载状态
		ShowDownloadState();
		// Clears any pending poll before posting a new one, so repeated setData calls do not start
		// parallel once-a-second loops.
		mMsgHandler.removeMessages(1);
		mMsgHandler.sendMessage(mMsgHandler.obtainMessage(1)); 
	}
	
	private void fillImageWall(CrackPhotoWall photoWall, List<String> images)
	{
		// images must be non-null. Old photos are removed before new ones are added, so repeated
		// setData calls don't duplicate them; an empty list hides the wall.
		photoWall.setReadOnly(true);
		if (images.size() > 0) {
			photoWall.removeAllPhoto();
			photoWall.setVisibility(View.VISIBLE);
			setPhotoWallWidth(photoWall, images.size());
			for (String url : images) {
				CrackPhotoWall.Unit un = new CrackPhotoWall.Unit();
				un.setUrl(url);
				photoWall.addPhoto(un);
			}
		} else {
			photoWall.setVisibility(View.GONE);
		}
	}
	
	private void setPhotoWallWidth(CrackPhotoWall photoWall, int size)
	{
		// Sizes the wall as a single row. Each cell is a quarter of the screen and there is one
		// column per photo, so a 1080 px screen with 3 photos gives 270 px cells and an 810 px
		// wall; more than 4 photos make it wider than the screen.
		int scw = UtilsScreen.getScreenPixWidth(photoWall.getContext());
		int nitemW = scw / 4;
		photoWall.getLayoutParams().width = nitemW * size;
		photoWall.setMaxPhotoNum(size);
		photoWall.setNumColumns(size);
	}
	
	public void setParentView(ScrollView v)
	{
		// Both setters forward to the inner scroll view and do nothing if it was not found in the
		// inflated layout.
		if (innerView != null)
		{
			innerView.setParentScrollView(v);
		}
	}
	
	public void setParentHeader(View v)
	{
		if (innerView != null)
		{
			innerView.setHeaderView(v);
		}
	}

	/**
	 * Holds whether the description is collapsed; every arrow listener created in setData shares
	 * it.
	 */
	private boolean bArrowDown = false;
	private View mFeedbackBtn;
	
	@Override
	public void onClick(View v) 
	{
		// Dispatches by view id. Each download action redraws through ShowDownloadState instead of
		// waiting for the next poll tick.
		int id = v.getId();
		if (id == R.id.AppInfoDownDelete) {
			DeleteDownload();
		} else if (id == R.id.AppInfoDownPause) {
			PauseDownload();
		} else if (id == R.id.AppInfoDownRetry) {
			RetryUnzip();
		} else if (id == R.id.rly_download) {
			AddOrSetupOrOpenApk();
		} else if (id == R.id.iv_favor) {
			if (clickFavorButton != null) {
				clickFavorButton.onClickFavor();
			}
		} else if (id == R.id.iv_share) {
			if(gameInfo != null)
			{
				UtilsShare.shareCrack(context, gameInfo, true, false, false);
			}
			else
			{
				UIHelper.ToastMessage(context, "请重新加载本页面");
			}		
		}
	}
	
	//删除下载
	private void DeleteDownload()
	{
		if(gameInfo == null)
		{
			UIHelper.ToastMessage(context, "请重新加载本页面");
		}
		else
		{
			// Cancels the session for this app id and redraws at once.
			XMDownloadManager.getInstance().cancelDownloadTask(gameInfo.getAppId());
			ShowDownloadState();
		}	
	}
	
	//暂停/继续下载(如果单击会执行)
	private void PauseDownload()
	{
		// Flips between pause and resume, and any other status only redraws. It assumes a session
		// exists, since the pause button is only shown by showDownloadProcess, which is always
		// given a session.
		OperationSession task = XMDownloadManager.getInstance().getOperationSession(gameInfo.getAppId());
		if(task.getStatus() == OperationSession.OperationStatus.Downloading)		//下载中
		{
			XMDownloadManager.getInstance().pauseDownloadTask(gameInfo.getAppId());
		}
		else if(task.getStatus() == OperationSession.OperationStatus.DownloadPause)	//已经暂停
		{
			XMDownloadManager.getInstance().resumeDownloadTask(gameInfo.getAppId());
		}
		ShowDownloadState();			
	}
	
	//重试解压
	private void RetryUnzip()
	{
		// Calls installGame again for the session; the retry button that leads here is shown only
		// by showRetry, in the unzip-failure state.
		XMDownloadManager.getInstance().installGame(gameInfo.getAppId());
		
		ShowDownloadState();			
	}
	
	//添加空任务(如果单击会执行)/安装/打开启动或者下载apk
	private void AddOrSetupOrOpenApk()
	{
		if(gameInfo == null)
		{
			UIHelper.ToastMessage(context, "请重新加载本页面");
		}
		else
		{
			// Checks in the same order as ShowDownloadState (installed package first, then session
			// status), so the action matches the label. Only state 1 launches the installed app.
			int state = UtilsFile.isPackInstalled(gameInfo.getPackageName(), gameInfo.getVerName());
			if(state == 1)									//系统应用中存在游戏
			{
				UIHelper.RunNewAppProc(gameInfo.getPackageName(),UtilsEnumBiz.getBiz(gameInfo.getBiz()));
			}
			else
			{
				OperationSession task = XMDownloadManager.getInstance().getOperationSession(gameInfo.getAppId());
				 // With no session, openDialog runs its gate chain before any download begins.
				 if(task == null)	//无任务
				{
					 openDialog();
				}
				else if(task.getStatus() == OperationSession.OperationStatus.DownloadSuccess 	//下载成功(如果单击会执行)之后没安装
					 || task.getStatus() == OperationSession.OperationStatus.Installing)   		//安装中
				 {
					// DownloadSuccess and Installing both trigger install, matching the install
					// label.
					XMDownloadManager.getInstance().installGame(task.getGameId());
				 }
				else if(task.getStatus() == OperationSession.OperationStatus.Success)
				{
					// Video detection depends on the order the enum is declared in: every suffix
					// whose ordinal falls between rmvb and mp4 inclusive counts as video, so
					// reordering FileSuffix changes this test.
					if(task.getFileSuffix().ordinal() >= UtilsFileSuffix.FileSuffix.rmvb.ordinal() && task.getFileSuffix().ordinal() <= UtilsFileSuffix.FileSuffix.mp4.ordinal())	//视频
					{
						UIHelper.startPlayVideoActivity(context, task.getPath(), task.getFileSuffix());
					}
					else
					{
						// A finished non-video file whose valid package is installed is launched.
						// Otherwise disc images (iso, cso) go to the emulator package and anything
						// else is installed.
						if (task.isPackNameValid() && UtilsFile.isPackInstalled(task.getPackageName()))
						{
							UIHelper.RunNewAppProc(task.getPackageName(),task.getBiz());
						}
						else
						{
							if(task.getFileSuffix().ordinal() == UtilsFileSuffix.FileSuffix.iso.ordinal() || task.getFileSuffix().ordinal() == UtilsFileSuffix.FileSuffix.cso.ordinal())
							{
								HLog.verbose("", "this is iso or cso file");
								// The ini is written for this image path, and the emulator process
								// is killed before its launch intent starts.
								PpssppIniResolver.setIni(getContext(),task.getPath());
								if(UtilsFile.isPackInstalled("org.ppsspp.ppsspp3kqq"))
								{
									StatisticsApp.This().sendOpenPspGame();
									UtilsSystem.kill(context, "org.ppsspp.ppsspp3kqq");
									Intent intent =HTApplication.getAppContext().getPackageManager().getLaunchIntentForPackage("org.ppsspp.ppsspp3kqq");
									HTApplication.getAppContext().startActivity(intent);
								}
								else 
								{
									// Without the emulator installed, a dialog offers to download
									// it; this cast requires the host Activity to be a
									// FragmentActivity.
									DownloadDialog.newInstance(gameInfo.getBiz(), null).show(((FragmentActivity)context).getSupportFragmentManager(), null);
								}
							}
							else 
							{
								XMDownloadManager.getInstance().installGame(task.getGameId());
							}
						}
					}							
				}
			}					
		}					
	}
	
	private void openDialog()
	{
		// Gates run in a fixed order, and each one returns after showing its prompt, so at most
		// one prompt appears per click. Login comes first when gameInfo requires it.
		if(gameInfo.isLoginFlag() && !Session.sharedSession().isLogin())
		{
			UIHelper.startLogin(context);
			return;	
		}
			
		if(gameInfo.getDownUrlList().isEmpty())
		{
			UIHelper.ToastMessage(getContext(), getResources().getString(R.string.download_manager_copyright));
			return;
		}
		else
		{
			// Only HPK and ISO/CSO business types need the system download manager. If it isn't
			// running, an invalid manager shows a plain notice, and a disabled one offers the
			// settings screen.
			if(UtilsEnumBiz.isGameHpk(gameInfo.getBiz()) || UtilsEnumBiz.isISOorCSO(gameInfo.getBiz()))
			{
				if(!XMDownloadManager.isSysDMRunning())
				{
					if(!XMDownloadManager.checkDmValid())
					{
						GlobalDialog dia = new GlobalDialog(context,null);
						dia.setTitleAndMessageText("提示", getResources().getString(R.string.download_manager_dminvalid));
						dia.setButtons(null, null, "确定");
						dia.showIfAlive();
						return;
					}
					else if(!XMDownloadManager.checkDmState())
					{
						GlobalOverlayDialog openDm = new GlobalOverlayDialog(context, new OpenDmCallback());
						openDm.setContent("提示", 
								Html.fromHtml("系统的【下载管理程序】没有启用。到【设置->应用】里" 
	                  							+ "<font color='#D62841'>开启【下载管理程序】</font>，然后<font color='#D62841'>重启手机</font>。"
	                  							+ "点击【确定】进入设置界面。"));
						openDm.setButton("取消", null, "确定");
						openDm.showDialog();
						return;
					}
				}
				
				// For these types the browser preference also blocks the download. Confirming
				// clears it, and OpenSettingCallback then re-enters this method.
				if(HTApplication.getMsgRemind().isBrowser())
				{	
					GlobalDialog openSetting = new GlobalDialog(context, new OpenSettingCallback());
					openSetting.setTitleAndMessageText("提示", 
								"该资源器必须使用下载管理器下载。是否启用下载管理器？");
					openSetting.setButtons("取消", null, "确定");
					openSetting.showIfAlive();
					return;
				}		
			}
			
			// A single URL downloads directly and skips the share gate, which is checked only when
			// there are several URLs.
			if(gameInfo.getDownUrlList().size() == 1)
			{
				GameDownUrl downUrl = (GameDownUrl) gameInfo.getDownUrlList().get(0);
				String url = downUrl.getUrl();
				download(url);
			}
			else
			{
				// Sharing is required only when the flag is set, the share URL is longer than
				// seven characters and the app has not been shared yet. ShareCallback starts the
				// share but does not reopen the menu, so the user must click download again.
				if (gameInfo.isShareFlag() && gameInfo.getShareUrl() != null 
					&& gameInfo.getShareUrl().length() > 7 && !UtilsShare.isShared(gameInfo.getAppId())) 
				{
					GlobalDialog openSetting = new GlobalDialog(context, new ShareCallback());
					openSetting.setTitleAndMessageText(null, "该资源需要分享后才能下载。开始分享?");
					openSetting.setButtons("取消", null, "确定");
					openSetting.showIfAlive();	
					return;
				}	
				// Each menu item's tag carries its URL string; the dialog is dismissed before the
				// download starts.
				final MenuDialog dialogMenu = UtilsMenu.getDownloadMenu(getContext(), gameInfo.getDownUrlList());
				dialogMenu.show();
				dialogMenu.setOnMenuItemClick(new MenuDialog.OnMenuItemClick(){
					@Override
					public void onItemClick(MenuItem m){
						dialogMenu.dismiss();
						String url = (String) m.getTag();
						download(url);
					}
				});
			}
		}		
	}
	
	private void download(String url) {
		// Resetting showingTipCount lets the download-manager prompt appear once more for this new
		// attempt. The URL is stored on gameInfo, the object passed to every branch below.
		showingTipCount = 0;
		gameInfo.setUrl(url);
		// Three host prefixes open the net-disk screen with a source label instead of downloading.
		// The middle test uses contains, while the other two use startsWith.
		if (url.startsWith("http://pan.baidu.com/")) {
			UIHelper.startNetPanActivity(context, gameInfo, "baidu", false, "detail");
		} else if (url.contains("http://dl.vmall.com/")){
			UIHelper.startNetPanActivity(context, gameInfo, "huawei", false, "detail");
		} else if (url.startsWith("http://yunpan.cn/")) {
			UIHelper.startNetPanActivity(context, gameInfo, "360", false, "detail");
		} else {
			// Direct downloads record click statistics and post a download count. parseLong throws
			// if the app id string is not numeric.
			StatisticsApp.This().SendDownClick(gameInfo.getAppId());
			StatisticsApp.This().AddDownTongji(gameInfo.getAppId(), gameInfo.getBiz(),"detail",false);
			downCountRequest.setApp_id(Long.parseLong(gameInfo.getAppId()));
			downCountRequest.executePostDefault();
			// Movies, or users who prefer the browser, get the URL opened externally. Everything
			// else becomes a download-manager task, which the poll then shows.
			if(UtilsEnumBiz.isMovie(gameInfo.getBiz()) || HTApplication.getMsgRemind().isBrowser())
			{
				UIHelper.openUrl(context, url);
			}
			else
			{
				XMDownloadManager.getInstance().appendDownloadTask(gameInfo);
			}
		}
	}
	
	/**
	 * Only confirm acts: it opens the download-manager settings and finishes every activity in the
	 * stack.
	 */
	private class OpenDmCallback implements GlobalOverlayDialog.DialogCallback
	{
		@Override
		public void OnOther(){}									//第三按钮被点击事件	
		
		
		@Override
		public void OnCancle(){}								//第二按钮被点击事件

		@Override
		public void OnConfirm()									//第一按钮被点击事件	
		{
			UIHelper.OpenDmSetting(context);	
			ActivityStack.getInstance().finishAllActivity();
		}	
		
		@Override
		public void OnNotip(){}	
	}
	
	/**
	 * Confirm sets the browser preference to false, persists it and runs openDialog again, so the
	 * download continues past that gate.
	 */
	private class OpenSettingCallback implements GlobalDialog.GlobalDialogListener
	{
		@Override
		public void onOther(){}									//第三按钮被点击事件	
		
		
		@Override
		public void onCancel(){}								//第二按钮被点击事件

		@Override
		public void onConfirm2()									//第一按钮被点击事件	
		{
			HTMsgRemind msgRemind = HTApplication.getMsgRemind();
			msgRemind.setBrowser(false);
			UtilsLocalStore.shareInstance().setMsgRemind(msgRemind);
			
			openDialog();
		}	
		
		@Override
		public void onTipChecked(){}	
	}	
	
	/**
	 * Confirm starts the share with the app's share flag; no download follows on its own.
	 */
	private class ShareCallback implements GlobalDialog.GlobalDialogListener
	{
		@Override
		public void onOther(){}									//第三按钮被点击事件	
		
		
		@Override
		public void onCancel(){}								//第二按钮被点击事件

		@Override
		public void onConfirm2()									//第一按钮被点击事件	
		{
			UtilsShare.shareCrack(context, gameInfo, true, true, gameInfo.isShareFlag());	
		}	
		
		@Override
		public void onTipChecked(){}	
	}	
	
	/**
	 * Maps install state and session status to one widget arrangement: showBtn for none, install
	 * or open; showDownloadProcess for queued, downloading, paused or failed; then the unzip,
	 * delete-only and retry layouts. A status matched by no branch leaves the widgets as they
	 * were. Runs every second from the handler and after each user action.
	 */
	@SuppressWarnings("deprecation")
	private void ShowDownloadState()
	{
		String strBtnText;
		String strProc;
		String strRate;
		
		int state = UtilsFile.isPackInstalled(gameInfo.getPackageName(), gameInfo.getVerName());
		if(state == 1)					//系统应用中存在游戏
		{
			strBtnText = "打开";
			showBtn(strBtnText);				
		}
		else
		{
			OperationSession task = XMDownloadManager.getInstance().getOperationSession(gameInfo.getAppId());
			if(task == null)	//无任务
			{
				strBtnText = "下载";
				showBtn(strBtnText);
			}
			else if(task.getStatus() == OperationSession.OperationStatus.DownloadSuccess 	//下载成功(如果单击会执行)之后没安装
			    || task.getStatus() == OperationSession.OperationStatus.Installing)   		//安装中
			{
				strBtnText = "安装";
				showBtn(strBtnText);
			}
			else if(task.getStatus() == OperationSession.OperationStatus.Success)
			{
				strBtnText = "打开";
				showBtn(strBtnText);
			}
			else
			{
				// Float math: 512 of 2048 bytes gives 0.25 × 100 = 25, shown as "25%". A zero
				// total gives NaN, cast to 0, or infinity, cast to Integer.MAX_VALUE, which the
				// clamp turns into 100.
				int prog =  (int)(task.getRecv() * 1.0F / task.getTotal() * 100);
				if(prog > 100)
				{
					prog = 100;
				}
				strRate = String.valueOf(prog) + "%";
				if(task.getStatus() == OperationSession.OperationStatus.DownloadQueue)							//队列中
				{	
					strProc = "排队中";
					showDownloadProcess(false, task, strProc, strRate);
				}
				else if(task.getStatus() == OperationSession.OperationStatus.Downloading) 						//下载中	
				{
					// Zero received bytes shows the connecting text instead of a size.
					if(task.getRecv() == 0)	
					{
						strProc = "正在连接";
					}
					else
					{
						strProc = UtilsString.GetProgSizeText((int)task.getRecv(), (int)task.getTotal());
					}
						
					// The icon shows the action a tap will take: the pause image while
					// downloading, the continue image while paused.
					mPauseButton.setImageResource(R.drawable.btn_download_pause_selector);
					showDownloadProcess(true, task, strProc, strRate);
				}
				else if(task.getStatus() == OperationSession.OperationStatus.DownloadPause)						//已经暂停
				{
					strProc = "已暂停";
					mPauseButton.setImageResource(R.drawable.btn_download_con_selector);
					showDownloadProcess(false, task, strProc, strRate);
				}
				else if(task.getStatus() == OperationSession.OperationStatus.DownloadFail)						//下载失败
				{
					strProc = "下载失败";
					if (task.getReason() != 0) {
						strProc += task.getReason();
						// For this reason code the prompt is shown only while showingTipCount is
						// 0. The per-second poll therefore shows it once per download attempt,
						// until download() resets the count.
						if (task.getReason() == 50008 && showingTipCount == 0) {
							showingTipCount ++;
							GlobalOverlayDialog openDm = new GlobalOverlayDialog(context, new OpenDmCallback());
							openDm.setContent("提示", 
									Html.fromHtml("系统的【下载管理程序】没有启用。到【设置->应用】里" 
		                  							+ "<font color='#D62841'>开启【下载管理程序】</font>，然后<font color='#D62841'>重启手机</font>。"
		                  							+ "点击【确定】进入设置界面。"));
							openDm.setButton("取消", null, "确定");
							openDm.showDialog();
						}
					}
					strRate = "";
					showDownloadProcess(false, task, strProc, strRate);
				}
				else if(task.getStatus().ordinal() >= OperationSession.OperationStatus.InstallQueue.ordinal()    //安装队列中---安装文件进程中(unzip文件)
						&& task.getStatus().ordinal() <= OperationSession.OperationStatus.Unzipping.ordinal())
				{
					strProc = task.getRadio();
					strRate = "";
					showUnzipProcess(task, strProc, strRate);
				}
				else if(task.getStatus().ordinal() == OperationSession.OperationStatus.InstallFail.ordinal())	//错误的文件类型，安装失败
				{
					strProc = "错误的文件类型，请重新下载";
					strRate = "";
					showDelete(task, strProc, strRate);
				}
				else if(task.getStatus().ordinal() == OperationSession.OperationStatus.UnzippFail.ordinal())	//解压失败
				{
					strProc = "解压失败";
					if (task.getReason() != 0) {
						strProc += task.getReason();
					}
					strRate = "";
					showRetry(task, strProc, strRate);	
				}
			}	
		}	
	}
	
	private void showDownloadProcess(boolean isWorking, OperationSession task, String strProc, String strRate)
	{
		// The bar uses raw received and total counts as progress and max; isWorking false marks it
		// stopped for queued, paused and failed states.
		rly_download.setVisibility(View.INVISIBLE);
		mRetryButton.setVisibility(View.INVISIBLE);
		mDeleteButton.setVisibility(View.VISIBLE);
		mPauseButton.setVisibility(View.VISIBLE);
		
		mDownProgress.setVisibility(View.VISIBLE);
		mDownProgress.setStopped(!isWorking);
		mDownProgress.setMax((int)task.getTotal());
		mDownProgress.setProgress((int)task.getRecv());
					
		mHintRly.setVisibility(View.VISIBLE);
		mHintProc.setText(strProc);
		mHintRate.setText(strRate);
	}
	
	private void showUnzipProcess(OperationSession task, String strProc, String strRate)
	{
		// Shows a full, running bar with no percentage; pause, delete and retry are all hidden, so
		// nothing can be done while install or unzip runs.
		rly_download.setVisibility(View.INVISIBLE);
		mDeleteButton.setVisibility(View.INVISIBLE);
		mPauseButton.setVisibility(View.INVISIBLE);
		mRetryButton.setVisibility(View.INVISIBLE);
		
		mDownProgress.setVisibility(View.VISIBLE);
		mDownProgress.setStopped(false);
		mDownProgress.setMax(100);
		mDownProgress.setProgress(100);
					
		mHintRly.setVisibility(View.VISIBLE);
		mHintProc.setText(strProc);
		mHintRate.setText(strRate);
	}
	
	private void showDelete(OperationSession task, String strProc, String strRate)
	{
		// A wrong-file-type error leaves delete as the only action, with the bar hidden and empty.
		rly_download.setVisibility(View.INVISIBLE);
		mRetryButton.setVisibility(View.INVISIBLE);
		mPauseButton.setVisibility(View.INVISIBLE);
		mDeleteButton.setVisibility(View.VISIBLE);
		
		mDownProgress.setVisibility(View.INVISIBLE);
		mDownProgress.setStopped(true);
		mDownProgress.setMax(100);
		mDownProgress.setProgress(0);
					
		mHintRly.setVisibility(View.VISIBLE);
		mHintProc.setText(strProc);
		mHintRate.setText(strRate);
	}
	
	private void showRetry(OperationSession task, String strProc, String strRate)
	{
		// Only retry is visible, with an empty, stopped bar under the error text.
		rly_download.setVisibility(View.INVISIBLE);
		mDeleteButton.setVisibility(View.INVISIBLE);
		mPauseButton.setVisibility(View.INVISIBLE);
		mRetryButton.setVisibility(View.VISIBLE);
		
		mDownProgress.setVisibility(View.VISIBLE);
		mDownProgress.setStopped(true);
		mDownProgress.setMax(100);
		mDownProgress.setProgress(0);
					
		mHintRly.setVisibility(View.VISIBLE);
		mHintProc.setText(strProc);
		mHintRate.setText(strRate);
	}
	
	private void showBtn(String strBtnText)
	{
		// All progress widgets are hidden. The label only informs, because AddOrSetupOrOpenApk
		// works out the state again on click.
		tv_download.setText(strBtnText);
		rly_download.setVisibility(View.VISIBLE);
		mDownProgress.setVisibility(View.GONE);
		mHintRly.setVisibility(View.GONE);
		mDeleteButton.setVisibility(View.INVISIBLE);
		mPauseButton.setVisibility(View.INVISIBLE);
		mRetryButton.setVisibility(View.INVISIBLE);
		mDownProgress.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Message 1 posts its next copy before redrawing, which makes a one-second loop that only
	 * removeMessages(1) can stop.
	 */
	private Handler mMsgHandler = new Handler() 
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what) 
			{
				case 1:
				{
					mMsgHandler.sendMessageDelayed(mMsgHandler.obtainMessage(1), 1000);	//1秒后继续发消息
					ShowDownloadState();
					break;
				}
			}
		}
	};
	
	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		// Restarts the loop only when gameInfo exists, because ShowDownloadState dereferences it;
		// clearing first prevents two loops.
		if (gameInfo != null)
		{
			mMsgHandler.removeMessages(1);
			mMsgHandler.sendMessage(mMsgHandler.obtainMessage(1));
		}
	}
	
	@Override
	protected void onDetachedFromWindow()
	{
		// Stops the loop so a detached view is not redrawn every second.
		mMsgHandler.removeMessages(1);
		super.onDetachedFromWindow();
	}
	
	/**
	 * One request object is reused for every direct download; its app id is overwritten before
	 * each post.
	 */
	private DownCountRequest downCountRequest = new DownCountRequest();
	
	public void favoriteUI(boolean favorite)
	{
		// Only switches the icon; the favorite state itself is held by the caller.
		if (favorite)
		{
			mFavorButton.setImageResource(R.drawable.btn_favor_on_selector);
		}
		else
		{
			mFavorButton.setImageResource(R.drawable.btn_favor_selector);
		}
	}
	
	//存放应用程序列表
	private LinearLayout mAppContaner;
	private View mAppLayout;	
	private HorizontalScrollView mHorAppView;
	/**
	 * Counts download-manager prompts since the last download() call; a prompt is allowed only
	 * while it is 0.
	 */
	private int showingTipCount = 0;
	
	private View.OnTouchListener mTouchListener = new View.OnTouchListener()
	{
		public boolean onTouch(View v, MotionEvent motionEvent)
		{ 		
			// The tag is the GameSimilar set in getAppSubView.
			ImageView view = (ImageView) v;
			GameSimilar data = (GameSimilar) view.getTag();
			
			switch (motionEvent.getAction() & MotionEvent.ACTION_MASK)
			{	
		    	case MotionEvent.ACTION_DOWN:
				{
					// A press tints the icon with a SRC_ATOP color filter and redraws it.
					view.getDrawable().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
					view.invalidate();
					break;
				}
		    
		    	// ACTION_UP has no break, so after opening the detail page it falls into the
		    	// cancel case and clears the tint. Returning true consumes every event on the
		    	// icon.
		    	case MotionEvent.ACTION_UP:
				{
					UIHelper.startCrackDetail(getContext(), data.getAppID());		
				}
				
		    	case MotionEvent.ACTION_CANCEL:
				{
					view.getDrawable().clearColorFilter();
					view.invalidate();
		            break;
				}
			}
			return true;
		}     
	};
	
	
	public ClickFavorButton getClickFavorButton() 
	{
		return clickFavorButton;
	}


	/**
	 * May be null; onClick checks it before calling.
	 */
	public void setClickFavorButton(ClickFavorButton clickFavorButton) 
	{
		this.clickFavorButton = clickFavorButton;
	}
}
