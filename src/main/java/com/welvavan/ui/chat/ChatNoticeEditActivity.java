/*
 * Edits a chat notice's title, body and up to eight photos, then hands the result back to the
 * caller as a ChatNoticeItem. The item comes from the launching intent, or from the saved state
 * after recreation, and it fills in the fields and the photo wall. Pressing the right title-bar
 * button checks the text, collects the wall units that have no URL yet, and uploads them one at a
 * time. submitImage starts an upload, and onSuccess stores the returned URL and fid and calls
 * submitImage with the next index; once the index passes the list, the result is built and the
 * activity finishes. The emoji panel and the photo wall share the space below the editor, so
 * showing one hides the other and the keyboard.
 */
package com.welvavan.ui.chat;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welvavan.HTApplication;
import com.welvavan.UIHelper;
import com.welvavan.bbs.R;
import com.welvavan.data.HTUploadInfo;
import com.welvavan.framework.base.log.HLog;
import com.welvavan.framework.base.utils.ImeUtil;
import com.welvavan.framework.base.utils.UtilsFunction;
import com.welvavan.framework.base.widget.dialog.DialogManager;
import com.welvavan.http.base.BaseResponse;
import com.welvavan.http.base.OnResponseListener;
import com.welvavan.http.other.UploadImageRequest;
import com.welvavan.module.chat.ChatNoticeItem;
import com.welvavan.ui.base.BaseActivity;
import com.welvavan.utils.UtilsCamera;
import com.welvavan.utils.UtilsFile;
import com.welvavan.utils.UtilsScreen;
import com.welvavan.widget.emoInput.FaceItem;
import com.welvavan.widget.emoInput.FaceItem.FACE_TYPE;
import com.welvavan.widget.emoInput.FaceManager;
import com.welvavan.widget.emoInput.FacePanelView;
import com.welvavan.widget.emoInput.FacePanelView.OnItemFaceClick;
import com.welvavan.widget.photowall.PhotoWall;
import com.welvavan.widget.photowall.PhotoWall.Unit;
import com.welvavan.widget.title.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class ChatNoticeEditActivity extends BaseActivity implements OnResponseListener
{
	public static final String CONTENT = "content";
	public static final String TITLE = "title";
	public static final String PHOTOS = "photos";
	/**
	 * Key used to read the ChatNoticeItem from the intent, to save it in the state bundle, and to
	 * return it in the result intent.
	 */
	public static final String NOTICE_ITEM = "notice_item";
	public static final String RESULT = "chat_notice_result";
	
	/**
	 * Cap on the length of the notice body; the text watcher trims anything past it and the hint
	 * shows how many characters remain.
	 */
	private static final int MAX_LENGTH = 400;	
	private TitleBar mTitleBar;
	private EditText mNoticeEdit;
	private EditText mTitleEdit;
	private TextView mHintLimit;
	private FacePanelView mFace;
	private View mEmotionBtn;	
	private View mPhotoBtn;
	private View mPhotoWallContainer;
	private PhotoWall mWall;
	private DialogManager mDialog;
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean showPhoto = false;
	/**
	 * The request type 1 set in onCreate is what onSuccess and onFailure check to recognise upload
	 * responses; the same request object serves every photo, and its index tells which
	 * unCommitPhotos entry is in flight.
	 */
	protected UploadImageRequest uploadImageRequest = new UploadImageRequest();
	private ChatNoticeItem noticeItem;
	
	/**
	 * Photos still to upload for the current commit, rebuilt on each press of the commit button;
	 * submitImage and setImageFid index into it.
	 */
	private List<Unit> unCommitPhotos = new ArrayList<Unit>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_notice_edit);
		
		mDialog = new DialogManager(this);
		uploadImageRequest.setRequestType(1);
		
		initView();
		
		// A fresh start reads the item from the intent; after recreation the copy written in
		// onSaveInstanceState is used.
		if(savedInstanceState == null)
		{
			noticeItem = getIntent().getParcelableExtra(ChatNoticeEditActivity.NOTICE_ITEM);
		}
		else
		{
			noticeItem = savedInstanceState.getParcelable(NOTICE_ITEM);		
		}
		
		Unit unit;
		
		// With no item the fields stay empty, as for a new notice.
		if(noticeItem != null)
		{
			mTitleEdit.setText(noticeItem.title);
			mTitleEdit.setSelection(noticeItem.title.length());
			mNoticeEdit.setText(noticeItem.notice);
			mNoticeEdit.setSelection(noticeItem.notice.length());
			// For example, a 40-character notice shows 360 remaining.
			mHintLimit.setText("还可以输入" + String.valueOf(MAX_LENGTH - noticeItem.notice.length()) + "个字符");
			
			// A unit with id -1 goes onto the wall first; the commit and result code skip every
			// unit with id -1, so it is never uploaded and never listed in imageList.
			unit = new Unit();
			unit.setId(-1);
			mWall.replaceLastPhoto(unit);			
			
			// Existing images are added by URL only; because they already have a URL, they stay
			// out of unCommitPhotos and are not uploaded again.
			for(String url : noticeItem.imageList)
			{
				unit = new Unit();
				unit.setUrl(url);
				mWall.replaceLastPhoto(unit);
			}
		}
	}
	
	@Override	
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		
		// Only the item as last loaded or committed is saved; the noticeItem field is not updated
		// while the user types.
		outState.putParcelable(NOTICE_ITEM, noticeItem);
		
	}

	private void initView()
	{
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);		
		mTitleBar.setLeftLayout(R.layout.layout_title_game_spec);
		mTitleBar.setRightLayout(R.layout.layout_chat_head_right);
		
		((TextView)mTitleBar.findViewById(R.id.header_title)).setText("编辑公告");
		
		View container = mTitleBar.findViewById(R.id.rl_header_back);
		container.setOnClickListener(new OnClickListener()
		{			
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		
		TextView commit = (TextView)mTitleBar.findViewById(R.id.chat_right);
		commit.setText("完成");		
		commit.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String title = mTitleEdit.getText().toString();
				// A title of 4 to 10 characters passes; a 3-character title, for example, only
				// shows the toast and starts no upload.
				if(UtilsFunction.empty(title) || title.length() < 4 || title.length() > 10)
				{
					Toast.makeText(ChatNoticeEditActivity.this, "标题不能为空, 且不能少于5个字,和多于10字", Toast.LENGTH_SHORT).show();						
				}
				else
				{
					String desc = mNoticeEdit.getText().toString();
					// The body needs at least 15 characters; the upper bound is enforced by the
					// text watcher instead.
					if(UtilsFunction.empty(desc) || desc.length() < 15)
					{
						Toast.makeText(ChatNoticeEditActivity.this, "公告内容不能为空, 且不能少于15个字", Toast.LENGTH_SHORT).show();				
					}
					else
					{
						unCommitPhotos.clear();
						// Only local photos qualify: those with no URL yet that are not the id -1
						// unit.
						for(Unit unit : mWall.getPhotos())
						{
							if(unit.getUrl() == null && unit.getId() != -1)
							{
								unCommitPhotos.add(unit);
							}
						}
						// Starts the upload chain at index 0; when no photo qualifies, submitImage
						// builds the result and finishes at once.
						submitImage(0);
						mDialog.showProgressDialog(ChatNoticeEditActivity.this, "上传图片中...");
					}
				}
				
			}
		});
		mNoticeEdit = (EditText)findViewById(R.id.content_text);
		mNoticeEdit.setOnTouchListener(new OnTouchListener()
		{			
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// On finger-up both panels are hidden to make room for the keyboard; returning
				// false lets the EditText still handle the touch.
				switch(event.getActionMasked())
				{
					case MotionEvent.ACTION_UP:
						
						mFace.setVisibility(View.GONE);
						mPhotoWallContainer.setVisibility(View.GONE);
						
						break;
				}
				
				return false;
			}
		});		
		
		mTitleEdit = (EditText)findViewById(R.id.title_Text);
		mTitleEdit.setOnTouchListener(new OnTouchListener()
		{			
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				switch(event.getActionMasked())
				{
					case MotionEvent.ACTION_UP:
						
						mFace.setVisibility(View.GONE);
						mPhotoWallContainer.setVisibility(View.GONE);
						
						break;
				}
				
				return false;
			}
		});	
		
		mHintLimit = (TextView)findViewById(R.id.hint_text);
		
		mHintLimit.setText("还可以输入" + MAX_LENGTH + "个字符");	
		
		mEmotionBtn = findViewById(R.id.img_emotion);
		mEmotionBtn.setOnClickListener(mEmotionListener);
		mPhotoBtn = findViewById(R.id.img_photo);
		mPhotoWallContainer = findViewById(R.id.ly_photo_ctx);
		mWall = (PhotoWall)findViewById(R.id.photo_container);
		// The add tile opens the photo menu, and the chosen image comes back through
		// onActivityResult.
		mWall.setAddPhotoClickListener(new PhotoWall.AddPhotoClickListener(){
			@Override
			public void onAddPhotoClick()
			{
				UtilsCamera.showPhotoMenu(ChatNoticeEditActivity.this);
			}
		});
		mWall.setMaxPhotoNum(8);

		mPhotoBtn.setOnClickListener(new OnClickListener()
		{			
			@Override
			public void onClick(View v)
			{				
				if(mPhotoWallContainer.getVisibility() == View.GONE)
				{
					showPhotoWall();
				}
				else
				{
					mPhotoWallContainer.setVisibility(View.GONE);			
				}
				
			}
		});	
		
		mFace = (FacePanelView)findViewById(R.id.facepanel);
		mFace.setOnItemFaceClick(new OnItemFaceClick()
		{			
			@Override
			public void onItemClick(FaceItem faceItem)
			{
				// Only emoji items are handled; other face types are ignored.
				if (FACE_TYPE.TYPE_EMOJI.equals(faceItem.faceType))
				{
					// The delete entry sends a DEL key-down to the body, so it is handled like a
					// backspace.
					if ("[删除]".equals(faceItem.text))
					{
						KeyEvent delEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
						mNoticeEdit.onKeyDown(KeyEvent.KEYCODE_DEL, delEvent);					
					}
					else if (FaceManager.getInstance().getCodeLength(mNoticeEdit.getText().toString()) >= 20)
					{
						UIHelper.ToastMessage(ChatNoticeEditActivity.this, "一次最多发送20个表情噢～");
					}
					else
					{
						// The code is inserted at the cursor and the whole body is then rebuilt as
						// a spannable with 22dp images, which resets the cursor; the selection is
						// then put just after the inserted code, capped at the text length.
						int selStart = mNoticeEdit.getSelectionStart();
						mNoticeEdit.getText().insert(selStart, faceItem.text);
						String text = mNoticeEdit.getText().toString();
						int faceWidth = UtilsScreen.dipToPx(HTApplication.getAppContext(), 22);
						mNoticeEdit.setText(FaceManager.getInstance().createSpannableWithFlags(mNoticeEdit.getContext(), text, faceWidth, 0));
						mNoticeEdit.setSelection(Math.min(faceItem.text.length() + selStart, mNoticeEdit.length()));
					}
				}
			}
		});	
		
		mNoticeEdit.addTextChangedListener(new TextWatcher()
		{
			// Holds the text as it was before the change; the remaining-count hint is computed
			// from this value.
			CharSequence temp;
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
				temp = s;
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				int nSelStart = mNoticeEdit.getSelectionStart();
				int nSelEnd = mNoticeEdit.getSelectionEnd();
				
				int leftLen = (temp.length() <= MAX_LENGTH ? MAX_LENGTH - temp.length() : 0);
				
				mHintLimit.setText("还可以输入" + String.valueOf(leftLen) + "个字符");	
				
				boolean nOverMaxLength = (s.length() > MAX_LENGTH ? true : false);
				String msg = "";
				if (nOverMaxLength)
				{
					msg = "最多只能够输入" + MAX_LENGTH + "个字";
				}
				// For example, a paste that takes the body to 405 characters with the cursor at
				// 405 gives delete(400, 405), which removes the five characters before the cursor.
				if (nOverMaxLength)
				{
					Toast mToast = Toast.makeText(ChatNoticeEditActivity.this, msg, Toast.LENGTH_SHORT);
					mToast.show();
					// When the text runs over MAX_LENGTH, the excess before the cursor is
					// removed, through the selection end.
					s.delete(nSelStart - (s.length() - MAX_LENGTH), nSelEnd);
					mNoticeEdit.setTextKeepState(s);
				}
			}			
		});
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		
		// Hides the keyboard whenever the activity leaves the foreground.
		ImeUtil.hideIME(this, mNoticeEdit);
	}
	
	/**
	 * 
	 * 照片墙 start*****************************************************************************************************************************************
	 * 
	 */

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A picked or captured image is cropped, and if the crop file exists it joins the wall as
		// a local-path unit, which makes it eligible for upload on commit.
		if (resultCode == RESULT_OK)
		{
			String cropPath = UtilsCamera.onPickResultToCrop(resultCode, requestCode, data, this, null, false);
			if (UtilsFile.isExist(cropPath))
			{
				Unit pn = new Unit();
				pn.setLocalPath(cropPath);

				mWall.replaceLastPhoto(pn);
				mPhotoWallContainer.setVisibility(View.VISIBLE);
				showPhoto = true;
			}
		}
	}
	
	/**
	 * Stores the server URL and fid on the unit at this index of unCommitPhotos.
	 */
	protected void setImageFid(int index, HTUploadInfo data)
	{
		HLog.verbose("PublishTopicBaseActivity", "setImageFid(%s)", data.getFid());
		unCommitPhotos.get(index).setUrl(data.getUrl());	
		unCommitPhotos.get(index).setFid(data.getFid());
	}	
	
	protected void submitImage(int index)
	{
		// Finishes when the index passes the end of unCommitPhotos, or when the unit there already
		// has a URL or id -1; otherwise it uploads that unit and waits for onSuccess to call back
		// with index + 1. With two local photos, for example, the calls go 0, 1, 2, and the call
		// with 2 builds the result.
		boolean isUploadFinished = false;
		if(index < unCommitPhotos.size())
		{
			Unit photo = unCommitPhotos.get(index);
			if(photo.getId() != -1 && photo.getUrl() == null)
			{
				uploadImageRequest.setIndex(index);
				uploadImageRequest.setFilePath(photo.getLocalPath());
				uploadImageRequest.setCallback(new com.welvavan.ui.util.ResponseListenerBridge(this));
				uploadImageRequest.executePostDefault();
			}
			else
			{
				isUploadFinished = true;
			}
		}
		else
		{
			isUploadFinished = true;			
		}
		
		if(isUploadFinished)
		{
			mDialog.dismissDialog();
			
			// A new notice gets a fresh item with an empty image list.
			if(noticeItem == null)
			{
				noticeItem = new ChatNoticeItem();
				noticeItem.imageList = new ArrayList<String>();
			}
			
			// imageList is rebuilt from the wall, so removed photos drop out and the order follows
			// the wall.
			noticeItem.imageList.clear();
			
			for(Unit unit : mWall.getPhotos())
			{
				if(unit.getUrl() != null && unit.getId() != -1)
				{
					noticeItem.imageList.add(unit.getUrl());
				}
			}
			
			noticeItem.title = mTitleEdit.getText().toString();
			noticeItem.notice = mNoticeEdit.getText().toString();
			
			Intent intent = new Intent();	
			
			intent.putExtra(NOTICE_ITEM, noticeItem);
			
			setResult(259, intent);
			finish();
		}		
	}
	
	/**
	 * 
	 * 照片墙 end*****************************************************************************************************************************************
	 * 
	 */

	/**
	 * 
	 * 表情panelstart*****************************************************************************************************************************************
	 * 
	 */
	
	private OnClickListener mEmotionListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if (mFace.getVisibility() == View.GONE)
			{
				showEmotion();
			}
			else
			{
				mFace.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * 
	 * 表情panelend*****************************************************************************************************************************************
	 * 
	 */
	
	/**
	 * 
	 * 支持功能*****************************************************************************************************************************************
	 * 
	 */	
	private void showEmotion()
	{
		// The keyboard is hidden first and the panel appears 100 ms later through the main-thread
		// handler, so the panel shows after the keyboard begins closing.
		ImeUtil.hideIME(this, mNoticeEdit);
		mPhotoWallContainer.setVisibility(View.GONE);
		mHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				mFace.setVisibility(View.VISIBLE);
			}
		}, 100);
	}
	
	private void showPhotoWall()
	{
		// Same delayed pattern as showEmotion, here hiding the emoji panel and showing the wall.
		ImeUtil.hideIME(this);
		mFace.setVisibility(View.GONE);
		mHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				mPhotoWallContainer.setVisibility(View.VISIBLE);
			}
		}, 100);		
	}	

	@Override
	public void onStart(BaseResponse response)
	{
		
	}

	@Override
	public void onFailure(BaseResponse response)
	{
		// A failed upload ends the chain with the activity still open; pressing commit again
		// rebuilds the list and starts a new chain.
		if(response.getRequestType() == 1)
		{
			mDialog.dismissDialog();
			Toast.makeText(ChatNoticeEditActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onSuccess(BaseResponse response)
	{
		// The index stored on the request tells which photo just finished; its URL is stored
		// before the next index is uploaded.
		if(response.getRequestType() == 1)
		{
			HLog.debug(this, "upload imge index = " + uploadImageRequest.getIndex() + 1);
			HTUploadInfo image = (HTUploadInfo)response.getData();
			
			setImageFid(uploadImageRequest.getIndex(), (HTUploadInfo)response.getData());
			
			submitImage(uploadImageRequest.getIndex() + 1);
		}				
	}
	
}
