package com.welvavan.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import com.sun.net.httpserver.HttpServer;
import com.welvavan.AppInitializer;
import com.welvavan.HTApplication;
import com.welvavan.Navigator;
import com.welvavan.TestSetup;
import com.welvavan.bbs.R;
import com.welvavan.framework.base.json.Json;
import com.welvavan.manager.userinfo.UserDataManager;
import com.welvavan.module.ServerUrls;
import com.welvavan.module.home.ToolTabBtnInfo;
import com.welvavan.ui.Community;
import com.welvavan.ui.TestViews;
import com.welvavan.ui.game.ResourceApplySetActivity;
import com.welvavan.ui.game.ResourceToolHeader;
import com.welvavan.ui.game.ResourceToolRingActivity;
import com.welvavan.ui.settings.SettingsActivity;
import com.welvavan.utils.AppSettings;
import com.welvavan.widget.banner.SimpleImageGallery;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Map;

/** The home screen's tabs, each filled from the server's answer once the tab bar switches to it. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

    private HttpServer server;
    private ActivityController<HomeActivity> controller;

    /** Home as the launcher opens it once the agreement is accepted, the servers answering from answers. */
    private HomeActivity openHome(Map<String, String> answers) throws Exception {
        server = Community.serve(answers);
        String base = TestSetup.base(server);
        ServerUrls.setBbsHost(base);
        ServerUrls.setGameHost(base);
        ServerUrls.setSearchHost(base);
        ServerUrls.setHttpsHost(base);
        ServerUrls.setNewsHost(base);
        AppSettings.getInstance().setPrivacyAgreed(true);
        AppInitializer.getInstance().init(RuntimeEnvironment.getApplication());
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        return controller.get();
    }

    /** Home is closed as leaving the app closes it, so it hears no later test's events in its stale environment. */
    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        if (server != null) server.stop(0);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp") // a phone's screen
    public void gamesTabListsTheRecommendedGames() throws Exception {
        HomeActivity home = openHome(Map.of("/bbs/recommend/ANDROID/4.4.1.3", "{\"status\":1,\"gameapps\":["
                + "{\"appid\":5,\"apptitle\":\"Star Miner\",\"apptype\":\"2\"},{\"appid\":6,\"apptitle\":\"Star Racer\",\"apptype\":\"2\"}]}"));
        ListView list = ((PullToRefreshListView) home.findViewById(R.id.game_listview)).getRefreshableView();

        // both game rows lie on the screen
        assertTrue(Community.waitFor(() -> list.isShown()
                && TestViews.onScreen(home, "Star Miner") && TestViews.onScreen(home, "Star Racer")));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp") // a phone's screen
    public void gamesTabToolButtonOpensTheToolPageWithItsTabsAndTools() throws Exception {
        HomeActivity home = openHome(Map.of("/game/tab/button/ANDROID/4.4.2", "{\"status\":1,\"nav_list\":[{\"tabid\":2,"
                + "\"tabname\":\"游戏\"},{\"tabid\":3,\"tabname\":\"工具\"},{\"tabid\":4,\"tabname\":\"专题\"}]}",
                "/game/tool/index/ANDROID/4.2.3", "{\"status\":1,\"wall_list\":[{\"app_id\":7,\"app_title\":\"Screen Cap\"},"
                        + "{\"app_id\":8,\"app_title\":\"Key Mapper\"}]}"));
        assertTrue(Community.waitFor(() -> TestViews.onScreen(home, "工具")));

        home.findViewById(R.id.btn_game).performClick();
        ResourceToolRingActivity tools = Community.next(home, ResourceToolRingActivity.class);

        // the page's list lies on the screen with its tabs and the first tool, whose cover lies above a square logo
        assertTrue(Community.waitFor(() -> TestViews.onScreen(tools, "分类") && TestViews.onScreen(tools, "Screen Cap")));
        View row = (View) TestViews.shownText(tools.getWindow().getDecorView(), "Screen Cap").getParent();
        View cover = row.findViewById(R.id.pv_cover);
        View logo = row.findViewById(R.id.pv_fresh_cover);
        assertTrue(cover.getHeight() > logo.getHeight() && logo.getHeight() > 0 && logo.getWidth() == logo.getHeight());
        assertTrue(TestViews.wholeOnScreen(cover) && TestViews.wholeOnScreen(logo));
        // the server's tool tabs name no recommendation, so the header shows none of its views
        assertTrue(Community.waitFor(() -> tools.findViewById(R.id.pv_recommend_cover).getVisibility() == View.GONE
                && tools.findViewById(R.id.tv_recommend_content).getVisibility() == View.GONE));

        // the second tool comes on the screen as the list scrolls
        ((RecyclerView) tools.findViewById(R.id.res_tool_recycler_view)).scrollBy(0, row.getHeight());
        assertTrue(Community.waitFor(() -> TestViews.onScreen(tools, "Key Mapper")));
    }

    @Test
    public void toolPageTabOpensThePageItsServerNameSays() throws Exception {
        server = Community.serve(Map.of("/game/tool/navigator/ANDROID/4.2.3", "{\"status\":1,\"nav_list\":["
                + "{\"tabid\":9,\"tabname\":\"分类\"},{\"tabid\":12,\"tabname\":\"应用集\"}]}"));
        ServerUrls.setGameHost(TestSetup.base(server));
        Activity host = Community.host();
        Navigator.openResourceToolRing(host, null);
        ResourceToolRingActivity tools = Community.next(host, ResourceToolRingActivity.class);
        assertTrue(Community.waitFor(() -> TestViews.onScreen(tools, "应用集")));

        // the server left out the ranking, so its set of apps sits in the second slot and opens there
        TestViews.shownText(tools.getWindow().getDecorView(), "应用集").performClick();
        assertEquals(ResourceApplySetActivity.class.getName(), shadowOf(tools).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void toolHeaderViewTabOpensThePageItsServerNameSays() {
        Activity host = Community.host();
        ResourceToolHeader header = new ResourceToolHeader(host);
        header.bindData(Json.fromJson("{\"status\":1,\"nav_list\":[{\"tabid\":9,\"tabname\":\"分类\"},"
                + "{\"tabid\":12,\"tabname\":\"应用集\"}]}", ToolTabBtnInfo.class));

        // the second slot names the set of apps and opens it
        TextView second = header.findViewById(R.id.tv_tool_rank_item);
        assertEquals("应用集", second.getText().toString());
        second.performClick();
        assertEquals(ResourceApplySetActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void gamesTabStartsAndShowsTheServersTwoBannerSlides() throws Exception {
        HomeActivity home = openHome(Map.of("/game/tab/slide/ANDROID/4.4.2", "{\"status\":1,\"slidelist\":["
                + "{\"slideid\":1,\"imgurl\":\"/s1.png\",\"opentype\":3,\"openid\":5},"
                + "{\"slideid\":2,\"imgurl\":\"/s2.png\",\"opentype\":3,\"openid\":6}]}"));
        SimpleImageGallery gallery = home.findViewById(R.id.ad_gallery);
        ViewGroup dots = home.findViewById(R.id.ad_indicator);

        // a slide fills the banner on the screen, above a dot for each slide
        assertTrue(Community.waitFor(() -> dots.getChildCount() == 2 && gallery.getSelectedView() != null
                && TestViews.wholeOnScreen(gallery.getSelectedView())));
    }

    @Test
    public void resourceTabSearchBoxShowsTheServersSuggestion() throws Exception {
        HomeActivity home = openHome(Map.of("/search/suggest/ANDROID/3.6",
                "{\"status\":1,\"list\":[\"我的世界\",\"泰拉瑞亚\"]}"));
        EditText search = (EditText) home.findViewById(R.id.edtSearch);

        assertTrue(Community.waitFor(() -> "我的世界".equals(String.valueOf(search.getHint()))));
    }

    @Test
    public void xiaomiChannelHomeTabBecomesTheSelectedPostsWhenTheServerRecommendsNoGames() throws Exception {
        String channel = HTApplication.getChannel();
        HTApplication.setMarketId("floor_xiaomi");
        try {
            String posts = "{\"status\":1,\"posts\":[{\"postID\":11,\"title\":\"新手攻略合集\","
                    + "\"user\":{\"userID\":3,\"nick\":\"小明\"}}]}";
            HomeActivity home = openHome(Map.of("/bbs/recommend/ANDROID/4.4.1.3", posts, "/post/list/ANDROID/4.2.4", posts));

            assertTrue(Community.waitFor(() -> TestViews.hasText(home, "新手攻略合集")));
        } finally {
            HTApplication.setMarketId(channel);
        }
    }

    @Test
    public void bbsTabListsTheServersCategories() throws Exception {
        HomeActivity home = openHome(Map.of("/category/list/ANDROID/4.2.3",
                "{\"status\":1,\"categories\":[{\"categoryID\":5,\"title\":\"模组分享\",\"type\":2},"
                        + "{\"categoryID\":7,\"title\":\"联机交友\",\"type\":3}]}"));

        home.findViewById(R.id.bbs_place_holder).performClick();

        assertTrue(Community.waitFor(() -> TestViews.hasText(home, "模组分享") && TestViews.hasText(home, "联机交友")));
        // the tab's message button lies on the screen
        BbsFragment bbs = (BbsFragment) home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof BbsFragment).findFirst().get();
        assertTrue(TestViews.wholeOnScreen(bbs.getTitleBar().findViewById(R.id.img_msg)));
    }

    @Test
    public void discoveryTabShowsTheNewestAction() throws Exception {
        HomeActivity home = openHome(Map.of("/activity/new/ANDROID/2.1",
                "{\"status\":1,\"newActivity\":{\"id\":3,\"title\":\"暑期挑战赛\",\"startTime\":1720000000000}}"));

        home.findViewById(R.id.discover_place_holder).performClick();

        assertTrue(Community.waitFor(() -> TestViews.hasText(home, "暑期挑战赛")));
        // rows that nothing handles stay hidden
        assertFalse(home.findViewById(R.id.rl_game).isShown() || home.findViewById(R.id.rl_strategy).isShown()
                || home.findViewById(R.id.rl_html5).isShown());
    }

    @Test
    public void profileTabShowsTheSignedInUsersProfileUntilLogout() throws Exception {
        Community.signIn(9, "anna");
        HomeActivity home = openHome(Map.of("/user/info/ANDROID/4.1.8",
                "{\"status\":1,\"userID\":9,\"nick\":\"安娜\",\"postCount\":12,\"commentCount\":34}"));

        home.findViewById(R.id.me_place_holder).performClick();

        assertTrue(Community.waitFor(() -> TestViews.hasText(home, "安娜") && TestViews.hasText(home, "34")));
        assertEquals(3, ((android.support.v4.view.ViewPager) home.findViewById(R.id.home_content)).getCurrentItem());

        home.findViewById(R.id.rly_setting).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        UserDataManager.getInstance().logout();
        assertTrue(Community.waitFor(() -> home.findViewById(R.id.tv_login).isShown() && !home.findViewById(R.id.tv_nick).isShown()));
    }
}
