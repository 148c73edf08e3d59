package com.system.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.lang.reflect.Method;

/**
 *
 * 状态栏、导航栏着色助手
 *
 */
public class SystemBarTintManager {

	/**
	 * The default system bar tint color value.
	 */
	public static final int DEFAULT_TINT_COLOR = 0x99000000;
	
	private static String emulatorMainKeys;
	
	static{
		// Reads the hidden emulator property through reflection. Any failure leaves null, which
		// means the resource value is not overridden.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Class<?> c;
			try {
				c = Class.forName("android.os.SystemProperties");
	            Method get = c.getDeclaredMethod("get", String.class);//获取私有函数
	            get.setAccessible(true);
	            emulatorMainKeys = (String)get.invoke(null, "qemu.hw.mainkeys");
			} catch (Throwable e) {
				emulatorMainKeys = null;
			}
		}
	}

	private final SystemBarConfig config;
	private boolean statusBarTranslucent;
	private boolean navBarTranslucent;
	
	private boolean statusBarEnabled;
	private boolean navBarEnabled;

	private View statusBarView;
	private View navBarView;

	/**
	 * Translucency is on if either the theme attribute or the window flag sets it. Below API 19
	 * both stay false, no tint views are added, and every tint setter does nothing.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public SystemBarTintManager(Activity activity) {
		Window win = activity.getWindow();
		ViewGroup decorViewGroup = (ViewGroup) win.getDecorView(); //用该ViewGroup是为了获取和添加View

		if (android.os.Build.VERSION.SDK_INT >= 19) {
			TypedArray a = activity.obtainStyledAttributes(new int[] {
					android.R.attr.windowTranslucentStatus,
					android.R.attr.windowTranslucentNavigation
			});
			try {
				statusBarTranslucent = a.getBoolean(0, false);
				navBarTranslucent = a.getBoolean(1, false);
			} finally {
				// Recycled in finally so the TypedArray is returned even if a read throws.
				a.recycle();
			}
			WindowManager.LayoutParams winParams = win.getAttributes();
			int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			if ((winParams.flags & bits) != 0) {
				statusBarTranslucent = true;
			}
			bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
			if ((winParams.flags & bits) != 0) {
				navBarTranslucent = true;
			}

		}
		
		
		// Built with the nav flag as it stands before the adjustment below. With no nav bar,
		// navBarHeight is 0, so the bottom inset stays 0.
		config = new SystemBarConfig(activity, statusBarTranslucent, navBarTranslucent);
		if (!config.hasNavBarFlag())
			navBarTranslucent = false;
		// Views exist only for translucent bars. The setters test the same flags, so a missing
		// view is never touched.
		if (statusBarTranslucent)
			addStatusBarView(activity, decorViewGroup);
		if (navBarTranslucent)
			addNavBarView(activity, decorViewGroup);
	}

	
	/**
	 * Enable tint for the status bar
	 * @param enabled
	 */
	public void setStatusBarEnabled(boolean enabled) {
		this.statusBarEnabled = enabled;
		// The enabled flag is stored even when there is no view to show.
		if (statusBarTranslucent) statusBarView.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	/**
	 * Enable tint for the navigation bar
	 * @param enabled
	 */
	public void setNavBarEnabled(boolean enabled) {
		this.navBarEnabled = enabled;
		if (navBarTranslucent) navBarView.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	/**
	 * Apply the specified color tint to all system bars.
	 * 
	 * @param color
	 *            The color of the background
	 */
	public void setTintColor(int color) {
		setStatusBarColor(color);
		setNavBarColor(color);
	}

	/**
	 * Apply the specified drawable or color resource to all system bars.
	 * 
	 * @param res
	 *            The identifier of the resource
	 */
	public void setTintResource(int res) {
		setStatusBarResource(res);
		setNavBarResource(res);
	}

	/**
	 * Apply the specified drawable to all system bars.
	 * 
	 * @param drawable
	 *            The drawable to use as the background
	 */
	public void setTintDrawable(Drawable drawable) {
		setStatusBarDrawable(drawable);
		setNavBarDrawable(drawable);
	}

	/**
	 * Apply the specified alpha to all system bars.
	 * 
	 * @param alpha
	 *            The alpha to use
	 */
	public void setTintAlpha(float alpha) {
		setStatusBarAlpha(alpha);
		setNavBarAlpha(alpha);
	}

	/**
	 * Apply the specified color tint to only the status bar.
	 * 
	 * @param color
	 *            The color of the background
	 */
	public void setStatusBarColor(int color) {
		if (statusBarTranslucent)
			statusBarView.setBackgroundColor(color);
	}

	/**
	 * Apply the specified drawable or color resource to only the status bar.
	 * 
	 * @param res
	 *            The identifier of the resource
	 */
	public void setStatusBarResource(int res) {
		if (statusBarTranslucent)
			statusBarView.setBackgroundResource(res);
	}

	/**
	 * Apply the specified drawable to only the status bar.
	 * 
	 * @param drawable
	 *            The drawable to use as the background
	 */
	@SuppressWarnings("deprecation")
	public void setStatusBarDrawable(Drawable drawable) {
		if (statusBarTranslucent)
			statusBarView.setBackgroundDrawable(drawable);
	}

	/**
	 * Apply the specified alpha to only the status bar.
	 * 
	 * @param alpha
	 *            The alpha to use
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void setStatusBarAlpha(float alpha) {
		// setAlpha needs API 11. On older versions alpha is ignored.
		if (statusBarTranslucent && Build.VERSION.SDK_INT >= 11)
			statusBarView.setAlpha(alpha);
	}

	/**
	 * Apply the specified color tint to only the navigation bar.
	 * 
	 * @param color
	 *            The color of the background
	 */
	public void setNavBarColor(int color) {
		if (navBarTranslucent)
			navBarView.setBackgroundColor(color);
	}

	/**
	 * Apply the specified drawable or color resource to only the navigation
	 * bar.
	 * 
	 * @param res
	 *            The identifier of the resource
	 */
	public void setNavBarResource(int res) {
		if (navBarTranslucent)
			navBarView.setBackgroundResource(res);
	}

	/**
	 * Apply the specified drawable to only the navigation bar.
	 * 
	 * @param drawable
	 *            The drawable to use as the background
	 */
	@SuppressWarnings("deprecation")
	public void setNavBarDrawable(Drawable drawable) {
		if (navBarTranslucent)
			navBarView.setBackgroundDrawable(drawable);
	}

	/**
	 * Apply the specified alpha to only the navigation bar.
	 * 
	 * @param alpha
	 *            The alpha to use
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void setNavBarAlpha(float alpha) {
		if (navBarTranslucent && android.os.Build.VERSION.SDK_INT >= 11)
			navBarView.setAlpha(alpha);
	}

	/**
	 * Get the system bar configuration.
	 * 
	 * @return The system bar configuration for the current device configuration.
	 */
	public SystemBarConfig getConfig() {
		return config;
	}

	/**
	 * Is tint enabled for the status bar?
	 * 
	 * @return True if enabled, False otherwise.
	 */
	public boolean isStatusBarEnabled() {
		return statusBarEnabled;
	}

	/**
	 * Is tint enabled for the navigation bar?
	 * 
	 * @return True if enabled, False otherwise.
	 */
	public boolean isNavBarEnabled() {
		return navBarEnabled;
	}

	@SuppressWarnings("deprecation")
	private void addStatusBarView(Context context, ViewGroup decorViewGroup) {
		statusBarView = new View(context);
		
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, config.getStatusBarHeight());
		params.gravity = Gravity.TOP;
		// When the nav bar sits at the right and is tinted, the status view stops navBarWidth
		// short of it.
		if (navBarTranslucent && !config.isLargeScreen()) {
			params.rightMargin = config.getNavBarWidth();
		}
		
		// addView appends, so index 0 still refers to the existing content.
		View otherViews = decorViewGroup.getChildAt(0);
		
		statusBarView.setLayoutParams(params);
		statusBarView.setBackgroundColor(DEFAULT_TINT_COLOR);
		// Hidden until setStatusBarEnabled(true).
		statusBarView.setVisibility(View.GONE);
		decorViewGroup.addView(statusBarView);
		
		// Pushes the content down by the status bar height so it does not sit under the tint view.
		// This only happens when its params support margins.
		if (otherViews != null && otherViews.getLayoutParams() instanceof MarginLayoutParams) {
			MarginLayoutParams mParam = (MarginLayoutParams)otherViews.getLayoutParams();
			mParam.topMargin = config.getStatusBarHeight();
		}
	}

	@SuppressWarnings("deprecation")
	private void addNavBarView(Context context, ViewGroup decorViewGroup) {
		navBarView = new View(context);
		
		FrameLayout.LayoutParams params;
		// Large screens or portrait: a full-width strip at the bottom. Otherwise a full-height
		// strip at the right.
		if (config.isLargeScreen()) {
			params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, config.getNavBarHeight());
			params.gravity = Gravity.BOTTOM;
		} else {
			params = new FrameLayout.LayoutParams(
				config.getNavBarWidth(), ViewGroup.LayoutParams.MATCH_PARENT);
			params.gravity = Gravity.RIGHT;
		}
		navBarView.setLayoutParams(params);
		navBarView.setBackgroundColor(DEFAULT_TINT_COLOR);
		navBarView.setVisibility(View.GONE);
		decorViewGroup.addView(navBarView);
	}

	/**
	 * Class which describes system bar sizing and other characteristics for the current
	 * device configuration.
	 *
	 */
	public static class SystemBarConfig {

		private static final String STATUS_BAR_HEIGHT_RES_NAME = "status_bar_height";
		private static final String NAV_BAR_HEIGHT_RES_NAME = "navigation_bar_height";
		private static final String NAV_BAR_HEIGHT_LANDSCAPE_RES_NAME = "navigation_bar_height_landscape";
		private static final String NAV_BAR_WIDTH_RES_NAME = "navigation_bar_width";
		private static final String SHOW_NAV_BAR_RES_NAME = "config_showNavigationBar";

		private final boolean hasNavBar;
		private final boolean portrait;
		private final int statusBarHeight;
		private final int actionBarHeight;
		private final int navBarHeight;
		private final int navBarWidth;
		private final boolean translucentStatus;
		private final boolean translucentNav;
		private final float smallestWidthDp;

		/**
		 * All values reflect the configuration at construction time. A rotation needs a new
		 * manager.
		 */
		private SystemBarConfig(Activity activity, boolean translucentStatusBar, boolean traslucentNavBar) {
			Resources res = activity.getResources();
			// portrait and smallestWidthDp are set before computeNavBarHeight and isLargeScreen
			// read them.
			portrait = (res.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
			smallestWidthDp = computeSmallestWidthDp(activity);
			statusBarHeight = getDimenPixelSize(res, STATUS_BAR_HEIGHT_RES_NAME);
			actionBarHeight = computeActionBarHeight(activity);
			navBarHeight = computeNavBarHeight(activity);
			navBarWidth = computeNavBarWidth(activity);
			// A device that reports a nav bar but zero height counts as having none.
			hasNavBar = (navBarHeight > 0);
			translucentStatus = translucentStatusBar;
			translucentNav = traslucentNavBar;
		}

		@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		private int computeActionBarHeight(Context context) {
			if (Build.VERSION.SDK_INT >= 14) {
				TypedValue tv = new TypedValue();
				context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true);
				return TypedValue.complexToDimensionPixelSize(tv.data,
						context.getResources().getDisplayMetrics());
			}
			return 0;
		}

		@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		private int computeNavBarHeight(Context context) {
			Resources res = context.getResources();
			// Below API 14, nav bar sizes are always 0.
			if (Build.VERSION.SDK_INT >= 14) {
				if (checkNavigationBar(context)) {
					return getDimenPixelSize(res, portrait
							? NAV_BAR_HEIGHT_RES_NAME
							: NAV_BAR_HEIGHT_LANDSCAPE_RES_NAME);
				} else {
					return 0;
				}
			} else {
				return 0;
			}
		}
		
		@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		private int computeNavBarWidth(Context context) {
			Resources res = context.getResources();
            if (Build.VERSION.SDK_INT >= 14) {
            	if (checkNavigationBar(context)){
            		return getDimenPixelSize(res, NAV_BAR_WIDTH_RES_NAME);
            	} else {
            		return 0;
            	}
            } else {
                return 0;
            }
        }
		
		@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH) 
		private boolean checkNavigationBar(Context context) {
			 Resources res = context.getResources();
			 boolean hasNavigationBar = false;
			 // getIdentifier returns 0 when the internal resource is absent. The fallback then
			 // assumes a nav bar unless there is a permanent menu key.
			 int id = res.getIdentifier(SHOW_NAV_BAR_RES_NAME, "bool", "android");  
	         if (id != 0) {  
	             hasNavigationBar = res.getBoolean(id);  
	             // Only when the resource exists: "1" forces no bar, "0" forces one, and null
	             // keeps the resource value.
	             if ("1".equals(emulatorMainKeys)) {  
	            	 hasNavigationBar = false;  
	             } else if ("0".equals(emulatorMainKeys)) {
	            	 hasNavigationBar = true;  
	             } 
	         } else {  
	        	 hasNavigationBar = !ViewConfiguration.get(context).hasPermanentMenuKey();   
	         }  
	         
	         return hasNavigationBar;
		}

		private int getDimenPixelSize(Resources res, String key) {
			int result = 0;
			int resourceId = res.getIdentifier(key, "dimen", "android");
			// A missing resource gives 0 px.
			if (resourceId > 0) {
				result = res.getDimensionPixelSize(resourceId);
			}
			return result;
		}

		@SuppressLint("NewApi")
		private float computeSmallestWidthDp(Activity activity) {
			DisplayMetrics dm = new DisplayMetrics();
			if (Build.VERSION.SDK_INT >= 16) {
				activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
			} else {
				activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			}
			
			// Example: 1080x1920 px at density 3.0 gives 360x640 dp, so the smallest width is 360.
			float widthDp = dm.widthPixels / dm.density;
			float heightDp = dm.heightPixels / dm.density;
			return Math.min(widthDp, heightDp);
		}

		/**
		 * Should a navigation bar appear at the bottom of the screen in the current
		 * device configuration? A navigation bar may appear on the right side of
		 * the screen in certain configurations.
		 * 
		 * @return True if navigation should appear at the bottom of the screen, False otherwise.
		 */
		public boolean isLargeScreen() {
			// False only when width is below 600 dp and in landscape, e.g. a 360 dp phone turned
			// sideways, where the nav bar moves to the right.
			return smallestWidthDp >= 600 || portrait;
		}

		/**
		 * Get the height of the system status bar.
		 * 
		 * @return The height of the status bar (in pixels).
		 */
		public int getStatusBarHeight() {
			return statusBarHeight;
		}

		/**
		 * Get the height of the action bar.
		 * 
		 * @return The height of the action bar (in pixels).
		 */
		public int getActionBarHeight() {
			return actionBarHeight;
		}

		/**
		 * Does this device have a system navigation bar?
		 * 
		 * @return True if this device uses soft key navigation, False otherwise.
		 */
		public boolean hasNavBarFlag() {
			return hasNavBar;
		}

		/**
		 * Get the height of the system navigation bar.
		 * 
		 * @return The height of the navigation bar (in pixels). If the device does not have
		 * soft navigation keys, this will always return 0.
		 */
		public int getNavBarHeight() {
			return navBarHeight;
		}

		/**
		 * Get the width of the system navigation bar when it is placed vertically on the screen.
		 * 
		 * @return The width of the navigation bar (in pixels). If the device does not have
		 * soft navigation keys, this will always return 0.
		 */
		public int getNavBarWidth() {
			return navBarWidth;
		}

		/**
		 * Get the layout inset for any system UI that appears at the top of the screen.
		 * 
		 * @param withActionBar
		 *            True to include the height of the action bar, False otherwise.
		 * @return The layout inset (in pixels).
		 */
		public int getPixelInsetTop(boolean withActionBar) {
			// Example: status 72 px and action bar 168 px give 240 with the action bar, or 168
			// when the status bar is opaque.
			return (translucentStatus ? statusBarHeight : 0) + (withActionBar ? actionBarHeight : 0);
		}

		/**
		 * Get the layout inset for any system UI that appears at the bottom of the screen.
		 * 
		 * @return The layout inset (in pixels).
		 */
		public int getPixelInsetBottom() {
			// The bottom and right insets are exclusive: isLargeScreen decides which one can be
			// non-zero.
			if (translucentNav && isLargeScreen()) {
				return navBarHeight;
			} else {
				return 0;
			}
		}

		/**
		 * Get the layout inset for any system UI that appears at the right of the screen.
		 * 
		 * @return The layout inset (in pixels).
		 */
		public int getPixelInsetRight() {
			if (translucentNav && !isLargeScreen()) {
				return navBarWidth;
			} else {
				return 0;
			}
		}

	}

}
