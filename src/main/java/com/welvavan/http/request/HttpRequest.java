/*
 * Describes one HTTP request as host, path, method, url query entries, body form entries and
 * headers, and assembles its final url. HttpRequestBuilder collects these pieces; it starts as GET
 * and switches to POST as soon as a body entry is added. build() hands the builder's lists and a
 * built Headers to the constructor. buildUrl joins host and path, keeps any query already in that
 * text, and appends each QueryParam after it. The many alias methods on the builder only forward
 * to addQuery, addParameter or setPath.
 */
package com.welvavan.http.request;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.Preconditions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import okhttp3.Headers;

/**
 * 带有post参数列表的请求
 */
public class HttpRequest
{
    private final Headers headers;
    private final String host;
    private final String path;
    private final Method method;
    private final List<QueryParam> query;
    private final List<PostParam> parameters;

    public HttpRequest(Method method, String host, String path, List<QueryParam> query, List<PostParam> parameters, Headers headers)
    {
        // A null host becomes "" so that buildUrl can start a StringBuilder from it; a full url
        // passed as the path then still works.
        this.host = host == null ? "" : host;
        this.path = path;
        this.method = method;
        // The lists are stored as passed, not copied, so they are the same objects the builder
        // filled.
        this.query = query;
        this.parameters = parameters;
        this.headers = headers;
    }

    public Headers getHeaders()
    {
        return headers;
    }

    public String getHost()
    {
        return host;
    }

    public Method getMethod()
    {
        return method;
    }

    public List<PostParam> getQuery()
    {
        return Collections.unmodifiableList(parameters);
    }

    public String getPath()
    {
        return path;
    }

    public List<QueryParam> getParameters()
    {
        return Collections.unmodifiableList(query);
    }

    public String buildUrl()
    {
        // For example, with an empty host and a full url set through setUrl, the result is that
        // url; with a host and the path "/a", the result is the host followed by "/a".
        StringBuilder sb = new StringBuilder(host);
        if (CollectionUtils.isNotEmptyString(path))
            sb.append(path);

        Uri uri = Uri.parse(sb.toString());
        Uri.Builder builder = new Uri.Builder();
        // The parsed url is rebuilt piece by piece so that query entries can be appended. Its
        // existing query is kept in its encoded form, while the path is taken in decoded form and
        // encoded again by the builder.
        builder.scheme(uri.getScheme()).encodedAuthority(uri.getAuthority()).path(uri.getPath()).
                encodedQuery(uri.getEncodedQuery()).fragment(uri.getFragment());
        if (CollectionUtils.isNotEmptyCollection(query)) {
            for (int i = 0; i < query.size(); i++) {
                QueryParam param = query.get(i);
                // appendQueryParameter encodes key and value and adds them in list order after any
                // existing query. For example, path "/list?x=1" plus the entry ("q", "a b") ends
                // in "?x=1&q=a%20b".
                builder.appendQueryParameter(param.getKey(), param.getValue());
            }
        }
        return builder.build().toString();
    }

    @Override
    public String toString()
    {
        return "HttpRequest{" +
                "mHost='" + host + '\'' +
                ", mPath='" + path + '\'' +
                ", mMethod=" + method +
                ", mQuery=" + query +
                ", mParameter=" + parameters +
                '}';
    }

    /**
     * Http请求构造器
     */
    public static class HttpRequestBuilder
    {
        /**
         * Headers collect in an okhttp Headers.Builder, which rejects header names or values that
         * okhttp treats as invalid; build() freezes them into a Headers.
         */
        private Headers.Builder headers = new Headers.Builder();
        private String host;
        private String path;
        /**
         * Starts as GET. Only usePost, both addParameter forms, addFormParam, postParam, and
         * addParameters with a non-empty list change it to POST.
         */
        private Method method = Method.GET;
        private List<QueryParam> query = new ArrayList<>();
        private List<PostParam> parameters = new ArrayList<>();

        /**
         * The constructor is package-private, so outside code gets a builder through create() or
         * newBuilder(), which both return a new builder.
         */
        HttpRequestBuilder()
        {
        }

        public static HttpRequestBuilder create()
        {
            return new HttpRequestBuilder();
        }

