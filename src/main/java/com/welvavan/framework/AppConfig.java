/*
 * Holds the app's startup configuration, built through Builder and read through the AppEnvironment
 * and AppConfigSource interfaces. The constructor fixes the identity values in final fields, while
 * build() fills the context, log directory and three Supplier hooks afterwards. Static
 * synchronized getters lazily create one DbContext and one DbManager on framework.db for the whole
 * process, and getDbManager creates the context first. getDirectory joins RuntimeConfig's root
 * directory with the configured directory name.
 */
package com.welvavan.framework;

import android.app.Application;
import android.content.Context;

import com.welvavan.framework.base.db.DbContext;
import com.welvavan.framework.base.db.DbManager;
import com.welvavan.framework.base.utils.Preconditions;
import com.welvavan.framework.base.utils.Supplier;

import java.io.File;

public class AppConfig implements AppEnvironment, AppConfigSource {

    private final Application application;
    private final String appName;
    private final String dirName;
    private final String channel;
    private final String versionName;
    private final int versionCode;
    private final boolean debug;

    /**
     * AppConfig only stores and returns these suppliers and never calls get() on them, so each
     * caller decides when the value is computed.
     */
    private final Supplier<Integer> netTypeProvider;

    private final Supplier<Integer> buildFlagProvider;

    private final Supplier<Integer> sdkLevelProvider;

    /**
     * Startup settings read through AppConfigSource; set by the builder after construction.
     */
    private Context context;
    private String logDir;
    /**
     * A supplier that was never set stays null and its getter returns null, so callers have to
     * handle that case.
     */
    private Supplier<Integer> placeHolder;
    private Supplier<Integer> errHolder;
    private Supplier<Integer> brightness;

    /**
     * The configuration of the running app (the application's AppContext).
     */
    public static AppContext getInstance() {
        // Returns the AppContext singleton, not an AppConfig.
        return AppContext.getInstance();
    }

    private static final String DEFAULT_DB_NAME = "framework.db";
    /**
     * Process-wide singletons, guarded by the class lock that the two synchronized getters below
     * hold.
     */
    private static DbManager dbManager;
    private static DbContext dbContext;

    /**
     * The app's shared database (framework.db).
     */
    public static synchronized DbManager getDbManager() {
        // The manager is initialised before it is stored, so if init throws, dbManager stays null
        // and the next call tries again.
        if (dbManager == null) {
            DbManager manager = new DbManager();
            // getDbContext is synchronized on the same class, and Java monitors are reentrant, so
            // this nested call cannot block itself.
            manager.init(getDbContext());
            dbManager = manager;
        }
        return dbManager;
    }

    /**
     * The thread and helper of the app's shared database.
     */
    public static synchronized DbContext getDbContext() {
        if (dbContext == null) {
            // Created once under the fixed name framework.db; every later call returns the same
            // object.
            dbContext = DbContextFactory.createDbContext(DEFAULT_DB_NAME);
        }
        return dbContext;
    }

    @Override
    public Context getContext() {
        // Falls back to the Application when setContext was never called; setContext rejects null,
        // so this field is null only when it was never set.
        return context != null ? context : application;
    }

    @Override
    public String getAppDir() {
        // Only the bare name given to setDirectory; getDirectory adds the root in front of it.
        return dirName;
    }

    @Override
    public String getBaseDir() {
        // Not stored on this object: RuntimeConfig is read again on each call.
        return RuntimeConfig.getRootDir();
    }

    @Override
    public String getLogDir() {
        return logDir;
    }

    @Override
    public Supplier<Integer> getPlaceHolder() {
        return placeHolder;
    }

    @Override
    public Supplier<Integer> getErrHolder() {
        return errHolder;
    }

    @Override
    public Supplier<Integer> getBrightness() {
        return brightness;
    }


    @Override
    public Supplier<Integer> getSdkLevelProvider() {
        return sdkLevelProvider;
    }

    @Override
    public Supplier<Integer> getNetTypeProvider() {
        return netTypeProvider;
    }

    @Override
    public boolean isDebug() {
        return debug;
    }

    @Override
    public Supplier<Integer> getBuildFlagProvider() {
        return buildFlagProvider;
    }

    @Override
    public String getDirectory() {
        // For example, a root of /data/root and a dirName of app give /data/root/app; without a
        // setDirectory call, dirName is null and the string ends in null.
        return RuntimeConfig.getRootDir() + File.separator + dirName;
    }

    /**
     * Returns the same field as getChannel.
     */
    public String getRawChannel() {
        return channel;
    }

    @Override
    public String getAppName() {
        return appName;
    }

