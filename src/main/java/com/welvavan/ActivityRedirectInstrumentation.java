/*
 * Wraps an existing Instrumentation and forwards activity starts and activity creation to it,
 * swapping the target for WaitingActivity when redirecting is on. Redirecting is on only when
 * HTApplication reports a non-standard instrumentation and the target class is not in the
 * whitelist. callActivityOnCreate sets that flag before each activity's onCreate by inspecting the
 * activity's mInstrumentation field. init must run before any start, because it stores the wrapped
 * instance and host context, fills the whitelist and looks up execStartActivity by reflection.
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
import android.os.Bundle;
import android.os.IBinder;

import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DeviceUtils;
import com.welvavan.logger.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 包装原Instrumentation：白名单外的Activity在需要时改由WaitingActivity启动
 */
public class ActivityRedirectInstrumentation extends Instrumentation {

	/**
	 * The wrapped instance that every start and creation is forwarded to; null until init runs.
	 */
	private Instrumentation 	baseInstrumentation = null;
	// 记录可直接打开的class
	private List<String> 		whitelistedClasses = new ArrayList<>();

	/**
	 * Package context for the WaitingActivity intents built in the start and creation methods.
	 */
	private Context 			hostContext;
	/**
	 * Found by reflection because execStartActivity is hidden from the public SDK; it stays null
	 * if init's lookup fails.
	 */
	private Method 				execStartActivityMethod;

	/**
	 * Picks the overload that matches the running platform and throws NoSuchMethodException if the
	 * base class has no public method of that shape.
	 */
	private void obtainMethods() throws NoSuchMethodException {
		// With no base there is nothing to look the method up on, so the method field stays null.
		if (baseInstrumentation == null) {
			return;
		}
		Class baseClass = baseInstrumentation.getClass();
		// From API 16 execStartActivity takes a trailing options Bundle, so the 7-argument form is
		// used; older platforms use the 6-argument form.
		if (DeviceUtils.isJellyBeanOrLater()) {
			execStartActivityMethod = baseClass.getMethod("execStartActivity",
					Context.class, IBinder.class, IBinder.class, Activity.class,
					Intent.class, int.class, Bundle.class);
		} else {
			execStartActivityMethod = baseClass.getMethod("execStartActivity",
					Context.class, IBinder.class, IBinder.class, Activity.class,
					Intent.class, int.class);
		}
		Logger.info(this, "obtainMethods execStartActivity method found %s", execStartActivityMethod);
	}

