package com.welvavan.utils;

import com.welvavan.http.request.RequestParameter;

import java.util.List;

/**
 * Text requests: a Listener sends its parameters to a url and is given the answer's text (null
 * when the request fails) on the main thread.
 */
public class TextRequestTask {

    public abstract static class Listener extends WebPageLoader.PageRequest {

        protected abstract void onTextResponse(String text);

        /** Form values to post; null sends a GET. */
        protected abstract List<RequestParameter> getRequestParams();

        public void execute(String url) {
            if (getRequestParams() == null) {
                loadPage(url);
            } else {
                requestApi(url, null, 1);
            }
        }

        @Override
        protected List<RequestParameter> getRequestHeaders() {
            return getRequestParams();
        }

        @Override
        protected void onPageContent(String content) {
            onTextResponse(content);
        }
    }
}
