/*
 * Lazily created single panel that shows a title, an optional description and tip, and up to three
 * buttons, then reports which button was pressed through ChildChooseCallback. createView must run
 * before any other method, since they all use the views it looks up. show sets the texts and the
 * callback, and setButtonLabels decides which buttons appear. onClick maps the pressed button to
 * BUTTON_LEFT, BUTTON_RIGHT or BUTTON_MIDDLE. The panel holds one callback at a time, and each
 * successful show replaces it.
 */
package com.welvavan.ui.tools.uictrl;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welvavan.gametools.R;

public class ChildChooseWindow implements View.OnClickListener {
	/**
	 * Shared instance created on the first getInstance call; the synchronized getter keeps two
	 * threads from creating two panels.
	 */
	private static ChildChooseWindow instance = null;

	private View rootView;
	private TextView titleText;
	private TextView tipsText;
	private TextView descText;
	private Button leftButton;
	private Button rightButton;
	private Button middleButton;

	/**
	 * Set only by show and replaced each time show runs with a non-null title.
	 */
	private ChildChooseCallback callback = null;

	public final static int BUTTON_LEFT = 1;
	public final static int BUTTON_RIGHT = 2;
	public final static int BUTTON_MIDDLE = 3;

	public static synchronized ChildChooseWindow getInstance() {
		if (instance == null) {
			instance = new ChildChooseWindow();
		}
		return instance;
	}

	public View getView() {
		return this.rootView;
	}

	/**
	 * Inflates the choose panel with the given context and wires its buttons.
	 * 
	 * @param RootContext
	 * 
	 */
	public void createView(Context RootContext) {
		this.rootView = LayoutInflater.from(RootContext).inflate(R.layout.layout_childchoose, null);
		this.titleText = (TextView) this.rootView.findViewById(R.id.ChildChooseTextView);
		this.tipsText = (TextView) this.rootView.findViewById(R.id.ChildChooseTextTips);
		this.descText = (TextView) this.rootView.findViewById(R.id.ChildChooseTextDesc);
		this.leftButton = (Button) this.rootView.findViewById(R.id.ChildChooseBtnLeft);
		this.rightButton = (Button) this.rootView.findViewById(R.id.ChildChooseBtnRight);
		this.middleButton = (Button) this.rootView.findViewById(R.id.ChildChooseBtnMiddle);
		this.leftButton.setOnClickListener(this);
		this.rightButton.setOnClickListener(this);
		this.middleButton.setOnClickListener(this);
	}

	/**
	 * Each button id maps to one of the BUTTON_ constants, which is passed to the current
	 * callback.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ChildChooseBtnLeft) {
			this.callback.onChildChooseClick(ChildChooseWindow.BUTTON_LEFT);
		}
		if (v.getId() == R.id.ChildChooseBtnRight) {
			this.callback.onChildChooseClick(ChildChooseWindow.BUTTON_RIGHT);
		}
		if (v.getId() == R.id.ChildChooseBtnMiddle) {
			this.callback.onChildChooseClick(ChildChooseWindow.BUTTON_MIDDLE);
		}
	}

	public void setButtonsEnabled(boolean leftState, boolean rightState, boolean middleState) {
		this.leftButton.setEnabled(leftState);
		this.rightButton.setEnabled(rightState);
		this.middleButton.setEnabled(middleState);
	}

	/**
	 * The left and right buttons share one layout, which is shown only when both labels are
	 * non-null and is otherwise removed with GONE. The middle button is hidden with INVISIBLE
	 * instead, so it keeps its space. For example, labels ("A", null, "B") hide the side pair and
	 * show only B. All three buttons are re-enabled at the end, undoing any earlier
	 * setButtonsEnabled.
	 */
	public void setButtonLabels(String leftText, String rightText, String middleText) {
		int bShowState = View.GONE;
		if (leftText != null && rightText != null) {
			bShowState = View.VISIBLE;
			this.leftButton.setText(leftText);
			this.rightButton.setText(rightText);
		}
		this.rootView.findViewById(R.id.ChildChooseBtnLayout).setVisibility(bShowState);
		bShowState = View.INVISIBLE;
		if (middleText != null) {
			bShowState = View.VISIBLE;
			this.middleButton.setText(middleText);
		}
		this.middleButton.setVisibility(bShowState);
		this.leftButton.setEnabled(true);
		this.rightButton.setEnabled(true);
		this.middleButton.setEnabled(true);
	}

	/**
	 * A null title makes the call do nothing, leaving the previous texts and callback in place.
	 * The title and description are parsed as HTML, while the tip is set as plain text. A null
	 * description or tip hides that view with INVISIBLE.
	 */
	public void show(String szTitle, String szDescText, String szTipText, ChildChooseCallback lsn) {
		if (szTitle == null) {
			return;
		}
		this.callback = lsn;
		this.titleText.setText(Html.fromHtml(szTitle));
		int bShowState = View.INVISIBLE;
		if (szDescText != null) {
			bShowState = View.VISIBLE;
			this.descText.setText(Html.fromHtml(szDescText));
		}
		this.descText.setVisibility(bShowState);
		bShowState = View.INVISIBLE;
		if (szTipText != null) {
			bShowState = View.VISIBLE;
			this.tipsText.setText(szTipText);
		}
		this.tipsText.setVisibility(bShowState);
	}

	public interface ChildChooseCallback {
		public void onChildChooseClick(int iButtonType);
	}

}
