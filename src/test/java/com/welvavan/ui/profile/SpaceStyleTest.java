package com.welvavan.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.sun.net.httpserver.HttpServer;
import com.welvavan.Navigator;
import com.welvavan.TestSetup;
import com.welvavan.bbs.R;
import com.welvavan.module.ServerUrls;
import com.welvavan.module.profile.ProfileSpaceStyle;
import com.welvavan.ui.Community;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Map;

/** A space style the user owns: "use now" sends one use request and returns to the profile. */
@RunWith(RobolectricTestRunner.class)
public class SpaceStyleTest {

    @Test
    public void usingAnOwnedStyleSendsOneRequest() throws Exception {
        HttpServer server = Community.serve(Map.of());
        try {
            ServerUrls.setBbsHost(TestSetup.base(server));
            Community.signIn(42, "ann");
            ProfileSpaceStyle style = new ProfileSpaceStyle();
            style.id = 5;
            style.isuse = 1;
            ArrayList<ProfileSpaceStyle> styles = new ArrayList<>();
            styles.add(style);
            Activity home = Community.host();
            Navigator.openSpaceStyleDetail(home, 1, 0, styles);
            SpaceStyleDetailActivity detail = Community.next(home, SpaceStyleDetailActivity.class);

            detail.findViewById(R.id.save).performClick();

            assertTrue(Community.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null));
            assertEquals(ProfileDetailActivity.class.getName(),
                    shadowOf(detail).peekNextStartedActivity().getComponent().getClassName());
            assertEquals(1, Community.requests.stream().filter(r -> r.contains("/space/used/")).count());
        } finally {
            server.stop(0);
        }
    }
}