    @Override
    public Application getApplication() {
        return application;
    }

    @Override
    public String getChannel() {
        return channel;
    }

    @Override
    public int getVersionCode() {
        return versionCode;
    }

    @Override
    public String getVersionName() {
        return versionName;
    }

    /**
     * Private, so instances come only from Builder.build().
     */
    private AppConfig(Application application, String appName, String versionName,
                      int versionCode, boolean debug, String dirName,
                      Supplier<Integer> buildFlagProvider,
                      Supplier<Integer> netTypeProvider,
                      Supplier<Integer> sdkLevelProvider,
                      String channel) {
        this.application = application;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.channel = channel;
        this.debug = debug;
        this.appName = appName;
        this.dirName = dirName;
        this.buildFlagProvider = buildFlagProvider;
        this.netTypeProvider = netTypeProvider;
        this.sdkLevelProvider = sdkLevelProvider;
    }

    /**
     * Values wait here in mutable fields. Any that are left unset keep Java's defaults (null, 0,
     * false) and pass into the config as they are. Every setter returns this, so calls can be
     * chained.
     */
    public static class Builder {
        private Application application;
        private String appName;
        private String dirName;
        private String channel;
        private String versionName;
        private int versionCode;
        private boolean debug;
        private Supplier<Integer> buildFlagProvider;
        private Supplier<Integer> netTypeProvider;
        private Supplier<Integer> sdkLevelProvider;
        private Context context;
        private String logDir;
        private Supplier<Integer> placeHolder;
        private Supplier<Integer> errHolder;
        private Supplier<Integer> brightness;

        public static Builder create() {
            return new Builder();
        }

        /**
         * Same as create(): each call returns a new, empty Builder.
         */
        public static Builder newBuilder() {
            return new Builder();
        }

        public Builder setContext(Context context) {
            // Null is rejected here, when the value is set; build() itself checks nothing.
            Preconditions.checkNotNull(context);
            this.context = context;
            return this;
        }

        public Builder setLogDir(String logDir) {
            this.logDir = logDir;
            return this;
        }

        public Builder setPlaceHolder(Supplier<Integer> placeHolder) {
            this.placeHolder = placeHolder;
            return this;
        }

        public Builder setErrHolder(Supplier<Integer> errHolder) {
            this.errHolder = errHolder;
            return this;
        }

        /**
         * Alias that forwards to setErrHolder.
         */
        public Builder setErrorHolder(Supplier<Integer> errHolder) {
            return setErrHolder(errHolder);
        }

        public Builder setBrightness(Supplier<Integer> brightness) {
            this.brightness = brightness;
            return this;
        }

        public Builder setSdkLevelProvider(Supplier<Integer> sdkLevelProvider) {
            this.sdkLevelProvider = sdkLevelProvider;
            return this;
        }

        public AppConfig build() {
            // Values are copied into a new config on each call, so changing the builder later does
            // not affect configs that were already built.
            AppConfig config = new AppConfig(application, appName, versionName, versionCode, debug, dirName, buildFlagProvider, netTypeProvider,sdkLevelProvider, channel);
            // These fields are not final and not constructor parameters, so they are set on the
            // new object directly.
            config.context = context;
            config.logDir = logDir;
            config.placeHolder = placeHolder;
            config.errHolder = errHolder;
            config.brightness = brightness;
            return config;
        }

        public Builder setNetTypeProvider(Supplier<Integer> netTypeProvider) {
            this.netTypeProvider = netTypeProvider;
            return this;
        }

        public Builder setBuildFlagProvider(Supplier<Integer> buildFlagProvider) {
            this.buildFlagProvider = buildFlagProvider;
            return this;
        }

        public Builder setApplication(Application application) {
            Preconditions.checkNotNull(application);
            this.application = application;
            return this;
        }

        public Builder setAppName(String appName) {
            Preconditions.checkNotNull(appName);
            this.appName = appName;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setDirectory(String dirName) {
            Preconditions.checkNotNull(dirName);
            this.dirName = dirName;
            return this;
        }

        public Builder setVersionCode(int versionCode) {
            this.versionCode = versionCode;
            return this;
        }

        public Builder setVersionName(String versionName) {
            this.versionName = versionName;
            return this;
        }
    }

    /**
     * The builder under the name the application uses.
     */
    public static class AppConfigBuilder extends Builder {
        /**
         * Returns an AppConfigBuilder, but the inherited setters are typed to return Builder, so a
         * chain continues as Builder.
         */
        public static AppConfigBuilder create() {
            return new AppConfigBuilder();
        }
    }
}
