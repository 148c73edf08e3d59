package com.welvavan.module.parallel;

import com.welvavan.parallel.client.core.ParallelCore;
import com.welvavan.parallel.remote.InstalledAppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps installed in the parallel space of the main user.
 */
public class ParallelAppManager {

    public static List<ParallelAppInfo> getInstalledApps() {
        List<ParallelAppInfo> apps = new ArrayList<>();
        List<InstalledAppInfo> infos = ParallelCore.getInstance().getInstalledApps(0);
        if (infos != null) {
            for (InstalledAppInfo info : infos) {
                apps.add(new ParallelAppInfo(info.packageName));
            }
        }
        return apps;
    }
}
