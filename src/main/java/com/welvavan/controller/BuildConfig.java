package com.welvavan.controller;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.welvavan.controller";
  public static final String BUILD_TYPE = "release";
}
