package com.welvavan.ui.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.GridView;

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

/** A forum's detail page lists its moderators; a moderator's avatar opens the moderator's profile. */
@RunWith(RobolectricTestRunner.class)
public class CategoryDetailTest {

    @Test
    public void moderatorsAreShown() throws Exception {
        HttpServer server = Community.serve(Map.of("/category/detail/ANDROID/2.0",
                "{\"status\":1,\"categoryID\":88,\"title\":\"王者荣耀\",\"moderator\":[{\"userID\":9,\"nick\":\"老版主\"}]}"));
        try {
            ServerUrls.setBbsHost(TestSetup.base(server));
            Community.signIn(42, "ann");
            Activity forum = Community.host();
            Navigator.openCategoryDetail(forum, 88);
            CategoryDetailActivity detail = Community.next(forum, CategoryDetailActivity.class);
            assertTrue(Community.waitFor(() -> TestViews.hasText(detail, "老版主")));

            GridView grid = detail.findViewById(R.id.moderator_grid);
            grid.getAdapter().getView(0, null, grid).findViewById(R.id.avatar_container).performClick();
            assertEquals(9, shadowOf(detail).getNextStartedActivity().getLongExtra("USER_ID", 0));
        } finally {
            server.stop(0);
        }
    }
}
