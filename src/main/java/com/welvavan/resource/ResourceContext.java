/*
 * Immutable bundle of the options for handling one game resource: the game, its upgrade map, and
 * flags for auto install, silent, updatable, force update, from cache, show notify and wifi only.
 * Builder collects the values and build passes them all to the constructor. The constructor also
 * looks up the stored download record by the game's appid. Builder leaves every flag false except
 * wifiOnly, which starts true.
 */
package com.welvavan.resource;

import com.welvavan.db.ResDbManager;
import com.welvavan.module.GameInfo;
import com.welvavan.module.ResDbInfo;
import com.welvavan.module.UpgradeDbInfo;

import java.util.List;
import java.util.Map;

public class ResourceContext {

    private final GameInfo gameInfo;

    /**
     * Looked up once at construction. It is null when no stored record matches the appid.
     */
    private final ResDbInfo resDbInfo;

    private final boolean updatable;

    private final boolean silent;

    private final boolean fromCache;

    private final boolean forceUpdate;

    private final boolean showNotify;

    private final boolean autoInstall;

    private final boolean wifiOnly;

    /**
     * Stored as given, not copied, so later changes the caller makes to this map show through
     * here.
     */
    private final Map<String, List<UpgradeDbInfo>> upgrades;

    public ResourceContext(GameInfo gameInfo,
                           Map<String, List<UpgradeDbInfo>> upgrades,
                           boolean autoInstall,
                           boolean silent,
                           boolean updatable,
                           boolean forceUpdate,
                           boolean fromCache,
                           boolean showNotify,
                           boolean wifiOnly) {
        this.gameInfo = gameInfo;
        // gameInfo must be non-null, and the database lookup runs on the calling thread. When a
        // record is found, its isOpenAdsAccelerate is overwritten with the game's current value.
        this.resDbInfo = ResDbManager.getInstance().getInfoByAppId(gameInfo.appid);
        if (resDbInfo != null) {
            this.resDbInfo.isOpenAdsAccelerate = gameInfo.isOpenAdsAccelerate();
        }
        this.upgrades = upgrades;
        this.autoInstall = autoInstall;
        this.silent = silent;
        this.updatable = updatable;
        this.forceUpdate = forceUpdate;
        this.fromCache = fromCache;
        this.showNotify = showNotify;
        this.wifiOnly = wifiOnly;
    }

    public GameInfo getGameInfo() {
        return gameInfo;
    }

    public ResDbInfo getResDbInfo() {
        return resDbInfo;
    }

    public Map<String, List<UpgradeDbInfo>> getUpgrades() {
        return upgrades;
    }

    public boolean isUpdatable() {
        return updatable;
    }

    public boolean isSilent() {
        return silent;
    }

    public boolean isFromCache() {
        return fromCache;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public boolean isShowNotify() {
        return showNotify;
    }

    public boolean isAutoInstall() {
        return autoInstall;
    }

    public boolean isWifiOnly() {
        return wifiOnly;
    }

    public static class Builder {
        private GameInfo gameInfo;

        private boolean updatable;

        private boolean silent;

        private boolean fromCache;

        private boolean forceUpdate;

        private boolean showNotify;

        private boolean autoInstall;

        /**
         * Defaults to true, so any context built without setWifiOnly(false) is wifi-only.
         */
        private boolean wifiOnly = true;

        private Map<String, List<UpgradeDbInfo>> upgrades;

        public static Builder obtain() {
            return new Builder();
        }

        /**
         * Calling build without setGameInfo fails, because the constructor reads gameInfo.appid.
         */
        public ResourceContext build() {
            // Arguments follow the constructor's order, where autoInstall comes before silent and
            // updatable; this differs from the field order, so check positions when adding a flag.
            return new ResourceContext(gameInfo,
                    upgrades,
                    autoInstall,
                    silent,
                    updatable,
                    forceUpdate,
                    fromCache,
                    showNotify,
                    wifiOnly);
        }

        public Builder setUpdatable(boolean updatable) {
            this.updatable = updatable;
            return this;
        }

        public Builder setSilent(boolean silent) {
            this.silent = silent;
            return this;
        }

        public Builder setFromCache(boolean fromCache) {
            this.fromCache = fromCache;
            return this;
        }

        public Builder setForceUpdate(boolean forceUpdate) {
            this.forceUpdate = forceUpdate;
            return this;
        }

        public Builder setGameInfo(GameInfo gameInfo) {
            this.gameInfo = gameInfo;
            return this;
        }

        public Builder setShowNotify(boolean showNotify) {
            this.showNotify = showNotify;
            return this;
        }

        public Builder setAutoInstall(boolean autoInstall) {
            this.autoInstall = autoInstall;
            return this;
        }

        public Builder setUpgrades(Map<String, List<UpgradeDbInfo>> upgrades) {
            this.upgrades = upgrades;
            return this;
        }

        public Builder setWifiOnly(boolean wifiOnly) {
            this.wifiOnly = wifiOnly;
            return this;
        }
    }
}
