/*
 * Lazily created numeric input panel that floats over other apps through WindowManager and is
 * driven by its own on-screen keypad. createView inflates the layout, wires every key to onClick
 * and prepares the overlay layout parameters. One of the show methods then picks which sections
 * are visible, which EditText receives keys and which callback gets the result, and setShown adds
 * or removes the view. Each key edits currentEdit's text directly. The enter key validates the
 * input, passes the mode, lock state and all three field texts to onSubmit, then calls
 * onPanelClose(true). The mode set by setMode persists between calls, and changing it clears the
 * single-value field.
 */
package com.welvavan.ui.tools.uictrl;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.welvavan.framework.base.utils.VersionUtils;
import com.welvavan.gametools.R;
import com.welvavan.utils.ProcessUtils;

public class ChildInputWindow implements View.OnClickListener {

	public final static int MODE_NORMAL = 0;
	public final static int MODE_UNITE = 1;
	public final static int MODE_ENCODE = 2;
	public final static int MODE_EMULATOR = 3;

	/**
	 * Shared panel created on the first getInstance call; the getter is synchronized so only one
	 * is made.
	 */
	private static ChildInputWindow instance = null;

	private View rootView;
	private TextView titleText;
	private Button menuButton;
	private Button enterButton;
	private EditText singleEdit;
	private CheckBox lockCheckBox;
	private EditText minEdit;
	private EditText maxEdit;
	/**
	 * Field that keypad keys write to; the show methods and touchListener switch it among
	 * singleEdit, minEdit and maxEdit.
	 */
	private EditText currentEdit;
	private ChildInputCallback callback;

	/**
	 * Current mode, one of the MODE_ constants, sent with each submit; setMode clears singleEdit
	 * only when this value changes.
	 */
	private int mode = MODE_NORMAL;
	/**
	 * Tracks whether rootView is attached to the window manager, so setShown never adds or removes
	 * it twice.
	 */
	private boolean shown = false;

	private WindowManager mWindowManager = null;
	private WindowManager.LayoutParams layoutParams = null;

	public static synchronized ChildInputWindow getInstance() {
		if (instance == null) {
			instance = new ChildInputWindow();
		}
		return instance;
	}

	public View getView() {
		return this.rootView;
	}

