package com.welvavan.framework.base.crash;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

  private CrashReporter crashReporter;

  private static CrashHandler instance;

  CrashHandler() {
  }

  public static synchronized CrashHandler getInstance() {
    if(instance == null) {
      instance = new CrashHandler();
    }
    return instance;
  }

  /**
   * Replaces the process-wide default uncaught exception handler and builds a new reporter on each
   * call.
   */
  public CrashHandler init(String logPath) {
    crashReporter = new CrashReporter(logPath);
    Thread.setDefaultUncaughtExceptionHandler(crashReporter);
    return this;
  }

  /**
   * Must be called after init, since crashReporter is null until then.
   */
  public CrashHandler setListener(CrashListener listener) {
    reporter().setListener(listener);
    return this;
  }


  /**
   * Same as setListener.
   */
  public void registerListener(CrashListener listener) {
    setListener(listener);
  }

  /**
   * Names the file, in the app directory, that crashes are written to.
   */
  public CrashHandler setLogName(String logName) {
    reporter().setLogName(logName);
    return this;
  }

  @Override
  public void uncaughtException(Thread thread, Throwable ex) {
    reporter().uncaughtException(thread, ex);
  }

  /**
   * The reporter made by init, or one made now when init was not called.
   */
  private synchronized CrashReporter reporter() {
    if (crashReporter == null) {
      crashReporter = new CrashReporter(null);
    }
    return crashReporter;
  }
}
