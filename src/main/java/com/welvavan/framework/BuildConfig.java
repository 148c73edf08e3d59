package com.welvavan.framework;

public final class BuildConfig {

    // build type name
    public static final String buildType = "release";

    public static final boolean debug = false;

    // base package name
    public static final String packageName = "com.welvavan.framework";
}
