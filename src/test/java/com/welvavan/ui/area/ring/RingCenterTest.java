package com.welvavan.ui.area.ring;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.welvavan.Navigator;
import com.welvavan.TestSetup;
import com.welvavan.bbs.R;
import com.welvavan.db.RingDbStore;
import com.welvavan.module.area.ring.RingDbInfo;
import com.welvavan.module.ServerUrls;
import com.welvavan.ui.Community;
import com.welvavan.ui.TestViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** The ringtone centre lists the favourite rings the game server returns, under their section. */
@RunWith(RobolectricTestRunner.class)
public class RingCenterTest {

    @Test
    public void centreListsFavouriteRings() throws Exception {
        HttpServer server = Community.serve(Map.of("/ring/favorite/list/ANDROID/3.6",
                "{\"status\":1,\"ringlist\":[{\"id\":3,\"name\":\"Morning Bell\",\"intro\":\"Soft chimes\",\"seconds\":30}]}"));
        try {
            ServerUrls.setGameHost(TestSetup.base(server));
            Activity home = Community.host();
            Navigator.openRingCenter(home);
            RingCenterActivity ring = Community.next(home, RingCenterActivity.class);

            assertTrue(Community.waitFor(() -> TestViews.hasText(ring.findViewById(R.id.listview_ring_center), "Morning Bell")
                    && TestViews.hasText(ring.findViewById(R.id.listview_ring_center), "已收藏")));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void deletingTheLastDownloadedRingEmptiesTheLibraryTab() throws Exception {
        RingDbInfo info = new RingDbInfo();
        info.id = 4;
        info.name = "Evening Bell";
        RingDbStore.getInstance().saveDownloadRingInfo(info, null);
        HttpServer server = Community.serve(Map.of());
        try {
            ServerUrls.setGameHost(TestSetup.base(server));
            Activity home = Community.host();
            Navigator.openRingSelection(home, "来电铃声", null);
            RingSelectionActivity ring = Community.next(home, RingSelectionActivity.class);
            assertTrue(Community.waitFor(() -> TestViews.hasText(ring.findViewById(R.id.listview_ring_down), "Evening Bell")));

            RingDbStore.getInstance().deleteDownloadRingInfo(4, null);

            // the ring leaves the list and the empty notice comes back
            assertTrue(Community.waitFor(() -> !TestViews.hasText(ring.findViewById(R.id.listview_ring_down), "Evening Bell")
                    && ring.findViewById(R.id.tv_notice).getVisibility() == View.VISIBLE));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void catalogueOpenedOnTheHottestTabShowsThatTabSelected() throws Exception {
        HttpServer server = Community.serve(Map.of());
        try {
            ServerUrls.setGameHost(TestSetup.base(server));
            Activity home = Community.host();
            Navigator.openRingCatList(home, 1);
            RingCatListActivity ring = Community.next(home, RingCatListActivity.class);
            ViewGroup tabs = (ViewGroup) ((ViewGroup) ring.findViewById(R.id.sliding_tab)).getChildAt(0);

            // the selected tab is drawn bold: the opened one, not the first
            assertTrue(bold(tabs.getChildAt(1)));
            assertFalse(bold(tabs.getChildAt(0)));
        } finally {
            server.stop(0);
        }
    }

    private static boolean bold(View tab) {
        Typeface typeface = ((TextView) tab).getTypeface();
        return typeface != null && (typeface.getStyle() & Typeface.BOLD) != 0;
    }
}
