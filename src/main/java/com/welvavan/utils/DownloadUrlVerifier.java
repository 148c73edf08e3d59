package com.welvavan.utils;

import com.welvavan.http.request.QueryParameter;
import com.welvavan.http.request.RequestParameter;
import com.welvavan.module.GameInfo;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks a cloud-disk download link of the game detail page, step by step (requestType: 0 the
 * share page, 1 the file list, 2 the verify code image, 3 the list with the typed code). The
 * request itself is NetPanVerifier's; this class carries the page's step data
 * (NameValuePair lists) to it and back.
 */
public class DownloadUrlVerifier {

    public interface Callback {
        void onVerified(boolean valid, String url, String localUrl, VerifyInfo info, int httpstatus, String strinfo);
    }

    public static class VerifyInfo {
        public GameInfo gameInfo;
        public String verifyUrl;
        public JSONObject contextJson;
        public List<NameValuePair> queryParams;
        public List<NameValuePair> dataParams;
        public int requestType;
        public GameInfo.DownloadType downloadType;
    }

    private final Callback callback;
    private final String localUrl;
    private final VerifyInfo info;
    private final String verifyUrl;
    private final int requestType;

    public DownloadUrlVerifier(Callback callback, String localUrl, VerifyInfo info, String verifyUrl, int requestType) {
        this.callback = callback;
        this.localUrl = localUrl;
        this.info = info;
        this.verifyUrl = verifyUrl;
        this.requestType = requestType;
        info.verifyUrl = verifyUrl;
    }

    /**
     * Sends the request of the step; the result comes to the callback on the main thread.
     * False when there is no link to check.
     */
    public boolean start() {
        if (verifyUrl == null || verifyUrl.length() == 0) {
            return false;
        }
        NetPanVerifier.VerifyInfo request = new NetPanVerifier.VerifyInfo();
        request.gameInfo = info.gameInfo;
        request.json = info.contextJson;
        request.downloadType = info.downloadType;
        request.requestParams = toQuery(info.queryParams);
        request.requestHeaders = toForm(info.dataParams);
        NetPanVerifier verifier = new NetPanVerifier(new NetPanVerifier.VerifyCallback() {
            @Override
            public void onVerifyResult(boolean verify, String resUrl, String mkey, NetPanVerifier.VerifyInfo verifyInfo,
                                       int type, String pageContent) {
                info.downloadType = verifyInfo.downloadType;
                if (callback != null) {
                    callback.onVerified(verify, resUrl, mkey, info, type, pageContent);
                }
            }
        }, localUrl, request, verifyUrl, requestType);
        return verifier.startCheck();
    }

    private static List<QueryParameter> toQuery(List<NameValuePair> pairs) {
        if (pairs == null) {
            return null;
        }
        List<QueryParameter> params = new ArrayList<>();
        for (NameValuePair pair : pairs) {
            params.add(new QueryParameter(pair.getName(), pair.getValue()));
        }
        return params;
    }

    private static List<RequestParameter> toForm(List<NameValuePair> pairs) {
        if (pairs == null) {
            return null;
        }
        List<RequestParameter> params = new ArrayList<>();
        for (NameValuePair pair : pairs) {
            params.add(new RequestParameter(pair.getName(), pair.getValue()));
        }
        return params;
    }
}