        public static HttpRequestBuilder newBuilder()
        {
            return new HttpRequestBuilder();
        }

        public HttpRequest build()
        {
            // The builder's own lists go into the request, so entries added after build() also
            // show up in the built request.
            return new HttpRequest(method, host, path, query, parameters, headers.build());
        }

        /**
         * 使用get请求。
         *
         * @return this
         */
        public HttpRequestBuilder useGet()
        {
            // Only the method changes here; body entries already added stay in the list.
            method = Method.GET;
            return this;
        }

        /**
         * 添加请求的header
         *
         * @param name  名称
         * @param value 值
         */
        public HttpRequestBuilder addHeader(@NonNull String name, @NonNull String value)
        {
            headers.add(Preconditions.checkNotNull(name), Preconditions.checkNotNull(value));
            return this;
        }

        public HttpRequestBuilder setHost(String host)
        {
            this.host = host;
            return this;
        }

        public HttpRequestBuilder addParameter(PostParam query)
        {
            // A body entry makes the request POST even if useGet was called earlier; a later call
            // to useGet switches it back to GET.
            this.method = Method.POST;
            this.parameters.add(Preconditions.checkNotNull(query));
            return this;
        }

        public HttpRequestBuilder addParameter(String key, String value)
        {
            this.method = Method.POST;
            this.parameters.add(new PostParam(key, value));
            return this;
        }

        public HttpRequestBuilder addParameters(List<PostParam> params)
        {
            // An empty list leaves the method unchanged, so adding no entries never turns a GET
            // into a POST.
            if (CollectionUtils.isEmptyCollection(params))
                return this;

            this.method = Method.POST;
            Iterator<PostParam> iterator = params.iterator();
            while (iterator.hasNext()) {
                parameters.add(iterator.next());
            }
            return this;
        }

        public HttpRequestBuilder setPath(String path)
        {
            this.path = path;
            return this;
        }

        /**
         * url and setUrl only set the path, so a full url given here forms the whole url when no
         * host is set.
         */
        public HttpRequestBuilder url(String url)
        {
            return setPath(url);
        }

        public HttpRequestBuilder setUrl(String url)
        {
            return setPath(url);
        }

        /**
         * 使用post请求。
         *
         * @return this
         */
        public HttpRequestBuilder usePost()
        {
            method = Method.POST;
            return this;
        }

        public HttpRequestBuilder addQuery(QueryParam query)
        {
            // Query entries never change the method; buildUrl puts them into the url for GET and
            // POST alike.
            this.query.add(Preconditions.checkNotNull(query));
            return this;
        }

        public HttpRequestBuilder addQuery(String key, String value)
        {
            this.query.add(new QueryParam(key, value));
            return this;
        }


        /**
         * The other names the modules use for a url query entry.
         */
        public HttpRequestBuilder addQueryParam(String key, String value)
        {
            return addQuery(key, value);
        }

        public HttpRequestBuilder queryParam(String key, String value)
        {
            return addQuery(key, value);
        }

        public HttpRequestBuilder param(String key, String value)
        {
            return addQuery(key, value);
        }

        public HttpRequestBuilder put(String key, String value)
        {
            return addQuery(key, value);
        }

        public HttpRequestBuilder addParam(String key, String value)
        {
            return addQuery(key, value);
        }

        public HttpRequestBuilder addExtraParam(String key, String value)
        {
            return addQuery(key, value);
        }

        /**
         * The other names the modules use for a form entry of the body; like addParameter, they
         * switch the request to POST.
         */
        public HttpRequestBuilder addFormParam(String key, String value)
        {
            return addParameter(key, value);
        }

        public HttpRequestBuilder postParam(String key, String value)
        {
            return addParameter(key, value);
        }

        public HttpRequestBuilder addQueries(List<PostParam> params)
        {
            // Unlike addParameters, this copies PostParam entries into the url query and leaves
            // the method unchanged. Each value passes through PostParam.getValue, so a null value
            // becomes "".
            if (CollectionUtils.isEmptyCollection(params))
                return this;

            Iterator<PostParam> iterator = params.iterator();
            while (iterator.hasNext()) {
                PostParam query = iterator.next();
                this.query.add(new QueryParam(query.getKey(), query.getValue()));
            }
            return this;
        }
    }
}
