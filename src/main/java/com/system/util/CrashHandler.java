/*
 * Sets a process-wide handler for uncaught exceptions on any thread that logs the thread and the
 * full stack trace and then ends the process. install creates the one shared instance on its first
 * call and registers it again on every call.
 */
package com.system.util;

import com.welvavan.logger.Logger;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

/**
 * 处理未捕获异常
 */
public class CrashHandler
{
	public static  CrashHandler instance = null;
	
	public DefaultExceptionHandler exceptionHandler = new DefaultExceptionHandler();
	
	public void registerHandler()
	{
		Thread.setDefaultUncaughtExceptionHandler(exceptionHandler);
	}
	
	public class DefaultExceptionHandler implements Thread.UncaughtExceptionHandler
	{
		
		@Override
		public void uncaughtException(Thread t, Throwable e)
		{
			String info = getStackTraceString(e);
			Logger.info(this,"未捕获异\ufffd?.....");
			Logger.error(t,info);
			// The process is killed here, and System.exit(10) is reached only if killProcess
			// returns.
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(10);
		}
	}
	
	public static String getStackTraceString(Throwable e)
	{
		Writer result = new StringWriter();
		PrintWriter printWriter = new PrintWriter(result);
		e.printStackTrace(printWriter);
		
		String stacktrace = result.toString();
		printWriter.close();
		return stacktrace;
	}
	
	public static String getCallerLocation()
	{
		// Index 0 of a new Throwable's trace is this method, so index 1 is the method that called
		// it.
		return new Throwable().getStackTrace()[1].toString();
	}
	
	public static void install()
	{
		if(instance == null)
		{
			instance = new CrashHandler();
			
		}
		instance.registerHandler();
	}
}
