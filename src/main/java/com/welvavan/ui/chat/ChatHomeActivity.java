/*
 * Sets up the chat home screen. The title bar gets a back area that finishes the activity, a title
 * text and a right-side button that opens chat creation. A new ChatHomeFragment then fills the
 * content container.
 */
package com.welvavan.ui.chat;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.welvavan.UIHelper;
import com.welvavan.bbs.R;
import com.welvavan.ui.base.BaseActivity;
import com.welvavan.widget.title.TitleBar;

public class ChatHomeActivity extends BaseActivity {
	private TitleBar mTitleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_home);
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mTitleBar.setLeftLayout(R.layout.layout_title_game_spec);
		mTitleBar.setCenterLayout(R.layout.layout_simple_title_center);
		TextView title = (TextView) mTitleBar
				.findViewById(R.id.simple_title_center_text);
		title.setText("聊天室");
		title.setVisibility(View.VISIBLE);
		mTitleBar.setRightLayout(R.layout.layout_chat_head_right);
		TextView header_title;

		header_title = (TextView) mTitleBar
				.findViewById(R.id.header_title);
		// The right header title is cleared and only the clickable area is used.
		header_title.setText("");

		View container = mTitleBar.findViewById(R.id.rl_header_back);
		
		container.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ChatHomeActivity.this.finish();
			}
		});
		
		View createVIew = mTitleBar.findViewById(R.id.chat_right);
		createVIew.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The -1L and true arguments are passed to UIHelper unchanged.
				UIHelper.startChatCreate(ChatHomeActivity.this, -1L, true);
			}
		});

		Fragment f = ChatHomeFragment.getInstance();
		// This runs on every creation, including re-creation, so a new fragment always replaces
		// whatever sits in the container. commitAllowingStateLoss does not throw if the activity
		// state has already been saved.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.container, f).commitAllowingStateLoss();
	}

}
