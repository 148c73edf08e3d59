/*
 * Runs one chat room screen: a message list, a horizontal strip of room members, an announcement
 * panel that slides down from under the title bar, and an input bar that switches between text, an
 * emoji panel and hold-to-talk voice recording. Room state lives in the ChatModule and
 * ChatRoomManager singletons. onCreate either asks ChatModule to join the room named by the
 * intent, or, when the module already holds that room or the launch came from a notification,
 * redraws straight from the module's cached messages, persons and notice. Server and HTTP results
 * arrive through two CallbackHandler objects, registered with EventNotifyCenter in onCreate and
 * removed in onDestroy, and they refresh the adapters or show toasts. Timed UI work runs through
 * one main-looper Handler, and a proximity sensor switches voice playback between earpiece and
 * speaker.
 */
package com.welvavan.ui.chat;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavan.Navigator;
import com.welvavan.HTApplication;
import com.welvavan.UIHelper;
import com.welvavan.bbs.R;
import com.welvavan.data.Session;
import com.welvavan.framework.base.log.HLog;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.notification.EventNotifyCenter.MessageHandler;
import com.welvavan.framework.base.utils.ImeUtil;
import com.welvavan.framework.base.utils.UtilsFunction;
import com.welvavan.framework.base.volley.toolbox.NetworkImageView;
import com.welvavan.framework.base.widget.dialog.ButtonItem;
import com.welvavan.framework.base.widget.dialog.CustomTitlePopupDialog;
import com.welvavan.framework.base.widget.dialog.DialogManager;
import com.welvavan.framework.http.HttpMgr;
import com.welvavan.module.BaseInfo;
import com.welvavan.module.HttpEvent;
import com.welvavan.module.chat.ChatJoinPersonInfo;
import com.welvavan.module.chat.ChatListItem;
import com.welvavan.module.chat.ChatModule;
import com.welvavan.module.chat.ChatMsg;
import com.welvavan.module.chat.ChatMsgList;
import com.welvavan.module.chat.ChatNoticeInfo;
import com.welvavan.module.chat.ChatNoticeItem;
import com.welvavan.module.chat.ChatPerson;
import com.welvavan.module.chat.ChatPersonList;
import com.welvavan.service.message.manager.ChatRoomManager;
import com.welvavan.ui.base.BaseActivity;
import com.welvavan.utils.UtilsRole;
import com.welvavan.utils.UtilsScreen;
import com.welvavan.widget.ImTouchVoiceButton;
import com.welvavan.widget.SuccessAndFailToast;
import com.welvavan.widget.emoInput.FaceItem;
import com.welvavan.widget.emoInput.FaceManager;
import com.welvavan.widget.emoInput.FacePanelView;
import com.welvavan.widget.textview.EmojiEditText;
import com.welvavan.widget.textview.EmojiTextView;
import com.welvavan.widget.title.TitleBar;
import com.nineoldandroids.animation.ObjectAnimator;

import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.List;

public class ChatRoomActivity extends BaseActivity
{
	/**
	 * Extra and saved-state keys: CHAT_ROOM_ITEM carries the Parcelable ChatListItem and
	 * CHAT_ROOM_ID the long room id. onSaveInstanceState writes both and onCreate reads them back
	 * from either the intent or the Bundle.
	 */
	public final static String CHAT_ROOM_ITEM = "chat_room_item";
	public final static String CHAT_ROOM_ID = "chat_room_id";

	/**
	 * Boolean extra. When true, onCreate ignores the other extras and rebuilds the screen from the
	 * room ChatModule already holds, without calling joinRoom.
	 */
	public final static String CHAT_FROM_NOTIFICATION = "chat_from_notification";

	// the view
	private TitleBar mTitleBar;
	/**
	 * initView disables pull-to-refresh on this list, so all code uses it as a plain ListView
	 * through getRefreshableView.
	 */
	private PullToRefreshListView mListView;
	/**
	 * Member avatars fed by mPersonAdapter. Taps on these avatars and on avatars inside chat rows
	 * both go to personListener.
	 */
	private HListView mPersonList;

	// the adapter
	private PersonListAdapter mPersonAdapter;
	private ChatAdapter mAdapter;

	// the chat room object
	private ChatListItem chatListItem;
	/**
	 * Room id taken from the intent, saved state or ChatRoomManager. A missing extra gives -1, and
	 * any value at or below zero makes onCreate show a toast and call finish.
	 */
	private long roomid;

	/**
	 * Person whose avatar was tapped last, read from the view tag in personListener. The dialog
	 * buttons and showKickDialog read this field when they run, so they act on whoever was tapped
	 * most recently.
	 */
	private ChatPerson headSelectedPerson;

	private TextView personNewJoin;
	private TextView joinCount;
	private View dismiss;
	private ImageButton mSystemImage;
	private ImageView btn_voice;
	private EmojiTextView mNoticeBig;
	private EmojiTextView mNoticeTitleBig;
	private ImageButton mImageNotice;

