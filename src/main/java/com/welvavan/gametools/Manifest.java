/*
 * Holds the custom permission names as string constants, each built from the app package, then
 * ".permission.", then the constant's own name, so code can refer to them without retyping the
 * strings.
 */
package com.welvavan.gametools;

public final class Manifest {
    public static final class permission {
        public static final String ACCESS_DOWNLOAD_MANAGER="com.welvavan.gametools.permission.ACCESS_DOWNLOAD_MANAGER";
        public static final String ACCESS_DOWNLOAD_MANAGER_ADVANCED="com.welvavan.gametools.permission.ACCESS_DOWNLOAD_MANAGER_ADVANCED";
        public static final String MIPUSH_RECEIVE="com.welvavan.gametools.permission.MIPUSH_RECEIVE";
        public static final String SEND_DOWNLOAD_COMPLETED_INTENTS="com.welvavan.gametools.permission.SEND_DOWNLOAD_COMPLETED_INTENTS";
    }
}
