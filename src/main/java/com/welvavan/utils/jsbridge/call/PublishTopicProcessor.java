/*
 * Opens the topic publishing screen for the category under cat_id in the page's JSON payload.
 */
package com.welvavan.utils.jsbridge.call;

import android.content.Context;

import com.welvavan.Navigator;
import com.welvavan.logger.Logger;
import com.welvavan.utils.jsbridge.BaseJsProcessor;
import com.welvavan.utils.jsbridge.JsCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishTopicProcessor extends BaseJsProcessor{

    private final String TAG = "PublishTopicProcessor";

    private Context context;

    public PublishTopicProcessor(Context context) {
        this.context = context;
    }

    @Override
    public void handle(String resData, JsCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject(resData);
            // cat_id is read as an int, while CategoryListProcessor reads its id as a long. It
            // defaults to 0 when absent.
            int catId = jsonObject.optInt("cat_id");
            Navigator.openPublishTopic(context, catId);
        } catch (JSONException e) {
            Logger.error(TAG, "open publish topic page callback happen a parse error " + e);
        } catch (Exception e) {
            Logger.error(TAG, "have an unexpected exception " + e);
        }
    }
}
