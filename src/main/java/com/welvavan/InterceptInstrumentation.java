/*
 * Redirects activity creation and activity starts to WaitingActivity until HTApplication reports
 * multidex ready, unless HTApplication.skipIntercept is set or the target class name is in
 * allowedActivities; otherwise each call goes through unchanged. It works as a wrapper around an
 * existing Instrumentation, and initOldInstrumentation must run first, because it stores that
 * wrapped instance, the context used to build redirect intents, the allow list and the
 * reflectively resolved execStartActivity method. The newActivity overloads and
 * callActivityOnCreate call the wrapped instance directly, while the two start methods go through
 * the resolved Method. callActivityOnCreate also records in HTApplication whether each activity's
 * own instrumentation field holds a standard class.
 */
package com.welvavan;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.VersionUtils;
import com.welvavan.logger.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 拦截Activity的创建与启动，在应用就绪之前将用户导向等待页面
 *
 */
public class InterceptInstrumentation extends Instrumentation
{

    /**
     * 被包装的原始Instrumentation对象。
     */
    private Instrumentation wrappedInstrumentation = null;
    /**
     * Context used only as the package context of the WaitingActivity intents; it stays null until
     * initOldInstrumentation sets it.
     */
    private Context mContext;
    /**
     * Fully qualified class names that are never redirected. Matching is an exact String
     * comparison, so a subclass or a differently spelled name is still redirected while multidex
     * is not ready.
     */
    private List<String> allowedActivities = new ArrayList<String>();

    /**
     * Resolved on the wrapped instance's runtime class with the six- or seven-argument signature
     * that suits the SDK level; it stays null before initOldInstrumentation, or when the wrapped
     * instance is null.
     */
    private Method execStartActivityMethod;

    /**
     * Goes to the superclass implementation, not to the wrapped instance.
     */
    @Override
    public Application newApplication(ClassLoader cl, String className, Context context)
            throws InstantiationException, IllegalAccessException, ClassNotFoundException
    {
        return super.newApplication(cl, className, context);
    }

    /**
     * Before creation, reads the private Activity.mInstrumentation field by reflection and reports
     * to HTApplication whether its class is exactly Instrumentation or this class. The comparison
     * is by class name, so any other subclass, such as one installed by other code, is reported as
     * non-standard. Reflection failures are only logged and leave the flag unchanged.
     */
    @Override
    public void callActivityOnCreate(Activity activity, Bundle icicle)
    {
        try {
            Class<?> clz = Class.forName("android.app.Activity");
            Field fInstrumentation = clz.getDeclaredField("mInstrumentation");
            fInstrumentation.setAccessible(true);
            Object object = fInstrumentation.get(activity);
            if (Instrumentation.class.getName().equals(object.getClass().getName())
                    || InterceptInstrumentation.class.getName().equals(object.getClass().getName())) {
                // is std android api
                Logger.info(this, "standard api for mInstrumentation %s", object.getClass().getName());
                HTApplication.setStandardInstrumentation(true);
            } else {
                // not std api
                Logger.error(this, "fuck not standard api for mInstrumentation " + object.getClass().getName());
                HTApplication.setStandardInstrumentation(false);
            }
        } catch (ClassNotFoundException e) {
            Logger.error(this, "callActivityOnCreate clz not found " + e);
        } catch (IllegalAccessException e) {
            Logger.error(this, "callActivityOnCreate IllegalAccessException " + e);
        } catch (NoSuchFieldException e) {
            Logger.error(this, "callActivityOnCreate NoSuchFieldException " + e);
        }

        // Creation is delegated whatever the check above found, including when it failed.
        wrappedInstrumentation.callActivityOnCreate(activity, icicle);
    }

    /**
     * Goes to the superclass implementation, not to the wrapped instance.
     */
    @Override
    public void callActivityOnDestroy(Activity activity)
    {
        super.callActivityOnDestroy(activity);
    }

