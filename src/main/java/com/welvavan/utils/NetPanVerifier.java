/*
 * Checks whether a shared cloud-drive link is still valid and reports the outcome through
 * VerifyCallback. startCheck either loads the link's page directly or, for links under the first
 * cloud type's location, sends one of several requests chosen by requestType. Page text arriving
 * in onPageContent is searched for an error marker specific to the download type and forwarded
 * with a pass or fail flag. The VerifyInfo passed in is shared with the caller: the constructor
 * and startCheck write into it, and the same object is handed back in the callback.
 */
package com.welvavan.utils;

import com.welvavan.http.request.QueryParameter;
import com.welvavan.http.request.RequestParameter;
import com.welvavan.logger.Logger;
import com.welvavan.module.GameInfo;
import com.welvavan.module.GameInfo.DownloadType;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

public class NetPanVerifier extends WebPageLoader.PageRequest
{
    private static final String SHARE_DOWNLOAD_URL = "http://pan.baidu.com/api/sharedownload";
    private static final String CAPTCHA_URL = "http://pan.baidu.com/api/getcaptcha";

    private VerifyCallback callback = null;
    private String mUrl = null;
    private String localUrl = null;

    private VerifyInfo info = null;
    private int requestType;

    /**
     * info must not be null, because its panUrl is set here to the link being checked; requestType
     * selects the request that dispatchRequest sends.
     */
    public NetPanVerifier(VerifyCallback callback, String localUrl, VerifyInfo info, String panUrl, int requestType)
    {
        this.localUrl = localUrl;
        this.info = info;
        this.callback = callback;
        mUrl = panUrl;
        info.panUrl = panUrl;
        this.requestType = requestType;
    }

    @Override
    protected void onPageContent(String strText)
    {
        // Null or empty text counts as a failed check and is passed on unchanged.
        if (strText == null || strText.length() == 0) {
            notifyResult(false, strText);
        } else {
            Logger.info("GetWebPage", "content: %s", strText);
            // The outcome depends on info.downloadType, which startCheck sets for links under the
            // first cloud location; a page without that type's error marker counts as valid.
            if (info.downloadType == DownloadType.BAIDU_CLOUD) {
                if (strText.contains("share_nofound_des")) {
                    notifyResult(false, strText);
                } else {
                    notifyResult(true, strText);
                }
            } else if (info.downloadType == DownloadType.QIHU_CLOUD) {
                if (strText.contains("linkError")) {
                    notifyResult(false, strText);
                } else {
                    notifyResult(true, strText);
                }
            }
        }
    }

    @Override
    protected List<RequestParameter> getRequestHeaders()
    {
        return info != null && info.requestHeaders != null ? info.requestHeaders : null;
    }

    /**
     * Always returns true, and the real result arrives later through the callback. Only links
     * under the first cloud location reach dispatchRequest, so other links ignore requestType and
     * keep the downloadType the caller set.
     */
    public boolean startCheck()
    {
        if (mUrl.startsWith(DownloadType.BAIDU_CLOUD.getLocation())) {
            // The first branch of resolveDownloadType always matches here, given the prefix test
            // above.
            info.downloadType = resolveDownloadType(mUrl);
            dispatchRequest();
        } else {
            loadPage(mUrl);
        }
        return true;
    }

    public void setCallback(VerifyCallback callback)
    {
        this.callback = callback;
    }

    private void notifyResult(boolean result, String pageContent)
    {
        // With no callback the result is dropped, so setCallback must attach one before the
        // response arrives.
        if (callback != null) {
            Logger.info("UtilsVerifyNetPan", "mUrl(%s) mLocalUrl(%s)", mUrl, localUrl);
            callback.onVerifyResult(result, mUrl, localUrl, info, requestType, pageContent);
        }
    }

    private void dispatchRequest()
    {
        // Type 0 loads the page, types 1 and 3 both call the share-download API, and type 2 calls
        // the captcha API; any other value sends nothing.
        if (requestType == 0) {
            loadPage(mUrl);
        } else if (requestType == 1) {
            {
                requestApi(buildShareDownloadUrl(), mUrl, 1);
            }
        } else if (requestType == 2) {
            requestApi(buildCaptchaUrl(), mUrl, 0);
        } else if (requestType == 3) {
            requestApi(buildShareDownloadUrl(), mUrl, 1);
        }
    }

    /**
     * Matching is by prefix only, and a URL that matches neither location is LOCAL.
     */
    private DownloadType resolveDownloadType(String url)
    {
        if (url.startsWith(DownloadType.BAIDU_CLOUD.getLocation())) {
            return DownloadType.BAIDU_CLOUD;
        } else if (url.startsWith(DownloadType.QIHU_CLOUD.getLocation())) {
            return DownloadType.QIHU_CLOUD;
        } else {
            return DownloadType.LOCAL;
        }
    }

    /**
     * With params [("a","x y"),("b","1")] this returns the share-download URL followed by
     * "?a=x+y&b=1&"; with null params the bare URL is returned.
     */
    private String buildShareDownloadUrl()
    {
        String url;
        if (info.requestParams == null) {
            url = SHARE_DOWNLOAD_URL;
        } else {
            StringBuilder bd = new StringBuilder();
            bd.append(SHARE_DOWNLOAD_URL).append("?");
            try {
                for (QueryParameter para : info.requestParams) {
                    bd.append(URLEncoder.encode(para.getKey())).append("=").append(URLEncoder.encode(para.getValue())).append("&");
                }
            } catch (Exception e) {

            }
            url = bd.toString();
        }
        return url;
    }

    private String buildCaptchaUrl()
    {
        String url;
        if (info.requestParams == null) {
            url = CAPTCHA_URL;
        } else {
            StringBuilder bd = new StringBuilder();
            bd.append(CAPTCHA_URL).append("?");
            try {
                for (QueryParameter para : info.requestParams) {
                    bd.append(URLEncoder.encode(para.getKey())).append("=").append(URLEncoder.encode(para.getValue())).append("&");
                }
            } catch (Exception e) {

            }
            url = bd.toString();
        }
        return url;
    }

    public interface VerifyCallback
    {
        void onVerifyResult(boolean verify, String resUrl, String mkey, VerifyInfo verifyInfo, int requestType, String pageContent);
    }

    /**
     * Mutable record shared by the caller, the verifier and the callback; errno starts at -1 and
     * resultCode at 0, and neither is written in this class.
     */
    public static class VerifyInfo
    {
        public JSONObject json;
        public String panUrl;
        public GameInfo gameInfo;
        public String url;
        public List<QueryParameter> requestParams;
        public List<RequestParameter> requestHeaders;
        public int errno = -1;
        public int resultCode;
        public DownloadType downloadType;
    }
}
