/*
 * Collects a list of apps and shows it as an icon-and-label grid in a dialog that opens itself
 * from the constructor. The callback picks the source: when getIntent returns an intent, the
 * activities that resolve it are listed, otherwise installed packages are listed, and in both
 * cases the callback's isShowApp filter decides which entries go in. Tapping a cell passes its
 * AppDataInfo to OnClick and dismisses the dialog; the close button dismisses and, when a Handler
 * was given, sends it message code 1. The list must be filled before show(), because onCreate
 * attaches the grid adapter that reads it.
 */
package com.welvavan.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvavan.bbs.R;

import java.util.ArrayList;
import java.util.List;

/*
 * 应用选择框
 */
public class AppInfoDialog extends Dialog{
	
	private Context mContext = null;

	private AppCallback mAppCallback = null;
	private List<AppDataInfo> mAppDataList = null;
	/**
	 * Only the three-argument constructor sets this; while it is null, the close button just
	 * dismisses without sending a message.
	 */
	private Handler mMsgHandler = null;
	
	public AppInfoDialog(Context context, AppCallback callback) {
		super(context, R.style.theme_dialog_normal);

		this.mContext = context;
		this.mAppCallback = callback;

		this.mAppDataList = new ArrayList<AppDataInfo>();
		// Exactly one of the two loaders runs, chosen by whether the callback returns an intent.
		Intent intent = callback.getIntent(context);
		if (intent == null) {
			InitAppListBySetuped(context);
		}
		if (intent != null) {
			InitAppListByIntent(context, intent);
		}
		// show() triggers onCreate on first display, so the list is already complete when the
		// adapter is attached. The field initializers for the listeners and the adapter run before
		// this constructor body, so they are ready as well.
		this.show();
	}
	
	public AppInfoDialog(Context context, AppCallback callback, Handler handler) {
		super(context, R.style.theme_dialog_normal);

		this.mContext = context;
		this.mAppCallback = callback;
		this.mMsgHandler = handler;

		this.mAppDataList = new ArrayList<AppDataInfo>();
		Intent intent = callback.getIntent(context);
		if (intent == null) {
			InitAppListBySetuped(context);
		}
		if (intent != null) {
			InitAppListByIntent(context, intent);
		}
		this.show();
	}
	
	public interface AppCallback {
		void OnClick(AppDataInfo data);
		void OnCancle();
		Intent getIntent(Context context);
		/**
		 * The PackageInfo overload is used when listing installed packages, and the String
		 * overload when resolving an intent.
		 */
		boolean isShowApp(PackageInfo pinfo);
		boolean isShowApp(String packageName);
	}
	
	public static class AppDataInfo {
		public Drawable mAppIcon = null;
		public String mApkName = null;
		public String mAppClass = null;
		public String mAppLabel = null;
	}
	
	/**
	 * Each matching activity becomes one entry that keeps its activity class name alongside the
	 * package name, so one package can yield several entries.
	 */
	private void InitAppListByIntent(Context context, Intent intent) {
		PackageManager manager = context.getPackageManager();
		List<ResolveInfo> apps = manager.queryIntentActivities(intent, 0);
		for (ResolveInfo info : apps) {
			if (this.mAppCallback.isShowApp(info.activityInfo.packageName)) {
				AppDataInfo appInfo = new AppDataInfo();
				appInfo.mAppClass = info.activityInfo.name;
				appInfo.mApkName = info.activityInfo.packageName;
				appInfo.mAppIcon = info.loadIcon(manager);
				appInfo.mAppLabel = info.loadLabel(manager).toString();
				this.mAppDataList.add(appInfo);
			}	
		}
	}
	
	private void InitAppListBySetuped(Context context) {
		PackageManager packMgr = context.getPackageManager();
		List<PackageInfo> packs = packMgr.getInstalledPackages(0);
		for (PackageInfo info : packs) {
			// Packages with a null versionName are dropped before the callback filter is
			// consulted.
			if (info.versionName != null && this.mAppCallback.isShowApp(info)) {
				AppDataInfo appInfo = new AppDataInfo();
				appInfo.mAppClass = info.applicationInfo.className;
				appInfo.mApkName = info.packageName;
				appInfo.mAppIcon = info.applicationInfo.loadIcon(packMgr);
				appInfo.mAppLabel = info.applicationInfo.loadLabel(packMgr).toString();
				this.mAppDataList.add(appInfo);
			}
		}
	}
	
    View.OnClickListener clickListener = 
    	new View.OnClickListener() {
            public void onClick(View v) {
            	AppInfoDialog.this.dismiss();
            	if (mMsgHandler != null) {
            		AppInfoDialog.this.mMsgHandler.sendMessage(AppInfoDialog.this.mMsgHandler.obtainMessage(1));
            	}
            }
        };

	private AdapterView.OnItemClickListener mItemClickListener =
		new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
				// pos indexes mAppDataList directly through the adapter.
				AppDataInfo obj = (AppDataInfo)mGridAdapter.getItem(pos);
				mAppCallback.OnClick(obj);
				dismiss();
			}

		};
        
	private BaseAdapter mGridAdapter = new BaseAdapter() {
		@Override
		public long getItemId(int pos) {
			return 0;
		}

		@Override
		public Object getItem(int pos) {
			return mAppDataList.get(pos);
		}

		@Override
		public int getCount() {
			return mAppDataList.size();
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			// A row is inflated only when the grid has no recycled view to hand over; a reused
			// view is overwritten below.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext)
						.inflate(R.layout.item_gridview_plugin, null);
			}
	
			AppDataInfo obj = (AppDataInfo)getItem(pos);
			if (obj == null) {
				convertView = null;
			} else {
				ImageView imgView = (ImageView) convertView.findViewById(R.id.ChildPluginItemImage);
				imgView.setImageDrawable(obj.mAppIcon);
	
				TextView nameView = (TextView) convertView.findViewById(R.id.ChildPluginItemName);
				nameView.setText(obj.mAppLabel);
				
				// The running indicator from the shared grid item layout is always hidden here.
				convertView.findViewById(R.id.ChildPluginItemRunning).setVisibility(View.GONE);
			}
	
			return convertView;
		}
	};
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_appinfo);
		
		WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		Display display = windowManager.getDefaultDisplay();
		// Sizes the dialog to 80% of the display width and 60% of its height; on a 1080×1920
		// display that gives 864×1152 pixels.
		lp.width = display.getWidth()*8/10;
		lp.height = display.getHeight()*6/10;

		this.getWindow().setAttributes(lp);

		findViewById(R.id.DlgAppinfoCloseButton).setOnClickListener(clickListener);
		
		GridView gridView = (GridView)findViewById(R.id.DlgAppinfoGridView);
		gridView.setAdapter(this.mGridAdapter);
		gridView.setOnItemClickListener(mItemClickListener);
	}

}
