/*
 * Uploads a video file as a multipart post to the video upload endpoint, much like the image
 * upload but with no use type, picture type or file-name fix. execute calls prepareRequest, signs
 * app, session and device values with a fresh timestamp and nonce, and subscribes on the default
 * executor. It passes the raw result to onSuccess, or a failure to onFailure. A status 1 reply
 * becomes an HTUploadInfo payload. filePath must be set first; resultCode and index are only kept
 * for callers.
 */
package com.welvavan.http.other;

import com.welvavan.HTApplication;
import com.welvavan.Navigator;
import com.welvavan.build.BuildInfo;
import com.welvavan.data.HTUploadInfo;
import com.welvavan.data.SessionManager;
import com.welvavan.framework.base.datasource.DataSource;
import com.welvavan.framework.base.datasource.DataSourceSubscriber;
import com.welvavan.framework.base.utils.DeviceUtils;
import com.welvavan.http.CommonParams;
import com.welvavan.http.HttpDataSourceFactory;
import com.welvavan.http.base.ApiConstants;
import com.welvavan.http.base.ResponseData;
import com.welvavan.http.request.PostParam;
import com.welvavan.image.core.common.executors.ExecutorFactory;
import com.welvavan.module.ServerUrls;
import com.welvavan.utils.DraftPrefs;
import com.welvavan.utils.RandomUtils;
import com.welvavan.utils.SignUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadVideoRequest extends ApiConstants {
    private String filePath = "";
    private int resultCode;
    private int index;

    @Override
    public void execute() {
        try {
            File file = new File(filePath);

            prepareRequest();

            // The same timestamp and nonce go into both the signed map and the plain parts, so
            // each is generated once per upload.
            String timestamp = String.valueOf(RandomUtils.timestamp());
            String nonceStr = RandomUtils.randomString();
            // The file's own name is sent unchanged, and the session key is passed as returned,
            // with no empty-string fallback.
            DataSource dataSource = HttpDataSourceFactory.createUploadDataSource(
                    CommonParams.uploadParams()
                    .setPath(getUrl())
                    .addPart("_key", SessionManager.getInstance().getSessionKey())
                    .addPart("file", file.getName(), file)
                    .addPart("sign", SignUtils.sign(buildSignParams(timestamp, nonceStr)))
                    .addPart("timestamp", timestamp)
                    .addPart("nonce_str", nonceStr)
                    .build());
            dataSource.subscribe(new DataSourceSubscriber<String>() {
                @Override
                protected void onFailureImpl(DataSource<String> ds) {
                    UploadVideoRequest.this.onFailure();
                }

                @Override
                protected void onNewResultImpl(DataSource<String> ds) {
                    String result = ds.getResult();
                    UploadVideoRequest.this.onSuccess(result);
                }
            }, ExecutorFactory.getDefaultExecutor());
        } catch (Exception ex) {
            onFailure();
            ex.printStackTrace();
        }
    }

    /**
     * Holds the same values as the image request's signing map, minus use_type, since this upload
     * sends no use type.
     */
    private Map<String, String> buildSignParams(String timestamp, String nonceStr) {
        Map<String, String> params = new HashMap<>();
        String gk = DraftPrefs.getInstance().getString("user_location_key", "");
        // Builds for which Navigator.isIccGameBuild is true sign with a fixed version name instead
        // of the build's own.
        String versionName = Navigator.isIccGameBuild() ? "3.6" : BuildInfo.getVersionName();
        String versionCode = String.valueOf(BuildInfo.getVersionCode());
        String marketId = String.valueOf(HTApplication.getMarketId());
        String key = SessionManager.getInstance().getSessionKey();
        String deviceCode = DeviceUtils.getDeviceCode();

        params.put("platform", "2");
        params.put("gkey", gk);
        params.put("app_version", versionName);
        params.put("versioncode", versionCode);
        params.put("market_id", marketId);
        params.put("_key", key);
        params.put("device_code", deviceCode);
        params.put("timestamp", timestamp);
        params.put("nonce_str", nonceStr);

        return params;
    }

    @Override
    public String getUrl() {
        return String.format("%s/upload/v5/video", ServerUrls.uploadHost);
    }

    @Override
    public void parseResponse(ResponseData response, JSONObject json) throws JSONException {
        // A missing status throws JSONException. A status other than 1 leaves the payload unset.
        if (json.getInt("status") == 1) {
            HTUploadInfo post = new HTUploadInfo(json);
            response.setPayload(post);
        }
    }

    @Override
    public void fillParams(List<PostParam> params) {
    }

    public String getFilePath() {
        return filePath;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
