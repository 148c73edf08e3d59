/*
 * Fixed build version code and name constants for the parallel package.
 */
package com.welvavan.parallel;

public class ParallelVersion {
    public static final int VERSION_CODE = 8230001;
    public static final String VERSION_NAME = "Build-823-01";
}
