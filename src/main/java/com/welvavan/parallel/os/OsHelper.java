package com.welvavan.parallel.os;

import android.content.Context;

import com.welvavan.parallel.client.core.ParallelCore;

import java.io.File;

/**
 * Where the parallel engine keeps its own files.
 */
public class OsHelper {

    public static File getDataDir() {
        Context context = ParallelCore.get().getContext();
        return new File(context.getApplicationInfo().dataDir, "parallel");
    }

    /**
     * The virtual storage config (see VirtualStorageService).
     */
    public static File getVsConfigFile() {
        return new File(new File(getDataDir(), "system"), "vs.conf");
    }
}
