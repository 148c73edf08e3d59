package com.welvavan;

import com.welvavan.framework.base.http.toolbox.image.ImageLoader;
import com.welvavan.framework.base.image.Config;
import com.welvavan.framework.http.HttpMgr;

/**
 * The shared image settings of list items: the default image config (the app's placeholder and
 * error images) and the http image loader.
 */
public class ConfigHolder {

    private static final ConfigHolder INSTANCE = new ConfigHolder();

    public static ConfigHolder getInstance() {
        return INSTANCE;
    }

    private ConfigHolder() {
    }

    public Config getImageConfig() {
        return Config.defaultConfig();
    }

    public ImageLoader getImageLoader() {
        return HttpMgr.getInstance().getImageLoader();
    }
}
