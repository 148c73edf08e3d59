package com.welvavan.utils;

import com.welvavan.http.request.PostParam;
import com.welvavan.http.request.RequestParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * Page requests of the older link checks: a TaskListener loads a page or posts to an api as from
 * a referring page, and gets the answer's text (null on failure) on the main thread.
 */
public class BaseTask {

    public abstract static class TaskListener extends WebPageLoader.PageRequest {

        protected abstract void onContentLoaded(String content);

        /** Form values of a posted request; null for none. */
        protected List<PostParam> getHeaders() {
            return null;
        }

        protected void requestPage(String url) {
            loadPage(url);
        }

        /** post 1 posts the form values of getHeaders, 0 sends a GET. */
        protected void requestPageWithReferer(String url, String referer, int post) {
            requestApi(url, referer, post);
        }

        @Override
        protected List<RequestParameter> getRequestHeaders() {
            List<PostParam> params = getHeaders();
            if (params == null) {
                return null;
            }
            List<RequestParameter> form = new ArrayList<>();
            for (PostParam param : params) {
                form.add(new RequestParameter(param.getKey(), param.getValue()));
            }
            return form;
        }

        @Override
        protected void onPageContent(String content) {
            onContentLoaded(content);
        }
    }
}
