package com.welvavan.gametools.api.request.home;

import com.welvavan.gametools.api.request.BaseRequest;
import com.welvavan.gametools.api.request.RequestListener;
import com.welvavan.gametools.api.request.RequestResult;
import com.welvavan.gametools.newui.home.HomeData;

import org.json.JSONObject;

import java.util.Map;

/**
 * The home screen's data; the callback gets it on the main thread, or null when the request
 * failed.
 */
public class HomeRequest extends BaseRequest implements RequestListener {

	public interface Callback {
		void onHomeData(HomeData data);
	}

	private Callback callback;

	public HomeRequest() {
		setListener(this);
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	@Override
	protected String getPath() {
		return "/game/home";
	}

	@Override
	protected void putParams(Map<String, String> params) {
	}

	@Override
	protected Object parse(JSONObject json) {
		return new HomeData(json);
	}

	@Override
	public void onRequestStart(RequestResult response) {
	}

	@Override
	public void onRequestSuccess(RequestResult response) {
		if (callback != null) {
			callback.onHomeData((HomeData) response.getData());
		}
	}

	@Override
	public void onRequestError(RequestResult response) {
		if (callback != null) {
			callback.onHomeData(null);
		}
	}
}
