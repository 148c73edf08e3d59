package com.welvavan.ui.transfer;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.welvavan.ActivityLauncher;
import com.welvavan.bbs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/** The flash transfer entry opens the transfer screen with its five tabs. */
@RunWith(RobolectricTestRunner.class)
public class FlashTransferTest {

    @Test
    public void menuOpensTransferScreen() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityLauncher.openFlashTransfer(host);
        Intent next = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(FlashTransferActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<FlashTransferActivity> controller = Robolectric.buildActivity(FlashTransferActivity.class, next).setup();
        FlashTransferActivity screen = controller.get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Five kinds to send: apps, videos, images, files, notes.
        ViewPager pager = screen.findViewById(R.id.pager);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(screen.getString(R.string.item_apk), pager.getAdapter().getPageTitle(0).toString());
        controller.pause().stop().destroy();
    }
}
