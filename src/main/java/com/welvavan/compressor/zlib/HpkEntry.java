package com.welvavan.compressor.zlib;

import java.nio.charset.Charset;
import java.util.Calendar;
import java.util.zip.ZipEntry;

/**
 * A zip entry of an hpk (or apk) archive with the raw fields of its central directory record that
 * rewriting the archive in place needs: the local header offset, the general purpose flags and the
 * stored field lengths.
 */
public class HpkEntry extends ZipEntry {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private long localHeaderOffset;
    private int flags;

    /**
     * Bytes of entry data written by HpkOutputStream (the compressed size).
     */
    public long dataSize;

    public HpkEntry(String name) {
        super(name);
    }

    /**
     * Copies every field of entry, including the ones the platform keeps to read its data.
     */
    public HpkEntry(ZipEntry entry) {
        super(entry);
    }

    public long getLocalHeaderOffset() {
        return localHeaderOffset;
    }

    public void setLocalHeaderOffset(long localHeaderOffset) {
        this.localHeaderOffset = localHeaderOffset;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public int getNameLength() {
        return getName().getBytes(UTF8).length;
    }

    public int getExtraLength() {
        byte[] extra = getExtra();
        return extra == null ? 0 : extra.length;
    }

    public int getCommentLength() {
        String comment = getComment();
        return comment == null ? 0 : comment.getBytes(UTF8).length;
    }

    /**
     * The modification time in MS-DOS form: bits 11-15 hour, 5-10 minute, 0-4 second / 2.
     */
    public int getModTime() {
        long time = getTime();
        if (time == -1) {
            return 0;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return (calendar.get(Calendar.HOUR_OF_DAY) << 11) | (calendar.get(Calendar.MINUTE) << 5)
                | (calendar.get(Calendar.SECOND) >> 1);
    }

    /**
     * The modification date in MS-DOS form: bits 9-15 year since 1980, 5-8 month, 0-4 day.
     */
    public int getModDate() {
        long time = getTime();
        if (time == -1) {
            return 0;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        int year = calendar.get(Calendar.YEAR);
        if (year < 1980) {
            return (1 << 5) | 1;
        }
        return ((year - 1980) << 9) | ((calendar.get(Calendar.MONTH) + 1) << 5)
                | calendar.get(Calendar.DAY_OF_MONTH);
    }
}
