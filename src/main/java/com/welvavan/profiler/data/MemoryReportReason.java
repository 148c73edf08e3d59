/*
 * Memory report reasons, each carrying a fixed integer code.
 */
package com.welvavan.profiler.data;

public enum MemoryReportReason {
    ACTIVITY_LEAK(0),
    HEAP_OVER_THRESHOLD(1);

    public final int value;

    MemoryReportReason(int value) {
        this.value = value;
    }
}
