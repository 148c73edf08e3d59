package com.welvavan.compressor.zlib;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * An hpk package: a zip archive whose entry data is encoded (see HpkEncode). Besides the entries it
 * gives where the central directory lies and, for each entry, the local header offset and flags
 * read from the central directory, so a single entry can be replaced in place.
 */
public class HpkArchive extends ZipFile {

    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int CEN_SIGNATURE = 0x02014b50;
    private static final int EOCD_SIZE = 22;
    private static final int CEN_HEADER_SIZE = 46;
    private static final int MAX_COMMENT_SIZE = 0xffff;

    private final Map<String, HpkEntry> entriesByName = new HashMap<>();
    private final List<HpkEntry> entries = new ArrayList<>();
    private long centralDirOffset;
    private long centralDirSize;

    public HpkArchive(File file) throws IOException {
        super(file);
        readCentralDirectory(file);
    }

    public HpkArchive(String name) throws IOException {
        this(new File(name));
    }

    private void readCentralDirectory(File file) throws IOException {
        Map<String, long[]> raw = new HashMap<>();
        RandomAccessFile raf = new RandomAccessFile(file, "r");
        try {
            long eocd = findEndOfCentralDirectory(raf);
            raf.seek(eocd + 12);
            centralDirSize = readInt(raf);
            centralDirOffset = readInt(raf);
            raf.seek(centralDirOffset);
            long end = centralDirOffset + centralDirSize;
            byte[] header = new byte[CEN_HEADER_SIZE];
            while (raf.getFilePointer() + CEN_HEADER_SIZE <= end) {
                raf.readFully(header);
                if (getInt(header, 0) != CEN_SIGNATURE) {
                    throw new ZipException("bad central directory header");
                }
                int flags = getShort(header, 8);
                int nameLength = getShort(header, 28);
                int extraLength = getShort(header, 30);
                int commentLength = getShort(header, 32);
                long localOffset = getInt(header, 42);
                byte[] name = new byte[nameLength];
                raf.readFully(name);
                raf.skipBytes(extraLength + commentLength);
                raw.put(new String(name, Charset.forName("UTF-8")), new long[]{localOffset, flags});
            }
        } finally {
            raf.close();
        }
        Enumeration<? extends ZipEntry> all = super.entries();
        while (all.hasMoreElements()) {
            HpkEntry entry = new HpkEntry(all.nextElement());
            long[] fields = raw.get(entry.getName());
            if (fields != null) {
                entry.setLocalHeaderOffset(fields[0]);
                entry.setFlags((int) fields[1]);
            }
            entries.add(entry);
            entriesByName.put(entry.getName(), entry);
        }
    }

    /**
     * The end record is at the end of the file, before an archive comment of up to 64 KB.
     */
    private static long findEndOfCentralDirectory(RandomAccessFile raf) throws IOException {
        long length = raf.length();
        long stop = Math.max(0, length - EOCD_SIZE - MAX_COMMENT_SIZE);
        for (long pos = length - EOCD_SIZE; pos >= stop; pos--) {
            raf.seek(pos);
            if (readInt(raf) == EOCD_SIGNATURE) {
                return pos;
            }
        }
        throw new ZipException("end of central directory not found");
    }

    private static long readInt(RandomAccessFile raf) throws IOException {
        byte[] b = new byte[4];
        raf.readFully(b);
        return getInt(b, 0);
    }

    private static long getInt(byte[] b, int off) {
        return (b[off] & 0xffL) | (b[off + 1] & 0xffL) << 8 | (b[off + 2] & 0xffL) << 16 | (b[off + 3] & 0xffL) << 24;
    }

    private static int getShort(byte[] b, int off) {
        return (b[off] & 0xff) | (b[off + 1] & 0xff) << 8;
    }

    @Override
    public Enumeration<? extends HpkEntry> entries() {
        return Collections.enumeration(entries);
    }

    @Override
    public HpkEntry getEntry(String name) {
        return entriesByName.get(name);
    }

    @Override
    public InputStream getInputStream(ZipEntry entry) throws IOException {
        return super.getInputStream(super.getEntry(entry.getName()));
    }

    public long getCentralDirOffset() {
        return centralDirOffset;
    }

    public long getCentralDirSize() {
        return centralDirSize;
    }
}
