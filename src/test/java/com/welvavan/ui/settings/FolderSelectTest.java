package com.welvavan.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ListView;

import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.controller.SdCardController;
import com.welvavan.ui.Community;
import com.welvavan.ui.TestViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/** Download settings: the internal card's folder choice becomes the folder downloads go to. */
@RunWith(RobolectricTestRunner.class)
public class FolderSelectTest {

    @Test
    public void pickedFolderBecomesDownloadPath() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setPackagesForUid(app.getApplicationInfo().uid, app.getPackageName());
        shadowOf(app).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.addExternalDir("emulated0");
        Activity home = Community.host();
        Navigator.openChooseSdCard(home);
        ChooseSdCardActivity cards = Community.next(home, ChooseSdCardActivity.class);
        ListView rows = cards.findViewById(R.id.listview);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.item_container).performClick();

        Intent open = shadowOf(cards).getNextStartedActivity();
        assertEquals(FolderSelectActivity.class.getName(), open.getComponent().getClassName());
        File games = new File(open.getStringExtra(FolderSelectActivity.CURRENT_PATH_KEY), "games");
        assertTrue(games.mkdirs());
        FolderSelectActivity folders = Robolectric.buildActivity(FolderSelectActivity.class, open).setup().get();
        ListView list = folders.findViewById(R.id.listview);
        assertTrue(TestViews.hasText(list, "games"));
        // row 0 is the "up" header; row 1 the only subfolder
        list.performItemClick(null, 1, 0);
        // the 保存到此目录 bar under the list, as the user touches it
        ViewGroup page = (ViewGroup) list.getParent();
        assertTrue(page.getChildAt(page.getChildCount() - 1).performClick());

        assertEquals(513, shadowOf(folders).getResultCode());
        Intent data = shadowOf(folders).getResultIntent();
        shadowOf(cards).receiveResult(open, 513, data);
        assertEquals(games.getAbsolutePath(), SdCardController.getInstance().getDownloadPath());
    }
}
