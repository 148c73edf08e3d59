package com.welvavan.http;

import com.welvavan.framework.base.utils.Preconditions;
import com.welvavan.http.request.HttpRequest;

/**
 * Creates the request tasks of the modules. Each task enqueues its call when it is created.
 */
public class HttpTaskFactory {

    public static <T> JsonRequestDataSource<T> create(HttpRequest request, Class<T> responseType) {
        return HttpDataSource.start(new JsonRequestDataSource<>(Preconditions.checkNotNull(request), Preconditions.checkNotNull(responseType)));
    }

    public static HttpGetTask createRequest(HttpRequest request) {
        return HttpDataSource.start(new HttpGetTask(Preconditions.checkNotNull(request)));
    }
}
