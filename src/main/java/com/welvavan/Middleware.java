/*
 * Holds the process-wide Application in a single static Middleware, set by init from a Builder.
 * getInstance throws IllegalArgumentException until init has run, and each later init replaces the
 * earlier instance.
 */
package com.welvavan;

import android.app.Application;

import com.welvavan.framework.base.utils.Preconditions;

public class Middleware {
	private final static String TAG = "Middleware";
	private static Middleware instance;

	private final Application application;

	public static void init(Builder builder) {
		// The Builder does not check its application, so a Middleware whose application is null
		// passes the non-null check.
		instance = Preconditions.checkNotNull(builder.build());
	}
	
	public static Middleware getInstance() {
		if (instance == null) {
			throw new IllegalArgumentException("middleware not init");
		}
		
		return instance;
	}

	private Middleware(Builder builder) {
		application = builder.application;
	}

	public Application getApplication() {
		return application;
	}

	public static class Builder {
		Application application;

		public Builder setApplication(Application application) {
			this.application = application;
			return this;
		}

		public Middleware build() {
			return new Middleware(this);
		}

		public static Builder newBuilder() {
			return new Builder();
		}
	}
}
