/*
 * Contract for a pluggable writer: it first says whether it accepts a zip entry, then writes that
 * entry's bytes to a stream.
 */
package com.welvavan.compressor.utils;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;

public interface EntryWriter {

    boolean acceptsEntry(ZipEntry entry);

    void writeEntry(OutputStream os, byte[] buf, long len, long index, ZipEntry entry) throws IOException;
}
