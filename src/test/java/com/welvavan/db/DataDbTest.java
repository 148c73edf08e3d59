package com.welvavan.db;

import com.welvavan.TestSetup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.module.DownloadGameInfo;
import com.welvavan.module.ResDbInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/** The game download table: rows saved, updated and deleted on the database thread, each reported as an event. */
@RunWith(RobolectricTestRunner.class)
public class DataDbTest {

    private final BlockingQueue<Object[]> events = new LinkedBlockingQueue<>();

    private final CallbackHandler dbEvents = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = DbEvent.SAVE_DOWNLOAD_GAME_INFO)
        public void onSave(boolean ok, Object info, Object context) {
            events.add(new Object[]{"save", ok, info});
        }

        @EventNotifyCenter.MessageHandler(message = DbEvent.DEL_DOWNLOAD_GAME_INFO)
        public void onDelete(boolean ok, long appid, Object context) {
            events.add(new Object[]{"delete", ok, appid});
        }

        @EventNotifyCenter.MessageHandler(message = DbEvent.UPDATE_DOWNLOAD_GAME_INFO)
        public void onUpdate(boolean ok, long appid, long size, Object context) {
            events.add(new Object[]{"update", ok, appid, size});
        }
    };

    private final CallbackHandler downloadEvents = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = DbEvent.SAVE_DOWNLOAD_GAME_INFO)
        public void onSave(boolean ok, Object info, Object context) {
            events.add(new Object[]{"download-save", ok, info});
        }
    };

    @Before
    public void setUp() {
        EventNotifyCenter.add(DbEvents.class, dbEvents);
        EventNotifyCenter.add(DownloadDbEvent.class, downloadEvents);
    }

    @After
    public void tearDown() {
        EventNotifyCenter.remove(dbEvents);
        EventNotifyCenter.remove(downloadEvents);
    }

    private Object[] next(String kind) throws InterruptedException {
        Object[] e = TestSetup.next(events);
        assertEquals(kind, e[0]);
        return e;
    }

    @Test
    public void savedGameIsStoredAndReportedAlsoAsADownloadRecord() throws Exception {
        ResDbInfo info = new ResDbInfo();
        info.appid = 7001;
        info.apptitle = "Tetra";
        info.downloadingUrl = "http://files.test/tetra.apk";

        ResDbManager.getInstance().save(info);

        assertEquals(Boolean.TRUE, next("save")[1]);
        Object[] download = next("download-save");
        assertTrue(download[2] instanceof DownloadGameInfo);
        assertEquals("Tetra", ((DownloadGameInfo) download[2]).apptitle);
        assertEquals("Tetra", DataDb.getInstance().syncQueryById(ResDbInfo.class, 7001).apptitle);
        assertEquals(7001, ResDbManager.getInstance().getInfoByUrl("http://files.test/tetra.apk").appid);
    }

    @Test
    public void downloadInfoUpdateAndDeleteChangeTheStoredRow() throws Exception {
        ResDbInfo info = new ResDbInfo();
        info.appid = 7002;
        ResDbManager.getInstance().save(info);
        next("save");
        next("download-save");

        DataDb.getInstance().updateDownloadInfo(7002, 4096, "/sdcard/g.apk", 2,
                DbConstants.GameInfoDbTable.Download, null);
        Object[] update = next("update");
        assertEquals(Boolean.TRUE, update[1]);
        assertEquals(4096L, update[3]);
        ResDbInfo row = DataDb.getInstance().syncQueryById(ResDbInfo.class, 7002);
        assertEquals(4096, row.pageSize);
        assertEquals("/sdcard/g.apk", row.filePath);
        assertEquals(2, row.downloadStatus);

        ResDbManager.getInstance().deleteByAppId(7002);
        assertEquals(7002L, next("delete")[2]);
        assertNull(DataDb.getInstance().syncQueryById(ResDbInfo.class, 7002));
        assertNull(ResDbManager.getInstance().getDbInfo(7002));
    }
}
