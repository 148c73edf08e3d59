package com.welvavan.ui.profile.edit;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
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

import java.util.Map;

/** Typing a school's name in the profile editor's school search lists the schools the server finds, under the search bar. */
@RunWith(RobolectricTestRunner.class)
public class ProfileSchoolSearchTest {

    @Test
    public void foundSchoolsAreListedOnTheScreen() throws Exception {
        HttpServer server = Community.serve(Map.of("/search/school/ANDROID/2.1", "{\"status\":1,\"start\":20,\"more\":0,"
                + "\"schools\":[{\"id\":1,\"name\":\"北京大学\"},{\"id\":2,\"name\":\"北京师范大学\"}]}"));
        try {
            ServerUrls.setBbsHost(TestSetup.base(server));
            Community.signIn(9, "me");
            Activity editor = Community.host();
            Navigator.openProfileSchoolSearch(editor, null, 1);
            ProfileSchoolSearchActivity search = Community.next(editor, ProfileSchoolSearchActivity.class);
            ((EditText) search.findViewById(R.id.edtSearch)).setText("北京");

            assertTrue(Community.waitFor(() -> TestViews.onScreen(search, "北京大学") && TestViews.onScreen(search, "北京师范大学")));
            assertTrue(Community.requests.stream().anyMatch(r -> r.contains("/search/school/")));
        } finally {
            server.stop(0);
        }
    }
}
