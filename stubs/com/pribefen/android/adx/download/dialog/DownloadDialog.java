// Stand-in for the YF ad SDK (com.pribefen), which no registry serves: an ad service, not rebuilt.
// Asks the user whether to download the app that an ad offers (name from the bundle's "app_name").
package com.pribefen.android.adx.download.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.pribefen.android.adx.download.infs.DownloadCallback;

public class DownloadDialog {

    public interface DownloadDialogListener {
        void onDismiss(boolean confirm);
    }

    private final DownloadCallback callback;

    public DownloadDialog(DownloadCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity, final Bundle bundle, final DownloadDialogListener listener) {
        final boolean[] confirmed = {false};
        new AlertDialog.Builder(activity)
                .setTitle(bundle.getString("app_name", ""))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        confirmed[0] = true;
                        if (callback != null) callback.onDownloadConfirmed(bundle);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (listener != null) listener.onDismiss(confirmed[0]);
                    }
                })
                .show();
    }
}
