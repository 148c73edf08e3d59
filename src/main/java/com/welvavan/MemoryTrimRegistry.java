package com.welvavan;

import com.welvavan.image.core.common.memory.MemoryTrimmable;
import com.welvavan.image.core.common.memory.MemoryTrimmableRegistry;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the image pipeline's memory caches and trims them all when the app runs low on memory
 * (Painter.onLowMemory).
 */
public class MemoryTrimRegistry implements MemoryTrimmableRegistry {

    private static final MemoryTrimRegistry INSTANCE = new MemoryTrimRegistry();

    private final CopyOnWriteArrayList<MemoryTrimmable> trimmables = new CopyOnWriteArrayList<>();

    public static MemoryTrimRegistry getInstance() {
        return INSTANCE;
    }

    private MemoryTrimRegistry() {
    }

    @Override
    public void registerMemoryTrimmable(MemoryTrimmable trimmable) {
        if (trimmable != null) {
            trimmables.addIfAbsent(trimmable);
        }
    }

    public void onLowMemory() {
        for (MemoryTrimmable trimmable : trimmables) {
            trimmable.trim();
        }
    }
}
