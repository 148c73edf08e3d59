/*
 * Lets the user choose a chat room password and returns it to the calling screen. The Done button
 * accepts the password only if it has 6 to 12 characters and matches the confirmation field. It
 * then sets result code 261 with the password under the PASSWORD extra and finishes. A text
 * watcher on the first field also stops input from going past 12 characters.
 */
package com.welvavan.ui.chat;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welvavan.bbs.R;
import com.welvavan.framework.base.utils.UtilsFunction;
import com.welvavan.ui.base.BaseActivity;
import com.welvavan.widget.title.TitleBar;

public class ChatPwdActivity extends BaseActivity {
	/**
	 * Extra key under which the chosen password is returned in the result Intent.
	 */
	public static final String PASSWORD = "password";

	private EditText mPwdInput;
	private EditText mConfirmInput;

	private TitleBar mTitleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_pwd);
		initView();
	}

	private void initView() {
		mTitleBar = (TitleBar) this.findViewById(R.id.title_bar);

		mTitleBar.setLeftLayout(R.layout.layout_title_game_spec);
		mTitleBar.setRightLayout(R.layout.layout_chat_head_right);

		TextView title = (TextView) mTitleBar.findViewById(R.id.header_title);
		title.setText("创建聊天室");

		View container = mTitleBar.findViewById(R.id.rl_header_back);

		container.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		TextView commit = (TextView) mTitleBar.findViewById(R.id.chat_right);
		commit.setText("完成");
		commit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String pwd = mPwdInput.getText().toString();

				// The length limits match the watcher's 12-character cap. For example, a
				// 5-character entry is rejected here before it is compared with the confirmation
				// field.
				if (UtilsFunction.empty(pwd) || pwd.length() < 6 || pwd.length() > 12) {
					Toast.makeText(ChatPwdActivity.this, "输入不能为空, 且不能少于6个字,和多于12字", Toast.LENGTH_SHORT).show();
					return;
				}

				String confirm = mConfirmInput.getText().toString();

				if (!pwd.equals(confirm)) {
					Toast.makeText(ChatPwdActivity.this, "两次输入的密码不一样哦", Toast.LENGTH_SHORT).show();
					return;
				}

				Intent intent = new Intent();
				intent.putExtra(PASSWORD, pwd);
				// The calling activity must check for this exact result code to read the password.
				setResult(261, intent);

				finish();
			}
		});

		mPwdInput = (EditText) this.findViewById(R.id.pwd_input);

		mConfirmInput = (EditText) this.findViewById(R.id.pwd_confirm);

		mPwdInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Keep this in step with the upper bound checked by the Done button.
				int nLen = 12;
				int nSelStart = mPwdInput.getSelectionStart();
				int nSelEnd = mPwdInput.getSelectionEnd();
				boolean bOverMaxLength = s.length() > nLen;
				// 超过最大长度
				if (bOverMaxLength) {
					// 给出提示
					Toast mToast = Toast.makeText(ChatPwdActivity.this, "最多只能够输入" + nLen + "个字", Toast.LENGTH_SHORT);
					mToast.show();
					// Removes the excess just before the cursor. Typing a 13th character at the
					// end gives selection 13,13, so delete(12,13) drops it.
					s.delete(nSelStart - (s.length() - nLen), nSelEnd);
					// setTextKeepState writes the trimmed text back without resetting the cursor
					// position.
					mPwdInput.setTextKeepState(s);
				}
			}
		});

	}
}
