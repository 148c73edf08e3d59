/*
 * Fetches the photo-wall album list and the photos of one album from the server, and hands each
 * parsed result to listeners through EventNotifyCenter instead of returning it. Each request
 * builds its URL from the shared default parameters, subscribes a callback and returns at once.
 * The result arrives later on the callback delivered through the default executor. A failed
 * request or an unparseable response is only logged, so listeners get no event in that case.
 */
package com.welvavan.module.area.photo;

import com.welvavan.framework.base.datasource.DataSource;
import com.welvavan.framework.base.datasource.DataSourceSubscriber;
import com.welvavan.framework.base.json.Json;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.http.CommonParams;
import com.welvavan.http.HttpDataSourceFactory;
import com.welvavan.image.core.common.executors.ExecutorFactory;
import com.welvavan.logger.Logger;
import com.welvavan.module.ServerUrls;
import com.welvavan.module.StatusCodes;

public class PhotoWallApi
{
    /**
     * Lazily created single instance, shared by every caller of getInstance.
     */
    private static PhotoWallApi instance;

    /**
     * Synchronized so that two threads calling at the same moment cannot each create their own
     * instance.
     */
    public static synchronized PhotoWallApi getInstance()
    {
        if (instance == null)
        {
            instance = new PhotoWallApi();
        }
        return instance;
    }

    /**
     * 缩略图
     */
    public String buildThumbUrl(String url) {
        // Appends a fixed suffix to the given address, so "pic/a.jpg" becomes
        // "pic/a.jpg_150x0.jpeg". A null url yields "null_150x0.jpeg", because String.format
        // prints null as text.
        return String.format("%s_150x0.jpeg", url);
    }

    /**
     * 照片墙
     *
     * @param start 分页参数
     * @param count 分页参数
     */
    public void requestPhotoWall(int start, int count) {
        String url = ServerUrls.picListUrl;
        // Fixed app_version value sent with every photo-wall request.
        String strApp_version = "1.8.9";

        // Sends start and count as decimal strings, for example start 20 and count 10 give "20"
        // and "10". Parsing happens in onNewResultImpl.
        HttpDataSourceFactory.createRawDataSource(CommonParams.defaultParams().url(url)
                .param("start", String.valueOf(start))
                .param("count", String.valueOf(count))
                .param("app_version", strApp_version).build()).subscribe(new DataSourceSubscriber<String>()
        {
            @Override
            protected void onFailureImpl(DataSource<String> dataSource) {
                // Failure only logs the cause, and no event is sent.
                Logger.error(this, "requestPhotoWall fail, " + dataSource.getFailureCause());
            }

            @Override
            protected void onNewResultImpl(DataSource<String> dataSource) {
                String response = dataSource.getResult();
                try {
                    // Any exception here stops the handler before notifyEvent. That includes a
                    // parse error, or a null folderlist in the loop below. Listeners then hear
                    // nothing, and the catch block only logs.
                    PhotoWallInfo info = Json.fromJson(response, PhotoWallInfo.class);
                    for (PhotoWallInfo.PhotoWallItemInfo itemInfo : info.folderlist) {
                        // Rewrites each logo in place to its thumbnail address, so listeners
                        // receive thumbnail URLs rather than the raw ones.
                        itemInfo.logo = PhotoWallApi.this.buildThumbUrl(itemInfo.logo);
                    }
                    // Publishes the parsed list under status code 530 with the info object as the
                    // only argument.
                    EventNotifyCenter.notifyEvent(StatusCodes.class, 530, info);
                }
                catch (Exception e) {
                    Logger.error(this, "requestPhotoWall e = " + e + ", response = " + response);
                }
            }
        }, ExecutorFactory.defaultExecutor());
    }

    /**
     * 照片详情列表
     *
     * @param folderId 相册id
     * @param title 相册标题
     * @param start 分页参数
     * @param count 分页参数
     */
    public void requestPhotos(int folderId, String title, int start, int count) {
        String url = ServerUrls.picDetailListUrl;
        // Same fixed app_version value as requestPhotoWall.
        String strApp_version = "1.8.9";

        // The folder id, start and count are sent as query parameters. The title is not sent, and
        // is attached to the result instead.
        HttpDataSourceFactory.createRawDataSource(CommonParams.defaultParams().url(url)
                .param("folder_id", String.valueOf(folderId))
                .param("start", String.valueOf(start))
                .param("count", String.valueOf(count))
                .param("app_version", strApp_version).build()).subscribe(new DataSourceSubscriber<String>()
        {
            @Override
            protected void onFailureImpl(DataSource<String> dataSource) {
                Logger.error(this, "requestPhotos fail, " + dataSource.getFailureCause());
            }

            @Override
            protected void onNewResultImpl(DataSource<String> dataSource) {
                String response = dataSource.getResult();
                try {
                    // A parse exception skips both the title assignment and the notification, and
                    // the catch below only logs it.
                    PhotoInfo info = Json.fromJson(response, PhotoInfo.class);
                    // The server response carries no title, so the caller's title is copied onto
                    // the parsed object for listeners to show.
                    info.title = title;
                    // Publishes the photo list under status code 531.
                    EventNotifyCenter.notifyEvent(StatusCodes.class, 531, info);
                }
                catch (Exception e)
                {
                    Logger.error(this, "requestPhotos e = " + e + ", response = " + response);
                }
            }
        }, ExecutorFactory.defaultExecutor());
    }
}
