/*
 * The first getInstance call installs a CrashHandler as the process-wide default
 * uncaught-exception handler; setListener forwards listeners to that handler.
 */
package com.welvavan.framework.base.crash;

public class CrashMgr {
	
	private static CrashMgr instance;
	
	private CrashHandler mCrashHandler;
	
	private CrashMgr() {
		
	}
	
	public static synchronized CrashMgr getInstance() {
		if (instance == null) {
			instance = new CrashMgr();
			// Runs inside the synchronized getter when the instance is first created, so the
			// handler is installed a single time.
			instance.initInternal();
		}
		return instance;
	}
	
	private void initInternal() {
		mCrashHandler = new CrashHandler();
		Thread.setDefaultUncaughtExceptionHandler(mCrashHandler);
	}
	
	public void setListener(CrashListener listener) {
		mCrashHandler.registerListener(listener);
	}
}