	/**
	 * 自定义API 16以下：打开Activity
	 */
	public ActivityResult execStartActivity(
			Context who, IBinder contextThread, IBinder token, Activity target,
			Intent intent, int requestCode) {
		// For API < 16. A failure of the base's start, e.g. ActivityNotFoundException, is logged
		// and thrown on to the caller; an access failure is only logged and null is returned.
		Logger.debug(this, "execStartActivity intent " +  intent + ", who " + who + ", sdk < 16");
		// Left null when invoking the base hits an IllegalAccessException.
		ActivityResult result = null;
		String className = null;
		// An explicit component names the class directly; otherwise the package manager resolves
		// the intent with no flags, and className stays null if nothing matches.
		if (intent.getComponent() != null) {
			className = intent.getComponent().getClassName();
		}
		else {
			ResolveInfo info = who.getPackageManager().resolveActivity(intent, 0);
			if (info != null && info.activityInfo != null) {
				className = info.activityInfo.name;
			}
		}
		// Without a target name there is nothing to check, so the last branch forwards the intent
		// unchanged.
		if (!CollectionUtils.isEmpty(className)) {
			// For example, with non-standard instrumentation, HomeActivity is whitelisted and
			// starts directly, while any unlisted class goes through WaitingActivity.
			boolean redirectEnabled = !HTApplication.isStandardInstrumentation();
			// 白名单内的页面不做拦截
			if (HTApplication.isStandardInstrumentation() || whitelistedClasses.contains(className)) {
				redirectEnabled = false;
			}

			if (redirectEnabled) {
				// The waiting intent carries the action, data, type, flags and extras of the
				// original plus the real class name under "TAEGET".
				Intent waitingIntent =
						new Intent(hostContext, WaitingActivity.class);
				waitingIntent.setAction(intent.getAction());
				waitingIntent.setDataAndType(intent.getData(), intent.getType());
				waitingIntent.addFlags(intent.getFlags());
				waitingIntent.putExtras(intent);
				waitingIntent.putExtra("TAEGET", className);
				try {
					// Runs the base's own start logic, passing it the waiting intent instead of
					// the original.
					result = (ActivityResult) execStartActivityMethod.invoke(
							baseInstrumentation, who, contextThread, token, target,
							waitingIntent, requestCode);
				}
				catch (IllegalAccessException e) {
					Logger.error(this, "mMethodExecStartActivity invoke IllegalAccessException 1 666" + target);
				} catch (InvocationTargetException e) {
					Logger.error(this, "mMethodExecStartActivity invoke InvocationTargetException 1 666" + target);
					// The cause is unwrapped so the caller sees the base's own exception rather
					// than the reflection wrapper.
					throw (RuntimeException) e.getCause();
				}
			}
			else {
				// Whitelisted target or standard instrumentation: the original intent goes through
				// untouched.
				try {
					result = (ActivityResult) execStartActivityMethod.invoke(
							baseInstrumentation, who, contextThread, token, target,
							intent, requestCode);
				}
				catch (IllegalAccessException e) {
					Logger.error(this, "mMethodExecStartActivity invoke IllegalAccessException 2 666" + target);
				} catch (InvocationTargetException e) {
					Logger.error(this, "mMethodExecStartActivity invoke InvocationTargetException 2 666" + target);
					throw (RuntimeException) e.getCause();
				}
			}
		} else {
			// The target could not be named, so no redirect decision is possible.
			try {
				result = (ActivityResult) execStartActivityMethod.invoke(
						baseInstrumentation, who, contextThread, token, target,
						intent, requestCode);
			}
			catch (IllegalAccessException e) {
				Logger.error(this, "mMethodExecStartActivity invoke IllegalAccessException 3 666" + target);
			} catch (InvocationTargetException e) {
				Logger.error(this, "mMethodExecStartActivity invoke InvocationTargetException 3 666" + target);
				throw (RuntimeException) e.getCause();
			}
		}
		return result;
	}

	/**
	 * 自定义API 16及以上：打开Activity
	 */
	@TargetApi(16)
	public ActivityResult execStartActivity(
			Context who, IBinder contextThread, IBinder token, Activity target,
			Intent intent, int requestCode, Bundle options) {
		// Target resolution and the redirect rule are the same as in the 6-argument form.
		Logger.debug(this, "execStartActivity intent " +  intent + ", who " + who + ", sdk >= 16");
		String className = null;
		if (intent.getComponent() != null) {
			className = intent.getComponent().getClassName();
		}
		else {
			ResolveInfo info = who.getPackageManager().resolveActivity(intent, 0);
			if (info != null && info.activityInfo != null) {
				className = info.activityInfo.name;
			}
		}
		if (!CollectionUtils.isEmpty(className)) {
			boolean redirectEnabled = !HTApplication.isStandardInstrumentation();
			// 白名单内的页面不做拦截
			if (HTApplication.isStandardInstrumentation() || whitelistedClasses.contains(className)) {
				redirectEnabled = false;
			}

			if (redirectEnabled) {
				Intent waitingIntent = new Intent(hostContext, WaitingActivity.class);
				waitingIntent.setAction(intent.getAction());
				waitingIntent.setDataAndType(intent.getData(), intent.getType());
				waitingIntent.addFlags(intent.getFlags());
				waitingIntent.putExtras(intent);
				waitingIntent.putExtra("TAEGET", className);
				try {
					// A failure of the base's start is logged and thrown on to the caller; on a logged
					// access failure, control falls through to the final return null.
					return (ActivityResult) execStartActivityMethod.invoke(
							baseInstrumentation, who, contextThread, token, target,
							waitingIntent, requestCode, options);
				}
				catch (IllegalAccessException e) {
					Logger.error(this, "mMethodExecStartActivity invoke IllegalAccessException 1 " + target);
				} catch (InvocationTargetException e) {
					Logger.error(this, "mMethodExecStartActivity invoke InvocationTargetException 1 " + target);
					throw (RuntimeException) e.getCause();
				}
			}
			else {
				try {
					return (ActivityResult) execStartActivityMethod.invoke(
							baseInstrumentation, who, contextThread, token, target,
							intent, requestCode, options);
				}
				catch (IllegalAccessException e) {
					Logger.error(this, "mMethodExecStartActivity invoke IllegalAccessException 2 " + target);
				} catch (InvocationTargetException e) {
					Logger.error(this, "mMethodExecStartActivity invoke InvocationTargetException 2 " + target);
					throw (RuntimeException) e.getCause();
				}
			}
		} else {
			try {
				return (ActivityResult) execStartActivityMethod.invoke(
						baseInstrumentation, who, contextThread, token, target,
						intent, requestCode, options);
			}
			catch (IllegalAccessException e) {
				Logger.error(this, "mMethodExecStartActivity invoke IllegalAccessException 3 " + target);
			} catch (InvocationTargetException e) {
				Logger.error(this, "mMethodExecStartActivity invoke InvocationTargetException 3 " + target);
				throw (RuntimeException) e.getCause();
			}
		}
		// Reached only after an IllegalAccessException has been logged in one of the branches
		// above.
		return null;
	}

