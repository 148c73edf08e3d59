package com.welvavan.ui.theme;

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
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

/** The theme centre (dress-up menu): the theme categories as tabs, the first one's themes by name. */
@RunWith(RobolectricTestRunner.class)
public class ThemeCenterTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void categoriesAndTheirThemesAreShown() throws Exception {
        Map<String, String> answers = new HashMap<>();
        HttpServer server = Community.serve(answers);
        answers.put("/glorify/type/ANDROID/2.2",
                "{\"status\":1,\"list\":[{\"id\":2,\"typeName\":\"节日\"},{\"id\":5,\"typeName\":\"动漫\"}]}");
        answers.put("/glorify/list/ANDROID/2.1", "{\"status\":1,\"start\":20,\"more\":0,\"obtainedIds\":[],"
                + "\"list\":[{\"id\":31,\"title\":\"春节红\",\"price\":0,\"imgList\":[\"" + TestSetup.base(server) + "/t31.png\"]}]}");
        try {
            ServerUrls.setBbsHost(TestSetup.base(server));
            Community.signIn(42, "ann");
            Activity home = Community.host();
            Navigator.openThemeCenterTab(home, 0);
            ThemeCenterActivity center = Community.next(home, ThemeCenterActivity.class);

            assertTrue(Community.waitFor(() -> TestViews.hasText(center, "春节红")));
            assertTrue(TestViews.hasText(center, "节日"));
            assertTrue(Community.requests.stream().anyMatch(r -> r.contains("type_id=2")));
            // the tabs sit beside back in the title bar
            int[] back = new int[2];
            int[] tabs = new int[2];
            center.findViewById(R.id.sys_header_back).getLocationInWindow(back);
            center.findViewById(R.id.magic_indicator).getLocationInWindow(tabs);
            assertTrue(tabs[0] >= back[0] + center.findViewById(R.id.sys_header_back).getWidth());
        } finally {
            server.stop(0);
        }
    }
}
