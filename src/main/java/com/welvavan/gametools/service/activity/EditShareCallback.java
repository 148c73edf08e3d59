package com.welvavan.gametools.service.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.welvavan.widget.dialog.AppPickerDialog;

import java.io.File;

/**
 * Shares the edited screenshot: the picker lists the apps that take an image share, and the
 * chosen one gets the image.
 */
class EditShareCallback implements AppPickerDialog.AppPickerCallback {

	private final Context context;
	private final String imagePath;
	private Intent intent;

	EditShareCallback(Context context, String imagePath) {
		this.context = context;
		this.imagePath = imagePath;
	}

	@Override
	public Intent createFilterIntent(Context ctx) {
		if (intent == null) {
			intent = new Intent(Intent.ACTION_SEND);
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
		}
		return intent;
	}

	@Override
	public boolean acceptActivityPackage(String packageName) {
		return true;
	}

	@Override
	public boolean acceptPackage(PackageInfo packInfo) {
		return false;
	}

	@Override
	public void onPickerClosed() {
	}

	@Override
	public void onAppPicked(AppPickerDialog.AppInfo info) {
		Intent share = new Intent(createFilterIntent(context));
		share.setComponent(new ComponentName(info.packageName, info.className));
		share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(share);
	}
}
