/*
 * Shows a bottom-anchored popup with a chat member's avatar, name, age, gender icon and level,
 * plus action buttons. The constructor inflates the layout and styles the window, setPersonInfo
 * fills in the views and shows or hides the follow and kick rows, and setClickListener routes
 * every action to one listener supplied by the caller. The visibility rules compare the shown
 * person with the signed-in user's cached ChatPerson from ChatModule.
 */
package com.welvavan.ui.chat;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvavan.bbs.R;
import com.welvavan.data.Session;
import com.welvavan.framework.base.volley.toolbox.NetworkImageView;
import com.welvavan.framework.http.HttpMgr;
import com.welvavan.module.chat.ChatModule;
import com.welvavan.module.chat.ChatPerson;
import com.welvavan.utils.UtilsRole;

public class ChatPersonPopDialog extends Dialog {

	private ChatPerson person;
	private ViewGroup mContentView;

	private View.OnClickListener mClickListener;

	private NetworkImageView icon;
	private TextView name;
	private ImageView male;
	private TextView age;
	private TextView actor;
	private View kickContainer;
	private View followContainer;

	private ImageView level;

	private View cancel;
	private View follow;
	private View at;
	private View blackList;
	private View kick;

	public ChatPersonPopDialog(Context context) {
		// The fullscreen style plus the window settings below make the dialog span the width, sit
		// at the bottom and be only as tall as its content.
		super(context, R.style.dialog_fullscreen);

		mContentView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.dialog_chat_person, null);
		setContentView(mContentView);
		setCanceledOnTouchOutside(true);

		icon = (NetworkImageView) mContentView.findViewById(R.id.person_icon);
		name = (TextView) mContentView.findViewById(R.id.person_name);

		male = (ImageView) mContentView.findViewById(R.id.person_sex);

		age = (TextView) mContentView.findViewById(R.id.person_age);
		actor = (TextView) mContentView.findViewById(R.id.person_actor);

		// The actor label is hidden here and nothing in this class shows it again.
		actor.setVisibility(View.GONE);

		kickContainer = mContentView.findViewById(R.id.kick_container);
		followContainer = mContentView.findViewById(R.id.follow_container);

		level = (ImageView) mContentView.findViewById(R.id.level);

		cancel = mContentView.findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		follow = mContentView.findViewById(R.id.follow);
		at = mContentView.findViewById(R.id.at);
		blackList = mContentView.findViewById(R.id.black_list);
		kick = mContentView.findViewById(R.id.kick);

		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		window.setGravity(Gravity.BOTTOM);
		window.setAttributes(params);
		window.setWindowAnimations(R.style.dialoga_pop_animation);

	}

	public void setPersonInfo(ChatPerson person) {
		this.person = person;
		// Loads the avatar through the app-wide Volley image loader, so the image is fetched and
		// cached asynchronously.
		icon.setImageUrl(person.avatar, HttpMgr.getInstance().getImageLoader());
		name.setText(person.nick);
		age.setText(String.valueOf(person.age));
		// Gender code 2 selects the boy icon; every other value, including 0 or unknown codes,
		// selects the girl icon.
		if (person.gender == 2)
			male.setImageResource(R.drawable.g_icon_boy);
		else
			male.setImageResource(R.drawable.g_icon_girl);
		level.setImageResource(UtilsRole.getHuluRes(person.level));

		long selfUserid = Session.sharedSession().getUserid();
		// If the signed-in user is not in the chat cache, self is null and both action rows keep
		// whatever visibility they already had.
		ChatPerson self = ChatModule.getInstance().getCachePerson(selfUserid);
		
		if (self != null) {
			// Viewing your own card hides both rows, since you cannot follow or kick yourself.
			if (self.userid == person.userid) {
				kickContainer.setVisibility(View.GONE);
				followContainer.setVisibility(View.GONE);
			} else {
				kickContainer.setVisibility(View.VISIBLE);
				followContainer.setVisibility(View.VISIBLE);
			}
			// This check runs after the one above, so it alone decides the kick row: admins or
			// role 1 always see it, even on their own card, and everyone else never does.
			if (self.isamdin || self.role == 1) {
				kickContainer.setVisibility(View.VISIBLE);
			} else {
				kickContainer.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * One listener serves all six clickable views, so the caller must tell the actions apart by
	 * the clicked view's id.
	 */
	public void setClickListener(View.OnClickListener clickListener) {
		this.mClickListener = clickListener;

		follow.setOnClickListener(clickListener);
		at.setOnClickListener(clickListener);
		blackList.setOnClickListener(clickListener);
		kick.setOnClickListener(clickListener);
		icon.setOnClickListener(clickListener);
		name.setOnClickListener(clickListener);
	}

}
