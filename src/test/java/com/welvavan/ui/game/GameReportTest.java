package com.welvavan.ui.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;
import com.welvavan.ActivityLauncher;
import com.welvavan.TestSetup;
import com.welvavan.bbs.R;
import com.welvavan.module.ServerUrls;
import com.welvavan.ui.Community;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Map;

/** A game's problem report: the server's problem kinds are listed, one is picked, described and sent. */
@RunWith(RobolectricTestRunner.class)
public class GameReportTest {

    @Test
    public void pickedProblemIsSentWithItsDescription() throws Exception {
        HttpServer server = Community.serve(Map.of("/game/complaint/list/ANDROID/4.4.1.3",
                "{\"status\":1,\"complaintList\":[{\"content\":\"Cannot install\",\"complaintType\":2},"
                        + "{\"content\":\"Other problem\",\"complaintType\":7}]}"));
        try {
            ServerUrls.setGameHost(TestSetup.base(server));
            Community.signIn(3, "Ann");
            Activity detail = Community.host();
            ActivityLauncher.openAppReport(detail, 77, null, "Star Miner", "1.2", "Android 5.0");
            ResourceReportActivity kinds = Community.next(detail, ResourceReportActivity.class);
            RecyclerView list = kinds.findViewById(R.id.rv_complaint_list);
            assertTrue(Community.waitFor(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() > 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // taps within 1 s of the clock's start are dropped
            list.getChildAt(0).performClick();

            ResourceSpecificReportSubmitActivity form = Community.next(kinds, ResourceSpecificReportSubmitActivity.class);
            assertEquals("Cannot install", ((TextView) form.findViewById(R.id.tv_title_bar)).getText().toString());
            ((EditText) form.findViewById(R.id.edt_extra_content)).setText("Crashes on level 3");
            form.findViewById(R.id.tv_submit).performClick();

            assertTrue(Community.waitFor(form::isFinishing));
            String sent = Community.requests.stream().filter(r -> r.contains("/game/complaint/report/")).findFirst().orElse("");
            assertTrue(sent, sent.contains("app_id=77") && sent.contains("complaint_type=2")
                    && sent.contains("complaint_content=Crashes") && sent.contains("game_version=1.2"));
            assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        } finally {
            server.stop(0);
        }
    }
}
