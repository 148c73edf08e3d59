package com.welvavan.ui.parallel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.welvavan.ActivityLauncher;
import com.welvavan.bbs.R;
import com.welvavan.parallel.client.core.ParallelCore;
import com.welvavan.ui.Community;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.util.Properties;

/** A game in the parallel space: tapping it in the manager opens the launch screen, which starts the game. */
@RunWith(RobolectricTestRunner.class)
public class ParallelGameStartTest {

    @Test
    public void tappedGameOpensLauncherAndStarts() throws Exception {
        // The game: the apk the build made (its package is the app's own).
        Properties config = new Properties();
        try (InputStream in = getClass().getResourceAsStream("/com/android/tools/test_config.properties")) {
            config.load(in);
        }
        String pkg = ParallelCore.getInstance().installPackage(config.getProperty("android_resource_apk"), 0).packageName;
        // Animations off, as in the device's developer settings: the loading text's line animation repeats forever.
        ValueAnimator.class.getMethod("setDurationScale", float.class).invoke(null, 0f);
        Activity home = Community.host();
        ActivityLauncher.openParallelGameMgr(home, "双开");
        ParallelGameMgrActivity manager = Community.next(home, ParallelGameMgrActivity.class);
        ListView games = manager.findViewById(R.id.game_listview);
        assertTrue(Community.waitFor(() -> games.getAdapter() != null && games.getAdapter().getCount() == 1));
        games.getAdapter().getView(0, null, games).findViewWithTag(pkg).performClick();

        Intent open = shadowOf(manager).getNextStartedActivity();
        assertEquals(ParallelGameLauncherActivity.class.getName(), open.getComponent().getClassName());
        ParallelGameLauncherActivity launcher = Robolectric.buildActivity(ParallelGameLauncherActivity.class, open).setup().get();
        // No plugin to apply: the game's launcher intent goes out and the loading screen closes.
        assertTrue(Community.waitFor(launcher::isFinishing));
        Intent game = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(pkg, game.getPackage() != null ? game.getPackage() : game.getComponent().getPackageName());
    }
}
