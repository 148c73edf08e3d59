/*
 * Keeps one process-wide instance holding the Application, created from a builder. init must run
 * before getInstance, which throws IllegalArgumentException until then. A second init replaces the
 * stored instance.
 */
package com.welvavan;

import android.app.Application;

import com.welvavan.framework.base.utils.Preconditions;

public class MiddlewareHolder {
    private static final String TAG = "Middleware";

    private final Application application;

    private static MiddlewareHolder instance;


    /**
     * Fails fast instead of returning null when init has not run.
     */
    public static MiddlewareHolder getInstance() {
        if (instance == null) {
            throw new IllegalArgumentException("middleware not init");
        }
        return instance;
    }

    public static void init(MiddlewareBuilder builder) {
        // The Application is not checked, so a builder without setApplication gives a holder whose
        // getApplication returns null.
        instance = Preconditions.checkNotNull(builder.build());
    }

    public Application getApplication() {
        return application;
    }

    public static class MiddlewareBuilder {
        Application application;

        public static MiddlewareBuilder create() {
            return new MiddlewareBuilder();
        }

        public MiddlewareHolder build() {
            return new MiddlewareHolder(this);
        }

        public MiddlewareBuilder setApplication(Application application) {
            this.application = application;
            return this;
        }
    }

    private MiddlewareHolder(MiddlewareBuilder builder) {
        this.application = builder.application;
    }


}
