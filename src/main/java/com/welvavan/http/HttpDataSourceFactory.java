/*
 * Public entry points that construct an HttpDataSource subtype and pass it through
 * HttpDataSource.start, so each returned source already has its call enqueued. Request arguments
 * and the JSON response type go through Preconditions.checkNotNull first.
 */
package com.welvavan.http;

import com.welvavan.framework.base.utils.Preconditions;
import com.welvavan.http.request.HttpRequest;
import com.welvavan.http.request.MultipartRequest;
import com.welvavan.http.upload.DefaultUploadConfig;
import com.welvavan.http.upload.UploadConfig;

public class HttpDataSourceFactory {

    /**
     * The HTTP call is enqueued at once, as soon as the source is constructed.
     */
    public static <T> JsonHttpDataSource<T> createJsonDataSource(HttpRequest request, Class<T> responseType) {
        return HttpDataSource.start(new JsonHttpDataSource<>(Preconditions.checkNotNull(request), Preconditions.checkNotNull(responseType)));
    }

    public static StringRequest createRawDataSource(HttpRequest request) {
        return HttpDataSource.start(new StringRequest(Preconditions.checkNotNull(request)));
    }

    public static StringUploadRequest createUploadDataSource(MultipartRequest multipartRequest) {
        // Same as createUploadDataSourceWith, using the configuration from
        // DefaultUploadConfig.create().
        return createUploadDataSourceWith(multipartRequest, DefaultUploadConfig.create());
    }

    public static StringUploadRequest createUploadDataSourceWith(MultipartRequest multipartRequest, UploadConfig uploadConfig) {
        return HttpDataSource.start(new StringUploadRequest(Preconditions.checkNotNull(multipartRequest), uploadConfig));
    }
}