    /**
     * Used when the framework passes the activity class directly. The redirect decision is the
     * same as in the start methods, keyed on the intent's component class name.
     */
    @Override
    public Activity newActivity(Class<?> clazz, Context context, IBinder token, Application application,
            Intent intent, ActivityInfo info, CharSequence title, Activity parent, String id,
            Object lastNonConfigurationInstance)
            throws InstantiationException, IllegalAccessException
    {
        // Without an explicit component the name stays empty, which never matches the allow list,
        // so such an intent is redirected while multidex is not ready.
        String className = "";
        if (intent.getComponent() != null) {
            className = intent.getComponent().getClassName();
        }
        Logger.debug(this, "newActivity info " + info + ", clz " + clazz + ", className " + className);
        // 插入activity
        boolean shouldInterrupted = false;
        // Redirection is the default only before multidex is ready; the skip flag or an allow-list
        // match then clears it. Example: before ready, com.welvavan.ui.home.HomeActivity passes
        // unchanged, while any unlisted activity gets the WaitingActivity intent.
        if (!HTApplication.isMultiDexReady()) {
            shouldInterrupted = true;
        }
        if (HTApplication.skipIntercept.get()
                || allowedActivities.contains(className)) {
            shouldInterrupted = false;
        }
        Activity newActivity = null;
        if (shouldInterrupted) {
            // Only the intent handed to the new activity changes. It becomes a WaitingActivity
            // intent carrying the original action, data, flags and extras, while the class
            // instantiated is still clazz.
            Intent interruptedIntent = new Intent(mContext, WaitingActivity.class);
            interruptedIntent.setAction(intent.getAction());
            interruptedIntent.setDataAndType(intent.getData(), intent.getType());
            interruptedIntent.addFlags(intent.getFlags());
            interruptedIntent.putExtras(intent);
            newActivity = wrappedInstrumentation.newActivity(clazz, context, token, application,
                    interruptedIntent, info, title, parent, id, lastNonConfigurationInstance);
        } else {
            newActivity = wrappedInstrumentation.newActivity(clazz, context, token, application,
                    intent, info, title, parent, id, lastNonConfigurationInstance);
        }

        return newActivity;
    }

    /**
     * Used when the framework passes a class loader and name. A non-empty component class name in
     * the intent takes precedence over the className argument. In the redirect branch the new
     * intent carries only the original extras, not its action, data or flags. A
     * ClassNotFoundException is logged and thrown on as a ClassCastException with the same
     * message.
     */
    @Override
    public Activity newActivity(ClassLoader cl, String className, Intent intent)
            throws InstantiationException, IllegalAccessException
    {
        try {
            String componentClzName = null;
            if (intent.getComponent() != null) {
                componentClzName = intent.getComponent().getClassName();
            }
            if (!CollectionUtils.isNullOrEmpty(componentClzName)) {
                className = componentClzName;
            }
            Logger.debug(this, "newActivity className " + className + ", intent " + intent + ", className " + className);

            // 插入activity
            boolean shouldInterrupted = false;
            if (!HTApplication.isMultiDexReady()) {
                shouldInterrupted = true;
            }
            if (HTApplication.skipIntercept.get()
                    || allowedActivities.contains(className)) {
                shouldInterrupted = false;
            }

            Activity inputActivity;
            if (shouldInterrupted) {
                Intent interruptedIntent = new Intent(mContext, WaitingActivity.class);
                className = intent.getComponent().getClassName();

                // Class.forName with initialize set to true runs the class's static initializers
                // through cl before the wrapped instance instantiates it. A missing class throws
                // here and reaches the catch below.
                Class.forName(className, true, cl);
                cl.loadClass(className);
                interruptedIntent.putExtras(intent);

                inputActivity = wrappedInstrumentation.newActivity(cl, className, interruptedIntent);
            } else {
                inputActivity = wrappedInstrumentation.newActivity(cl, className, intent);
            }
            return inputActivity;
        } catch (ClassNotFoundException cnfe) {
            Logger.error(this, "new activity class not found " + cnfe);
            throw new ClassCastException(cnfe.getMessage());
        }
    }

