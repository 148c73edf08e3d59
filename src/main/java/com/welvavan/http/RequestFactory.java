/*
 * Turns the app's HttpRequest objects into OkHttp Request objects. Multipart requests take the
 * upload path with the default progress callback. GET requests carry their parameters in the URL
 * from buildUrl, and any other method posts each query parameter in a form body. Each request
 * stores an optional EventListener under EventListener.class, which OkHttpManager's listener
 * factory reads back for the call.
 */
package com.welvavan.http;

import androidx.annotation.Nullable;

import com.welvavan.framework.base.utils.ArgumentChecks;
import com.welvavan.http.request.HttpRequest;
import com.welvavan.http.request.Method;
import com.welvavan.http.request.MultipartFile;
import com.welvavan.http.request.MultipartRequest;
import com.welvavan.http.request.PostParam;
import com.welvavan.http.request.Query;
import com.welvavan.http.upload.DefaultUploadConfig;
import com.welvavan.http.upload.UploadConfig;

import okhttp3.EventListener;
import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class RequestFactory {
    public static Request createRequest(HttpRequest req) {
        return createRequestWithListener(req, null);
    }

    public static Request createRequestWithListener(HttpRequest req,
                                                    @Nullable EventListener listener) {
        ArgumentChecks.checkNotNull(req);
        // Checked first, so a MultipartRequest passed here still gets a multipart body, with
        // DefaultUploadConfig.defaultCallback() as its progress callback.
        if (req instanceof MultipartRequest) {
            return createUploadRequestWithListener(
                    (MultipartRequest) req,
                    DefaultUploadConfig.defaultCallback(),
                    listener);
        }
        Request request;
        Request.Builder builder = new Request.Builder();
        // Every method other than GET ends up as a POST with a form body.
        if (req.getMethod() == Method.GET) {
            request = builder
                    .url(req.buildUrl())
                    .tag(EventListener.class, listener)
                    .headers(req.getHeaders())
                    .build();
        } else {
            FormBody.Builder formBuilder = new FormBody.Builder();
            for (PostParam param : req.getQuery()) {
                String value = param.getValue();
                // A null value is replaced by an empty string, so the key is still sent, as key=.
                formBuilder.add(param.getKey(), value == null ? "" : value);
            }
            request = builder
                    .post(formBuilder.build())
                    .url(req.buildUrl())
                    .headers(req.getHeaders())
                    .tag(EventListener.class, listener)
                    .build();
        }
        return request;
    }

    public static Request createUploadRequest(MultipartRequest req,
                                              UploadConfig callback) {
        return createUploadRequestWithListener(req, callback, null);
    }

    public static Request createUploadRequestWithListener(MultipartRequest req,
                                                          UploadConfig callback,
                                                          @Nullable EventListener listener) {
        Request.Builder builder = new Request.Builder();
        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder();
        // A MultipartFile part becomes a file part, using getValue() as its file name and typed
        // multipart/form-data. Any other part becomes a plain text field.
        for (Query part : req.getParts()) {
            if (part instanceof MultipartFile) {
                bodyBuilder.addFormDataPart(
                        part.getKey(),
                        part.getValue(),
                        RequestBody.create(
                                MultipartBody.FORM,
                                ((MultipartFile) part).getFile()));
            } else {
                bodyBuilder.addFormDataPart(part.getKey(), part.getValue());
            }
        }
        // The finished multipart body is wrapped by createProgressBody, so the callback can follow
        // the bytes as they are written.
        builder.post(DefaultUploadConfig.createProgressBody(bodyBuilder.build(), callback));
        return builder
                .url(req.buildUrl())
                .headers(req.getHeaders())
                .tag(EventListener.class, listener)
                .build();
    }
}
