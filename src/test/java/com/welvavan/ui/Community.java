package com.welvavan.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.welvavan.TestSetup;
import com.welvavan.data.SessionInfo;
import com.welvavan.data.SessionManager;
import com.welvavan.data.UserSessionManager;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** What the community tests share: a loopback server answering by path, a login, a wait. */
public final class Community {

    /** How long the loopback server takes to answer. */
    private static final long LATENCY_MS = 300;

    /** Each request the server got: "METHOD path?query body". */
    public static final List<String> requests = new CopyOnWriteArrayList<>();

    private Community() {
    }

    /** Answers each path with its JSON from answers, any other path with {"status":1}. */
    public static HttpServer serve(Map<String, String> answers) throws Exception {
        requests.clear();
        return TestSetup.server("/", ex -> {
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
            String path = ex.getRequestURI().getPath();
            requests.add(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + body.toString("UTF-8"));
            String answer = answers.getOrDefault(path, "{\"status\":1}");
            // a network's latency: on a device a screen is laid out before its first answer comes
            try {
                Thread.sleep(LATENCY_MS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            TestSetup.reply(ex, 200, answer.getBytes(StandardCharsets.UTF_8));
        });
    }

    /** The session a login answer leaves (as AccountModule stores it). */
    public static void signIn(long userId, String nick) throws Exception {
        SessionInfo info = new SessionInfo(new JSONObject("{\"status\":1,\"_key\":\"k-" + userId
                + "\",\"user\":{\"userID\":" + userId + ",\"nick\":\"" + nick + "\",\"level\":3}}"));
        SessionManager.getInstance().setSessionInfo(info);
        UserSessionManager.getInstance().setSessionInfo(info);
    }

    /** Runs the main looper until the condition holds (at most 20 s). */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        return false;
    }

    /** A bare activity that menus start screens from. */
    public static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Builds and shows the screen that the given activity started last. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        if (intent == null || !cls.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + cls.getName() + ", started " + intent);
        }
        return Robolectric.buildActivity(cls, intent).setup().get();
    }
}