	public void createView(Context RootContext) {
		this.rootView = LayoutInflater.from(RootContext).inflate(R.layout.layout_childinput, null);
		this.singleEdit = (EditText) this.rootView.findViewById(R.id.ChildSingleInputEditWnd);
		this.lockCheckBox = (CheckBox) this.rootView.findViewById(R.id.ChildInputLockCheckbox);
		this.minEdit = (EditText) this.rootView.findViewById(R.id.ChildInputRangeMinEdit);
		this.maxEdit = (EditText) this.rootView.findViewById(R.id.ChildInputRangeMaxEdit);
		this.titleText = (TextView) this.rootView.findViewById(R.id.ChildInputTitleText);
		this.menuButton = (Button) this.rootView.findViewById(R.id.ChildInputCurMenuBtn);
		this.enterButton = (Button) this.rootView.findViewById(R.id.KeyboardOptEnter);

		this.enterButton.setOnClickListener(this);
		this.rootView.findViewById(R.id.ChildInputBackBtn).setOnClickListener(this);
		this.rootView.findViewById(R.id.ChildInputCurMenuBtn).setOnClickListener(this);
		this.rootView.findViewById(R.id.ChildInputMenuValueBtn).setOnClickListener(this);
		this.rootView.findViewById(R.id.ChildInputMenuUniteBtn).setOnClickListener(this);
		this.rootView.findViewById(R.id.ChildInputMenuEncodeBtn).setOnClickListener(this);
		this.rootView.findViewById(R.id.ChildInputMenuMoniqiBtn).setOnClickListener(this);
		this.rootView.findViewById(R.id.ChildInputMenuKeyLayout).setOnClickListener(this);
		this.rootView.findViewById(R.id.KeyboardPoint).setOnClickListener(this);
		this.rootView.findViewById(R.id.KeyboardOptSepr).setOnClickListener(this);
		this.rootView.findViewById(R.id.KeyboardOptMinus).setOnClickListener(this);
		this.rootView.findViewById(R.id.KeyboardOptDelete).setOnClickListener(this);
		this.rootView.findViewById(R.id.KeyboardNumber1Btn).setOnClickListener(this);
		this.rootView.findViewById(R.id.KeyboardNumber2Btn).setOnClickListener(this);
		this.rootView.findViewById(R.id.KeyboardNumber3Btn).setOnClickListener(this);
		this.rootView.findViewById(R.id.KeyboardNumber4Btn).setOnClickListener(this);
		this.rootView.findViewById(R.id.KeyboardNumber5Btn).setOnClickListener(this);
		this.rootView.findViewById(R.id.KeyboardNumber6Btn).setOnClickListener(this);
		this.rootView.findViewById(R.id.KeyboardNumber7Btn).setOnClickListener(this);
		this.rootView.findViewById(R.id.KeyboardNumber8Btn).setOnClickListener(this);
		this.rootView.findViewById(R.id.KeyboardNumber9Btn).setOnClickListener(this);
		this.rootView.findViewById(R.id.KeyboardNumber0Btn).setOnClickListener(this);

		// The fields show no cursor and route touches to touchListener, which consumes every
		// event, so the EditText's own touch handling does not run and the text changes through
		// the keypad.
		this.minEdit.setCursorVisible(false);
		this.minEdit.setOnTouchListener(touchListener);
		this.maxEdit.setCursorVisible(false);
		this.maxEdit.setOnTouchListener(touchListener);
		this.singleEdit.setCursorVisible(false);
		this.singleEdit.setOnTouchListener(touchListener);

		// "window" is the value of Context.WINDOW_SERVICE.
		this.mWindowManager = (WindowManager) RootContext.getSystemService("window");
		this.layoutParams = new WindowManager.LayoutParams();

		this.layoutParams.gravity = Gravity.CENTER;
		this.layoutParams.format = 1;
		// Size is fixed in dp and scaled by the density from ProcessUtils; at density 2.0 the
		// panel is 496 by 416 pixels.
		this.layoutParams.width = (int) (248 * ProcessUtils.getDensity());
		this.layoutParams.height = (int) (208 * ProcessUtils.getDensity());

		// Android 8.0 (API 26) and later require TYPE_APPLICATION_OVERLAY for windows drawn over
		// other apps; older releases use TYPE_PHONE.
		if (VersionUtils.isSdkAtLeast26()) {
			this.layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		} else {
			this.layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		}
	}

	/**
	 * Each argument is optional, and null leaves that part unchanged. The title and default text
	 * are parsed as HTML, while the hint is set as plain text.
	 */
	public void setTitleAndHint(String title, String defaultStr, String hint) {
		if (title != null) {
			this.titleText.setText(Html.fromHtml(title));
		}
		if (hint != null) {
			this.singleEdit.setHint(hint);
		}
		if (defaultStr != null) {
			this.singleEdit.setText(Html.fromHtml(defaultStr));
		}
	}

	/**
	 * The mode is set first because setMode may clear singleEdit and overwrite the title and hint;
	 * the fixed text is written afterwards so it survives. A dwSpecialMode above MODE_EMULATOR
	 * leaves the mode and labels as they were. Only the single field and the mode menu button are
	 * shown, and the back button and lock box are hidden.
	 */
	public void showSearchWithText(String szFixed, int dwSpecialMode, ChildInputCallback lsn) {
		setMode(dwSpecialMode);
		this.lockCheckBox.setVisibility(View.GONE);
		this.rootView.findViewById(R.id.ChildInputBackBtn).setVisibility(View.GONE);
		this.rootView.findViewById(R.id.ChildInputRangeLayout).setVisibility(View.GONE);
		this.rootView.findViewById(R.id.ChildInputMenuKeyLayout).setVisibility(View.GONE);
		this.rootView.findViewById(R.id.ChildInputSignleLayout).setVisibility(View.VISIBLE);
		this.rootView.findViewById(R.id.ChildInputMenuBtnLayout).setVisibility(View.VISIBLE);
		this.callback = lsn;
		this.enterButton.setText("搜索");
		this.currentEdit = this.singleEdit;
		this.currentEdit.setText(szFixed);
	}

