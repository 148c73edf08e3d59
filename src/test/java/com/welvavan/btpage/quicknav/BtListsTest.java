package com.welvavan.btpage.quicknav;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.sun.net.httpserver.HttpServer;
import com.welvavan.Navigator;
import com.welvavan.TestSetup;
import com.welvavan.cooperationproducer.ZhangXinGameListActivity;
import com.welvavan.module.GameInfo;
import com.welvavan.module.ServerUrls;
import com.welvavan.ui.Community;
import com.welvavan.ui.TestViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Map;

/** The bt quick-navigation lists (diamond, special, label, today's first releases, hot categories) and the ZhangXin list show their games. */
@RunWith(RobolectricTestRunner.class)
public class BtListsTest {

    private static final String GAMES = "{\"status\":1,\"start\":20,\"more\":0,"
            + "\"gameList\":[{\"appid\":7,\"apptitle\":\"屠龙传奇\",\"timeInterval\":\"今天\"}]}";

    private static void shows(Activity from, Class<? extends Activity> page) throws Exception {
        Activity list = Community.next(from, page);
        assertTrue(page.getSimpleName(), Community.waitFor(() -> TestViews.hasText(list, "屠龙传奇")));
    }

    @Test
    public void listsShowTheirGames() throws Exception {
        HttpServer server = Community.serve(Map.of(
                "/game/bt/feature/grid/detail/ANDROID/4.4.1", GAMES,
                "/game/bt/list/detail/ANDROID/4.4.1", GAMES,
                "/game/bt/hot/categories/list/ANDROID/4.4.1", "{\"status\":1,\"categoriesList\":[{\"categoriesId\":3,\"name\":\"角色\"}]}",
                "/game/bt/hot/categoriesGame/list/ANDROID/4.4.1", GAMES));
        try {
            ServerUrls.setGameHost(TestSetup.base(server));
            Activity home = Community.host();
            Navigator.openBtDiamondNormal(home, 1, "精选");
            shows(home, BtDiamondNormalActivity.class);
            Navigator.openBtDiamondSpecial(home, 4, "专题");
            shows(home, BtDiamondSpecialActivity.class);
            Navigator.openBtLabel(home, 2, "热门");
            shows(home, BtLabelActivity.class);
            Navigator.openBtTodayFirstPublish(home, 3, "今日首发");
            shows(home, BtTodayFirstPublishActivity.class);
            Navigator.openBtHotCategory(home);
            shows(home, BtHotCategoryActivity.class);
            GameInfo game = new GameInfo();
            game.appid = 7;
            game.apptitle = "屠龙传奇";
            ZhangXinGameListActivity.start(home, "掌心", new ArrayList<>(java.util.List.of(game)));
            shows(home, ZhangXinGameListActivity.class);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void upToDateInstalledGameOffersOpen() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "org.example.tulong";
        installed.versionCode = 5;
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = installed.packageName;
        shadowOf(TestSetup.framework().getPackageManager()).installPackage(installed);
        HttpServer server = Community.serve(Map.of("/game/bt/feature/grid/detail/ANDROID/4.4.1",
                "{\"status\":1,\"start\":20,\"more\":0,\"gameList\":[{\"appid\":7,\"apptitle\":\"屠龙传奇\","
                        + "\"packname\":\"org.example.tulong\",\"versionCode\":5}]}"));
        try {
            ServerUrls.setGameHost(TestSetup.base(server));
            Activity home = Community.host();
            Navigator.openBtDiamondNormal(home, 1, "精选");
            Activity list = Community.next(home, BtDiamondNormalActivity.class);
            assertTrue(Community.waitFor(() -> TestViews.hasText(list, "屠龙传奇")));
            assertTrue(TestViews.hasText(list, "打开"));
        } finally {
            server.stop(0);
        }
    }
}
