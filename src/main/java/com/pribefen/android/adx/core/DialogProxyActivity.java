/*
 * A transparent, full-screen activity that hosts one dialog, chosen by the "mode" intent extra: a
 * download dialog or a deep-link confirmation. Callers hand over callbacks through the static
 * fields downloadHolder and pendingCallback, and pass data through intent extras. The show method
 * reads the static field and clears it during onCreate. Each button click or dismissal reports to
 * the callback at most once and then ends the activity through finishOnce.
 */
package com.pribefen.android.adx.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pribefen.android.adx.AdxSdkConfig;
import com.pribefen.android.adx.R;
import com.pribefen.android.adx.api.ConfirmCallback;
import com.pribefen.android.adx.download.dialog.DownloadDialog;
import com.pribefen.android.adx.download.infs.DownloadCallback;
import com.pribefen.android.adx.service.AdxServiceHolder;
import com.pribefen.android.adx.utils.LogUtils;
import com.pribefen.android.custom.view.CustomDialog;

public class DialogProxyActivity extends Activity {

    /**
     * onCreate reads the KEY_MODE extra; any value other than the two modes finishes the activity
     * at once.
     */
    private static final String KEY_MODE = "mode";
    private static final String MODE_DOWNLOAD = "download";
    private static final String MODE_DEEPLINK_CONFIRM = "deeplink_confirm";
    private static final String KEY_BUNDLE = "download_bundle";
    private static final String KEY_CONFIRM_APP_NAME = "confirm_app_name";

    /**
     * Static handoff slots that each hold one pending value. They must be set before the activity
     * is created, and a second assignment before then replaces the first.
     */
    public static DownloadHolder downloadHolder;
    public static ConfirmCallback pendingCallback;

    public String mode;
    /**
     * Set by finishOnce so that finish runs only once.
     */
    public boolean finished;
    public DownloadCallback downloadInterface;
    public DownloadDialog.DownloadDialogListener currentDownloadDialog;

    public ConfirmCallback confirmCallback;
    public CustomDialog confirmDialog;

