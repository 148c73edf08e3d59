package com.welvavan.ui.area.photo;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.sun.net.httpserver.HttpServer;
import com.welvavan.Navigator;
import com.welvavan.TestSetup;
import com.welvavan.module.ServerUrls;
import com.welvavan.ui.Community;
import com.welvavan.ui.TestViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** The photo wall shows the picture folders the forum server lists, by name. */
@RunWith(RobolectricTestRunner.class)
public class PhotoWallTest {

    @Test
    public void wallShowsTheFolders() throws Exception {
        HttpServer server = Community.serve(Map.of("/pic/list",
                "{\"status\":1,\"start\":20,\"more\":0,\"folderlist\":["
                        + "{\"folderId\":1,\"name\":\"Castle art\",\"logo\":\"\",\"count\":12},"
                        + "{\"folderId\":2,\"name\":\"Hero skins\",\"logo\":\"\",\"count\":8}]}"));
        try {
            ServerUrls.setBbsHost(TestSetup.base(server));
            Activity home = Community.host();
            Navigator.openPhotoWall(home);
            PhotoWallActivity wall = Community.next(home, PhotoWallActivity.class);

            assertTrue(Community.waitFor(() -> TestViews.hasText(wall, "Castle art")));
            assertTrue(TestViews.hasText(wall, "Hero skins"));
        } finally {
            server.stop(0);
        }
    }
}
