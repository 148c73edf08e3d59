/*
 * Checks whether a cloud-share link still resolves by fetching a page and scanning the returned
 * text for a per-service error marker. The result goes through VerifyCallback together with both
 * URLs, the shared PanVerifyParams and the mode. execute picks the download type from the URL
 * prefix and the request to send. onContentLoaded classifies whatever content it receives and
 * reports it through notifyResult. The params object is written to by this task (sourceUrl,
 * downloadType), so callers see those changes.
 */
package com.welvavan.utils;

import com.welvavan.http.request.PostParam;
import com.welvavan.http.request.QueryParam;
import com.welvavan.logger.Logger;
import com.welvavan.module.GameInfo;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

public class PanVerifyTask extends BaseTask.TaskListener {

  private VerifyCallback callback = null;
  private String url = null;
  private String localUrl = null;
  private PanVerifyParams params = null;
  /**
   * Holds the constructor's repeatCount; startRequest uses it to choose which request to send, and
   * it is passed back unchanged to the callback.
   */
  private int mode;

  public static class PanVerifyParams {
    /**
     * Status starts at -1; nothing here changes it.
     */
    public int status = -1;
    public List<QueryParam> requestParams;
    public List<PostParam> requestHeaders;
    public JSONObject responseJson;
    public String linkText;
    public String sourceUrl;
    public int retryCount;
    public GameInfo.DownloadType downloadType;
    public GameInfo gameInfo;
  }

  public interface VerifyCallback {
    void onVerified(boolean verified, String sourceUrl, String localUrl,
        PanVerifyParams param, int repeat, String content);
  }

  /**
   * params must be non-null, because its sourceUrl is overwritten here with the source URL.
   */
  public PanVerifyTask(VerifyCallback cb, String localUrl, PanVerifyParams params, String
      sourceUrl, int repeatCount) {
    this.localUrl = localUrl;
    this.params = params;
    this.callback = cb;
    this.url = sourceUrl;
    this.params.sourceUrl = url;
    this.mode = repeatCount;
  }

  /**
   * With no callback set the result is dropped silently, so setCallback(null) mutes the task.
   */
  private void notifyResult(boolean verified, String content) {
    if (this.callback == null) {
      return;
    }
    Logger.log("UtilsVerifyNetPan", "mUrl(%s) mLocalUrl(%s)", this.url, this.localUrl);
    this.callback.onVerified(verified, this.url, this.localUrl, this.params, this.mode, content);
  }

  /**
   * Mode 0 fetches the link itself. Modes 1 and 3 request the share-download endpoint, and mode 2
   * requests the captcha endpoint; both pass the link as referer with a final argument of 1 or 0.
   * Any other mode sends no request.
   */
  private void startRequest() {
    if (mode == 0) {
      requestPage(this.url);
    } else if (mode == 1) {
      requestPageWithReferer(buildDownloadUrl(), this.url, 1);
    } else if (mode == 2) {
      requestPageWithReferer(buildCaptchaUrl(), this.url, 0);
    } else if (mode == 3) {
      requestPageWithReferer(buildDownloadUrl(), this.url, 1);
    }
  }

  private static final String CAPTCHA_URL = "http://pan.baidu.com/api/getcaptcha";
  private static final String SHARE_DOWNLOAD_URL = "http://pan.baidu.com/api/sharedownload";

  /**
   * With no query params the bare endpoint is returned. Otherwise each pair is URL-encoded as
   * key=value& with the platform default charset, so the result always ends in '&', and an empty
   * list gives just the endpoint followed by '?'. If encoding throws, the pairs already appended
   * are kept.
   */
  private String buildCaptchaUrl() {
    if (this.params.requestParams == null) {
      return CAPTCHA_URL;
    }

    StringBuilder builder = new StringBuilder();
    builder.append(CAPTCHA_URL);
    builder.append("?");

    try {
      for (QueryParam param : this.params.requestParams) {
        builder.append(URLEncoder.encode(param.getKey()));
        builder.append("=");
        builder.append(URLEncoder.encode(param.getValue()));
        builder.append("&");
      }
    } catch (Exception ex) {

    }

    String result = builder.toString();

    return result;
  }

  private String buildDownloadUrl() {
    if (this.params.requestParams == null) {
      return SHARE_DOWNLOAD_URL;
    }

    StringBuilder builder = new StringBuilder();
    builder.append(SHARE_DOWNLOAD_URL);
    builder.append("?");

    try {
      for (QueryParam param : this.params.requestParams) {
        builder.append(URLEncoder.encode(param.getKey()));
        builder.append("=");
        builder.append(URLEncoder.encode(param.getValue()));
        builder.append("&");
      }
    } catch (Exception ex) {

    }

    String result = builder.toString();

    return result;
  }

  /**
   * Matches by URL prefix against each cloud type's location, checking the first cloud type before
   * the second. A URL matching neither is LOCAL.
   */
  private GameInfo.DownloadType detectDownloadType(String url) {
    if (url.startsWith(GameInfo.DownloadType.BAIDU_CLOUD.getLocation())) {
      return GameInfo.DownloadType.BAIDU_CLOUD;
    } else if (url.startsWith(GameInfo.DownloadType.QIHU_CLOUD.getLocation())) {
      return GameInfo.DownloadType.QIHU_CLOUD;
    }

    return GameInfo.DownloadType.LOCAL;
  }

  @Override
  protected List<PostParam> getHeaders() {
    if (this.params != null && this.params.requestHeaders != null) {
      return this.params.requestHeaders;
    }
    return null;
  }

  @Override
  protected void onContentLoaded(String content) {
    // Null or empty content is always reported as not verified, whatever the download type.
    if (content == null || content.length() == 0) {
      notifyResult(false, content);
      return;
    }
    Logger.log("GetWebPage", "content: %s", content);
    // Each cloud type is judged by one marker string in the page. For any other download type,
    // including LOCAL, no callback is made.
    if (this.params.downloadType == GameInfo.DownloadType.BAIDU_CLOUD) {
      if (content.contains("share_nofound_des")) {
        notifyResult(false, content);
      } else {
        notifyResult(true, content);
      }
    } else if (this.params.downloadType == GameInfo.DownloadType.QIHU_CLOUD) {
      if (content.contains("linkError")) {
        notifyResult(false, content);
      } else {
        notifyResult(true, content);
      }
    }
  }

  /**
   * URLs with either cloud prefix get downloadType set; only the first cloud's go through
   * startRequest. Others are fetched directly. Always returns true; the result arrives through the
   * callback.
   */
  public boolean execute() {
    if (this.url.startsWith(GameInfo.DownloadType.BAIDU_CLOUD.getLocation())) {
      this.params.downloadType = detectDownloadType(this.url);
      startRequest();
    } else if (this.url.startsWith(GameInfo.DownloadType.QIHU_CLOUD.getLocation())) {
      this.params.downloadType = detectDownloadType(this.url);
      requestPage(this.url);
    } else {
      requestPage(this.url);
    }

    return true;
  }

  /**
   * Replaces the callback used by later results; a null value suppresses them.
   */
  public void setCallback(VerifyCallback callback) {
    this.callback = callback;
  }
}
