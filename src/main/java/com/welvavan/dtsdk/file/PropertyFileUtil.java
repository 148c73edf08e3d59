package com.welvavan.dtsdk.file;

import com.welvavan.logger.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.Properties;

/**
 * Reads and writes key=value property files, as java.util.Properties stores them. A file that
 * cannot be read counts as empty; a failed write is logged.
 */
public class PropertyFileUtil {

    private static final String TAG = "PropertyFileUtil";

    /**
     * The values of the keys, in the order given; a missing key gives null.
     */
    public static String[] readProperties(String path, String[] keys) {
        Properties props = load(path);
        String[] values = new String[keys.length];
        for (int i = 0; i < keys.length; i++) {
            values[i] = props.getProperty(keys[i]);
        }
        return values;
    }

    /**
     * With append true, the entries are merged into the file's existing ones; otherwise the file
     * holds only these entries.
     */
    public static void writeProperties(String path, Map<String, String> entries, boolean append) {
        Properties props = append ? load(path) : new Properties();
        props.putAll(entries);
        OutputStream out = null;
        try {
            out = new FileOutputStream(path);
            props.store(out, null);
        } catch (IOException e) {
            Logger.error(TAG, "write properties %s failed", path, e);
        } finally {
            close(out);
        }
    }

    private static Properties load(String path) {
        Properties props = new Properties();
        if (!new File(path).exists()) {
            return props;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            props.load(in);
        } catch (IOException e) {
            Logger.error(TAG, "read properties %s failed", path, e);
        } finally {
            close(in);
        }
        return props;
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignore) {
            }
        }
    }
}
