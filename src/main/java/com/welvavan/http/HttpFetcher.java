package com.welvavan.http;

import com.welvavan.framework.base.utils.Preconditions;
import com.welvavan.http.request.HttpRequest;

/**
 * Fetches a url and hands back the raw response text.
 */
public class HttpFetcher {

    public static HttpDataSource<HttpRequest, String> fetch(HttpRequest request) {
        return HttpDataSource.start(new StringRequest(Preconditions.checkNotNull(request)));
    }
}
