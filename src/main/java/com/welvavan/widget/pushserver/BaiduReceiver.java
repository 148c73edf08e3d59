/*
 * Receives callbacks from the push SDK's receiver base class and turns them into app actions. A
 * successful bind broadcasts the user id through PushBroadcasts only when the current push model
 * is BAIDU, and a successful unbind clears the bound flag in HTApplication. Pass-through messages
 * go to PushClient tagged with the BAIDU model value. Every callback except onMessage appends a
 * timestamped line to the shared PushClient.logStringCache through updateContent.
 */
package com.welvavan.widget.pushserver;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.welvavan.HTApplication;
import com.welvavan.data.message.MsgCounts;
import com.welvavan.logger.Logger;
import com.welvavan.service.MessageNotification;
import com.welvavan.service.PushBroadcasts;
import com.welvavan.utils.PushModelUtils;
import com.welvavan.widget.Constants;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class BaiduReceiver extends FrontiaPushMessageReceiver
{

    public static final String TAG = BaiduReceiver.class.getSimpleName();

    /**
     * 调用PushManager.startWork后，sdk将对push server发起绑定请求，这个过程是异步的。绑定请求的结果通过onBind返回。
     * 如果您需要用单播推送，需要把这里获取的channel id和user id上传到应用server中，再调用server接口用channel id和user id给单个手机或者用户推送。
     * 
     * @param context
     * @param errorCode
     *            绑定接口返回值，0 - 成功
     * @param appid
     *            应用id。errorCode非0时为null
     * @param userId
     *            应用user id。errorCode非0时为null
     * @param channelId
     *            应用channel id。errorCode非0时为null
     * @param requestId
     *            向服务端发起的请求id。在追查问题时有用；
     * @return none
     */
    @Override
    public void onBind(Context context, int errorCode, String appid,
            String userId, String channelId, String requestId)
    {
    	// The full result, ids included, goes both to the log and to the cache, whether or not the
    	// bind succeeded.
    	String responseString = "onBind errorCode=" + errorCode + " appid=" + appid 
                    + " userId=" + userId + " channelId=" + channelId + " requestId=" + requestId;
        Logger.info(TAG, responseString);
        
        // 绑定成功且当前使用百度推送时，保存user id
        if (errorCode == 0 && PushModelUtils.getPushModel() == Constants.Model.BAIDU) {
        	PushBroadcasts.sendBindDevice(Constants.Model.BAIDU.Value(), userId);
        }

        updateContent(context, responseString);
    }

    /**
     * 在这里拦截用户的推送接收事件。 当使用通知推送时，该方法不会被调用。
     * 
     * @param context
     * @param message
     *            推送的消息
     * @param customContentString
     *            自定义内容,为空或者json字符串
     */
    @Override
    public void onMessage(Context context, String message,
            String customContentString)
    {
        String messageString = " message=\"" + message
                + "\" customContentString=" + customContentString;
        Log.d(TAG, messageString);

    	// Only message is handed on, tagged with the BAIDU model value; customContentString is
    	// just logged.
    	PushClient.This().onMessage(Constants.Model.BAIDU.Value(), message);
    }

    /**
     * 接收通知点击的函数。
     * 
     * @param context
     * @param title
     *            推送的通知的标题
     * @param description
     *            推送的通知的描述
     * @param customContent
     *            自定义内容，为空或者json字符串
     */
    @Override
    public void onNotificationClicked(Context context, String title,
            String description, String customContent)
    {
        String notifyString = "通知点击 title=\"" + title + "\" description=\""
                + description + "\" customContent=" + customContent;
        Log.d(TAG, notifyString);

        // 自定义内容获取方式，mykey对应通知推送时自定义内容中设置的键
        if (!TextUtils.isEmpty(customContent)) {
            try {
                // isNull guards getString, which would throw for a missing key; a parse failure is
                // printed and ignored, so the click is still recorded by updateContent.
                JSONObject customJson = new JSONObject(customContent);
                if (!customJson.isNull("mykey")) {
                    customJson.getString("mykey");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        updateContent(context, notifyString);
    }

    @Override
    public void onSetTags(Context context, int errorCode,
            List<String> sucessTags, List<String> failTags, String requestId)
    {
        String responseString = "onSetTags errorCode=" + errorCode
                + " sucessTags=" + sucessTags + " failTags=" + failTags
                + " requestId=" + requestId;
        Log.d(TAG, responseString);

        updateContent(context, responseString);
    }

    @Override
    public void onDelTags(Context context, int errorCode,
            List<String> sucessTags, List<String> failTags, String requestId)
    {
        String responseString = "onDelTags errorCode=" + errorCode
                + " sucessTags=" + sucessTags + " failTags=" + failTags
                + " requestId=" + requestId;
        Log.d(TAG, responseString);

        updateContent(context, responseString);
    }

    @Override
    public void onListTags(Context context, int errorCode, List<String> tags,
            String requestId)
    {
        String responseString = "onListTags errorCode=" + errorCode + " tags="
                + tags;
        Log.d(TAG, responseString);

        updateContent(context, responseString);
    }

    @Override
    public void onUnbind(Context context, int errorCode, String requestId)
    {
        String responseString = "onUnbind errorCode=" + errorCode
                + " requestId = " + requestId;
        Log.d(TAG, responseString);

        // 解绑定成功，设置未绑定flag
        if (errorCode == 0) {
            // A failed unbind leaves the bound flag as it was.
            HTApplication.setPushBound(false);
        }
        updateContent(context, responseString);
    }

    /**
     * 将带时间戳的内容追加到日志文本中
     */
    private void updateContent(Context context, String content)
    {
        Log.d(TAG, "updateContent");
        // Each new entry goes on its own line after any text already in the cache.
        String logText = "" + PushClient.logStringCache;

        if (!logText.equals("")) {
            logText += "\n";
        }

        // Entries carry hour, minute and second only; for example, a call at 14:05:09 adds
        // "14-05-09: onUnbind errorCode=0 requestId = r1".
        SimpleDateFormat sdf = new SimpleDateFormat("HH-mm-ss");
        logText += sdf.format(new Date()) + ": ";
        logText += content;

        PushClient.logStringCache = logText;
    }
    
    /**
     * 推送消息
     * @param msgCounts
     * @param msgAlert
     */
	private void notifyMessage(MsgCounts msgCounts, String msgAlert) 
	{
		// Nothing happens for a null MsgCounts or a zero total; otherwise the counts are stored in
		// HTApplication before the notification is built from them.
		if (msgCounts != null && msgCounts.getAll() != 0L) 
		{
			HTApplication.setMsgCounts(msgCounts);

            String alert = msgAlert;
            if (alert == null || alert.equals("")) {
                // A null or empty alert falls back to a count message; a total of 3 gives
                // "你有3条新消息".
                alert = String.format(Locale.getDefault(), "你有%d条新消息", msgCounts.getAll());
            }

            // The earlier notification is cleared before a new one carrying the full counts is
            // posted, and then the count update is broadcast.
            MessageNotification.getInstance().cleanNotify();
            MessageNotification.getInstance().NotifyMessage("新通知", alert, msgCounts);

            PushBroadcasts.sendCountMessage();
		}
	}
}
