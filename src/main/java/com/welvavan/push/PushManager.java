/*
 * Process-wide facade whose methods each forward to the MiPushHelper singleton.
 */
package com.welvavan.push;

import android.content.Context;

import com.welvavan.push.mipush.MiPushHelper;

public class PushManager
{
    private PushManager()
    {

    }

    /**
     * INSTANCE is created when getInstance first touches this holder class, and JVM class
     * initialization makes that creation thread-safe.
     */
    private static class SingletonHolder
    {
        public static PushManager INSTANCE = new PushManager();
    }

    public static PushManager getInstance()
    {
        return SingletonHolder.INSTANCE;
    }

    public void init(Context context)
    {
        MiPushHelper.getInstance().initPush(context);
    }

    /**
     * 清理离线的推送消息
     * @param context
     */
    public void initPush(Context context)
    {
        // The returned helper is discarded; clearing the notifications goes through the static
        // clearNotification with the given context.
        MiPushHelper.getInstance();
        MiPushHelper.clearNotification(context);
    }

    /**
     * 注册推送服务
     * @param context
     */
    public void register(Context context)
    {
        MiPushHelper.getInstance().registerPush(context);
    }

    public void setAlias(String aliasName)
    {
        MiPushHelper.getInstance().setAlias(aliasName);
    }
}
