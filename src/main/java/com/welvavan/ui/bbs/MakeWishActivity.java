/*
 * Screen for composing a wish post: the user types content, picks a resource type, may attach one
 * cropped picture and enters a verification code, and the post is then sent as a topic draft.
 * Picture selection goes through a chooser and a crop step via onActivityResult, which stores the
 * cropped path. On submit, any picture is uploaded first, and its returned fid is added to the
 * draft before doPost sends it. The post result arrives asynchronously in WishResponseHandler,
 * which initPage registers with EventNotifyCenter and onDestroy removes. Text, radio and
 * verify-code changes re-evaluate the submit button and reapply day or night colors, which read
 * resType and the button's enabled state.
 */
package com.welvavan.ui.bbs;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welvavan.Navigator;
import com.welvavan.StoragePaths;
import com.welvavan.bbs.R;
import com.welvavan.data.HTUploadInfo;
import com.welvavan.data.topic.TopicCallbackItem;
import com.welvavan.data.topic.TopicDraft;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.FileUtils;
import com.welvavan.framework.base.utils.UriUtils;
import com.welvavan.http.base.RequestListener;
import com.welvavan.http.base.ResponseData;
import com.welvavan.http.bbs.topic.PatchaRequest;
import com.welvavan.http.other.UploadImageRequest;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.picture.PictureUnit;
import com.welvavan.module.topic.TopicRequests;
import com.welvavan.service.GaodeLocationHolder;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.base.HTBaseActivity;
import com.welvavan.utils.StringUtils;
import com.welvavan.utils.ToastUtil;
import com.welvavan.widget.textview.ScrollEditText;
import com.simple.colorful.ThemeUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 许愿
 */
public class MakeWishActivity extends HTBaseActivity {

	/**
	 * Request codes that tell the chooser result apart from the crop result in onActivityResult.
	 */
	private final static int PICK_PICTURE_CODE = 1;
	private final static int CROP_PICTURE_CODE = 2;
	/**
	 * Minimum trimmed content length, used both to enable the button and to accept a submit; for
	 * example "  hello " trims to 5 characters and passes, while "abcd" fails.
	 */
	private final static int DEFAULT_LIMIT = 5;

	/**
	 * Compared against the upload response's page index and the post response's code; on a match,
	 * a fresh verification code is loaded.
	 */
	public final static int RETRY_CODE = 106; // 验证码重试状态码
	public final static int SUCCESS_CODE = 201; // 提交成功

	/**
	 * Sent as the draft's category id, while the selected RES_TYPE value goes as its tag id;
	 * RES_TYPE_NONE keeps submission disabled through updateSubmitEnabled.
	 */
	public final static int CATEGORY_ID = 64; // 分类ID
	public final static int RES_TYPE_NONE = 0; // 未选择资源类型
	public final static int RES_TYPE_MOVIE = 6401; // 电影
	public final static int RES_TYPE_ANIME = 6403; // 动漫
	public final static int RES_TYPE_CRACK = 6402; // 破解版

	private ScrollEditText contentEdit; // 内容
	private TextView resTypeLabel; // "资源类型"标签
	private RadioGroup resTypeGroup; // 资源类型
	private RadioButton movieRadio; // 电影
	private RadioButton animeRadio; // 动漫
	private RadioButton crackRadio; // 破解版
	private TextView addPictureLabel; // "添加配图"标签
	private PaintView picturePaint; // 选择的图片
	private LinearLayout verifyLayout; // 验证码
	private EditText verifyEdit; // 输入的验证码
	private PaintView verifyPaint;
	private Button submitButton; // 提交

	/**
	 * One uploader instance is reused for every submit; submitWish replaces its listener and file
	 * path each time.
	 */
	private UploadImageRequest uploader = new UploadImageRequest(1);
	private PatchaRequest verifyRequest = new PatchaRequest(); // 验证码请求

	private CallbackHandler callbackHandler;
	/**
	 * Set only from a valid crop output and cleared by a long press; while it is null, submitWish
	 * posts without uploading.
	 */
	private String picturePath; // 配图路径
	/**
	 * The fid returned by a successful upload, placed as the only entry in the draft's image list.
	 */
	private String uploadFid;
	/**
	 * Set once the server accepts the post, which suppresses the cancel statistic in onDestroy.
	 */
	private boolean submitted = false; // 是否提交过帖子

