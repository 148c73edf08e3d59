/*
 * Compile-time constants describing this build: a release, non-debug build of the application id
 * with its flavor, version code and version name.
 */
package com.welvavan.gametools;

public final class GameToolsBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.welvavan.gametools";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "tool_web";
  public static final int VERSION_CODE = 502;
  public static final String VERSION_NAME = "4.4.1.7.1";
}
