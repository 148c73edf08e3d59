/*
 * Shows the details page of one downloadable app and drives its download. The launching intent
 * supplies size, package, download and info URLs, name, type and icon. A worker thread fetches the
 * info URL and passes the text to the main-thread handler, which fills in the description, author
 * and four screenshots from JSON. The same handler runs a once-per-second timer that re-reads the
 * task state from DownloadManager and switches between a text button and the pause, progress and
 * delete controls. Clicks branch on the last state stored in mApkState.
 */
package com.welvavan.gametools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvavan.gametools.widget.NetImageView;
import com.welvavan.gametools.widget.ProgressBarRect;
import com.welvavan.gametools.SdkModule.BaseLibrary;
import com.welvavan.gametools.ServiceBase.StatisticsApp;
import com.welvavan.gametools.utils.SQLUtils;
import com.welvavan.gametools.utils.StringUtils;
import com.welvavan.gametools.utils.download.DownloadInfo;
import com.welvavan.gametools.utils.download.DownloadManager;

import org.json.JSONException;
import org.json.JSONObject;

public class AppInfoActivity extends Activity implements View.OnClickListener {

	/**
	 * Checked at the start of every handler message, and cleared in onDestroy. Once it is false
	 * the timer stops reposting itself and a late info result is dropped.
	 */
	private boolean bIsRefishByTimer = true;

	/**
	 * Handles message 1 as a timer tick that refreshes the download state and schedules the next
	 * tick. Message 2 carries the fetched info text.
	 */
	private Handler mMsgHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (bIsRefishByTimer == false)
				return;

