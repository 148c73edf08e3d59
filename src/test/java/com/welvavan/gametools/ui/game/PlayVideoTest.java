package com.welvavan.gametools.ui.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.GridView;

import com.welvavan.ActivityLauncher;
import com.welvavan.bbs.AppResources;
import com.welvavan.gametools.ui.MainActivity.BaseActivity;
import com.welvavan.ui.game.PlayVideoActivity;
import com.welvavan.utils.UtilsFileSuffix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** A downloaded video offers the players that can show it; the one picked gets the file. */
@RunWith(RobolectricTestRunner.class)
public class PlayVideoTest {

    @Test
    public void pickedPlayerGetsTheVideo() {
        String path = "file:///sdcard/welvavan/trailer.mp4";
        Intent view = new Intent(Intent.ACTION_VIEW);
        view.setDataAndType(Uri.parse(path), "video/mp4");
        view.addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo player = new ResolveInfo();
        player.activityInfo = new ActivityInfo();
        player.activityInfo.packageName = "org.example.player";
        player.activityInfo.name = "org.example.player.PlayActivity";
        player.activityInfo.applicationInfo = RuntimeEnvironment.getApplication().getApplicationInfo();
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(view, player);

        Activity from = Robolectric.buildActivity(BaseActivity.class).setup().get();
        ActivityLauncher.playVideo(from, path, UtilsFileSuffix.FileSuffix.mp4);
        PlayVideoActivity screen = Robolectric.buildActivity(PlayVideoActivity.class,
                Shadows.shadowOf(from).getNextStartedActivity()).setup().get();
        Dialog picker = ShadowDialog.getLatestDialog();
        GridView apps = picker.findViewById(AppResources.IdRes2.DlgAppinfoGridView);
        assertEquals(1, apps.getAdapter().getCount());
        apps.performItemClick(apps.getAdapter().getView(0, null, apps), 0, 0);
        Intent play = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals("org.example.player.PlayActivity", play.getComponent().getClassName());
        assertEquals(path, play.getDataString());
        assertTrue(screen.isFinishing());
    }
}