	/**
	 * Returns true only when the execStartActivity lookup succeeds. Each call adds the four
	 * whitelist entries again, which leaves contains checks unchanged.
	 */
	public boolean init(Instrumentation base, Context context) {
		hostContext = context;
		baseInstrumentation = base;

		// These four pages are never redirected, whatever the instrumentation flag says.
		whitelistedClasses.add("com.welvavan.gametools.ui.SplashActivity");
		whitelistedClasses.add("com.welvavan.ui.splash.FloorSplashActivity");
		whitelistedClasses.add("com.welvavan.ui.home.ToolHomeActivity");
		whitelistedClasses.add("com.welvavan.ui.home.HomeActivity");
		try {
			obtainMethods();
			return true;
		} catch (NoSuchMethodException e) {
			Logger.error(this, "initOldInstr error method not found e " + e);
			return false;
		}
	}

	/**
	 * Reads Activity's private mInstrumentation field by reflection and records in HTApplication
	 * whether it is plain Instrumentation or this class. That flag then drives every later
	 * redirect decision. Reflection failures are logged, the flag is left as it was, and creation
	 * still goes ahead.
	 */
	@Override
	public void callActivityOnCreate(Activity activity, Bundle icicle) {
		try {
			Class<?> clazz = Class.forName("android.app.Activity");
			Field mInstrumentField = clazz.getDeclaredField("mInstrumentation");
			mInstrumentField.setAccessible(true);
			Object obj = mInstrumentField.get(activity);
			// The class names must match exactly, so any subclass of Instrumentation other than
			// this one counts as non-standard.
			if (Instrumentation.class.getName().equals(obj.getClass().getName()) ||
					ActivityRedirectInstrumentation.class.getName().equals(obj.getClass().getName())) {
				Logger.info(this, "standard api for mInstrumentation %s", obj.getClass().getName());
				HTApplication.setStandardInstrumentation(true);
			}
			else {
				Logger.error(this, "fuck not standard api for mInstrumentation " + obj.getClass().getName());
				HTApplication.setStandardInstrumentation(false);
			}
		} catch (ClassNotFoundException e) {
			Logger.error(this, "callActivityOnCreate clz not found " + e);
		} catch (IllegalAccessException e) {
			Logger.error(this, "callActivityOnCreate IllegalAccessException " + e);
		} catch (NoSuchFieldException e) {
			Logger.error(this, "callActivityOnCreate NoSuchFieldException " + e);
		}

		// Runs whether or not the inspection above succeeded.
		baseInstrumentation.callActivityOnCreate(activity,icicle);
	}