	/**
	 * Resets to MODE_NORMAL, then clears the text and hint and replaces the title that setMode
	 * just set. The mode menu button is hidden, so the mode cannot be switched from this dialog.
	 */
	public void showSearchDialog(String szTitle, boolean bShowBack, ChildInputCallback lsn) {
		setMode(MODE_NORMAL);
		this.lockCheckBox.setVisibility(View.GONE);
		this.rootView.findViewById(R.id.ChildInputRangeLayout).setVisibility(View.GONE);
		this.rootView.findViewById(R.id.ChildInputMenuKeyLayout).setVisibility(View.GONE);
		this.rootView.findViewById(R.id.ChildInputMenuBtnLayout).setVisibility(View.GONE);
		int bBackFlag = bShowBack ? View.VISIBLE : View.GONE;
		this.rootView.findViewById(R.id.ChildInputBackBtn).setVisibility(bBackFlag);
		this.rootView.findViewById(R.id.ChildInputSignleLayout).setVisibility(View.VISIBLE);
		this.callback = lsn;
		this.currentEdit = this.singleEdit;
		this.currentEdit.setText("");
		this.currentEdit.setHint("");
		this.enterButton.setText("搜索");
		this.titleText.setText(Html.fromHtml(szTitle));
	}

	/**
	 * Keys start out going to the minimum field. The target field is disabled and the other
	 * enabled, the same pairing touchListener applies when the user taps the other field.
	 */
	public void showRangeInput(String szMin, String szMax, ChildInputCallback lsn) {
		setMode(MODE_NORMAL);
		this.lockCheckBox.setVisibility(View.GONE);
		this.rootView.findViewById(R.id.ChildInputSignleLayout).setVisibility(View.GONE);
		this.rootView.findViewById(R.id.ChildInputMenuBtnLayout).setVisibility(View.GONE);
		this.rootView.findViewById(R.id.ChildInputMenuKeyLayout).setVisibility(View.GONE);
		this.rootView.findViewById(R.id.ChildInputBackBtn).setVisibility(View.VISIBLE);
		this.rootView.findViewById(R.id.ChildInputRangeLayout).setVisibility(View.VISIBLE);
		this.callback = lsn;
		this.currentEdit = this.minEdit;
		this.titleText.setText("输入要搜的数据范围");
		this.enterButton.setText("过滤");
		this.minEdit.setText(szMin);
		this.maxEdit.setText(szMax);
		this.minEdit.setEnabled(false);
		this.maxEdit.setEnabled(true);
	}

	/**
	 * Unlike the other show methods, this leaves the title, hint and text as setMode left them;
	 * setTitleAndHint can change them afterwards. This is the only show method that can make the
	 * lock box visible.
	 */
	public void showLockInput(boolean bShowBack, boolean bShowLock, ChildInputCallback lsn) {
		setMode(MODE_NORMAL);
		this.rootView.findViewById(R.id.ChildInputRangeLayout).setVisibility(View.GONE);
		this.rootView.findViewById(R.id.ChildInputMenuKeyLayout).setVisibility(View.GONE);
		this.rootView.findViewById(R.id.ChildInputMenuBtnLayout).setVisibility(View.GONE);
		int bBackFlag = bShowBack ? View.VISIBLE : View.GONE;
		int bLockFlag = bShowLock ? View.VISIBLE : View.GONE;
		this.lockCheckBox.setVisibility(bLockFlag);
		this.rootView.findViewById(R.id.ChildInputBackBtn).setVisibility(bBackFlag);
		this.rootView.findViewById(R.id.ChildInputSignleLayout).setVisibility(View.VISIBLE);
		this.callback = lsn;
		this.enterButton.setText("修改");
		this.currentEdit = this.singleEdit;
	}

