package com.welvavan.ui.game.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.welvavan.bbs.R;
import com.welvavan.module.GameInfo;
import com.welvavan.ui.TestViews;
import com.welvavan.ui.game.h5.container.H5GameContainerActivityOne;
import com.welvavan.ui.game.h5.manager.H5GameManager;
import com.welvavan.ui.game.h5.popup.GameMinimizeGestureLayout;
import com.welvavan.utils.DraftPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * An H5 game starts, once the licence is agreed and stored, in the first free container; the
 * floating window over the app lists the games started, and its button their names.
 */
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

    @Test
    public void startedGamesShowInTheRunningGamesWindow() {
        DraftPrefs.getInstance().putBoolean(DraftPrefs.KEY_USER_READ_GAME_SERVE_LICENSE, true);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        H5GameManager.getInstance().launchGame(from, game(41, "Bubble Pop"));
        H5GameManager.getInstance().launchGame(from, game(42, "Tower Stack"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        GameMinimizeGestureLayout window = null;
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(from.getWindowManager())).getViews()) {
            if (view instanceof GameMinimizeGestureLayout) window = (GameMinimizeGestureLayout) view;
        }
        ListView games = window.findViewById(R.id.lv_h5_game_list);
        // (the other test's game may be running too: the manager is kept for the whole VM)
        List<Long> listed = new ArrayList<>();
        for (int i = 0; i < games.getAdapter().getCount(); i++) listed.add(((GameInfo) games.getAdapter().getItem(i)).appid);
        assertTrue(listed.contains(41L) && listed.contains(42L) && games.getChildCount() == listed.size());
        window.findViewById(R.id.iv_open_game_detail_list).performClick();
        View details = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(TestViews.hasText(details, "Bubble Pop") && TestViews.hasText(details, "Tower Stack"));
    }

    private static GameInfo game(long appid, String title) {
        GameInfo game = new GameInfo();
        game.appid = appid;
        game.apptitle = title;
        game.pageUrl = "http://127.0.0.1:9/play/index.html";
        return game;
    }
}
