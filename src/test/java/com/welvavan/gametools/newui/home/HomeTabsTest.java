package com.welvavan.gametools.newui.home;

import static org.junit.Assert.assertEquals;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.welvavan.gametools.R;
import com.welvavan.gametools.ui.MainActivity.ResourceTabView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The tool home: the bottom tabs switch between the "mine" and the resource pages. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

    @Test
    public void tabsSwitchPages() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewPager pager = home.findViewById(R.id.home_content);
        assertEquals(0, pager.getCurrentItem());
        home.findViewById(R.id.src_tab).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(home.getResources().getColor(R.color.text_color_green),
                ((TextView) home.findViewById(R.id.src_tab)).getCurrentTextColor());
        boolean resourceShown = false;
        for (int i = 0; i < pager.getChildCount(); i++) {
            resourceShown |= pager.getChildAt(i) instanceof ResourceTabView;
        }
        assertEquals(true, resourceShown);
    }
}
