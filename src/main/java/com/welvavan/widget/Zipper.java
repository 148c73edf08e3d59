/*
 * Runs zip, unzip and HPK-package extraction tasks on one background thread through a native
 * installer. Callers get the singleton from This(), call Init once to create the queue, start the
 * worker and register two broadcast receivers, and then enqueue tasks with the Add methods, which
 * wake the waiting worker. The worker takes the most recently added task first. Plain tasks run
 * synchronously and report their result by broadcast. HPK tasks are handed to native code and kept
 * in unzipingHpkTask, where progress broadcasts update them and a result broadcast removes them.
 */
package com.welvavan.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.welvavan.framework.base.log.HLog;
import com.welvavan.jni.InstallerJni;
import com.welvavan.service.PushMessageClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 解压工具
 *
 */
public class Zipper {

    /**
     * Values of ZipInfo.fileType: FileHPK sends a task to native HPK extraction, and any other
     * value means a plain zip or unzip.
     */
    public static final int FileDefault = 0;
    public static final int FileHPK = 1;

    /**
     * Values of ZipInfo.flag: they choose UnZip or DoZip for plain tasks and are passed on to
     * setInfo and to result broadcasts.
     */
    public static final int FlagUnZip = 0;
    public static final int FlagDoZip = 1;

    private Context mContext = null;
    private Thread m_unzipThread = null;
    /**
     * Pending tasks, guarded by their own monitor, which the worker also waits on; it stays null
     * until Init runs, so Init must come before any Add method.
     */
    private Vector<ZipInfo> m_queUnzip = null;