	/**
	 * The decimal-point key follows isSetVal. It is set again after setMode because setMode
	 * re-enables it in normal mode; without the second call the point key would always be
	 * available. When adding, the field gets a hint asking for a decimal multiple of four.
	 */
	public void showMultiplierInput(String strMsg, boolean isSetVal, ChildInputCallback lsn) {
		this.rootView.findViewById(R.id.KeyboardPoint).setEnabled(isSetVal);
		this.rootView.findViewById(R.id.ChildInputRangeLayout).setVisibility(View.GONE);
		this.rootView.findViewById(R.id.ChildInputMenuBtnLayout).setVisibility(View.GONE);
		this.rootView.findViewById(R.id.ChildInputMenuKeyLayout).setVisibility(View.GONE);
		this.rootView.findViewById(R.id.ChildInputBackBtn).setVisibility(View.VISIBLE);
		this.rootView.findViewById(R.id.ChildInputSignleLayout).setVisibility(View.VISIBLE);
		setMode(MODE_NORMAL);
		this.rootView.findViewById(R.id.KeyboardPoint).setEnabled(isSetVal);
		String actBtnText = isSetVal ? "修改" : "添加";
		String szDefVal = isSetVal ? "" : "输入4的倍数(十进制)";

		this.callback = lsn;
		this.currentEdit = this.singleEdit;
		this.currentEdit.setHint(szDefVal);
		this.enterButton.setText(actBtnText);
	}

