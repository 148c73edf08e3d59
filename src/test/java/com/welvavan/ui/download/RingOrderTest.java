package com.welvavan.ui.download;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;
import com.welvavan.TestSetup;
import com.welvavan.bbs.R;
import com.welvavan.db.ResInfoMemCache;
import com.welvavan.module.area.ring.RingDbInfo;
import com.welvavan.ui.Community;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** The downloaded-rings list: a ring chosen as the alarm is downloaded and becomes the alarm sound. */
@RunWith(RobolectricTestRunner.class)
public class RingOrderTest {

    /** The device's media store: it takes the sound the app registers and knows it as audio. */
    public static class MediaStoreProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return "audio/mpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return ContentUris.withAppendedId(uri, 1);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void ringChosenAsAlarmBecomesTheAlarm() throws Exception {
        Application app = TestSetup.framework();
        TestSetup.gameDownloads();
        // the user has let the app change system settings and use the storage
        shadowOf(app.getPackageManager()).setPackagesForUid(app.getApplicationInfo().uid, app.getPackageName());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_SETTINGS, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        ShadowEnvironment.addExternalDir("emulated0");
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        HttpServer server = TestSetup.server("/bell.mp3", ex -> TestSetup.reply(ex, 200, new byte[2048]));
        try {
            RingDbInfo ring = new RingDbInfo();
            ring.id = 31;
            ring.name = "Morning Bell";
            ring.downUrl = TestSetup.base(server) + "/bell.mp3";
            ResInfoMemCache.getInstance().saveRecord(ring);

            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            RingOrderFragment rings = RingOrderFragment.newInstance();
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, rings).commitNow();
            ListView list = rings.getView().findViewById(R.id.listViewData);
            // the row's 闹钟 action
            assertTrue(list.getAdapter().getView(0, null, list).findViewById(R.id.rly_ring_clock).performClick());

            assertTrue(Community.waitFor(() -> RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_ALARM) != null));
            assertNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_NOTIFICATION));
        } finally {
            server.stop(0);
        }
    }
}
