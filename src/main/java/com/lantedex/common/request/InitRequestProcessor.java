/*
 * Handles the reply to a full configuration fetch: createRequest supplies a FullConfigRequest with
 * no context, and onResponse decompresses, decrypts and parses the body into a ContentParser,
 * hands it to CacheConfigHelper and reports the outcome to the RequestCallback. Processing
 * exceptions and transport failures both reach the callback as an AdError, each under a different
 * code.
 */
package com.lantedex.common.request;

import android.os.SystemClock;

import com.lantedex.base.nano.ContentParser;
import com.lantedex.constant.ErrorConstant;
import com.lantedex.utils.PayloadCodec;
import com.lantedex.utils.net.HttpRequest;
import com.lantedex.utils.net.HttpResponse;
import com.lantedex.utils.net.RequestProcessor;

/**
 * 配置接口返回解析。
 */
public class InitRequestProcessor extends RequestProcessor {

    public static final String TAG = "RequestInitProcessor";
    /**
     * Static, so each new processor overwrites the one start time shared by all instances.
     */
    public static long startTime;
    public final RequestCallback callback;

    public InitRequestProcessor(RequestCallback callback) {
        startTime = SystemClock.elapsedRealtime();
        this.callback = callback;
    }

    @Override
    public void onResponse(HttpResponse response) throws Exception {
        try {
            byte[] content = PayloadCodec.decompress(response.getData());
            content = PayloadCodec.decrypt(content);
            ContentParser resp = ContentParser.parseFrom(content);
            com.lantedex.base.bean.AdError error = CacheConfigHelper.processConfigResponse(resp);
            // handleResponse runs even when processConfigResponse returned an error; the callback
            // fires only after both, and success carries a null context.
            CacheConfigHelper.handleResponse(resp);
            if (error != null) {
                callback.onFailure(error);
            } else {
                callback.onSuccess((com.lantedex.base.bean.RequestContext) null);
            }
        } catch (Throwable ex) {
            // Catching Throwable turns any decode, decrypt, parse or processing failure into a
            // "100402" failure whose message ends with the exception's message.
            com.lantedex.base.bean.AdError error = new com.lantedex.base.bean.AdError("100402", ErrorConstant.UNKNOWN_ERROR.getMsg() + TAG + ex.getMessage());
            callback.onFailure(error);
        }
    }

    @Override
    public void onFailure(com.lantedex.base.bean.AdError error) {
        // Transport failures are rewrapped under "100401", keeping the original message and
        // passing the original code along.
        com.lantedex.base.bean.AdError pbError = new com.lantedex.base.bean.AdError("100401", error.message, error.code);
        callback.onFailure(pbError);
    }

    @Override
    public RequestProcessor.RequestType getRequestType() {
        return RequestProcessor.RequestType.REQUESTAD;
    }

    @Override
    public HttpRequest createRequest() {
        return new FullConfigRequest(null);
    }
}