    /**
     * For API 16 and up, where execStartActivity takes a trailing Bundle. It needs
     * execStartActivityMethod resolved with that seven-argument signature. A failure of the wrapped
     * start, e.g. ActivityNotFoundException, is logged and thrown on to the caller; an access
     * failure is only logged, and null is returned.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public ActivityResult startActivityWithIntercept(Context who,
            IBinder contextThread, IBinder token, Activity target,
            Intent intent, int requestCode, Bundle options)
    {
        Logger.debug(this, "execStartActivity intent " + intent + ", who " + who + ", sdk >= 16");
        ActivityResult activityResult = null;
        // An explicit component gives the name directly; otherwise PackageManager.resolveActivity
        // with flags 0 picks the activity, and an intent that resolves to nothing leaves className
        // null, so the start passes through unchanged.
        String className = null;
        if (intent.getComponent() != null) {
            className = intent.getComponent().getClassName();
        } else {
            ResolveInfo resolveActivity = who.getPackageManager().resolveActivity(intent, 0);
            if (resolveActivity != null && resolveActivity.activityInfo != null) {
                className = resolveActivity.activityInfo.name;
            }
        }
        if (!CollectionUtils.isNullOrEmpty(className)) {
            boolean shouldInterrupted = false;
            if (!HTApplication.isMultiDexReady()) {
                shouldInterrupted = true;
            }
            if (HTApplication.skipIntercept.get()
                    || allowedActivities.contains(className)) {
                shouldInterrupted = false;
            }
            if (shouldInterrupted) {
                Intent interruptedIntent = new Intent(mContext, WaitingActivity.class);
                interruptedIntent.setAction(intent.getAction());
                interruptedIntent.setDataAndType(intent.getData(), intent.getType());
                interruptedIntent.addFlags(intent.getFlags());
                interruptedIntent.putExtras(intent);
                // The redirect intent keeps the original action, data, type, flags and extras and
                // also records the resolved target class name under the key TAEGET, which the
                // newActivity redirects do not add.
                interruptedIntent.putExtra("TAEGET", className);
                try {
                    activityResult = (ActivityResult) execStartActivityMethod.invoke(wrappedInstrumentation,
                            who, contextThread, token, target, interruptedIntent, requestCode, options);
                } catch (IllegalAccessException e) {
                    Logger.error(this, "mMethodExecStartActivity invoke IllegalAccessException 1 " + target);
                } catch (InvocationTargetException e) {
                    Logger.error(this, "mMethodExecStartActivity invoke InvocationTargetException 1 " + target);
                    // Unwraps the reflection wrapper so the caller gets the exception raised
                    // inside the wrapped execStartActivity.
                    throw (RuntimeException) e.getCause();
                }
            } else {
                try {
                    activityResult = (ActivityResult) execStartActivityMethod.invoke(
                            wrappedInstrumentation, who, contextThread, token, target, intent, requestCode,
                            options);
                } catch (IllegalAccessException e) {
                    Logger.error(this, "mMethodExecStartActivity invoke IllegalAccessException 2 " + target);
                } catch (InvocationTargetException e) {
                    Logger.error(this, "mMethodExecStartActivity invoke InvocationTargetException 2 " + target);
                    throw (RuntimeException) e.getCause();
                }
            }
        } else {
            // 无法解析目标Activity时直接放行
            try {
                activityResult = (ActivityResult) execStartActivityMethod.invoke(
                        wrappedInstrumentation, who, contextThread, token, target, intent, requestCode, options);
            } catch (IllegalAccessException e) {
                Logger.error(this, "mMethodExecStartActivity invoke IllegalAccessException 3 " + target);
            } catch (InvocationTargetException e) {
                Logger.error(this, "mMethodExecStartActivity invoke InvocationTargetException 3 " + target);
                throw (RuntimeException) e.getCause();
            }
        }

        // Null when the invocation failed with an access error; otherwise whatever the wrapped
        // execStartActivity returned, which may itself be null.
        return activityResult;
    }

    /**
     * For SDK levels below 16, with the same resolution, redirect rule and error handling as
     * startActivityWithIntercept but no options Bundle. It needs execStartActivityMethod resolved
     * with the six-argument signature, so which of the two methods is valid depends on the SDK
     * check in resolveExecStartActivityMethod.
     */
    public ActivityResult startActivityWithInterceptLegacy(Context who,
            IBinder contextThread, IBinder token, Activity target,
            Intent intent, int requestCode)
    {
        Logger.debug(this, "execStartActivity intent " + intent + ", who " + who + ", sdk < 16");
        ActivityResult activityResult = null;
        String className = null;
        if (intent.getComponent() != null) {
            className = intent.getComponent().getClassName();
        } else {
            ResolveInfo resolveActivity = who.getPackageManager().resolveActivity(intent, 0);
            if (resolveActivity != null && resolveActivity.activityInfo != null) {
                className = resolveActivity.activityInfo.name;
            }
        }
        if (!CollectionUtils.isNullOrEmpty(className)) {
            boolean shouldInterrupted = false;
            if (!HTApplication.isMultiDexReady()) {
                shouldInterrupted = true;
            }
            if (HTApplication.skipIntercept.get()
                    || allowedActivities.contains(className)) {
                shouldInterrupted = false;
            }
            if (shouldInterrupted) {
                Intent interruptedIntent = new Intent(mContext, WaitingActivity.class);
                interruptedIntent.setAction(intent.getAction());
                interruptedIntent.setDataAndType(intent.getData(), intent.getType());
                interruptedIntent.addFlags(intent.getFlags());
                interruptedIntent.putExtras(intent);
                interruptedIntent.putExtra("TAEGET", className);
                try {
                    activityResult = (ActivityResult) execStartActivityMethod.invoke(wrappedInstrumentation,
                            who, contextThread, token, target, interruptedIntent, requestCode);
                } catch (IllegalAccessException e) {
                    Logger.error(this, "mMethodExecStartActivity invoke IllegalAccessException 1 666" + target);
                } catch (InvocationTargetException e) {
                    Logger.error(this, "mMethodExecStartActivity invoke InvocationTargetException 1 666" + target);
                    throw (RuntimeException) e.getCause();
                }
            } else {
                try {
                    activityResult = (ActivityResult) execStartActivityMethod.invoke(
                            wrappedInstrumentation, who, contextThread, token, target, intent, requestCode);
                } catch (IllegalAccessException e) {
                    Logger.error(this, "mMethodExecStartActivity invoke IllegalAccessException 2 666" + target);
                } catch (InvocationTargetException e) {
                    Logger.error(this, "mMethodExecStartActivity invoke InvocationTargetException 2 666" + target);
                    throw (RuntimeException) e.getCause();
                }
            }
        } else {
            // 无法解析目标Activity时直接放行
            try {
                activityResult = (ActivityResult) execStartActivityMethod.invoke(
                        wrappedInstrumentation, who, contextThread, token, target, intent, requestCode);
            } catch (IllegalAccessException e) {
                Logger.error(this, "mMethodExecStartActivity invoke IllegalAccessException 3 666" + target);
            } catch (InvocationTargetException e) {
                Logger.error(this, "mMethodExecStartActivity invoke InvocationTargetException 3 666" + target);
                throw (RuntimeException) e.getCause();
            }
        }

        return activityResult;
    }

