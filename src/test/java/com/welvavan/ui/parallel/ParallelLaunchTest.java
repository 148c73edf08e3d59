package com.welvavan.ui.parallel;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.welvavan.ActivityLauncher;
import com.welvavan.bbs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The parallel game manager opens from its menu with its title, and lists no game on a bare device. */
@RunWith(RobolectricTestRunner.class)
public class ParallelLaunchTest {

    @Test
    public void menuOpensManagerWithEmptyList() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityLauncher.openParallelGameMgr(host, "双开");
        Intent next = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(ParallelGameMgrActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<ParallelGameMgrActivity> controller = Robolectric.buildActivity(ParallelGameMgrActivity.class, next).setup();
        ParallelGameMgrActivity screen = controller.get();
        assertEquals("双开", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        // No game is installed in the parallel space: the empty state shows once the list loads.
        TextView empty = screen.findViewById(R.id.no_data_text);
        for (int i = 0; i < 50 && !empty.getText().toString().equals(screen.getString(R.string.file_no_content)); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals(screen.getString(R.string.file_no_content), empty.getText().toString());
        controller.pause().stop().destroy();
    }
}
