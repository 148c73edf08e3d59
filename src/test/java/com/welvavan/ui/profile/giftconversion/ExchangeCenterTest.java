package com.welvavan.ui.profile.giftconversion;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;
import com.welvavan.ActivityLauncher;
import com.welvavan.Navigator;
import com.welvavan.TestSetup;
import com.welvavan.bbs.R;
import com.welvavan.module.ServerUrls;
import com.welvavan.ui.Community;
import com.welvavan.ui.TestViews;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.function.Consumer;

/**
 * The exchange center lists the server's products with their price in credits, and its medals. On a
 * device the first layout (which makes the pager's pages) comes before any answer; the server here
 * holds its answers until the screen has been laid out, as the network does.
 */
@RunWith(RobolectricTestRunner.class)
public class ExchangeCenterTest {

    private final CountDownLatch laidOut = new CountDownLatch(1);
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private HttpServer server;

    @Before
    public void serve() throws Exception {
        answers.putAll(Map.of("/product/list/ANDROID/4.2.3",
                "{\"status\":1,\"products\":[{\"bannerId\":1,\"bannerName\":\"实物\",\"structType\":2,"
                        + "\"user\":{\"credits\":500},\"productInfoList\":[{\"productId\":3,\"name\":\"游戏手柄\",\"credits\":100}]}]}",
                "/product/medal/list/ANDROID/2.1", "{\"status\":1,\"medal\":[{\"GUID\":9,\"name\":\"签到达人\","
                        + "\"medalType\":1,\"medalLevel\":1}],\"user\":{\"credits\":500,\"integral\":20}}"));
        server = TestSetup.server("/", ex -> {
            try {
                laidOut.await();
            } catch (InterruptedException e) {
                return;
            }
            requests.add(ex.getRequestURI().toString());
            TestSetup.reply(ex, 200, answers.getOrDefault(ex.getRequestURI().getPath(), "{\"status\":1}")
                    .getBytes(StandardCharsets.UTF_8));
        });
        ServerUrls.setBbsHost(TestSetup.base(server));
        Community.signIn(42, "ann");
    }

    @After
    public void stop() {
        laidOut.countDown();
        server.stop(0);
    }

    /** Opens the center as the opener does and lets the server answer once it is laid out. */
    private ProfileExchangeCenterActivity open(Consumer<Activity> opener) throws Exception {
        Activity home = Community.host();
        opener.accept(home);
        ProfileExchangeCenterActivity center = Community.next(home, ProfileExchangeCenterActivity.class);
        assertTrue(Community.waitFor(() -> center.findViewById(R.id.sliding_tab) != null));
        laidOut.countDown();
        return center;
    }

    @Test
    public void productsFromServerAreListed() throws Exception {
        ProfileExchangeCenterActivity center = open(home -> Navigator.openExchangeCenter(home, 0));
        assertTrue(Community.waitFor(() -> TestViews.hasText(center, "游戏手柄")
                && TestViews.hasText(center, "100葫芦")));
        assertTrue(requests.stream().anyMatch(r -> r.startsWith("/product/list/") && r.contains("count=12")));
    }

    @Test
    public void launcherCenterShowsProductsAndMedals() throws Exception {
        ProfileExchangeCenterActivity center = open(home -> ActivityLauncher.openProfileExchangeCenter(home, 1));
        assertTrue(Community.waitFor(() -> TestViews.hasText(center, "游戏手柄")
                && TestViews.hasText(center, "签到达人")));
    }

    @Test
    public void productsOfTheAllBannerWithoutUserCreditsAreListed() throws Exception {
        answers.put("/product/list/ANDROID/4.2.3", "{\"status\":1,\"products\":[{\"bannerId\":1,\"bannerName\":\"全部\","
                + "\"structType\":3,\"allProductInfoList\":[{\"structType\":2,"
                + "\"productInfo\":{\"productId\":3,\"name\":\"游戏手柄\",\"credits\":100}}]}]}");
        ProfileExchangeCenterActivity center = open(home -> Navigator.openExchangeCenter(home, 0));
        assertTrue(Community.waitFor(() -> TestViews.hasText(center, "游戏手柄")
                && TestViews.hasText(center, "100葫芦")));
    }

    @Test
    public void lookingAtARelatedMedalLeavesTheOpenedOneShown() throws Exception {
        answers.put("/product/medal/list/ANDROID/2.1", "{\"status\":1,\"medal\":[{\"GUID\":9,\"name\":\"签到达人\","
                + "\"desc\":\"签到7天\",\"medalType\":1,\"medalLevel\":1,\"hasIntegral\":1,\"isView\":1},{\"GUID\":10,"
                + "\"name\":\"签到大师\",\"desc\":\"签到30天\",\"medalType\":1,\"medalLevel\":2}],\"user\":{\"credits\":500}}");
        ProfileExchangeCenterActivity center = open(home -> ActivityLauncher.openProfileExchangeCenter(home, 1));
        GridView obtained = center.findViewById(R.id.medal_gv_obtained);
        assertTrue(Community.waitFor(() -> obtained.getChildCount() == 1));
        obtained.getChildAt(0).findViewById(R.id.medal_fl_image_container).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView related = dialog.findViewById(R.id.medal_rv_related_medals);
        assertTrue(Community.waitFor(() -> related.getChildCount() == 2));
        related.getChildAt(1).findViewById(R.id.medal_pv_releated_medal).performClick();
        dialog.findViewById(R.id.medal_iv_close).performClick();

        assertTrue(Community.waitFor(() -> obtained.getChildCount() == 1));
        obtained.getChildAt(0).findViewById(R.id.medal_fl_image_container).performClick();
        assertTrue(((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.medal_cb_is_show)).isChecked());
    }
}
