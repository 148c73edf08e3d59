package com.welvavan.ui.profile.giftconversion;

import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.welvavan.Navigator;
import com.welvavan.TestSetup;
import com.welvavan.bbs.R;
import com.welvavan.module.ServerUrls;
import com.welvavan.ui.Community;
import com.welvavan.ui.TestViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * The exchange center lists the server's products with their price in credits. On a device the
 * first layout (which makes the pager's pages) comes before any answer; the server here holds its
 * answers until the screen has been laid out, as the network does.
 */
@RunWith(RobolectricTestRunner.class)
public class ExchangeCenterTest {

    @Test
    public void productsFromServerAreListed() throws Exception {
        Map<String, String> answers = Map.of("/product/list/ANDROID/4.2.3",
                "{\"status\":1,\"products\":[{\"bannerId\":1,\"bannerName\":\"实物\",\"structType\":2,"
                        + "\"user\":{\"credits\":500},\"productInfoList\":[{\"productId\":3,\"name\":\"游戏手柄\",\"credits\":100}]}]}",
                "/product/medal/list/ANDROID/2.1", "{\"status\":1,\"medal\":[],\"user\":{\"credits\":500,\"integral\":20}}");
        CountDownLatch laidOut = new CountDownLatch(1);
        List<String> requests = new CopyOnWriteArrayList<>();
        HttpServer server = TestSetup.server("/", ex -> {
            try {
                laidOut.await();
            } catch (InterruptedException e) {
                return;
            }
            requests.add(ex.getRequestURI().toString());
            TestSetup.reply(ex, 200, answers.getOrDefault(ex.getRequestURI().getPath(), "{\"status\":1}")
                    .getBytes(StandardCharsets.UTF_8));
        });
        try {
            ServerUrls.setBbsHost(TestSetup.base(server));
            Community.signIn(42, "ann");
            android.app.Activity home = Community.host();
            Navigator.openExchangeCenter(home, 0);
            ProfileExchangeCenterActivity center = Community.next(home, ProfileExchangeCenterActivity.class);
            assertTrue(Community.waitFor(() -> center.findViewById(R.id.sliding_tab) != null));
            laidOut.countDown();

            assertTrue(Community.waitFor(() -> TestViews.hasText(center, "游戏手柄")
                    && TestViews.hasText(center, "100葫芦")));
            assertTrue(requests.stream().anyMatch(r -> r.startsWith("/product/list/") && r.contains("count=12")));
        } finally {
            laidOut.countDown();
            server.stop(0);
        }
    }
}