	private HListView mNoticeImages;
	private ChatNoticeImageAdapter noticeImageAdapter;
	/**
	 * Set on the img_msg title button in initView. It replaces the empty listener that initView
	 * attaches to the same view a few lines earlier.
	 */
	private final View.OnClickListener msgHistoryListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			Navigator.openMessageHistory(ChatRoomActivity.this);
		}
	};

	private TextView text_tip, ts_voice_time;
	private ProgressBar progressbar;
	/**
	 * Progress value from the latest tick of the recording timer. One unit stands for one second.
	 */
	int prolength = 0;
	private LinearLayout voiceContainer;
	private ImTouchVoiceButton voiceTouBtn;
	private ImageButton arrowbtn;
	private ViewGroup btn_voice_view;
	/**
	 * Flipped by the arrow button to collapse or expand the voice bar. showKeyBoard,
	 * showEmoticonsView and a tap on the list background reset it to false.
	 */
	private boolean isVoiceKeyBoard;
	/**
	 * True while the input bar is in voice mode, with btn_voice showing the keyboard icon.
	 * btn_voice toggles it, the arrow button sets it, and showKeyBoard and showEmoticonsView clear
	 * it.
	 */
	private boolean isVoiceFlag;

	private EmojiEditText editInput;
	private Button btnSend;
	private View btnEmoticon;
	private View btnKeyboard;
	private FacePanelView emoticonsView;
	private View newMsg;
	private View mNoticeBigContainer;

	/**
	 * Whether the list is at its end or one row short of it, recomputed in onScroll. New messages
	 * scroll the list only while this is true; otherwise the newMsg hint is shown instead.
	 */
	private boolean lastVisible = true;

	/**
	 * Values of Message.what handled by UiHandler.
	 */
	private static final int DISMISS_MSG = 1;
	private static final int DOWNCOUNT_WHAT = 2;
	private static final int JOIN_MESSAGE_LIST = 3;
	private static final int DISMISS_JOIN = 4;
	private static final int DISMISS_NOTICE = 5;

	/**
	 * Seconds left before the user may speak. Each DOWNCOUNT_WHAT tick shows the value and then
	 * decrements it. Starting at 9, the label reads 9 at one second and 1 at nine seconds, and it
	 * is hidden on the tick at ten seconds.
	 */
	private int downloadCount = 9;

	private boolean fromNotification = false;

	/**
	 * Last measured height of the notice container. globalLayoutListener compares against it so
	 * the negative margin is recomputed only when that height changes.
	 */
	long noticeHeight = 0;

	/**
	 * mDialog shows the person-action and kick menus; imVoiceDialog shows only the overlay that
	 * appears while recording.
	 */
	private DialogManager mDialog;
	private DialogManager imVoiceDialog;

	private SensorManager mSensorManager;
	private Sensor mSensor;
	private float f_proximiny;
	private ImageView mSpeaker;

	/**
	 * Bound to the main looper, so every delayed message and runnable touches views on the UI
	 * thread. The removeMessages and removeCallbacks calls elsewhere depend on all posts going
	 * through this one instance.
	 */
	private UiHandler mHandler = new UiHandler(Looper.getMainLooper());

	/**
	 * Dispatches timed UI steps by Message.what. Each case either reschedules itself or performs
	 * one visibility change.
	 */
	private class UiHandler extends Handler
	{
		public UiHandler(Looper looper)
		{
			super(looper);
		}

		@Override
		public void handleMessage(Message msg)
		{
			int msgId = msg.what;
			switch (msgId)
			{
				case DISMISS_MSG:
					// DISMISS_MSG makes the new-message hint visible.
					newMsg.setVisibility(View.VISIBLE);
					break;
				case DOWNCOUNT_WHAT:
					// A countdown tick shows the current value, decrements it after reading it,
					// and posts the next tick one second later. Once the value reaches 0 the label
					// is hidden and no further tick is posted.
					if (downloadCount >= 1)
					{
						joinCount.setText(String.valueOf(downloadCount--) + "秒后才能发言");
						mHandler.sendEmptyMessageDelayed(DOWNCOUNT_WHAT, 1000);
					}
					else
					{
						joinCount.setVisibility(View.GONE);
					}
					break;
				case JOIN_MESSAGE_LIST:
					// Reloads the whole cached list for the current room from ChatModule, not from
					// msg.obj, and then jumps to the last row.
					mAdapter.setData(ChatModule.getInstance().getCacheMsg(
							ChatRoomManager.shareInstance().getCurrentRoomid()), true);
					mListView.getRefreshableView().setSelection(mAdapter
							.getCount());
					break;
				case DISMISS_JOIN:
					personNewJoin.setVisibility(View.GONE);
					break;
				case DISMISS_NOTICE:
					// The notice slides up only if it is still expanded, so a panel the user
					// already closed is not animated a second time.
					if (bigNotice)
					{
						showNotice(false);
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Keeps the notice container tucked up behind the title bar by setting topMargin to
	 * -(containerHeight - titleHeight). For example, a container 300 px high under a 100 px title
	 * gets a margin of -200, so its bottom edge lands at y = 100. showNotice then moves it down by
	 * its full height to reveal it.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener()
	{

		@Override
		public void onGlobalLayout()
		{
			final int titleHeight = mTitleBar.getHeight();
			final int noticeHeight = mNoticeBigContainer.getHeight();
			// Changing the margin and calling requestLayout triggers another global layout. This
			// height comparison ends that cycle once the margin matches.
			if (ChatRoomActivity.this.noticeHeight != noticeHeight)
			{
				ChatRoomActivity.this.noticeHeight = noticeHeight;
				final int marginTop = noticeHeight - titleHeight;
				((RelativeLayout.LayoutParams) mNoticeBigContainer.getLayoutParams()).topMargin = -marginTop;
				mNoticeBigContainer.requestLayout();

				HLog.verbose(this, "onGlobalLayout marigintop %d", marginTop);
			}
		}
	};

	/**
	 * Recording timer, posted when recording starts and re-posted every second. Each tick advances
	 * the progress bar, whose max is 60 per initVoice. The last ten seconds get a visible
	 * countdown, and the recording is stopped once progress reaches 61.
	 */
	private Runnable runnable = new Runnable()
	{

		@Override
		public void run()
		{

			prolength = progressbar.getProgress() + 1;
			// Remaining-time text: progress 50 shows "00:10", and progress 51 to 60 shows "00:09"
			// down to "00:00" because the single digit gets a leading "0".
			if (prolength > 50 && prolength <= 60)
			{
				ts_voice_time.setText("00:0" + (60 - prolength));
			}
			else if (prolength == 50)
			{
				ts_voice_time.setText("00:" + (60 - prolength));
			}
			progressbar.setProgress(prolength);
			// The next tick is posted before the timeout check, so the timeout branch below must
			// call removeCallbacks to drop that tick.
			mHandler.postDelayed(runnable, 1000);

			// 录音超时
			if (prolength >= 61)
			{
				// Cancels the touch button's own recording state and stops the recording with send
				// requested. stopRecord still refuses to send anything shorter than 1500 ms. The
				// progress bar and tip texts are then reset for the next press.
				voiceTouBtn.cancelRecording();
				stopRecord(true);
				SuccessAndFailToast.show(ChatRoomActivity.this, getResources()
						.getString(R.string.str_voice_times_up));
				progressbar.setProgress(0);
				ts_voice_time.setText("");
				text_tip.setText(getResources().getString(
						R.string.str_press_say_voice));
				mHandler.removeCallbacks(runnable);
				stopRecord(true);
				if (mDialog != null)
				{
					imVoiceDialog.dismissDialog();
				}
			}

		}
	};

	private long recordStart = 0;

	/**
	 * Used by voiceLengthInValid to debounce presses. onStop also stamps lastClickTime on release,
	 * so a new press within 500 ms of letting go is ignored.
	 */
	public long INTERVAL = 500;
	public long lastClickTime = 0;

	/**
	 * Chat events registered under HttpEvent.ChatEvent. Each method is tagged with the event id it
	 * handles, and most of them only redraw adapters, show a toast or finish the activity.
	 */
	private CallbackHandler mProtocolCallback = new CallbackHandler()
	{
		@MessageHandler(message = 772)
		public void onRecvPersonListInfo(boolean succ, ChatPersonList info)
		{
			HLog.debug(ChatRoomActivity.this, "onRecvPersonListInfo info = " + info);
			if (succ && info != null)
			{
				// A successful result only redraws the member strip; a failed or null result
				// leaves it as it is.
				mPersonAdapter.notifyDataSetChanged();
			}
		}

		@MessageHandler(message = 779)
		public void onRecvPersonInfo(boolean succ, ChatPersonList info)
		{
			HLog.debug(ChatRoomActivity.this, "onRecvPersonInfo info = " + info);
			if (succ && info != null && mAdapter != null)
			{
				// Message rows show person data, so a person-info update redraws the chat list.
				// The null check guards against events arriving before the adapter exists.
				mAdapter.notifyDataSetChanged();
			}
		}

		@MessageHandler(message = 780)
		public void onRecvKickout()
		{
			HLog.info(ChatRoomActivity.this, "onRecvKickout");
			// Being kicked shows a toast and closes the screen.
			Toast.makeText(ChatRoomActivity.this, "您被踢出了房间", Toast.LENGTH_SHORT)
					.show();
			finish();
		}

		@MessageHandler(message = 781)
		public void onRecvKickoutFail(String reason)
		{
			HLog.info(ChatRoomActivity.this, "onRecvKickoutFail");
			Toast.makeText(ChatRoomActivity.this, reason, Toast.LENGTH_SHORT).show();
		}

		@MessageHandler(message = 782)
		public void onRecvJoinFail(long code)
		{
			HLog.info(ChatRoomActivity.this, "onRecvJoinFail");
			// The toast includes the returned code, and the screen then closes.
			Toast.makeText(ChatRoomActivity.this, "进入房间失败，请稍后重试(" + code + ")",
					Toast.LENGTH_SHORT).show();
			finish();
		}
		@MessageHandler(message = 773)
		public void onRecvJoinMsgListInfo(boolean succ, ChatMsgList info)
		{
			HLog.debug(ChatRoomActivity.this, "onRecvJoinMsgListInfo info = " + info);
			if (succ && info != null)
			{
				// Waits one second and then lets UiHandler reload the full cached list through
				// JOIN_MESSAGE_LIST.
				Message message = mHandler.obtainMessage(JOIN_MESSAGE_LIST, info);
				mHandler.sendMessageDelayed(message, 1000);
			}
		}
		@MessageHandler(message = 778)
		public void onRecvSendSucc(long clientId, long msgId)
		{
			HLog.debug(ChatRoomActivity.this, "onRecvSendSucc clientId = " + clientId
					+ ", msgid = " + msgId);
			// The adapter matches the locally added message by client id and stores the server id.
			// The event is ignored unless both ids are positive.
			if (msgId > 0 && clientId > 0)
			{
				mAdapter.refreshMsgId(clientId, msgId, 1);
				mListView.getRefreshableView().setSelection(mAdapter
						.getCount());
			}
		}
		@MessageHandler(message = 777)
		public void onRecvNewMsgListInfo(boolean succ, ChatMsgList info)
		{
			if (succ && info != null)
			{
				// lastVisible is captured before setData, because changing the data can trigger
				// onScroll and overwrite it. The decision below must use the position the user had
				// before the new rows arrived.
				final boolean wasLastVisible = lastVisible;
				mAdapter.setData(ChatModule.getInstance().getCacheMsg(
						ChatRoomManager.shareInstance().getCurrentRoomid()), true);
				if (!wasLastVisible)
				{
					newMsg.setVisibility(View.VISIBLE);
				}
				else
				{
					mListView.getRefreshableView().setSelection(mAdapter
							.getCount());
				}

			}
		}

		@MessageHandler(message = 774)
		public void onRecvNewJoinInfo(ChatJoinPersonInfo info)
		{
			HLog.debug(ChatRoomActivity.this, "onRecvNewJoinInfo info = " + info);
			if (info != null)
			{
				// Shows the join text for three seconds. Removing any pending DISMISS_JOIN first
				// restarts the timer, so a burst of joins keeps the banner up until three seconds
				// after the last one.
				personNewJoin.setText(info.content.content);
				personNewJoin.setVisibility(View.VISIBLE);
				mHandler.removeMessages(DISMISS_JOIN);
				mPersonAdapter.notifyDataSetChanged();
				mHandler.sendEmptyMessageDelayed(DISMISS_JOIN, 3000);
			}
		}
		@MessageHandler(message = 775)
		public void onRecvExitJoinInfo(ChatJoinPersonInfo info)
		{
			HLog.debug(ChatRoomActivity.this, "onRecvExitJoinInfo info = " + info);
			if (info != null)
			{
				// Same banner and three-second timer as for joins.
				personNewJoin.setText(info.content.content);
				personNewJoin.setVisibility(View.VISIBLE);
				mHandler.removeMessages(DISMISS_JOIN);
				mPersonAdapter.notifyDataSetChanged();
				mHandler.sendEmptyMessageDelayed(DISMISS_JOIN, 3000);
			}
		}
		@MessageHandler(message = 776)
		public void onRecvKickOutJoinInfo(ChatJoinPersonInfo info)
		{
			HLog.debug(ChatRoomActivity.this, "onRecvKickOutJoinInfo info = " + info);
			if (info != null)
			{
				// Same banner and three-second timer as for joins.
				personNewJoin.setText(info.content.content);
				personNewJoin.setVisibility(View.VISIBLE);
				mHandler.removeMessages(DISMISS_JOIN);
				mPersonAdapter.notifyDataSetChanged();
				mHandler.sendEmptyMessageDelayed(DISMISS_JOIN, 3000);
			}
		}
		@MessageHandler(message = 783)
		public void onRecvNotice(ChatNoticeInfo notice)
		{
			HLog.debug(ChatRoomActivity.this, "onRecvNotice info %s, big %s ", notice,
					Boolean.toString(bigNotice));

			// setNotice returns true only when the cached notice has at least one item. In that
			// case the panel slides down two seconds later, unless it is already open, and
			// DISMISS_NOTICE closes it five seconds after that.
			if (setNotice())
			{
				mHandler.postDelayed(new Runnable()
				{

					@Override
					public void run()
					{
						if (!bigNotice)
						{
							showNotice(true);
							mHandler.sendEmptyMessageDelayed(DISMISS_NOTICE, 5000);
						}

					}
				}, 2000);
			}
		}

		@MessageHandler(message = 784)
		public void onRecvRecordEnd(ChatMsg msg)
		{
			HLog.debug(ChatRoomActivity.this, "onRecvRecordEnd info %s ", msg);
			if (msg != null)
			{
				// The single-message setData overload appends the finished voice recording, and
				// the list then jumps to it.
				mAdapter.setData(msg);
				mListView.getRefreshableView().setSelection(mAdapter
						.getCount());
			}
		}
		@MessageHandler(message = 785)
		public void onRecvRecordUploadSucc(ChatMsg msg)
		{
			HLog.debug(ChatRoomActivity.this, "onRecvRecordUploadSucc info = " + msg);
			if (msg != null)
			{
				// The upload result fills in the voice message's remote URL in the adapter.
				mAdapter.updateUrl(msg);
			}
		}

		@MessageHandler(message = 786)
		public void onRecvSendMsgFail(ChatMsg msg)
		{
			HLog.debug(ChatRoomActivity.this, "onRecvRecordUploadSucc info = " + msg);
			if (msg != null)
			{
				// Marks the message as failed in the adapter. The log tag text here repeats the
				// upload handler's.
				mAdapter.sendFailed(msg);
			}
		}

		@MessageHandler(message = 790)
		public void onRecvAddManager(long userid, String msg)
		{
			HLog.debug(ChatRoomActivity.this, "onRecvAddManager info = " + msg);
			Toast.makeText(ChatRoomActivity.this, msg, Toast.LENGTH_SHORT).show();
			mPersonAdapter.notifyDataSetChanged();
			mAdapter.notifyDataSetChanged();
		}
		@MessageHandler(message = 791)
		public void onRecvRmvManager(long userid, String msg)
		{
			HLog.debug(ChatRoomActivity.this, "onRecvAddManager info = " + msg);
			// Unlike the add-manager event, removal is reported and redrawn only while this
			// activity is in the foreground.
			if (!isCurrentForeground())
			{
				return;
			}
			Toast.makeText(ChatRoomActivity.this, msg, Toast.LENGTH_SHORT).show();
			mPersonAdapter.notifyDataSetChanged();
			mAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * HTTP results registered under HttpEvent. They report follow, blacklist and manager changes
	 * with toasts.
	 */
	private CallbackHandler mHttpCallback = new CallbackHandler()
	{
		@MessageHandler(message = 543)
		public void onRecvFollow(boolean succ, long useid)
		{
			HLog.debug(ChatRoomActivity.this, "onRecvFollow info = " + useid);
			if (succ)
			{
				Toast.makeText(ChatRoomActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
			}
			else
			{
				Toast.makeText(ChatRoomActivity.this, "关注失败", Toast.LENGTH_SHORT).show();
			}
		}

		@MessageHandler(message = 788)
		public void onRecvAddBlack(BaseInfo info, long rooid, long userId,
				boolean add)
		{
			HLog.debug(ChatRoomActivity.this, "onRecvAddBlack info = "
					+ ChatRoomActivity.this.roomid);

			if (info != null)
			{
				// The toast text depends on add versus remove and on success. A null info counts
				// as failure.
				final boolean succ = info.isSucc();
				if (succ)
				{
					final String msg = add ? "添加黑名单成功" : "删除黑名单成功";
					Toast.makeText(ChatRoomActivity.this, msg, Toast.LENGTH_SHORT)
							.show();
				}
				else
				{
					final String msg = add ? "添加黑名单失败" : "删除黑名单失败";
					Toast.makeText(ChatRoomActivity.this, msg, Toast.LENGTH_SHORT)
							.show();
				}
			}
			else
			{
				final String msg = add ? "添加黑名单失败" : "删除黑名单失败";
				Toast.makeText(ChatRoomActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
		}
		@MessageHandler(message = 789)
		public void onRecvAddManager(BaseInfo info, long rooId, long userId,
				boolean add)
		{
			HLog.debug(ChatRoomActivity.this, "onRecvAddManager info = "
					+ ChatRoomActivity.this.roomid);

			if (info != null)
			{
				// Same success and failure reporting as the blacklist handler, with manager
				// wording.
				final boolean succ = info.isSucc();
				if (succ)
				{
					final String msg = add ? "添加管理员成功" : "删除管理员成功";
					Toast.makeText(ChatRoomActivity.this, msg, Toast.LENGTH_SHORT)
							.show();
				}
				else
				{
					final String msg = add ? "添加管理员失败" : "删除管理员失败";
					Toast.makeText(ChatRoomActivity.this, msg, Toast.LENGTH_SHORT)
							.show();
				}
			}
			else
			{
				final String msg = add ? "添加管理员失败" : "删除管理员失败";
				Toast.makeText(ChatRoomActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Both callbacks are registered before any joinRoom call below, so events that join raises
	 * find them in place. initView must run before setNotice, turnOn and the adapter calls,
	 * because those use the views it looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		EventNotifyCenter.add(HttpEvent.ChatEvent.class, mProtocolCallback);
		EventNotifyCenter.add(HttpEvent.class, mHttpCallback);

		setContentView(R.layout.activity_chat_room);
		initView();

		refreshMsgBadge();

		mDialog = new DialogManager(this);
		initSensor();
		turnOn();
		// Restored path: reuses the saved item and id and redraws from the module cache without
		// joining again.
		if (savedInstanceState != null)
		{
			chatListItem = savedInstanceState.getParcelable(CHAT_ROOM_ITEM);
			roomid = savedInstanceState.getLong(CHAT_ROOM_ID);

			if (roomid <= 0)
			{
				Toast.makeText(this, "无法进入房间，请稍后重试", Toast.LENGTH_SHORT).show();
				finish();
			}

			setNotice();
			mPersonAdapter.notifyDataSetChanged();
			mAdapter.setData(ChatModule.getInstance().getCacheMsg(
					ChatRoomManager.shareInstance().getCurrentRoomid()), true);
		}
		else
		{
			// Fresh launch: the id defaults to -1 when the extra is absent.
			chatListItem = getIntent().getParcelableExtra(CHAT_ROOM_ITEM);
			roomid = getIntent().getLongExtra(CHAT_ROOM_ID, -1);

			fromNotification = getIntent().getBooleanExtra(CHAT_FROM_NOTIFICATION,
					false);

			if (!fromNotification)
			{
				if (chatListItem != null)
				{
					// The module already holds this room, so nothing is joined again. The screen
					// is redrawn from cache and the speaking countdown is cancelled, letting the
					// user type at once.
					if (chatListItem.equals(ChatModule.getInstance().getChatItem()))
					{
						setNotice();
						mPersonAdapter.notifyDataSetChanged();
						mAdapter.setData(ChatModule.getInstance().getCacheMsg(
								ChatRoomManager.shareInstance().getCurrentRoomid()),
								true);
						mListView.getRefreshableView()
								.setSelection(mAdapter.getCount());
						HLog.info(this, "join the same room");

						joinCount.setVisibility(View.GONE);
						mHandler.removeMessages(DOWNCOUNT_WHAT);
					}
					else
					{
						if (roomid <= 0)
						{
							Toast.makeText(this, "无法进入房间，请稍后重试", Toast.LENGTH_SHORT)
									.show();
							finish();
						}
						// Starts the join. Messages, persons and the notice then arrive through
						// mProtocolCallback.
						ChatModule.getInstance().joinRoom(roomid, chatListItem);
					}
				}
				else
				{
					if (roomid <= 0)
					{
						Toast.makeText(this, "无法进入房间，请稍后重试", Toast.LENGTH_SHORT)
								.show();
						finish();
					}
					ChatModule.getInstance().joinRoom(roomid, chatListItem);
				}
			}
			else
			{
				HLog.info(this, "join room from notification");
				// Launched from a notification: the item and id come from ChatModule and
				// ChatRoomManager, and the intent's values are ignored.
				chatListItem = ChatModule.getInstance().getChatItem();
				roomid = ChatRoomManager.shareInstance().getCurrentRoomid();

				setNotice();
				mPersonAdapter.notifyDataSetChanged();
				mAdapter.setData(ChatModule.getInstance().getCacheMsg(
						ChatRoomManager.shareInstance().getCurrentRoomid()), true);
				mListView.getRefreshableView()
						.setSelection(mAdapter.getCount());

				joinCount.setVisibility(View.GONE);
				mHandler.removeMessages(DOWNCOUNT_WHAT);
			}

		}

		// A default title is used when no room item is available.
		String chatName = "聊天室";
		if (chatListItem != null)
		{
			chatName = chatListItem.chatName;
		}

		TextView headerTitle = (TextView) mTitleBar.findViewById(R.id.header_title);
		headerTitle.setText(chatName);
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		// Any playing voice message stops when the screen leaves the foreground. ChatNotification
		// is set to show while paused, and onResume turns that off again and removes its
		// notification.
		if (mAdapter != null)
		{
			mAdapter.stopVoice();
		}

		ChatNotification.getInstance().setShow(true);

		ImeUtil.hideIME(this, editInput);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Saves the values that the restore path in onCreate expects.
		outState.putParcelable(CHAT_ROOM_ITEM, chatListItem);
		outState.putLong(CHAT_ROOM_ID, roomid);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Unregisters both event handlers, the proximity listener and the layout listener that
		// were added in onCreate and initView.
		EventNotifyCenter.remove(mProtocolCallback);
		EventNotifyCenter.remove(mHttpCallback);

		mSensorManager.unregisterListener(eventListener);
		mSensor = null;
		mSensorManager = null;

		mNoticeBigContainer.getViewTreeObserver().removeGlobalOnLayoutListener(
				globalLayoutListener);
	}

	/**
	 * Looks up every view, attaches listeners and adapters, and starts the speaking countdown. It
	 * must run before any code that reads these fields.
	 */
	private void initView()
	{
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mTitleBar.setLeftLayout(R.layout.layout_title_game_spec);
		mTitleBar.setCenterLayout(R.layout.layout_simple_title_center);
		View container = mTitleBar.findViewById(R.id.rl_header_back);
		container.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Before leaving, posts a notification with the room's latest cached message and
				// its sender. An empty cache makes get(size - 1) throw, so the catch keeps finish
				// reachable in that case.
				try
				{
					String roomname = ChatModule.getInstance().getChatItem().chatName;
					List<ChatMsg> chatMsgs = ChatModule.getInstance().getCacheMsg(
							ChatRoomManager.shareInstance().getCurrentRoomid());
					ChatMsg msg = chatMsgs.get(chatMsgs.size() - 1);
					ChatPerson person = ChatModule.getInstance().getCachePerson(
							msg.userId);
					ChatNotification.getInstance().showNotification(roomname, person,
							msg);
				}
				catch (Exception e)
				{
					HLog.error(this, "click back %s ", e.getMessage());
				}
				finish();
			}
		});

		newMsg = findViewById(R.id.new_msg);
		newMsg.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Jumps to the last row and hides the hint.
				mListView.getRefreshableView()
						.setSelection(mAdapter.getCount());

				newMsg.setVisibility(View.GONE);
			}
		});

		mNoticeBigContainer = findViewById(R.id.chat_notice_big_container);

		// Removed again in onDestroy.
		mNoticeBigContainer.getViewTreeObserver().addOnGlobalLayoutListener(
				globalLayoutListener);

		mNoticeBig = (EmojiTextView) findViewById(R.id.chat_notice_big);
		mNoticeTitleBig = (EmojiTextView) findViewById(R.id.chat_notice_title_big);
		mNoticeImages = (HListView) findViewById(R.id.chat_notice_images);
		noticeImageAdapter = new ChatNoticeImageAdapter(this);
		mNoticeImages.setAdapter(noticeImageAdapter);

		mTitleBar.setRightLayout(R.layout.layout_chat_room_head_right);
		mSystemImage = (ImageButton) mTitleBar.findViewById(R.id.img_msg);
		// The same img_msg view gets msgHistoryListener two lines below, which replaces this empty
		// listener.
		mSystemImage.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
			}
		});
		msgCountView = (TextView) mTitleBar.findViewById(R.id.tv_msg);
		msgCountView.setVisibility(View.VISIBLE);
		mTitleBar.findViewById(R.id.img_msg).setOnClickListener(msgHistoryListener);
		mTitleBar.findViewById(R.id.img_person).setOnClickListener(
				new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						// Opens room details for the caller's own cached person, looked up by the
						// session user id.
						ChatPerson self = ChatModule.getInstance().getCachePerson(
								Session.sharedSession().getUserid());
						UIHelper.startChatRoomDetail(ChatRoomActivity.this, roomid, self);
					}
				});

		btnEmoticon = findViewById(R.id.btn_emoticon);
		btnEmoticon.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				showEmoticonsView();
			}
		});
		btnKeyboard = findViewById(R.id.btn_keyboard);
		btnKeyboard.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				showKeyBoard();
			}
		});

		btnSend = (Button) findViewById(R.id.btn_send);
		btnSend.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				sendMessage();
			}
		});

		editInput = (EmojiEditText) findViewById(R.id.et_input);
		emoticonsView = (FacePanelView) findViewById(R.id.facepanel);
		editInput.addTextChangedListener(textWatcher);
		editInput.setOnTouchListener(new View.OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// On finger-up in the text field, the emoji panel closes and the emoji button
				// returns. Returning false lets the EditText still place the cursor and take
				// focus.
				if (event.getAction() == MotionEvent.ACTION_UP)
				{
					if (emoticonsView != null
							&& emoticonsView.getVisibility() == View.VISIBLE)
					{
						emoticonsView.setVisibility(View.GONE);
					}
					btnEmoticon.setVisibility(View.VISIBLE);
					btnKeyboard.setVisibility(View.GONE);
				}
				return false;
			}
		});

		emoticonsView.setOnItemFaceClick(faceListener);

		mListView = (PullToRefreshListView) findViewById(R.id.listview);
		mListView.setMode(PullToRefreshBase.Mode.DISABLED);
		mListView.getRefreshableView().setDivider(null);
		mListView.getRefreshableView().setDividerHeight(0);
		mListView.getRefreshableView().setSelector(getResources()
				.getDrawable(R.drawable.transparent));

		mPersonList = (HListView) findViewById(R.id.person_list);
		mPersonAdapter = new PersonListAdapter(this);
		mPersonAdapter.setListener(personListener);
		mPersonList.setAdapter(mPersonAdapter);

		mAdapter = new ChatAdapter(this);
		mAdapter.setIconListener(personListener);
		// A tap on the chat background hides the keyboard, the emoji panel, the voice bar and the
		// notice. The list's own click listener below does the same.
		mAdapter.setBackgroundClick(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				ImeUtil.hideIME(ChatRoomActivity.this, editInput);
				emoticonsView.setVisibility(View.GONE);
				if (voiceContainer.getVisibility() == View.VISIBLE)
				{
					voiceContainer.setVisibility(View.GONE);
					arrowbtn.setImageResource(R.drawable.arrow_up_voice);
					isVoiceKeyBoard = false;
				}
				showNotice(false);
			}
		});
		mAdapter.setIconLongClickListener(iconLongClickListener);
		// While a voice message plays, the speaker icon shows the current route, and it is hidden
		// when playback ends.
		mAdapter.setPlayVoiceListener(new ChatAdapter.PlayingVoiceListener()
		{
			@Override
			public void onBegin(boolean earpiece)
			{
				mSpeaker.setVisibility(View.VISIBLE);

				if (earpiece)
				{
					mSpeaker.setImageResource(R.drawable.speaker);
				}
				else
				{
					mSpeaker.setImageResource(R.drawable.earpiece);
				}
			}

			@Override
			public void onEnd()
			{
				mSpeaker.setVisibility(View.GONE);
			}
		});
		mListView.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				ImeUtil.hideIME(ChatRoomActivity.this, editInput);
				emoticonsView.setVisibility(View.GONE);
				if (voiceContainer.getVisibility() == View.VISIBLE)
				{
					voiceContainer.setVisibility(View.GONE);
					arrowbtn.setImageResource(R.drawable.arrow_up_voice);
					isVoiceKeyBoard = false;
				}
				showNotice(false);
			}
		});
		mListView.setAdapter(mAdapter);

		personNewJoin = (TextView) findViewById(R.id.person_new_join);
		dismiss = findViewById(R.id.dismiss);
		dismiss.setVisibility(View.GONE);

		mListView.getRefreshableView().setOnScrollListener(
				new AbsListView.OnScrollListener()
				{

					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState)
					{
					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount)
					{
						// The last row counts as reached if the visible range reaches the last
						// index or the row before it. For example, 20 rows with first 12 and 7
						// visible gives 19 >= 19, which is true.
						lastVisible = (totalItemCount > 0)
								&& (firstVisibleItem + visibleItemCount >= totalItemCount - 1);

						if (lastVisible)
						{
							newMsg.setVisibility(View.GONE);
							// At the end, ALWAYS_SCROLL makes the list follow new rows; elsewhere
							// NORMAL keeps the user's position.
							initSoftInputSetting(true);
						}
						else
						{
							initSoftInputSetting(false);
						}
					}
				});
		voiceContainer = (LinearLayout) findViewById(R.id.voice_chat_linearlayout);
		arrowbtn = (ImageButton) findViewById(R.id.arrow_src_btn);
		btn_voice_view = (ViewGroup) findViewById(R.id.btn_voice_view);
		btn_voice = (ImageView) findViewById(R.id.btn_voice);
		voiceTouBtn = (ImTouchVoiceButton) findViewById(R.id.voice_touch_btn);
		progressbar = (ProgressBar) findViewById(R.id.progress_id_bg);
		text_tip = (TextView) findViewById(R.id.text_tip);
		ts_voice_time = (TextView) findViewById(R.id.ts_voice_time);
		initVoice();

		joinCount = (TextView) findViewById(R.id.join_count);
		joinCount.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
			}
		});
		// Starts the speaking countdown one second after the views exist.
		mHandler.sendEmptyMessageDelayed(DOWNCOUNT_WHAT, 1000);
		mImageNotice = (ImageButton) findViewById(R.id.img_notice);
		mImageNotice.setVisibility(View.GONE);
		mImageNotice.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Refreshes the notice from cache, then toggles the panel open or closed.
				setNotice();
				showNotice(bigNotice ? false : true);
			}
		});
		mSpeaker = (ImageView) findViewById(R.id.chat_speaker);
		mSpeaker.setVisibility(View.GONE);
		mSpeaker.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Works only during playback. It flips between earpiece and speaker and replays so
				// the new route takes effect.
				if (mAdapter.isPlayingVoice())
				{
					if (mAdapter.getEarPiece() == false)
					{
						mAdapter.setEarPiece(true);
						mAdapter.replay();
					}
					else
					{
						mAdapter.setEarPiece(false);
						mAdapter.replay();
					}
				}
			}
		});
	}

	/**
	 * Wires the voice UI: the voice/keyboard toggle, the arrow that collapses the voice bar, and
	 * the hold-to-talk button's callbacks.
	 */
	private void initVoice()
	{
		imVoiceDialog = new DialogManager(this);
		// One progress unit per second from the timer runnable, giving a maximum of 60 seconds.
		progressbar.setMax(60);

		// 键盘和语音的切换
		btn_voice.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Entering voice mode hides the keyboard and shows the voice bar 100 ms later.
				// Leaving voice mode shows the keyboard and hides the voice bar.
				isVoiceFlag = !isVoiceFlag;
				arrowbtn.setVisibility(View.VISIBLE);
				btn_voice_view.setVisibility(View.VISIBLE);

				if (isVoiceFlag)
				{
					btn_voice.setImageDrawable(getResources().getDrawable(
							R.drawable.chat_keyboard));
					arrowbtn.setImageResource(R.drawable.arrow_down_voice);
					if (btnKeyboard.getVisibility() == View.VISIBLE)
					{
						btnKeyboard.setVisibility(View.GONE);
						btnEmoticon.setVisibility(View.VISIBLE);
					}
					mHandler.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							voiceContainer.setVisibility(View.VISIBLE);
						}
					}, 100);
					ImeUtil.hideIME(ChatRoomActivity.this, editInput);
					// With the watcher removed, text edits no longer toggle btn_voice_view or the
					// send button while in voice mode. It is added back on every path that leaves
					// voice mode.
					editInput.removeTextChangedListener(textWatcher);
					isVoiceKeyBoard = false;
				}
				else
				{
					btn_voice.setImageDrawable(getResources().getDrawable(
							R.drawable.key_chat_voice));
					showKeyBoard();
					voiceContainer.setVisibility(View.GONE);
					arrowbtn.setVisibility(View.GONE);
					editInput.addTextChangedListener(textWatcher);
					isVoiceKeyBoard = true;
				}
				if (emoticonsView.getVisibility() == View.VISIBLE)
				{
					emoticonsView.setVisibility(View.GONE);
				}
			}
		});

		// 语音键盘的切换
		arrowbtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Toggles between a collapsed and an expanded voice bar while staying in voice
				// mode.
				isVoiceKeyBoard = !isVoiceKeyBoard;
				if (isVoiceKeyBoard)
				{
					arrowbtn.setImageResource(R.drawable.arrow_up_voice);
					btn_voice.setImageDrawable(getResources().getDrawable(
							R.drawable.chat_keyboard));
					voiceContainer.setVisibility(View.GONE);
					isVoiceFlag = true;
				}
				else
				{
					arrowbtn.setImageResource(R.drawable.arrow_down_voice);
					btn_voice.setImageDrawable(getResources().getDrawable(
							R.drawable.chat_keyboard));
					voiceContainer.setVisibility(View.VISIBLE);
					isVoiceFlag = true;
				}
				if (emoticonsView.getVisibility() == View.VISIBLE)
				{
					emoticonsView.setVisibility(View.GONE);
				}
			}
		});

		voiceTouBtn.setListener(new ImTouchVoiceButton.RecordListener()
		{
			private long ts;
			// Set when a press is rejected by the debounce, so the matching onStop skips stopping
			// a recording that never started.
			private boolean ignore = false;

			@Override
			public void onStart()
			{
				// 系统权限判断
				if (!isRecord_Audio(ChatRoomActivity.this))
				{
					// Without the RECORD_AUDIO grant, a toast is shown and the callback returns
					// before recording starts or any state changes.
					SuccessAndFailToast.show(ChatRoomActivity.this,
							getResources().getString(R.string.str_perssion_tip));
					return;
				}

				if (voiceLengthInValid())
				{
					// A press within 500 ms of the last press or release is ignored. Otherwise
					// recording starts and the one-second timer begins.
					ignore = true;
					HLog.verbose(ChatRoomActivity.this, "filter  button time is too short");
				}
				else
				{
					ignore = false;
					text_tip.setText(getResources().getString(
							R.string.str_cancel_send_voice));
					startRecord();
					mHandler.post(runnable);
				}
			}

			@Override
			public void onStop(boolean shouldSend)
			{

				// 系统权限判断
				if (!isRecord_Audio(ChatRoomActivity.this))
				{
					SuccessAndFailToast.show(ChatRoomActivity.this,
							getResources().getString(R.string.str_perssion_tip));
					return;
				}

				// Closes the slide-out overlay if it is showing, resets the tips, and stamps
				// lastClickTime for the debounce.
				if (mDialog != null)
				{
					imVoiceDialog.dismissDialog();
				}

				text_tip.setText(getResources().getString(
						R.string.str_press_say_voice));
				ts_voice_time.setText("");
				long time = System.currentTimeMillis();
				lastClickTime = time;
				// Recording is stopped and the timer cleared only when this press actually started
				// one.
				if (!ignore)
				{
					stopRecord(shouldSend);
					mHandler.removeCallbacks(runnable);
					progressbar.setProgress(0);
				}
			}

			@Override
			public void onSlideOut()
			{
				// 系统权限判断
				if (!isRecord_Audio(ChatRoomActivity.this))
				{
					SuccessAndFailToast.show(ChatRoomActivity.this,
							getResources().getString(R.string.str_perssion_tip));
					return;
				}
				// Sliding the finger off the button shows the cancel overlay. Releasing outside is
				// then reported through onStop's shouldSend flag.
				text_tip.setText(getResources().getString(
						R.string.str_cancel_send_voice));
				imVoiceDialog.showImVoiceDialog(ChatRoomActivity.this, "松手取消发送");
			}

			@Override
			public void onSlideIn()
			{
				// Sliding back onto the button closes the overlay again.
				if (mDialog != null)
				{
					imVoiceDialog.dismissDialog();
				}
				text_tip.setText(getResources().getString(
						R.string.str_cancel_send_voice));
			}
		});

	}

	private void startRecord()
	{
		// elapsedRealtime is used so the minimum-length check in stopRecord is not affected by
		// wall-clock changes.
		recordStart = SystemClock.elapsedRealtime();
		ChatModule.getInstance().startRecord();
	}

	private void stopRecord(boolean shouldSend)
	{
		// Recordings shorter than 1500 ms are always discarded with a toast. For example,
		// releasing after 1200 ms calls stopRecord(false) even when shouldSend was true.
		if (SystemClock.elapsedRealtime() - recordStart < 1500)
		{
			recordStart = 0;
			shouldSend = false;
			Toast.makeText(this, "录音时间太短", Toast.LENGTH_SHORT).show();
		}

		ChatModule.getInstance().stopRecord(shouldSend);
	}

	/**
	 * Returns true when called within INTERVAL of lastClickTime, exactly 500 ms included.
	 * Otherwise it stamps the current time and returns false. With lastClickTime at 1000, a call
	 * at 1300 returns true, and a call at 1600 returns false and moves the stamp to 1600.
	 */
	protected boolean voiceLengthInValid()
	{
		boolean valid = false;
		long time = System.currentTimeMillis();
		if (time - lastClickTime > INTERVAL)
		{
			lastClickTime = time;
			valid = false;
		}
		else
		{
			valid = true;
		}
		return valid;
	}

	public static boolean isRecord_Audio(final Activity act)
	{
		// Checks the RECORD_AUDIO grant for this app's own package name and returns the result.
		PackageManager pkm = act.getPackageManager();
		boolean havePermission = pkm.checkPermission(
				Manifest.permission.RECORD_AUDIO,
				act.getApplicationContext().getPackageName()) == PackageManager.PERMISSION_GRANTED;
		if (!havePermission)
		{
			return false;
		}
		return true;
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		ChatNotification.getInstance().setShow(false);
		ChatNotification.getInstance().removeNotification();
	}

	private boolean setNotice()
	{
		boolean noticeSet = false;
		// Fills the panel from the first cached notice item and returns true. When there is no
		// notice or its list is empty, it shows a placeholder title, hides the body, images,
		// divider and notice button, and returns false.
		ChatNoticeInfo noticeInfo = ChatModule.getInstance().getCacheNotice();
		if (noticeInfo != null && !UtilsFunction.empty(noticeInfo.noticeInfoList))
		{
			noticeSet = true;

			ChatNoticeItem item = noticeInfo.noticeInfoList.get(0);
			mNoticeTitleBig.setText(item.title);
			mNoticeBig.setText(item.notice);
			mNoticeBig.setVisibility(View.VISIBLE);
			mNoticeImages.setVisibility(View.VISIBLE);
			mImageNotice.setVisibility(View.VISIBLE);
			mNoticeBigContainer.findViewById(R.id.divider).setVisibility(View.VISIBLE);

			// The image strip appears only when the item has images.
			if (!UtilsFunction.empty(item.imageList))
			{
				noticeImageAdapter.setData(item.imageList);
				mNoticeImages.setVisibility(View.VISIBLE);
			}
			else
			{
				mNoticeImages.setVisibility(View.GONE);
			}
		}
		else
		{
			mNoticeTitleBig.setText("暂无公告");
			mNoticeBig.setVisibility(View.GONE);
			mNoticeImages.setVisibility(View.GONE);
			mNoticeBigContainer.findViewById(R.id.divider).setVisibility(View.GONE);

			mImageNotice.setVisibility(View.GONE);
		}
		return noticeSet;
	}

	private void showNotice(boolean show)
	{

		if (show)
		{
			// Animates translationY to +height to reveal the panel, or to -height to hide it, over
			// 500 ms. bigNotice and the button icon change right away, not when the animation
			// ends.
			ObjectAnimator
					.ofFloat(mNoticeBigContainer, "translationY",
							new float[] { mNoticeBigContainer.getHeight() })
					.setDuration(500).start();
		}
		else
		{

			ObjectAnimator
					.ofFloat(mNoticeBigContainer, "translationY",
							new float[] { -mNoticeBigContainer.getHeight() })
					.setDuration(500).start();
		}

		bigNotice = show;

		if (bigNotice)
		{
			mImageNotice.setImageDrawable(getResources().getDrawable(
					R.drawable.img_chat_notice_pressed));
		}
		else
		{
			mImageNotice.setImageDrawable(getResources().getDrawable(
					R.drawable.img_chat_notice));
		}
	}

	/**
	 * Kick menu for headSelectedPerson. It is shown only when the caller's cached person exists,
	 * has member 1, 3 or 4, and is not the target. Buttons kick for 1, 3 or 7 days, plus 365 when
	 * the target's role is 1.
	 */
	private void showKickDialog()
	{
		final long selfUserid = Session.sharedSession().getUserid();
		final ChatPerson self = ChatModule.getInstance().getCachePerson(selfUserid);
		if (self != null)
		{
			if (self.member != 3
					&& self.member != 4
					&& self.member != 1)
			{
				Toast.makeText(this, "您不是管理员，没有权限", Toast.LENGTH_SHORT).show();
				return;
			}

			if (selfUserid == headSelectedPerson.userid)
			{
				Toast.makeText(this, "不能进行此操作", Toast.LENGTH_SHORT).show();
				return;
			}

			List<ButtonItem> btons = new ArrayList<>();
			ButtonItem btn1 = new ButtonItem("1天", new ButtonItem.ButtonClickListener()
			{

				@Override
				public void onClick()
				{

					ChatRoomManager.shareInstance().kickUser(headSelectedPerson.userid,
							1);
					mDialog.dismissDialog();
				}
			});
			ButtonItem btn2 = new ButtonItem("3天", new ButtonItem.ButtonClickListener()
			{

				@Override
				public void onClick()
				{
					ChatRoomManager.shareInstance().kickUser(headSelectedPerson.userid,
							3);
					mDialog.dismissDialog();
				}
			});
			ButtonItem btn3 = new ButtonItem("7天", new ButtonItem.ButtonClickListener()
			{

				@Override
				public void onClick()
				{
					ChatRoomManager.shareInstance().kickUser(headSelectedPerson.userid,
							7);
					mDialog.dismissDialog();
				}
			});
			btons.add(btn1);
			btons.add(btn2);
			btons.add(btn3);

			if (headSelectedPerson.role == 1)
			{
				ButtonItem btn4 = new ButtonItem("1年", new ButtonItem.ButtonClickListener()
				{

					@Override
					public void onClick()
					{
						ChatRoomManager.shareInstance().kickUser(
								headSelectedPerson.userid, 365);
						mDialog.dismissDialog();
					}
				});
				btons.add(btn4);
			}

			mDialog.showCustomPopupDialog("踢人", btons);
		}
	}

	private void sendMessage()
	{
		// Rate limit: the first send is never blocked because lastSendTiming starts at 0. After
		// that, a send within getLimitTime() ms of the previous one is refused with a toast. For
		// example, with a limit of 3000, a send at 12000 after one at 10000 is blocked.
		if (lastSendTiming > 0)
		{
			long diff = SystemClock.elapsedRealtime() - lastSendTiming;
			if (diff < ChatModule.getInstance().getLimitTime())
			{
				Toast.makeText(this, "您说太快了，请hold住", Toast.LENGTH_SHORT).show();
				return;
			}
		}

		// The timestamp is updated before sending, so each accepted send restarts the limit
		// window.
		lastSendTiming = SystemClock.elapsedRealtime();
		String message = editInput.getText().toString().trim();

		// The trimmed text goes to ChatModule, and the message it returns is appended locally
		// right away. The server id is filled in later by the send-success event.
		mAdapter.setData(ChatModule.getInstance().sendChatMessage(message));
		mListView.getRefreshableView().setSelection(mAdapter.getCount());
		editInput.setText("");
	}

	/**
	 * Leaves voice and emoji input, re-adds the text watcher if the voice bar was open, and then
	 * focuses the field and opens the keyboard.
	 */
	private void showKeyBoard()
	{
		btnKeyboard.setVisibility(View.GONE);
		btnEmoticon.setVisibility(View.VISIBLE);
		if (emoticonsView.getVisibility() == View.VISIBLE)
		{
			emoticonsView.setVisibility(View.GONE);
		}

		isVoiceFlag = false;
		isVoiceKeyBoard = false;
		if (voiceContainer.getVisibility() == View.VISIBLE)
		{
			voiceContainer.setVisibility(View.GONE);
			btn_voice.setImageDrawable(getResources()
					.getDrawable(R.drawable.key_chat_voice));
			voiceContainer.setVisibility(View.GONE);
			arrowbtn.setVisibility(View.GONE);
			editInput.addTextChangedListener(textWatcher);
		}
		editInput.requestFocus();
		ImeUtil.showIME(this, editInput, 1);

	}

	/**
	 * Shows the emoji panel in place of the keyboard. If the field already holds text, the voice
	 * button is hidden and the send button is styled as active.
	 */
	private void showEmoticonsView()
	{
		btnKeyboard.setVisibility(View.VISIBLE);
		btnEmoticon.setVisibility(View.GONE);

		voiceContainer.setVisibility(View.GONE);
		isVoiceKeyBoard = false;
		isVoiceFlag = false;
		btn_voice_view.setVisibility(View.VISIBLE);
		if (voiceContainer.getVisibility() == View.VISIBLE
				|| arrowbtn.getVisibility() == View.VISIBLE)
		{
			voiceContainer.setVisibility(View.GONE);
			btn_voice.setImageDrawable(getResources()
					.getDrawable(R.drawable.key_chat_voice));
			voiceContainer.setVisibility(View.GONE);
			arrowbtn.setVisibility(View.GONE);
			editInput.addTextChangedListener(textWatcher);
		}
		if (editInput != null
				&& !TextUtils.isEmpty(editInput.getText().toString().trim()))
		{
			btn_voice_view.setVisibility(View.GONE);
			btnSend.setTextColor(getResources().getColor(R.color.white));
			btnSend.setBackgroundResource(R.drawable.btn_send_selector);
		}
		// The keyboard is hidden first and the panel appears 100 ms later.
		if (emoticonsView.getVisibility() != View.VISIBLE)
		{
			ImeUtil.hideIME(this, editInput);
			mHandler.postDelayed(new Runnable()
			{

				@Override
				public void run()
				{
					emoticonsView.setVisibility(View.VISIBLE);
				}
			}, 100);
		}
	}

	private FacePanelView.OnItemFaceClick faceListener = new FacePanelView.OnItemFaceClick()
	{
		@Override
		public void onItemClick(FaceItem faceItem)
		{
			// Only emoji faces are handled here. The delete face sends a DEL key event to the
			// field; any other face is inserted at the caret, as long as the field holds fewer
			// than 20 emoji codes as counted by getCodeLength.
			if (FaceItem.FACE_TYPE.TYPE_EMOJI.equals(faceItem.faceType))
			{
				if ("[删除]".equals(faceItem.text)) // delete expression
				{
					KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN,
							KeyEvent.KEYCODE_DEL);
					editInput.onKeyDown(KeyEvent.KEYCODE_DEL, event);
				}
				else
				{
					if (FaceManager.getInstance().getCodeLength(
							editInput.getText().toString()) < 20)
					{
						int index = editInput.getSelectionStart();
						Editable editable = editInput.getText();
						editable.insert(index, faceItem.text);

						String content = editInput.getText().toString();
						int faceSize = UtilsScreen.dipToPx(HTApplication.getAppContext(),
								22);
						// Re-renders the whole text as emoji spans at 22 dp and puts the caret
						// after the inserted code. For example, a caret at 5 and a 4-character
						// code leave the caret at 9. setText also runs the text watcher.
						editInput.setText(FaceManager.getInstance().createSpannableWithFlags(
								editInput.getContext(), content, faceSize, 0));
						editInput.setSelection(index + faceItem.text.length());
					}
					else
					{
						UIHelper.ToastMessage(ChatRoomActivity.this, "一次最多发送20个表情噢～");
					}
				}
			}
		}
	};

	/**
	 * True while the notice panel is shown. Only showNotice changes it.
	 */
	private boolean bigNotice = false;

	/**
	 * Builds the action menu for the avatar in the view's tag. Follow and block are offered only
	 * for other people. Mention is always offered. The manager toggle needs caller member 3 or 1.
	 * The kick entry needs caller member 1, 3 or 4 and a target whose member is not 1.
	 */
	private View.OnClickListener personListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			headSelectedPerson = (ChatPerson) v.getTag();
			if (headSelectedPerson != null)
			{
				final long selfUserid = Session.sharedSession().getUserid();
				final ChatPerson self = ChatModule.getInstance().getCachePerson(
						selfUserid);
				if (self != null)
				{
					List<ButtonItem> btons = new ArrayList<>();
					if (self.userid != headSelectedPerson.userid)
					{
						ButtonItem btn1 = new ButtonItem("关注他", new ButtonItem.ButtonClickListener()
						{

							@Override
							public void onClick()
							{
								ChatModule.getInstance().followPerson(
										headSelectedPerson.userid);
							}
						});
						btons.add(btn1);
					}
					ButtonItem btn2 = new ButtonItem("@Ta", new ButtonItem.ButtonClickListener()
					{

						@Override
						public void onClick()
						{
							// Appends an "@nick " mention and opens the keyboard 500 ms later,
							// after the dialog has closed.
							editInput.append("@" + headSelectedPerson.nick + " ");
							mHandler.postDelayed(new Runnable()
							{

								@Override
								public void run()
								{
									editInput.requestFocus();
									showKeyBoard();
								}
							}, 500);
							mDialog.dismissDialog();
						}
					});
					btons.add(btn2);

					// 是否是管理员关系
					if ((self.userid != headSelectedPerson.userid)
							&& (self.member == 3 || self.member == 1))
					{
						String title = "";

						// The target's manager state is captured when the menu is built; the
						// button uses this value even if the state changes before it is clicked.
						final boolean wasManager = headSelectedPerson.member == 4;

						title = wasManager ? "取消管理员" : "设为管理员";
						ButtonItem btn3 = new ButtonItem(title, new ButtonItem.ButtonClickListener()
						{

							@Override
							public void onClick()
							{
								if (wasManager)
								{
									ChatRoomManager.shareInstance().removeManager(
											headSelectedPerson.userid);
								}
								else
								{
									ChatRoomManager.shareInstance().addManager(
											headSelectedPerson.userid);
								}
								mDialog.dismissDialog();
							}
						});
						btons.add(btn3);
					}

					if (self.userid != headSelectedPerson.userid)
					{
						String title = "";
						// Block state comes from ChatModule's blocked set. After toggling, both
						// adapters are redrawn so blocked messages and avatars update.
						final boolean blockNow = ChatModule.getInstance()
								.getBlockPerons().contains(headSelectedPerson.userid);
						title = blockNow ? "解除屏蔽TA" : "屏蔽TA消息";

						ButtonItem btn4 = new ButtonItem(title, new ButtonItem.ButtonClickListener()
						{

							@Override
							public void onClick()
							{
								if (blockNow)
								{
									ChatModule.getInstance().unblockMsg(
											headSelectedPerson.userid);
								}
								else
								{
									ChatModule.getInstance().blockMsg(
											headSelectedPerson.userid);
								}
								mAdapter.notifyDataSetChanged();
								mPersonAdapter.notifyDataSetChanged();

								mDialog.dismissDialog();
							}
						});
						btons.add(btn4);
					}

					if (self.userid != headSelectedPerson.userid
							&& (self.member == 3
									|| self.member == 4 || self.member == 1)
							&& headSelectedPerson.member != 1)
					{
						ButtonItem btn3 = new ButtonItem("踢出去并加入黑名单",
								new ButtonItem.ButtonClickListener()
								{

									@Override
									public void onClick()
									{
										mDialog.dismissDialog();
										showKickDialog();
									}
								});
						btons.add(btn3);
					}

					// The dialog header shows the target's avatar, which opens the profile when
					// tapped, along with name, age, a gender icon and a level icon from UtilsRole.
					mDialog.showCustomTitlePopupDialog(R.layout.dialog_chat_person_head,
							new CustomTitlePopupDialog.TitleBinder()
							{

								@Override
								public void bind(View container)
								{
									NetworkImageView icon = (NetworkImageView) container
											.findViewById(R.id.person_icon);
									TextView name = (TextView) container
											.findViewById(R.id.person_name);
									ImageView male = (ImageView) container
											.findViewById(R.id.person_sex);
									TextView age = (TextView) container
											.findViewById(R.id.person_age);
									TextView actor = (TextView) container
											.findViewById(R.id.person_actor);
									actor.setVisibility(View.GONE);
									ImageView level = (ImageView) container
											.findViewById(R.id.level);

									icon.setOnClickListener(new View.OnClickListener()
									{

										@Override
										public void onClick(View v)
										{
											UIHelper.startProfile(ChatRoomActivity.this,
													headSelectedPerson.userid);
										}
									});
									icon.setImageUrl(headSelectedPerson.avatar, HttpMgr
											.getInstance().getImageLoader());
									name.setText(headSelectedPerson.nick);
									age.setText(String.valueOf(headSelectedPerson.age));
									if (headSelectedPerson.gender == 2)
									{
										male.setImageResource(R.drawable.g_icon_boy);
									}
									else
									{
										male.setImageResource(R.drawable.g_icon_girl);
									}
									level.setImageResource(UtilsRole
											.getHuluRes(headSelectedPerson.level));
								}
							}, btons);
				}
			}
		}
	};

	/**
	 * A long press on an avatar appends a mention. The keyboard is opened, and the event consumed,
	 * only when the speaking countdown label is hidden; otherwise it returns false.
	 */
	private View.OnLongClickListener iconLongClickListener = new View.OnLongClickListener()
	{
		@Override
		public boolean onLongClick(View v)
		{
			boolean ret = false;

			ChatPerson person = (ChatPerson) v.getTag();
			if (person != null)
			{
				editInput.append("@" + person.nick + " ");
				if (joinCount.getVisibility() != View.VISIBLE)
				{
					mHandler.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							editInput.requestFocus();
							showKeyBoard();
						}
					}, 500);
					ret = true;
				}
			}

			return ret;
		}
	};

	public TextWatcher textWatcher = new TextWatcher()
	{
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{

		}

		@Override
		public void afterTextChanged(Editable s)
		{
			// The selection is read before any deletion so the overflow range is measured from the
			// caret the user had.
			final int nSelStart = editInput.getSelectionStart();
			final int nSelEnd = editInput.getSelectionEnd();
			// Input is capped at 500 characters. On overflow the extra characters just before the
			// caret are removed; typing the 501st character at caret 501 deletes range 500..501.
			// setTextKeepState keeps the selection.
			boolean nOverMaxLength = s.length() > 500 ? true
					: false;

			// Three outcomes: overflow is trimmed; blank or whitespace-only text disables send and
			// shows the voice button; anything else enables send and hides the voice button.
			if (nOverMaxLength)
			{
				Toast mToast = Toast.makeText(ChatRoomActivity.this,
						"最多只能够输入500个字",
						Toast.LENGTH_SHORT);
				mToast.show();
				final int nExcess = s.length() - 500;
				// Math.max keeps the start at 0 when the caret is nearer the start than the
				// overflow. For example, a caret at 3 with 5 extra characters deletes 0 to 5.
				final int nDelStart = Math.max(0, nSelEnd - nExcess);
				s.delete(nDelStart, nDelStart + nExcess);
				editInput.setTextKeepState(s);
			}
			else if (TextUtils.isEmpty(s) || UtilsFunction.empty(s.toString().trim()))
			{
				btn_voice_view.setVisibility(View.VISIBLE);
				btnSend.setTextColor(getResources().getColor(R.color.game_desc));
				btnSend.setBackgroundResource(R.drawable.bg_chat_btn);
				btnSend.setEnabled(false);
			}
			else
			{
				btn_voice_view.setVisibility(View.GONE);
				btnSend.setTextColor(getResources().getColor(R.color.white));
				btnSend.setBackgroundResource(R.drawable.btn_send_selector);
				btnSend.setEnabled(true);
			}
		}
	};

	/**
	 * elapsedRealtime of the last accepted send, used by sendMessage's rate limit.
	 */
	private long lastSendTiming = 0;

	private void initSoftInputSetting(boolean end)
	{
		// onScroll calls this on every scroll, so the mode is set only when it actually changes.
		final int mode = end ? ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL
				: ListView.TRANSCRIPT_MODE_NORMAL;
		if (mListView.getRefreshableView().getTranscriptMode() != mode)
		{
			mListView.getRefreshableView().setTranscriptMode(mode);
		}
	}

	public void turnOn()
	{
		// Hides the dismiss view and removes its listener, so taps reach the views beneath it.
		dismiss.setOnClickListener(null);
		dismiss.setVisibility(View.GONE);
	}

	private void turnOff()
	{
		// Makes the dismiss view visible and clickable with a no-op listener, so taps that land on
		// it do nothing.
		dismiss.setVisibility(View.VISIBLE);
		dismiss.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
			}
		});
	}

	private void initSensor()
	{
		// Registers the proximity listener at the fastest rate. onDestroy unregisters it.
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

		mSensorManager.registerListener(eventListener, mSensor, SensorManager.SENSOR_DELAY_FASTEST);
	}

	private SensorEventListener eventListener = new SensorEventListener()
	{

		@Override
		public void onSensorChanged(SensorEvent event)
		{
			// Readings are ignored unless a voice message is playing.
			if (!mAdapter.isPlayingVoice())
			{
				return;
			}

			if (event.sensor.getType() == Sensor.TYPE_PROXIMITY)
			{
				f_proximiny = event.values[0];
				HLog.verbose(this, "f_proximiny = " + f_proximiny + ", max = "
						+ mSensor.getMaximumRange());

				// A reading below the sensor's maximum range switches to the earpiece and shows
				// the dismiss view. A reading at the maximum switches back to the speaker and
				// hides it. Each switch replays the message only when the route actually changes.
				if (f_proximiny < mSensor.getMaximumRange())
				{
					turnOff();
					if (mAdapter.getEarPiece() == false)
					{
						mAdapter.setEarPiece(true);
						mAdapter.replay();
					}
				}
				else if (f_proximiny >= mSensor.getMaximumRange())
				{
					turnOn();
					if (mAdapter.getEarPiece() == true)
					{
						mAdapter.setEarPiece(false);
						mAdapter.replay();
					}
				}

			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy)
		{

		}
	};

	@Override
	public void onBackPressed()
	{
		// Back first closes an open emoji panel. Otherwise it posts the latest-message
		// notification, as the title back arrow does, and then exits.
		if (emoticonsView.getVisibility() == View.VISIBLE)
		{
			emoticonsView.setVisibility(View.GONE);
		}
		else
		{
			try
			{
				String roomname = ChatModule.getInstance().getChatItem().chatName;
				List<ChatMsg> chatMsgs =
						ChatModule.getInstance().getCacheMsg(ChatRoomManager.shareInstance().getCurrentRoomid());
				ChatMsg msg = chatMsgs.get(chatMsgs.size() - 1);
				ChatPerson person = ChatModule.getInstance().getCachePerson(msg.userId);
				ChatNotification.getInstance().showNotification(roomname, person, msg);
			}
			catch (Exception e)
			{
				HLog.error(this, "onback press e %s", e.getMessage());
			}
			super.onBackPressed();
		}
	}
}
