package com.welvavan.module.parallel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.welvavan.db.ResDbHelper;
import com.welvavan.framework.AppContext;
import com.welvavan.module.ResDbInfo;
import com.welvavan.parallel.client.core.ParallelCore;
import com.welvavan.parallel.remote.InstalledAppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the games installed in the parallel space. The game id and title come from the download
 * record of the package; the icon, and the title when there is no record, from the package as the
 * device knows it. Call it off the main thread.
 */
public class ParallelGameRepository {

    public static List<ParallelGameInfo> loadGames() {
        List<ParallelGameInfo> games = new ArrayList<>();
        List<InstalledAppInfo> infos = ParallelCore.getInstance().getInstalledApps(0);
        if (infos == null) {
            return games;
        }
        Context context = AppContext.getInstance().getAppContext();
        PackageManager pm = context.getPackageManager();
        for (InstalledAppInfo info : infos) {
            ParallelGameInfo game = new ParallelGameInfo();
            game.packageName = info.packageName;
            ResDbInfo record = ResDbHelper.getInstance().queryByPackageName(info.packageName);
            if (record != null) {
                game.appId = record.appid;
                game.name = record.apptitle;
            }
            try {
                ApplicationInfo appInfo = pm.getApplicationInfo(info.packageName, 0);
                game.icon = pm.getApplicationIcon(appInfo);
                if (game.name == null) {
                    game.name = String.valueOf(pm.getApplicationLabel(appInfo));
                }
            } catch (PackageManager.NameNotFoundException e) {
                if (game.name == null) {
                    game.name = info.packageName;
                }
            }
            games.add(game);
        }
        return games;
    }
}
