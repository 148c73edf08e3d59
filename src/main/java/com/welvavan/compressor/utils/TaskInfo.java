/*
 * Read-only view of a task's file, target, total and progress.
 */
package com.welvavan.compressor.utils;

import java.io.File;

public interface TaskInfo {
  File getFile();

  String getTarget();

  long getTotal();

  long getProgress();
}
