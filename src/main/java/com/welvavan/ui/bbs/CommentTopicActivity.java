/*
 * Lets the user write a comment on a topic, or a reply to one comment when a comment item is
 * passed in, with text, emoji, @-mentions, photos and an optional captcha. Submitting runs a
 * chain. submitComment checks the text and the captcha. uploadPhoto uploads each local photo that
 * has no fid, one at a time, and onSuccess stores the returned fid and moves on to the next index.
 * publishComment then sends the post through TopicModule, and the result returns as event 659,
 * which commentCallback handles only when the tag equals TAG. remindUsers is shared state kept in
 * step with the type-1 mention spans in contentText. Text, photos and mentions are saved as a
 * draft in onDestroy and restored in initData when the post id matches.
 */
package com.welvavan.ui.bbs;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvavan.ActivityLauncher;
import com.welvavan.StoragePaths;
import com.welvavan.bbs.AppResources.DrawableRes2;
import com.welvavan.bbs.AppResources.IdRes2;
import com.welvavan.bbs.AppResources.LayoutRes2;
import com.welvavan.data.HTUploadInfo;
import com.welvavan.data.UserBaseInfo;
import com.welvavan.data.UserSessionManager;
import com.welvavan.data.category.TopicCategory;
import com.welvavan.data.topic.CommentItem;
import com.welvavan.data.topic.TopicContent;
import com.welvavan.data.topic.TopicItem;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.json.JsonParser;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.FileCopyUtils;
import com.welvavan.framework.base.utils.FileUtils;
import com.welvavan.framework.base.utils.ImageUrlUtils;
import com.welvavan.http.base.HttpResponse;
import com.welvavan.http.base.RequestDelegate;
import com.welvavan.http.bbs.topic.GetCaptcha;
import com.welvavan.http.other.UploadImageRequest;
import com.welvavan.logger.Logger;
import com.welvavan.module.EventCodes;
import com.welvavan.module.SimpleBaseInfo;
import com.welvavan.module.picture.PictureUnit;
import com.welvavan.module.topic.TopicModule;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.base.HTBaseActivity;
import com.welvavan.utils.DraftPrefs;
import com.welvavan.utils.ErrorMessageUtils;
import com.welvavan.utils.RichTextParser;
import com.welvavan.utils.StatusBarUtils;
import com.welvavan.utils.StringUtils;
import com.welvavan.utils.UserColorUtils;
import com.welvavan.widget.dialog.SingleButtonDialog;
import com.welvavan.widget.emoInput.EmojiManager;
import com.welvavan.widget.emoInput.FaceItem;
import com.welvavan.widget.emoInput.FacePanelData;
import com.welvavan.widget.emoInput.FacePanelView;
import com.welvavan.widget.emoInput.ThemedFacePanelView;
import com.welvavan.widget.photowall.PhotoWall;
import com.welvavan.widget.photowall.PhotoWall2;
import com.welvavan.widget.textview.EmojiTextView;
import com.welvavan.widget.textview.spannable.SpEditText;
import com.simple.colorful.ThemeManager;
import com.simple.colorful.ThemeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Serves as the RequestDelegate only for uploadRequest, which is set in uploadPhoto; loadCaptcha
 * gives the captcha request its own anonymous delegate.
 */
