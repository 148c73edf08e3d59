package com.welvavan.dtsdk;

import java.io.File;
import java.io.FileInputStream;

/**
 * Process lookups that the activity manager no longer answers for other apps on newer systems,
 * done by reading /proc.
 */
public class DTNativeSupport {

    private static final DTNativeSupport instance = new DTNativeSupport();

    public static DTNativeSupport getInstance() {
        return instance;
    }

    private DTNativeSupport() {
    }

    /**
     * The pid of the process whose command line is exactly the given name, 0 when none runs.
     */
    public int getProcessId(String processName) {
        File[] dirs = new File("/proc").listFiles();
        if (dirs == null || processName == null) {
            return 0;
        }
        for (File dir : dirs) {
            String name = dir.getName();
            if (!name.matches("\\d+")) {
                continue;
            }
            if (processName.equals(readCmdline(new File(dir, "cmdline")))) {
                return Integer.parseInt(name);
            }
        }
        return 0;
    }

    static String readCmdline(File file) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] buf = new byte[256];
            int n = in.read(buf);
            if (n <= 0) {
                return null;
            }
            int end = 0;
            while (end < n && buf[end] != 0) {
                end++;
            }
            return new String(buf, 0, end).trim();
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignore) {
                }
            }
        }
    }
}
