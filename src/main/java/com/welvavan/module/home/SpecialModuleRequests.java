/*
 * Sends one-shot JSON HTTP requests to server endpoints and reports each outcome as an event
 * through EventNotifyCenter, keyed on StatusCodes.class and a numeric id, instead of returning
 * anything to the caller. Each static method builds its request from CommonParams.defaultParams()
 * plus its own URL and parameters, parses the body into its response class, and subscribes a
 * DataSourceSubscriber whose callbacks run on ExecutorFactory.callbackExecutor(). The methods
 * share no state, so they can be called in any order, and each call issues a separate request.
 */
package com.welvavan.module.home;

import android.os.Build;

import com.welvavan.data.OpenNotifyGuide;
import com.welvavan.data.game.HintVirus;
import com.welvavan.data.manager.AppGlobalConfig;
import com.welvavan.data.other.LockScreenUpdateCheck;
import com.welvavan.framework.base.datasource.DataSource;
import com.welvavan.framework.base.datasource.DataSourceSubscriber;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.http.CommonParams;
import com.welvavan.http.HttpDataSourceFactory;
import com.welvavan.image.core.common.executors.ExecutorFactory;
import com.welvavan.logger.Logger;
import com.welvavan.module.ServerUrls;
import com.welvavan.module.StatusCodes;
import com.welvavan.ui.authorlogin.HlxAuthLoginResp;
import com.welvavan.ui.authorlogin.HlxQuickAuthLoginResp;

public class SpecialModuleRequests {
	/**
	 * Log tag used by the failure callbacks below.
	 */
	public static final String TAG = "SpecialModule";
	
	/**
	 * 请求手机品牌病毒提示
	 */
	public static void requestVirusHint() {
		// Sends Build.BRAND as phone_brand. Success posts event 1540 with a flag that is true only
		// when a non-null HintVirus reports isSucc(), followed by the parsed object. Failure posts
		// false with null, so listeners get the same (flag, object) shape either way.
		HttpDataSourceFactory.createJsonDataSource(CommonParams.defaultParams().url(ServerUrls.phoneBrandGuideUrl)
				.param("phone_brand", Build.BRAND).build(), HintVirus.class).subscribe(
				new DataSourceSubscriber<HintVirus>() {

					@Override
					protected void onFailureImpl(DataSource<HintVirus> dataSource) {
						EventNotifyCenter.notifyEvent(StatusCodes.class, 1540, false, null);
					}

					@Override
					protected void onNewResultImpl(DataSource<HintVirus> dataSource) {
						HintVirus info = dataSource.getResult();
						// Example: a parsed HintVirus whose isSucc() is false still reaches
						// listeners as (false, info), while a network failure sends (false, null).
						boolean isSucc = (info != null && info.isSucc());
						EventNotifyCenter.notifyEvent(StatusCodes.class, 1540, isSucc, info);
					}
				}, ExecutorFactory.callbackExecutor());
	}
	
    /**
     * 请求开启通知权限指引
     */
    public static void requestOpenNotifyGuide(){
        // Follows the pattern of requestVirusHint but sends the brand under the name model_name
        // and posts event 1794. Failures are logged with their cause before the event is posted.
        HttpDataSourceFactory.createJsonDataSource(CommonParams.defaultParams().url(ServerUrls.notifySettingSwitchUrl)
                .param("model_name", Build.BRAND)
                .build(), OpenNotifyGuide.class).subscribe(
                new DataSourceSubscriber<OpenNotifyGuide>() {

                    @Override
                    protected void onFailureImpl(DataSource<OpenNotifyGuide> dataSource) {
                        Logger.error(TAG, "openNotifyGuide fail, " + dataSource.getFailureCause());
                        EventNotifyCenter.notifyEvent(StatusCodes.class, 1794, false, null);
                    }

                    @Override
                    protected void onNewResultImpl(DataSource<OpenNotifyGuide> dataSource) {
                        OpenNotifyGuide info = dataSource.getResult();
                        boolean isSucc = (info != null && info.isSucc());
                        EventNotifyCenter.notifyEvent(StatusCodes.class, 1794, isSucc, info);
                    }
                }, ExecutorFactory.callbackExecutor());
    }

	
	/**
	 * Unlike the flag-based requests, event 4635 carries only the response object. It is null on
	 * failure and whatever was parsed on success, so listeners must null-check it rather than rely
	 * on an isSucc flag.
	 */
	public static void requestHlxAuthLogin(int appId) {
		HttpDataSourceFactory.createJsonDataSource(CommonParams.defaultParams()
				.url(ServerUrls.oauthCodeUrl).param("appId",String.valueOf(appId)).build(), HlxAuthLoginResp.class).subscribe(
				new DataSourceSubscriber<HlxAuthLoginResp>() {

					@Override
					protected void onFailureImpl(DataSource<HlxAuthLoginResp> dataSource) {
						EventNotifyCenter.notifyEvent(StatusCodes.class, 4635, null);
					}

					@Override
					protected void onNewResultImpl(DataSource<HlxAuthLoginResp> dataSource) {
						HlxAuthLoginResp info = dataSource.getResult();
						EventNotifyCenter.notifyEvent(StatusCodes.class, 4635, info);
					}
				}, ExecutorFactory.callbackExecutor());
	}
	
