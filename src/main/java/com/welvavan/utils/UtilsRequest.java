package com.welvavan.utils;

import com.welvavan.http.request.RequestParameter;

import org.apache.http.NameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * Web api requests of the tools: an HlxAsyncWebApi posts its parameters to a url and is given the
 * answer's text (null when the request fails) on the main thread.
 */
public class UtilsRequest {

    public abstract static class HlxAsyncWebApi extends WebPageLoader.PageRequest {

        protected abstract void onRequest(String text);

        /** Form values to post; null sends a GET. */
        protected abstract List<NameValuePair> initParams();

        public void execute(String url) {
            if (initParams() == null) {
                loadPage(url);
            } else {
                requestApi(url, null, 1);
            }
        }

        @Override
        protected List<RequestParameter> getRequestHeaders() {
            List<NameValuePair> pairs = initParams();
            if (pairs == null) {
                return null;
            }
            List<RequestParameter> params = new ArrayList<>();
            for (NameValuePair pair : pairs) {
                params.add(new RequestParameter(pair.getName(), pair.getValue()));
            }
            return params;
        }

        @Override
        protected void onPageContent(String content) {
            onRequest(content);
        }
    }
}
