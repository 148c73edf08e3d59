package com.welvavan.ui.game;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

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

/** My game vouchers: a user who has claimed none is told so, not that the loading failed. */
@RunWith(RobolectricTestRunner.class)
public class MyGameVoucherTest {

    @Test
    public void noVouchersShowsTheEmptyNotice() throws Exception {
        HttpServer server = Community.serve(Map.of("/user/game/coupon/list/ANDROID/4.2.3",
                "{\"status\":1,\"start\":0,\"more\":0,\"data\":{\"couponList\":[]}}"));
        try {
            ServerUrls.setGameHost(TestSetup.base(server));
            Activity home = Community.host();
            Navigator.openMyGameVoucher(home);
            ResourceMyGameVoucherActivity vouchers = Community.next(home, ResourceMyGameVoucherActivity.class);

            assertTrue(Community.waitFor(() -> TestViews.shownText(vouchers.getWindow().getDecorView(), "您暂时没有领取代金券呢") != null));
            assertFalse(vouchers.findViewById(R.id.retry_view).isShown());
        } finally {
            server.stop(0);
        }
    }
}
