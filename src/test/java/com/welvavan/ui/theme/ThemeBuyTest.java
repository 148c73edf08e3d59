package com.welvavan.ui.theme;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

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
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

/** Buying a theme in the theme centre: the purchase goes out for that theme, then its file is fetched. */
@RunWith(RobolectricTestRunner.class)
public class ThemeBuyTest {

    @Test
    public void boughtThemeIsDownloaded() throws Exception {
        Map<String, String> answers = new HashMap<>();
        HttpServer server = Community.serve(answers);
        String base = TestSetup.base(server);
        answers.put("/glorify/type/ANDROID/2.2", "{\"status\":1,\"list\":[{\"id\":2,\"typeName\":\"节日\"}]}");
        answers.put("/glorify/list/ANDROID/2.1", "{\"status\":1,\"start\":20,\"more\":0,\"obtainedIds\":[],\"list\":[{\"id\":31,"
                + "\"title\":\"春节红\",\"price\":20,\"model\":1,\"isuse\":0,\"size\":1024,\"downUrl\":\"" + base + "/t31.zip\","
                + "\"imgList\":[\"" + base + "/t31.png\"]}]}");
        answers.put("/glorify/buy/ANDROID/2.1", "{\"status\":1,\"msg\":\"购买成功\"}");
        try {
            ServerUrls.setBbsHost(base);
            TestSetup.downloads();
            Community.signIn(42, "ann");
            Activity home = Community.host();
            Navigator.openThemeCenterTab(home, 0);
            ThemeCenterActivity center = Community.next(home, ThemeCenterActivity.class);
            assertTrue(Community.waitFor(() -> TestViews.hasText(center, "春节红")));
            shown(center.getWindow().getDecorView(), R.id.container_img1).performClick();
            ThemeDetailActivity detail = Community.next(center, ThemeDetailActivity.class);

            detail.findViewById(R.id.tv_save).performClick();
            Dialog buy = ShadowDialog.getLatestDialog();
            assertTrue(TestViews.hasText(buy.getWindow().getDecorView(), "确定"));
            buy.findViewById(R.id.tv_right_choice).performClick();

            assertTrue(Community.waitFor(() -> Community.requests.stream().anyMatch(r -> r.contains("/t31.zip"))));
            assertTrue(Community.requests.stream().anyMatch(r -> r.contains("/glorify/buy") && r.contains("glorify_id=31")));
        } finally {
            server.stop(0);
        }
    }

    private static View shown(View view, int id) {
        if (view.getId() == id && view.isShown()) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), id);
            if (found != null) return found;
        }
        return null;
    }
}
