// Stand-in for an outside image pipeline that no registry serves under these names:
// the disk cache: one file per key in the configured directory, named from a SHA-1 of the key; the
// least recently used files go when the directory grows past its limit.
package com.welvavan.image.base.cache.disk;

import com.welvavan.image.base.binaryresource.BinaryResource;
import com.welvavan.image.base.binaryresource.FileBinaryResource;
import com.welvavan.image.base.cache.common.CacheEventListener;
import com.welvavan.image.base.cache.common.CacheKey;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;

public class DiskCache implements FileCache {

    private static final String SUFFIX = ".cnt";

    private final File directory;
    private final long maxSize;
    private final CacheEventListener listener;

    public DiskCache(DiskCacheConfig config) {
        directory = config.getDirectory();
        maxSize = config.getMaxCacheSize();
        listener = config.getCacheEventListener();
    }

    @Override
    public BinaryResource getResource(CacheKey key) {
        File file = fileFor(key);
        if (!file.isFile()) {
            if (listener != null) {
                listener.onMiss(key);
            }
            return null;
        }
        file.setLastModified(System.currentTimeMillis());
        if (listener != null) {
            listener.onHit(key);
        }
        return new FileBinaryResource(file);
    }

    @Override
    public void remove(CacheKey key) {
        fileFor(key).delete();
    }

    /** Stores the bytes under the key, replacing an earlier entry, then trims the directory. */
    public synchronized BinaryResource insert(CacheKey key, byte[] data) throws IOException {
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("cannot create " + directory);
        }
        File file = fileFor(key);
        File temp = new File(directory, file.getName() + ".tmp");
        OutputStream out = new FileOutputStream(temp);
        try {
            out.write(data);
        } finally {
            out.close();
        }
        if (!temp.renameTo(file)) {
            temp.delete();
            throw new IOException("cannot write " + file);
        }
        if (listener != null) {
            listener.onWriteSuccess(key);
        }
        trim(file);
        return new FileBinaryResource(file);
    }

    private void trim(File keep) {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        if (total <= maxSize) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File f : files) {
            if (total <= maxSize) {
                break;
            }
            if (!f.equals(keep)) {
                total -= f.length();
                f.delete();
            }
        }
    }

    private File fileFor(CacheKey key) {
        return new File(directory, sha1(key.getUriString()) + SUFFIX);
    }

    private static String sha1(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            return Integer.toHexString(text.hashCode());
        }
    }
}
