package com.welvavan.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.welvavan.TestSetup;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The login state: kept from a login answer, cleared on logout, carried over from the old format. */
@RunWith(RobolectricTestRunner.class)
public class SessionManagerTest {

    private SharedPreferences settings;

    @Before
    public void setUp() {
        settings = TestSetup.framework().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    @Test
    public void loginAnswerKeepsTheSessionUntilLogout() throws Exception {
        SessionInfo answer = new SessionInfo(new JSONObject(
                "{\"status\":1,\"_key\":\"k-42\",\"user\":{\"userID\":42,\"nick\":\"ann\",\"level\":7}}"));

        SessionManager.getInstance().setSessionInfo(answer);

        assertTrue(SessionManager.getInstance().isLoggedIn());
        assertEquals("k-42", SessionManager.getInstance().getSessionKey());
        assertEquals(42L, SessionManager.getInstance().getUserId());
        assertEquals("ann", SessionManager.getInstance().getNick());
        assertEquals(7, SessionManager.getInstance().getLevel());

        // an answer without a key leaves the stored login alone
        SessionManager.getInstance().setSessionInfo(new SessionInfo(new JSONObject("{\"status\":0}")));
        assertEquals("k-42", SessionManager.getInstance().getSessionKey());

        SessionManager.getInstance().logout();

        assertFalse(SessionManager.getInstance().isLoggedIn());
        assertEquals("", SessionManager.getInstance().getNick());
        assertEquals(0L, SessionManager.getInstance().getUserId());
    }

    @Test
    public void oldFormatLoginBecomesTheCurrentSessionAndIsThenDropped() {
        settings.edit().putString("old_session", "{\"key\":\"old-k\",\"user\":{\"userID\":9,\"nick\":\"bo\"}}").commit();

        SessionManager.getInstance().migrateOldSession();

        assertEquals("old-k", SessionManager.getInstance().getSessionKey());
        assertEquals("bo", SessionManager.getInstance().getNick());
        assertNull(settings.getString("old_session", null));
    }

    @Test
    public void oldFormatLoginWithoutAKeyIsKeptAndLogsNobodyIn() {
        settings.edit().putString("old_session", "{\"user\":{\"userID\":9}}").commit();

        SessionManager.getInstance().migrateOldSession();

        assertFalse(SessionManager.getInstance().isLoggedIn());
        assertNotNull(settings.getString("old_session", null));
    }
}
