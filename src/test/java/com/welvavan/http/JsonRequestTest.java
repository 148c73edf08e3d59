package com.welvavan.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.welvavan.TestSetup;
import com.welvavan.framework.base.datasource.DataSource;
import com.welvavan.framework.base.datasource.DataSubscriber;
import com.welvavan.framework.base.exception.ParseJsonException;
import com.welvavan.framework.base.exception.UnExpectedResponseCodeException;
import com.welvavan.http.request.HttpRequest;
import com.welvavan.module.SimpleBaseInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The request layer of the data modules: a form posted to the server, its JSON answer parsed into the model. */
@RunWith(RobolectricTestRunner.class)
public class JsonRequestTest {

    private final BlockingQueue<String> posted = new LinkedBlockingQueue<>();
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSetup.server("/", ex -> {
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            posted.add(ex.getRequestMethod() + " " + body);
            switch (ex.getRequestURI().getPath()) {
                case "/comment/create":
                    TestSetup.reply(ex, 200, "{\"status\":1,\"msg\":\"ok\",\"code\":0}".getBytes());
                    break;
                case "/comment/broken":
                    TestSetup.reply(ex, 200, "<html>busy</html>".getBytes());
                    break;
                default:
                    TestSetup.reply(ex, 500, "{}".getBytes());
            }
        });
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** Posts topic_id=5 to the path and returns the ended data source. */
    private DataSource<SimpleBaseInfo> post(String path) throws InterruptedException {
        HttpRequest request = HttpRequest.HttpRequestBuilder.create().setHost(TestSetup.base(server))
                .setPath(path).addParameter("topic_id", "5").build();
        BlockingQueue<DataSource<SimpleBaseInfo>> ended = new LinkedBlockingQueue<>();
        HttpTaskFactory.create(request, SimpleBaseInfo.class).subscribe(new DataSubscriber<SimpleBaseInfo>() {
            public void onNewResult(DataSource<SimpleBaseInfo> ds) { ended.add(ds); }
            public void onFailure(DataSource<SimpleBaseInfo> ds) { ended.add(ds); }
            public void onCancellation(DataSource<SimpleBaseInfo> ds) { ended.add(ds); }
            public void onProgressUpdate(DataSource<SimpleBaseInfo> ds) { }
        }, Runnable::run);
        return ended.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void formIsPostedAndTheJsonAnswerIsParsedIntoTheModel() throws Exception {
        DataSource<SimpleBaseInfo> answer = post("/comment/create");

        assertEquals("POST topic_id=5", posted.poll(1, TimeUnit.SECONDS));
        assertTrue(answer.getResult().isSucc());
        assertEquals("ok", answer.getResult().msg);
    }

    @Test
    public void answerThatIsNotJsonOrAnErrorStatusFailsTheRequest() throws Exception {
        DataSource<SimpleBaseInfo> notJson = post("/comment/broken");
        DataSource<SimpleBaseInfo> error = post("/comment/gone");

        assertTrue(notJson.getFailure() instanceof ParseJsonException);
        assertTrue(error.getFailure() instanceof UnExpectedResponseCodeException);
        assertEquals(500, ((UnExpectedResponseCodeException) error.getFailure()).getCode());
    }
}
