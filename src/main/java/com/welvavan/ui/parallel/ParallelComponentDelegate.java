package com.welvavan.ui.parallel;

import com.welvavan.parallel.client.core.ParallelCore;

/**
 * The app's hooks around a plugin's components, installed in the game process once ParallelCore
 * has initialised (see GameProcess). One instance serves the whole process.
 */
public class ParallelComponentDelegate implements ParallelCore.ComponentDelegate {

    private static final ParallelComponentDelegate INSTANCE = new ParallelComponentDelegate();

    private ParallelComponentDelegate() {
    }

    public static ParallelComponentDelegate getInstance() {
        return INSTANCE;
    }
}
