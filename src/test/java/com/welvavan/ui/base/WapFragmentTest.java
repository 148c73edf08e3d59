package com.welvavan.ui.base;

import static org.junit.Assert.assertNotNull;

import android.support.v4.app.FragmentActivity;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The web page fragment shown in a screen. */
@RunWith(RobolectricTestRunner.class)
public class WapFragmentTest {

    @Test
    public void fragmentMadeWithoutAnAddressShowsItsPage() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LinearLayout content = new LinearLayout(activity);
        content.setId(android.R.id.custom);
        activity.setContentView(content);

        WapFragment wap = WapFragment.newInstance();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.custom, wap).commitNow();

        assertNotNull(wap.getView());
        assertNotNull(wap.getView().getParent());
    }
}
