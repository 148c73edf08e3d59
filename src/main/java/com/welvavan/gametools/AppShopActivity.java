/*
 * Shows a list of downloadable apps read from a JSON list fetched over HTTP, with a copy cached on
 * the SD card as fallback, and lets the user download, pause, resume, install or open each one. A
 * background Runnable parses the list into mTmpListData and reconciles it with the rows of the
 * download table. It then posts message 2 to the UI-thread handler, which swaps the list in as
 * mAppListData and starts a self-reposting message 1 that redraws rows from DownloadManager state
 * every second. Row buttons carry their position in the view tag, so one shared listener can find
 * the item. Tapping elsewhere on a row opens AppInfoActivity with the item's fields.
 */
package com.welvavan.gametools;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welvavan.gametools.widget.NetImageView;
import com.welvavan.gametools.widget.ProgressBarRect;
import com.welvavan.gametools.SdkModule.BaseLibrary;
import com.welvavan.gametools.ServiceBase.StatisticsApp;
import com.welvavan.gametools.utils.FileUtils;
import com.welvavan.gametools.utils.SQLUtils;
import com.welvavan.gametools.utils.StringUtils;
import com.welvavan.gametools.utils.download.DownloadInfo;
import com.welvavan.gametools.utils.download.DownloadManager;
import com.welvavan.pref.ConfigPref;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppShopActivity extends Activity implements View.OnClickListener {
	
	/**
	 * Path appended to the host read from the ConfigPref key "last-appshop-host" to build the list
	 * request.
	 */
	private static final String mAppshopUrl = "/appshop/appshop.txt";
	
	/**
	 * Gates the message 1 loop; once false, the next tick neither redraws nor reposts, so the loop
	 * ends.
	 */
	private boolean bIsRefishByTimer = true;
	
	/**
	 * One row's data, filled from one element of the JSON "applist" array; appDownState holds a
	 * DownloadManager state code, or 4102 when the package is already installed, and stays 0 until
	 * the loader or ShowDownloadShow sets it.
	 */
	private class AppInfoObject {
		String	appTitleName;  // 名字
		String	appShortDesc;  // 介绍
		String	appTypeName;   // 类别
		int		appDownState;  // 状态
		int		appDownSize;   // 大小
		String	appIconUrl;    // 图标
		String	appApkUrl;     // apk
		String	appPackName;   // 包名
		String	appInfoUrl;    // 信息地址
		
		public AppInfoObject () {
			appDownState = 0;
			appDownSize = 0;
		}
	}
	
	/**
	 * Runs on the thread that created the activity, so the loader thread reaches the views only
	 * through these messages.
	 */
	private Handler mMsgHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// Redraws every visible row so progress and speed follow the download tasks, then
				// reposts itself one second later while the flag holds.
				case 1:  // 设置更新时间
				{
					if ( bIsRefishByTimer ) {
						mAppListAdapter.notifyDataSetChanged();
						mMsgHandler.sendMessageDelayed(mMsgHandler.obtainMessage(1), 1000);
					}
					return;
				}
				
				// arg1 is 1 for a loaded list and 0 for a failure. The spinner is hidden either
				// way and the refresh button shows only on failure. On success the new list
				// becomes the adapter data here on the UI thread before the timer loop starts.
				case 2: // 加载显示
				{
					int nVisible = (msg.arg1 == 0 ? View.VISIBLE : View.GONE);
					findViewById(R.id.AppShopLoadingProgress).setVisibility(View.GONE);
					findViewById(R.id.AppShopRefreshButton).setVisibility(nVisible);
					if ( msg.arg1 != 0 ) {
						mAppListData = mTmpListData;
						findViewById(R.id.AppShopListView).setVisibility(View.VISIBLE);
						mMsgHandler.sendMessage(mMsgHandler.obtainMessage(1));
					}
					return;
				}
			}
			
			return;
		}
	};
	
	private AdapterView.OnItemClickListener mSearchRetClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {
			// Checked against getCount because getItem returns null past the end.
			if ( pos < mAppListAdapter.getCount() ) {
				AppInfoObject obj = (AppInfoObject)mAppListAdapter.getItem(pos);
				StartAppInfoActivity(obj);
			}
			return;
		}
	};
	
	private View.OnClickListener mItemBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// getView stores the row position here as an Integer.
			int pos = (Integer)view.getTag();
			AppInfoObject obj = (AppInfoObject)mAppListAdapter.getItem(pos);
			if ( obj != null ) {
				// An installed app is launched instead of downloaded.
				if ( obj.appDownState == 4102 ) {
					BaseLibrary.RunNewAppProc(obj.appPackName);
				} else {
					// Tasks are keyed by apk URL. With no task yet, one is added and started, the
					// click is reported to statistics, and the package/URL pair is stored in the
					// download table so the next load can restore the task.
					DownloadInfo itemInfo = DownloadManager.GetTask(obj.appApkUrl);
					if (itemInfo == null) {
						itemInfo = DownloadManager.AddTask(obj.appApkUrl, "android.welvavan.download", obj.appPackName);
						itemInfo.startDownload();
						
						// tongji
						StatisticsApp.getInstance().SendTongji_AppShop(obj.appPackName, "dl");
						StatisticsApp.getInstance().SendTongji_AppShopKuaiKuai(obj.appApkUrl, obj.appPackName, true);
						// end
						
						SQLUtils.InsertDownInfo(obj.appPackName, obj.appApkUrl);
					} else {
						// For an existing task, a running download (4098) is paused. A finished
						// one (4101) hands its local file to the installer and returns without
						// touching the row. Any other state restarts the download.
						switch( itemInfo.getState() ) {
							case 4098: // 下载
								itemInfo.puaseDownload();
								break;
							case 4101: // 安装
								BaseLibrary.OpenSetupApk( itemInfo.getLocalFile() );
								return;
							default:
								itemInfo.startDownload();
								break;
						}
					}
					
					// Copies the task's new state into the row and redraws at once instead of
					// waiting for the next timer tick.
					obj.appDownState = itemInfo.getState();
					mAppListAdapter.notifyDataSetChanged();
				}
			}
		}
	};
	
	private ListView mAppListView = null;
	private List<AppInfoObject> mTmpListData = null;
	private List<AppInfoObject> mAppListData = null;
	/**
	 * Adapter over mAppListData; a null list reads as empty.
	 */
	private BaseAdapter mAppListAdapter = new BaseAdapter() {
		@Override public int getCount() {
			return (mAppListData == null ? 0 : mAppListData.size());
		}
		
		@Override public Object getItem(int index) {
			// Returns null for any position at or past the end, so callers can test for null
			// instead of catching an exception.
			return (getCount() <= index ? null : mAppListData.get(index));
		}
		
		@Override public long getItemId(int index) {
			// Every item reports id 0; the click handlers go by position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AppInfoObject obj = (AppInfoObject)getItem(position);
			if (obj == null) return null;
			
			// Reuses the recycled row view when the ListView supplies one and inflates the layout
			// only for new rows.
			if (convertView == null) {
				convertView = LayoutInflater.from(BaseLibrary.getBaseContext()).inflate(R.layout.item_listview_appshop, null);
			}
			
			// icon
			NetImageView avator = (NetImageView)convertView.findViewById(R.id.AppShopItemIcon);
			avator.setDefaultRes(R.drawable.img_default_apk);
			avator.setImageUrl(obj.appIconUrl);
			
			// name, desc
			TextView nameText = (TextView)convertView.findViewById(R.id.AppShopItemName);
			TextView descText = (TextView)convertView.findViewById(R.id.AppShopItemDesc);
			nameText.setText(obj.appTitleName);
			descText.setText(obj.appShortDesc);
			
			// type, speed
			TextView typeText  = (TextView)convertView.findViewById(R.id.AppShopItemType);
			TextView speedText = (TextView)convertView.findViewById(R.id.AppShopItemSpeed);
			
			// download progress
			ProgressBarRect progBar = (ProgressBarRect)convertView.findViewById(R.id.AppShopItemProgress);
			
			// download button
			TextView btnText = (TextView)convertView.findViewById(R.id.AppShopItemDownload);
			// Rows are recycled, so the position is rewritten on each bind; the shared listener
			// reads it to find the item.
			btnText.setTag(position);
			btnText.setOnClickListener(mItemBtnListener);
			
			// download size, type
			String downSizeText = StringUtils.humanReadableByteCount(obj.appDownSize, false);
			typeText.setText(obj.appTypeName + "    " + downSizeText);
			
			// item content: download
			typeText.setVisibility(View.VISIBLE);
			progBar.setVisibility(View.INVISIBLE);
			ShowDownloadShow(obj, progBar, speedText, typeText);
			ShowItemButton(obj.appDownState, speedText, btnText);
			
			return convertView; 
		}
		
		// Maps a state code to the button label, icon and status text. A null status text leaves
		// the speed line as ShowDownloadShow wrote it, which is the running case. An empty string
		// clears the line.
		private void ShowItemButton(int nState, TextView txtSpeed, TextView btnText) {
			int nBtnImage = 0;
			String strBtnText = null;
			String strSpeedText = null;
			
			switch (nState) {
				case 4096: // 下载
					nBtnImage = R.drawable.icon_btn_download;
					strBtnText = "下载"; strSpeedText = "";
					break;
				case 4098: // 暂停
					nBtnImage = R.drawable.icon_btn_downpaused;
					strBtnText = "暂停"; strSpeedText = null;
					break;
				case 4099: // 继续
					nBtnImage = R.drawable.icon_btn_download;
					strBtnText = "继续"; strSpeedText = "已暂停";
					break;
				case 4100: // 重试
					nBtnImage = R.drawable.icon_btn_download;
					strBtnText = "重试"; strSpeedText = "下载失败";
					break;
				case 4101: // 安装
					nBtnImage = R.drawable.icon_btn_downinstall;
					strBtnText = "安装"; strSpeedText = "";
					break;
				case 4102: // 打开
					nBtnImage = R.drawable.icon_btn_downopenapp;
					strBtnText = "打开"; strSpeedText = "";
					break;
			}
			
			btnText.setText(strBtnText);
			if ( strSpeedText != null ) {
				txtSpeed.setText(strSpeedText);
			}
			
			Drawable img = getResources().getDrawable(nBtnImage);
			btnText.setCompoundDrawablesWithIntrinsicBounds(null, img, null, null);
		}
		
		// Installed apps keep 4102 and the default layout. Otherwise appDownState becomes 4096
		// when no task exists, or the task's own state, in which case the progress bar replaces
		// the type line.
		private void ShowDownloadShow(AppInfoObject obj, ProgressBarRect progBar, TextView txtSpeed, TextView typeText) {
		    if ( obj.appDownState == 4102 ) {
		    	return;
		    }
		    
			DownloadInfo itemInfo = DownloadManager.GetTask(obj.appApkUrl);
			if (itemInfo == null) {
				obj.appDownState = 4096;
			} else {
				obj.appDownState = itemInfo.getState();
				
				// 类别 大小
				progBar.setVisibility(View.VISIBLE);
				typeText.setVisibility(View.INVISIBLE);
				
				// 下载进度
				int max = itemInfo.getMaxSize();
				int cur = itemInfo.getCurSize();
				
				// When the task has not yet reported a total (0), the size from the list gives the
				// bar its range.
				if ( max == 0 ) {
					max = obj.appDownSize;
				}
				
				progBar.setProgress(cur);
				progBar.setMax(max);
				progBar.setTextSize(30);
				// setStop receives false only for states 4098 and 4101. Only those two states
				// write "current/max" into the speed line; for example, 512 of 1024 bytes shows
				// both values, formatted by humanReadableByteCount and joined by a slash.
				boolean bStopState = !(obj.appDownState == 4098 || obj.appDownState == 4101);
				progBar.setStop(bStopState);
				
				// 设置速度
				if ( !bStopState ) {
					String szCur = StringUtils.humanReadableByteCount(cur, false);
					String szMax = StringUtils.humanReadableByteCount(max, false);
				    String szSpeed = szCur + "/" + szMax;
				    txtSpeed.setText(szSpeed);
				}
			}
		}
		
	};
	
	/**
	 * Loads the list off the UI thread; started from onCreate and from the refresh button.
	 */
	private Runnable mInitAppRunable = new Runnable() {
		
		private void SendLoadListResult(int bSuccess) {
			// The success flag goes in arg1, which is what the handler reads; arg2 only repeats
			// it.
			Message msg = mMsgHandler.obtainMessage(2, bSuccess, bSuccess);
			mMsgHandler.sendMessage(msg);
		}
		
		// Linear search of mTmpListData by package name; returns the first match, or null.
		private AppInfoObject GetObjectByPacket(String strPacket) {
			for ( AppInfoObject obj : mTmpListData ) {
				if ( obj.appPackName.equals(strPacket) ) {
					return obj;
				}
			}
			return null;
		}
		
		@Override
		public void run() {
			// A non-empty response overwrites the cache file. A null or empty one falls back to
			// the cache, and with neither the load fails.
			String strCacheFile = FileUtils.GetFileCacheName("appshop.txt");
			String strWebText = BaseLibrary.sendHttpGetRequest(
					ConfigPref.getInstance().getString("last-appshop-host", "https://www.appshop.example") + mAppshopUrl);
			if (strWebText != null && strWebText.length() > 0) {
				FileUtils.saveBytesToSD(strCacheFile, strWebText.getBytes());
			}
			if (strWebText == null || strWebText.length() == 0) {
				byte[] bytesRet = FileUtils.getBytesFromSD(strCacheFile);
				if (bytesRet != null) {
					strWebText = new String(bytesRet);
				}
			}
			
			if ( strWebText != null ) {
				// A fresh list is built each time, so the one on screen is untouched until the
				// handler swaps this one in.
				mTmpListData = new ArrayList<AppInfoObject>();
				strWebText = StringUtils.JSONTokener(strWebText);
				
				try {
					// Any missing key or malformed element aborts the whole load as a failure,
					// dropping the entries already parsed.
					JSONObject jsonObject = new JSONObject(strWebText);
					JSONArray jsonAry = jsonObject.getJSONArray("applist");
					for (int n = 0; n < jsonAry.length(); n++) {
						JSONObject appObj = (JSONObject)jsonAry.opt(n);
						AppInfoObject obj = new AppInfoObject();
						obj.appTitleName = appObj.getString("name");
						obj.appShortDesc = appObj.getString("desc");
						obj.appTypeName  = appObj.getString("type");
						obj.appPackName  = appObj.getString("pack");
						obj.appDownSize  = appObj.getInt("size");
						obj.appIconUrl   = appObj.getString("icon");
						obj.appApkUrl    = appObj.getString("apk");
						obj.appInfoUrl   = appObj.getString("info");
						
						// Installed packages get 4102, so their row offers to open the app instead
						// of downloading it.
						if ( BaseLibrary.isAppInstalled(obj.appPackName) ) {
							obj.appDownState = 4102;
						}
						
						mTmpListData.add(obj);
					}
				} catch (JSONException e) {
					SendLoadListResult(0);
					return;
				}
				
				// 添加下载任务
				SQLUtils.CreateInstance(BaseLibrary.getBaseContext());
				SQLiteDatabase db = SQLUtils.GetReadDatabase();
				Cursor cur = db.rawQuery("SELECT * FROM download", null);
				
				while ( cur.moveToNext() ) {
					String strUrlApk = cur.getString( cur.getColumnIndex("urlapk") );
					String strPackName = cur.getString( cur.getColumnIndex("packname") );
					
					boolean bFindInfo = false;
					AppInfoObject obj = GetObjectByPacket(strPackName);
					if ( obj != null && obj.appApkUrl.equals(strUrlApk)
							 && obj.appDownState != 4102 ) {
						DownloadInfo itemInfo = DownloadManager.AddTask(obj.appApkUrl, "android.welvavan.download", obj.appPackName);
						obj.appDownState = itemInfo.getState();
						bFindInfo = true;
					}
					
					if ( !bFindInfo ) {
						DownloadManager.DelTask(strUrlApk); // 删除任务
						SQLUtils.DeleteDownInfo(strPackName); // 删除存库
					}
				}
				
				cur.close();
				db.close();
				
				SendLoadListResult(1);
				return;
			}
			
			SendLoadListResult(0);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_appshop);
		
		findViewById(R.id.AppShopClose).setOnClickListener(this);
		findViewById(R.id.AppShopRefreshButton).setOnClickListener(this);
		
		mAppListView = (ListView)findViewById(R.id.AppShopListView);
		mAppListView.setAdapter( mAppListAdapter );
		mAppListView.setOnItemClickListener(mSearchRetClickListener);
		
		bIsRefishByTimer = true;
		// Resets the timer flag, then starts the first load in the background.
		new Thread(mInitAppRunable).start(); // 检测缓存
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the message 1 loop at its next tick; a message already queued is still handled
		// once.
		bIsRefishByTimer = false;
	}

	@Override
	public void onClick(View view) {
		if ( view.getId() == R.id.AppShopClose ) {
			finish();
		}
		if ( view.getId() == R.id.AppShopRefreshButton ) {
			// The spinner replaces the button until message 2 hides it again and shows the button
			// only on failure.
			findViewById(R.id.AppShopRefreshButton).setVisibility(View.GONE);
			findViewById(R.id.AppShopLoadingProgress).setVisibility(View.VISIBLE);
			new Thread(mInitAppRunable).start();
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	/**
	 * Passes the item's fields as extras under the same keys as the JSON, except the apk URL,
	 * which goes under "down"; size is an int extra.
	 */
	private void StartAppInfoActivity(AppInfoObject obj) {
		Intent intent = new Intent(this, AppInfoActivity.class);
		intent.putExtra("name", obj.appTitleName);
		intent.putExtra("type", obj.appTypeName);
		intent.putExtra("icon", obj.appIconUrl);
		intent.putExtra("down", obj.appApkUrl);
		intent.putExtra("pack", obj.appPackName);
		intent.putExtra("size", obj.appDownSize );
		intent.putExtra("info", obj.appInfoUrl);
		startActivity(intent);
	}
}
