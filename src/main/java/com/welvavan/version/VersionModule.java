/*
 * Sends three version-related HTTP requests and reports their outcomes as events rather than
 * return values. requestConfig fetches a ConfigInfo and posts event 598 with a success flag.
 * requestVersionInfo parses a VersionInfos and posts event 596 with a flag, the VersionInfo on
 * success and the caller's extra value. requestVersionCount reports the running version code and
 * stores it in AppSettings only when the server confirms. Every callback runs on
 * ExecutorProvider's callback executor.
 */
package com.welvavan.version;

import com.welvavan.build.BuildInfo;
import com.welvavan.framework.base.datasource.DataSource;
import com.welvavan.framework.base.datasource.DataSourceSubscriber;
import com.welvavan.framework.base.executors.ExecutorProvider;
import com.welvavan.framework.base.json.Json;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.http.CommonParams;
import com.welvavan.http.HttpDataSourceFactory;
import com.welvavan.module.SimpleBaseInfo;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.home.ConfigInfo;
import com.welvavan.utils.AppSettings;
import com.welvavan.logger.Logger;

public class VersionModule {

	private static final String TAG = "VersionModule";

	/**
	 * Created lazily in getInstance under the class lock.
	 */
	private static VersionModule instance;

	public static synchronized VersionModule getInstance() {
		if (instance == null) {
			instance = new VersionModule();
		}
		return instance;
	}

	public void requestConfig() {
		String api = VersionUrls.CONFIG_URL;

		HttpDataSourceFactory.createJsonDataSource(CommonParams.defaultParams().url(api).build(), ConfigInfo.class)
				.subscribe(new DataSourceSubscriber<ConfigInfo>() {
					@Override
					protected void onFailureImpl(DataSource<ConfigInfo> dataSource) {
						EventNotifyCenter.notifyEvent(StatusCodes.class, 598, Boolean.FALSE, null);
					}

					@Override
					protected void onNewResultImpl(DataSource<ConfigInfo> dataSource) {
						ConfigInfo ci = dataSource.getResult();
						// The flag is true only when a result exists and isSucc holds; a null
						// result still posts false with a null payload.
						EventNotifyCenter.notifyEvent(StatusCodes.class, 598,
								ci != null && ci.isSucc(), ci);
					}
				}, ExecutorProvider.callbackExecutor());
	}

	public void requestVersionCount(final String app_name, final String channel) {
		final long verCode = BuildInfo.getVersionCode();
		// A zero or negative version code skips reporting entirely.
		if (verCode <= 0) {
			return;
		}

		// Each version code is reported only once.
		if (verCode <= AppSettings.getInstance().getLastCountedVersion()) {
			return;
		}

		// For example, with last counted 40 and current 41 the request is sent; after a success
		// reply 41 is stored and later calls return early, while a failure leaves 40 so the next
		// call retries.
		String api = VersionUrls.VERSION_COUNT_URL;

		// The raw string is requested so parsing happens inside the try block and the body can be
		// logged on error.
		HttpDataSourceFactory.createRawDataSource(CommonParams.defaultParams().url(api).param("app_name", app_name).param("channel", channel).build())
				.subscribe(new DataSourceSubscriber<String>() {
					@Override
					protected void onFailureImpl(DataSource<String> dataSource) {
						Logger.error(TAG, "requestVersionCount fail, " + dataSource.getFailureCause());
					}

					@Override
					protected void onNewResultImpl(DataSource<String> dataSource) {
						String response = dataSource.getResult();
						try {
							SimpleBaseInfo result = Json.fromJson(response, SimpleBaseInfo.class);
							if (result != null && result.isSucc()) {
								// verCode is the value captured when the request was made, not
								// re-read on reply.
								AppSettings.getInstance().setLastCountedVersion(verCode);
							}
						} catch (Exception e) {
							Logger.error(TAG, "requestVersionCount e = " + e + ", response = " + response);
						}
					}
				}, ExecutorProvider.callbackExecutor());
	}

	public void requestVersionInfo(final String app_name, final String channel, final String extra) {
		Logger.info("requestVersionInfo", "app_name:" + app_name + " channel:" + channel);
		String api = VersionUrls.VERSION_CHECK_URL;

        // extra is not sent to the server; it is only passed back as the last argument of event
        // 596.
        HttpDataSourceFactory.createRawDataSource(CommonParams.defaultParams().url(api).param("app_name", app_name).param("channel", channel).build())
                .subscribe(new DataSourceSubscriber<String>() {
                    @Override
                    protected void onFailureImpl(DataSource<String> dataSource) {
                        Logger.error(TAG, "requestVersionInfo fail, " + dataSource.getFailureCause());
						// The failure, unsuccessful-reply and exception paths each post 596 with
						// FALSE and a null payload.
						EventNotifyCenter.notifyEvent(StatusCodes.class, 596, Boolean.FALSE, null, extra);
                    }

                    @Override
                    protected void onNewResultImpl(DataSource<String> dataSource) {
						String response = dataSource.getResult();
                        try {
                            VersionInfos result = Json.fromJson(response, VersionInfos.class);
							// A response that parses but is null or not isSucc is treated the same
							// as a failure.
							if (result != null && result.isSucc()) {
								EventNotifyCenter.notifyEvent(StatusCodes.class, 596, Boolean.TRUE, result.versionInfo, extra);
                            } else {
								EventNotifyCenter.notifyEvent(StatusCodes.class, 596, Boolean.FALSE, null, extra);
                            }
                        } catch (Exception e) {
                            Logger.error(TAG, "requestVersionInfo e = " + e + ", response = " + response);
							EventNotifyCenter.notifyEvent(StatusCodes.class, 596, Boolean.FALSE, null, extra);
                        }
                    }
                }, ExecutorProvider.callbackExecutor());
    }

}
