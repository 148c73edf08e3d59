/*
 * Opens a category page requested by the web page, but first asks the server whether the user may
 * enter it. handle reads category_id and tag_count, and requestCategoryLimit sends cat_id to the
 * category limit endpoint. On the UI thread, the reply decides between a login prompt, an
 * authentication limit page, or the category itself. openCategoryPage then chooses between the
 * software category screen and the topic list drawer. Network failures and unsuccessful replies
 * show a short toast instead.
 */
package com.welvavan.utils.jsbridge.call;

import android.content.Context;

import com.welvavan.Navigator;
import com.welvavan.framework.base.datasource.DataSource;
import com.welvavan.framework.base.datasource.DataSourceSubscriber;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DeviceUtils;
import com.welvavan.http.CommonParams;
import com.welvavan.http.HttpDataSourceFactory;
import com.welvavan.image.core.common.executors.ExecutorFactory;
import com.welvavan.logger.Logger;
import com.welvavan.module.ServerUrls;
import com.welvavan.ui.authentication.authlimitpage.bean.AuthenticationPlateLimitInfo;
import com.welvavan.utils.ToastUtil;
import com.welvavan.utils.jsbridge.BaseJsProcessor;
import com.welvavan.utils.jsbridge.JsCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryListProcessor extends BaseJsProcessor{

    private final String TAG = "CategoryListProcessor";

    private Context context;

    public CategoryListProcessor(Context activity) {
        this.context = activity;
    }

    private void openCategoryPage(long catId, int tagCount) {
        // The software category screen needs more than one tag and the device switch enabled. With
        // tag_count 1, or 0 when the key is missing, the topic list drawer always opens.
        if (tagCount > 1 && DeviceUtils.isSoftwareCategoryEnabled()) {
            Navigator.openSoftwareCategory(context, catId);
        } else {
            Navigator.openTopicListDrawer(context, catId);
        }
    }

    private void requestCategoryLimit(final long catId, final int tagCount) {
        // catId and tagCount are final so the anonymous subscriber can still read them when the
        // reply arrives.
        HttpDataSourceFactory.createJsonDataSource(CommonParams.defaultParams().param("cat_id",
                Long.toString(catId)).url(ServerUrls.categoryLimitConfigUrl).build(),
                AuthenticationPlateLimitInfo.class).subscribe(new DataSourceSubscriber<AuthenticationPlateLimitInfo>() {
            @Override
            protected void onFailureImpl(DataSource<AuthenticationPlateLimitInfo> dataSource) {
                ToastUtil.showShort("网络错误，跳转失败");
            }

            @Override
            protected void onNewResultImpl(DataSource<AuthenticationPlateLimitInfo> dataSource) {
                AuthenticationPlateLimitInfo info = dataSource.getResult();

                // Only a successful reply navigates. Login comes first, then the limit page, and
                // only otherwise the category.
                if (info != null && info.isSucc()) {
                    if (info.isNeedJumpLogin()) {
                        Navigator.requireLogin(context);
                    } else if (info.isNeedOpenLimitPage()) {
                        Navigator.openAuthenticationLimitTip(context, info);
                    } else {
                        openCategoryPage(catId, tagCount);
                    }
                } else {
                    // The server's own message is shown when it is present and non-empty.
                    // Otherwise a fixed network-error toast is used.
                    ToastUtil.showShort((info != null && CollectionUtils.isNotEmptyString(info.msg)) ? info.msg : "网络错误，跳转失败");
                }
            }
        }, ExecutorFactory.uiThreadExecutor());
    }

    @Override
    public void handle(String resData, JsCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject(resData);

            // optLong and optInt give 0 for missing keys, so the limit request still goes out with
            // cat_id 0.
            final long catId = jsonObject.optLong("category_id");
            final int tagCount = jsonObject.optInt("tag_count");

            requestCategoryLimit(catId, tagCount);
        } catch (JSONException e) {
            Logger.error(TAG, "acquire category list callback happen a parse error " + e);
        } catch (Exception e) {
            Logger.error(TAG, "have an unexpected exception " + e);
        }
    }
}
