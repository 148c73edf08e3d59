/*
 * Installs every .apk file in a directory as one PackageInstaller session and queues further
 * directories that arrive during an install. startInstall checks the directory, on MIUI may first
 * show a warning dialog, then launches this activity. onCreate or onNewIntent appends the path to
 * pendingDirs, and installNext takes the head. installDirAsSession opens a session and runs
 * CopyAndCommitTask on a worker, which copies the files and posts commitSession back to the main
 * thread. onNewIntent reads the commit result by its action and either starts user confirmation or
 * moves to the next directory; an empty queue finishes the activity.
 */
package com.welvavan.ui.multiapkinstall;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.WorkerThread;

import com.welvavan.bbs.R;
import com.welvavan.framework.base.async.AsyncTaskCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DeviceUtils;
import com.welvavan.logger.Logger;
import com.welvavan.pref.ConfigPref;
import com.welvavan.resource.AppInstallHelper;
import com.welvavan.ui.base.HTBaseThemeActivity;
import com.welvavan.utils.PhoneBrandUtils;
import com.welvavan.utils.ToastUtil;
import com.welvavan.widget.textview.spannable.SpannableBuilder;
import com.simple.colorful.ThemeUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class MultiApkInstallActivity extends HTBaseThemeActivity {

    private static final String TAG = "MultiApkInstallActivity";

    /**
     * Intent extra carrying the absolute path of the directory that holds the APK files.
     */
    public static final String EXTRA_PACKAGE_DIR_PATH = "PACKAGE_DIR_PATH";

    /**
     * Set on the PendingIntent given to commit; onNewIntent uses it to tell install results apart
     * from new install requests.
     */
    private static final String SESSION_ACTION_INSTALLED = "com.welvavan.ui.multiapkinstall.SESSION_API_PACKAGE_INSTALLED";

    /**
     * Main-thread handler that CopyAndCommitTask posts the commit to.
     */
    Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * FIFO queue: onCreate and onNewIntent append, and installNext removes index 0.
     */
    private List<String> pendingDirs = new ArrayList<>();

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void installDirAsSession(String packageDir) {
        PackageInstaller.Session session = null;
        try {
            PackageManager pm = getPackageManager();
            PackageInstaller packageInstaller = pm.getPackageInstaller();
            // A full-install session takes all APKs written into it as one app install, which is
            // how the split files of one directory are installed together.
            int sessionId = packageInstaller.createSession(new PackageInstaller.SessionParams(
                    PackageInstaller.SessionParams.MODE_FULL_INSTALL));
            session = packageInstaller.openSession(sessionId);
            // Copying runs off the main thread; from here the task holds the session and commits
            // it through uiHandler.
            AsyncTaskCenter.getInstance().execute(new CopyAndCommitTask(this, packageDir, session));
        } catch (Exception e) {
            // Abandoning releases a session that was opened before the failure; it stays null when
            // createSession or openSession itself threw.
            if (session != null) {
                session.abandon();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @WorkerThread
    final void copyApksToSession(String packageDir, PackageInstaller.Session session) throws IOException {
        File dir = new File(packageDir);
        // Only names ending in lowercase ".apk" are accepted.
        File[] apkFiles = dir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(".apk");
            }
        });
        for (File apk : apkFiles) {
            // Each file's name without ".apk" becomes its name in the session, e.g. "base.apk"
            // becomes "base", and the file length is given as the expected size.
            OutputStream o = session.openWrite(apk.getName().replace(".apk", ""), 0, apk.length());
            InputStream is = new BufferedInputStream(new FileInputStream(apk));
            byte[] data = new byte[32 * 1024];
            int n;
            // Copies in 32 KB chunks until read returns -1 at end of file.
            while ((n = is.read(data, 0, data.length)) > 0) {
                o.write(data, 0, n);
            }

            o.flush();
            o.close();
            is.close();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    final void commitSession(PackageInstaller.Session session) {
        try {
            // Explicit intent back to this activity, so the installer's result arrives through
            // onNewIntent.
            Intent intent = new Intent(this, MultiApkInstallActivity.class);
            intent.setAction(SESSION_ACTION_INSTALLED);
            PendingIntent pi = PendingIntent.getActivity(this, 0, intent, 0);
            IntentSender is = pi.getIntentSender();
            // Flags the app-wide install state before commit, since the result only arrives later
            // through the intent.
            AppInstallHelper.getInstance().setInstalling(true);
            session.commit(is);
        } catch (RuntimeException e) {
            if (session != null) {
                session.abandon();
            }
            // Moving to the next directory after a failed commit keeps the queue from stalling,
            // and finishes the activity if it is empty.
            installNext();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // A zero transition keeps this see-through activity from showing an exit animation.
        overridePendingTransition(0, 0);
    }

    public static void startInstall(Context context, String packageDirPath) {
        // The session API needs Lollipop; on older devices or with an invalid directory the call
        // does nothing.
        if (DeviceUtils.isAtLeastLollipop() && isApkDirValid(packageDirPath)) {
            // The flag is written after a successful MIUI install, so the tip dialog appears until
            // the first success.
            boolean show = !ConfigPref.getInstance().getBoolean("MIUI_MUITI_APK_INSTALL_SETTING_CLOSE", false);
            if (PhoneBrandUtils.isMiui() && show) {
                int color = Color.parseColor("#f6525a");
                Dialog dialog = new Dialog(context, ThemeUtils.getDialogTheme());
                View installDialogView = LayoutInflater.from(context).inflate(R.layout.dialog_miui_system_install_tip, null);
                TextView content = (TextView) installDialogView.findViewById(R.id.tv_content);
                SpannableBuilder.create(content, "检测到您正在使用MIUI系统，请在开发者选项中(滑动到底部)关闭MIUI优化，否则无法正常安装该应用！")
                        .addColorSpan(32, 38, color)
                        .apply();
                dialog.setContentView(installDialogView);
                dialog.show();
                // This button is the only way out of the dialog into installation; it closes the
                // dialog first.
                installDialogView.findViewById(R.id.tv_install).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        launchInstaller(context, packageDirPath);
                    }
                });
                // Opens developer settings and leaves the dialog open; a failed launch is ignored.
                installDialogView.findViewById(R.id.tv_open_developer_option).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Intent developerOptionIntent = new Intent(android.provider.Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
                            context.startActivity(developerOptionIntent);
                        } catch (Exception e) {
                            // ignore
                        }
                    }
                });
            } else {
                launchInstaller(context, packageDirPath);
            }
        }
    }

    private static void launchInstaller(Context context, String packageDirPath) {
        Intent intent = new Intent(context, MultiApkInstallActivity.class);
        intent.putExtra(EXTRA_PACKAGE_DIR_PATH, packageDirPath);
        context.startActivity(intent);
        // overridePendingTransition exists only on Activity, so other contexts keep the default
        // animation.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }

    /**
     * False for a null or empty path, a missing path, a non-directory, or a directory with no
     * ".apk" files.
     */
    private static boolean isApkDirValid(String path) {
        if (CollectionUtils.isEmptyString(path)) {
            return false;
        }
        File dir = new File(path);
        if (!dir.exists()) {
            return false;
        }
        File dirFile = new File(path);
        if (!dirFile.isDirectory()) {
            return false;
        }
        File[] apkFiles = dirFile.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(".apk");
            }
        });
        return !CollectionUtils.isEmptyArray(apkFiles);
    }

    @Override
    protected int getLightThemeResId() {
        return R.style.TransBgAppTheme;
    }

    @Override
    protected int getNightThemeResId() {
        return R.style.TransBgAppTheme_Night;
    }

    private long lastBackPressMillis = 0;

    @Override
    public void onBackPressed() {
        long currentTimeMillis = System.currentTimeMillis();
        // A second press within 3000 ms exits; e.g. presses at 0 ms and 2500 ms exit, while a
        // press at 3500 ms shows the toast again and restarts the window.
        if (currentTimeMillis - lastBackPressMillis <= 3000) {
            super.onBackPressed();
        } else {
            lastBackPressMillis = currentTimeMillis;
            ToastUtil.showShort("再按一次退出");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_apk_install);
        String packageDirPath = getIntent().getStringExtra(EXTRA_PACKAGE_DIR_PATH);
        // An invalid path is not queued, so installNext finds the queue empty and finishes at
        // once.
        if (isApkDirValid(packageDirPath)) {
            pendingDirs.add(packageDirPath);
        }
        installNext();
    }

    private void installNext() {
        if (CollectionUtils.isNotEmptyCollection(pendingDirs)) {
            // Removing the head before installing means a failed directory is never retried.
            installDirAsSession(pendingDirs.remove(0));
        } else {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        String newIntentDirPath = intent.getStringExtra(EXTRA_PACKAGE_DIR_PATH);
        // A new directory is only queued here; it starts when a later result calls installNext.
        if (isApkDirValid(newIntentDirPath)) {
            pendingDirs.add(newIntentDirPath);
        }
        Bundle extras = intent.getExtras();
        String action = intent.getAction();
        // Intents without the result action, such as new install requests, stop here.
        if (SESSION_ACTION_INSTALLED.equals(action)) {
            int status = extras.getInt(PackageInstaller.EXTRA_STATUS);
            String message = extras.getString(PackageInstaller.EXTRA_STATUS_MESSAGE);
            Logger.debug("caonima", "multi apk install callback status " + status);
            Logger.debug("caonima", "multi apk install callback message " + message);
            switch (status) {
                // Launches the system confirmation screen without advancing the queue; the final
                // status comes later as another callback.
                case PackageInstaller.STATUS_PENDING_USER_ACTION:
                    Intent confirmIntent = (Intent) extras.get(Intent.EXTRA_INTENT);
                    startActivity(confirmIntent);
                    break;
                case PackageInstaller.STATUS_SUCCESS:
                    // Success!
                    if (PhoneBrandUtils.isMiui()) {
                        // Remembering a MIUI success makes startInstall skip the MIUI tip dialog
                        // from then on.
                        ConfigPref.getInstance().putBoolean("MIUI_MUITI_APK_INSTALL_SETTING_CLOSE", true);
                    }
                    ToastUtil.showShort("安装成功");
                    installNext();
                    break;
                // Every other status is treated as failure; the queue still advances so the
                // remaining directories are tried.
                default:
                    ToastUtil.showShort("失败了，请重试！");
                    Logger.error(TAG, "Install failed! " + status + ", " + message);
                    installNext();
                    break;
            }
        }
    }
}
