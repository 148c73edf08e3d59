package com.welvavan.ui.tools.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;

import com.welvavan.gametools.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/** A capture opened from the list shows in the viewer; its edit button opens it in the editor. */
@RunWith(RobolectricTestRunner.class)
public class ScreenViewTest {

    @Test
    public void viewerOpensEditorOnCapture() throws Exception {
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        File one = shot(list, "a.png");
        File two = shot(list, "b.png");
        ScreenViewrActivity.start(list, Arrays.asList(one.getPath(), two.getPath()), 1);
        Intent next = Shadows.shadowOf(list).getNextStartedActivity();
        ScreenViewrActivity viewer = Robolectric.buildActivity(ScreenViewrActivity.class, next).setup().get();
        ViewPager pager = viewer.findViewById(R.id.ScreenViewImagePager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        viewer.findViewById(R.id.ScreenViewEditButton).performClick();
        Intent edit = Shadows.shadowOf(viewer).getNextStartedActivity();
        assertEquals(two.getPath(), edit.getStringExtra("src"));
        ScreenEditActivity editor = Robolectric.buildActivity(ScreenEditActivity.class, edit).setup().get();
        assertEquals(false, editor.isFinishing());
    }

    private static File shot(Activity activity, String name) throws Exception {
        File file = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
