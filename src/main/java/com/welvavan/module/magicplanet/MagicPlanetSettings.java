package com.welvavan.module.magicplanet;

import android.content.Context;

import androidx.annotation.NonNull;

import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.utils.sharedpref.PrefsFacade;

/**
 * The chat bot screen's switches: auto-play of the bot's voice replies (on until turned off) and
 * muting of the background music.
 */
public class MagicPlanetSettings extends PrefsFacade {
    private static MagicPlanetSettings instance;
    private static final String prefName = "magicPlanet";
    private static final String KEY_AUTO_PLAY_AUDIO = "auto_play_audio";
    private static final String KEY_BACKGROUND_MUSIC_MUTED = "background_music_muted";

    private MagicPlanetSettings(@NonNull Context context, @NonNull String prefName, int mode) {
        super(context, prefName, mode);
    }

    public static synchronized MagicPlanetSettings getInstance() {
        if (instance == null) {
            instance = new MagicPlanetSettings(AppContext.getInstance().getAppContext(), prefName, 0);
        }
        return instance;
    }

    public boolean isAutoPlayAudio() {
        return getBoolean(KEY_AUTO_PLAY_AUDIO, true);
    }

    public void setAutoPlayAudio(boolean autoPlay) {
        putBoolean(KEY_AUTO_PLAY_AUDIO, autoPlay);
    }

    public boolean isBackgroundMusicMuted() {
        return getBoolean(KEY_BACKGROUND_MUSIC_MUTED, false);
    }

    public void setBackgroundMusicMuted(boolean muted) {
        putBoolean(KEY_BACKGROUND_MUSIC_MUTED, muted);
    }
}
