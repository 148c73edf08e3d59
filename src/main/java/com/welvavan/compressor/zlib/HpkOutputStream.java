package com.welvavan.compressor.zlib;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes single entries (local header, data, data descriptor) into an archive that is being
 * rewritten in place; the central directory is rebuilt by the caller, so end() finishes only the
 * current entry.
 */
public class HpkOutputStream extends ZipOutputStream {

    private HpkEntry current;

    public HpkOutputStream(OutputStream out) {
        super(out);
    }

    @Override
    public void putNextEntry(ZipEntry entry) throws IOException {
        super.putNextEntry(entry);
        current = entry instanceof HpkEntry ? (HpkEntry) entry : null;
    }

    @Override
    public void closeEntry() throws IOException {
        super.closeEntry();
        if (current != null) {
            current.dataSize = current.getCompressedSize();
            current = null;
        }
    }

    /**
     * Finishes the current entry and flushes, without writing a central directory.
     */
    public void end() throws IOException {
        closeEntry();
        flush();
    }
}
