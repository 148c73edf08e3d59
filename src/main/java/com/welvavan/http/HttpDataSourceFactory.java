package com.welvavan.http;

import com.welvavan.framework.base.utils.Preconditions;
import com.welvavan.http.request.HttpRequest;
import com.welvavan.http.request.MultipartRequest;
import com.welvavan.http.upload.DefaultUploadConfig;
import com.welvavan.http.upload.UploadConfig;

public class HttpDataSourceFactory {

    /**
     * Building the source enqueues the HTTP call at once, because the HttpDataSource constructor
     * does.
     */
    public static <T> JsonHttpDataSource<T> createJsonDataSource(HttpRequest request, Class<T> responseType) {
        // A null request or type fails here, before any call is created.
        return new JsonHttpDataSource<>(Preconditions.checkNotNull(request), Preconditions.checkNotNull(responseType));
    }

    public static StringRequest createRawDataSource(HttpRequest request) {
        return new StringRequest(Preconditions.checkNotNull(request));
    }

    public static StringUploadRequest createUploadDataSource(MultipartRequest multipartRequest) {
        // Uses the default upload settings.
        return createUploadDataSourceWith(multipartRequest, DefaultUploadConfig.create());
    }

    public static StringUploadRequest createUploadDataSourceWith(MultipartRequest multipartRequest, UploadConfig uploadConfig) {
        // Only multipartRequest is checked; uploadConfig is passed on as given.
        return new StringUploadRequest(Preconditions.checkNotNull(multipartRequest), uploadConfig);
    }
}
