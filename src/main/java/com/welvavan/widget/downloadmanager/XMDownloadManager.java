package com.welvavan.widget.downloadmanager;

import android.content.Context;
import android.database.Cursor;
import android.util.SparseArray;

import com.welvavan.HTApplication;
import com.welvavan.data.game.GameInfo;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The game downloads: each game has one {@link OperationSession}, stored by
 * {@link DownloadProvider} and held in {@link SessionCache}. Downloads run in the system download
 * manager through {@link DownloadController}; a finished file is installed (or unpacked, or
 * played) by {@link InstallProcessor} off the main thread.
 */
public class XMDownloadManager {

    /** What the reason codes of a session mean, for the user. */
    public static final SparseArray<String> reason_string = new SparseArray<String>();

    static {
        reason_string.put(1001, "文件读写出错");
        reason_string.put(1002, "服务器返回了无法处理的响应");
        reason_string.put(1004, "网络数据传输出错");
        reason_string.put(1005, "重定向次数过多");
        reason_string.put(1006, "存储空间不足");
        reason_string.put(1007, "未找到存储设备");
        reason_string.put(1008, "下载无法继续");
        reason_string.put(1009, "文件已存在");
        reason_string.put(40002, "存储空间不足，无法解压");
        reason_string.put(50005, "下载已取消");
        reason_string.put(50006, "下载已取消");
        reason_string.put(50007, "存储空间不足");
        reason_string.put(50008, "系统下载管理器不可用");
        reason_string.put(50009, "下载地址无效");
    }

    private static XMDownloadManager instance;

    private final Context ctx;
    private final SessionCache sessionCache = SessionCache.getInstance();
    private final DownloadController controller;
    private final ExecutorService installer = Executors.newSingleThreadExecutor();

    private XMDownloadManager(Context ctx) {
        this.ctx = ctx;
        loadSessions();
        controller = new DownloadController(ctx, sessionCache);
    }

    public static synchronized XMDownloadManager getInstance() {
        if (instance == null) {
            instance = new XMDownloadManager(HTApplication.getAppContext());
        }
        return instance;
    }

    private void loadSessions() {
        Cursor cursor = ctx.getContentResolver().query(Download.Game.CONTENT_URI, Download.Game.DOWNLOAD_PROJECTION,
                null, null, null);
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                sessionCache.putOperationSession(new OperationSession(cursor));
            }
        } finally {
            cursor.close();
        }
    }

    public OperationSession getOperationSession(String gameId) {
        return sessionCache.getOperationSession(gameId);
    }

    /**
     * Queues the game's download; a game already queued keeps its session.
     */
    public OperationSession appendDownloadTask(GameInfo info) {
        return controller.append_download(info);
    }

    public void cancelDownloadTask(String gameId) {
        controller.remove_download(gameId);
    }

    public void pauseDownloadTask(String gameId) {
        controller.pause_download(gameId);
    }

    public void resumeDownloadTask(String gameId) {
        controller.resume_download(gameId);
    }

    /**
     * Installs the game's downloaded file in the background and stores the outcome.
     */
    public void installGame(String gameId) {
        final OperationSession session = sessionCache.getOperationSession(gameId);
        if (session == null) {
            return;
        }
        session.setStatusByInstaller(OperationSession.OperationStatus.InstallQueue);
        installer.execute(new Runnable() {
            @Override
            public void run() {
                new InstallProcessor(ctx, session, XMDownloadManager.this).execute();
                session.update(ctx);
            }
        });
    }

    /**
     * The game as it was queued, from the stored session; null when none is stored.
     */
    GameInfo loadGameInfoFromDataBase(String gameId) {
        Cursor cursor = ctx.getContentResolver().query(Download.Game.CONTENT_URI, Download.Game.DOWNLOAD_PROJECTION,
                Download.Game.KEY_DOWN_APP_ID + "=?", new String[]{gameId}, null);
        if (cursor == null) {
            return null;
        }
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            GameInfo info = new GameInfo();
            info.setAppId(cursor.getString(Download.Game.COLUMN_DOWNLOAD_APP_ID));
            info.setTotalSize(cursor.getLong(Download.Game.COLUMN_DOWNLOAD_TOTAL_SIZE_BYTES));
            info.setVerCode(cursor.getInt(Download.Game.COLUMN_DOWNLOAD_VERSIONCODE));
            info.setPackageName(cursor.getString(Download.Game.COLUMN_DOWNLOAD_PACKAGE));
            info.setOrderId(cursor.getInt(Download.Game.COLUMN_DOWNLOAD_ORDER_ID));
            info.setUrl(cursor.getString(Download.Game.COLUMN_DOWNLOAD_URL));
            info.setTitle(cursor.getString(Download.Game.COLUMN_DOWNLOAD_TITLE));
            info.setPath(cursor.getString(Download.Game.COLUMN_DOWN_FILE_PATH));
            info.setLogo(cursor.getString(Download.Game.COLUMN_DOWNLOAD_LOGO));
            return info;
        } finally {
            cursor.close();
        }
    }

    public static boolean isSysDMRunning() {
        return DownloadController.isSysDMRunning();
    }

    public static boolean checkDmValid() {
        return DownloadController.checkDmValid();
    }

    public static boolean checkDmState() {
        return DownloadController.checkDmState();
    }

    /**
     * Picks sessions.
     */
    public interface Filter {
        boolean onFilter(OperationSession ops);
    }
}