    /**
     * Returns false when the start succeeded and true when it failed. A context that is not an
     * Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
     */
    public static boolean startTransparentActivity(Context context, Intent intent, String tagAdoptPkg) {
        try {
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(0, 0);
            }
            return false;
        } catch (Throwable t) {
            LogUtils.e("DialogTransparentActivity " + tagAdoptPkg + " start failed: " + t.getMessage());
            // Any Throwable from the start is caught and logged, and the caller sees true.
            return true;
        }
    }

    public final void showDownloadDialog() {
        DownloadHolder holder = downloadHolder;
        // Clearing the static slot stops a later launch from reusing these callbacks.
        downloadHolder = null;
        this.downloadInterface = holder != null ? holder.downloadCallback : null;
        this.currentDownloadDialog = holder != null ? holder.dialogCallback : null;
        Bundle bundle = getIntent().getBundleExtra(KEY_BUNDLE);
        // Without the bundle no dialog is shown, and the callbacks taken from the holder are never
        // called.
        if (bundle == null) {
            LogUtils.e("DialogTransparentActivity showDownloadDialog bundle is null.");
            finishOnce();
            return;
        }
        DownloadDialog downloadDialog = new DownloadDialog(downloadInterface);
        downloadDialog.show(this, bundle, this::onDownloadDismiss);
    }

    public final void showDeepLinkConfirmDialog() {
        this.confirmCallback = pendingCallback;
        pendingCallback = null;
        if (confirmCallback == null) {
            LogUtils.e("DialogTransparentActivity showDeepLinkConfirmDialog callback is null.");
            finishOnce();
            return;
        }
        String appName = getIntent().getStringExtra(KEY_CONFIRM_APP_NAME);
        // The dialog sits at the bottom, offset by 30. bindData hands the inflated view to
        // bindConfirmContent, which fills the text and wires both buttons.
        confirmDialog = new CustomDialog.CustomDialogBuilder()
                .setLayoutId(R.layout.adx_dialog_confirm_layout)
                .setSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setOffsetY(30)
                .setGravity(Gravity.BOTTOM)
                .build()
                .bindData(view -> bindConfirmContent(appName, view));
        confirmDialog.setCancelable(true);
        // A dismissal that is not a button press, such as back, since the dialog is cancelable,
        // clears the callback without calling it.
        confirmDialog.setDismiss(this::onConfirmDismissed);
        confirmDialog.show(getFragmentManager(), "confirm");
    }

    private void onDownloadDismiss(boolean confirm) {
        LogUtils.d("DialogTransparentActivity currentDownloadDialogInterface onDismiss " + confirm);
        // The listener is nulled after one call, so a repeated dismissal cannot report twice.
        if (currentDownloadDialog != null) {
            currentDownloadDialog.onDismiss(confirm);
            currentDownloadDialog = null;
        }
        downloadInterface = null;
        finishOnce();
    }

    private void bindConfirmContent(String appName, View view) {
        bindConfirmView(appName, view);
    }

    private void onCancelClick(View v) {
        // Nulling the callback after one report stops a later dismissal or click from reporting
        // again.
        if (confirmCallback != null) {
            confirmCallback.onCancel();
            confirmCallback = null;
        }
        finishOnce();
    }

    private void onConfirmClick(View v) {
        if (confirmCallback != null) {
            confirmCallback.onConfirm();
            confirmCallback = null;
        }
        finishOnce();
    }

    private void onConfirmDismissed() {
        confirmCallback = null;
        confirmDialog = null;
        finishOnce();
    }

    public final void bindConfirmView(String appName, View root) {
        TextView tvOpenOther = (TextView) root.findViewById(R.id.adx_open_other_app);
        AdxSdkConfig config = AdxServiceHolder.sdkConfig;
        // Fills the string with the host app name (empty when sdkConfig is null) and the target
        // app name from formatAppName.
        String str = getString(R.string.adx_open_other_app,
                config != null ? config.appName : "",
                formatAppName(appName));
        tvOpenOther.setText(str);
        root.findViewById(R.id.adx_cancel).setOnClickListener(this::onCancelClick);
        root.findViewById(R.id.adx_sure).setOnClickListener(this::onConfirmClick);
    }

    public final void finishOnce() {
        // Several paths can call this in turn, such as a click followed by the dialog's dismissal,
        // but finish and the transition override run only on the first call.
        if (finished) {
            return;
        }
        finished = true;
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // The transparent, full-size window leaves only the dialog visible over the previous
        // screen.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        mode = getIntent().getStringExtra(KEY_MODE);
        // A missing or unknown mode finishes without showing anything.
        if (MODE_DOWNLOAD.equals(mode)) {
            showDownloadDialog();
        } else if (MODE_DEEPLINK_CONFIRM.equals(mode)) {
            showDeepLinkConfirmDialog();
        } else {
            finishOnce();
        }
    }

    @Override
    public final void onDestroy() {
        // Drops the callback and dialog references this mode used when the activity is destroyed.
        if (MODE_DOWNLOAD.equals(mode)) {
            downloadInterface = null;
            currentDownloadDialog = null;
        } else if (MODE_DEEPLINK_CONFIRM.equals(mode)) {
            confirmDialog = null;
            confirmCallback = null;
        }
        super.onDestroy();
    }

    private String formatAppName(String appName) {
        // Example: "Maps" becomes "\"Maps\"", while null or "" falls back to the adx_other_app
        // string.
        return !TextUtils.isEmpty(appName) ? ("\"" + appName + "\"") : getString(R.string.adx_other_app);
    }

    /**
     * Pairs the download callback and the dialog listener so that both pass through the single
     * static downloadHolder slot.
     */
    public static final class DownloadHolder {
        public final DownloadCallback downloadCallback;
        public final DownloadDialog.DownloadDialogListener dialogCallback;

        public DownloadHolder(DownloadCallback downloadCallback, DownloadDialog.DownloadDialogListener dialogCallback) {
            this.downloadCallback = downloadCallback;
            this.dialogCallback = dialogCallback;
        }
    }
}
