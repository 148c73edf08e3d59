/*
 * Passes one task's progress to a ProgressListener.
 */
package com.welvavan.compressor.utils;

public interface ProgressDispatcher<T extends TaskInfo> {
  void dispatch(ProgressListener listener, T task);
}