    /**
     * Looks the method up with getMethod, which finds only public methods, including inherited
     * ones. It throws NoSuchMethodException when the runtime class has none with that signature,
     * and does nothing when no wrapped instance is set.
     */
    private void resolveExecStartActivityMethod() throws NoSuchMethodException
    {
        if (wrappedInstrumentation != null) {
            Class<?> inClass = wrappedInstrumentation.getClass();

            if (VersionUtils.isSdkAtLeast16()) {
                execStartActivityMethod = inClass.getMethod("execStartActivity",
                        Context.class, IBinder.class, IBinder.class,
                        Activity.class, Intent.class, int.class, Bundle.class);
            } else {
                execStartActivityMethod = inClass.getMethod("execStartActivity",
                        Context.class, IBinder.class, IBinder.class,
                        Activity.class, Intent.class, int.class);
            }

            Logger.info(this, "obtainMethods execStartActivity method found %s", execStartActivityMethod);
        }
    }

    /**
     * Stores the wrapped instance and context, fills the allow list and resolves
     * execStartActivity. It returns false only when resolution fails; the wrapped instance and
     * context are stored either way. A second call adds the four names again, which does not
     * change the contains checks.
     */
    public boolean initOldInstrumentation(Instrumentation oldInstr, Context context)
    {
        mContext = context;
        wrappedInstrumentation = oldInstr;
        allowedActivities.add("com.welvavan.gametools.ui.MainActivity.AppStart");
        allowedActivities.add("com.welvavan.ui.base.BBSAppStart");
        allowedActivities.add("com.welvavan.ui.home.ToolHomeActivity");
        allowedActivities.add("com.welvavan.ui.home.HomeActivity");
        boolean result = true;
        try {
            resolveExecStartActivityMethod();
        } catch (NoSuchMethodException e) {
            Logger.error(this, "initOldInstr error method not found e " + e);
            result = false;
        }
        return result;
    }

}
