package com.welvavan.framework.base.crash;

public class CrashHandler {

  private CrashReporter crashReporter;

  private static CrashHandler instance;

  private CrashHandler() {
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
    crashReporter.setListener(listener);
    return this;
  }

}
