/*
 * Fetches the photo-wall folders, and the photos of one folder, from the server and hands the
 * parsed results to listeners through EventNotifyCenter. Each request method builds a form
 * request, subscribes a callback that runs on ExecutorPools.callbackExecutor(), parses the JSON
 * reply and posts an event. Parse errors and network failures are only logged, so in those cases
 * no event is posted. PhotoManager is a lazily created singleton with no per-instance state.
 */
package com.welvavan.module.area.photo;

import com.welvavan.framework.base.datasource.BaseDataSubscriber;
import com.welvavan.framework.base.datasource.DataSource;
import com.welvavan.framework.base.json.JsonParser;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.http.CommonParams;
import com.welvavan.http.HttpGetTask;
import com.welvavan.http.HttpTaskFactory;
import com.welvavan.http.request.HttpRequest;
import com.welvavan.image.core.common.executors.ExecutorPools;
import com.welvavan.logger.Logger;
import com.welvavan.module.EventCodes;
import com.welvavan.module.ServerUrls;

public class PhotoManager {
    private static PhotoManager instance;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized PhotoManager getInstance() {
        if (instance == null) {
            instance = new PhotoManager();
        }

        return instance;
    }

    public void requestPhotoWall(int start, int count) {
        final String url = ServerUrls.picListUrl;
        final HttpRequest httpRequest = CommonParams.createFormParams().url(url)
                .addParam("start", String.valueOf(start))
                .addParam("count", String.valueOf(count))
                .addParam("app_version", "1.8.9").build();

        final HttpGetTask dataSource = HttpTaskFactory.createRequest(httpRequest);
        dataSource.subscribe(new BaseDataSubscriber<String>() {
            @Override
            protected void onNewResultImpl(DataSource<String> dataSource) {
                String response = dataSource.getResult();
                try {
                    PhotoWallInfo info = JsonParser.fromJson(response, PhotoWallInfo.class);
                    // Rewrites each folder logo into its thumbnail URL before listeners see it. A
                    // null folderlist throws here and ends in the catch, so no event is posted.
                    for (PhotoWallInfo.PhotoWallItemInfo itemInfo: info.folderlist) {
                        itemInfo.logo = PhotoManager.this.toThumbnailUrl(itemInfo.logo);
                    }
                    EventNotifyCenter.notifyEvent(EventCodes.class, 530, info);
                } catch (Exception e) {
                    Logger.error(this, "requestPhotoWall e = " + e + ", response = " + response);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<String> dataSource) {
                // Failures are only logged, so a caller waiting for event 530 never hears back.
                Logger.error(this, "requestPhotoWall fail, " + dataSource.getFailure());
            }
        }, ExecutorPools.callbackExecutor());
    }

    public void requestPhotos(int folderId, final String title, int start, int count) {
        final String url = ServerUrls.picDetailListUrl;
        final HttpRequest httpRequest = CommonParams.createFormParams().url(url)
                .addParam("folder_id", String.valueOf(folderId))
                .addParam("start", String.valueOf(start))
                .addParam("count", String.valueOf(count))
                .addParam("app_version", "1.8.9").build();

        final HttpGetTask dataSource = HttpTaskFactory.createRequest(httpRequest);
        dataSource.subscribe(new BaseDataSubscriber<String>() {
            @Override
            protected void onNewResultImpl(DataSource<String> dataSource) {
                String response = dataSource.getResult();
                try {
                    PhotoInfo info = JsonParser.fromJson(response, PhotoInfo.class);
                    // The title from the server reply is replaced by the caller's title, so
                    // listeners see the label the request was made with.
                    info.title = title;
                    EventNotifyCenter.notifyEvent(EventCodes.class, 531, info);
                } catch (Exception e) {
                    Logger.error(this, "requestPhotos e = " + e + ", response = " + response);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<String> dataSource) {
                Logger.error(this, "requestPhotos fail, " + dataSource.getFailure());
            }
        }, ExecutorPools.callbackExecutor());
    }

    /**
     * Appends the thumbnail suffix to the whole string, extension included: "abc.jpg" becomes
     * "abc.jpg_150x0.jpeg", and a null input yields "null_150x0.jpeg".
     */
    public String toThumbnailUrl(final String urlString) {
        final String imageUrl = String.format("%s_150x0.jpeg", urlString);
        return imageUrl;
    }

}
