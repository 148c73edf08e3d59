package com.welvavan.video;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.welvavan.video";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 21;
}
