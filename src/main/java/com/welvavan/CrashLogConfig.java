/*
 * Immutable holder for crash-log settings: the app context, log directory, file prefix, crash log
 * name and old log name, all read through getters. Instances come only from Builder, since the
 * constructor is private. Each setter checks its argument with Preconditions.checkNotNull and
 * returns the builder for chaining, and build copies whatever has been set.
 */
package com.welvavan;

import android.app.Application;
import android.content.Context;

import com.welvavan.framework.base.utils.Preconditions;

public class CrashLogConfig {

    private final Context appContext;
    private final String logDir;
    private final String logPrefix;
    private final String crashLogName;
    private final String oldLogName;

    private CrashLogConfig(Context app, String relativeLogDir, String logPrefix, String crashLogName, String oldLogName) {
        this.appContext = app;
        this.logDir = relativeLogDir;
        this.logPrefix = logPrefix;
        this.crashLogName = crashLogName;
        this.oldLogName = oldLogName;
    }

    public Context getContext() {
        return appContext;
    }

    public String getLogDir() {
        return logDir;
    }

    public String getLogPrefix() {
        return logPrefix;
    }

    public String getCrashLogName() {
        return crashLogName;
    }

    public String getOldLogName() {
        return oldLogName;
    }

    public static class Builder {

        private Context appContext;
        private String logDir;
        private String logPrefix;
        private String crashLogName;
        private String oldLogName;

        public Builder setApplication(Application app) {
            Preconditions.checkNotNull(app);
            this.appContext = app;
            return this;
        }

        public Builder setLogDir(String logDir) {
            Preconditions.checkNotNull(logDir);
            this.logDir = logDir;
            return this;
        }

        public Builder setLogPrefix(String prefix) {
            Preconditions.checkNotNull(prefix);
            this.logPrefix = prefix;
            return this;
        }

        public Builder setCrashLogName(String crashLogName) {
            Preconditions.checkNotNull(crashLogName);
            this.crashLogName = crashLogName;
            return this;
        }

        public Builder setOldLogName(String oldLogName) {
            Preconditions.checkNotNull(oldLogName);
            this.oldLogName = oldLogName;
            return this;
        }

        /**
         * Performs no checks of its own, so any setter that was never called leaves that field
         * null; each call makes a new config from the builder's current values.
         */
        public CrashLogConfig build() {
            return new CrashLogConfig(appContext, logDir, logPrefix, crashLogName, oldLogName);
        }

        /**
         * Same as new Builder(); every field starts out null.
         */
        public static Builder newBuilder() {
            return new Builder();
        }
    }
}
