/*
 * Lazily built singleton preferences store named netData.
 */
package com.welvavan.pref;

import android.content.Context;

import androidx.annotation.NonNull;

import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.utils.sharedpref.PrefsFacade;

/**
 * 跟网络数据有关的数据存储地方
 */
public class NetDataPref extends PrefsFacade
{
    private static NetDataPref instance;
    private static final String netDataName = "netData";

    /**
     * Public, unlike the constructors of the other stores here, so code can create further
     * instances besides the one getInstance caches.
     */
    public NetDataPref(@NonNull Context context, @NonNull String prefName, int mode)
    {
        super(context, prefName, mode);
    }

    /**
     * 获取单例
     */
    public static synchronized NetDataPref getInstance()
    {
        // The first caller builds the instance with the netData name and mode 0; later calls
        // return the same object.
        if (instance == null) {
            instance = new NetDataPref(AppContext.getInstance().getAppContext(), netDataName, 0);
        }
        return instance;
    }
}
