/*
 * Provides the shared-preferences store for splash data, built on PrefsFacade. It keeps the
 * current SplashInfo as a JSON string under one key and an int version under another.
 * SplashManager writes the entry after a successful request and reads it back at launch. Parsing
 * and serialization errors are logged and never thrown.
 */
package com.welvavan.module.splash;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.json.Json;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.sharedpref.PrefsFacade;
import com.welvavan.logger.Logger;

public class SplashPref extends PrefsFacade {

	private static final String TAG = "SplashPref";

	private static class PrefHolder {
		/**
		 * Created on first getInstance from AppContext's context, so AppContext must already hold
		 * a context by then.
		 */
		static final SplashPref INSTANCE = new SplashPref(AppContext.getInstance().getContext(), "splash-pref", Context.MODE_PRIVATE);
	}

	public static SplashPref getInstance() {
		return SplashPref.PrefHolder.INSTANCE;
	}

	private SplashPref(@NonNull Context context, @NonNull String name, int mode) {
		super(context, name, mode);
	}



	public static final String KEY_SPLASH_INFO = "splash-info";
	public static final String KEY_EXPOSE_WORD_VERSION = "key_expose_word_version";

    /**
     * Returns 0 when no version has been stored yet.
     */
    public int getExposeWordVersion() {
        return getInt(KEY_EXPOSE_WORD_VERSION, 0);
    }

	@Nullable
	public SplashInfo getSplashInfo() {
		// Reads the raw JSON. A missing key, an empty string or a parse error all give null, so
		// callers only need to check for null.
		String value = getString(KEY_SPLASH_INFO, null);
		if (CollectionUtils.isEmptyString(value)) {
			return null;
		}

		try {
			return Json.fromJson(value, SplashInfo.class);
		} catch (Exception e) {
			Logger.exception(TAG, "splash parse", e);
		}
		return null;
	}

	public boolean saveSplashInfo(@Nullable SplashInfo info) {
		// A null entry means "no splash": the key is removed and the call counts as a success.
		if (info == null) {
			remove(KEY_SPLASH_INFO);
			return true;
		}
		String value;
		try {
			value = Json.toJson(info);
		} catch (Exception e) {
			Logger.exception(TAG, "splash to json", e);
			// If serialization fails, the previous stored value is kept and false is returned.
			return false;
		}
		putString(KEY_SPLASH_INFO, value);
		return true;
	}

    /**
     * Stored as a plain int with no range check; getExposeWordVersion returns it unchanged.
     */
    public void setExposeWordVersion(int version) {
        putInt(KEY_EXPOSE_WORD_VERSION, version);
    }
}
