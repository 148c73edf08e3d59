/*
 * Posts a device code and app type to the device bind endpoint, then switches the shared
 * CloudIdManager on or off from the reply's status. Callers set both fields before the request
 * fills its parameters.
 */
package com.welvavan.http.other;

import com.welvavan.http.base.ApiConstants;
import com.welvavan.http.base.ResponseData;
import com.welvavan.http.request.PostParam;
import com.welvavan.service.CloudIdManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceBindRequest extends ApiConstants {
    private int appType;
    private String deviceCode;

    @Override
    public String getUrl() {
        return String.format("%s/device/user/bind%s", BASE_URL, ANDROID_VERSION_2_0);
    }

    @Override
    public void parseResponse(ResponseData response, JSONObject json) throws JSONException {
        // Only status 1 enables it. optInt reads a missing status as 0, so that reply disables it
        // too.
        if (json.optInt("status") == 1) {
            CloudIdManager.getInstance().setEnabled(true);
        } else {
            CloudIdManager.getInstance().setEnabled(false);
        }
    }

    @Override
    public void fillParams(List<PostParam> params) {
        params.add(new PostParam("device_code", deviceCode));
        params.add(new PostParam("app_type", String.valueOf(appType)));
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }
}