	/**
	 * Sends no extra parameters. Both callbacks post event 4634 with dataSource.getResult() and no
	 * success flag, so listeners judge the config from the object itself. The failure path logs
	 * its cause first.
	 */
	public static void requestAppGlobalConfig() {
		HttpDataSourceFactory.createJsonDataSource(CommonParams.defaultParams()
				.url(ServerUrls.toolsConfigUrl).build(), AppGlobalConfig.class).subscribe(
				new DataSourceSubscriber<AppGlobalConfig>() {

					@Override
					protected void onFailureImpl(DataSource<AppGlobalConfig> dataSource) {
						Logger.error(TAG, "requestAppGlobalConfig fail, " + dataSource.getFailureCause());
						EventNotifyCenter.notifyEvent(StatusCodes.class, 4634, dataSource.getResult());
					}

					@Override
					protected void onNewResultImpl(DataSource<AppGlobalConfig> dataSource) {
						EventNotifyCenter.notifyEvent(StatusCodes.class, 4634, dataSource.getResult());
					}
				}, ExecutorFactory.callbackExecutor());
	}

	/**
	 * Mirrors requestHlxAuthLogin for the sdk oauth URL and event 4636. appId is already a String,
	 * so String.valueOf passes it through unchanged, except that null becomes the text "null".
	 */
	public static void requestHlxQuickAuthLogin(String appId) {
		HttpDataSourceFactory.createJsonDataSource(CommonParams.defaultParams()
				.url(ServerUrls.sdkOauthCodeUrl).param("appId", String.valueOf(appId)).build(), HlxQuickAuthLoginResp.class).subscribe(
				new DataSourceSubscriber<HlxQuickAuthLoginResp>() {

					@Override
					protected void onFailureImpl(DataSource<HlxQuickAuthLoginResp> dataSource) {
						EventNotifyCenter.notifyEvent(StatusCodes.class, 4636, null);
					}

					@Override
					protected void onNewResultImpl(DataSource<HlxQuickAuthLoginResp> dataSource) {
						HlxQuickAuthLoginResp info = dataSource.getResult();
						EventNotifyCenter.notifyEvent(StatusCodes.class, 4636, info);
					}
				}, ExecutorFactory.callbackExecutor());
	}

    /**
     * 请求锁屏更新检测开关
     */
    public static void requestLockScreenUpdateSwitch() {
        // Uses the same (flag, object) shape as the brand requests, on event 1799, with no
        // parameters beyond the defaults.
        HttpDataSourceFactory.createJsonDataSource(CommonParams.defaultParams().url(ServerUrls.automaticUpdateSwitchUrl).build(),
                LockScreenUpdateCheck.class).subscribe(
                new DataSourceSubscriber<LockScreenUpdateCheck>() {

                    @Override
                    protected void onFailureImpl(DataSource<LockScreenUpdateCheck> dataSource) {
                        Logger.error(TAG, "requestLockScreenUpdateSwitch fail, " + dataSource.getFailureCause());
                        EventNotifyCenter.notifyEvent(StatusCodes.class, 1799, false, null);
                    }

                    @Override
                    protected void onNewResultImpl(DataSource<LockScreenUpdateCheck> dataSource) {
                        LockScreenUpdateCheck info = dataSource.getResult();
                        boolean isSucc = (info != null && info.isSucc());
                        EventNotifyCenter.notifyEvent(StatusCodes.class, 1799, isSucc, info);
                    }
                },
                ExecutorFactory.callbackExecutor());
    }
}
