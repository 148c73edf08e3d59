/*
 * Dialog that steers the user to the system permission page for floating windows on the two
 * recognised MIUI versions. The constructor shows it at once; that runs onCreate, which hides both
 * prompt layouts. checkAndShow then either dismisses the dialog when the permission check passes
 * or reveals one of the two layouts. The confirm buttons open the permission page that matches the
 * MIUI version and then end the app's own process. The cancel buttons just dismiss, and the
 * continue button calls onContinue before dismissing.
 */
package com.welvavan.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.os.Process;
import android.view.View;

import com.welvavan.AppBuildConfig;
import com.welvavan.bbs.R;
import com.welvavan.utils.DensityUtils;
import com.welvavan.widget.Constants;

public class FloatPermissionDialog extends Dialog {

    public static int floatStatus = 0;

    public static int defaultFloatStatus = 1;

    private Context context = null;
    /**
     * Points at this dialog so the anonymous click listener can dismiss it.
     */
    private FloatPermissionDialog selfDialog;
    private FloatDialogListener listener = null;

    public interface FloatDialogListener {
        void onConfirm();
        void onContinue();
        void onCancel();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.BtnOpenFloatConfirm || id == R.id.BtnOpenFloatConfirm2) {
                if (DensityUtils.getMiuiVersion() == Constants.MiVer.miv6) {
                    DensityUtils.openMiuiV6PermissionPage(context);
                } else {
                    DensityUtils.openMiuiPermissionPage(context);
                }
                // Ends this app's process right after the permission page is requested; no
                // listener callback is made on this path.
                Process.killProcess(Process.myPid());
            } else if (id == R.id.BtnOpenFloatCancle || id == R.id.BtnOpenFloatCancle2) {
                // Cancel dismisses without calling the listener.
                selfDialog.dismiss();
            } else if (id == R.id.BtnOpenFloatContinue2) {
                if (listener != null) {
                    listener.onContinue();
                }
                selfDialog.dismiss();
            }
        }
    };

    public FloatPermissionDialog(final Context context, FloatDialogListener listener) {
        super(context, R.style.theme_dialog_normal);
        this.context = context;
        this.listener = listener;
        selfDialog = this;
        // Showing from the constructor triggers onCreate, so the layout and click listeners exist
        // once construction returns, provided show found a live context.
        show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_float);

        findViewById(R.id.BtnOpenFloatConfirm).setOnClickListener(clickListener);
        findViewById(R.id.BtnOpenFloatCancle).setOnClickListener(clickListener);
        findViewById(R.id.BtnOpenFloatConfirm2).setOnClickListener(clickListener);
        findViewById(R.id.BtnOpenFloatCancle2).setOnClickListener(clickListener);
        findViewById(R.id.BtnOpenFloatContinue2).setOnClickListener(clickListener);

        // ly
        findViewById(R.id.LyOpenFloat).setVisibility(View.GONE);
        findViewById(R.id.LyOpenFloat2).setVisibility(View.GONE);
    }

    @Override
    public void show() {
        Context context = getContext();
        // Unwraps ContextWrapper layers until it reaches an Activity or a wrapper with no base, so
        // a wrapper around an Activity is still checked for isFinishing.
        while (context instanceof ContextWrapper && !(context instanceof Activity)
                && ((ContextWrapper) context).getBaseContext() != null) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        boolean isAlive = true;

        // A non-null context that is not an Activity counts as alive; only a finishing Activity or
        // a null context stops the dialog from showing.
        if (context != null && (context instanceof Activity)) {
            Activity activity = (Activity) context;
            isAlive = !activity.isFinishing();
        } else if (context == null) {
            isAlive = false;
        }

        if (isAlive) {
            super.show();
        }
    }

    private void hideFloatLayouts() {
        findViewById(R.id.LyOpenFloat).setVisibility(View.GONE);
        findViewById(R.id.LyOpenFloat2).setVisibility(View.GONE);
    }

    /**
     * Returns the permission result for MIUI v6 and v5; any other version returns true.
     */
    public static boolean needOpenFloat(Context context) {
        if (DensityUtils.getMiuiVersion() == Constants.MiVer.miv6) {
            return AppBuildConfig.isFloatWindowAllowed();
        } else if (DensityUtils.getMiuiVersion() == Constants.MiVer.miv5) {
            return DensityUtils.isFloatWindowOpAllowed(context);
        }

        return true;
    }

    public void showFloatLayout() {
        // Hiding both layouts first keeps at most one of them visible.
        hideFloatLayouts();
        findViewById(R.id.LyOpenFloat).setVisibility(View.VISIBLE);
    }

    public void showFloatLayout2() {
        hideFloatLayouts();
        findViewById(R.id.LyOpenFloat2).setVisibility(View.VISIBLE);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void checkAndShow() {
        // Example: MIUI v5 with the op denied passes this outer test because the version is not
        // v6, fails the inner test, and shows the first layout. MIUI v6 without permission skips
        // to the second layout, and every other case dismisses.
        if (AppBuildConfig.isFloatWindowAllowed() || DensityUtils.getMiuiVersion() != Constants.MiVer.miv6) {
            if (DensityUtils.getMiuiVersion() != Constants.MiVer.miv5 || DensityUtils.isFloatWindowOpAllowed(context)) {
                selfDialog.dismiss();
                return;
            }
            showFloatLayout();
            return;
        }
        showFloatLayout2();
    }
}
