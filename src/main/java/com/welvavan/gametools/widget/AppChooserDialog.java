package com.welvavan.gametools.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.widget.BaseAdapter;

/**
 * Shows at once a list of apps to choose from. The choice is sent to the handler as MSG_CHOSEN
 * with the adapter's item as obj; closing without a choice sends MSG_CANCELLED.
 */
public class AppChooserDialog {

	public static final int MSG_CHOSEN = 1;
	public static final int MSG_CANCELLED = 0;

	public AppChooserDialog(Context context, final BaseAdapter adapter, final Handler handler) {
		new AlertDialog.Builder(context)
				.setTitle("选择程序")
				.setAdapter(adapter, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						handler.sendMessage(handler.obtainMessage(MSG_CHOSEN, adapter.getItem(which)));
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						handler.sendEmptyMessage(MSG_CANCELLED);
					}
				})
				.show();
	}
}
