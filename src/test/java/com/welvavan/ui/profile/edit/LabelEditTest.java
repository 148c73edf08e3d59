package com.welvavan.ui.profile.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

import java.net.URLDecoder;
import java.util.Map;

/** Profile labels: the chosen labels are saved as they are, without the chip list's "add" placeholder. */
@RunWith(RobolectricTestRunner.class)
public class LabelEditTest {

    @Test
    public void chosenLabelsAreSaved() throws Exception {
        HttpServer server = Community.serve(Map.of("/user/tag/list/ANDROID/2.1",
                "{\"status\":1,\"list\":[{\"fid\":3,\"title\":\"游戏\",\"userTagInfos\":["
                        + "{\"fid\":3,\"id\":31,\"title\":\"王者荣耀\",\"selected\":1}]}]}"));
        try {
            ServerUrls.setBbsHost(TestSetup.base(server));
            Community.signIn(42, "ann");
            Activity profile = Community.host();
            Navigator.openLabelEdit(profile, 7);
            LabelEditActivity labels = Community.next(profile, LabelEditActivity.class);
            assertTrue(Community.waitFor(() -> TestViews.hasText(labels, "游戏")));

            labels.findViewById(R.id.sys_header_right).performClick();
            assertTrue(Community.waitFor(labels::isFinishing));
            String sent = URLDecoder.decode(Community.requests.stream()
                    .filter(r -> r.contains("/user/tag/set")).findFirst().get(), "UTF-8");
            assertTrue(sent, sent.contains("upload_tags=3:31"));
            assertFalse(sent, sent.contains("NULL"));
            assertEquals("王者荣耀", shadowOf(labels).getResultIntent().getStringExtra("RESULT_STRING"));
        } finally {
            server.stop(0);
        }
    }
}
