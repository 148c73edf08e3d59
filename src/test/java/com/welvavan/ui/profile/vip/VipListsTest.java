package com.welvavan.ui.profile.vip;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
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

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The member's coupons and growth records, as the forum server lists them, fill the screen's rows. */
@RunWith(RobolectricTestRunner.class)
public class VipListsTest {

    @Test
    public void couponsAreListedOnTheScreen() throws Exception {
        couponsShow("{\"status\":1,\"start\":20,\"more\":0,\"couponList\":["
                + "{\"title\":\"满10减2\",\"detail\":\"游戏充值\",\"limit\":\"一周\",\"doorsill\":10,\"decrease\":2},"
                + "{\"title\":\"满50减8\",\"detail\":\"游戏充值\",\"limit\":\"一周\",\"doorsill\":50,\"decrease\":8}]}", "满10减2", "满50减8");
    }

    @Test
    public void noCouponsSaysSo() throws Exception {
        couponsShow("{\"status\":1,\"start\":0,\"more\":0,\"couponList\":[]}", "暂无优惠券");
    }

    @Test
    public void aFailedRefreshKeepsTheCouponsListed() throws Exception {
        Map<String, String> answers = new ConcurrentHashMap<>(Map.of("/sdk/user/coupon/ANDROID/4.0", "{\"status\":1,\"start\":20,\"more\":0,\"couponList\":["
                + "{\"title\":\"满10减2\",\"detail\":\"游戏充值\",\"limit\":\"一周\",\"doorsill\":10,\"decrease\":2}]}"));
        HttpServer server = Community.serve(answers);
        try {
            ServerUrls.setBbsHost(TestSetup.base(server));
            Community.signIn(9, "me");
            Activity profile = Community.host();
            Navigator.openVipCoupon(profile);
            VipCouponActivity coupons = Community.next(profile, VipCouponActivity.class);
            assertTrue(Community.waitFor(() -> TestViews.onScreen(coupons, "满10减2")));

            answers.put("/sdk/user/coupon/ANDROID/4.0", "{\"status\":0,\"msg\":\"服务繁忙\"}");
            int asked = Community.requests.size();
            PullToRefreshBase<?> refresh = coupons.findViewById(R.id.vcoup_lv_coupons);
            TestViews.pullDown(coupons, refresh);
            assertTrue(Community.waitFor(() -> Community.requests.size() > asked && !refresh.isRefreshing()));

            assertTrue(TestViews.onScreen(coupons, "满10减2"));
        } finally {
            server.stop(0);
        }
    }

    /** Opens the coupons from the profile, the server answering as given; each word comes on the screen. */
    private static void couponsShow(String answer, String... words) throws Exception {
        HttpServer server = Community.serve(Map.of("/sdk/user/coupon/ANDROID/4.0", answer));
        try {
            ServerUrls.setBbsHost(TestSetup.base(server));
            Community.signIn(9, "me");
            Activity profile = Community.host();
            Navigator.openVipCoupon(profile);
            VipCouponActivity coupons = Community.next(profile, VipCouponActivity.class);

            assertTrue(Community.waitFor(() -> java.util.Arrays.stream(words).allMatch(w -> TestViews.onScreen(coupons, w))));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void growthRecordsAreListedOnTheScreen() throws Exception {
        HttpServer server = Community.serve(Map.of("/sdk/user/growth/ANDROID/4.0", "{\"status\":1,\"avatar\":\"\",\"nickName\":\"me\",\"total\":3,"
                + "\"growthList\":[{\"growth\":1,\"money\":1.0,\"desc\":\"充值一元\"},{\"growth\":2,\"money\":2.0,\"desc\":\"充值两元\"}]}"));
        try {
            ServerUrls.setBbsHost(TestSetup.base(server));
            Community.signIn(9, "me");
            Activity profile = Community.host();
            Navigator.openVipGrowth(profile);
            VipGrowthActivity growth = Community.next(profile, VipGrowthActivity.class);

            assertTrue(Community.waitFor(() -> TestViews.onScreen(growth, "充值一元") && TestViews.onScreen(growth, "充值两元")));
        } finally {
            server.stop(0);
        }
    }
}