			switch (msg.what) {
			case 1:
				ShowDownloadState();
				// Reposting from inside the tick keeps the refresh going at one-second intervals
				// until bIsRefishByTimer turns false.
				mMsgHandler.sendMessageDelayed(mMsgHandler.obtainMessage(1), 1000);

				break;

			default:
				break;
			case 2:
				// On failure, ShowLoadingView(false) hides the spinner and shows the refresh
				// button so the user can retry.
				if (ShowAppInfo(msg.getData()) == false) {
					ShowLoadingView(false);
				}

				break;
			}
		}
	};

	private Runnable mInitAppInfoRunable = new Runnable() {
		@Override
		public void run() {
			// Runs on a worker thread. A null response becomes an empty string, which ShowAppInfo
			// treats as a failed load.
			String strWebText = BaseLibrary.sendHttpGetRequest(mApkDownInfoUrl);
			if (strWebText == null)
				strWebText = "";

			Bundle bundle = new Bundle();
			bundle.putString("text", strWebText);

			Message msg = mMsgHandler.obtainMessage(2);
			msg.setData(bundle);
			mMsgHandler.sendMessage(msg);
		}
	};

	private int mApkSize = 0;

	/**
	 * Holds the state last shown by ShowDownloadState: a DownloadManager task state, 4096 when
	 * there is no task, or 4102 when the package is installed. The click handlers branch on this
	 * value.
	 */
	private int mApkState = 0;
	private boolean mIsInstalled = false;

	private String mApkPackName = null;
	private String mApkDownloadUrl = null;
	private String mApkDownInfoUrl = null;

	private ImageView mPauseButton = null;
	private ImageView mDeleteButton = null;
	private TextView mDownloadButton = null;
	private ProgressBarRect mDownProgress = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(1);
		setContentView(R.layout.activity_appinfo);

		findViewById(R.id.AppInfoClose).setOnClickListener(this);
		findViewById(R.id.AppInfoRefreshButton).setOnClickListener(this);

		Bundle extras = getIntent().getExtras();
		mApkSize = extras.getInt("size");
		mApkPackName = extras.getString("pack");
		mApkDownloadUrl = extras.getString("down");
		mApkDownInfoUrl = extras.getString("info");
		// Checked only once here. Every later ShowDownloadState call reuses this result.
		mIsInstalled = BaseLibrary.isAppInstalled(mApkPackName);

		String strSize = StringUtils.humanReadableByteCount(mApkSize, false);
		((TextView) findViewById(R.id.AppInfoGameSize)).setText("大小：" + strSize);
		((TextView) findViewById(R.id.AppInfoTitleName)).setText(extras.getString("name"));
		((TextView) findViewById(R.id.AppInfoGameType)).setText("类型：" + extras.getString("type"));

		NetImageView avatar = (NetImageView) findViewById(R.id.AppInfoTitleImage);
		avatar.setDefaultRes(R.drawable.img_default_apk);
		avatar.setImageUrl(extras.getString("icon"));

		mPauseButton = (ImageView) findViewById(R.id.AppInfoDownPause);
		mDeleteButton = (ImageView) findViewById(R.id.AppInfoDownDelete);
		mDownloadButton = (TextView) findViewById(R.id.AppInfoDownload);
		mDownProgress = (ProgressBarRect) findViewById(R.id.AppInfoProgress);
		mPauseButton.setOnClickListener(this);
		mDeleteButton.setOnClickListener(this);
		mDownloadButton.setOnClickListener(this);

		// Hides the details area until the fetched info has been parsed.
		ShowLoadingView(true);

		bIsRefishByTimer = true;
		new Thread(mInitAppInfoRunable).start();
		// Sends the first timer tick at once so the buttons reflect the current task state before
		// the first one-second delay.
		mMsgHandler.sendMessage(mMsgHandler.obtainMessage(1));
	}

	@Override
	protected void onDestroy() {
		bIsRefishByTimer = false;// 关闭定时刷新信息
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.AppInfoClose:
			finish();
			break;

		case R.id.AppInfoRefreshButton:
			ShowLoadingView(true);
			// Each refresh starts a new thread running the same fetch, whose result again arrives
			// as message 2.
			new Thread(mInitAppInfoRunable).start();
			break;

		case R.id.AppInfoDownPause:
			StartOrPauseDownload();
			break;

		case R.id.AppInfoDownDelete:
			DeleteDownload();
			break;

		case R.id.AppInfoDownload:
			AddOrSetupOrOpenApk();
			break;
		}
	}

	/**
	 * 开始或暂停下载
	 */
	private void StartOrPauseDownload() {
		// Only state 4098, the one drawn with the pause icon, pauses. Every other state resumes.
		// The view is redrawn straight away instead of waiting for the next tick.
		if (mApkState == 4098)
			DownloadManager.PauseTask(mApkDownloadUrl);
		else
			DownloadManager.ResumeTask(mApkDownloadUrl);

		ShowDownloadState();
	}

	/**
	 * Always hides the details and shows the loading layout. The flag only chooses between the
	 * spinner and the refresh button.
	 */
	private void ShowLoadingView(boolean bIsLoading) {
		findViewById(R.id.AppInfoScrollView).setVisibility(View.GONE);
		findViewById(R.id.AppInfoLoadingLayout).setVisibility(View.VISIBLE);
		findViewById(R.id.AppInfoLoadingProgress).setVisibility(bIsLoading ? View.VISIBLE : View.GONE);
		findViewById(R.id.AppInfoRefreshButton).setVisibility(bIsLoading ? View.GONE : View.VISIBLE);
	}

	/**
	 * 删除下载任务
	 */
	private void DeleteDownload() {
		// 给下载对话框增加一个确定按钮
		DialogInterface.OnClickListener delEnter = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				// Removes the stored download record as well as the task, so a later download
				// starts fresh through AddTask.
				SQLUtils.DeleteDownInfo(mApkPackName);

				DownloadManager.DelTask(mApkDownloadUrl);
				mApkState = 4096;
				ShowDownloadState();
			}
		};

		// 建立删除确认对话框
		AlertDialog.Builder dlg = new AlertDialog.Builder(this);
		dlg.setTitle("下载的文件将被删除");
		dlg.setIcon(android.R.drawable.ic_dialog_alert);
		dlg.setMessage("是否确认继续操作？");
		dlg.setPositiveButton("是", delEnter);
		dlg.setNegativeButton("否", null);
		dlg.show();
	}

	/**
	 * 增加任务，安装，打开任务
	 */
	private void AddOrSetupOrOpenApk() {
		// In state 4102 the package is installed, so the button launches it instead of
		// downloading.
		if (mApkState == 4102) {
			BaseLibrary.RunNewAppProc(mApkPackName);
			return;
		}

		DownloadInfo info = DownloadManager.GetTask(mApkDownloadUrl);
		// With no task for this URL, a task is created and started, two statistics events are
		// sent, and the record is stored. With an existing task, only state 4101 triggers the
		// install.
		if (info == null) {
			// 增加下载
			DownloadManager.AddTask(mApkDownloadUrl, "android.welvavan.download", mApkPackName).startDownload();

			StatisticsApp.getInstance().SendTongji_AppShop(mApkPackName, "dl");
			StatisticsApp.getInstance().SendTongji_AppShopKuaiKuai(mApkDownloadUrl, mApkPackName, true);
			SQLUtils.InsertDownInfo(mApkPackName, mApkDownloadUrl);
		} else {
			// 安装apk
			if (info.getState() == 4101)
				BaseLibrary.OpenSetupApk(info.getLocalFile());
		}
	}

	/**
	 * 显示下载状态
	 */
	private void ShowDownloadState() {
		DownloadInfo info = null;
		// An installed package takes priority over any download task, so info stays null in that
		// case.
		if (mIsInstalled) {
			mApkState = 4102;

		} else {
			info = DownloadManager.GetTask(mApkDownloadUrl);
			mApkState = (info == null) ? 4096 : info.getState();
		}

		// 设置按钮文字内容，是否显示进度条及暂停开始按钮
		String strBtnText = null;
		boolean isWorking = false;
		switch (mApkState) {
		case 4096:
			strBtnText = "下载";
			break;

		case 4098:
			isWorking = true;
			break;

		case 4099:
			isWorking = false;
			break;

		case 4100:
			isWorking = false;
			break;

		case 4101:
			strBtnText = "安装";
			break;

		case 4102:
			strBtnText = "打开";
			break;
		}

		// Exactly one of the text button and the pause/progress pair is visible. The text button
		// shows for states 4096, 4101 and 4102; all other states show the pause/progress pair.
		int nShowDownBtn = (strBtnText != null) ? View.VISIBLE : View.INVISIBLE;
		mDownloadButton.setText(strBtnText);
		mDownloadButton.setVisibility(nShowDownBtn);

		int nShowImageBtn = (strBtnText == null) ? View.VISIBLE : View.INVISIBLE;
		mPauseButton.setVisibility(nShowImageBtn);
		mDownProgress.setVisibility(nShowImageBtn);

		// Delete is also offered in state 4101, so a finished file can be removed before it is
		// installed.
		int nShowDeleteBtn = (nShowImageBtn == View.VISIBLE || mApkState == 4101) ? View.VISIBLE
				: View.INVISIBLE;
		mDeleteButton.setVisibility(nShowDeleteBtn);

		// 如果需要显示图像字段
		if (nShowImageBtn != View.INVISIBLE) {
			int nImageId = isWorking ? R.drawable.icon_btn_pause : R.drawable.icon_btn_start;
			mPauseButton.setImageDrawable(getResources().getDrawable(nImageId));

			mDownProgress.setStop(!isWorking);
			// info is non-null here. The image controls show only when no button text was set,
			// which cannot happen for state 4096 or for an installed package.
			int cur = info.getCurSize();
			int max = info.getMaxSize();
			// When the task does not yet report a size, the size from the intent is used. For
			// example, a size extra of 5000000 with max 0 gives a bar of 0 out of 5000000.
			if (max == 0)
				max = mApkSize;

			mDownProgress.setMax(max);
			mDownProgress.setProgress(cur);
			mDownProgress.setTextSize(35);
		}
	}

	private boolean ShowAppInfo(Bundle bundle) {
		if (bundle == null)
			return false;

		String strWebText = bundle.getString("text");
		// An empty string comes from a failed or null HTTP response in mInitAppInfoRunable.
		if (strWebText.length() == 0)
			return false;

		strWebText = StringUtils.JSONTokener(strWebText);
		String strDesc, strCompany, imgUrl1, imgUrl2, imgUrl3, imgUrl4;
		try {
			JSONObject jsonObject = new JSONObject(strWebText);
			strDesc = jsonObject.getString("desc");
			strCompany = jsonObject.getString("company");
			imgUrl1 = jsonObject.getString("image1");
			imgUrl2 = jsonObject.getString("image2");
			imgUrl3 = jsonObject.getString("image3");
			imgUrl4 = jsonObject.getString("image4");

		} catch (JSONException e) {
			// A missing key among the six also fails the whole load, leaving the loading view in
			// place.
			return false;
		}

		((TextView) findViewById(R.id.AppInfoCompany)).setText("作者：" + strCompany);
		((TextView) findViewById(R.id.AppInfoGameDesc)).setText(strDesc);

		((NetImageView) findViewById(R.id.AppInfoPhoto1)).setImageUrl(imgUrl1);
		((NetImageView) findViewById(R.id.AppInfoPhoto2)).setImageUrl(imgUrl2);
		((NetImageView) findViewById(R.id.AppInfoPhoto3)).setImageUrl(imgUrl3);
		((NetImageView) findViewById(R.id.AppInfoPhoto4)).setImageUrl(imgUrl4);

		// The details are shown only after all fields have been filled, replacing the loading
		// layout.
		findViewById(R.id.AppInfoScrollView).setVisibility(View.VISIBLE);
		findViewById(R.id.AppInfoLoadingLayout).setVisibility(View.GONE);
		return true;
	}
}
