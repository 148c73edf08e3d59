/*
 * A static registry mapping each container activity class to a weak reference to its current
 * instance. Containers add themselves in onCreate and remove themselves in onDestroy.
 * H5GameManager uses isRunning to find a free container and getAllActivities to finish every game.
 * Weak references keep the map from holding destroyed activities in memory.
 */
package com.welvavan.ui.game.h5.collector;

import android.app.Activity;

import com.welvavan.ui.game.h5.H5BaseGameActivity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * @description 存储所有Activity实例的集合
 */
public class ActivityCollector {


	/**
	 * 保存当前所有的H5GameActivity的实例，其中使用LinkedHashMap保证插入顺序有序，并且使用弱引用保存H5GameActivity的对象
	 **/
	public static HashMap<Class<?>, WeakReference<H5BaseGameActivity>> activitiesByClass = new LinkedHashMap<>(3);

	/**
	 * 注册H5GameActivity的实例关系
	 *
	 * @param activity 当前实例对象
	 * @param clazz    指定类名
	 **/
	public static void register(H5BaseGameActivity activity, Class<?> clazz) {
		// There is one entry per class. Registering the same class again replaces the earlier
		// reference, so only the newest instance of each container is tracked.
		activitiesByClass.put(clazz, new WeakReference<>(activity));
	}

	/**
	 * 根据Key来获取当前Activity的实例，并检测发现如果解除了弱引用，则返回null
	 *
	 * @param clazz 类名
	 * @return Activity的实例
	 **/
	public static H5BaseGameActivity getActivity(Class<?> clazz) {
		// Returns null in two cases: the class was never registered, or its activity has already
		// been garbage collected.
		if (activitiesByClass.get(clazz) != null)
			return activitiesByClass.get(clazz).get();
		return null;
	}

	/**
	 * 获取当前所有H5GameActivity的实例
	 *
	 * @return 迭代器
	 **/
	public static Iterator<WeakReference<H5BaseGameActivity>> getAllActivities() {
		// The iterator walks the live map values. A reference may already be cleared, so callers
		// must null-check get() on each one.
		return activitiesByClass.values().iterator();
	}

	/**
	 * 判断当前Activity是否存活
	 *
	 * @param clazz 类名
	 * @return 是否存活
	 **/
	public static boolean isRunning(Class<?> clazz) {
		Activity activity = getActivity(clazz);
		// A container counts as running only if its reference is still alive and the activity is
		// neither finishing nor destroyed.
		return activity != null && !activity.isFinishing() && !activity.isDestroyed();
	}

	/**
	 * 根据当前实例的对象来注销当前Activity实例
	 *
	 * @param activity 当前Activity实例对象
	 **/
	public static void unregister(H5BaseGameActivity activity) {
		if (activitiesByClass.containsValue(activity)) {
			// The entry is keyed by the activity's runtime class. For each container this is the
			// same class it registered under in onCreate.
			activitiesByClass.remove(activity.getClass());
		}
	}
}
