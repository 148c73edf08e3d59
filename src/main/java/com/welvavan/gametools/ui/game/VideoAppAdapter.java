package com.welvavan.gametools.ui.game;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.io.File;
import java.util.List;

/**
 * The apps that can play a video file; each item is the intent that plays it in that app.
 */
class VideoAppAdapter extends BaseAdapter {

	private final Context context;
	private final Intent playIntent;
	private final List<ResolveInfo> apps;

	VideoAppAdapter(Context context, PlayVideoActivity activity, String path) {
		this.context = context;
		playIntent = new Intent(Intent.ACTION_VIEW);
		String type = activity.type == null ? "video/*" : activity.type;
		playIntent.setDataAndType(Uri.fromFile(new File(path)), type);
		apps = context.getPackageManager().queryIntentActivities(playIntent, PackageManager.MATCH_DEFAULT_ONLY);
	}

	@Override
	public int getCount() {
		return apps.size();
	}

	@Override
	public Intent getItem(int position) {
		ResolveInfo app = apps.get(position);
		Intent intent = new Intent(playIntent);
		intent.setClassName(app.activityInfo.packageName, app.activityInfo.name);
		return intent;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) convertView;
		if (view == null) {
			view = new TextView(context);
			int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
			view.setPadding(pad, pad, pad, pad);
			view.setCompoundDrawablePadding(pad);
		}
		ResolveInfo app = apps.get(position);
		PackageManager pm = context.getPackageManager();
		view.setText(app.loadLabel(pm));
		android.graphics.drawable.Drawable icon = app.loadIcon(pm);
		int size = (int) (32 * context.getResources().getDisplayMetrics().density);
		icon.setBounds(0, 0, size, size);
		view.setCompoundDrawables(icon, null, null, null);
		return view;
	}
}
