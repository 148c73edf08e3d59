/*
 * Mutable TaskInfo for one compression job: the file and target are fixed, while the total can be
 * set and addProgress adds to the progress count.
 */
package com.welvavan.compressor.utils;

import java.io.File;

public class CompressTask implements TaskInfo {

  private final File mFile;
  private final String target;
  private long total;
  private long progress;

  public CompressTask(File file, String target) {
    this.mFile = file;
    this.target = target;
  }

  public void setTotal(long total) {
    this.total = total;
  }

  /**
   * Adds to the running count, which nothing caps at total.
   */
  public void addProgress(long increase) {
    progress += increase;
  }

  @Override
  public File getFile() {
    return mFile;
  }

  @Override
  public String getTarget() {
    return target;
  }

  @Override
  public long getTotal() {
    return total;
  }

  @Override
  public long getProgress() {
    return progress;
  }
}