	private int resType = RES_TYPE_NONE; // 资源类型

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_make_wish);
		initPage();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaving without an accepted post is counted as cancelling the edit.
		if (!submitted) {
			StatisticsManager.getInstance().onEvent("click_wish_dialog_edit_cancel");
		}
		// Unregisters the handler added in initPage so it receives no further post results.
		if (callbackHandler != null)
            EventNotifyCenter.remove(callbackHandler);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returns early on a null intent, skipping any result that carries no data.
		if (data == null) {
			return;
		}
		switch (requestCode) {
		case PICK_PICTURE_CODE:
			// Only the first selected picture is used; it goes to the cropper, which writes to a
			// new temp file, with zero passed for both ratio values.
			ArrayList<PictureUnit> selected = data.getParcelableArrayListExtra("EXTRA_CURRENT_SELECTED");
			if (!CollectionUtils.isEmptyCollection(selected)) {
				String fileName = selected.get(0).localPath;
				Navigator.startUCropWithOptions(
						MakeWishActivity.this,
						CROP_PICTURE_CODE,
						true,
						Uri.fromFile(new File(fileName)),
						Uri.fromFile(new File(StoragePaths.createTempFilePath())),
						0.0F,
						0.0F);
			}
			break;
		case CROP_PICTURE_CODE:
			String croppedImage = data.getStringExtra("EXTRA_OUTPUT_PATH");
			// The path is stored only if the cropped file is valid, so a failed crop keeps any
			// earlier picture.
			if (FileUtils.isFileValid(croppedImage)) {
				picturePath = croppedImage;
				picturePaint.setImageUri(Uri.fromFile(new File(croppedImage))).loadImage();
			}
			break;
		}
	}

	@Override
	protected void onThemeStyleChanged(int styleId) {
		super.onThemeStyleChanged(styleId);
		applyTheme();
	}

	private void openPictureEditor() {
		Navigator.openPictureChooserPick(MakeWishActivity.this, PICK_PICTURE_CODE, true);
		StatisticsManager.getInstance().onEvent("click_wish_dialog_edit_picture");
	}

	private void reportResTypeClick() {
		if (resType == RES_TYPE_MOVIE) {
			StatisticsManager.getInstance().onEvent("click_wish_dialog_movie");
		} else if (resType == RES_TYPE_CRACK) {
			StatisticsManager.getInstance().onEvent("click_wish_dialog_crack");
		} else if (resType == RES_TYPE_ANIME) {
			StatisticsManager.getInstance().onEvent("click_wish_dialog_cartoon");
		}
	}

	/**
	 * Without a picture the post goes out at once. Otherwise the picture uploads first, and doPost
	 * runs only from the upload callback so that the draft carries the fid.
	 */
	private void submitWish() {
		if (picturePath == null) {
			doPost();
		} else {
			uploader.setRequestListener(new RequestListener() {

                @Override
                public void onStart2(ResponseData response) {
                    setLoadingVisible(true);
                }

                @Override
                public void onComplete2(ResponseData response) {
                    setLoadingVisible(false);
                    // Progress 1 carries an HTUploadInfo payload whose fid is saved before
                    // posting; progress 2 is routed to handleUploadResponse, which shows its
                    // message.
                    if (response.getProgress() == 1) {
                        uploadFid = ((HTUploadInfo) response.getPayload()).getFid();
                        doPost();
                    } else if (response.getProgress() == 2) {
                        handleUploadResponse(response);
                    }
                }

                @Override
                public void onError2(ResponseData response) {
                    ToastUtil.showShort("提交失败，网络错误");
                    setLoadingVisible(false);
                }
            });
			uploader.setFilePath(picturePath);
			uploader.executePostDefault();
		}
	}

	
	private void bindViews() {
		contentEdit = (ScrollEditText) findViewById(R.id.wish_et_content);
		resTypeLabel = (TextView) findViewById(R.id.wish_tv_res_type);
		resTypeGroup = (RadioGroup) findViewById(R.id.wish_rg_res_type);
		movieRadio = (RadioButton) findViewById(R.id.wish_rb_movie);
		animeRadio = (RadioButton) findViewById(R.id.wish_rb_anime);
		crackRadio = (RadioButton) findViewById(R.id.wish_rb_crack);
		addPictureLabel = (TextView) findViewById(R.id.wish_tv_add_picture);
		picturePaint = (PaintView) findViewById(R.id.wish_pv_picture);
		verifyLayout = (LinearLayout) findViewById(R.id.wish_ll_veri_code);
		verifyEdit = (EditText) findViewById(R.id.wish_et_veri_code);
		verifyPaint = (PaintView) findViewById(R.id.wish_pv_veri_code);
		submitButton = (Button) findViewById(R.id.wish_btn_submit);
	}

	/**
	 * With a total count of 1, the payload string is shown as is. Otherwise the response message
	 * is shown, and a page index equal to RETRY_CODE reloads the verification image.
	 */
	private void handleUploadResponse(ResponseData response) {
		if (response.getTotalCount() == 1) {
			if (response.getResultCode() == SUCCESS_CODE) {
				ToastUtil.showShort((String) response.getPayload());
			} else {
				ToastUtil.showShort((String) response.getPayload());
			}
		} else {
			ToastUtil.showShort(response.getMessage());
			if (response.getPageIndex() == RETRY_CODE) {
				loadVerifyCode();
			}
		}
	}

	/**
	 * Order matters here: views must be bound before applyTheme and bindListeners touch them, and
	 * before loadVerifyCode, whose callback shows verifyLayout.
	 */
	private void initPage() {
		callbackHandler = new WishResponseHandler(this);
		EventNotifyCenter.add(StatusCodes.class, callbackHandler);
		initTitle();
		bindViews();
		applyTheme();
		bindListeners();
		loadVerifyCode();
		uploader.setUseType(1);
	}

	private void initTitle() {
		setBackTitle("许愿");
		dmLayout.setVisibility(View.GONE);
		msgLayout.setVisibility(View.GONE);
	}

	/**
	 * A long-press removal also drops the uploaded fid, so the next submit neither uploads nor
	 * attaches an image.
	 */
	private void clearPicture() {
		picturePaint.setImageResource(ThemeUtils.isDayTheme() ? R.drawable.place_holder_normal : R.drawable.place_holder_night_normal);
		picturePath = null;
		uploadFid = null;
	}

	/**
	 * Sets the listener that verifyRequest keeps; later taps on the verify image call execute
	 * again and reuse this listener.
	 */
	private void loadVerifyCode() {
		verifyRequest.setRequestListener(new RequestListener() {

			@Override
			public void onStart2(ResponseData response) {
			}

			@Override
			public void onComplete2(ResponseData response) {
				// A total count of 1 marks success, and the payload string is converted to a Uri
				// for the verification image.
				if (response.getTotalCount() == 1) {
					showVerifyCode((String) response.getPayload());
				} else {
					ToastUtil.showShort("网络异常，请重试");
				}
			}

			@Override
			public void onError2(ResponseData response) {
				ToastUtil.showShort("网络异常，请重试");
			}
		});
		verifyRequest.execute();
	}

	private void bindListeners() {
		// The same watcher class also watches the verify field, so edits to either input refresh
		// the button state.
		contentEdit.addTextChangedListener(new WishTextWatcher());

		resTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// resType is updated first because updateSubmitEnabled and applyTheme both read
				// it, to enable the button and to color the selected radio.
				selectResType(checkedId);
				updateSubmitEnabled();
				applyTheme();
			}
		});

		picturePaint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openPictureEditor();
			}
		});
		picturePaint.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				clearPicture();
				return true;
			}
		});

		verifyEdit.addTextChangedListener(new WishTextWatcher());

		verifyPaint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				verifyRequest.execute();
			}
		});

		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onSubmitClick();
			}
		});
	}

	/**
	 * An empty string leaves verifyLayout's visibility untouched; once the layout is shown, both
	 * updateSubmitEnabled and onSubmitClick require a code.
	 */
	private void showVerifyCode(String data) {
		if (data.length() > 0) {
			verifyLayout.setVisibility(View.VISIBLE);
			verifyPaint
					.setImageUri(UriUtils.toUri(data))
					.setPlaceholderResId(ThemeUtils.isDayTheme() ? R.drawable.place_holder_normal : R.drawable.place_holder_night_normal)
			        .loadImage();
		}
	}

	/**
	 * Validation runs again on click. Login is checked first, content must trim to at least 5
	 * characters, and a visible verify field must hold a non-blank code; that last check also
	 * rejects whitespace-only input, which updateSubmitEnabled lets through.
	 */
	private void onSubmitClick() {
		if (!BbsLoginHelper.checkLogin(MakeWishActivity.this)) {
			return;
		}
		String content = contentEdit.getText().toString();
		String verifyCode = verifyEdit.getText().toString();
		if (content.trim().length() < DEFAULT_LIMIT) {
			ToastUtil.showShort("填写内容不能少于5个字符");
			return;
		}
		if (verifyLayout.getVisibility() == View.VISIBLE && verifyCode.trim().length() <= 0) {
			Navigator.showToastMessage(MakeWishActivity.this, "验证码不能为空");
			return;
		}

		// The keyboard is hidden before the upload or post begins.
		DisplayUtils.hideSoftInput(contentEdit);
		submitWish();
	}

	private void doPost() {
		String content = contentEdit.getText().toString();
		String verifyCode = verifyEdit.getText().toString();

		// The title is the content with a fixed prefix, passed to StringUtils.truncate with a
		// limit of 32; the content itself goes unchanged as the detail.
		String title = "【许愿】" + content;
		title = StringUtils.truncate(title, 32);

		List<String> images = new ArrayList<>();
		if (uploadFid != null) {
			images.add(uploadFid);
		}

		// The loading indicator stays visible until WishResponseHandler receives the post result.
		setLoadingVisible(true);

		// The resType statistic is recorded on every post attempt, including retries after a
		// verification failure.
		reportResTypeClick();
		// The current coordinates from the location holder are attached to the draft.
		double longitude = GaodeLocationHolder.getInstance().getLongitude();
		double latitude = GaodeLocationHolder.getInstance().getLatitude();

		TopicDraft draft = TopicDraft.Builder.newBuilder()
			.setTitle(title)
			.setDetail(content)
			.setCatId(CATEGORY_ID)
			.setTagId(resType)
			.setType(5)
			.setPatcha(verifyCode)
			.addImages(images)
			.setLng(longitude)
			.setLat(latitude)
			.build();
		// Nothing is returned here; the outcome arrives later as a message to WishResponseHandler.
		TopicRequests.getInstance().requestPostCreate(draft);
	}

	/**
	 * All three checks must pass: trimmed content of at least 5 characters, a chosen resource
	 * type, and either a hidden verify field or a non-empty code. For example, valid content with
	 * no radio selected keeps the button disabled.
	 */
	private void updateSubmitEnabled() {
		boolean checkInput = contentEdit.getText().toString().trim().length() >= DEFAULT_LIMIT;
		boolean resTypeCheck = resType != RES_TYPE_NONE;
		boolean verifyCheck = verifyLayout.getVisibility() != View.VISIBLE || verifyEdit.getText().length() > 0;
		if (!checkInput || !resTypeCheck || !verifyCheck) {
			submitButton.setEnabled(false);
		} else {
			submitButton.setEnabled(true);
		}
	}

	/**
	 * Any id other than the three radios, including -1 when the group is cleared, resets the type
	 * to RES_TYPE_NONE.
	 */
	private void selectResType(int checkedId) {
		if (checkedId == R.id.wish_rb_movie) {
			resType = RES_TYPE_MOVIE;
		} else if (checkedId == R.id.wish_rb_anime) {
			resType = RES_TYPE_ANIME;
		} else if (checkedId == R.id.wish_rb_crack) {
			resType = RES_TYPE_CRACK;
		} else {
			resType = RES_TYPE_NONE;
		}
	}

	private class WishTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
		}

		@Override
		public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
			// Button state is updated before the theme because the submit text color depends on
			// isEnabled.
			updateSubmitEnabled();
			applyTheme();
		}

		@Override
		public void afterTextChanged(Editable editable) {
		}
	}

	/**
	 * Called after every input change as well as on theme change, because radio and button colors
	 * track resType and the enabled state.
	 */
	private void applyTheme() {
		if (ThemeUtils.isDayTheme()) {
			applyDayTheme();
		} else {
			applyNightTheme();
		}
	}

	private void applyDayTheme() {
		contentEdit.setTextColor(Color.parseColor("#323232"));
		contentEdit.setHintTextColor(Color.parseColor("#969696"));
		contentEdit.setBackgroundResource(R.drawable.wish_et_content);
		resTypeLabel.setTextColor(Color.parseColor("#646464"));
		addPictureLabel.setTextColor(Color.parseColor("#646464"));
		int textColor1 = Color.parseColor("#bdbdbd");
		int textColor2 = Color.parseColor("#ffffff");
		// The radio matching resType gets the second color, and the others get the first.
		movieRadio.setTextColor(resType == RES_TYPE_MOVIE ? textColor2 : textColor1);
		animeRadio.setTextColor(resType == RES_TYPE_ANIME ? textColor2 : textColor1);
		crackRadio.setTextColor(resType == RES_TYPE_CRACK ? textColor2 : textColor1);
		movieRadio.setBackgroundResource(R.drawable.wish_rb_res_type);
		animeRadio.setBackgroundResource(R.drawable.wish_rb_res_type);
		crackRadio.setBackgroundResource(R.drawable.wish_rb_res_type);
		verifyEdit.setTextColor(Color.parseColor("#646464"));
		verifyEdit.setHintTextColor(Color.parseColor("#bdbdbd"));
		verifyEdit.setBackgroundResource(R.drawable.wish_et_veri_code);
		// The add-picture image is set only while no picture is chosen, so a loaded crop is not
		// overwritten.
		if (picturePath == null) {
			picturePaint.setImageResource(R.drawable.wish_img_add_picture);
		}
		if (submitButton.isEnabled()) {
			submitButton.setTextColor(Color.parseColor("#ffffff"));
		} else {
			submitButton.setTextColor(Color.parseColor("#f0f0f0"));
		}
		submitButton.setBackgroundResource(R.drawable.wish_btn_submit);
	}

	private void applyNightTheme() {
		contentEdit.setTextColor(Color.parseColor("#dbdbdb"));
		contentEdit.setHintTextColor(Color.parseColor("#646464"));
		contentEdit.setBackgroundResource(R.drawable.wish_et_content_night);
		resTypeLabel.setTextColor(Color.parseColor("#969696"));
		addPictureLabel.setTextColor(Color.parseColor("#969696"));
		int bgTextColor = Color.parseColor("#646464");
		int selectedTextColor = Color.parseColor("#cdecda");
		movieRadio.setTextColor(resType == RES_TYPE_MOVIE ? selectedTextColor : bgTextColor);
		animeRadio.setTextColor(resType == RES_TYPE_ANIME ? selectedTextColor : bgTextColor);
		crackRadio.setTextColor(resType == RES_TYPE_CRACK ? selectedTextColor : bgTextColor);
		movieRadio.setBackgroundResource(R.drawable.wish_rb_res_type_night);
		animeRadio.setBackgroundResource(R.drawable.wish_rb_res_type_night);
		crackRadio.setBackgroundResource(R.drawable.wish_rb_res_type_night);
		verifyEdit.setTextColor(Color.parseColor("#646464"));
		verifyEdit.setHintTextColor(Color.parseColor("#dbdbdb"));
		verifyEdit.setBackgroundResource(R.drawable.wish_et_veri_code_night);
		if (picturePath == null) {
			picturePaint.setImageResource(R.drawable.wish_img_add_picture_night);
		}
		if (submitButton.isEnabled()) {
			submitButton.setTextColor(Color.parseColor("#d9ffe9"));
		} else {
			submitButton.setTextColor(Color.parseColor("#969696"));
		}
		submitButton.setBackgroundResource(R.drawable.wish_btn_submit_night);
	}

	/**
	 * A static class holding the activity by weak reference, so the handler registered in
	 * EventNotifyCenter does not keep the activity alive; results that arrive after the activity
	 * is collected are dropped.
	 */
	private static class WishResponseHandler extends CallbackHandler {

		private WeakReference<MakeWishActivity> activityRef;

		private WishResponseHandler(MakeWishActivity activity) {
			activityRef = new WeakReference<>(activity);
		}

		/**
		 * Receives message 660 dispatched through EventNotifyCenter, carrying the
		 * TopicCallbackItem result of the post.
		 */
		@EventNotifyCenter.MessageHandler(message = 660)
		public void onReceivePostResponse(int requestCode, boolean result, TopicCallbackItem response) {
			MakeWishActivity activity = activityRef.get();
			if (activity == null) {
				return;
			}
			// The loading indicator is hidden and the button re-enabled for every outcome,
			// including a null response.
			activity.setLoadingVisible(false);
			activity.submitButton.setEnabled(true);

			if (response == null) {
				ToastUtil.showShort("请求失败, 网络问题");
			} else if (response.status == 1) {
				activity.submitted = true;
				if (response.code == SUCCESS_CODE) {
					ToastUtil.showShort(response.msg);
					activity.finish();
				} else {
					ToastUtil.showShort(response.msg);
					activity.finish();
				}
			} else {
				// On rejection the message is shown and the screen stays open; a RETRY_CODE
				// response loads a new verification image.
				ToastUtil.showShort(response.msg);
				if (response.code == RETRY_CODE) {
					activity.loadVerifyCode();
				}
			}
		}
	}
}
