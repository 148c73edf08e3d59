package com.welvavan.ui.tools.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welvavan.ActivityLauncher;
import com.welvavan.StoragePaths;
import com.welvavan.gametools.R;
import com.welvavan.ui.Community;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

/** A capture taken over a game is saved from the editor and shows in the screenshot folder with the game's name. */
@RunWith(RobolectricTestRunner.class)
public class ScreenCaptureTest {

    @Test
    public void savedCaptureShowsInFolder() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // where the tool's capture button has the screen written
        File capture = new File(StoragePaths.getAppDataPath() + "tmp.png");
        capture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(capture)) {
            Bitmap.createBitmap(40, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ScreenEditActivity.startNewEdit(capture.getPath(), "City Maker", 0, RuntimeEnvironment.getApplication());
        ScreenEditActivity editor = Robolectric.buildActivity(ScreenEditActivity.class,
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        editor.findViewById(R.id.ScreenEditSaveButton).performClick();
        assertTrue(editor.isFinishing());
        assertFalse(capture.exists());

        // the floating window's menu opens the folder
        Activity host = Community.host();
        ActivityLauncher.openActivityClass(host, ScreenDirActivity.class);
        ScreenDirActivity folder = Community.next(host, ScreenDirActivity.class);
        ListView list = folder.findViewById(R.id.ScreenDirItemList);
        assertTrue(Community.waitFor(() -> list.getAdapter().getCount() == 1));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("截屏来源：City Maker", ((TextView) row.findViewById(R.id.ScreenItemAppText)).getText().toString());
        String name = ((TextView) row.findViewById(R.id.ScreenItemFileNameText)).getText().toString();
        assertNotNull(BitmapFactory.decodeFile(new File(StoragePaths.getScreenshotPath(name)).getPath()));
    }

    @Test
    public void afternoonCaptureShowsItsTimeOnTheDayClock() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File shot = new File(StoragePaths.getScreenshotPath("shot.png"));
        new FileOutputStream(shot).close();
        Calendar cal = Calendar.getInstance();
        cal.set(2024, Calendar.MARCH, 5, 14, 5, 0);
        shot.setLastModified(cal.getTimeInMillis());
        Activity host = Community.host();
        ActivityLauncher.openActivityClass(host, ScreenDirActivity.class);
        ListView list = Community.next(host, ScreenDirActivity.class).findViewById(R.id.ScreenDirItemList);
        assertTrue(Community.waitFor(() -> list.getAdapter().getCount() == 1));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("03-05 14:05", ((TextView) row.findViewById(R.id.ScreenItemTimeText)).getText().toString());
    }
}
