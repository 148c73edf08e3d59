package com.welvavan.ui.area.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.sun.net.httpserver.HttpServer;
import com.welvavan.ActivityLauncher;
import com.welvavan.Navigator;
import com.welvavan.TestSetup;
import com.welvavan.bbs.R;
import com.welvavan.module.ServerUrls;
import com.welvavan.module.area.photo.PhotoWallInfo;
import com.welvavan.ui.Community;
import com.welvavan.ui.TestViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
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

    @Test
    public void albumKeepsItsPhotosWhenTurned() throws Exception {
        HttpServer server = Community.serve(Map.of("/pic/detail/list",
                "{\"status\":1,\"title\":\"Castle art\",\"imagelist\":[\"http://127.0.0.1:9/pic/1.jpg\",\"http://127.0.0.1:9/pic/2.jpg\"]}"));
        try {
            ServerUrls.setBbsHost(TestSetup.base(server));
            Activity home = Community.host();
            PhotoWallInfo.PhotoWallItemInfo album = new PhotoWallInfo.PhotoWallItemInfo();
            album.folderId = 1;
            album.name = "Castle art";
            ActivityLauncher.openPhotoAlbum(home, new ArrayList<>(List.of(album)), 0);
            ActivityController<PhotoActivity> photos =
                    Robolectric.buildActivity(PhotoActivity.class, shadowOf(home).getNextStartedActivity()).setup();
            assertTrue(Community.waitFor(() -> ((ViewPager) photos.get().findViewById(R.id.view_pager)).getAdapter().getCount() == 2));

            // the phone is turned: the screen is made again from its saved state
            photos.recreate();
            assertEquals(2, ((ViewPager) photos.get().findViewById(R.id.view_pager)).getAdapter().getCount());
        } finally {
            server.stop(0);
        }
    }
}
