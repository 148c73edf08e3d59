package com.welvavan.ui.bbs;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;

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

import java.net.URLEncoder;
import java.util.Map;

/** The user tab of the forum search: the keyword searches users and the found users are listed. */
@RunWith(RobolectricTestRunner.class)
public class TopicAndUserSearchTest {

    @Test
    public void userTabListsUsers() throws Exception {
        HttpServer server = Community.serve(Map.of("/user/search/ANDROID/2.2",
                "{\"status\":1,\"start\":20,\"more\":0,\"users\":[{\"user\":{\"userID\":7,\"nick\":\"星际旅人\"},\"friendship\":3}]}"));
        try {
            ServerUrls.setBbsHost(TestSetup.base(server));
            Community.signIn(42, "ann");
            Activity forum = Community.host();
            Navigator.openTopicAndUserSearch(forum, 88);
            TopicAndUserSearchActivity search = Community.next(forum, TopicAndUserSearchActivity.class);

            ViewGroup tabs = (ViewGroup) ((ViewGroup) search.findViewById(R.id.sliding_tab)).getChildAt(0);
            tabs.getChildAt(TopicAndUserSearchActivity.TAB_USER).performClick();
            ((EditText) search.findViewById(R.id.edtSearch)).setText("星际");
            search.findViewById(R.id.imgSearch).performClick();

            assertTrue(Community.waitFor(() -> TestViews.hasText(search, "星际旅人")));
            String sent = Community.requests.stream().filter(r -> r.contains("/user/search")).findFirst().get();
            assertTrue(sent, sent.contains("keyword=" + URLEncoder.encode("星际", "UTF-8")));
        } finally {
            server.stop(0);
        }
    }
}
