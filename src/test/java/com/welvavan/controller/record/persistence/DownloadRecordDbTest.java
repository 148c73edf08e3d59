package com.welvavan.controller.record.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welvavan.TestSetup;
import com.welvavan.controller.record.DownloadRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/** At start-up, downloads the last run left running come back paused and marked for restart. */
@RunWith(RobolectricTestRunner.class)
public class DownloadRecordDbTest {

    private static DownloadRecord record(File dir, String name, boolean pause) {
        DownloadRecord record = new DownloadRecord();
        record.url = "http://files.test/" + name;
        record.dir = dir.getPath();
        record.name = name;
        record.state = DownloadRecord.State.DOWNLOADING.state;
        record.pause = pause;
        record.progress = 10;
        record.total = 100;
        record.error = 53;
        return record;
    }

    private static DownloadRecord find(Iterable<DownloadRecord> records, String url) {
        for (DownloadRecord r : records) {
            if (r.url.equals(url)) {
                return r;
            }
        }
        throw new AssertionError("no record " + url);
    }

    @Test
    public void downloadLeftRunningIsReloadedPausedForRestartAndStoredSo() throws Exception {
        TestSetup.downloads();
        File dir = Files.createTempDirectory("rec").toFile();
        new File(dir, "running.apk").createNewFile();
        new File(dir, "paused.apk").createNewFile();
        DownloadRecordDb db = DownloadRecordDb.getInstance();
        db.createOrUpdate(record(dir, "running.apk", false));
        db.createOrUpdate(record(dir, "paused.apk", true));

        Iterable<DownloadRecord> reloaded = db.syncReloadDownloadRecord();

        DownloadRecord running = find(reloaded, "http://files.test/running.apk");
        assertTrue(running.pause);
        assertTrue(running.needRestart);
        assertEquals(DownloadRecord.NO_ERROR, running.error);
        assertFalse(find(reloaded, "http://files.test/paused.apk").needRestart);
        assertTrue(db.queryRecord("http://files.test/running.apk").data.pause);
    }

    @Test
    public void recordWhoseFileWasRemovedIsNotReloadedAndIsDeleted() throws Exception {
        TestSetup.downloads();
        File dir = Files.createTempDirectory("rec").toFile();
        DownloadRecordDb db = DownloadRecordDb.getInstance();
        db.createOrUpdate(record(dir, "removed.apk", true));

        for (DownloadRecord r : db.syncReloadDownloadRecord()) {
            assertFalse(r.url.equals("http://files.test/removed.apk"));
        }
        assertNull(db.queryRecord("http://files.test/removed.apk").data);
    }
}
