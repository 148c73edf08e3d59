/*
 * Keeps one lazily created SharedPref wrapper over a private preferences file; getInstance is
 * synchronized so concurrent first calls build only one instance, and it needs AppConfig's app
 * context to be available.
 */
package com.welvavan.ui.chat;

import android.content.Context;
import android.content.SharedPreferences;

import com.welvavan.framework.AppConfig;
import com.welvavan.framework.base.utils.SharedPref;

public class ChatVoiceReadPref extends SharedPref
{

    /**
     * Name of the private preferences file behind the wrapper.
     */
    private static final String DOWNLOAD_PREF = "welvavan-voice-read-pref";

    private static ChatVoiceReadPref instance;

    private ChatVoiceReadPref(SharedPreferences pref)
    {
        super(pref);
    }

    public static synchronized SharedPref getInstance()
    {
        if (instance == null) {
            SharedPreferences preferences = AppConfig.getInstance().getAppContext()
                    .getSharedPreferences(DOWNLOAD_PREF, Context.MODE_PRIVATE);
            instance = new ChatVoiceReadPref(preferences);
        }
        return instance;
    }
}
