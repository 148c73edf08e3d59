package com.welvavan;

import com.welvavan.module.game.GamePlugin;

/**
 * Applies the chosen plugin or archive (and the game's global ones) before a parallel game
 * starts; the work is GamePluginManager's (its applyPluginOption, with the same action codes:
 * 0 abort archive, 1 abort plugin, 2 apply archive, 3 apply plugin).
 */
public class ParallelGameService {

    private static final ParallelGameService INSTANCE = new ParallelGameService();

    public static ParallelGameService getInstance() {
        return INSTANCE;
    }

    private ParallelGameService() {
    }

    /**
     * False when nothing was applied: the game is then started without waiting for the result
     * event (ParallelMessage 256, or 257/258 on failure).
     */
    public boolean applyPluginOrArchive(int action, String packageName, GamePlugin plugin) {
        return GamePluginManager.getInstance().applyPluginOption(action, packageName, plugin);
    }
}
