package com.simple.colorful;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvavan.TestSetup;
import com.welvavan.bbs.R;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.pref.PrefMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The day/night switch: the mode is kept and announced, and a page's views take the new theme's values. */
@RunWith(RobolectricTestRunner.class)
public class ThemeSwitchTest {

    @Test
    public void switchingGoesToNightIsKeptAndAnnouncedThenBackToDay() {
        Context app = TestSetup.framework();
        ThemeUtils.setThemeMode(ThemeUtils.MODE_DAY);
        final List<Integer> announced = new ArrayList<>();
        CallbackHandler page = new CallbackHandler() {
            @EventNotifyCenter.MessageHandler(message = 0)
            public void onThemeChanged(int mode) {
                announced.add(mode);
            }
        };
        EventNotifyCenter.add(PrefMode.class, page);
        try {
            ThemeUtils.switchDayNightMode();

            assertTrue(ThemeUtils.isNightMode());
            assertEquals(ThemeUtils.MODE_NIGHT,
                    app.getSharedPreferences("colorful-theme", Context.MODE_PRIVATE).getInt("theme_mode", -1));

            ThemeUtils.switchDayNightMode();

            assertFalse(ThemeUtils.isNightMode());
            assertEquals(2, announced.size());
            assertEquals(ThemeUtils.MODE_NIGHT, (int) announced.get(0));
            assertEquals(ThemeUtils.MODE_DAY, (int) announced.get(1));
        } finally {
            EventNotifyCenter.remove(page);
        }
    }

    @Test
    public void pageViewsTakeTheColoursOfTheAppliedTheme() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        TextView title = new TextView(activity);
        root.addView(title);
        activity.setContentView(root);
        Colorful.Builder colorful = new Colorful.Builder(activity)
                .backgroundColor(root, R.attr.backgroundDefault)
                .textColor(title, R.attr.textColorPrimaryNew);

        colorful.applyTheme(R.style.HtAppTheme_Night);

        assertEquals(activity.getColor(R.color.th_backgroundDefault_night), ((ColorDrawable) root.getBackground()).getColor());
        assertEquals(activity.getColor(R.color.th_textColorPrimaryNew_night), title.getCurrentTextColor());

        colorful.applyTheme(R.style.HtAppTheme);

        assertEquals(activity.getColor(R.color.th_backgroundDefault), ((ColorDrawable) root.getBackground()).getColor());
        assertEquals(activity.getColor(R.color.th_textColorPrimaryNew), title.getCurrentTextColor());
    }
}
