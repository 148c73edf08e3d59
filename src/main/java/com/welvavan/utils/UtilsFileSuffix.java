package com.welvavan.utils;

import android.content.Context;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.zip.ZipFile;

/**
 * Type of a downloaded file that came without a file name suffix, found from its content.
 */
public class UtilsFileSuffix {

    /**
     * The video types rmvb to mp4 stand together (callers test the ordinal range); the ordinals
     * are also stored with the download sessions, so the order stays.
     */
    public enum FileSuffix {
        apk, hpk, rmvb, mp4, iso, cso, other
    }

    /** Suffix (with its point) of each type, by ordinal; none for other. */
    public static final String[] FileSuffixPointStr = {".apk", ".hpk", ".rmvb", ".mp4", ".iso", ".cso", ""};

    public static FileSuffix getFileType(Context context, String path) {
        File file = new File(path);
        byte[] head = new byte[12];
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            if (raf.read(head) < head.length) {
                return FileSuffix.other;
            }
            if (head[0] == 'P' && head[1] == 'K' && head[2] == 3 && head[3] == 4) {
                return zipType(file);
            }
            if (head[0] == '.' && head[1] == 'R' && head[2] == 'M' && head[3] == 'F') {
                return FileSuffix.rmvb;
            }
            if (head[4] == 'f' && head[5] == 't' && head[6] == 'y' && head[7] == 'p') {
                return FileSuffix.mp4;
            }
            if (head[0] == 'C' && head[1] == 'I' && head[2] == 'S' && head[3] == 'O') {
                return FileSuffix.cso;
            }
            // ISO 9660: the first volume descriptor at 0x8000 reads "CD001" from its second byte.
            byte[] volume = new byte[5];
            if (raf.length() > 0x8006) {
                raf.seek(0x8001);
                raf.readFully(volume);
                if (new String(volume, "US-ASCII").equals("CD001")) {
                    return FileSuffix.iso;
                }
            }
        } catch (Exception e) {
            return FileSuffix.other;
        }
        return FileSuffix.other;
    }

    /** An apk holds AndroidManifest.xml; an hpk holds the game's app.apk and info.txt. */
    private static FileSuffix zipType(File file) {
        try (ZipFile zip = new ZipFile(file)) {
            if (zip.getEntry("AndroidManifest.xml") != null) {
                return FileSuffix.apk;
            }
            if (zip.getEntry("app.apk") != null && zip.getEntry("info.txt") != null) {
                return FileSuffix.hpk;
            }
        } catch (Exception ignored) {
            // not a readable zip
        }
        return FileSuffix.other;
    }
}
