/*
 * Read-only view of the app's identity, build mode and directory, with Supplier hooks for SDK
 * level, network type and build flags; AppConfig implements it.
 */
package com.welvavan.framework;

import android.app.Application;

import com.welvavan.framework.base.utils.Supplier;

public interface AppEnvironment {

    Supplier<Integer> getSdkLevelProvider();

    Supplier<Integer> getNetTypeProvider();

    boolean isDebug();

    Supplier<Integer> getBuildFlagProvider();

    String getDirectory();

    String getAppName();

    Application getApplication();

    String getChannel();

    int getVersionCode();

    String getVersionName();
}
