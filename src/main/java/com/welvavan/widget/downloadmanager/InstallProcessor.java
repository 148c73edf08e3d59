/*
 * Handles a finished download according to its file suffix and returns the same session with its
 * status changed. Videos are marked Success and opened in the player, and apk files are handed to
 * the installer as Installing. An hpk archive is queued for unzipping through Zipper. The calling
 * thread then waits until a ZipRet broadcast carrying the matching task id reports the result, or
 * until ten minutes pass; on success the extracted apk is installed. Any other suffix ends as
 * InstallFail.
 */
package com.welvavan.widget.downloadmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.welvavan.UIHelper;
import com.welvavan.framework.base.log.HLog;
import com.welvavan.service.PushMessageClient;
import com.welvavan.utils.UtilsFile;
import com.welvavan.utils.UtilsFileSuffix;
import com.welvavan.widget.Constants;
import com.welvavan.widget.Zipper;

final class InstallProcessor {

    private OperationSession session;
    private Context ctx;
    private XMDownloadManager mgr;
    private Object _lock_ = new Object();

    public InstallProcessor(Context ctx, OperationSession session, XMDownloadManager mgr) {
        this.session = session;
        this.ctx = ctx;
        this.mgr = mgr;
    }

    public OperationSession execute() {
        UtilsFileSuffix.FileSuffix fs = session.getFileSuffix();
        HLog.info(ctx, "enter execute gameid:%s, status:%d, fileSuffix:%d", session.getGameId(), session.getStatus()
                .ordinal(), fs.ordinal());
        if (UtilsFileSuffix.FileSuffix.rmvb == fs || UtilsFileSuffix.FileSuffix.mp4 == fs) {
            session.setStatus(OperationSession.OperationStatus.Success);
            UIHelper.startPlayVideoActivity(ctx, session.getPath(), fs);
            return session;
        } else if (UtilsFileSuffix.FileSuffix.apk == fs) {
            // install apk
            session.setStatus(OperationSession.OperationStatus.Installing);
            UIHelper.OpenSetupApk(session.getPath());
            return session;
        } else if (UtilsFileSuffix.FileSuffix.hpk == fs) {

            session.setStatus(OperationSession.OperationStatus.Unzipping);

            // 解压
            final Object tlock = new Object();

            // The task id links the Zipper job to its result broadcast. For example, gameId 42
            // gives "hpk42". It is null when the path is null or five characters or shorter.
            final String tmpId = session.getPath() != null && session.getPath().length() > 5 ? "hpk" + session.getGameId()
                    : null;
            BroadcastReceiver receiver = new BroadcastReceiver() {
                public void onReceive(Context context, final Intent intent) {
                    String taskid = intent.getStringExtra("taskid");
                    // A missing "success" extra defaults to 0, so it counts as a failure.
                    int success = intent.getIntExtra("success", 0);
                    // Broadcasts for other tasks fall through untouched, so the wait continues.
                    if (taskid != null && tmpId != null && taskid.equals(tmpId)) {
                        if (success == 1) {
                            session.setStatus(OperationSession.OperationStatus.Success);
                        } else {
                            session.setStatus(OperationSession.OperationStatus.UnzippFail);
                        }
                        // notifyAll needs tlock's monitor. The receiver also unregisters itself so
                        // that later broadcasts cannot change the session again.
                        synchronized (tlock) {
                            tlock.notifyAll();
                            ctx.unregisterReceiver(this);
                        }
                    }
                }
            };

            // With a null task id no receiver is registered, so only the timeout or an interrupt
            // ends the wait below.
            if (tmpId != null) {
                ctx.registerReceiver(receiver, new IntentFilter(PushMessageClient.ZipRet));
            }

            boolean external = session.getSd() == Constants.SdType.External;
            String unZipPath = UtilsFile.getUnZipPath(external);

            // Free space under the unzip path is checked against the session's total before any
            // work is queued. On failure a result of 0 is broadcast and the method returns without
            // waiting.
            if (!UtilsFile.isEnoughStorgeForUnzip(unZipPath, session.getTotal())) {
                session.setStatusByInstaller(OperationSession.OperationStatus.UnzippFail);
                session.setReason(40002);
                PushMessageClient.sendUnzipBroadcast(tmpId, "", 0);
                return session;
            }
            // Every hpk session extracts to this same tmp.apk and info.txt under the root path.
            String tmpPath = UtilsFile.getRootPath() + "tmp.apk";
            String infoPath = UtilsFile.getRootPath() + "info.txt";
            HLog.error(this, "taskid(%s) path(%s) tmppath(%s) infopath(%s) sd(%s)", tmpId, session.getPath(), tmpPath,
                    infoPath, unZipPath);
            Zipper.This().AddHpkUnzipInfo(tmpId, session.getPath(), tmpPath, infoPath, unZipPath);

            // wait for the unzip result broadcast, at most 10 minutes
            synchronized (tlock) {
                try {
                    // 6 * 100000 = 600000 ms, which is ten minutes. An interrupt is only printed,
                    // and the status is then used as it stands.
                    tlock.wait(6 * 100000);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            try {
                // The receiver may already have unregistered itself, in which case this call
                // throws IllegalArgumentException, which is swallowed.
                ctx.unregisterReceiver(receiver);
            } catch (Exception e) {

            }

            // After a timeout the status is still Unzipping, so the failure branch runs and
            // broadcasts 0.
            if (session.getStatus() == OperationSession.OperationStatus.Success) {
                // The package name is read from the extracted apk before the installer is opened.
                String pakName = UtilsFile.getApkPackName(ctx, tmpPath);
                session.setPackageName(pakName);
                PushMessageClient.sendUnzipBroadcast(tmpId, "", 1);
                UIHelper.OpenSetupApk(tmpPath);
            } else {
                PushMessageClient.sendUnzipBroadcast(tmpId, "", 0);
            }
            return session;
        } else {
            session.setStatus(OperationSession.OperationStatus.InstallFail);
            return session;
        }
    }
}
