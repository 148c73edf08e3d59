/*
 * Fetches a captcha from the "patcha" endpoint, which takes no parameters, and hands the reply's
 * "url" value to the response as its data.
 */
package com.welvavan.http.bbs.topic;

import com.welvavan.http.base.ApiRequest;
import com.welvavan.http.base.HttpResponse;
import com.welvavan.http.request.RequestParameter;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取验证码
 */
public class GetCaptcha extends ApiRequest {

	@Override
	public String getUrl() {
		return String.format(Locale.getDefault(), "%s/patcha%s", baseUrl, apiVersionPath);
	}

	@Override
	public void parseResponse(HttpResponse response, JSONObject json) throws JSONException {
		// opt returns the raw value, or null when "url" is absent, so the stored data is not
		// guaranteed to be a String.
		response.setData(json.opt("url"));
	}

	@Override
	public void fillParams(List<RequestParameter> nvps) {

	}
}
