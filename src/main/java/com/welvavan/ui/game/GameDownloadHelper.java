package com.welvavan.ui.game;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.welvavan.module.GameInfo;
import com.welvavan.resource.filter.game.GameResourceFilter;

/**
 * The game download helper as the tencent zone pages use it: ResourceHelper's downloads, with the
 * download callback handed out as the filter chain's GameResourceFilter.
 */
public class GameDownloadHelper extends ResourceHelper {

    public static GameResourceFilter createResourceFilter(Activity activity, @NonNull GameInfo gameInfo) {
        return (GameResourceFilter) createDownloadCallback(activity, gameInfo);
    }
}
