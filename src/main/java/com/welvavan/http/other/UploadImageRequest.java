/*
 * Uploads one image file as a multipart post and reports the outcome through the base class's
 * onSuccess and onFailure. execute fixes the file name's extension, calls prepareRequest, then
 * builds the parts, including a signature over app, session and device values plus a fresh
 * timestamp and nonce. The data source delivers its result on the default executor, and
 * parseResponse turns a status 1 reply into an HTUploadInfo payload. filePath, useType and picType
 * must be set before execute; resultCode and index are only stored for callers.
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
import com.welvavan.framework.base.utils.EmptyUtils;
import com.welvavan.http.CommonParams;
import com.welvavan.http.HttpDataSourceFactory;
import com.welvavan.http.base.ApiConstants;
import com.welvavan.http.base.ResponseData;
import com.welvavan.http.request.PostParam;
import com.welvavan.image.core.common.executors.ExecutorFactory;
import com.welvavan.logger.Logger;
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

public class UploadImageRequest extends ApiConstants {
    private static final String TAG = "UploadImageRequest";

    private String filePath = "";
    private int useType;
    private int picType;
    private int resultCode;
    private int index;

    public static final int CODE_1 = 1;
    public static final int CODE_2 = 2;
    public static final int CODE_3 = 3;
    public static final int CODE_4 = 4;
    public static final int CODE_5 = 5;
    public static final int CODE_6 = 6;
    public static final int CODE_7 = 7;
    public static final int CODE_8 = 8;
    public static final int CODE_11 = 11;

    public UploadImageRequest(int useType) {
        this.useType = useType;
    }

    public UploadImageRequest() {
    }

    /**
     * Builds the map that SignUtils signs. It repeats the session key, use type, timestamp and
     * nonce that execute also sends as parts, so both must use the same timestamp and nonce
     * values.
     */
    private Map<String, String> buildSignParams(String timestamp, String nonceStr) {
        Map<String, String> params = new HashMap<>();
        // gkey falls back to an empty string when no location key is stored.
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
        params.put("use_type", String.valueOf(useType));
        params.put("timestamp", timestamp);
        params.put("nonce_str", nonceStr);

        return params;
    }

    @Override
    public void execute() {
        try {
            File file = new File(filePath);
            // File.length() returns 0 for a missing file, so this log alone does not show a bad
            // path.
            Logger.info(TAG, "upload file size " + file.length());

            String fileName = file.getName();
            // Lowercasing comes before the checks, so PHOTO.JPG passes as photo.jpg, and the
            // uploaded name is lowercase as well.
            fileName = fileName.toLowerCase();

            // Make sure the upload name ends with a .png/.jpg/.jpeg extension
            if (!fileName.endsWith(".png") && !fileName.endsWith(".jpg") && !fileName.endsWith(".jpeg")) {
                // Example: "shot.png.tmp" contains .png, so everything after the last .png is cut,
                // giving "shot.png". "shot.gif" has none of the three, so its last dot leads to
                // "shot.jpg". "shot" becomes "shot.jpg".
                if (fileName.contains(".png")) {
                    fileName = fileName.substring(0, fileName.lastIndexOf(".png")) + ".png";
                } else if (fileName.contains(".jpg")) {
                    fileName = fileName.substring(0, fileName.lastIndexOf(".jpg")) + ".jpg";
                } else if (fileName.contains(".jpeg")) {
                    fileName = fileName.substring(0, fileName.lastIndexOf(".jpeg")) + ".jpeg";
                } else {
                    int pos = fileName.lastIndexOf(".");
                    if (pos >= 0) {
                        fileName = fileName.substring(0, pos) + ".jpg";
                    } else {
                        fileName = fileName + ".jpg";
                    }
                }
            }

            prepareRequest();

            // One timestamp and nonce are generated per upload, and the same two values feed the
            // signed map and the plain parts.
            String timestamp = String.valueOf(RandomUtils.timestamp());
            String nonceStr = RandomUtils.randomString();
            DataSource dataSource = HttpDataSourceFactory.createUploadDataSource(
                CommonParams.uploadParams()
                    .addPart("use_type", String.valueOf(useType))
                    .addPart("pic_type", String.valueOf(picType))
                    .setPath(getUrl())
                    .addPart("_key", EmptyUtils.nullToEmpty(SessionManager.getInstance().getSessionKey()))
                    .addPart("file", fileName, file)
                    .addPart("sign", SignUtils.sign(buildSignParams(timestamp, nonceStr)))
                    .addPart("timestamp", timestamp)
                    .addPart("nonce_str", nonceStr)
                    .build());
            // Both callbacks run on the default executor, which need not be the calling thread.
            dataSource.subscribe(new DataSourceSubscriber<String>() {
                @Override
                protected void onFailureImpl(DataSource<String> ds) {
                    UploadImageRequest.this.onFailure();
                }

                @Override
                protected void onNewResultImpl(DataSource<String> ds) {
                    String result = ds.getResult();
                    UploadImageRequest.this.onSuccess(result);
                }
            }, ExecutorFactory.getDefaultExecutor());
        } catch (Exception ex) {
            onFailure();
            ex.printStackTrace();
        }
    }

    @Override
    public String getUrl() {
        return String.format("%s/upload/v5/image", ServerUrls.uploadHost);
    }

    @Override
    public void parseResponse(ResponseData response, JSONObject json) throws JSONException {
        // getInt throws JSONException when status is missing. Any status other than 1 leaves the
        // payload unset.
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

    public void setUseType(int useType) {
        this.useType = useType;
    }

    public void setPicType(int picType) {
        this.picType = picType;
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

    /**
     * Uploads the file; the request is always a multipart post.
     */
    @Override
    public void executePostDefault() {
        execute();
    }
}
