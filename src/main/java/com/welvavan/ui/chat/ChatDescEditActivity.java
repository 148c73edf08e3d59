/*
 * Edits a chat room description of up to 200 characters, with an emoji panel, and returns it to
 * the caller. The text starts from the intent extra or, after recreation, from saved state. A text
 * watcher keeps the desc field and the remaining-character hint in step with the edit box and
 * trims input past the limit. Committing requires at least 5 characters and finishes with result
 * code 257 and the text under RESULT, which ChatCreateActivity reads in onActivityResult.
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
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welvavan.HTApplication;
import com.welvavan.UIHelper;
import com.welvavan.bbs.R;
import com.welvavan.framework.base.utils.ImeUtil;
import com.welvavan.framework.base.utils.UtilsFunction;
import com.welvavan.ui.base.BaseActivity;
import com.welvavan.utils.UtilsScreen;
import com.welvavan.widget.emoInput.FaceItem;
import com.welvavan.widget.emoInput.FaceManager;
import com.welvavan.widget.emoInput.FacePanelView;
import com.welvavan.widget.title.TitleBar;

public class ChatDescEditActivity extends BaseActivity {

	public static final String RESULT = "chat_desc_result";
	public static final String DESC = "desc";
	/**
	 * Maximum description length; the hint shows MAX_LENGTH minus the current length, so 30
	 * characters gives 170.
	 */
	private static final int MAX_LENGTH = 200;

	private TitleBar mTitleBar;
	private EditText mDescEdit;
	private TextView mHintLimit;
	private View mEmotionBtn;
	private FacePanelView mFace;
	private String desc;
	/**
	 * Main-thread handler used to delay showing the face panel.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_chat_desc_edit);
		initView();

		// After recreation the saved state replaces the intent value, so edits made before it are
		// kept.
		if (savedInstanceState == null) {
			desc = getIntent().getStringExtra(DESC);
		} else {
			desc = savedInstanceState.getString(DESC);
		}

		if (!UtilsFunction.empty(desc)) {
			mDescEdit.setText(desc);
			// Places the cursor at the end of the preloaded text.
			mDescEdit.setSelection(desc.length());
			mHintLimit.setText("还可以输入" + String.valueOf((MAX_LENGTH - desc.length())) + "个字符");
		}
	}

	private void initView() {
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mTitleBar.setLeftLayout(R.layout.layout_title_game_spec);
		mTitleBar.setRightLayout(R.layout.layout_chat_head_right);

		final TextView title = (TextView) mTitleBar.findViewById(R.id.header_title);
		title.setText("编辑简介");

		final View container = mTitleBar.findViewById(R.id.rl_header_back);
		container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		final TextView commit = (TextView) mTitleBar.findViewById(R.id.chat_right);
		commit.setText("完成");
		commit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String desc = mDescEdit.getText().toString();
				// With fewer than 5 characters the screen stays open; otherwise the edit box text
				// is returned, not the desc field.
				if (UtilsFunction.empty(desc) || desc.length() < 5) {
					Toast.makeText(ChatDescEditActivity.this, "房间简介不能为空, 且不能少于5个字", Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent();
					intent.putExtra(RESULT, mDescEdit.getText().toString());
					setResult(257, intent);
					finish();
				}
			}
		});

		mDescEdit = (EditText) findViewById(R.id.content_text);
		mDescEdit.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Lifting a finger in the text box hides the face panel; returning false lets the
				// EditText still handle the touch as usual.
				if (event.getActionMasked() == MotionEvent.ACTION_UP) {
					mFace.setVisibility(View.GONE);
				}
				return false;
			}
		});

		mHintLimit = (TextView) findViewById(R.id.hint_text);
		mHintLimit.setText("还可以输入" + String.valueOf(MAX_LENGTH) + "个字符");

		mEmotionBtn = findViewById(R.id.img_emotion);
		mEmotionBtn.setOnClickListener(mEmotionListener);
		mFace = (FacePanelView) findViewById(R.id.facepanel);
		mFace.setOnItemFaceClick(new FacePanelView.OnItemFaceClick() {
			@Override
			public void onItemClick(FaceItem faceItem) {
				if (FaceItem.FACE_TYPE.TYPE_EMOJI.equals(faceItem.faceType)) {
					// The delete face becomes a backspace key press on the edit box, removing the
					// character before the cursor.
					if ("[删除]".equals(faceItem.text)) {
						KeyEvent delEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
						mDescEdit.onKeyDown(KeyEvent.KEYCODE_DEL, delEvent);
					} else {
						int expressCount = FaceManager.getInstance()
								.getCodeLength(mDescEdit.getText().toString());
						// Insertion stops once the text already holds 20 emoji codes, as counted
						// by FaceManager.
						if (expressCount >= 20) {
							UIHelper.ToastMessage(ChatDescEditActivity.this, "一次最多发送20个表情噢～");
							return;
						}

						int selectionStart = mDescEdit.getSelectionStart();
						mDescEdit.getText().insert(selectionStart, faceItem.text);
						String text = mDescEdit.getText().toString();
						int dimens = UtilsScreen.dipToPx(HTApplication.getAppContext(), 22);
						// The whole text is rebuilt as a spannable with 22dp emoji images. Because
						// setText moves the cursor, it is put back just after the inserted code,
						// capped at the text length; for example, cursor 3 and a 4-character code
						// give selection 7.
						CharSequence charSequence = FaceManager.getInstance().createSpannableWithFlags(mDescEdit.getContext(), text,
								dimens, 0);
						mDescEdit.setText(charSequence);
						mDescEdit.setSelection(Math.min(selectionStart + faceItem.text.length(),
								mDescEdit.getText().length()));
					}
				}
			}
		});

		mDescEdit.addTextChangedListener(new TextWatcher() {
			CharSequence temp;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// Keeps the text as it was before the change; the hint below is computed from it.
				temp = s;
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				int nSelStart = mDescEdit.getSelectionStart();
				int nSelEnd = mDescEdit.getSelectionEnd();

				String content = temp.toString();
				int len = MAX_LENGTH - content.length();
				int left = 0;
				// Negative remaining counts are shown as 0.
				if (len > 0) {
					left = len;
				}

				mHintLimit.setText("还可以输入" + String.valueOf(left) + "个字符");

				// Past 200, the excess before the cursor is removed and the cursor is kept in
				// place.
				boolean nOverMaxLength = (s.length() > MAX_LENGTH);
				if (nOverMaxLength) {
					Toast mToast = Toast.makeText(ChatDescEditActivity.this, "最多只能够输入200个字", Toast.LENGTH_SHORT);
					mToast.show();
					s.delete(nSelStart - (s.length() - MAX_LENGTH), nSelEnd);
					mDescEdit.setTextKeepState(s);
					// Both branches set desc to the final text, so onSaveInstanceState saves what
					// is shown.
					desc = s.toString();
				} else {
					desc = s.toString();
				}

			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Hides the keyboard bound to mDescEdit when the screen leaves the foreground.
		ImeUtil.hideIME(this, mDescEdit);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(DESC, desc);
	}

	private View.OnClickListener mEmotionListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Toggles the panel: opens it when it is gone and hides it otherwise.
			if (mFace.getVisibility() == View.GONE) {
				showEmotion();
			} else {
				mFace.setVisibility(View.GONE);
			}
		}
	};

	private void showEmotion() {
		ImeUtil.hideIME(ChatDescEditActivity.this, mDescEdit);
		// The panel becomes visible 100 ms after the keyboard is asked to hide, posted on the main
		// looper.
		mHandler.postDelayed(new Runnable() {
			 @Override
			 public void run() {
				 mFace.setVisibility(View.VISIBLE);
			 }
		}, 100);
	}
}
