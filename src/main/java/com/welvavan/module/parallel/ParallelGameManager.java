package com.welvavan.module.parallel;

import androidx.annotation.Nullable;

/**
 * Finds a game of the parallel space by its package.
 */
public class ParallelGameManager {
    private static ParallelGameManager instance;

    public static synchronized ParallelGameManager getInstance() {
        if (instance == null) {
            instance = new ParallelGameManager();
        }
        return instance;
    }

    @Nullable
    public ParallelGameInfo getGameInfo(String packageName) {
        for (ParallelGameInfo game : ParallelGameRepository.loadGames()) {
            if (game.packageName != null && game.packageName.equals(packageName)) {
                return game;
            }
        }
        return null;
    }
}
