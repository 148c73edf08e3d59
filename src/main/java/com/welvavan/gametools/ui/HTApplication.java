/*
 * Application that, when created, keeps the application context and a loaded AppConfig in static
 * fields, initializes the SDK, sets up storage folders, file logging and the default event
 * handler, and then starts the download service. Other screens read this shared state through the
 * static getters; the settings screen, for example, edits the AppConfig returned by getAppConfig.
 * initFramework must set the storage dirs before initLogger, which reads the log dir.
 * start(Context) runs the same setup on an instance it builds itself.
 */
package com.welvavan.gametools.ui;

import android.app.Application;
import android.content.Context;

import com.welvavan.gametools.api.core.ConfigManager;
import com.welvavan.gametools.api.core.SdkInitializer;
import com.welvavan.gametools.api.data.CountInfo;
import com.welvavan.gametools.api.data.AppConfig;
import com.welvavan.gametools.api.data.TaskCount;
import com.welvavan.gametools.framework.StorageManager;
import com.welvavan.gametools.framework.event.DefaultEventHandler;
import com.welvavan.gametools.framework.event.EventDispatcher;
import com.welvavan.gametools.framework.log.LogConfig;
import com.welvavan.gametools.framework.log.LogUtils;
import com.welvavan.gametools.service.DownloadServiceManager;

import java.io.File;

public class HTApplication extends Application {
    /**
     * Null until onCreate runs; getAppContext returns it as is.
     */
    private static Context appContext;
    private static String toolTag = "tool_1000a";
    public static boolean debug = false;
    /**
     * updateTaskCount writes into this object instead of replacing it, so a reference taken from
     * getTaskCount keeps seeing new counts.
     */
    private static TaskCount taskCount = new TaskCount(0, 0);
    private static AppConfig config = null;
    private static CountInfo countInfo = null;

    public static void setCountInfo(CountInfo info) {
        countInfo = info;
    }

    public static void updateTaskCount(TaskCount count) {
        if (taskCount == null) {
            taskCount = count;
        } else {
            taskCount.setDownloadingCount(count.getDownloadingCount());
            taskCount.setFinishedCount(count.getFinishedCount());
        }
    }

    public static Context getAppContext() {
        return appContext;
    }
    
    public static AppConfig getAppConfig() { return config; }

    public static TaskCount getTaskCount() {
        if (taskCount == null) {
            taskCount = new TaskCount(0, 0);
        }
        return taskCount;
    }

    /**
     * StorageManager is initialized with this context before the dirs are set. The log dir must be
     * set before initLogger builds its path from it, and the first log line comes only after
     * LogUtils.init.
     */
    private void initFramework() {
        StorageManager.getInstance().init(this);
        StorageManager.getInstance().setRootDir("welvavan");
        StorageManager.getInstance().setLogDir("welvavan" + File.separator + "logs");
        this.initLogger();
        EventDispatcher.getInstance().register(new DefaultEventHandler());
        LogUtils.info(this, "------app init------");

    }

    public void initLogger() {
        LogConfig config = new LogConfig();
        config.consoleOutput = false;
        config.fileName = "logs.txt";
        config.level = 1;
        LogUtils.init(StorageManager.getInstance().getLogDir().getAbsolutePath(), config);
    }

    /**
     * The manifest names com.welvavan.HTApplication, which starts the tool part through this: the
     * work of onCreate, run on the app's context.
     */
    public static void start(Context base) {
        HTApplication tool = new HTApplication();
        // Gives the hand-made instance its base context, so getApplicationContext in onCreate has
        // something to return.
        tool.attachBaseContext(base);
        tool.onCreate();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        config = ConfigManager.getInstance().loadConfig();
        // A missing config becomes a default AppConfig, so getAppConfig does not return null once
        // onCreate has run.
        if (config == null) {
            config = new AppConfig();
        }
        SdkInitializer.init();
        initFramework();
        DownloadServiceManager dlMgr = new DownloadServiceManager();
        dlMgr.start(appContext);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        DownloadServiceManager.stop(appContext);
    }
}
