package com.welvavan.version;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import com.welvavan.framework.base.utils.FormatUtils;
import com.welvavan.resource.ResourcePool;
import com.welvavan.resource.VersionResourceContext;
import com.welvavan.utils.AppSettings;
import com.welvavan.utils.DraftPrefs;

/**
 * Offers a new app version: update downloads and installs it through ResourcePool, "later" keeps
 * it pending (the settings page shows it again), "ignore" stops the home page offering this
 * version code. Without a version the pending one is shown.
 */
public class VersionDialog extends DialogFragment {

    private static final String ARG_VERSION = "version_info";

    private VersionInfo versionInfo;

    public static VersionDialog newInstance(VersionInfo info) {
        VersionDialog dialog = new VersionDialog();
        Bundle args = new Bundle();
        args.putParcelable(ARG_VERSION, info);
        dialog.setArguments(args);
        return dialog;
    }

    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        versionInfo = getArguments() != null ? (VersionInfo) getArguments().getParcelable(ARG_VERSION) : null;
        if (versionInfo == null) {
            versionInfo = AppSettings.getInstance().getPendingVersion();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        if (versionInfo == null) {
            return builder.setMessage("当前没有可更新的版本。").setPositiveButton("确定", null).create();
        }

        StringBuilder msg = new StringBuilder("新版本：").append(versionInfo.name);
        if (versionInfo.apksize > 0) {
            msg.append("\n大小：").append(FormatUtils.formatSize(versionInfo.apksize));
        }
        return builder.setTitle("发现新版本")
                .setMessage(msg)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppSettings.getInstance().setPendingVersion(null);
                        ResourcePool.getInstance().downloadVersion(VersionResourceContext.VersionContextBuilder.create()
                                .setVersionInfo(versionInfo).build());
                    }
                })
                .setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppSettings.getInstance().setPendingVersion(versionInfo);
                    }
                })
                .setNeutralButton("忽略此版本", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppSettings.getInstance().setPendingVersion(null);
                        DraftPrefs.getInstance().putLong(DraftPrefs.KEY_IGNORE_CURRENT_VERSION, versionInfo.versioncode);
                    }
                })
                .create();
    }
}
