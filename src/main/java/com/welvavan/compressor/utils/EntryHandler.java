/*
 * Callbacks for zip extraction: choose which entries to extract and write each one's bytes.
 */
package com.welvavan.compressor.utils;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;

public interface EntryHandler {
  boolean shouldExtract(ZipEntry entry);

  void writeEntry(OutputStream os, byte[] buff, long offset, long counted, ZipEntry entry) throws IOException;
}
