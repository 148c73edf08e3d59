/*
 * Builds a grid of apps for the user to pick from. Each constructor asks the callback for a filter
 * intent: with one, it lists the activities that answer the intent; without one, it lists
 * installed packages. Either way the callback vets each entry, the results go into appInfos, and
 * then show() is called. The first show() runs onCreate, which sizes the window and binds the grid
 * to the adapter over that same list. A tapped item goes to onAppPicked and the dialog closes; the
 * close button dismisses it and, when a handler was given, sends that handler a message.
 */
package com.welvavan.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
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
import android.widget.TextView;

import com.welvavan.bbs.AppResources.IdRes2;
import com.welvavan.bbs.AppResources.LayoutRes2;
import com.welvavan.bbs.AppResources.StyleIds;
import com.welvavan.framework.base.image.PaintView;

import java.util.ArrayList;
import java.util.List;

public class AppPickerDialog extends Dialog {
	private Context mContext = null;
	private AppPickerCallback callback = null;
	private List<AppInfo> appInfos = null;
	/**
	 * Optional; set only by the three-argument constructor and used only by the close button.
	 */
	private Handler handler = null;

	public AppPickerDialog(Context context, AppPickerCallback callback) {
		super(context, StyleIds.theme_dialog_normal);
		mContext = context;
		this.callback = callback;
		appInfos = new ArrayList<AppInfo>();
		// Without a filter intent, all installed packages are offered
		Intent intent = callback.createFilterIntent(context);
		if (intent == null)
			loadInstalledApps(context);
		if (intent != null)
			loadActivityApps(context, intent);
		show();
	}

	/**
	 * Loads entries the same way as the first constructor; the extra handler is told when the
	 * close button shuts the dialog.
	 */
	public AppPickerDialog(Context context, AppPickerCallback callback, Handler cancelHandler) {
		super(context, StyleIds.theme_dialog_normal);
		mContext = context;
		this.callback = callback;
		this.handler = cancelHandler;
		appInfos = new ArrayList<AppInfo>();
		Intent intent = callback.createFilterIntent(context);
		if (intent == null)
			loadInstalledApps(context);
		if (intent != null)
			loadActivityApps(context, intent);
		show();
	}

	/**
	 * Keeps each resolved activity whose package the callback accepts; className holds the
	 * activity's own class name.
	 */
	private void loadActivityApps(Context context, Intent intent) {
		PackageManager manager = context.getPackageManager();
		List<ResolveInfo> apps = manager.queryIntentActivities(intent, 0);
		for (ResolveInfo info : apps) {
			if (!callback.acceptActivityPackage(info.activityInfo.packageName))
				continue;
			AppInfo appInfo = new AppInfo();
			appInfo.className = info.activityInfo.name;
			appInfo.packageName = info.activityInfo.packageName;
			appInfo.icon = info.loadIcon(manager);
			appInfo.label = info.loadLabel(manager).toString();
			appInfos.add(appInfo);
		}
	}

	/**
	 * Packages without a versionName are dropped before acceptPackage is asked. className comes
	 * from the package's ApplicationInfo, not from an activity.
	 */
	private void loadInstalledApps(Context context) {
		PackageManager packMgr = context.getPackageManager();
		List<PackageInfo> packs = packMgr.getInstalledPackages(0);
		for (PackageInfo info : packs) {
			if (info.versionName == null)
				continue;
			if (!callback.acceptPackage(info))
				continue;
			AppInfo appInfo = new AppInfo();
			appInfo.className = info.applicationInfo.className;
			appInfo.packageName = info.packageName;
			appInfo.icon = info.applicationInfo.loadIcon(packMgr);
			appInfo.label = info.applicationInfo.loadLabel(packMgr).toString();
			appInfos.add(appInfo);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes2.dialog_appinfo);
		WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		Display display = windowManager.getDefaultDisplay();
		// Multiplying before dividing keeps integer precision: a 1080 x 1920 display gives
		// 1080*8/10 = 864 wide and 1920*6/10 = 1152 high.
		lp.width = display.getWidth() * 8 / 10;
		lp.height = display.getHeight() * 6 / 10;
		getWindow().setAttributes(lp);
		findViewById(IdRes2.DlgAppinfoCloseButton).setOnClickListener(closeListener);

		GridView gridView = (GridView) findViewById(IdRes2.DlgAppinfoGridView);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(itemListener);
	}

	@Override
	public void show() {
		Context context = getContext();
		while (context instanceof ContextWrapper && !(context instanceof Activity)
				&& ((ContextWrapper) context).getBaseContext() != null) {
			context = ((ContextWrapper) context).getBaseContext();
		}
		if (context != null && context instanceof Activity) {
			if (((Activity) context).isFinishing())
				return;
			super.show();
		} else if (context != null) {
			super.show();
		}
	}

	View.OnClickListener closeListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			AppPickerDialog.this.dismiss();
			// Notify the caller that the dialog was closed without a pick
			if (handler != null)
				handler.sendMessage(handler.obtainMessage(1));
		}
	};

	private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
			AppInfo obj = (AppInfo) adapter.getItem(pos);
			// The callback runs before dismiss(), while the dialog is still showing.
			callback.onAppPicked(obj);
			dismiss();
		}
	};

	private BaseAdapter adapter = new BaseAdapter() {
		@Override
		public long getItemId(int pos) {
			// Every item reports id 0, so the click listener goes by position instead.
			return 0;
		}

		@Override
		public Object getItem(int pos) {
			return appInfos.get(pos);
		}

		@Override
		public int getCount() {
			return appInfos.size();
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = LayoutInflater.from(mContext).inflate(LayoutRes2.item_gridview_plugin, null);

			AppInfo obj = (AppInfo) getItem(pos);
			if (obj == null) {
				convertView = null;
			} else {
				PaintView imgView = (PaintView) convertView.findViewById(IdRes2.ChildPluginItemImage);
				imgView.setImageDrawable(obj.icon);

				TextView nameView = (TextView) convertView.findViewById(IdRes2.ChildPluginItemName);
				nameView.setText(obj.label);

				// The shared item layout has a running indicator that this grid always hides.
				convertView.findViewById(IdRes2.ChildPluginItemRunning).setVisibility(View.GONE);
			}

			return convertView;
		}
	};

	/**
	 * Contract between the dialog and its caller: createFilterIntent picks the listing mode,
	 * acceptActivityPackage filters the activity listing, acceptPackage filters the installed
	 * listing, and onAppPicked receives the tapped entry.
	 */
	public static interface AppPickerCallback {
		Intent createFilterIntent(Context context);

		boolean acceptActivityPackage(String packageName);

		boolean acceptPackage(PackageInfo packInfo);

		void onPickerClosed();

		void onAppPicked(AppInfo info);

	};

	public static class AppInfo {
		public Drawable icon = null;
		public String packageName = null;
		public String className = null;
		public String label = null;
	}
}
