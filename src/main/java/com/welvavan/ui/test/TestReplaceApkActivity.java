package com.welvavan.ui.test;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.RemoteException;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.welvavan.bbs.R;
import com.welvavan.compressor.utils.ProgressDetector;
import com.welvavan.compressor.utils.ZipUtils;
import com.welvavan.compressor.zlib.ApkArchive;
import com.welvavan.logger.Logger;
import com.welvavan.parallel.ParallelSupport;
import com.welvavan.parallel.client.core.ParallelCore;
import com.welvavan.parallel.remote.InstallResult;
import com.welvavan.ui.base.HTBaseActivity;
import com.welvavan.utils.GamePluginUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * Manual test screen. It rewrites one entry of a sample APK into a temporary copy, installs the
 * original or the copy into the ParallelCore virtual space, then uninstalls or launches the
 * package.
 */
public class TestReplaceApkActivity extends HTBaseActivity {

    private static final String TAG = "TestReplaceApkActivity";
    private static final String WIND_PACKAGE = "com.selvaInteractive.highWindDemo";
    /**
     * These paths are relative. onCreate prefixes them with the external storage directory, so the
     * source becomes "<external storage>/sampleapp/downloads/testhpk/wind/test-replace.apk".
     */
    private static final String WIND_REPLACE_APK_PATH = "/sampleapp/downloads/testhpk/wind/test-replace.apk";
    private static final String WIND_REPLACE_TMP_APK_PATH = "/sampleapp/downloads/testhpk/wind/test-replace-tmp.apk";
    private static final String WIND_ASSEMBLY_DLL_PATH = "/sampleapp/downloads/testhpk/wind/Assembly-CSharp.dll";
    /**
     * This names an entry inside the archive, with forward slashes, not a file on disk.
     */
    private static final String WIND_ASSEMBLY_DLL_ENTRY = "assets/bin/Data/Managed/Assembly-CSharp.dll";

    private static final String GENETIC_PACKAGE = "com.realcarparking.genetic";
    private static final String GENETIC_REPLACE_APK_PATH = "/sampleapp/downloads/testhpk/test-replace.apk";
    private static final String GENETIC_REPLACE_TMP_APK_PATH = "/sampleapp/downloads/testhpk/test-replace-tmp.apk";
    private static final String GENETIC_ASSEMBLY_DLL_PATH = "/sampleapp/downloads/testhpk/Assembly-CSharp.dll";
    private static final String GENETIC_ASSEMBLY_DLL_ENTRY = "assets/bin/Data/Managed/Assembly-CSharp.dll";

    private static final String OFFROAD_PACKAGE = "com.playwithgames.OffroadForestParking";
    private static final String OFFROAD_REPLACE_APK_PATH = "/sampleapp/downloads/testhpk/parking/test-replace.apk";
    private static final String OFFROAD_REPLACE_TMP_APK_PATH = "/sampleapp/downloads/testhpk/parking/test-replace-tmp.apk";
    private static final String OFFROAD_ASSEMBLY_DLL_PATH = "/sampleapp/downloads/testhpk/parking/Assembly-CSharp.dll";
    private static final String OFFROAD_ASSEMBLY_DLL_ENTRY = "assets/bin/Data/Managed/Assembly-CSharp.dll";


    private static final String WIND_PACKAGE_NAME = "com.selvaInteractive.highWindDemo";
    private static final String WIND_REPLACE_APK_SOURCE = "/sampleapp/downloads/testhpk/wind/test-replace.apk";
    private static final String WIND_REPLACE_TMP_APK_SOURCE = "/sampleapp/downloads/testhpk/wind/test-replace-tmp.apk";
    private static final String WIND_ASSEMBLY_DLL_SOURCE = "/sampleapp/downloads/testhpk/wind/Assembly-CSharp.dll";
    private static final String WIND_ASSEMBLY_DLL_ENTRY_ALT = "assets/bin/Data/Managed/Assembly-CSharp.dll";


    private static final String POSTKNIGHT_PACKAGE = "com.kurechii.postknight";
    private static final String POSTKNIGHT_REPLACE_APK_PATH = "/sampleapp/downloads/testhpk/postknight/test-replace.apk";
    private static final String POSTKNIGHT_REPLACE_TMP_APK_PATH = "/sampleapp/downloads/testhpk/postknight/test-replace-tmp.apk";
    private static final String POSTKNIGHT_ASSEMBLY_DLL_PATH = "/sampleapp/downloads/testhpk/postknight/Assembly-CSharp.dll";
    private static final String POSTKNIGHT_ASSEMBLY_DLL_ENTRY = "assets/bin/Data/Managed/Assembly-CSharp.dll";


    private static final String WORLD_PACKAGE = "com.world.world";
    private static final String WORLD_JS_REPLACE_APK_PATH = "/sampleapp/downloads/testhpk/test-replace-world-js.apk";
    private static final String WORLD_JS_REPLACE_TMP_APK_PATH = "/sampleapp/downloads/testhpk/test-replace-world-js-tmp.apk";
    private static final String WORLD_RPG_OBJECTS_PATH = "/sampleapp/downloads/testhpk/rpg_objects.js";
    private static final String WORLD_RPG_OBJECTS_ENTRY = "assets/www/js/rpg_objects.js";

    static {
        // This runs once when the class is initialised. If the library is missing,
        // UnsatisfiedLinkError stops the activity from starting rather than failing on the first
        // click.
        System.loadLibrary("compressor");
    }

