/*
 * Feeds a chat list from an in-memory set of messages and plays their voice clips. Each row shows
 * the message as a left bubble for other users or a right bubble for the current user. Callers add
 * messages with setData. Every notifyDataSetChanged rebuilds the visible list mData from mAllData
 * by dropping duplicates and messages from blocked users, then sorting. getView reuses one
 * inflated row that holds both a left and a right set of views, and shows one of them per message.
 * Voice playback shares mCurrenPlayer and mCurrentMsg across playVoice, stopVoice, replay and
 * isPlayingVoice. Each message's playing flag is merged back into mAllData through updateData.
 */
package com.welvavan.ui.chat;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvavan.bbs.R;
import com.welvavan.data.Session;
import com.welvavan.framework.base.log.HLog;
import com.welvavan.framework.base.utils.UtilsFunction;
import com.welvavan.framework.base.utils.UtilsMD5;
import com.welvavan.framework.base.utils.UtilsString;
import com.welvavan.framework.base.utils.UtilsTime;
import com.welvavan.framework.base.volley.Response;
import com.welvavan.framework.base.volley.VolleyError;
import com.welvavan.framework.base.volley.toolbox.NetworkImageView;
import com.welvavan.framework.base.widget.dialog.ButtonItem;
import com.welvavan.framework.base.widget.dialog.DialogManager;
import com.welvavan.framework.http.HttpMgr;
import com.welvavan.module.chat.AmrAudioPlayer;
import com.welvavan.module.chat.ChatModule;
import com.welvavan.module.chat.ChatMsg;
import com.welvavan.module.chat.ChatPerson;
import com.welvavan.utils.UtilsResolution;
import com.welvavan.utils.UtilsRole;
import com.welvavan.widget.textview.EmojiTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChatAdapter extends BaseAdapter
{
	/**
	 * Reports voice playback to the host. onBegin runs right after a player is started and
	 * receives the same earPiece flag passed to that player. onEnd runs when that playback
	 * completes, fails, or is stopped through stopVoice.
	 */
	public interface PlayingVoiceListener {
		void onBegin(boolean earPiece);
		void onEnd();
	}

	/**
	 * Views for one side of a row. Views that exist only on one side stay null on the other: the
	 * left holder has no status, not-sent or sending views, and the right holder has no red dot or
	 * city. Code that touches them must allow for null.
	 */
	class ChatHolder
	{
		/**
		 * Set by onLayout on every bind, so a recycled row always knows which side it is drawing.
		 * It decides whether the city is shown and which voice drawables and red-dot logic apply.
		 */
		private boolean left;

        public ViewGroup container;

        public LinearLayout voice;
        public ImageView voiceAnimation;
        public TextView voice_msg_ts;

		public View rightNotSended;
		public View rightSending;
        public NetworkImageView ivPortrait;
		public View tvStatus;
		public FrameLayout leftBuddy;
		public FrameLayout rightBuddy;
		public TextView tvName;
		public TextView title;
		private ImageView level;
		public TextView role;
		public TextView city;
		public ImageView redot;
        private EmojiTextView msg;
        private ImageView official;
	}

	/**
	 * Stored as the tag of each inflated row so a recycled row can reach both holders without
	 * repeated lookups.
	 */
	class ViewHolder
	{
        public TextView tvTime;
		public ChatHolder leftHolder;
		public ChatHolder rightHolder;
		public TextView unreadDivider;
	}

	private DialogManager dialogManager;

	private Context mContext;
	//listview实际数据
	private List<ChatMsg> mData = new ArrayList<ChatMsg>();
	//集合（保存所有数据）
	private List<ChatMsg> mAllData = new ArrayList<ChatMsg>();

	private View.OnClickListener iconListener;
	private View.OnLongClickListener iconLongClickListener;
	private View.OnClickListener backgroundClick;
	/**
	 * The message whose voice is loaded in mCurrenPlayer. The two fields are set and cleared
	 * together, and both must be non-null for stopVoice, replay and isPlayingVoice to act.
	 */
	private ChatMsg mCurrentMsg;
	
	private int maxWidth;
	
	private AmrAudioPlayer mCurrenPlayer;
	/**
	 * Measured in seconds, matching the gap showTime computes by dividing the millisecond
	 * difference by 1000.
	 */
	private static final int FIVE_MINUTES = 300;
	
	private PlayingVoiceListener playingVoiceListener;
	/**
	 * Read each time a player is created and passed to both the player and onBegin. A change only
	 * reaches the sound already playing if replay is called.
	 */
	private boolean earPiece = false;

	public ChatAdapter(Context context)
	{
		mContext = context;
		dialogManager = new DialogManager(mContext);
	}

	public void setEarPiece(boolean val) {
		earPiece = val;
	}

	public boolean getEarPiece() { return earPiece; }
	
    @Override
    public int getCount()
    {
        return mData.size();
    }

    @Override
    public ChatMsg getItem(int position)
    {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Binds one message into a recycled or new row: it picks the side, sets the time header,
        // fills the sender details from the person cache, draws the content and status, and wires
        // the click handlers.
        ViewHolder msgHolder = null;
        // A new row gets both holders filled at once, because the same row may later show a
        // message from either side.
        if (convertView == null)
        {
            msgHolder = new ViewHolder();
            msgHolder.leftHolder = new ChatHolder();
            msgHolder.rightHolder = new ChatHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_chat, null);

            initLeftHolder(msgHolder, convertView);
            
            initRightHolder(msgHolder, convertView);
            
            convertView.setTag(msgHolder);
        }
        else
        {
            msgHolder = (ViewHolder) convertView.getTag();
        }
        
        final ChatMsg msgInfo = getItem(position);

        // Whether the current session user sent the message decides whether the right or the left
        // holder is filled.
        boolean isMe = msgInfo.isSendByMe(Session.sharedSession().getUserid());
        ChatHolder chatHolder = onLayout(msgHolder, isMe);
        
        msgHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
        
        // The time header compares the message with the one above it. For example, createTime
        // 1,000,000 against a previous 600,000 gives a 400 s gap, which is above 300, so the
        // header shows. Against 800,000 the gap is 200 s and the header is hidden.
        if (position - 1 >= 0 && getItem(position - 1) != null){
	        showTime(msgHolder.tvTime, msgInfo.createTime, getItem(position - 1).createTime);
	    }
	    else if (position == 0){
	    	// The first row compares against -300 ms, so any createTime larger than about 299,700
	    	// ms yields a gap above 300 s and the first row always shows its time.
	    	showTime(msgHolder.tvTime, msgInfo.createTime,
	    			 (long)(-ChatAdapter.FIVE_MINUTES));
	    } else {
	    	// This is reached only when the previous item is null. It passes a lastTime of 0,
	    	// which hides the header.
	    	showTime(msgHolder.tvTime, msgInfo.createTime);
	    }
	    
        // The sender may not be cached yet. In that case the else branch below blanks every sender
        // view so a recycled row does not keep the previous sender's name, portrait or badges.
        ChatPerson chatPerson = ChatModule.getInstance().getCachePerson(msgInfo.userId);
        if(chatPerson != null)
        {
        	
        	int nickColor = UtilsRole.getNickColor(mContext,chatPerson.role,chatPerson.gender);
			chatHolder.tvName.setTextColor(nickColor);
			
            showName(chatHolder.tvName, chatPerson.nick);
                       
            // A member value of 1 shows the official icon in place of the role badge. Values 3 and
            // 4 show a text badge with a green or blue background. Any other value hides both.
            if (chatPerson.member == 1)
            {
            	chatHolder.role.setVisibility(View.GONE);
            	chatHolder.official.setVisibility(View.VISIBLE);
            } 
            else 
            {
        		if(chatPerson.member == 3)
        		{
        			chatHolder.role.setText("房主");
                	chatHolder.role.setVisibility(View.VISIBLE);
                	chatHolder.official.setVisibility(View.GONE);
        		    chatHolder.role.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_chat_role_green));
        		    chatHolder.role.setCompoundDrawables(null, null, null, null);
                    chatHolder.official.setVisibility(View.GONE);
        		}
        		else if(chatPerson.member == 4)
        		{
        			chatHolder.role.setText("管理");
                	chatHolder.role.setVisibility(View.VISIBLE);
        		    chatHolder.role.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_chat_role_blue));
        		    chatHolder.role.setCompoundDrawables(null, null, null, null);
                    chatHolder.official.setVisibility(View.GONE);
        		}
        		else
        		{
        			chatHolder.role.setVisibility(View.GONE);
                    chatHolder.official.setVisibility(View.GONE);
        		}
			}
            
            showPortrait(chatHolder.ivPortrait, chatPerson.avatar);
            
			if (UtilsFunction.empty(chatPerson.identityTitle))
            {
                chatHolder.title.setVisibility(View.GONE);
            }
            else 
            {
				chatHolder.title.setText(chatPerson.identityTitle);
				chatHolder.title.setVisibility(View.VISIBLE);
				// identityColor is printed as lowercase hex without leading zeros and parsed with
				// Color.parseColor. For example, 0xFF3366 becomes "#ff3366". The value must
				// therefore print as six or eight hex digits for parsing to succeed.
				int titleColor = Color.parseColor("#"+Long.toHexString(chatPerson.identityColor));
				chatHolder.title.setBackgroundColor(titleColor);
			}
			
    		chatHolder.level.setImageResource(UtilsRole.getHuluRes(chatPerson.level));
    		
    		// The city view exists only in the left holder, so it is touched only when the holder
    		// is on the left.
    		if (chatHolder.left) {
    			if (!UtilsFunction.empty(chatPerson.city))
                {
    				chatHolder.city.setVisibility(View.VISIBLE);
    				chatHolder.city.setText(chatPerson.city);
                }
                else 
                {
                	chatHolder.city.setVisibility(View.GONE);
    			}
    		}
        }
        else
        {
            showName(chatHolder.tvName, "");
            chatHolder.role.setVisibility(View.GONE);
            chatHolder.official.setVisibility(View.GONE);
            chatHolder.title.setVisibility(View.GONE);
            showPortrait(chatHolder.ivPortrait, null);
            if (chatHolder.left) {
                chatHolder.city.setVisibility(View.GONE);
            }
        }

        // message
        if (msgInfo.content != null)
        {
            // showMessage reads content.mtype directly, so it is called only for messages that
            // carry content.
            showMessage(chatHolder, msgInfo);
        }

        // icon click and long click listeners
        msgHolder.leftHolder.ivPortrait.setTag(chatPerson);
        // The left portrait's tag carries the cached ChatPerson, or null, so the icon listener can
        // read it from v.getTag(). The wrappers look up iconListener and iconLongClickListener
        // when clicked, so the setters take effect even for rows that are already bound.
        msgHolder.leftHolder.ivPortrait.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (ChatAdapter.this.iconListener != null)
                {
                    ChatAdapter.this.iconListener.onClick(v);
                }
            }
        });
        msgHolder.leftHolder.ivPortrait.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                // When no long-click listener is set, it returns false so the long press is not
                // consumed.
                return ChatAdapter.this.iconLongClickListener != null?ChatAdapter.this.iconLongClickListener.onLongClick(v):false;
            }
        });

        // status
        try
        {
        	// For a left-side holder the status views are null. A message with state 3 therefore
        	// throws on setTag, and the catch logs it so the rest of the row is still bound.
        	showStatus(chatHolder, msgInfo);
        }
        catch (NullPointerException e)
        {
        	HLog.warn(this, " showStatus is null " + e);
        }
        
        // long click menu on the message bubble
        chatHolder.voice.setOnLongClickListener(new View.OnLongClickListener()
        {
			@Override
			public boolean onLongClick(View v) {
				// The menu is rebuilt on every long press. It offers a copy item only for mtype 1
				// text, plus a second fixed item, and both are shown through dialogManager.
				List<ButtonItem> btnItems = new ArrayList<>();
				if(msgInfo.content != null && msgInfo.content.mtype == 1)
				{
					ButtonItem btnItem1 = new ButtonItem(
							mContext.getResources().getString(
									R.string.str_copy), new ButtonItem.ButtonClickListener() {
								@Override
								public void onClick() {
							        String content = msgInfo.content.text;
							        // API level 11 added ClipData and the content
							        // ClipboardManager. Older devices fall back to the text
							        // ClipboardManager and setText.
							        if(Build.VERSION.SDK_INT>=11)
							        {
							            ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(android.content.Context.CLIPBOARD_SERVICE); 
							            ClipData data = ClipData.newPlainText("content", content); 
							            clipboard.setPrimaryClip(data); 
							        }
							        else
							        {
							            android.text.ClipboardManager  c = (android.text.ClipboardManager) mContext.getSystemService(android.content.Context.CLIPBOARD_SERVICE);  
							            c.setText(content);   
							        }

                                    Toast.makeText(mContext, R.string.str_tips_im_message_copy, Toast.LENGTH_SHORT).show();
								}
							});
					btnItems.add(btnItem1);
				}
				ButtonItem btnItem2 = new ButtonItem("举报",
						new ButtonItem.ButtonClickListener() {
							@Override
							public void onClick() {
                                Toast.makeText(mContext, R.string.str_developing, Toast.LENGTH_SHORT).show();
							}
						});
				btnItems.add(btnItem2);
				dialogManager.showCustomPopupDialog("操作", btnItems);
				
				// Returning true consumes the long press, so the bubble's click handler does not
				// also fire.
				return true;
			}      	
        });

        // The background listener is read when the row is bound. A listener set after binding
        // reaches a row only once that row is bound again.
        convertView.setOnClickListener(getBackgroundClick());

        return convertView;
    }

	/**
	 * State 3 shows the not-sent marker and state 2 the sending marker. Any other state, or a null
	 * message, hides the whole status container. show() ignores the null status container of left
	 * holders.
	 */
	private void showStatus(ChatHolder holder, ChatMsg info) {
		if (holder != null) {
			if (info == null) {
				show(holder.tvStatus, false);
			} else if (info.state == 3) {
				// Tagging the not-sent view with its message lets a click handler identify which
				// message the marker belongs to.
				holder.rightNotSended.setTag(info);
				show(holder.tvStatus, true);
				show(holder.rightNotSended, true);
				show(holder.rightSending, false);
				holder.rightNotSended.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Toast.makeText(mContext,  "功能有待完善，敬请期待", Toast.LENGTH_SHORT).show();
					}
				});
			} else if (info.state == 2) {
				show(holder.tvStatus, true);
				show(holder.rightNotSended, false);
				show(holder.rightSending, true);
			} else {
				show(holder.tvStatus, false);
			}
		}    
	}
	
    /*
     * add message to list
     */
    public void setData(ChatMsg data)
    {
        // A null message is ignored. Duplicates are allowed into mAllData, because
        // notifyDataSetChanged removes them from the visible list.
        if (data != null)
        {
            mAllData.add(data);
            notifyDataSetChanged();
        }
    }
    
    /**
     * set all message to list
     * @param data messages to add
     * @param clear clear all old data
     */
    public void setData(List<ChatMsg> data, boolean clear)
    {
    	// With clear false the new messages are appended to the existing ones. The data list must
    	// not be null, because addAll is called on it.
    	if (clear)
    	{
    		mAllData.clear();
    	}
    	
    	mAllData.addAll(data);
    	notifyDataSetChanged();
    }

    /*
     * display message
     */
    private void showMessage(ChatHolder holder, final ChatMsg chatMsg)
    {
        // Type 1 is drawn as emoji text and type 5 as a voice bubble. Any other type only hides
        // the red dot and clears the click handler.
        if (chatMsg.content.mtype == 1)
        {
        	String text = UtilsString.narrow(chatMsg.content.text);
        	holder.msg.setEmojiText(text);
            holder.voice_msg_ts.setVisibility(View.GONE);
            holder.voiceAnimation.setVisibility(View.GONE);
            holder.msg.setVisibility(View.VISIBLE);
            
            if (holder.redot != null) {
            	holder.redot.setVisibility(View.GONE);
            }
            
            // The empty listener replaces any play handler a recycled row kept from an earlier
            // voice message, so tapping a text bubble does nothing.
            holder.voice.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                }
            });
        }
        else if (chatMsg.content.mtype == 5)
        {
            holder.voice_msg_ts.setVisibility(View.VISIBLE);
            holder.voiceAnimation.setVisibility(View.VISIBLE);
            holder.msg.setVisibility(View.GONE); 
            // timelength is in milliseconds and is shown as whole seconds, truncated. For example,
            // 4,700 displays as "4".
            holder.voice_msg_ts.setText(String.valueOf((int)chatMsg.content.timelength/1000));
            AnimationDrawable animationDrawable = null;
            // The animated drawable is set first on every bind so getDrawable returns an
            // AnimationDrawable for the cast. When the message is not playing, the animation is
            // stopped and a static image replaces it.
            if (holder.left) {
            	holder.voiceAnimation.setImageResource(R.drawable.chat_yuying_animated_drawable);
            	// The red dot stays on a received voice message until playVoice records its id as
            	// read.
            	holder.redot.setVisibility((isRead(chatMsg))?View.GONE:View.VISIBLE);
            	animationDrawable = (AnimationDrawable)holder.voiceAnimation.getDrawable();
            	if (chatMsg.playing == 1) 
            	{
            		animationDrawable.start();
				} 
            	else 
            	{
					animationDrawable.stop();
					holder.voiceAnimation.setImageResource(R.drawable.im_voice_chat_together);
				}
			} else {
				holder.voiceAnimation.setImageResource(R.drawable.chat_yuying_animated_drawable_formine);
				animationDrawable = (AnimationDrawable)holder.voiceAnimation.getDrawable();
				if (chatMsg.playing == 1) 
				{
					animationDrawable.start();
				} 
				else 
				{
					animationDrawable.stop();
					holder.voiceAnimation.setImageResource(R.drawable.im_voice_chat_mine);
				}
			}
            
            holder.voice.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                	// Tapping toggles playback: a message already flagged as playing is stopped,
                	// and any other message starts.
                	if (chatMsg.playing == 1) {
                		stopVoice();
					} else {
						playVoice(chatMsg);
					}
                }
            });
        }
        else
        {
            if (holder.redot != null) holder.redot.setVisibility(View.GONE);
            holder.voice.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                }
            });
        } 
    }
    
    private boolean isRead(ChatMsg chatMsg) {
    	// Read state is kept in ChatVoiceReadPref under the decimal msgid, with false when the key
    	// is missing.
    	return ChatVoiceReadPref.getInstance().getBoolean(String.valueOf(chatMsg.msgid), false);
    }

    @SuppressWarnings("deprecation")
	private void playVoice(final ChatMsg chatMsg) {
    	if (chatMsg.content != null && chatMsg.content.mtype == 5) {
    		final String httpPath;
    		String path = chatMsg.content.localVoiceFile;
    		String filename = UtilsMD5.getMD5String(chatMsg.content.audioHTTP);
    		httpPath = HttpMgr.getDownloadFileAbsPath(chatMsg.content.audioHTTP,
    				HttpMgr.getInstance().getVoiceDownloadRoot().getAbsolutePath(),
    				filename);
    		// The cached download wins over localVoiceFile. For example, if both files exist,
    		// httpPath is played.
    		if ((!UtilsFunction.empty(path) && new File(path).exists()) || new File(httpPath).exists()) {
    			if (new File(httpPath).exists())
    				path = httpPath;
    			// Stopping first clears the previous message's playing flag and fires onEnd before
    			// the new playback begins.
    			stopVoice();
    			mCurrentMsg = chatMsg;
    			mCurrenPlayer = new AmrAudioPlayer(path);
    			// The message is marked read before the list is redrawn, so its red dot disappears
    			// in the same redraw.
    			ChatVoiceReadPref.getInstance().putBoolean(String.valueOf(chatMsg.msgid), true);
    			notifyDataSetChanged();
    			mCurrenPlayer.start(new MediaPlayer.OnCompletionListener() {
    				@Override
    				public void onCompletion(MediaPlayer mp) {
    					if (playingVoiceListener != null) {
							playingVoiceListener.onEnd();
						}
    					chatMsg.playing = 0;
    					updateData(chatMsg);
						mCurrenPlayer = null;
						mCurrentMsg = null;
					}
				}, new MediaPlayer.OnErrorListener() {
					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						if (playingVoiceListener != null) {
							playingVoiceListener.onEnd();
						}
						chatMsg.playing = 0;
						updateData(chatMsg);
						HLog.error(this, "play voice error, msg = " + chatMsg);
						mCurrenPlayer = null;
						mCurrentMsg = null;
						return false;
					}
				}, earPiece);
    			if (playingVoiceListener != null) {
					playingVoiceListener.onBegin(earPiece);
				}
    		} else {
    			// The downloaded file is saved under the same root and MD5 name that httpPath
    			// points to, so a later play of this message takes the local branch.
    			HttpMgr.getInstance().performDownloadRequest(chatMsg.content.audioHTTP, HttpMgr.getInstance().getVoiceDownloadRoot().getAbsolutePath(),
    					filename,
    					new Response.Listener<String>() {
    						@Override
    						public void onResponse(String response) {									
    							if (mCurrenPlayer != null || mCurrentMsg != null) {
    								mCurrenPlayer.stop();
    								mCurrentMsg.playing = 0;
    								updateData(mCurrentMsg);
    							}
    							// Storing the downloaded path in localVoiceFile keeps it on the
    							// message for later plays.
    							chatMsg.content.localVoiceFile = httpPath;
    							mCurrenPlayer = new AmrAudioPlayer(chatMsg.content.localVoiceFile);
    							mCurrentMsg = chatMsg;
    							ChatVoiceReadPref.getInstance().putBoolean(String.valueOf(chatMsg.msgid), true);
    							notifyDataSetChanged();
    							mCurrenPlayer.start(new MediaPlayer.OnCompletionListener() {
    								@Override
    								public void onCompletion(MediaPlayer mp) {
    									chatMsg.playing = 0;
    									updateData(chatMsg);
										mCurrenPlayer = null;
										mCurrentMsg = null;
										if (playingVoiceListener != null) {
											playingVoiceListener.onEnd();
										}
									}
								}, new MediaPlayer.OnErrorListener() {

									@Override
									public boolean onError(MediaPlayer mp, int what, int extra) {
										chatMsg.playing = 0;
										updateData(chatMsg);
										HLog.error(this, "play voice error2, msg = " + chatMsg);
										mCurrenPlayer = null;
										mCurrentMsg = null;
										if (playingVoiceListener != null) {
											playingVoiceListener.onEnd();
										}
										return false;
									}
								}, earPiece);
								if (playingVoiceListener != null) {
									playingVoiceListener.onBegin(earPiece);
								}
    						}

    					}, new Response.ErrorListener() {
    						@Override
    						public void onErrorResponse(VolleyError error) {
    							// Playback never started here, so onBegin was not called and only
    							// the playing flag is reset.
    							HLog.error(this, "download voice error, msg = " + chatMsg);
								chatMsg.playing = 0;
								updateData(chatMsg);
    						}
    					}, new Response.ProgressListener() {
    						@Override
    						public void onProgress(String url, long total, long loaded,
    								float percent) {
    						}
    					}, new Response.CancelListener() {
    						@Override
    						public void onCancel() {
    							HLog.error(this, "cancel voice, msg = " + chatMsg);
								chatMsg.playing = 0;
								updateData(chatMsg);
    						}
    					});
    		}
    		// This runs as soon as either branch has been set up, so the bubble animates while a
    		// download is still pending. The download, error and cancel callbacks reset the flag
    		// to 0 later.
    		chatMsg.playing = 1;
    		updateData(chatMsg);
    	}
    }
    
    /**
     * Does nothing unless a player and its message are both set. Otherwise it stops the player,
     * clears the message's flag, and fires onEnd after the shared fields are cleared.
     */
    public void stopVoice() {
    	if(mCurrenPlayer != null && mCurrentMsg != null) {
    		mCurrenPlayer.stop();
    		mCurrentMsg.playing = 0;
    		updateData(mCurrentMsg);
    		mCurrenPlayer = null;
    		mCurrentMsg = null;
    		if (playingVoiceListener != null) {
				playingVoiceListener.onEnd();
			}
    	}
    }
    
    /*
    * update list data
    */
    private void updateData(ChatMsg chatMsg)
    {
        // Copies the changed message into the first entry of mAllData with the same msgid through
        // updateById. The list is then rebuilt whether or not a match was found.
        for (ChatMsg msg: mAllData)
        {
            if (chatMsg.msgid == msg.msgid)
            {
                msg.updateById(chatMsg);
                break;
            }
        }
        notifyDataSetChanged();
    }

    /*
     * display portrait by url
     */
    private void showPortrait(NetworkImageView imageView, String url)
    {
        imageView.setImageUrl(url, HttpMgr.getInstance().getImageLoader());
    }

    /*
     * display name of person
     */
    private void showName(TextView view, String name)
    {
    	// The name's parent view is made visible too, so a name row hidden elsewhere reappears
    	// whenever a name, even an empty one, is set.
    	show((View)view.getParent(), true);
    	view.setText(name);
    }

    /*
     * display time
     */
    private void showTime(TextView view, long sendTime) {
    	showTime(view, sendTime, 0);
    }
    
    private void showTime(TextView view, long sendTime, long lastTime)
    {
    	// The header is shown only when lastTime is nonzero and the gap, truncated to whole
    	// seconds, exceeds 300. The text is set either way.
    	show(view, lastTime != 0 && (int) ((sendTime - lastTime) / 1000) > FIVE_MINUTES);
    	String time = UtilsTime.getFormatTimeString(sendTime, mContext.getString(R.string.chat_item_time));
    	// For a message sent today, the first seven characters of the formatted string are
    	// dropped. The format from chat_item_time must therefore yield at least seven characters.
    	if(UtilsTime.isSameDay(sendTime, System.currentTimeMillis()))
    		view.setText(time.substring(7));
    	else
    		view.setText(time);
    }
    
    private void show(View view, boolean isShow)
    {
    	if (view != null)
    	{
    		view.setVisibility(isShow?View.VISIBLE:View.GONE);
    	}
    }

    /**
     * Exactly one container is made visible, its side flag is set, and its holder is returned for
     * getView to fill.
     */
    private ChatHolder onLayout(ViewHolder msgHolder, boolean isMe)
    {
        ChatHolder chatHolder = null;
        
        if (isMe)
        {
            msgHolder.leftHolder.container.setVisibility(View.GONE);
            msgHolder.rightHolder.container.setVisibility(View.VISIBLE);
            msgHolder.rightHolder.left = false;
            chatHolder = msgHolder.rightHolder;
        }
        else
        {
            msgHolder.leftHolder.container.setVisibility(View.VISIBLE);
            msgHolder.rightHolder.container.setVisibility(View.GONE);
            msgHolder.leftHolder.left = true;
            chatHolder = msgHolder.leftHolder;
        }
        
        return chatHolder;
    }
    
    private void initLeftHolder(ViewHolder msgHolder, View convertView)
    {
        msgHolder.leftHolder.container = (ViewGroup) convertView.findViewById(R.id.left_container);
        msgHolder.leftHolder.voice = (LinearLayout) convertView.findViewById(R.id.voice_together_left);     
        msgHolder.leftHolder.redot = (ImageView) convertView.findViewById(R.id.red_dot);
        // The red dot starts hidden, and only voice messages from others make it visible.
        msgHolder.leftHolder.redot.setVisibility(View.GONE); 
        if (msgHolder.leftHolder.container.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)
        {
            // The width is the screen width minus three 55 dp margins and 10 px. For example, a
            // 1080 px screen at density 3 gives a 165 px margin and a width of 1080 - 495 - 10 =
            // 575.
            int margin = (int) UtilsResolution.convertDpToPixel(55, mContext);
            int maxWidth = UtilsResolution.getScreenWidth(mContext) - margin * 3 - 10;
            setMaxWidth(maxWidth);
        }
        
        msgHolder.leftHolder.ivPortrait = (NetworkImageView) convertView.findViewById(R.id.left_portrait);
        msgHolder.leftHolder.tvName = (TextView) convertView.findViewById(R.id.left_name);
        msgHolder.leftHolder.msg = (EmojiTextView) convertView.findViewById(R.id.left_message);
        msgHolder.leftHolder.leftBuddy = (FrameLayout) convertView.findViewById(R.id.left_bubble);
        msgHolder.leftHolder.voiceAnimation = (ImageView) convertView.findViewById(R.id.left_voice_animation);
        msgHolder.leftHolder.voice_msg_ts = (TextView) convertView.findViewById(R.id.left_voice_msg_time);
        msgHolder.leftHolder.title = (TextView) convertView.findViewById(R.id.person_left_title);
        msgHolder.leftHolder.level = (ImageView) convertView.findViewById(R.id.left_level);
		msgHolder.leftHolder.role = (TextView) convertView.findViewById(R.id.left_role);
		msgHolder.leftHolder.city = (TextView) convertView.findViewById(R.id.left_city);
        msgHolder.leftHolder.official = (ImageView) convertView.findViewById(R.id.left_official);
    }
    
    /**
     * The right side has the status, not-sent and sending views, but no red dot or city.
     */
    private void initRightHolder(ViewHolder msgHolder, View convertView)
    {
        msgHolder.rightHolder.container = (ViewGroup) convertView.findViewById(R.id.right_container);
        msgHolder.rightHolder.ivPortrait = (NetworkImageView) convertView.findViewById(R.id.right_portrait);
        msgHolder.rightHolder.tvStatus = convertView.findViewById(R.id.right_status_containner);
        msgHolder.rightHolder.tvName = (TextView) convertView.findViewById(R.id.right_name);
        msgHolder.rightHolder.msg = (EmojiTextView) convertView.findViewById(R.id.right_message);
        msgHolder.rightHolder.rightNotSended = convertView.findViewById(R.id.right_not_sended);
        msgHolder.rightHolder.rightSending = convertView.findViewById(R.id.right_sending);
        msgHolder.rightHolder.rightBuddy = (FrameLayout) convertView.findViewById(R.id.right_bubble);
        msgHolder.rightHolder.voice = (LinearLayout) convertView.findViewById(R.id.voice_mine_right);
        msgHolder.rightHolder.voiceAnimation = (ImageView) convertView.findViewById(R.id.right_voice_animation);
        msgHolder.rightHolder.voice_msg_ts = (TextView) convertView.findViewById(R.id.right_voice_msg_time);
        msgHolder.rightHolder.title = (TextView) convertView.findViewById(R.id.person_right_title);
        msgHolder.rightHolder.level = (ImageView) convertView.findViewById(R.id.right_level);
        msgHolder.rightHolder.role = (TextView) convertView.findViewById(R.id.right_role);
        msgHolder.rightHolder.official = (ImageView) convertView.findViewById(R.id.right_official);
    }
    
    private void setMaxWidth(int maxWidth) 
    {
		this.maxWidth = maxWidth;
	}
    
    /**
     * Searches from the newest entry back and gives the first message whose msgid equals id the
     * new msgId and state. The list is rebuilt even when nothing matches.
     */
    public void refreshMsgId(long id, long msgId, int send)
    {
        for (int i = mAllData.size() - 1; i >= 0; --i)
        {
            ChatMsg msg = mAllData.get(i);
            if (msg.msgid == id)
            {
                msg.msgid = msgId;
                msg.state = send;
                break;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged()
    {
        // mAllData is left intact, so messages from a user removed from the block list reappear on
        // the next rebuild. Duplicates are detected with contains, which relies on ChatMsg
        // equality. The order comes from ChatMsg's own natural ordering.
        List<ChatMsg> msgs = new ArrayList<ChatMsg>();
        
        for( ChatMsg msg: mAllData){
            if (!msgs.contains(msg) && !ChatModule.getInstance().getBlockPerons().contains(msg.userId))
            {
                msgs.add(msg);
            }
        }
        Collections.sort(msgs);
        mData = msgs;
        
        super.notifyDataSetChanged();
    }

    public void setIconListener(View.OnClickListener l)
    {
        this.iconListener = l;
    }
    
    public View.OnClickListener getIconListener()
    {
    	return this.iconListener;
    }

    public void setIconLongClickListener(View.OnLongClickListener l)
    {
        this.iconLongClickListener = l;
    }
    
    public View.OnLongClickListener getIconLongClickListener()
    {
    	return this.iconLongClickListener;
    }
    
    /**
     * Copies only audioHTTP into the first message with the same msgid. That message's content
     * must be non-null.
     */
    public void updateUrl(ChatMsg msg) {
    	for (ChatMsg c : mAllData)
        {
            if (c.msgid == msg.msgid)
            {
                c.content.audioHTTP = msg.content.audioHTTP;
                break;
            }
        }
        notifyDataSetChanged();
    }
    /**
     * Marks the newest message with this msgid as state 3, which showStatus draws as the not-sent
     * marker.
     */
    public void sendFailed(ChatMsg chatMsg) {
    	for (int i = mAllData.size() - 1; i >= 0; --i){
    		ChatMsg msg = mAllData.get(i);
    		if (msg.msgid == chatMsg.msgid)
    		{
    			msg.state = 3;
    			break;
    		}
    	}

    	notifyDataSetChanged();
    }
    
    public void setBackgroundClick(View.OnClickListener l)
    {
    	this.backgroundClick = l;
    }
    
    public View.OnClickListener getBackgroundClick()
    {
    	return this.backgroundClick;
    }

	/**
	 * Restarts the current voice through playVoice, which builds a new player with the current
	 * earPiece value.
	 */
	public void replay() {
		if(mCurrenPlayer != null && mCurrentMsg != null) {
			playVoice(mCurrentMsg);
		}
	}

	/**
	 * True from the start of a playback until its completion, its error, or stopVoice clears the
	 * shared fields.
	 */
	public boolean isPlayingVoice() {
		return (mCurrenPlayer != null && mCurrentMsg != null);
	}

	public void setPlayVoiceListener(PlayingVoiceListener listener) {
		playingVoiceListener = listener;
	}
}
