package com.welvavan.ui.juvenilemodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.ui.Community;
import com.welvavan.ui.home.HomeActivity;
import com.welvavan.ui.juvenilemodel.juvenilelimitpage.JuvenileModelLimitTipActivity;
import com.welvavan.utils.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Turning juvenile mode on: a password set twice is stored, the page leaves for home; a day's time already used brings the limit page. */
@RunWith(RobolectricTestRunner.class)
public class JuvenileModeTest {

    @Test
    public void openingStoresPasswordAndShowsLimitPageWhenTimeIsUsed() throws Exception {
        // 40 minutes already used today
        AppSettings.getInstance().setJuvenileUseDuration(40 * 60 * 1000L);
        Activity home = Community.host();
        Navigator.openJuvenileModel(home, AppSettings.getInstance().getJuvenileModel());
        JuvenileModelActivity juvenile = Community.next(home, JuvenileModelActivity.class);

        juvenile.findViewById(R.id.tv_open_juvenile_model).performClick();
        enterPin(juvenile, "2580");
        enterPin(juvenile, "2580");

        assertTrue(AppSettings.getInstance().isJuvenileModelOpen());
        assertEquals("2580", AppSettings.getInstance().getJuvenilePassword());
        assertTrue(juvenile.isFinishing());
        Intent limit = started(home, JuvenileModelLimitTipActivity.class);
        started(home, HomeActivity.class);
        JuvenileModelLimitTipActivity page = Robolectric.buildActivity(JuvenileModelLimitTipActivity.class, limit).setup().get();
        assertTrue(page.findViewById(R.id.tv_back_previous).isShown());
    }

    private static void enterPin(Activity activity, String pin) {
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.pe_juvenile_pwd_setup)).setText(pin);
        activity.findViewById(R.id.tv_open_juvenile_model).performClick();
    }

    private static Intent started(Activity any, Class<?> cls) {
        for (Intent i; (i = Shadows.shadowOf(any).getNextStartedActivity()) != null; ) {
            if (cls.getName().equals(i.getComponent().getClassName())) return i;
        }
        throw new AssertionError(cls.getName() + " was not started");
    }
}
