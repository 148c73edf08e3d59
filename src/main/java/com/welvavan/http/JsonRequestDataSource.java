package com.welvavan.http;

import com.welvavan.http.request.HttpRequest;

/**
 * A JSON request whose answer is parsed into responseType; HttpTaskFactory creates it, and the
 * call starts at once.
 */
public class JsonRequestDataSource<T> extends JsonHttpDataSource<T> {

    JsonRequestDataSource(HttpRequest request, Class<T> responseType) {
        super(request, responseType);
    }
}