	/**
	 * Indexes above MODE_EMULATOR are ignored. The unite mode takes semicolon-separated values, so
	 * it disables the point key, shows the separator key and hides the minus key; every other mode
	 * does the reverse. The label array is indexed by the MODE_ constant, and the mode menu is
	 * collapsed on each call. For example, going from MODE_NORMAL to MODE_UNITE clears singleEdit
	 * and swaps the title and hint.
	 */
	private void setMode(int nIndex) {
		if (nIndex <= MODE_EMULATOR) {
			if (this.mode != nIndex) {
				this.mode = nIndex;
				this.singleEdit.setText("");
			}
			String[] menu_name = { "普通搜索", "联合搜索", "加密搜索", "模拟器搜索" };
			this.menuButton.setText(menu_name[nIndex]);
			this.rootView.findViewById(R.id.ChildInputMenuKeyLayout).setVisibility(View.GONE);
			if (nIndex != MODE_UNITE) {
				this.titleText.setText("输入要修改的值：");
				this.singleEdit.setHint("例如：金币、经验等");
				this.rootView.findViewById(R.id.KeyboardPoint).setEnabled(true);
				this.rootView.findViewById(R.id.KeyboardOptSepr).setVisibility(View.INVISIBLE);
				this.rootView.findViewById(R.id.KeyboardOptMinus).setVisibility(View.VISIBLE);
			} else {
				this.titleText.setText("输入商店的价格：");
				this.singleEdit.setHint("例如：100;200;300");
				this.rootView.findViewById(R.id.KeyboardPoint).setEnabled(false);
				this.rootView.findViewById(R.id.KeyboardOptSepr).setVisibility(View.VISIBLE);
				this.rootView.findViewById(R.id.KeyboardOptMinus).setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Flips the mode menu between GONE and VISIBLE; a menu that is INVISIBLE also becomes GONE.
	 */
	private void toggleMenuKeyLayout() {
		int nNewShow = View.GONE;
		int nOldShow = this.rootView.findViewById(R.id.ChildInputMenuKeyLayout).getVisibility();
		if (nOldShow == View.GONE) {
			nNewShow = View.VISIBLE;
		}
		this.rootView.findViewById(R.id.ChildInputMenuKeyLayout).setVisibility(nNewShow);
	}

	/**
	 * Calls that repeat the current state do nothing, so removeView never runs on a detached view.
	 * The background is cleared before removal and reloaded before each addView.
	 */
	public void setShown(boolean bShow) {
		if (this.shown != bShow) {
			this.shown = bShow;
			if (!this.shown) {
				this.rootView.setBackgroundDrawable(null);
				this.mWindowManager.removeView(this.rootView);
			} else {
				Drawable drawable = this.rootView.getContext().getResources().getDrawable(R.drawable.style_bg_white_0p);

				this.rootView.setBackgroundDrawable(drawable);
				this.mWindowManager.addView(this.rootView, this.layoutParams);
			}
		}
	}

	/**
	 * Called with false after every keypad edit, where it has no effect, and with true from the
	 * enter key.
	 */
	private void submit(boolean bUserAct) {
		String text = this.currentEdit.getText().toString();
		boolean bCheckErr = true;;
		if (text.endsWith(".")) {
			text = text.substring(0, text.length() - 1);
		}
		// The check strips one trailing point, then removes semicolons, points and minus signs,
		// and the input counts as empty only when nothing remains. For example, "-." becomes "-"
		// and then "", so a toast is shown and nothing is submitted, while "0" passes.
		String tmp = text.replace(";", "").replace(".", "").replace("-", "");
		if (tmp.length() != 0) {
			if (tmp.replace("0", "").length() == 0) {}
			bCheckErr = false;
		}
		// Only the enter key reports an empty entry; keypad edits pass false and never show the
		// toast.
		if (bCheckErr && bUserAct) {
			ProcessUtils.showToast("输入不能为空");
			return;
		}
		if (bUserAct) {
			boolean chk = this.lockCheckBox.isChecked();
			// The content is re-read from singleEdit, so the trailing-point trim above affects
			// only the check. In range mode the content still comes from singleEdit, while the
			// keys went to minEdit or maxEdit.
			text = this.singleEdit.getText().toString();
			String min = this.minEdit.getText().toString();
			String max = this.maxEdit.getText().toString();
			// onSubmit runs before onPanelClose(true), so the values reach the callback before the
			// close notice.
			this.callback.onSubmit(this.mode, chk, text, min, max);
			this.callback.onPanelClose(true);
		}
	}

	/**
	 * Adds a semicolon unless the text is empty or already ends with one, so separators never
	 * double: "100" becomes "100;", and "100;" stays as it is.
	 */
	private void appendSeparator() {
		String text = this.currentEdit.getText().toString();
		if (text.length() == 0) {
			return;
		}
		if (!text.substring(text.length() - 1, text.length()).equals(";")) {
			text = text + ";";
			this.currentEdit.setText(text);
			submit(false);
		}
	}

	/**
	 * Toggles a leading minus: "" becomes "-", "5" becomes "-5", and "-5" becomes "5".
	 */
	private void toggleSign() {
		String text = this.currentEdit.getText().toString();
		if (text.length() == 0) {
			text = "-";
		} else if (!text.startsWith("-")) {
			text = '-' + text;
		} else {
			text = text.substring(1, text.length());
		}
		this.currentEdit.setText(text);
		submit(false);
	}

	/**
	 * Adds at most one point per field. An empty field or a lone minus first gets a zero, so ""
	 * becomes "0." and "-" becomes "-0.".
	 */
	private void appendPoint() {
		String text = this.currentEdit.getText().toString();
		if (text.indexOf(".") < 0) {
			if ((text.length() == 0) || text.equals("-")) {
				text = text + "0";
			}
			text = text + ".";
			this.currentEdit.setText(text);
			submit(false);
		}
	}

	/**
	 * "del" removes the last character, then blanks a result of "-", "0" or "-0": "10" becomes
	 * "1", and "-05" gives "-0", which is blanked to "" at once. "del" on empty text does nothing.
	 * Any other key is appended unchecked, so leading zeros such as "007" are kept.
	 */
	private void appendKey(String ch) {
		String text = this.currentEdit.getText().toString();
		if (ch.equals("del")) {
			if (text.length() == 0) {
				return;
			}
			text = text.substring(0, text.length() - 1);
			if (text.equals("-")) {
				text = "";
			}
			if (text.equals("0")) {
				text = "";
			}
			if (text.equals("-0")) {
				text = "";
			}
		} else
			text = text + ch;
		this.currentEdit.setText(text);
		submit(false);
	}

	/**
	 * onSubmit receives the mode constant, the lock box state, singleEdit's text and both range
	 * texts, whichever layout was showing.
	 */
	public interface ChildInputCallback {
		public void onSubmit(int mode, boolean locked, String szContent, String szMin, String szMax);

		public void onPanelClose(boolean submitted);
	}

	/**
	 * 监听点击在哪个编辑框上 在哪个编辑框上输入，就只允许向哪个编辑框输入
	 */
	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Only ACTION_DOWN on a range field moves the target; the chosen field is disabled and
			// the other enabled. Every event is consumed, so touches on singleEdit change nothing.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (v.getId() == R.id.ChildInputRangeMinEdit) {
					currentEdit = minEdit;
					minEdit.setEnabled(false);
					maxEdit.setEnabled(true);
				} else if (v.getId() == R.id.ChildInputRangeMaxEdit) {
					currentEdit = maxEdit;
					maxEdit.setEnabled(false);
					minEdit.setEnabled(true);
				}
			}
			return true;
		}
	};

	/**
	 * Digit, point, separator, minus and delete keys edit currentEdit, and enter submits. Back
	 * reports onPanelClose(false). The menu button and the menu layout itself both toggle the mode
	 * menu, and the four mode buttons call setMode, which also collapses it.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.KeyboardPoint) {
			appendPoint();
		} else if (id == R.id.KeyboardOptSepr) {
			appendSeparator();
		} else if (id == R.id.KeyboardOptMinus) {
			toggleSign();
		} else if (id == R.id.KeyboardNumber1Btn) {
			appendKey("1");
		} else if (id == R.id.KeyboardNumber2Btn) {
			appendKey("2");
		} else if (id == R.id.KeyboardNumber3Btn) {
			appendKey("3");
		} else if (id == R.id.KeyboardNumber4Btn) {
			appendKey("4");
		} else if (id == R.id.KeyboardNumber5Btn) {
			appendKey("5");
		} else if (id == R.id.KeyboardNumber6Btn) {
			appendKey("6");
		} else if (id == R.id.KeyboardNumber7Btn) {
			appendKey("7");
		} else if (id == R.id.KeyboardNumber8Btn) {
			appendKey("8");
		} else if (id == R.id.KeyboardNumber9Btn) {
			appendKey("9");
		} else if (id == R.id.KeyboardNumber0Btn) {
			appendKey("0");
		} else if (id == R.id.KeyboardOptDelete) {
			appendKey("del");
		} else if (id == R.id.KeyboardOptEnter) {
			submit(true);
		} else if (id == R.id.ChildInputBackBtn) {
			this.callback.onPanelClose(false);
		} else if (id == R.id.ChildInputCurMenuBtn) {
			toggleMenuKeyLayout();
		} else if (id == R.id.ChildInputMenuKeyLayout) {
			toggleMenuKeyLayout();
		} else if (id == R.id.ChildInputMenuValueBtn) {
			setMode(MODE_NORMAL);
		} else if (id == R.id.ChildInputMenuUniteBtn) {
			setMode(MODE_UNITE);
		} else if (id == R.id.ChildInputMenuEncodeBtn) {
			setMode(MODE_ENCODE);
		} else if (id == R.id.ChildInputMenuMoniqiBtn) {
			setMode(MODE_EMULATOR);
		}
	}

}
