package com.welvavan.framework.base.cache;

import android.os.StatFs;

import com.welvavan.framework.base.utils.FileUtils;
import com.welvavan.framework.base.utils.IoUtils;
import com.welvavan.framework.base.utils.algorithm.MD5Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * A directory of cached entries, one file per key (named by the key's MD5). Its size is bounded
 * by a share of the volume it lives on; writing past the bound removes the least recently
 * written entries first.
 */
public class DiskLruCache {

    private final File dir;
    private final float ratio;

    /**
     * @param ratio share of the volume's size the cache may take (0.05 = 5 %)
     * @param dirPath directory of the entries, created when missing
     */
    public DiskLruCache(float ratio, String dirPath) {
        this.ratio = ratio;
        this.dir = new File(dirPath);
        FileUtils.ensureDir(dir);
    }

    private File fileOf(String key) {
        return new File(dir, MD5Utils.md5OfString(key));
    }

    public synchronized void put(String key, byte[] data) throws IOException {
        FileUtils.ensureDir(dir);
        File file = fileOf(key);
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            IoUtils.closeQuietly(out);
        }
        trim();
    }

    /**
     * The bytes stored under key, or null when there is no entry.
     */
    public synchronized byte[] get(String key) throws IOException {
        File file = fileOf(key);
        if (!file.isFile()) {
            return null;
        }
        byte[] data = new byte[(int) file.length()];
        FileInputStream in = new FileInputStream(file);
        try {
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
        } finally {
            IoUtils.closeQuietly(in);
        }
        return data;
    }

    private long maxSize() {
        try {
            StatFs stat = new StatFs(dir.getAbsolutePath());
            return (long) (stat.getBlockCountLong() * stat.getBlockSizeLong() * ratio);
        } catch (IllegalArgumentException e) {
            return Long.MAX_VALUE;
        }
    }

    private void trim() {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        long max = maxSize();
        if (total <= max) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File f : files) {
            if (total <= max) {
                break;
            }
            total -= f.length();
            f.delete();
        }
    }
}
