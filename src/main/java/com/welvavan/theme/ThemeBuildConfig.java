/*
 * Constant build flags for the theme package: release build, debug off.
 */
package com.welvavan.theme;

public final class ThemeBuildConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String PACKAGE_NAME = "com.welvavan.theme";
}
