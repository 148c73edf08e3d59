package com.welvavan.ui.game.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.welvavan.bbs.R;
import com.welvavan.module.GameInfo;
import com.welvavan.ui.game.h5.container.H5GameContainerActivityOne;
import com.welvavan.ui.game.h5.manager.H5GameManager;
import com.welvavan.utils.DraftPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** An H5 game starts, once the licence is agreed and stored, in the first free container. */
@RunWith(RobolectricTestRunner.class)
public class H5GameTest {

    @Test
    public void agreedLicenceOpensTheGameContainer() {
        GameInfo game = new GameInfo();
        game.appid = 31;
        game.apptitle = "Bubble Pop";
        game.pageUrl = "http://127.0.0.1:9/play/index.html";
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        H5GameManager.getInstance().launchGame(from, game);
        Dialog licence = ShadowDialog.getLatestDialog();
        licence.findViewById(R.id.iv_agreement).performClick();
        licence.findViewById(R.id.tv_enter_game).performClick();

        // The container itself signs its code request in the native library, which the JVM lacks.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(H5GameContainerActivityOne.class.getName(), next.getComponent().getClassName());
        GameInfo started = next.getParcelableExtra(H5BaseGameActivity.EXTRA_GAME_DATA);
        assertEquals(31, started.appid);
        assertTrue(DraftPrefs.getInstance().getBoolean(DraftPrefs.KEY_USER_READ_GAME_SERVE_LICENSE, false));
    }
}
