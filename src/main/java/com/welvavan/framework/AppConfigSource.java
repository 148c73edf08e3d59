/*
 * Describes what an app must provide at startup: its context, name, directories, and suppliers for
 * placeholder, error and brightness integers.
 */
package com.welvavan.framework;

import android.content.Context;

import com.welvavan.framework.base.utils.Supplier;

/**
 * 表示一个App 初始化时需要的信息
 *
 */
public interface AppConfigSource {
    Context getContext();

    String getAppName();

    String getAppDir();

    String getBaseDir();

    String getLogDir();

    Supplier<Integer> getPlaceHolder();

    Supplier<Integer> getErrHolder();

    Supplier<Integer> getBrightness();
}
