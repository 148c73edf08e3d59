/*
 * An HttpRequest that also carries a list of multipart parts, each either a plain Query or a
 * MultipartFile. Its builder is separate from HttpRequestBuilder: it starts as POST and has no
 * call that switches to GET. The builder passes its query, parameter and part lists unchanged to
 * the constructor, which hands everything except the parts on to HttpRequest. Query entries still
 * reach the url through HttpRequest.buildUrl.
 */
package com.welvavan.http.request;

import androidx.annotation.NonNull;

import com.welvavan.framework.base.utils.Preconditions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;

public class MultipartRequest extends HttpRequest
{

    private final List<Query> parts;

    public MultipartRequest(Method method, String host, String path, List<QueryParam> queries, List<PostParam> parameters, List<Query> parts, Headers header)
    {
        super(method, host, path, queries, parameters, header);
        // The list is stored as passed, and getParts returns that same list.
        this.parts = parts;

    }

    public List<Query> getParts()
    {
        return parts;
    }

    public static class MultipartRequestBuilder
    {
        private Headers.Builder headers = new Headers.Builder();
        private List<QueryParam> query = new ArrayList<>();
        private List<PostParam> parameters = new ArrayList<>();
        private String host;
        private String path;
        private List<Query> parts = new ArrayList<>();
        /**
         * No method in this builder sets any other value, so every built request is POST; the
         * assignments in addParameter keep it that way.
         */
        private Method method = Method.POST;

        MultipartRequestBuilder()
        {
        }

        public static MultipartRequestBuilder create()
        {
            return new MultipartRequestBuilder();
        }

        public MultipartRequest build()
        {
            // The builder's lists go into the request as they are, so parts added after build()
            // appear in the built request too.
            return new MultipartRequest(method, host, path, query, parameters, parts, headers.build());
        }

        /**
         * 添加文件参数
         *
         * @param key         参数名称
         * @param filename    文件名
         * @param file        文件
         * @return this
         */
        public MultipartRequestBuilder addPart(String key, String filename, File file)
        {
            // The filename goes into the Query value, so getValue on this part returns the file
            // name while getFile returns the File itself; the File is not checked for null.
            this.parts.add(new MultipartFile(key, filename, file));
            return this;
        }

        /**
         * 添加请求的header
         *
         * @param name  名称
         * @param value 值
         */
        public MultipartRequestBuilder addHeader(@NonNull String name, @NonNull String value)
        {
            headers.add(Preconditions.checkNotNull(name), Preconditions.checkNotNull(value));
            return this;
        }

        public MultipartRequestBuilder setHost(String host)
        {
            this.host = host;
            return this;
        }

        public MultipartRequestBuilder addParameter(PostParam query)
        {
            this.method = Method.POST;
            this.parameters.add(Preconditions.checkNotNull(query));
            return this;
        }

        public MultipartRequestBuilder addParameter(String key, String value)
        {
            this.method = Method.POST;
            this.parameters.add(new PostParam(key, value));
            return this;
        }

        public MultipartRequestBuilder addPart(Query part)
        {
            this.parts.add(Preconditions.checkNotNull(part));
            return this;
        }

        public MultipartRequestBuilder addPart(String key, String value)
        {
            // A part without a file is a plain Query; code that reads the parts can tell the two
            // kinds apart with instanceof MultipartFile.
            this.parts.add(new Query(key, value));
            return this;
        }

        public MultipartRequestBuilder setPath(String mPath)
        {
            // This sets only the path; with no host set, HttpRequest turns the null host into ""
            // and the path alone forms the url.
            this.path = mPath;
            return this;
        }

        public MultipartRequestBuilder addQuery(QueryParam query)
        {
            this.query.add(Preconditions.checkNotNull(query));
            return this;
        }

        public MultipartRequestBuilder addQuery(String key,String value)
        {
            this.query.add(new QueryParam(key,value));
            return this;
        }
    }
}