    // 正在解压的hpk任务
    private List<ZipInfo> unzipingHpkTask = new ArrayList<>();
    /**
     * Drops a finished HPK task. A throwaway ZipInfo carrying only the broadcast's taskid matches
     * the stored one because equals compares taskId alone.
     */
    private BroadcastReceiver unzipRetBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            HLog.verbose(this, "OnRecvZipFinish zipper remove unzip task");
            String retTaskId = intent.getStringExtra("taskid");
            ZipInfo zipInfo = new ZipInfo();
            zipInfo.taskId = retTaskId;
            synchronized (unzipingHpkTask) {
                unzipingHpkTask.remove(zipInfo);
            }
        }
    };
    /**
     * Updates the progress of a running HPK task found by taskid. Missing extras default to cur 0
     * and max 100, and ids not in the list are ignored.
     */
    private BroadcastReceiver unzipBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            HLog.verbose(this, "on unziping");
            String retTaskId = intent.getStringExtra("taskid");
            ZipInfo zipInfo = new ZipInfo();
            zipInfo.taskId = retTaskId;
            synchronized (unzipingHpkTask) {
                int index = unzipingHpkTask.indexOf(zipInfo);
                if (index >= 0) {
                    ZipInfo data = unzipingHpkTask.get(index);
                    int max = intent.getIntExtra("max", 100);
                    int cur = intent.getIntExtra("cur", 0);
                    data.setUnzipProgress(cur, max);
                }
            }

        }
    };

    // 解压线程
    private Runnable m_unzipRunable = new Runnable() {
        @Override
        public void run() {
            // The one-second pause happens once, before the worker loop starts; an interrupt
            // during it ends the thread before any task is processed.
            try {
                Thread.sleep(1000);
                DoTask();
            } catch (InterruptedException e) {

            }
        }
    };
    // 解压数据类型
    public static class ZipInfo {

        /**
         * cur and max hold the last accepted progress values; increase says whether the latest
         * setUnzipProgress call stored new ones.
         */
        public int cur;
        public int max;
        String sdCard;
        /**
         * Elapsed-realtime of the last accepted progress update; 0 means there has been none yet,
         * so the first update is always stored.
         */
        private long time;
        public boolean increase = false;

        public String taskId;
        String zipPath;
        String dirPath;
        int flag;
        int fileType;

        /**
         * tmpPath, infoPath and sdCard are set only for HPK tasks, and the worker rejects an HPK
         * task unless all three are non-null.
         */
        String tmpPath;

        String infoPath;

        public ZipInfo() {

        }

        ZipInfo(String _taskId, String _zipPath, String _dirPath, int _flag, int _fileType) {
            this.taskId = _taskId;
            this.zipPath = _zipPath;
            this.dirPath = _dirPath;
            this.flag = _flag;
            this.fileType = _fileType;

            this.tmpPath = null;
            this.infoPath = null;
        }

        /**
         * Identity is taskId alone, with two null ids counting as equal, so lists and receivers
         * can find a task from a bare ZipInfo holding just the id; hashCode follows the same rule.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;
            if (o == null || getClass() != o.getClass())
                return false;

            ZipInfo zipInfo = (ZipInfo) o;

            return !(taskId != null ? !taskId.equals(zipInfo.taskId) : zipInfo.taskId != null);

        }

        @Override
        public int hashCode() {
            return taskId != null ? taskId.hashCode() : 0;
        }

        // 每2秒最多更新一次进度
        public void setUnzipProgress(int cur, int max) {
            // For example, if an update was accepted at 5000 ms, a call at 6500 is only 1500 ms
            // later and is dropped with increase false. A call at 7100 is 2100 ms later, so its
            // values are stored and the timer restarts.
            long currentTime = SystemClock.elapsedRealtime();
            if (time != 0 && (currentTime - time <= 2000)) {
                increase = false;
            } else {
                time = currentTime;
                this.cur = cur;
                this.max = max;
                increase = true;
            }
        }
    }

    private static Zipper mInstance = null;

    /**
     * Creates the single instance on first use; the method is synchronized so concurrent first
     * calls get the same object.
     */
    public static synchronized Zipper This() {
        if (null == mInstance) {
            mInstance = new Zipper();
        }
        return mInstance;
    }

    public void Init(Context context) {
        this.mContext = context;
        m_queUnzip = new Vector<ZipInfo>(20);
        // Each Init call starts a new worker and replaces the queue.
        m_unzipThread = new Thread(m_unzipRunable);
        m_unzipThread.start();
        PushMessageClient.registerUnzipRetReceiver(unzipRetBroadcast);
        PushMessageClient.registerUnzipReceiver(unzipBroadcast);
    }

    private void DoTask() {
        while (true) {
            int nLastIdx = 0;
            ZipInfo info = null;
            synchronized (m_queUnzip) {
                // When the queue is empty the worker waits for an Add method's notify. Because
                // nLastIdx still holds the old size of 0, the loop then restarts and re-reads the
                // size rather than assuming a task arrived.
                nLastIdx = m_queUnzip.size();
                if (0 == nLastIdx) {
                    try {
                        m_queUnzip.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if (0 == nLastIdx) {
                    continue;
                }
                // Takes from the end of the queue, so the newest pending task runs first.
                info = m_queUnzip.get(nLastIdx - 1);
                m_queUnzip.remove(nLastIdx - 1);
            }
            HLog.error(this, "DoTask begin");
            if (info != null && info.zipPath != null) {
                HLog.error(this, "DoTask task(%s) flag(%d) filetype(%d) tmpPath(%s) infoPath(%s) sd(%s)",
                        info.taskId, info.flag, info.fileType, info.tmpPath, info.infoPath, info.sdCard);
                // 先执行解压hpk包
                if (FileHPK == info.fileType)
                {
                    // An incomplete HPK task is reported as failed, with result 0 and FlagUnZip,
                    // and then skipped.
                    if (info.tmpPath == null || info.infoPath == null || info.sdCard == null) {
                        PushMessageClient.sendUnzipRetBroadcast(info.taskId, 0, FlagUnZip);
                        continue;
                    }

                    // The task is listed before the native call so that progress and result
                    // broadcasts for its id can find it.
                    synchronized (unzipingHpkTask) {
                        unzipingHpkTask.add(info);
                    }

                    InstallerJni.getInstance().GetPackageName(info.zipPath, info.infoPath);
                    InstallerJni.getInstance().setInfo(info.taskId, info.flag);
                    InstallerJni.getInstance().UnzipHpkFile(info.taskId, info.zipPath, info.tmpPath, info.infoPath,
                            info.sdCard);

                    // The worker sends no result for HPK tasks; the task leaves unzipingHpkTask
                    // only when a result broadcast with its id arrives.
                    continue;

                } else {
                    if (null != info.dirPath) {
                        boolean ret;
                        InstallerJni.getInstance().setInfo(info.taskId, info.flag);
                        if (FlagUnZip == info.flag) {
                            ret = InstallerJni.getInstance().UnZip(info.taskId, info.flag, info.zipPath, info.dirPath);
                        } else {
                            HLog.error(this, "DoTask task(%s) flag(%d) zipPath(%s) dirPath(%s)", info.taskId,
                                    info.flag, info.zipPath, info.dirPath);
                            ret = InstallerJni.getInstance().DoZip(info.taskId, info.flag, info.zipPath, info.dirPath);
                        }
                        // Broadcasts result code 1 for success or 0 for failure, together with the
                        // task's flag.
                        if (ret == true) {
                            PushMessageClient.sendUnzipRetBroadcast(info.taskId, 1, info.flag);
                        } else {
                            PushMessageClient.sendUnzipRetBroadcast(info.taskId, 0, info.flag);
                        }
                    }
                }
            }
        }
    }

    public void AddDefaultUnzipInfo(String taskId, String zipPath, String dirPath) {
        ZipInfo info = new ZipInfo(taskId, zipPath, dirPath, FlagUnZip, FileDefault);
        synchronized (m_queUnzip) {
            m_queUnzip.add(info);
            // Wakes the worker if it is waiting on an empty queue.
            m_queUnzip.notify();
        }
    }

    public void AddDefaultDozipInfo(String taskId, String zipPath, String dirPath) {
        ZipInfo info = new ZipInfo(taskId, zipPath, dirPath, FlagDoZip, FileDefault);
        synchronized (m_queUnzip) {
            m_queUnzip.add(info);
            m_queUnzip.notify();
        }
    }

    /**
     * Linear search of running HPK tasks by taskId; returns null when no listed task has that id.
     */
    public ZipInfo findZipInfo(ZipInfo zipInfo) {
        synchronized (unzipingHpkTask) {
            for (ZipInfo zip : unzipingHpkTask) {
                if (zip.taskId.equals(zipInfo.taskId)) {
                    return zip;
                }
            }
        }
        return null;
    }

    public ZipInfo findZipInfo(String taskId) {
        ZipInfo zipInfo = new ZipInfo();
        zipInfo.taskId = taskId;
        return findZipInfo(zipInfo);
    }

    public void AddHpkUnzipInfo(String taskId, String zipPath, String tmpPath, String infoPath,
                                String sdcard) {
        // HPK tasks get no dirPath; extraction uses tmpPath, infoPath and sdcard instead.
        ZipInfo info = new ZipInfo(taskId, zipPath, null, FlagUnZip, FileHPK);
        info.tmpPath = tmpPath;
        info.infoPath = infoPath;
        info.sdCard = sdcard;
        synchronized (m_queUnzip) {
            m_queUnzip.add(info);
            m_queUnzip.notify();
        }
    }
}
