package com.system.translate.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.system.translate.dao.FileRecode;
import com.system.translate.db.ShareDb;
import com.welvavan.TestSetup;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The transfer history: records of a session are stored, come back in the next session, and can be removed. */
@RunWith(RobolectricTestRunner.class)
public class ShareRecordsTest {

    private final BlockingQueue<Integer> stored = new LinkedBlockingQueue<>();
    private final CallbackHandler dbEvents = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = ShareDb.ShareDbEvent.EVENT_INSERT)
        public void onInsert(boolean ok) {
            stored.add(ok ? ShareDb.ShareDbEvent.EVENT_INSERT : -1);
        }

        @EventNotifyCenter.MessageHandler(message = ShareDb.ShareDbEvent.EVENT_DELETE)
        public void onDelete(boolean ok) {
            stored.add(ok ? ShareDb.ShareDbEvent.EVENT_DELETE : -1);
        }
    };

    @Before
    public void setUp() {
        TestSetup.framework();
        EventNotifyCenter.add(ShareDb.ShareDbEvent.class, dbEvents);
    }

    @After
    public void tearDown() {
        EventNotifyCenter.remove(dbEvents);
    }

    private static FileRecode received(String name, long time, String path) {
        FileRecode recode = new FileRecode();
        recode.setSenderNick("ann");
        recode.setReceiverNick("bo");
        recode.setFileName(name);
        recode.setRecodeTime(time);
        recode.setStoragePath(path);
        return recode;
    }

    /** A new session's manager, once it has read the stored history. */
    private static DbManager nextSession() throws InterruptedException {
        DbManager manager = new DbManager();
        CountDownLatch loaded = new CountDownLatch(1);
        manager.setListener(data -> loaded.countDown(), 0);
        assertTrue(loaded.await(10, TimeUnit.SECONDS));
        return manager;
    }

    @Test
    public void savedRecordsComeBackInTheNextSessionNewestFirstAndRead() throws Exception {
        DbManager session = nextSession();
        session.saveRecode(received("a.apk", 1000, "/x/a.apk"));
        session.saveRecode(received("b.mp3", 2000, "/x/b.mp3"));
        assertEquals(ShareDb.ShareDbEvent.EVENT_INSERT, (int) TestSetup.next(stored));
        assertEquals(ShareDb.ShareDbEvent.EVENT_INSERT, (int) TestSetup.next(stored));

        List<FileRecode> history = nextSession().getRecodes();

        assertEquals("b.mp3", history.get(0).getFileName());
        assertEquals("a.apk", history.get(1).getFileName());
        assertTrue(history.get(0).isRead());
    }

    @Test
    public void removingAReceivedRecordWithItsFileDeletesBoth() throws Exception {
        File file = File.createTempFile("got", ".apk");
        DbManager session = nextSession();
        FileRecode recode = received("got.apk", 3000, file.getPath());
        session.saveRecode(recode);
        assertEquals(ShareDb.ShareDbEvent.EVENT_INSERT, (int) TestSetup.next(stored));

        session.updateRecode(recode, true);

        assertEquals(ShareDb.ShareDbEvent.EVENT_DELETE, (int) TestSetup.next(stored));
        assertFalse(file.exists());
        assertFalse(session.getRecodes().contains(recode));
        for (FileRecode left : nextSession().getRecodes()) {
            assertFalse(left.getFileName().equals("got.apk"));
        }
    }
}
