/*
 * Compile-time constants marking this package's build as a non-debug release.
 */
package com.welvavan.media.scanner;

public final class ScannerBuildConfig {
  public static final String BUILD_TYPE = "release";
  public static final String PACKAGE_NAME = "com.welvavan.media.scanner";
  public static final boolean DEBUG = false;
}
