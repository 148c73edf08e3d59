/*
 * Shows one status-bar notification for the latest message in the current chat room and lets the
 * user leave the room from it. A lazily created singleton registers, on the application context, a
 * handler for two chat events and a receiver for the quit_chatroom action. When either event
 * succeeds while show is true, the last cached message of the current room and its sender are
 * formatted into a custom-layout notification. The close button and dismissal both broadcast
 * quit_chatroom, whose receiver exits the room and cancels the notification, while tapping the
 * notification reopens ChatRoomActivity.
 */
package com.welvavan.ui.chat;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.welvavan.HTApplication;
import com.welvavan.bbs.R;
import com.welvavan.framework.base.log.HLog;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.module.HttpEvent;
import com.welvavan.module.chat.ChatModule;
import com.welvavan.module.chat.ChatMsg;
import com.welvavan.module.chat.ChatMsgList;
import com.welvavan.module.chat.ChatPerson;
import com.welvavan.service.message.manager.ChatRoomManager;

import java.util.List;

public class ChatNotification
{
	private static final String TAG = "ChatNotification";
	/**
	 * This action is shared by the close intent, the delete intent and the receiver's filter.
	 */
	private static final String INTENT_ACTION = "quit_chatroom";
	private static ChatNotification notification;
	private Context context;
	/**
	 * Set through setShow; events that arrive while it is false post nothing.
	 */
	private boolean show = false;
	
	private ChatNotification()
	{
		context = HTApplication.getAppContext();	
		EventNotifyCenter.add(HttpEvent.ChatEvent.class, mProtocolCallback);
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(INTENT_ACTION);
		BroadcastReceiver chatMsg = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				ChatModule.getInstance().exitRoom();
				removeNotification();
			}
		};
		// Registered a single time, because the private constructor runs only when getInstance
		// first creates the instance.
		context.registerReceiver(chatMsg, intentFilter);
	}
	
	private CallbackHandler mProtocolCallback = new CallbackHandler()
	{
		@EventNotifyCenter.MessageHandler(message = 773)
		public void onRecvJoinMsgListInfo(boolean succ, ChatMsgList info)
		{
			HLog.debug(TAG, "onRecvJoinMsgListInfo info = " + info);
			
            // What is shown is the newest cached message of the current room, not the list carried
            // by the event.
            if(succ && info != null && show)
            {
                String roomname = ChatModule.getInstance().getChatItem().chatName;
                
                List<ChatMsg> chatMsgs = ChatModule.getInstance().getCacheMsg(ChatRoomManager.shareInstance().getCurrentRoomid());
                
                ChatMsg msg = chatMsgs.get(chatMsgs.size() - 1);
                
                ChatPerson person = ChatModule.getInstance().getCachePerson(msg.userId);
                
                showNotification(roomname, person, msg);
            }
		}    
	
		@EventNotifyCenter.MessageHandler(message = 777)
		public void onRecvNewMsgListInfo(boolean succ, ChatMsgList info)
		{
			HLog.debug(TAG, "onRecvNewMsgListInfo info = " + info);
			
			// Same steps as the join handler above.
			if(succ && info != null && show)
            {
                String roomname = ChatModule.getInstance().getChatItem().chatName;
                
                List<ChatMsg> chatMsgs = ChatModule.getInstance().getCacheMsg(ChatRoomManager.shareInstance().getCurrentRoomid());
                
                ChatMsg msg = chatMsgs.get(chatMsgs.size() - 1);
                
                ChatPerson person = ChatModule.getInstance().getCachePerson(msg.userId);
                
                showNotification(roomname, person, msg);
            }
		}
	};
	
	public static ChatNotification getInstance()
	{
		if (notification == null)
		{
			notification = new ChatNotification();
		}

		return notification;
	}
	
	public void setShow(boolean show)
	{
		this.show = show;
	}

	/**
	 * Detaches the event handler added in the constructor.
	 */
	public void removeCallback()
	{
		EventNotifyCenter.remove(mProtocolCallback);
	}

	public void removeNotification()
	{
		NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Integer.MAX_VALUE is the same id that showNotification passes to notify, so this cancels
		// that notification; each new notify replaces the previous one.
		manager.cancel(Integer.MAX_VALUE);
	}
	
	public void showNotification(String roomname, ChatPerson person, ChatMsg msg)
	{
		// Nothing is posted without both a sender and a message.
		if (person != null && msg != null)
		{			
			String content;
			// 2: image message, 5: voice message
			if (msg.content.mtype == 2)
			{
				content = "[图片]";
			}
			else if (msg.content.mtype == 5)
			{
				content = "[语音]";
			}
			else
			{
				content = msg.content.text;
			}
			
			Intent intent = new Intent();
			intent.setAction(INTENT_ACTION);
			// FLAG_CANCEL_CURRENT replaces any earlier quit intent with this one.
			PendingIntent stopIntent = PendingIntent.getBroadcast(context, Integer.MAX_VALUE, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		
			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.chat_msg_notification);
			views.setOnClickPendingIntent(R.id.close, stopIntent);
			views.setTextViewText(R.id.title, "聊天室：" + roomname);
			views.setTextViewText(R.id.msg, person.nick + "：" + content);		
				
			Intent intent2 = new Intent(context, ChatRoomActivity.class);
			intent2.putExtra("chat_from_notification", true);
			intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// CLEAR_TOP brings an existing ChatRoomActivity forward and closes the activities
			// above it, and the extra marks the launch as coming from the notification.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
			
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
					.setSmallIcon(R.drawable.app_icon)
					.setContent(views)
					.setTicker(person.nick + "：" + content)
					.setPriority(Notification.PRIORITY_HIGH);			
			
			mBuilder.setContentIntent(pendingIntent);
			// Swiping the notification away fires the same quit broadcast as the close button.
			mBuilder.setDeleteIntent(stopIntent);			
	
			NotificationManager mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);					
			
			Notification notification = mBuilder.build();
			
			if(HTApplication.getMsgRemind().getChatMsgVibrate())
			{
				// Vibration is added to the defaults only when the chat vibrate setting is on.
				notification.defaults |= Notification.DEFAULT_VIBRATE;	
			}
			mNotificationManager.notify(Integer.MAX_VALUE, notification);
		}
	}
}
