/*
 * Turns push payloads into app actions. Each payload is a JSON object whose type field picks a
 * branch: message counts, forced logout, delivery mode, game items and topic items. onMessage
 * handles a push on arrival by posting notifications, updating counts or ending the session, while
 * onNotification handles the user opening a notification by launching the matching screen. Both
 * apply the same checks: count and logout pushes act only when their key equals the logged-in
 * user's id, and game and topic pushes need a title, content and nonzero key. Static helpers split
 * comma-separated tags and keep a log string in the default preferences.
 */
package com.welvavan.widget.pushserver;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.welvavan.HTApplication;
import com.welvavan.StatisticsApp;
import com.welvavan.UIHelper;
import com.welvavan.data.Session;
import com.welvavan.data.message.MsgCounts;
import com.welvavan.framework.base.log.HLog;
import com.welvavan.service.MessageNotification;
import com.welvavan.service.PushMessageClient;
import com.welvavan.widget.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PushClient {
    
    public static final String TAG = PushClient.class.getSimpleName();
    
    /**
     * Of these, only MODE_PULL and MODE_PUSH are accepted from a mode push and stored in the
     * session.
     */
    public static final int MODE_INIT=0;
    public static final int MODE_PULL=1;
    public static final int MODE_PUSH=2;
    
    public static final String ACTION_RESPONSE = "bccsclient.action.RESPONSE";
    public static final String ACTION_SHOW_MESSAGE = "bccsclient.action.SHOW_MESSAGE";
    public static final String ACTION_MESSAGE = "com.baiud.pushdemo.action.MESSAGE";
    
    public static final String RESPONSE_ERRCODE = "errcode";
    public static final String RESPONSE_CONTENT = "content";
    public static final String RESPONSE_METHOD = "method";
    
    public static final String EXTRA_MESSAGE = "message";
    
    protected static final String ACTION_LOGIN = "com.baidu.pushdemo.action.LOGIN";
    protected static final String EXTRA_ACCESS_TOKEN = "access_token";
    
    public static String logStringCache = "";
    
    
    /**
     * Splits on every comma and keeps empty pieces: "a,,b" gives [a, "", b] and "a," gives [a,
     * ""]. Null or empty input returns null rather than an empty list, and text without commas
     * yields a one-element list.
     */
    public static List<String> getTagsList(String originalText) {
        if (originalText == null || originalText.equals("")) {
            return null;
        }
        List<String> tags = new ArrayList<String>();
        int indexOfComma = originalText.indexOf(',');
        String tag;
        while (indexOfComma != -1) {
            tag = originalText.substring(0, indexOfComma);
            tags.add(tag);
            
            originalText = originalText.substring(indexOfComma+1);
            indexOfComma = originalText.indexOf(',');
        }
        
        // The text after the last comma is always added, even when it is empty.
        tags.add(originalText);
        return tags;
    }
    
    /**
     * Returns an empty string when nothing has been stored under this key.
     */
    public static String getLogText(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("log_text", "");
    }
    
    public static void setLogText(Context context, String text) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("log_text", text);
        // commit writes synchronously on the calling thread before returning.
        editor.commit();
    }
    
    private static PushClient mInstance=null;
    public static synchronized PushClient This(){
    	if(mInstance==null)
    		mInstance=new PushClient();
    	return mInstance;
    }
    /**
     * An empty message is ignored, and malformed JSON is logged and dropped; model is only passed
     * on to the notification and statistics calls.
     */
    public void onMessage(int model,String message){
    	HLog.info(TAG, "message %s", message);
        if(TextUtils.isEmpty(message)) return;
        try{
	        JSONObject customJson=new JSONObject(message);
	        String title = customJson.optString("title",null);
	        int type=customJson.optInt("type", Constants.PushMsgType.INVALID.Value());
	        if(type==Constants.PushMsgType.COUNTS.Value()){
	        	// optLong yields -1 when key is absent or not numeric, and the push is used only
	        	// when the logged-in user's id equals the key, so counts for another account are
	        	// dropped.
	        	Long id=customJson.optLong("key",-1);
	        	JSONObject countsJson=customJson.optJSONObject("counts");
	        	if(id!=-1&&countsJson!=null&&Session.sharedSession().isLogin()&&Session.sharedSession().getUserid()==id.longValue()){
	        		MsgCounts data=new MsgCounts(countsJson);
	        		MessageNew(data,title);
        		}
	        }else if(type==Constants.PushMsgType.KICK.Value()){
	        	Long id=customJson.optLong("key",-1);
	        	String content=customJson.optString("content",null);
	        	if(id!=-1&&content!=null&&Session.sharedSession().isLogin()&&Session.sharedSession().getUserid()==id.longValue()){
	        		// A forced logout is forwarded only with non-null content and only for the
	        		// current user.
	        		PushMessageClient.sendKickUser(id, content);
        		}
	        }else if(type==Constants.PushMsgType.MODE.Value()){
	        	// A missing mode defaults to 1, the value of MODE_PULL; any value other than
	        	// MODE_PULL or MODE_PUSH leaves the session mode unchanged.
	        	int mode = customJson.optInt("mode",1);
	        	if(mode==PushClient.MODE_PULL||mode==PushClient.MODE_PUSH){
	        		Session.sharedSession().setMsgMode(mode);
	        	}
	        }else if(type==Constants.PushMsgType.GAME.Value()){
	        	// Here a missing key defaults to 0, and a zero id skips the notification.
	        	long id=customJson.optLong("key",0);
	        	String content=customJson.optString("content", null);
	        	if(title!=null&&content!=null&&id!=0){
	        		 MessageNotification.shareInstance().NotifyGameMessage(title, content,id,model);
	        		 // Within this method, receipt is reported to statistics only for game pushes.
	        		 StatisticsApp.This().SendRecievePush(model,type);
	        	}
	        }else if(type==Constants.PushMsgType.TOPIC.Value()){
	        	long id=customJson.optLong("key",0);
	        	String content=customJson.optString("content", null);
	        	if(title!=null&&content!=null&&id!=0){
	        		 MessageNotification.shareInstance().NotifyTopicMessage(title, content,id,model);
	        	}
	        }
        }catch(JSONException e){
        	e.printStackTrace();
        	HLog.error(TAG, "JSONException %s", message);
        }
    	
    }
    /**
     * Uses the same parsing and guards as onMessage, but count, game and topic pushes open a
     * screen instead of posting a notification, and the payload is logged at error level.
     */
    public void onNotification(int model,String message){
    	 HLog.error(TAG, "message %s", message);
    	 if(TextUtils.isEmpty(message)) return;
         try{
 	        JSONObject customJson=new JSONObject(message);
 	        String title = customJson.optString("title",null);
 	        int type=customJson.optInt("type", Constants.PushMsgType.INVALID.Value());
 	        if(type==Constants.PushMsgType.COUNTS.Value()){
 	        	Long id=customJson.optLong("key",-1);
 	        	JSONObject countsJson=customJson.optJSONObject("counts");
 	        	if(id!=-1&&countsJson!=null&&Session.sharedSession().isLogin()&&Session.sharedSession().getUserid()==id.longValue()){
 	        		MsgCounts msgCounts=new MsgCounts(countsJson);
 	        		// Opens the message history with the counts carried by the push.
 	        		UIHelper.startMessageHistory(HTApplication.getAppContext(),msgCounts,true);
         		}
 	        }else if(type==Constants.PushMsgType.KICK.Value()){
 	        	Long id=customJson.optLong("key",-1);
 	        	String content=customJson.optString("content",null);
 	        	if(id!=-1&&content!=null&&Session.sharedSession().isLogin()&&Session.sharedSession().getUserid()==id.longValue()){
 	        		PushMessageClient.sendKickUser(id, content);
         		}
 	        }else if(type==Constants.PushMsgType.MODE.Value()){
 	        	int mode = customJson.optInt("mode",1);
 	        	if(mode==PushClient.MODE_PULL||mode==PushClient.MODE_PUSH){
 	        		Session.sharedSession().setMsgMode(mode);
 	        	}
 	        }else if(type==Constants.PushMsgType.GAME.Value()){
 	        	long id=customJson.optLong("key",0);
 	        	String content=customJson.optString("content", null);
 	        	if(title!=null&&content!=null&&id!=0){
 	        		 UIHelper.startCrackDetail(HTApplication.getAppContext(),id,true,true);
 	        		 // Within this method, the click is reported to statistics only for game
 	        		 // pushes.
 	        		 StatisticsApp.This().SendClickPush(model,type);
 	        	}
 	        }else if(type==Constants.PushMsgType.TOPIC.Value()){
 	        	long id=customJson.optLong("key",0);
 	        	String content=customJson.optString("content", null);
 	        	if(title!=null&&content!=null&&id!=0){
 	        		 UIHelper.startTopicDetail(HTApplication.getAppContext(), id, true);
 	        	}
 	        }
         }catch(JSONException e){
         	e.printStackTrace();
         	HLog.error(TAG, "JSONException %s", message);
         }
    }
    
    /**
     * Returns early for null counts or a total of zero, leaving the stored counts untouched;
     * otherwise it stores the counts app-wide, posts a notification and then sends a tip.
     */
    private void MessageNew(MsgCounts msgCounts,String msg) {
        if (msgCounts == null || 0 == msgCounts.getAll()) {
            return;
        }
    
        HTApplication.setMsgCounts(msgCounts);
    
        // 发送通知
        String szMsg;
        if (msg == null || msg.equals("")) {
            // Without a title the text states the total: a getAll() of 3 gives "你收到3条新消息".
            szMsg = String.format(Locale.getDefault(), "你收到%d条新消息", msgCounts.getAll());
        } else {
            szMsg = msg;
        }
        // Earlier notifications are cleared before the new one is posted.
        MessageNotification.shareInstance().cleanNotify();
        MessageNotification.shareInstance().NotifyMessage("消息提醒", szMsg,msgCounts);
    
        PushMessageClient.sendMsgTip();
    }
}
