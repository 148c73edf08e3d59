/*
 * Compile-time constants for this library's build: release type, debugging off, and its package
 * name.
 */
package com.welvavan.compressor;

public final class CompressorBuildConfig {

    public static final String BUILD_TYPE = "release";

    public static final boolean DEBUG = false;

    public static final String LIBRARY_PACKAGE = "com.welvavan.compressor";
}
