/*
 * Binds a cloud user id and a cloud model to the device with one JSON request and hands the parsed
 * reply to a caller-supplied callback instead of posting an event.
 */
package com.welvavan.push;

import com.welvavan.AppBuildConfig;
import com.welvavan.framework.base.datasource.DataSource;
import com.welvavan.framework.base.datasource.DataSourceSubscriber;
import com.welvavan.framework.base.executors.ExecutorProvider;
import com.welvavan.http.CommonParams;
import com.welvavan.http.HttpDataSourceFactory;
import com.welvavan.module.SimpleBaseInfo;
import com.welvavan.module.ServerUrls;

public class CloudUserApi
{
    /**
     * 提交云用户id和云机型，结果通过回调返回，失败时回调null
     * @param cloudMode 云机型
     * @param cloudUserId 云用户id
     * @param callback 回调方法
     */
    public static void requestCloudUserInfo(int cloudMode, String cloudUserId, final CloudUserCallback<SimpleBaseInfo> callback)
    {
        // All values go as query parameters; cloudMode is sent under the name cloudModel, and
        // app_type comes from the build configuration.
        DataSource<SimpleBaseInfo> source = HttpDataSourceFactory.createJsonDataSource(
                CommonParams.defaultParams()
                        .setPath(ServerUrls.deviceBindUrl)
                        .addQuery("cloudUserID", cloudUserId)
                        .addQuery("cloudModel", String.valueOf(cloudMode))
                        .addQuery("app_type", String.valueOf(AppBuildConfig.appType))
                        .build(), SimpleBaseInfo.class);
        source.subscribe(new DataSourceSubscriber<SimpleBaseInfo>() {
            @Override
            protected void onFailureImpl(DataSource<SimpleBaseInfo> dataSource) {
                // A null callback is allowed and simply drops the outcome. Failure is signalled by
                // passing null, so callers must null-check the result.
                if (callback != null) {
                    callback.onResult(null);
                }
            }

            @Override
            protected void onNewResultImpl(DataSource<SimpleBaseInfo> dataSource) {
                if (callback != null) {
                    // The callback runs from the ExecutorProvider executor given to subscribe;
                    // nothing here moves it to the UI thread.
                    callback.onResult(dataSource.getResult());
                }
            }
        }, ExecutorProvider.getExecutor());
    }

    public interface CloudUserCallback<T>
    {
        void onResult(T result);
    }
}
