/*
 * Reads and writes int, long, String and Boolean values in one private SharedPreferences file
 * named by prefsName, through one eagerly created instance. Every get and put holds the shared
 * lock, so calls from different threads run one at a time. Each one treats a null or empty key as
 * a no-op: puts write nothing and gets return the given default. Each call reaches the file
 * through ShareHelper's application context, so that helper must be set up first.
 */
package com.system.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 偏好设置
 *
 */
public class PreferenceStore {
	private static PreferenceStore instance = new PreferenceStore();
	
	private final String prefsName = "SHARE";
	/**
	 * Public so callers can hold the same monitor across several reads and writes.
	 */
	public final byte[] lock = new byte[0];
	
	public final static String LEAD_FIRST_LOGIN_FLAG = "LEAD_FIRST_LOGIN";
	
	private PreferenceStore() {

	}
	
	public static PreferenceStore getInstance() {
		return instance;
	}
	
	/** 
	* 设置配置文件值
	* @param key 属性名称
	* @param value
	* @return void
	*/
	public void putInt2(String key ,int value){
		synchronized (lock) {
			if(key == null || key.equals("")){
				return;
			}
			SharedPreferences settings = ShareHelper.getInstance().getApplicationContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
			// commit writes synchronously and returns a success flag, which is ignored here.
			settings.edit().putInt(key, value).commit();
		}
	}
	
	/** 
	* 获取配置文件内容
	* @param key 属性名称
	* @param defaultValue
	* @return int
	*/
	public int getInt(String key,int defaultValue){
		synchronized (lock) {
			if(key == null || key.equals("")){
				return defaultValue;
			}
			SharedPreferences settings = ShareHelper.getInstance().getApplicationContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
			// The default comes back when the key is missing; a value stored under this key with
			// another type throws ClassCastException.
			defaultValue =  settings.getInt(key, defaultValue);
			return defaultValue;
		}
	}
	
	
   public void putLong2(String key ,long value){
	   synchronized (lock) {
		   if(key == null || key.equals("")){
			   return;
		   }
		   SharedPreferences settings = ShareHelper.getInstance().getApplicationContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		   settings.edit().putLong(key, value).commit();
	   }
   }
	
	public long getLong(String key,long defaultValue){
		synchronized (lock) {
			if(key == null || key.equals("")){
				return defaultValue;
			}
			SharedPreferences settings = ShareHelper.getInstance().getApplicationContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
			defaultValue =  settings.getLong(key, defaultValue);
			return defaultValue;
		}
	}
	
	public void putString2(String key ,String value){
		synchronized (lock) {
			if(key == null || key.equals("")){
				return;
			}
			SharedPreferences settings = ShareHelper.getInstance().getApplicationContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
			settings.edit().putString(key, value).commit();
		}
	}
	
	public String getString(String key,String defaultValue){
		synchronized (lock) {
			if(key == null || key.equals("")){
				return defaultValue;
			}
			SharedPreferences settings = ShareHelper.getInstance().getApplicationContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
			defaultValue =  settings.getString(key, defaultValue);
			return defaultValue;
		}
	}
	
	public void putBoolean2(String key ,Boolean value){
		synchronized (lock) {
			if(key == null || key.equals("")){
				return;
			}
			SharedPreferences settings = ShareHelper.getInstance().getApplicationContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
			// The Boolean is unboxed here, so a null value throws NullPointerException.
			settings.edit().putBoolean(key, value).commit();
		}
	}
	
	public Boolean getBoolean(String key,Boolean defaultValue){
		synchronized (lock) {
			if(key == null || key.equals("")){
				return defaultValue;
			}
			SharedPreferences settings = ShareHelper.getInstance().getApplicationContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
			// A null defaultValue is unboxed too and throws NullPointerException.
			defaultValue =  settings.getBoolean(key, defaultValue);
			return defaultValue;
		}
	}
}
