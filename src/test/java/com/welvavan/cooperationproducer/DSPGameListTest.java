package com.welvavan.cooperationproducer;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.welvavan.bbs.R;
import com.welvavan.manager.CooperationGameProducerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * The DSP game list opened from a home label shows the label's title. (Its rows need a device
 * number, which nothing in the program reads yet: see the report.)
 */
@RunWith(RobolectricTestRunner.class)
public class DSPGameListTest {

    @Test
    public void listShowsLabelTitle() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        DSPGameListActivity.start(home, "Picked games",
                CooperationGameProducerManager.DSPGameSceneType.PAGE_HOME.getValue());
        Intent next = Shadows.shadowOf(home).getNextStartedActivity();
        DSPGameListActivity list = Robolectric.buildActivity(DSPGameListActivity.class, next).setup().get();
        assertEquals("Picked games", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
    }
}
