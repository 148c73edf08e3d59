/*
 * Collects a new chat room's name, avatar, description and announcement, then creates the room in
 * a chain of steps. The commit button validates the inputs and uploads the cropped avatar. The
 * upload's success callback asks ChatModule to create the room, and the handler for message 792
 * then adds the announcement to the new room. The result of that arrives on message 793 and closes
 * the screen. The createRoom and createNotice flags plus createChatId record how far the chain got
 * and are saved across recreation, so a second commit after a failed announcement only retries the
 * announcement on the room already created.
 */
package com.welvavan.ui.chat;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welvavan.UIHelper;
import com.welvavan.bbs.R;
import com.welvavan.data.HTUploadInfo;
import com.welvavan.framework.base.log.HLog;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.ImeUtil;
import com.welvavan.framework.base.utils.UtilsFunction;
import com.welvavan.framework.base.widget.dialog.DialogManager;
import com.welvavan.http.base.BaseResponse;
import com.welvavan.http.base.OnResponseListener;
import com.welvavan.http.other.UploadImageRequest;
import com.welvavan.location.BaiduLocation;
import com.welvavan.module.BaseInfo;
import com.welvavan.module.HttpEvent;
import com.welvavan.module.chat.ChatModule;
import com.welvavan.module.chat.ChatNoticeItem;
import com.welvavan.ui.base.BaseActivity;
import com.welvavan.utils.UtilsCamera;
import com.welvavan.utils.UtilsFile;
import com.welvavan.utils.UtilsImage;
import com.welvavan.widget.roundedImageView.RoundedImageView;
import com.welvavan.widget.textview.EmojiTextView;
import com.welvavan.widget.title.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class ChatCreateActivity extends BaseActivity implements OnResponseListener {
	/**
	 * Keys under which the create flag and the chat id to update arrive in the launching intent
	 * and are kept in saved state.
	 */
	public static final String CREATE = "create";
	public static final String UPDATE_ID = "update_id";

	/**
	 * Bundle keys for the progress of the creation chain: the created chat id, whether the
	 * announcement was added, and whether the room was created.
	 */
	private static final String CRATE_ID = "crate_id";
	private static final String CRATE_NOTICE = "crate_notice";
	private static final String CRATE_ROOM = "crate_room";

	private TitleBar mTitleBar;
	private EditText mNameInput;
	private View mIconUpload;
	private View mPwdInput;
	private EmojiTextView mDesc;
	private EmojiTextView mPwd;
	private EmojiTextView mWelcome;
	private View mDescInput;
	private View mWelInput;
	private RoundedImageView mIcon;
	private DialogManager mDialog;

	/**
	 * Holds the cropped avatar path set in onActivityResult; commit checks that this file exists
	 * before uploading it.
	 */
	private UploadImageRequest uploadImageRequest = new UploadImageRequest();
	private boolean create = false;
	private long updateChatId = -1;

	private View.OnClickListener mIconListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			UtilsCamera.showPhotoMenu(ChatCreateActivity.this);
		}
	};

	private String desc;
	private String noticeTitle;
	private String noticeContent;
	private String pwd;
	/**
	 * Announcement image list copied from the notice editor result; it is cleared before each
	 * refill so repeated edits don't accumulate.
	 */
	private List<String> photos = new ArrayList<String>();

	/**
	 * createRoom becomes true once the server returns a chat id, and createNotice once the
	 * announcement is added; createChatId stays -1 until a room exists, which the retry branch
	 * checks.
	 */
	private boolean createRoom = false;
	private boolean createNotice = false;
	private long createChatId = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Subscribes mHttpCallback to HTTP events; the matching remove is in onDestroy, so the
		// handlers receive results only while this activity exists.
		EventNotifyCenter.add(HttpEvent.class, mHttpCallback);

		setContentView(R.layout.activity_chat_create);
		initView();
		mDialog = new DialogManager(this);

		// Request type 1 marks the avatar upload; onSuccess and onFailure only react to responses
		// of that type.
		uploadImageRequest.setRequestType(1);
		uploadImageRequest.setCallback(new com.welvavan.ui.util.ResponseListenerBridge(this));

		// After recreation the saved values win over the intent, so creation progress is not lost.
		if (savedInstanceState != null) {
			createChatId = savedInstanceState.getLong(CRATE_ID);
			createNotice = savedInstanceState.getBoolean(CRATE_NOTICE);
			createRoom = savedInstanceState.getBoolean(CRATE_ROOM);

			updateChatId = savedInstanceState.getLong(UPDATE_ID);
			create = savedInstanceState.getBoolean(CREATE);
		} else {
			updateChatId = getIntent().getLongExtra(UPDATE_ID, -1);
			create = getIntent().getBooleanExtra(CREATE, false);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		ImeUtil.hideIME(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventNotifyCenter.remove(mHttpCallback);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putLong(CRATE_ID, createChatId);
		outState.putBoolean(CRATE_ROOM, createRoom);
		outState.putBoolean(CRATE_NOTICE, createNotice);
		outState.putBoolean(CREATE, create);
		outState.putLong(UPDATE_ID, updateChatId);
	}

	private void initView() {
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mTitleBar.setLeftLayout(R.layout.layout_title_game_spec);
		mTitleBar.setRightLayout(R.layout.layout_chat_head_right);

		final TextView title = (TextView) mTitleBar.findViewById(R.id.header_title);
		title.setText("创建聊天室");

		final View container = mTitleBar.findViewById(R.id.rl_header_back);
		container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		final TextView commit = (TextView) mTitleBar.findViewById(R.id.chat_right);
		commit.setText("提交");
		commit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The progress dialog is shown first, so each validation failure in the first
				// branch dismisses it before returning.
				mDialog.showProgressDialog(ChatCreateActivity.this, "正在创建房间....");

				// Neither step has succeeded yet: validate everything, then start the chain with
				// the avatar upload. For example, a 1-character or 14-character name stops here
				// with a toast.
				if (!createNotice && !createRoom) {
					String title = mNameInput.getText().toString();
					if (UtilsFunction.empty(title) || title.length() < 2 || title.length() > 13) {
						Toast.makeText(ChatCreateActivity.this, "输入不能为空, 且不能少于2个字,和多于13字", Toast.LENGTH_SHORT)
								.show();
						mDialog.dismissDialog();
						return;
					}

					// The announcement title must be 4 to 10 characters and the content at least
					// 15; both come from the notice editor, so they stay null until it returns.
					if (UtilsFunction.empty(noticeTitle) || noticeTitle.length() < 4 || noticeTitle.length() > 10) {
						Toast.makeText(ChatCreateActivity.this, "公告标题不能为空, 且不能少于5个字,和多于10字", Toast.LENGTH_SHORT)
								.show();
						mDialog.dismissDialog();
						return;
					}

					if (UtilsFunction.empty(noticeContent) || noticeContent.length() < 15) {
						Toast.makeText(ChatCreateActivity.this, "公告内容不能为空, 且不能少于15个字", Toast.LENGTH_SHORT)
								.show();
						mDialog.dismissDialog();
						return;
					}

					// The avatar is mandatory: without an existing cropped file the room is never
					// created.
					if (!UtilsFile.isExist(uploadImageRequest.getFilePath())) {
						Toast.makeText(ChatCreateActivity.this, "必须上传头像才能创建房间", Toast.LENGTH_SHORT).show();
						mDialog.dismissDialog();
						return;
					}

					// Only starts the upload; room creation continues in onSuccess.
					uploadImageRequest.executePostDefault();
				} else if (createRoom && !createNotice) {

					// The room exists but its announcement failed: re-check the announcement
					// fields and retry adding it to createChatId, without another upload or room
					// creation.
					if (UtilsFunction.empty(noticeTitle) || noticeTitle.length() < 4 || noticeTitle.length() > 10) {
						Toast.makeText(ChatCreateActivity.this, "公告标题不能为空, 且不能少于5个字,和多于10字", Toast.LENGTH_SHORT)
								.show();
						return;
					}

					if (UtilsFunction.empty(noticeContent) || noticeContent.length() < 15) {
						Toast.makeText(ChatCreateActivity.this, "公告内容不能为空, 且不能少于15个字", Toast.LENGTH_SHORT)
								.show();
						return;
					}

					// A room flagged as created but with no stored id cannot take the
					// announcement, so the flag is cleared and the next commit restarts the full
					// chain.
					if (createChatId < 0) {
						createRoom = false; // reset
						Toast.makeText(ChatCreateActivity.this, "参数非法，请重试", Toast.LENGTH_SHORT).show();
					} else {
						ChatModule.getInstance().addChatNotice(createChatId, noticeTitle, noticeContent, photos, 1);
					}
				}
			}
		});

		mIcon = (RoundedImageView) findViewById(R.id.portrait);
		mIconUpload = findViewById(R.id.upload_icon);
		mIconUpload.setOnClickListener(mIconListener);
		mIcon.setOnClickListener(mIconListener);

		mNameInput = (EditText) findViewById(R.id.name_input);

		mDescInput = findViewById(R.id.desc_input_arrow);
		mWelInput = findViewById(R.id.welcom_input_arrow);
		mPwdInput = findViewById(R.id.pwd_input_arrow);

		mDesc = (EmojiTextView) findViewById(R.id.desc);
		mWelcome = (EmojiTextView) findViewById(R.id.welcome);
		mPwd = (EmojiTextView) findViewById(R.id.pwd);

		mNameInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The selection is read before any deletion, because the excess is removed
				// relative to the cursor.
				int nSelStart = mNameInput.getSelectionStart();
				int nSelEnd = mNameInput.getSelectionEnd();
				// On passing 13, delete the excess just before the cursor. For example, 14
				// characters with the cursor at 14 gives delete(13, 14), leaving 13.
				// setTextKeepState keeps the cursor where it was.
				boolean nOverMaxLength = (s.length() > 13);
				if (nOverMaxLength) {
					Toast mToast = Toast.makeText(ChatCreateActivity.this, "最多只能够输入13个字", Toast.LENGTH_SHORT);
					mToast.show();
					s.delete(nSelStart - (s.length() - 13), nSelEnd);
					mNameInput.setTextKeepState(s);
				}
			}
		});

		((View) mDescInput.getParent()).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UIHelper.startChatDescEdit(ChatCreateActivity.this);
			}
		});

		((View) mWelInput.getParent()).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UIHelper.startChatNoticeEdit(ChatCreateActivity.this);
			}
		});

		((View) mPwdInput.getParent()).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.startChatPwdEdit(ChatCreateActivity.this);
			}
		});

		((View) mPwdInput.getParent()).setVisibility(View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// description edit result
		if (requestCode == 256 && resultCode == 257) {
			// Result code 257 with chat_desc_result is what ChatDescEditActivity returns on
			// commit; the row shows the text only when it is not empty.
			desc = data.getStringExtra("chat_desc_result");
			if (!UtilsFunction.empty(desc)) {
				mDesc.setText("简介：" + desc);
			}
		}

		// notice edit result
		if (requestCode == 258 && resultCode == 259) {
			// Title, content and images are copied out of the returned ChatNoticeItem; these are
			// the values commit validates and later sends with addChatNotice.
			ChatNoticeItem item = (ChatNoticeItem) data.getParcelableExtra("notice_item");
			noticeTitle = item.title;
			noticeContent = item.notice;

			List<String> images = item.imageList;
			photos.clear();
			if (!UtilsFunction.empty(images)) {
				photos.addAll(images);
			}

			if (!UtilsFunction.empty(noticeTitle)) {
				mWelcome.setText("公告：" + noticeTitle);
			}
		}

		// password edit result
		if (requestCode == 260 && resultCode == 261) {
			pwd = data.getStringExtra("password");
			if (!UtilsFunction.empty(pwd)) {
				// The password itself stays in pwd and is passed to createChatRoom; only a mask is
				// displayed.
				mPwd.setText("密码：******");
			}
		}

		// Any RESULT_OK result, whatever its request code, is offered to UtilsCamera's
		// pick-and-crop handling; only a returned path that exists replaces the avatar.
		if (resultCode == RESULT_OK) {
			String cropPath = UtilsCamera.onPickResultToCrop(resultCode, requestCode, data, this, null, true);
			if (UtilsFile.isExist(cropPath)) {
				HLog.debug(this, "crop image path %s", cropPath);
				uploadImageRequest.setFilePath(cropPath);

				// update view
				Bitmap myBitmap = BitmapFactory.decodeFile(cropPath);
				// Scales the decoded photo to 160x160 for the preview. createScaledBitmap can
				// return the same object when the size already matches, so the source is recycled
				// only when a new bitmap was made.
				Bitmap newBitMap = Bitmap.createScaledBitmap(myBitmap, 160, 160, true);
				if (newBitMap != myBitmap) {
					myBitmap.recycle();
				}

				// After rounding with radius 5 the scaled bitmap is no longer needed and is
				// recycled; the uploaded file is the cropped image, not this preview.
				Bitmap roundBitmap = UtilsImage.getRoundedCornerBitmap(newBitMap, 5);
				newBitMap.recycle();
				mIcon.setBitmap(roundBitmap);
			}
		}
	}

	@Override
	public void onStart(BaseResponse response) {
		response.getRequestType();
	}

	@Override
	public void onFailure(BaseResponse response) {
		int requestType = response.getRequestType();
		// Only an avatar upload failure is handled here; it ends the chain before room creation
		// and closes the progress dialog.
		if (requestType == 1) {
			UIHelper.ToastErrorMessage(this, "上传头像失败,请稍后重试");

			mDialog.dismissDialog();
		}
	}

	@Override
	public void onSuccess(BaseResponse response) {
		int requestType = response.getRequestType();
		// Avatar uploaded: its URL, the current name text, description, password and location are
		// sent to create the room, and the outcome arrives on message 792.
		if (requestType == 1) {
			HTUploadInfo info = (HTUploadInfo) response.getData();
			HLog.info(this, "succ to upload icon info %s", info.toString());

			// Coordinates come from the location currently held by the BaiduLocation singleton.
			BaiduLocation.Location location = BaiduLocation.getInstance().getLocation();
			double lng = location.lontitude;
			double lag = location.latitude;

			ChatModule.getInstance().createChatRoom(info.getUrl(), mNameInput.getText().toString(), desc, pwd, 0, 1, 0,
					0, lng, lag);
		}
	}

	/**
	 * Receives ChatModule results posted through EventNotifyCenter, dispatched by the message
	 * numbers in the annotations.
	 */
	private CallbackHandler mHttpCallback = new CallbackHandler() {

		@EventNotifyCenter.MessageHandler(message = 792)
		public void onRecvCreate(boolean succ, long chatid, String error) {
			HLog.debug(ChatCreateActivity.this, "onRecvCreate info = " + chatid);

			// On success the id is stored and createRoom is set before the announcement request,
			// so a failing announcement leaves exactly the state the retry branch of commit needs.
			if (succ) {
				createChatId = chatid;
				createRoom = true;

				ChatModule.getInstance().addChatNotice(chatid, noticeTitle, noticeContent, photos, 1);
			} else {
				// On failure nothing has been created; the dialog is closed and the server's error
				// text is shown.
				createRoom = false;
				mDialog.dismissDialog();
				Toast.makeText(ChatCreateActivity.this, error, Toast.LENGTH_SHORT).show();
			}
		}

		@EventNotifyCenter.MessageHandler(message = 793)
		public void onRecvNoticeAdd(BaseInfo info, long chatid) {
			HLog.debug(ChatCreateActivity.this, "onRecvNoticeAdd info = " + chatid);
			// The dialog closes on either outcome. Success marks the chain complete and leaves the
			// screen; failure keeps createRoom so the next commit retries only the announcement. A
			// null info shows no toast.
			mDialog.dismissDialog();

			if (null != info && info.isSucc()) {
				createNotice = true;
				Toast.makeText(ChatCreateActivity.this, "创建房间成功", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				createNotice = false;
				if (null != info) {
					Toast.makeText(ChatCreateActivity.this, info.msg, Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
}
