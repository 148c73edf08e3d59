/*
 * Remembers which link strings have been seen by storing their String hash codes, not the strings,
 * in private preferences. The singleton loads stored hashes once on first access. add records new
 * hashes as pending, and contains checks both the saved and pending sets. save writes pending
 * hashes, then saved ones, as numbered entries plus a count, capped at 3000.
 */
package com.welvavan.ui.home;

import android.content.Context;

import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.utils.sharedpref.ExtendedPrefsFacade;
import com.welvavan.logger.Logger;

import java.util.HashSet;
import java.util.Set;

public class MineArtCache {
    private static MineArtCache instance;
    private static final String PREFIX = "mineart_";
    private static final int MAX_COUNT = 3000;
    /**
     * Hashes read back from preferences by load.
     */
    private Set<Integer> savedHashes = new HashSet<Integer>();
    /**
     * Hashes added since load; save writes these first, so they win slots under the cap.
     */
    private Set<Integer> pendingHashes = new HashSet<Integer>();

    private ExtendedPrefsFacade prefs = null;

    private Context context;

    public MineArtCache() {
        context = AppContext.getInstance().getContext();
        prefs = new ExtendedPrefsFacade(context, "readart", Context.MODE_PRIVATE);
    }

    public static MineArtCache getInstance() {
        if (instance == null) {
            instance = new MineArtCache();
            instance.load();
        }

        return instance;
    }

    public void add(String link) {
        if (link == null) {
            return;
        }

        int hash = link.hashCode();
        if (savedHashes.contains(hash)) {
            return;
        }

        pendingHashes.add(hash);
    }

    public void load() {
        int count = prefs.getInt(PREFIX + "count", 0);
        if (count > MAX_COUNT) {
            count = MAX_COUNT;
        }

        for (int i = 0; i < count; ++i) {
            String name = PREFIX + "idx_" + i;
            int value = prefs.getInt(name, 0);
            // Zero is the default for a missing key, so zero entries are treated as absent.
            if (value != 0) {
                Logger.debug(this, "idx(%d) code(%d)", i, value);
                savedHashes.add(value);
            }
        }
    }

    public boolean contains(String link) {
        if (link == null) {
            return false;
        }

        int hashCode = link.hashCode();
        return savedHashes.contains(hashCode) || pendingHashes.contains(hashCode);
    }

    public void save() {
        int i = 0;
        for (int hash : pendingHashes) {
            String name = PREFIX + "idx_" + i;
            // The name is built before i increments; on the 3001st hash i becomes 3001 and the
            // loop stops, and load later clamps that stored count back to 3000.
            if (i++ >= MAX_COUNT) {
                break;
            }
            prefs.putInt(name, hash);
        }

        // Saved hashes only fill the slots that pending ones left.
        if (i < MAX_COUNT) {
            for (int hash : savedHashes) {
                String name = PREFIX + "idx_" + i;
                if (i++ >= MAX_COUNT) {
                    break;
                }
                prefs.putInt(name, hash);
            }
        }

        prefs.putInt(PREFIX + "count", i);
    }
}