    private TextView openButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_replace_apk);
        TextView make = (TextView) findViewById(R.id.replace);
        final TextView installNew = (TextView) findViewById(R.id.install_new);
        final TextView installOrigin = (TextView) findViewById(R.id.install_origin);
        final TextView uninstall = (TextView) findViewById(R.id.uninstall);
        openButton = (TextView) findViewById(R.id.open);
        final TextView delete = (TextView) findViewById(R.id.delete_new);
        // The label shows the install state at creation. refresh() repeats this check after each
        // install or uninstall.
        openButton.setText(ParallelCore.getInstance().isAppInstalled(WIND_PACKAGE) ? "已经安装，点击打开" : "未安装");
        // zip is the source archive and is only read. zipTarget is the rewritten copy. replaceFile
        // supplies the new content for the entry.
        final String zip =
            Environment.getExternalStorageDirectory() + WIND_REPLACE_APK_PATH;
        final String zipTarget =
            Environment.getExternalStorageDirectory() + WIND_REPLACE_TMP_APK_PATH;
        final String replaceFile =
            Environment.getExternalStorageDirectory() + WIND_ASSEMBLY_DLL_PATH;
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File file = new File(zipTarget);
                // The boolean result is ignored. If the file is already missing, this only returns
                // false.
                file.delete();
            }
        });
        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens when the package is not installed in the virtual space.
                if (ParallelCore.getInstance().isAppInstalled(WIND_PACKAGE)) {
                    Intent intent = ParallelCore.getInstance().getLaunchIntent(WIND_PACKAGE, 0);
                    GamePluginUtils.launchPlugin(intent, 0, new ParallelCore.LaunchCallback() {
                        @Override
                        public void onLaunch(String packageName, int vuid) throws RemoteException {
                            Logger.info(TAG, "launch game package " + packageName);
                        }
                    });
                }
            }
        });
        installNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Install and uninstall run synchronously on the UI thread. If ParallelSupport is
                // unsupported, the click does nothing and the labels stay as they are.
                if (ParallelSupport.isSupported()) {
                    // The rewritten copy exists only after a successful replace, or after a
                    // partial one if a replace failed part way.
                    InstallResult installResult =
                        ParallelCore.getInstance().installPackage(zipTarget, 4);
                    // This refreshes before the result is checked, so the open label is updated
                    // whether the install succeeded or failed.
                    refresh();
                    if (installResult.isSuccess) {
                        installNew.setText("安装成功");
                        Logger.logFormat(TAG, "install to virtual box successfully, zipTarget %s",
                            zipTarget);
                    } else {
                        installNew.setText("安装失败");
                        Logger.error(TAG, "install to virtual box installResult " + installResult.error);
                    }
                }
            }
        });
        installOrigin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ParallelSupport.isSupported()) {
                    // The original archive is installed under the same package name, so both
                    // buttons act on one WIND_PACKAGE entry.
                    InstallResult installResult = ParallelCore.getInstance().installPackage(zip, 4);
                    refresh();
                    if (installResult.isSuccess) {
                        installOrigin.setText("安装成功");
                        Logger.logFormat(TAG, "install to virtual box successfully, zip %s", zip);
                    } else {
                        Logger.error(TAG, "install to virtual box installResult " + installResult.error);
                        installOrigin.setText("安装失败");
                    }
                }
            }
        });
        uninstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ParallelSupport.isSupported()) {
                    boolean succ = ParallelCore.getInstance().uninstallPackage(WIND_PACKAGE);
                    uninstall.setText(succ ? "卸载成功" : "卸载失败");
                    refresh();
                }
            }
        });
        make.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The rewrite runs on a worker thread. Every view change below goes through
                // runOnUiThread because views may only be touched on the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // elapsedRealtime is monotonic, so wall-clock changes do not skew the time
                        // shown. For example, start 1000 and end 4200 show "完成3200", in
                        // milliseconds.
                        final long start = SystemClock.elapsedRealtime();
                        ZipUtils.replaceHpkEntry(new File(zip), zipTarget,
                            WIND_ASSEMBLY_DLL_ENTRY, new File(replaceFile),
                            new ProgressDetector(1, TimeUnit.SECONDS) {
                            @Override
                            protected void onReport(String name, long count, final long progress, final long total) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // This shows raw counters, so progress 512 of total 2048
                                        // appears as "512/2048".
                                        make.setText(String.format("%d/%d", progress, total));
                                    }
                                });
                            }

                            @Override
                            public void onComplete() {
                                // end is taken before the check below, so the time shown covers
                                // only the replace and not the reopen.
                                final long end = SystemClock.elapsedRealtime();
                                try {
                                    // Opening the result checks that the rewritten archive is readable
                                    new ApkArchive(zipTarget);
                                } catch (IOException e) {
                                    onFailure(e);
                                    return;
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        make.setText("完成" + (end - start));
                                    }
                                });
                            }

                            @Override
                            public void onFailure(Throwable e) {
                                // This can be reached from the worker thread, so the label update
                                // is posted to the UI thread.
                                Logger.errorWithCause(TAG, "failed fast replace", e);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        make.setText("ERR");
                                    }
                                });
                            }
                        });
                    }
                }).start();
            }
        });
    }

    private void refresh() {
        openButton.setText(ParallelCore.getInstance().isAppInstalled(WIND_PACKAGE) ? "已经安装，点击打开" : "未安装");
    }
}
