package com.welvavan.module.feedback;

import androidx.annotation.Nullable;

import com.welvavan.StoragePaths;
import com.welvavan.framework.base.datasource.BaseDataSubscriber;
import com.welvavan.framework.base.datasource.DataSource;
import com.welvavan.framework.base.executors.MainThreadExecutor;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.http.CommonParams;
import com.welvavan.http.HttpDataSourceFactory;
import com.welvavan.http.request.HttpRequest;
import com.welvavan.logger.Logger;
import com.welvavan.module.ServerUrls;
import com.welvavan.module.SimpleBaseInfo;
import com.welvavan.module.StatusCodes;
import com.welvavan.ui.feedback.FeedbackRecordDetail;
import com.welvavan.ui.feedback.FeedbackRecordList;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Feedback requests: the user's suggestions and their answers, the upload of the app's log, and
 * the appeal of a locked account. Answers are posted under StatusCodes.
 */
public class FeedbackManager {
    private static final String TAG = "FeedbackManager";
    /** The log directory under the app's storage root. */
    private static final String LOG_DIR_NAME = "logs";

    private static FeedbackManager instance;

    public static synchronized FeedbackManager getInstance() {
        if (instance == null) {
            instance = new FeedbackManager();
        }
        return instance;
    }

    private interface Answer<T> {
        void onAnswer(@Nullable T result);
    }

    private <T> void send(HttpRequest request, Class<T> type, final String name, final Answer<T> answer) {
        DataSource<T> dataSource = HttpDataSourceFactory.createJsonDataSource(request, type);
        dataSource.subscribe(new BaseDataSubscriber<T>() {
            @Override
            protected void onNewResultImpl(DataSource<T> dataSource) {
                answer.onAnswer(dataSource.getResult());
            }

            @Override
            protected void onFailureImpl(DataSource<T> dataSource) {
                Logger.e(TAG, name + " fail, " + dataSource.getFailure());
                answer.onAnswer(null);
            }
        }, MainThreadExecutor.getInstance());
    }

    /**
     * Event 20782 carries the answer, null on failure.
     */
    public void submitFeedback(String content, String pictures, String logUrl) {
        send(CommonParams.defaultParams().url(ServerUrls.suggestionCreateUrl).postParam("content", content)
                .postParam("images", pictures).postParam("log_url", logUrl).build(), SimpleBaseInfo.class, "submitFeedback",
                new Answer<SimpleBaseInfo>() {
                    @Override
                    public void onAnswer(SimpleBaseInfo result) {
                        EventNotifyCenter.notifyEvent(StatusCodes.class, 20782, result);
                    }
                });
    }

    /**
     * Event 20783 carries (start, page), the page null on failure.
     */
    public void requestFeedbackList(final String start, int count) {
        send(CommonParams.defaultParams().url(ServerUrls.suggestionListUrl).queryParam("start", start)
                .queryParam("count", String.valueOf(count)).build(), FeedbackRecordList.class, "requestFeedbackList",
                new Answer<FeedbackRecordList>() {
                    @Override
                    public void onAnswer(FeedbackRecordList result) {
                        EventNotifyCenter.notifyEvent(StatusCodes.class, 20783, start, result);
                    }
                });
    }

    /**
     * Event 20784 carries (suggestId, detail), the detail null on failure.
     */
    public void requestFeedbackDetail(final long suggestId) {
        send(CommonParams.defaultParams().url(ServerUrls.suggestionDetailUrl)
                .queryParam("suggest_id", String.valueOf(suggestId)).build(), FeedbackRecordDetail.class, "requestFeedbackDetail",
                new Answer<FeedbackRecordDetail>() {
                    @Override
                    public void onAnswer(FeedbackRecordDetail result) {
                        EventNotifyCenter.notifyEvent(StatusCodes.class, 20784, suggestId, result);
                    }
                });
    }

    /**
     * Appeal of a locked account. Event 1797 carries (success, answer).
     */
    public void requestAppeal(long userId, String nick, String job, String city, String exceptionReason,
                              String exceptionStartTime, String exceptionEndTime, String reason) {
        send(CommonParams.defaultParams().url(ServerUrls.userAppealUrl).postParam("user_id", String.valueOf(userId))
                .postParam("nick", nick).postParam("job", job).postParam("city", city)
                .postParam("exception_reason", exceptionReason).postParam("exception_start_time", exceptionStartTime)
                .postParam("exception_end_time", exceptionEndTime).postParam("reason", reason).build(),
                SimpleBaseInfo.class, "requestAppeal", new Answer<SimpleBaseInfo>() {
                    @Override
                    public void onAnswer(SimpleBaseInfo result) {
                        EventNotifyCenter.notifyEvent(StatusCodes.class, 1797, result != null && result.isSucc(), result);
                    }
                });
    }

    /**
     * Uploads the app's log as a zip. Event 547 carries (success, the upload answer as JSON text,
     * whose url names the uploaded file, sessionId).
     */
    public void submitLog(final String sessionId, final int feedbackType) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File zip = zipLogs(feedbackType);
                if (zip == null) {
                    EventNotifyCenter.notifyEventUiThread(StatusCodes.class, 547, false, null, sessionId);
                    return;
                }
                DataSource<String> dataSource = HttpDataSourceFactory.createUploadDataSource(CommonParams.uploadParams()
                        .setPath(ServerUrls.uploadHost + "/upload/v5/file").addPart("file", zip.getName(), zip).build());
                dataSource.subscribe(new BaseDataSubscriber<String>() {
                    @Override
                    protected void onNewResultImpl(DataSource<String> dataSource) {
                        EventNotifyCenter.notifyEvent(StatusCodes.class, 547, true, dataSource.getResult(), sessionId);
                    }

                    @Override
                    protected void onFailureImpl(DataSource<String> dataSource) {
                        Logger.e(TAG, "submitLog fail, " + dataSource.getFailure());
                        EventNotifyCenter.notifyEvent(StatusCodes.class, 547, false, null, sessionId);
                    }
                }, MainThreadExecutor.getInstance());
            }
        }, TAG).start();
    }

    public void uploadLog(String sessionId, int feedbackType) {
        submitLog(sessionId, feedbackType);
    }

    /**
     * Packs the files of the log directory; null when there are none or packing fails.
     */
    @Nullable
    private static File zipLogs(int feedbackType) {
        File dir = new File(StoragePaths.getBaseDir(), LOG_DIR_NAME);
        File[] files = dir.listFiles();
        if (files == null || files.length == 0) {
            return null;
        }
        File zip = new File(StoragePaths.getTempDir(), "log_" + feedbackType + "_" + System.currentTimeMillis() + ".zip");
        zip.getParentFile().mkdirs();
        byte[] buffer = new byte[8192];
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (File file : files) {
                if (!file.isFile()) {
                    continue;
                }
                out.putNextEntry(new ZipEntry(file.getName()));
                try (InputStream in = new FileInputStream(file)) {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
                out.closeEntry();
            }
        } catch (IOException e) {
            Logger.e(TAG, "zip logs failed, " + e);
            return null;
        }
        return zip;
    }
}
