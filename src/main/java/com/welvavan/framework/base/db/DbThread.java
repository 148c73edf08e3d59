package com.welvavan.framework.base.db;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.welvavan.framework.AppContext;
import com.welvavan.logger.Logger;

import java.util.concurrent.CountDownLatch;

/**
 * A DbContext with its own thread: open starts the thread and creates the helper there
 * (createDbHelper, which subclasses override for their schema); commands run there in order.
 */
public class DbThread implements DbContext {

    private static final String TAG = "DbThread";

    protected DbHelper dbHelper;

    private final String dbName;
    private final HandlerThread thread;
    private volatile Handler handler;
    private final CountDownLatch created = new CountDownLatch(1);

    public DbThread(String threadName, String dbName) {
        this.dbName = dbName;
        this.thread = new HandlerThread(threadName);
    }

    @Override
    public synchronized void open() {
        if (handler != null) {
            return;
        }
        thread.start();
        handler = new Handler(thread.getLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    createDbHelper(dbName);
                } catch (Throwable e) {
                    Logger.error(TAG, "create db helper of %s failed", dbName, e);
                } finally {
                    created.countDown();
                }
            }
        });
    }

    @Override
    public void createDbHelper(String name) {
        dbHelper = new DbHelper.Plain(AppContext.getInstance().getAppContext(), name, 1);
    }

    @Override
    public void sendCommand(final DbCommand cmd) {
        open();
        handler.post(new Runnable() {
            @Override
            public void run() {
                cmd.perform();
            }
        });
    }

    @Override
    public void closeDbHelper() {
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (dbHelper != null) {
                    dbHelper.close();
                }
            }
        });
    }

    /**
     * Waits for the helper when it is still being created on the db thread.
     */
    @Override
    public DbHelper getDbHelper() {
        open();
        if (Looper.myLooper() != thread.getLooper()) {
            try {
                created.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return dbHelper;
    }
}