public class CommentTopicActivity extends HTBaseActivity implements View.OnClickListener,
	FacePanelView.OnFaceClickListener, PhotoWall.AddPhotoClickListener, com.welvavan.http.base.RequestDelegate {
	
	/**
	 * Passed as the tag to requestCommentPost and compared in onComment, so only results of this
	 * screen's own requests are handled.
	 */
	private final String TAG = "CommentTopicActivity";
	
	/**
	 * Holds this activity for use inside the anonymous and inner classes below.
	 */
	private CommentTopicActivity activity;
	
	/**
	 * Limit on text length, counted after removing U+202D and U+202C characters; the text watcher
	 * and onFaceClick both enforce it.
	 */
	protected final int MAX_TEXT_LENGTH = 2000;
	/**
	 * The remaining-characters hint appears only once the counted text is longer than this, for
	 * example from 11 characters on.
	 */
	protected final int TIP_THRESHOLD = 10;
	
	private TopicItem topicItem;
	private CommentItem commentItem;
	private UserBaseInfo user;
	/**
	 * Users mentioned in the text. The span-removed listener, syncRemindUsers and restoreDraft
	 * keep it matched to the type-1 spans in contentText.
	 */
	private ArrayList<UserBaseInfo> remindUsers = new ArrayList<>();
	
	/**
	 * Read in onDestroy to choose between saving and clearing the draft; it becomes false after a
	 * plain success, or after a code-201 result whose keepEditor is not 202.
	 */
	private boolean isSaveContent = true;
	
	private TextView mediaTip;
	
	private EmojiTextView quoteText;
	
	protected SpEditText contentText;
	protected LinearLayout tipContainer;
	protected TextView hintText;
	
	protected PaintView patchImage;
	protected EditText patchText;
	
	protected LinearLayout photoLayout;
	protected LinearLayout titleLayout;
	protected RelativeLayout contentLayout;
	protected RelativeLayout patchLayout;
	
	protected ThemedFacePanelView facePanel;
	protected ImageView photoButton;
	protected ImageView emotionButton;
	protected ImageView remindButton;

	protected PhotoWall2 photoWall;
	
	/**
	 * Reused for every captcha load: from initData, from a tap on the captcha image and after a
	 * code-106 failure.
	 */
	protected GetCaptcha commentRequest = new GetCaptcha();
	/**
	 * Reused for every photo; its index records which photo is uploading, so only one upload runs
	 * at a time.
	 */
	protected UploadImageRequest uploadRequest = new UploadImageRequest();
	
	/**
	 * Intent extra; when true, the photo panel is visible from the start and the keyboard is not
	 * opened on the first resume.
	 */
	public final static String PARAM_IS_SHOW_PHOTO = "PARAMS_IS_SHOW_PHOTO";
	private boolean isPhotoWallShown = false;
	// Show the keyboard only on the first resume, and not when opened to show photos
	private boolean needFocusOnResume = true;
	
	/**
	 * Registered in onCreate and removed in onDestroy; receives the outcome of requestCommentPost.
	 */
	private CallbackHandler commentCallback = new CallbackHandler() {
		@EventNotifyCenter.MessageHandler(message = 659)
		public void onComment(String tag, boolean status, SimpleBaseInfo result) {
			// Other screens may post the same message, so results carrying another tag are
			// ignored.
			if (!TAG.equals(tag)) {
				return;
			}
			
			// Submit was disabled during upload and publish, so every branch below starts with it
			// enabled again.
			setLoadingVisible(false);
			rightButton.setEnabled(true);
			
			if (result == null) {
				ActivityLauncher.showToastError(activity, "请求失败, 网络问题");
			} else if (result.status == 1) {
				activity.setResult(RESULT_OK);
				StatisticsManager.getInstance().onEvent("click_reply_topic_submit_success");
				// Code 201 on success shows a dialog. When keepEditor is 202 the dialog only
				// closes and the draft is kept; otherwise confirming finishes the screen and the
				// draft is cleared.
				if (result.code == 201) {
					if (result.keepEditor == 202) {
						showSuccessDialog(result.msg, false);
					} else {
						showSuccessDialog(result.msg, true);
						isSaveContent = false;
					}
					StatisticsManager.getInstance().onEvent("click_reply_topic_submit_failed_trigger_key_word");
				} else {
					// Plain success: toast, discard the draft in onDestroy, close the screen.
					ActivityLauncher.showToastSuccess(activity, result.msg);
					isSaveContent = false;
					activity.finish();
				}
			} else if (result.code == 104) {
				StatisticsManager.getInstance().onEvent("click_reply_topic_submit_failed");
				StatisticsManager.getInstance().onEvent("click_reply_topic_submit_failed_trigger_filter_word");
				// Code 104 uses the server title unless it is missing or the literal text "null";
				// confirming this dialog finishes the activity through DialogCallback, with the
				// draft still saved.
				String title = "启禀陛下";
				if (result.title != null && !result.title.equals("null")) {
					title = result.title;
				}
				
				String msg = ErrorMessageUtils.getErrorMessage(result.code, result.msg);
				SingleButtonDialog dia = new SingleButtonDialog(activity, new DialogCallback());
				dia.setTitleAndMessage(title, msg);
				dia.setConfirmText("朕知道了");
				dia.show();
			} else {
				// Any other failure shows a two-button dialog that leaves the screen open. Code
				// 106 also reloads the captcha, which disables submit again until the new image
				// URL arrives.
				StatisticsManager.getInstance().onEvent("click_reply_topic_submit_failed");
				String msg = ErrorMessageUtils.getErrorMessage(result.code, result.msg);
				showFailDialog(msg, false);
				
				if (result.code == 106) {
					loadCaptcha();
				}
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The keyboard starts hidden; onResume opens it after a delay.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		
		super.onCreate(savedInstanceState);
		
		// Registered before any request can be sent, so no result is missed.
		EventNotifyCenter.add(EventCodes.class, commentCallback);
		
		activity = this;
		// The topic is required; the comment and user extras may be absent and select reply mode
		// and the header user.
		topicItem = (TopicItem) getIntent().getSerializableExtra("topic");
		commentItem = (CommentItem) getIntent().getParcelableExtra("comment");
		user = (UserBaseInfo) getIntent().getParcelableExtra("user");
		isPhotoWallShown = getIntent().getBooleanExtra(PARAM_IS_SHOW_PHOTO, false);
		if (isPhotoWallShown) {
			needFocusOnResume = false;
		}

		setContentView(LayoutRes2.activity_comment_topic);
		
		// Without a topic nothing is bound or loaded, and onDestroy tests topicItem to skip the
		// draft handling in that case.
		if (topicItem == null) {
			Logger.e(TAG, "topicItem is null");
			ActivityLauncher.showToastError(this, "帖子信息异常");
			finish();
		} else {
			setupHeader();
			bindViews();
			setListeners();
			initData();
		}
	}
	
	/**
	 * Configures views inherited from HTBaseActivity; the title depends on whether a comment is
	 * being replied to.
	 */
	private void setupHeader(){
		filterLeftLayout.setVisibility(View.GONE);
		if (commentItem == null) {
			setBackTitle("评论话题");
		} else {
			setBackTitle("回复评论");
		}
		msgTipView.setVisibility(View.GONE);
		dmLayout.setVisibility(View.GONE);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText("提交");
		// The enabled state of this button also serves as the busy flag: the photo wall and the
		// photo button ignore clicks while it is disabled.
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitComment();
			}
		});
	}

	protected void submitComment() {
		// U+202D and U+202C characters are removed before measuring, the same as in the text
		// watcher.
		String detail = contentText.getText().toString().replace("\u202d", "").replace("\u202c", "");

		// The trimmed text needs at least 5 characters; "  abc  " trims to 3 and is rejected.
		if (detail.trim().length() < 5) {
			ActivityLauncher.showToastInfo(this, "内容不能少于5个字符");
			StatisticsManager.getInstance().onEvent("click_reply_topic_submit_failed_word_not_enough");
		} else if (!checkCaptchaEmpty()) {
			rightButton.setEnabled(false);
			DisplayUtils.hideKeyboard(contentText);
			// Starts the upload chain at the first photo; publishComment runs when the chain
			// reaches the end.
			uploadPhoto(0);
		}
	}
	
	/**
	 * Walks the local photos from index i. Photos that already have a fid are skipped by
	 * recursion, and the first one without a fid is uploaded; onSuccess then calls this method
	 * again with index + 1. Example with three photos where only the second has a fid: upload 0,
	 * then onSuccess calls uploadPhoto(1), which skips to 2 and uploads it, then onSuccess calls
	 * uploadPhoto(3), which is past the end and publishes.
	 */
	protected void uploadPhoto(int i) {
		boolean isUploadFinished = false;
		List<PictureUnit> photos = photoWall.getLocalPhotos();
		if (i < CollectionUtils.sizeOf(photos)) {
			PictureUnit unit = photos.get(i);
			if (CollectionUtils.isNullOrEmpty(unit.fid)) {
				File srcFile = null;
				// An edited version of the photo is preferred over the original when its file
				// exists.
				if (FileUtils.fileExists(unit.editedLocalPath)) {
					srcFile = new File(unit.editedLocalPath);
				} else {
					srcFile = new File(unit.localPath);
				}

				// The photo is copied to a new temp path, and that copy is what gets uploaded.
				File file = FileCopyUtils.copyToDir(srcFile, new File(StoragePaths.createTempFilePath()));
				if (file != null && file.exists()) {
					uploadRequest.setIndex(i);
					uploadRequest.setFilePath(file.getAbsolutePath());
					uploadRequest.setDelegate(this);
					uploadRequest.executePostDefault();
				} else {
					// When the copy fails, the chain stops here and the comment is published with
					// only the photos that already have a fid.
					isUploadFinished = true;
				}
			} else {
				// The recursion goes at most one level deeper per photo.
				uploadPhoto(i + 1);
			}
		} else {
			isUploadFinished = true;
		}

		// Publishing happens once per chain: when a recursive call reaches the end and publishes,
		// this frame's flag stays false.
		if (isUploadFinished) {
			publishComment();
		}
	}

	/**
	 * Stores the server's url, fid and gif fields in the photo at index; the fid marks the photo
	 * as uploaded for uploadPhoto and is what publishComment sends.
	 */
	protected void applyUploadInfo(int index, HTUploadInfo info) {
		List<PictureUnit> photos = photoWall.getLocalPhotos();
		photos.get(index).url = info.getUrl();
		photos.get(index).fid = info.getFid();
		photos.get(index).gifUrl = info.getGifUrl();
		photos.get(index).gifFid = info.getGifFid();
	}

	/**
	 * Applies only while the captcha row is visible; an input of one character or fewer counts as
	 * empty. Returns true when it blocks.
	 */
	private boolean checkCaptchaEmpty(){
		if (patchLayout.getVisibility() == View.VISIBLE && patchText.getText().toString().length() <= 1) {
			ActivityLauncher.showToastInfo(this, "验证码不能为空");
			return true;
		}
		return false;
	}

	
	/**
	 * Must run before setListeners and initData, which use every field it assigns.
	 */
	private void bindViews() {
		quoteText = (EmojiTextView) findViewById(IdRes2.quote_text);
		mediaTip = (TextView) findViewById(IdRes2.tip_media);

		contentText = (SpEditText) findViewById(IdRes2.content_text);

        tipContainer = (LinearLayout)findViewById(IdRes2.ll_tip_container);
		hintText = (TextView) findViewById(IdRes2.hint_text);
		patchImage = (PaintView) findViewById(IdRes2.iv_patch);
		patchText = (EditText) findViewById(IdRes2.tv_patch);
		titleLayout = (LinearLayout) findViewById(IdRes2.ly_title);
		photoLayout = (LinearLayout) findViewById(IdRes2.ly_photo_ctx);
		contentLayout = (RelativeLayout) findViewById(IdRes2.rly_content);
		patchLayout = (RelativeLayout) findViewById(IdRes2.rly_patch);

		facePanel = (ThemedFacePanelView)findViewById(IdRes2.facepanel);
		photoButton = (ImageView) findViewById(IdRes2.img_photo);
		emotionButton = (ImageView) findViewById(IdRes2.img_emotion);
        remindButton = (ImageView) findViewById(IdRes2.img_remind);
        photoWall = (PhotoWall2)findViewById(IdRes2.photowall2);
	}

	private void setListeners(){
		setTextWatcher();
		patchText.setOnClickListener(this);
		patchLayout.setOnClickListener(this);
		photoButton.setOnClickListener(this);
		emotionButton.setOnClickListener(this);
        remindButton.setOnClickListener(this);
        facePanel.setListener(this);
        // When a mention span of type 1 is deleted, removes the first remind user whose nick
        // matches the unwrapped span text; the break ends the for-each right after the removal.
        contentText.setSpListener(new SpEditText.OnSpanRemovedListener() {
            @Override
            public void onSpanRemoved(SpEditText.SpData spData) {
                if(spData.getType() == 1){
                    String nick = SpEditText.stripWrapper(spData.getContent(), spData.getType());
                    for(UserBaseInfo userBaseInfo : remindUsers){
                        if(userBaseInfo.nick.equals(nick)){
                            remindUsers.remove(userBaseInfo);
                            break;
                        }
                    }
                }
            }
        });

		patchImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				loadCaptcha();
			}
		});

		// Photo taps and adds are ignored while submit is disabled, so the photo list does not
		// change during an upload.
		photoWall.setOnPhotoActionListener(new PhotoWall2.OnPhotoActionListener() {

			@Override
			public void onItemClicked(PictureUnit elem, int index) {
				if(rightButton.isEnabled()) {
					photoWall.startEdit(elem, index);
				}
			}

			@Override
			public void onAddClicked() {
				if(rightButton.isEnabled()) {
					photoWall.openPicker(2);
					StatisticsManager.getInstance().onEvent("click_reply_topic_enter_select_image");
				}
			}
		});
	}

	/**
	 * Also routes taps on the title, content area and editor to onClick, which closes the face and
	 * photo panels.
	 */
	private void setTextWatcher(){
		titleLayout.setOnClickListener(this);
		contentLayout.setOnClickListener(this);
		contentText.setOnClickListener(this);
		contentText.addTextChangedListener(new TextWatcher() {
			private int selectionStart;
			private int selectionEnd;
			private int remainingChars;

			@Override
			public void afterTextChanged(Editable s) {
				String temp = s.toString().replace("\u202d", "").replace("\u202c", "");
				selectionStart = contentText.getSelectionStart();
				selectionEnd = contentText.getSelectionEnd();
				// The remaining count is clamped at 0. Example: 1990 counted characters give 10
				// remaining.
				if (temp.length() > MAX_TEXT_LENGTH) {
					remainingChars = 0;
				} else {
					remainingChars = MAX_TEXT_LENGTH - temp.length();
				}

				if (temp.length() > TIP_THRESHOLD) {
					hintText.setText("还可以输入" + String.valueOf(remainingChars) + "个字符");
					hintText.setVisibility(View.VISIBLE);
                    tipContainer.setVisibility(View.VISIBLE);
				} else {
					hintText.setVisibility(View.GONE);
                    if(patchLayout.getVisibility() != View.VISIBLE){
                        tipContainer.setVisibility(View.GONE);
                    }
				}

				// Over the limit, the character just before the cursor is deleted and the text is
				// set again; those edits run this watcher again, and each run deletes one more
				// character until the length is no longer above 2000.
				if (temp.length() > MAX_TEXT_LENGTH) {
					int tempSelection = selectionStart - 1;
					s.delete(selectionStart - 1, selectionEnd);
					contentText.setTextKeepState(s);
					contentText.setText(s);
					// Math.min keeps the cursor within the shortened text.
					contentText.setSelection(Math.min(tempSelection, s.length()));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}
		});
	}


	/**
	 * Submit stays disabled until a status-1 response arrives. Any other status, or a failed
	 * request, shows a toast and closes the screen.
	 */
	protected void loadCaptcha() {
		rightButton.setEnabled(false);
		commentRequest.setDelegate(new RequestDelegate() {
			@Override
			public void onSuccess(HttpResponse response) {
				if (response.getStatus() == 1) {
					showCaptcha((String) response.getData());
					rightButton.setEnabled(true);
				} else {
					showNetworkError();
				}
			}

			@Override
			public void onFailure(HttpResponse response) {
				showNetworkError();
			}

			@Override
			public void onStart(HttpResponse response) {
			}
		});
		commentRequest.execute();
	}
	
	private void showCaptcha(String url) {
		// Only a non-empty URL reveals the captcha row; otherwise the row stays hidden and
		// checkCaptchaEmpty never blocks.
		if (url.length() > 0) {
			patchLayout.setVisibility(View.VISIBLE);
            tipContainer.setVisibility(View.VISIBLE);
			// The placeholder follows the day or night theme.
			patchImage
			.setImageUri(ImageUrlUtils.toImageUri(url))
			.setPlaceholderResId(ThemeUtils.isDayMode()
				? DrawableRes2.place_holder_normal
				: DrawableRes2.place_holder_night_normal)
			.loadImage();
		}
	}
	
	/**
	 * Closing here still reaches onDestroy, which saves the draft while isSaveContent is true.
	 */
	private void showNetworkError() {
		ActivityLauncher.showToastError(this, "网络异常，请重试");
		finish();
	}

	/**
	 * restoreDraft runs last, after the quote, photo wall settings and header are set up.
	 */
	private void initData() {
		fillContent();

		// Tags upload responses with type 1, which onSuccess checks before treating a response as
		// an uploaded photo.
		uploadRequest.setRequestType(1);

		loadCaptcha();
		
		photoWall.setShowText(true);
		photoWall.setAllowPictureEdit(true);
		
		fillHeader(findViewById(IdRes2.root_view), topicItem, commentItem);
		
		StatusBarUtils.setupStatusBar(this);

		restoreDraft();
	}

	/**
	 * Called when an upload starts. The progress view stays up until onFailure or the comment
	 * result hides it.
	 */
	@Override
	public void onStart(HttpResponse response) {
		setProgressText("提交中..");
		setLoadingVisible(true);
	}

	@Override
	public void onFailure(HttpResponse response) {
		setLoadingVisible(false);
		// Message priority: the mapped API error, then the response's own message, then a fixed
		// network-error text.
		String apiErrorMsg = ErrorMessageUtils.getErrorMessage(response.getErrorCode(), response.getErrorMsg());
        if (!CollectionUtils.isNullOrEmpty(apiErrorMsg)) {
			ActivityLauncher.showToastError(this, apiErrorMsg);
		} else if (!CollectionUtils.isNullOrEmpty(response.getMsg())) {
			ActivityLauncher.showToastError(this, response.getMsg());
		} else {
			ActivityLauncher.showToastError(this, "提交失败，网络错误");
		}
		// Submit becomes usable again; photos that finished uploading keep their fid and are
		// skipped on the next attempt.
		rightButton.setEnabled(true);
	}

	@Override
	public void onSuccess(HttpResponse response) {

		// Only upload responses are handled; the photo's server info is stored, then the chain
		// continues with the next index.
		if (response.getRequestType() == 1) {
			applyUploadInfo(uploadRequest.getIndex(), ((HTUploadInfo) response.getData()));
			uploadPhoto(uploadRequest.getIndex() + 1);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Persists the recently used emoji and unregisters the callback before the draft is
		// handled.
		FacePanelData.getInstance().saveRecentEmotionToSharedPref();
		EventNotifyCenter.remove(commentCallback);
		StatisticsManager.getInstance().onEvent("click_reply_topic_back");

		if (topicItem == null) {
			// The screen closed before views were bound, so the stored draft is left as it is.
		} else if(isSaveContent) {
			// All topics share one draft key, so saving here replaces any draft kept for another
			// post.
			saveDraft();
		} else {
			clearDraft();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The photo panel is visible only when the intent extra asked for it or onActivityResult
		// accepted photos.
		if (!isPhotoWallShown) {
            photoLayout.setVisibility(View.GONE);
            isPhotoWallShown = false;
        } else {
            photoLayout.setVisibility(View.VISIBLE);
        }

		// Opens the keyboard once, after 1000 ms, and never again on later resumes.
		if (needFocusOnResume) {
			DisplayUtils.showKeyboardDelayed(contentText, 1000L);
			needFocusOnResume = false;
		}
	}

	/**
	 * Fills the quote above the editor: a reply quotes the comment text, and a topic quotes an app
	 * summary, parsed rich text or the raw detail, truncated to 100 characters.
	 */
	private void fillContent() {
        if (commentItem == null) {
            // When the topic detail is null, the quote and media tag are left as the layout
            // defines them.
            if (topicItem.getDetail() != null) {
				String content;
				if (topicItem.getAppPost() == 1) {
					content = "版本：" + topicItem.getAppVersion() + "\n大小：" + topicItem.getAppSize() + "\n系统：" + topicItem.getAppSystem();
				} else if (topicItem.getRich() == 1) {
					content = RichTextParser.parseRichText(topicItem.getDetail());
				} else {
					content = topicItem.getDetail();
				}
                quoteText.setText(StringUtils.truncate(content, 100));

				// Media tag precedence: voice first, then images, then images embedded in the rich
				// detail, then screenshots.
				if(topicItem.getVoice() != null && topicItem.getVoice().length() > 0) {
					mediaTip.setVisibility(View.VISIBLE);
					mediaTip.setText("【视频】");
				} else if (!CollectionUtils.isNullOrEmpty(topicItem.getImages())) {
					mediaTip.setVisibility(View.VISIBLE);
					mediaTip.setText("【图片】");
				} else if (!CollectionUtils.isNullOrEmpty(RichTextParser.extractImageUrls(topicItem.getDetail()))) {
					mediaTip.setVisibility(View.VISIBLE);
					mediaTip.setText("【图片】");
				} else if (!CollectionUtils.isNullOrEmpty(topicItem.getScreenshots())){
					mediaTip.setVisibility(View.VISIBLE);
					mediaTip.setText("【图片】");
				} else {
					mediaTip.setVisibility(View.GONE);
				}
            }
        } else {
            quoteText.setText(StringUtils.truncate(commentItem.getText(), 100));
        }
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles the result of the friend list opened from the mention button in onClick.
		if (requestCode == 532 && resultCode == 533) {
            if (data != null && data.getParcelableArrayListExtra("EXTRA_CURRENT_SELECTED") != null) {
                ArrayList<UserBaseInfo> userInfoList = data.getParcelableArrayListExtra("EXTRA_CURRENT_SELECTED");
                if (!CollectionUtils.isNullOrEmpty(userInfoList)) {
					//去除掉和之前@里相重复的
					userInfoList.removeAll(remindUsers);
					remindUsers.addAll(userInfoList);
					// Each new user is inserted as a colored type-1 mention span, the type that
					// syncRemindUsers and the span-removed listener look for.
					for (UserBaseInfo info : userInfoList) {
						String showContent = SpEditText.wrap(info.nick, 1);
						contentText.insertSpanText(showContent, false, 1, new ForegroundColorSpan(0xFF0083CD));
					}
                }
            }
        }

        // Every result is offered to the photo wall; when it accepts one, the panel is shown and
        // the flag makes onResume keep it visible.
        if (photoWall.handleActivityResult(requestCode, resultCode, data)) {
            photoLayout.setVisibility(View.VISIBLE);
            isPhotoWallShown = true;

            if(photoWall.getLocalPhotos() != null && photoWall.getLocalPhotos().size() > 0) {
                photoButton.setVisibility(View.VISIBLE);
            } else {
                photoButton.setVisibility(View.VISIBLE);
            }
        }
    }

	public void publishComment() {
        // Unlike the check in submitComment, the text is sent without removing U+202D and U+202C
        // characters.
        String detail = contentText.getText().toString();
        String patcha = patchText.getText().toString();

        rightButton.setEnabled(false);
        List<String> images = new ArrayList<>();
		List<PictureUnit> photos = photoWall.getLocalPhotos();
		// Only photos with a fid are sent, so a photo whose copy failed is left out.
		for (PictureUnit unit : photos) {
			if (unit.fid != null) {
				images.add(unit.fid);
				Logger.debug(TAG, "fid(%s)", unit.fid);
			}
        }

		// 0 is sent when commenting on the topic rather than replying to a comment.
		long comment_id = 0;
		if (commentItem != null) {
			comment_id = commentItem.getCommentID();
		}
		// Mentions whose span was removed from the text are dropped before the list is serialised.
		syncRemindUsers();

		List<CommentItem.RemindUser> list = new ArrayList<>();
		for(UserBaseInfo userBaseInfo : this.remindUsers) {
			CommentItem.RemindUser remindUser = new CommentItem.RemindUser();
			remindUser.userID = userBaseInfo.userID;
			remindUser.nick = userBaseInfo.nick;
			list.add(remindUser);
		}
		// Empty string when there are no mentions; otherwise a JSON array of userID and nick
		// pairs.
		String mentionedP = "";
		if(!CollectionUtils.isNullOrEmpty(list)) {
			mentionedP = JsonParser.toJson(list);
		}

		// The outcome arrives later through commentCallback, matched by TAG.
		setLoadingVisible(true);
		TopicModule.getInstance().requestCommentPost(TAG, topicItem.getPostID(),
				comment_id, detail, patcha, images, mentionedP);
	}

	/**
	 * Keeps only the remind users whose mention is still in the text.
	 */
	private void syncRemindUsers() {
		// For each type-1 span, every remind user whose nick equals the unwrapped span text moves
		// into tp and is removed from remindUsers, so a user is kept at most once. Example: users
		// A and B, text mentioning A twice: tp becomes [A] and B is dropped.
		List<UserBaseInfo> tp = new ArrayList<>();
		List<SpEditText.SpData> atSpDatas = contentText.getSpansByType(1);
		if (!CollectionUtils.isNullOrEmpty(atSpDatas)) {
			for (SpEditText.SpData spData : atSpDatas) {
				String content = SpEditText.stripWrapper(spData.getContent(), 1);
				Iterator<UserBaseInfo> iterator = remindUsers.iterator();
				while (iterator.hasNext()) {
					UserBaseInfo userBaseInfo = iterator.next();
					if (userBaseInfo.nick.equals(content)) {
						tp.add(userBaseInfo);
						iterator.remove();
					}
				}
			}
		}

		remindUsers.clear();
		remindUsers.addAll(tp);
	}

	/**
	 * Stores the raw text, post id, all photos and the type-1 spans with their content and offsets
	 * under a single key; restoreDraft uses the post id to match a draft to a topic.
	 */
	protected void saveDraft(){
        TopicContent topicContent = new TopicContent();
        topicContent.details = contentText.getText().toString();
        topicContent.postId = topicItem.getPostID();
        topicContent.photos = photoWall.getPhotos();

        topicContent.recommendTopicPositions = contentText.getSpansByType(1);

		// Run first so the saved mentions match the spans in the saved text.
		syncRemindUsers();
        topicContent.remindUsers = remindUsers;
        DraftPrefs.getInstance().putString("CommentTopicActivity", JsonParser.toJson(topicContent));
    }

    protected void clearDraft(){
        if(DraftPrefs.getInstance().contains("CommentTopicActivity")){
            DraftPrefs.getInstance().remove("CommentTopicActivity");
        }
    }

    /**
     * Restores only when the stored post id equals this topic's id. A parse error is logged and
     * the draft ignored.
     */
    protected void restoreDraft(){
        if(DraftPrefs.getInstance().contains("CommentTopicActivity")){
            TopicContent topicContent = null;
            try{
                topicContent = JsonParser.fromJson(DraftPrefs.getInstance().getString("CommentTopicActivity", "") ,
                        TopicContent.class);
            }catch (Exception e){
                Logger.e("CommentTopicActivity", "parseJsonObject err " + e);
            }

            if(topicContent != null && topicContent.postId == topicItem.getPostID()){
                String drafts = topicContent.details;
                if(!CollectionUtils.isNullOrEmpty(drafts)){
                    contentText.setText(EmojiManager.getInstance().buildEmojiText(contentText.getContext(), drafts,
							DisplayUtils.dipToPx(this, 22), 0));
                    if(!CollectionUtils.isNullOrEmpty(topicContent.remindUsers) && !CollectionUtils.isNullOrEmpty(topicContent.recommendTopicPositions)){
                        // Each saved user claims the first unused saved span whose content equals
                        // its wrapped nick; that span is re-inserted at its saved offsets and
                        // removed from the list, so two users with the same nick cannot share one
                        // span.
                        for(UserBaseInfo remindUser : topicContent.remindUsers){
                            Iterator<SpEditText.SpData> iterator = topicContent.recommendTopicPositions.iterator();
							String showContent = SpEditText.wrap(remindUser.nick, 1);
                            while(iterator.hasNext()){
                                SpEditText.SpData data = iterator.next();
                                if(showContent.equals(data.getContent())){
                                    contentText.insertSpan(data.getContent(), data.getStart(), data.getEnd(), 1,
											new ForegroundColorSpan(0xFF0083CD));
                                    iterator.remove();
                                    remindUsers.add(remindUser);
                                    break;
                                }
                            }
                        }
                    }
                    // Moves the cursor to the offset equal to the saved text's length.
                    contentText.setSelection(drafts.length());
                }
				// Focus and photos are restored even when the saved text is empty.
				contentText.requestFocus();
              	if(!CollectionUtils.isNullOrEmpty(topicContent.photos)){
                    photoWall.setPhotos(topicContent.photos, true);
                }
            }
        }
    }

    @Override
    protected void initThemeBuilder(com.simple.colorful.ThemeSwitcher.Builder builder) {
        super.initThemeBuilder(builder);
        // Keeps the quote text on the theme's secondary color when the theme switches.
        builder.setTextColor(quoteText, android.R.attr.textColorSecondary);
    }

	@Override
	public void onClick(View v) {
		int clickId = v.getId();
		if (clickId == IdRes2.img_photo) {
			// The photo button toggles the panel. When the panel is hidden, there are no photos
			// and submit is enabled, the picker opens directly instead.
			if (photoLayout.getVisibility() == View.GONE) {
                if(photoWall.getPhotoCount() <= 0 && rightButton.isEnabled()) {
                    photoWall.openPicker(2);
					StatisticsManager.getInstance().onEvent("click_reply_topic_enter_select_image");
                } else {
                    photoLayout.setVisibility(View.VISIBLE);
                }
			} else {
				photoLayout.setVisibility(View.GONE);
            }
            facePanel.setVisibility(View.GONE);
            hideKeyboard();
        } else if (clickId == IdRes2.img_emotion) {
            if (facePanel.getVisibility() == View.VISIBLE) {
                facePanel.setVisibility(View.GONE);
            } else {
                // The face panel appears after 150 ms; in both branches the photo panel and
                // keyboard are hidden.
                facePanel.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (facePanel != null) {
                            facePanel.setVisibility(View.VISIBLE);
                        }
                    }
                }, 150);
            }
			photoLayout.setVisibility(View.GONE);
            hideKeyboard();
			StatisticsManager.getInstance().onEvent("click_reply_topic_emotion");
        } else if (clickId == IdRes2.img_remind) {
            // fast double click
			long currentTime = System.currentTimeMillis();
			// A click within 1000 ms of the last accepted one is ignored. The current remind list
			// is passed to the friend list, and its selection returns in onActivityResult.
			if (currentTime - lastRemindClickTime > 1000) {
				lastRemindClickTime = currentTime;
				ActivityLauncher.openFriendList(this, UserSessionManager.getInstance().getUserid(),
						remindUsers, remindUsers);
				StatisticsManager.getInstance().onEvent("click_publish_topic_select_contact");
			}
		} else if (clickId == IdRes2.content_text || clickId == IdRes2.tv_patch || clickId == IdRes2.rly_content
				  || clickId == IdRes2.rly_patch || clickId == IdRes2.ly_title) {
			facePanel.setVisibility(View.GONE);
			photoLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * Starts at 0, so the first mention click is always accepted.
	 */
	private long lastRemindClickTime;

	/**
	 * Hides the keyboard for both editable fields, since either may hold focus.
	 */
	public void hideKeyboard(){
		InputMethodManager imm = (InputMethodManager) getSystemService(
				INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(contentText.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(patchText.getWindowToken(), 0);
	}

	@Override
	public void onFaceClick(FaceItem faceItem) {
		// The delete item first tries backspace, which reports whether it removed a whole span;
		// when it did not, a plain DEL key event deletes one character.
		if ("[删除]".equals(faceItem.text)) {
			int keyCode = KeyEvent.KEYCODE_DEL;
			KeyEvent keyEventDown = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
			boolean isDeleteSpData = contentText.backspace();
			if (!isDeleteSpData) {
				contentText.onKeyDown(keyCode, keyEventDown);
			}
		} else {
			// Both limits are checked on the text with the new item appended. Example: 1999
			// characters plus a 4-character code give 2003, which is over 2000, so a toast is
			// shown instead.
			String text = contentText.getText().toString() + faceItem.text;
			int expressCount = EmojiManager.getInstance().countEmojis(text);
			Logger.d("[Emoji Click]", faceItem.text);
			if (expressCount <= 15) {
				StatisticsManager.getInstance().onEvent("click_reply_topic_select_emoji");
				if(text.length() <= MAX_TEXT_LENGTH) {
					contentText.insertSpanText(faceItem.text, false, 0, null);
				} else {
					ActivityLauncher.showToastInfo(CommentTopicActivity.this, "输入该表情将超出字数范围");
				}
			} else {
				ActivityLauncher.showToastInfo(CommentTopicActivity.this, "一次最多发送15个表情噢～");
			}
		}
	}


	@Override
	public void onAddPhotoClick() {
	}

	/**
	 * The user extra wins for the header; otherwise the comment author in reply mode, or the topic
	 * author. The category used for the moderator flag comes from the same item. Nothing is filled
	 * when no user is found.
	 */
	private void fillHeader(View v, TopicItem topicItem, CommentItem commentItem) {
		UserBaseInfo userInfo;
		TopicCategory topicCategory;
		if (commentItem != null) {
			if (user != null) {
				userInfo = user;
			} else {
				userInfo = commentItem.getUserInfo();
			}
			topicCategory = commentItem.getTopicCategory();
		} else {
			if (user != null) {
				userInfo = user;
			} else {
				userInfo = topicItem.getUserInfo();
			}
			topicCategory = topicItem.getCategory();
		}

		if (userInfo != null) {
			PaintView avatar = (PaintView) v.findViewById(IdRes2.avatar);
			ActivityLauncher.loadRoundedImage(avatar, userInfo.getAvatar(), DisplayUtils.dipToPx(activity, 18));

			fillNick(v, userInfo);
			fillAgeGender(v, userInfo);
			fillHonor(v, userInfo);
			fillMedals(v, userInfo);

			ImageView ivRole = (ImageView) v.findViewById(IdRes2.iv_role);
			UserColorUtils.setRoleIcon(activity, ivRole, userInfo);

			fillModeratorFlag(v, userInfo, topicCategory);

			// Floor and time are hidden in this header.
			v.findViewById(IdRes2.floor).setVisibility(View.GONE);
			v.findViewById(IdRes2.publish_time).setVisibility(View.GONE);
		}
	}

	private void fillNick(View v, UserBaseInfo userInfo) {
		EmojiTextView tvNick = (EmojiTextView) v.findViewById(IdRes2.nick);
		String nick;
		// A nick shown next to medals is truncated to 10 characters; otherwise formatNick is used.
		if (userInfo.getMedalList() != null && userInfo.getMedalList().size() > 0) {
			nick = StringUtils.truncate(userInfo.getNick(), 10);
		} else {
			nick = StringUtils.formatNick(userInfo.getNick());
		}
		tvNick.setText(nick);

		tvNick.setTextColor(UserColorUtils.getNickColor(v.getContext(), userInfo));
	}

	/**
	 * The flag starts hidden with a fixed fill color and is shown only when a category exists and
	 * the user is one of its moderators.
	 */
	private void fillModeratorFlag(View v, UserBaseInfo userInfo, TopicCategory topicCategory) {
		View flag = v.findViewById(IdRes2.moderator_flag);
		GradientDrawable shape = (GradientDrawable)flag.getBackground();
		shape.setColor(Color.argb(255, 0x33, 0xb5, 0xe5));
		flag.setVisibility(View.GONE);
		if (topicCategory == null) {
			return;
		}
		boolean bModerator = UserColorUtils.isModerator(userInfo.getUserID(), topicCategory.getModerator());
		if (bModerator) {
			flag.setVisibility(View.VISIBLE);
		}

	}

	private void fillAgeGender(View view, UserBaseInfo userInfo) {
		TextView user_age = (TextView) view.findViewById(IdRes2.user_age);
		user_age.setText(Integer.toString(userInfo.getAge()));
		// Gender 1 gets the female background and icon; every other value gets the male ones.
		if (userInfo.getGender() == 1) {
			// female
			user_age.setBackgroundResource(DrawableRes2.bg_gender_female);
			user_age.setCompoundDrawablesWithIntrinsicBounds(
					activity.getResources().getDrawable(DrawableRes2.user_female), null, null, null);
		} else {
			// male
			user_age.setBackgroundResource(DrawableRes2.bg_gender_male);
            user_age.setCompoundDrawablesWithIntrinsicBounds(
                    activity.getResources().getDrawable(DrawableRes2.user_male), null, null, null);
        }
    }

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void fillHonor(View v, UserBaseInfo userInfo) {
		TextView tv_honor = (TextView) v.findViewById(IdRes2.tv_honor);
		// The badge is shown only for a non-zero identity color, which becomes its background
		// fill.
		if (userInfo.getIdentityColor() != 0) {
			tv_honor.setText(userInfo.getIdentityTitle());
			tv_honor.setVisibility(View.VISIBLE);
			GradientDrawable shape = (GradientDrawable)tv_honor.getBackground();
			shape.setColor(userInfo.getIdentityColor());
		} else {
			tv_honor.setVisibility(View.GONE);
		}
	}

	/**
	 * All six medal slots are hidden first, then the first six medals fill them in order; medals
	 * past index 5 match no case and are not shown.
	 */
	private void fillMedals(View v, UserBaseInfo userInfo) {
		if (userInfo.getMedalList() != null && userInfo.getMedalList().size() > 0) {
			v.findViewById(IdRes2.ly_medal).setVisibility(View.VISIBLE);

			PaintView iv_medal0 = (PaintView) v.findViewById(IdRes2.iv_medal0);
			iv_medal0.setVisibility(View.GONE);
			PaintView iv_medal1 = (PaintView) v.findViewById(IdRes2.iv_medal1);
			iv_medal1.setVisibility(View.GONE);
			PaintView iv_medal2 = (PaintView) v.findViewById(IdRes2.iv_medal2);
			iv_medal2.setVisibility(View.GONE);
			PaintView iv_medal3 = (PaintView) v.findViewById(IdRes2.iv_medal3);
			iv_medal3.setVisibility(View.GONE);
			PaintView iv_medal4 = (PaintView) v.findViewById(IdRes2.iv_medal4);
			iv_medal4.setVisibility(View.GONE);
			PaintView iv_medal5 = (PaintView) v.findViewById(IdRes2.iv_medal5);
			iv_medal5.setVisibility(View.GONE);

			for (int i = 0; i < userInfo.getMedalList().size(); i++) {
				switch (i) {
					case 0:
						iv_medal0.setVisibility(View.VISIBLE);
						ActivityLauncher.loadRoundedImage(iv_medal0, userInfo.getMedalList().get(i).getUrl(), 0.0F);
						break;
					case 1:
						iv_medal1.setVisibility(View.VISIBLE);
						ActivityLauncher.loadRoundedImage(iv_medal1, userInfo.getMedalList().get(i).getUrl(), 0.0F);
						break;
					case 2:
						iv_medal2.setVisibility(View.VISIBLE);
						ActivityLauncher.loadRoundedImage(iv_medal2, userInfo.getMedalList().get(i).getUrl(), 0.0F);
						break;
					case 3:
						iv_medal3.setVisibility(View.VISIBLE);
						ActivityLauncher.loadRoundedImage(iv_medal3, userInfo.getMedalList().get(i).getUrl(), 0.0F);
						break;
					case 4:
						iv_medal4.setVisibility(View.VISIBLE);
						ActivityLauncher.loadRoundedImage(iv_medal4, userInfo.getMedalList().get(i).getUrl(), 0.0F);
						break;
					case 5:
						iv_medal5.setVisibility(View.VISIBLE);
						ActivityLauncher.loadRoundedImage(iv_medal5, userInfo.getMedalList().get(i).getUrl(), 0.0F);
						break;
				}
			}
		} else {
			v.findViewById(IdRes2.ly_medal).setVisibility(View.GONE);
		}
	}

	/**
	 * The dialog cannot be cancelled, so the confirm button is the only way out, and it also
	 * closes the screen when finish is true. It is not shown while the activity is finishing.
	 */
	protected void showSuccessDialog(String szMessage, boolean finish) {
		final Dialog dialog = new Dialog(this, ThemeUtils.getDialogTheme());
		View layout = LayoutInflater.from(this).inflate(LayoutRes2.include_dialog_one, null);
		TextView tv_msg = (TextView) layout.findViewById(IdRes2.tv_msg);
		tv_msg.setText(szMessage);
		dialog.setCancelable(false);
		dialog.setContentView(layout);
		if (!isFinishing()) {
			dialog.show();
		}
		layout.findViewById(IdRes2.tv_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();

				if(finish){
					activity.finish();
				}
			}
		});
	}
	
	/**
	 * Same as the success dialog but with a cancel button that only dismisses; only confirm can
	 * close the screen.
	 */
	protected void showFailDialog(String szMessage, boolean finish) {
		final Dialog dialog = new Dialog(this, ThemeUtils.getDialogTheme());
		View layout = LayoutInflater.from(this).inflate(LayoutRes2.include_dialog_two, null);
		TextView tv_msg = (TextView) layout.findViewById(IdRes2.tv_msg);
		tv_msg.setText(szMessage);
		dialog.setCancelable(false);
		dialog.setContentView(layout);
		if (!isFinishing()) {
			dialog.show();
		}
		layout.findViewById(IdRes2.tv_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		
		layout.findViewById(IdRes2.tv_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				if(finish){
					activity.finish();
				}
				
			}
		});
	}
	
	/**
	 * Used by the code-104 dialog; confirming finishes the activity, and isSaveContent is left
	 * true, so the draft is saved.
	 */
	private class DialogCallback implements SingleButtonDialog.SingleButtonListener {
		@Override
		public void onTipChecked() {}

		@Override
		public void onConfirm() {
			activity.finish();
		}
	}
}
