/*
 * Compile-time constants marking the middleware build as a non-debug release.
 */
package com.welvavan.middleware;

public final class MiddlewareBuildConfig {
  public static final String BUILD_TYPE = "release";
  public static final String PACKAGE_NAME = "com.welvavan.middleware";
  public static final boolean DEBUG = false;
}
