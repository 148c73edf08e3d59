/*
 * Sets up crash and file logging for one process. configure reads every field of the config and
 * resolves and creates the log directory under storage. Only if that directory was set up does it
 * install a LegacyLogger writing there and give the crash handler its log name. Subclasses call it
 * from their own configure, so mContext is set only after that call; isMainProcess depends on it.
 */
package com.welvavan;

import android.content.Context;

import com.welvavan.framework.base.crash.CrashHandler;
import com.welvavan.framework.base.utils.AndroidApkPackage;
import com.welvavan.framework.base.utils.FileUtils;
import com.welvavan.framework.base.utils.Preconditions;
import com.welvavan.logger.Logger;
import com.welvavan.logger.old.LegacyLogger;

import java.io.File;
import java.io.IOException;

public abstract class BaseProcess {

    public static final String appPrefix = "HTV";
    public static final String TAG = appPrefix + "Process";

    private Context mContext;
    private String rootDir;
    private File logDir;

    private String crashKey;
    private String logEndpoint;

    /**
     * The order matters: mContext must be set before setupLogDir, which uses it, and setupLogDir
     * must run before initLogger, which reads the logDir it leaves behind.
     */
    public void configure(CrashLogConfig crashLogConfig) {
        Preconditions.checkNotNull(crashLogConfig);
        mContext = Preconditions.checkNotNull(crashLogConfig.getContext());
        rootDir = Preconditions.checkNotNull(crashLogConfig.getLogPrefix());
        crashKey = Preconditions.checkNotNull(crashLogConfig.getCrashLogName());
        logEndpoint = Preconditions.checkNotNull(crashLogConfig.getOldLogName());
        setupLogDir(Preconditions.checkNotNull(crashLogConfig.getLogDir()));
        initLogger();
    }

    public boolean isMainProcess() {
        return AndroidApkPackage.isMainProcess(mContext);
    }

    /**
     * On IOException the error is only logged and logDir keeps its earlier value, which is null on
     * a first call, so initLogger then skips all logger setup.
     */
    private void setupLogDir(final String logRoot) {
        try {
            File root = FileUtils.getStorageDir(mContext, logRoot);
            FileUtils.ensureDir(root);
            logDir = root;
        } catch (IOException e) {
            Logger.error(this, "Set log dir error", e);
        }
    }

    private void initLogger() {
        if (logDir != null) {
            LegacyLogger.Options options = new LegacyLogger.Options();
            options.printToConsole = false;
            options.logFileName = logEndpoint;
            options.logLevel = 2;
            LegacyLogger.init(logDir.getAbsolutePath(), options);
            // The global Logger is swapped only after LegacyLogger.init has been given the
            // directory and options, and the crash log name is set in the same guarded block.
            Logger.setLogger(new LegacyLogger());
            CrashHandler.getInstance().setLogName(crashKey);
        }
    }
}
