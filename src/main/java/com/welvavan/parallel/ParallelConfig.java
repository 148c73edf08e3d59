package com.welvavan.parallel;

/**
 * Whether the application starts the parallel engine at all.
 */
public class ParallelConfig {

    public static boolean isEnabled() {
        return ParallelSupport.isSupported();
    }
}
