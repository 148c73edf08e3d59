package com.welvavan.http.other;

import com.welvavan.http.base.ResponseData;
import com.welvavan.http.request.PostParam;
import com.welvavan.module.ServerUrls;
import com.welvavan.service.CloudIdManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds this device to the push cloud id it was given, with the push channel (model) that gave
 * it. A bound answer is stored so the bind is not repeated.
 */
public class DeviceBindHttpRequest extends DeviceBindRequest {
    private String cloudId;
    private int model;

    @Override
    public String getUrl() {
        return ServerUrls.deviceBindUrl;
    }

    @Override
    public void fillParams(List<PostParam> params) {
        super.fillParams(params);
        params.add(new PostParam("cloud_id", cloudId));
        params.add(new PostParam("model", String.valueOf(model)));
    }

    @Override
    public void parseResponse(ResponseData response, JSONObject json) throws JSONException {
        CloudIdManager.getInstance().updateCloudId(json.optInt("status") == 1, cloudId);
    }

    public void setCloudId(String cloudId) {
        this.cloudId = cloudId;
    }

    public void setModel(int model) {
        this.model = model;
    }
}
