package com.welvavan.ui.test;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welvavan.bbs.R;
import com.welvavan.controller.record.DownloadRecord;
import com.welvavan.controller.record.cache.DownloadCache;
import com.welvavan.controller.record.persistence.DownloadRecordDb;
import com.welvavan.ui.Community;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The download channel test screen's buttons. */
@RunWith(RobolectricTestRunner.class)
public class TestDownloadChannelTest {

    @Test
    public void deleteRecordButtonDropsTheRecordTheAppReadsAndTheStoredOne() throws Exception {
        String url = TestDownloadChannelActivity.URL_RPK_WS;
        DownloadRecord record = new DownloadRecord();
        record.url = url;
        record.progress = 10;
        record.total = 100;
        DownloadRecordDb.getInstance().createOrUpdate(record);
        DownloadCache.getInstance().update(record);
        TestDownloadChannelActivity screen = Robolectric.buildActivity(TestDownloadChannelActivity.class).setup().get();

        screen.findViewById(R.id.delete_record).performClick();

        assertTrue(Community.waitFor(() -> DownloadRecordDb.getInstance().queryRecord(url).data == null));
        assertNull(DownloadCache.getInstance().getRecord(url));
    }
}