	@Override
	public void callActivityOnDestroy(Activity activity) {
		// Goes to Instrumentation's own implementation, not to the wrapped instance.
		super.callActivityOnDestroy(activity);
	}

	/**
	 * 自定义创建：白名单外的页面换用等待页的Intent
	 */
	@Override
	public Activity newActivity(Class<?> clazz, Context classLoader, IBinder token,
								Application application, Intent intent, ActivityInfo info,
								CharSequence title, Activity parent, String id, Object lastNonConfigurationInstance)
			throws InstantiationException, IllegalAccessException {
		// Starts empty rather than null so the whitelist check works when there is no component;
		// an empty name is never whitelisted.
		String className = "";
		if (intent.getComponent() != null) {
			className = intent.getComponent().getClassName();
		}

		Logger.debug(this, "newActivity info " + info +
				", clz " + clazz + ", className " + className);

		boolean redirectEnabled = !HTApplication.isStandardInstrumentation();
		// 白名单内的页面不做拦截
		if (HTApplication.isStandardInstrumentation() || whitelistedClasses.contains(className)) {
			redirectEnabled = false;
		}

		Activity ret = null;
		// The redirected intent carries only the original extras, not its action, data or flags.
		// The class and ActivityInfo of the real activity are still passed.
		if (redirectEnabled) {
			Intent waitingIntent = new Intent(hostContext, WaitingActivity.class);
			waitingIntent.putExtras(intent);
			ret = baseInstrumentation.newActivity(clazz, classLoader, token, application, waitingIntent,
					info, title, parent, id, lastNonConfigurationInstance);
		}
		else {
			ret = baseInstrumentation.newActivity(clazz, classLoader, token, application, intent,
					info, title, parent, id, lastNonConfigurationInstance);
		}
		return ret;
	}

	@Override
	public Application newApplication(ClassLoader cl, String className, Context context)
			throws InstantiationException, IllegalAccessException, ClassNotFoundException {
		// Uses Instrumentation's own implementation rather than the wrapped instance.
		return super.newApplication(cl, className, context);
	}

	/**
	 * 自定义创建：白名单外的页面先加载Intent中的目标类，再交由原Instrumentation创建
	 */
	@Override
	public Activity newActivity(ClassLoader cl, String className, Intent intent)
			throws InstantiationException, IllegalAccessException {
		try {
			String cname = null;
			if (intent.getComponent() != null) {
				cname = intent.getComponent().getClassName();
			}
			// A component class name overrides the className argument, so the whitelist check sees
			// the actual target.
			if (!CollectionUtils.isEmpty(cname)) {
				className = cname;
			}

			Logger.debug(this, "newActivity className " + className +
					", intent " + intent +
					", className " + className);

			boolean redirectEnabled = !HTApplication.isStandardInstrumentation();
			// 白名单内的页面不做拦截
			if (HTApplication.isStandardInstrumentation() || whitelistedClasses.contains(className)) {
				redirectEnabled = false;
			}

			Activity ret = null;
			if (redirectEnabled) {
				Intent waitingIntent = new Intent(hostContext, WaitingActivity.class);
				// The real class is loaded and initialized through cl before the base instantiates
				// it. The base is then handed the real class name together with an intent that
				// carries only the extras.
				String realClzName = intent.getComponent().getClassName();
				Class.forName(realClzName, true, cl);
				cl.loadClass(realClzName);
				waitingIntent.putExtras(intent);
				ret = baseInstrumentation.newActivity(cl, realClzName, waitingIntent);
			}
			else {
				ret = baseInstrumentation.newActivity(cl, className, intent);
			}
			return ret;
		}
		catch (ClassNotFoundException e) {
			Logger.error(this, "new activity class not found " + e);
			// ClassNotFoundException is checked and not declared here, so it is rethrown as an
			// unchecked exception with the same message.
			throw new ClassCastException(e.getMessage());
		}
	}
}
