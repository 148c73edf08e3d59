/*
 * Immutable bundle of everything a resource download is given: the game, its upgrade map, a state
 * listener, five check flags and a statistics listener, assembled through the nested Builder. The
 * constructor also fetches the game's ResDbInfo by app id from ResDbHelper, so it needs a non-null
 * gameInfo. A null listener becomes a NoOpResourceListener, so getListener never returns null.
 * relativeMap and statistics are kept as given and may be null.
 */
package com.welvavan.resource;

import com.welvavan.db.ResDbHelper;
import com.welvavan.module.GameInfo;
import com.welvavan.module.ResDbInfo;
import com.welvavan.module.UpgradeDbInfo;
import com.welvavan.resource.statistics.StatisticsEventListener;

import java.util.List;
import java.util.Map;

public class ResourceDownloadParams {

    /**
     * All fields are final and there are no setters, so only the referenced objects themselves can
     * change after construction.
     */
    private final GameInfo gameInfo;
    /**
     * Not passed in but looked up at construction. It reflects ResDbHelper's data at that moment
     * and is never refreshed.
     */
    private final ResDbInfo resDbInfo;
    /**
     * Stored by reference, so later changes to the caller's map show through getRelativeMap.
     */
    private final Map<String, List<UpgradeDbInfo>> relativeMap;
    private final GameStateListener listener;
    private final boolean lockScreenDownload;
    private final boolean checkMultiUpgrade;
    private final boolean checkCompatible;
    private final boolean checkWifi;
    private final boolean checkVirus;
    private final StatisticsEventListener statistics;

    public ResourceDownloadParams(GameInfo gameInfo, Map<String, List<UpgradeDbInfo>> relativeMap, GameStateListener listener, boolean lockScreenDownload, boolean checkMultiUpgrade, boolean checkCompatible, boolean checkWifi, boolean checkVirus, StatisticsEventListener statistics) {
        this.gameInfo = gameInfo;
        // Reads gameInfo.appid, so building without setGameInfo fails here with
        // NullPointerException.
        this.resDbInfo = ResDbHelper.getInstance().queryByAppId(gameInfo.appid);
        this.relativeMap = relativeMap;
        // Substituting the no-op listener means the download code can notify the listener without
        // null checks.
        this.listener = listener == null ? new NoOpResourceListener() : listener;
        this.lockScreenDownload = lockScreenDownload;
        this.checkMultiUpgrade = checkMultiUpgrade;
        this.checkCompatible = checkCompatible;
        this.checkWifi = checkWifi;
        this.checkVirus = checkVirus;
        // Unlike the listener, statistics gets no default and stays null when unset.
        this.statistics = statistics;
    }

    public GameInfo getGameInfo() {
        return gameInfo;
    }

    public Map<String, List<UpgradeDbInfo>> getRelativeMap() {
        return relativeMap;
    }

    public GameStateListener getListener() {
        return listener;
    }

    public boolean isLockScreenDownload() {
        return lockScreenDownload;
    }

    public boolean isCheckMultiUpgrade() {
        return checkMultiUpgrade;
    }

    public boolean isCheckCompatible() {
        return checkCompatible;
    }

    public boolean isCheckWifi() {
        return checkWifi;
    }

    public boolean isCheckVirus() {
        return checkVirus;
    }

    public ResDbInfo getResDbInfo() {
        return resDbInfo;
    }

    public StatisticsEventListener getStatistics() {
        return statistics;
    }

    /**
     * Every field starts null or false. build can be called repeatedly, each time producing a new
     * instance with its own ResDbInfo lookup.
     */
    public static class Builder {

        private GameInfo gameInfo;
        private Map<String, List<UpgradeDbInfo>> relativeMap;
        private GameStateListener listener;

        private boolean lockScreenDownload;
        private boolean checkMultiUpgrade;
        private boolean checkCompatible;
        private boolean checkWifi;
        private boolean checkVirus;

        private StatisticsEventListener statistics;

        public Builder setGameInfo(GameInfo gameInfo) {
            this.gameInfo = gameInfo;
            return this;
        }

        public Builder setRelativeMap(Map<String, List<UpgradeDbInfo>> mRelativeMap) {
            this.relativeMap = mRelativeMap;
            return this;
        }

        public Builder setListener(GameStateListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setLockScreenDownload(boolean lockScreenDownload) {
            this.lockScreenDownload = lockScreenDownload;
            return this;
        }

        public Builder setCheckMultiUpgrade(boolean checkMultiUpgrade) {
            this.checkMultiUpgrade = checkMultiUpgrade;
            return this;
        }

        public Builder setCheckCompatible(boolean checkCompatible) {
            this.checkCompatible = checkCompatible;
            return this;
        }

        public Builder setCheckWifi(boolean checkWifi) {
            this.checkWifi = checkWifi;
            return this;
        }

        public Builder setCheckVirus(boolean checkVirus) {
            this.checkVirus = checkVirus;
            return this;
        }

        public Builder setStatistics(StatisticsEventListener statistics) {
            this.statistics = statistics;
            return this;
        }

        public ResourceDownloadParams build() {
            // Passes the fields in the constructor's parameter order. Adding a flag means updating
            // both this call and the constructor signature.
            return new ResourceDownloadParams(gameInfo, relativeMap, listener, lockScreenDownload, checkMultiUpgrade, checkCompatible, checkWifi, checkVirus, statistics);
        }

        /**
         * Same as new Builder(). For example, create().setGameInfo(g).setCheckWifi(true).build()
         * leaves the other four flags false and the listener a no-op.
         */
        public static Builder create() {
            return new Builder();
        }
    }
}
