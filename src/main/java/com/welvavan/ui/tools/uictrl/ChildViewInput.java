package com.welvavan.ui.tools.uictrl;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.welvavan.bbs.R;
import com.welvavan.utils.ToolUtilsContext;

/**
 * Singleton that owns one inflated panel with a custom numeric keypad. InitChildView must run
 * before any other method, since every view field is null until then.
 */
public class ChildViewInput implements OnClickListener {

	private static ChildViewInput mInstance = null;
	
	public static synchronized ChildViewInput This() {
		if (mInstance == null) {
			mInstance = new ChildViewInput();
		}
		return mInstance;
	}
	
	/**
	 * These values index menu_name in OnSelectSearchType, so their order must match that array.
	 */
	public final static int OPT_VALUE = 0;//普通搜索
	public final static int OPT_UNITE = 1;//联合搜索
	public final static int OPT_ENCODE = 2;//加密搜索
	public final static int OPT_MONIQI = 3;//模拟器搜索
	
	private View mSelfView;
	
	private EditText mSingleInputEditWnd;
	private CheckBox mLockInputCheckbox;
	private EditText mRangeMinEditText;
	private EditText mRangeMaxEditText;
	private TextView mInputTitleText;
	private Button mKeybroadEnterBtn;
	private Button mCurrentMenuBtn;
	private EditText mCurEditText;
	
	public View GetView() {
		return mSelfView;
	}
	
	public void InitChildView(final Context context) {
		// Inflated with no parent because the panel is either returned by GetView or added
		// straight to the WindowManager.
		mSelfView = LayoutInflater.from(context).inflate(R.layout.layout_childinput, null);
		
		mSingleInputEditWnd = (EditText) mSelfView.findViewById(R.id.ChildSingleInputEditWnd);
		mLockInputCheckbox = (CheckBox) mSelfView.findViewById(R.id.ChildInputLockCheckbox);
		mRangeMinEditText = (EditText) mSelfView.findViewById(R.id.ChildInputRangeMinEdit);
		mRangeMaxEditText = (EditText) mSelfView.findViewById(R.id.ChildInputRangeMaxEdit);
		mInputTitleText = (TextView) mSelfView.findViewById(R.id.ChildInputTitleText);
		mCurrentMenuBtn = (Button) mSelfView.findViewById(R.id.ChildInputCurMenuBtn);
		mKeybroadEnterBtn = (Button) mSelfView.findViewById(R.id.KeyboardOptEnter);
		
		mKeybroadEnterBtn.setOnClickListener(this);
		mSelfView.findViewById(R.id.ChildInputBackBtn).setOnClickListener(this);
		mSelfView.findViewById(R.id.ChildInputCurMenuBtn).setOnClickListener(this);
		mSelfView.findViewById(R.id.ChildInputMenuValueBtn).setOnClickListener(this);
		mSelfView.findViewById(R.id.ChildInputMenuUniteBtn).setOnClickListener(this);
		mSelfView.findViewById(R.id.ChildInputMenuEncodeBtn).setOnClickListener(this);
		mSelfView.findViewById(R.id.ChildInputMenuMoniqiBtn).setOnClickListener(this);
		mSelfView.findViewById(R.id.ChildInputMenuKeyLayout).setOnClickListener(this);
		mSelfView.findViewById(R.id.KeyboardPoint).setOnClickListener(this);
		mSelfView.findViewById(R.id.KeyboardOptSepr).setOnClickListener(this);
		mSelfView.findViewById(R.id.KeyboardOptMinus).setOnClickListener(this);
		mSelfView.findViewById(R.id.KeyboardOptDelete).setOnClickListener(this);
		mSelfView.findViewById(R.id.KeyboardNumber1Btn).setOnClickListener(this);
		mSelfView.findViewById(R.id.KeyboardNumber2Btn).setOnClickListener(this);
		mSelfView.findViewById(R.id.KeyboardNumber3Btn).setOnClickListener(this);
		mSelfView.findViewById(R.id.KeyboardNumber4Btn).setOnClickListener(this);
		mSelfView.findViewById(R.id.KeyboardNumber5Btn).setOnClickListener(this);
		mSelfView.findViewById(R.id.KeyboardNumber6Btn).setOnClickListener(this);
		mSelfView.findViewById(R.id.KeyboardNumber7Btn).setOnClickListener(this);
		mSelfView.findViewById(R.id.KeyboardNumber8Btn).setOnClickListener(this);
		mSelfView.findViewById(R.id.KeyboardNumber9Btn).setOnClickListener(this);
		mSelfView.findViewById(R.id.KeyboardNumber0Btn).setOnClickListener(this);
		
		// Cursors are hidden and touches are consumed, so text only ever changes through the
		// on-panel keypad.
		mRangeMinEditText.setCursorVisible(false);
		mRangeMinEditText.setOnTouchListener(mTouchListener);
		mRangeMaxEditText.setCursorVisible(false);
		mRangeMaxEditText.setOnTouchListener(mTouchListener);
		mSingleInputEditWnd.setCursorVisible(false);
		mSingleInputEditWnd.setOnTouchListener(mTouchListener);
		
		mWindowManager = (WindowManager) context.getSystemService("window");
		mInputParams   = new LayoutParams();
		mInputParams.gravity = Gravity.CENTER;
		mInputParams.format  = PixelFormat.RGBA_8888;
		// Size is given in dp and converted to pixels; at density 2.0 this is 496 x 208*2 = 416
		// px.
		mInputParams.width   = (int)(248*ToolUtilsContext.getDensity());
		mInputParams.height  = (int)(208*ToolUtilsContext.getDensity());
		// An overlay of this type needs the app to hold the system overlay permission when it is
		// added.
		mInputParams.type    = LayoutParams.TYPE_SYSTEM_ALERT;
	}

	private int mInputSelectIndex = 0;
	
	public void SetSingleText(String title, String editText, String editHint) {
		if (title != null) {
			mInputTitleText.setText(Html.fromHtml(title));
		}
		if (editHint != null) {
			mSingleInputEditWnd.setHint(editHint);
		}
		if (editText != null)  {
			mSingleInputEditWnd.setText(Html.fromHtml(editText));
		}
	}
	
	/**
	 * OnSelectSearchType runs first because it may clear the single field; the passed text is set
	 * after it so it is kept.
	 */
	public void ShowSingleSearchInit(String editText, int nShowType, IInputCallback callback) {
		OnSelectSearchType(nShowType);
		mLockInputCheckbox.setVisibility(View.GONE);
		mSelfView.findViewById(R.id.ChildInputBackBtn).setVisibility(View.GONE);
		mSelfView.findViewById(R.id.ChildInputRangeLayout).setVisibility(View.GONE);
		mSelfView.findViewById(R.id.ChildInputMenuKeyLayout).setVisibility(View.GONE);
		mSelfView.findViewById(R.id.ChildInputSignleLayout).setVisibility(View.VISIBLE);
		mSelfView.findViewById(R.id.ChildInputMenuBtnLayout).setVisibility(View.VISIBLE);
		mInputCallback = callback;
		mKeybroadEnterBtn.setText("搜索");
		mCurEditText = mSingleInputEditWnd;
		mCurEditText.setText(editText);
	}
	
	public void ShowSingleSearchAgein(String title, boolean bShowBack, IInputCallback callback) {
		// The title below is set after this call so it replaces the default title that this call
		// writes.
		OnSelectSearchType(OPT_VALUE);
		mLockInputCheckbox.setVisibility(View.GONE);
		mSelfView.findViewById(R.id.ChildInputRangeLayout).setVisibility(View.GONE);
		mSelfView.findViewById(R.id.ChildInputMenuKeyLayout).setVisibility(View.GONE);
		mSelfView.findViewById(R.id.ChildInputMenuBtnLayout).setVisibility(View.GONE);
		mSelfView.findViewById(R.id.ChildInputBackBtn).setVisibility(bShowBack ? View.VISIBLE : View.GONE);
		mSelfView.findViewById(R.id.ChildInputSignleLayout).setVisibility(View.VISIBLE);
		mInputCallback = callback;
		mCurEditText = mSingleInputEditWnd;
		// Text and hint are cleared after OnSelectSearchType so this prompt starts empty.
		mCurEditText.setText("");
		mCurEditText.setHint("");
		mKeybroadEnterBtn.setText("搜索");
		mInputTitleText.setText(Html.fromHtml(title));
	}
	
	public void ShowRangeSearchStyle(String min, String max, IInputCallback callback) {
		OnSelectSearchType(OPT_VALUE);
		mLockInputCheckbox.setVisibility(View.GONE);
		mSelfView.findViewById(R.id.ChildInputSignleLayout).setVisibility(View.GONE);
		mSelfView.findViewById(R.id.ChildInputMenuBtnLayout).setVisibility(View.GONE);
		mSelfView.findViewById(R.id.ChildInputMenuKeyLayout).setVisibility(View.GONE);
		mSelfView.findViewById(R.id.ChildInputBackBtn).setVisibility(View.VISIBLE);
		mSelfView.findViewById(R.id.ChildInputRangeLayout).setVisibility(View.VISIBLE);
		mInputCallback = callback;
		// The field being typed into is the disabled one; mTouchListener swaps this state when the
		// other field is touched.
		mCurEditText = mRangeMinEditText;
		mInputTitleText.setText("输入要搜的数据范围");
		mKeybroadEnterBtn.setText("过滤");
		mRangeMinEditText.setText(min);
		mRangeMaxEditText.setText(max);
		mRangeMinEditText.setEnabled(false);
		mRangeMaxEditText.setEnabled(true);
	}
	
	public void ShowSetValueStyle(boolean bShowBack, boolean bShowLock, IInputCallback callback) {
		OnSelectSearchType(OPT_VALUE);
		mSelfView.findViewById(R.id.ChildInputRangeLayout).setVisibility(View.GONE);
		mSelfView.findViewById(R.id.ChildInputMenuKeyLayout).setVisibility(View.GONE);
		mSelfView.findViewById(R.id.ChildInputMenuBtnLayout).setVisibility(View.GONE);
		mLockInputCheckbox.setVisibility(bShowLock ? View.VISIBLE : View.GONE);
		mSelfView.findViewById(R.id.ChildInputBackBtn).setVisibility(bShowBack ? View.VISIBLE : View.GONE);
		mSelfView.findViewById(R.id.ChildInputSignleLayout).setVisibility(View.VISIBLE);
		mInputCallback = callback;
		mKeybroadEnterBtn.setText("修改");
		mCurEditText = mSingleInputEditWnd;
	}

	public void SetValueNoParentShow(String strMsg, boolean isSetVal, IInputCallback callback) {
		mSelfView.findViewById(R.id.KeyboardPoint).setEnabled(isSetVal);
		mSelfView.findViewById(R.id.ChildInputRangeLayout).setVisibility(View.GONE);
		mSelfView.findViewById(R.id.ChildInputMenuBtnLayout).setVisibility(View.GONE);
		mSelfView.findViewById(R.id.ChildInputMenuKeyLayout).setVisibility(View.GONE);
		mSelfView.findViewById(R.id.ChildInputBackBtn).setVisibility(View.VISIBLE);
		mSelfView.findViewById(R.id.ChildInputSignleLayout).setVisibility(View.VISIBLE);
		
		OnSelectSearchType(OPT_VALUE);
		String actBtnText, hint;
		actBtnText = isSetVal ? "修改" : "添加";
		hint = isSetVal ? "" : "输入4的倍数(十进制)";
		mInputCallback = callback;
		mCurEditText = mSingleInputEditWnd;
		mCurEditText.setHint(hint);
		mKeybroadEnterBtn.setText(actBtnText);
	}
	
	/**
	 * Only values above OPT_MONIQI are ignored, so callers must pass 0..3 to stay inside
	 * menu_name.
	 */
	private void OnSelectSearchType(int nIndex) {
		if (nIndex > OPT_MONIQI) {
			return;
		}
		
		// Switching the type wipes the single field; reselecting the same type keeps its text.
		if (mInputSelectIndex != nIndex) {
			mInputSelectIndex = nIndex;
			mSingleInputEditWnd.setText("");
		}
		
		String[] menu_name = { "普通搜索", "联合搜索", "加密搜索", "模拟器搜索" };
		mCurrentMenuBtn.setText(menu_name[nIndex]);
		mSelfView.findViewById(R.id.ChildInputMenuKeyLayout).setVisibility(View.GONE);
		
		// The "unite" type takes a ';'-separated list of integers, so it shows the separator key
		// and disables the point and minus keys.
		if (nIndex != OPT_UNITE) {
			mInputTitleText.setText("输入要修改的值：");
			mSingleInputEditWnd.setHint("例如：金币、经验等");
			mSelfView.findViewById(R.id.KeyboardPoint).setEnabled(true);
			mSelfView.findViewById(R.id.KeyboardOptSepr).setVisibility(View.INVISIBLE);
			mSelfView.findViewById(R.id.KeyboardOptMinus).setVisibility(View.VISIBLE);
		}
		else {
			mInputTitleText.setText("输入商店的价格：");
			mSingleInputEditWnd.setHint("例如：100;200;300");
			mSelfView.findViewById(R.id.KeyboardPoint).setEnabled(false);
			mSelfView.findViewById(R.id.KeyboardOptSepr).setVisibility(View.VISIBLE);
			mSelfView.findViewById(R.id.KeyboardOptMinus).setVisibility(View.INVISIBLE);			
		}
	}
	
	private void OnAutoSetShowMenuLayout() {
		int nOldShow = mSelfView.findViewById(R.id.ChildInputMenuKeyLayout).getVisibility();
		// Any state other than GONE, including INVISIBLE, is treated as shown and hidden on the
		// next toggle.
		int nNewShow = (nOldShow == View.GONE) ? View.VISIBLE : View.GONE;
		mSelfView.findViewById(R.id.ChildInputMenuKeyLayout).setVisibility(nNewShow);
	}
	
	private OnTouchListener mTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Only ACTION_DOWN retargets the keypad. Returning true for every event keeps the
			// EditTexts from taking focus or opening the system keyboard.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (v.getId() == R.id.ChildInputRangeMinEdit) {
					mCurEditText = mRangeMinEditText;
					mRangeMinEditText.setEnabled(false);
					mRangeMaxEditText.setEnabled(true);
				}
				else if (v.getId() == R.id.ChildInputRangeMaxEdit) {
					mCurEditText = mRangeMaxEditText;
					mRangeMaxEditText.setEnabled(false);
					mRangeMinEditText.setEnabled(true);
				}
			}
			return true;
		}
	};
	
	private WindowManager mWindowManager = null;
	private LayoutParams mInputParams = null; 
	private boolean mIsInputViewShow = false;
	public void ShowViewNotParent(boolean bShow) {
		// The flag stops a second addView or removeView for the same state; the WindowManager
		// throws if the view is added twice.
		if (mIsInputViewShow != bShow) {
			mIsInputViewShow = bShow;
			if (mIsInputViewShow == false) {
				// The background is only attached while the panel sits in its own window.
				mSelfView.setBackgroundDrawable(null);
				mWindowManager.removeView(mSelfView);
			}
			else {
				Context ctx = mSelfView.getContext();
				Drawable viewBack = ctx.getResources().getDrawable(R.drawable.style_bg_white_0p);
				mSelfView.setBackgroundDrawable(viewBack);
				mWindowManager.addView(mSelfView, mInputParams);
			}
		}
	}

	/**
	 * Strips ';', '.' and '-' only to test for emptiness. For example, "-." leaves "" and "-1.5"
	 * leaves "15". The callback gets the raw field text, not this stripped value.
	 */
	private void SendInputTextMessage(boolean bUserAct) {
		boolean bCheckErr = true;
		String strTextVal = mCurEditText.getText().toString();
		if (strTextVal.endsWith(".")) {
			strTextVal = strTextVal.substring(0, strTextVal.length()-1);
		}
		strTextVal = strTextVal.replace(";", "");
		strTextVal = strTextVal.replace(".", "");
		strTextVal = strTextVal.replace("-", "");
		if (strTextVal.length() != 0) {
			if (strTextVal.replace("0", "").length() == 0) {
			}
			bCheckErr = false;
		}
		// The empty-input toast appears only on Enter; keystrokes call this with bUserAct false,
		// and then nothing is reported.
		if (bCheckErr && bUserAct) {
			ToolUtilsContext.showToastUI("输入不能为空");
			return;
		}
		
		if (bUserAct) {
			boolean bIsChecked = mLockInputCheckbox.isChecked();
			String strSingleText = mSingleInputEditWnd.getText().toString();
			String strRangeMinText = mRangeMinEditText.getText().toString();
			String strRangeMaxText = mRangeMaxEditText.getText().toString();
			// The fields are reported first, then OnUserInput(true), so the receiver already has
			// the values when it acts on the result.
			mInputCallback.OnTextChange(mInputSelectIndex, bIsChecked, strSingleText, strRangeMinText, strRangeMaxText);
			mInputCallback.OnUserInput(true);
		}
	}
	
	/**
	 * No leading or doubled separator: "" stays "", "100" becomes "100;", and "100;" is unchanged.
	 */
	private void OnUserSeprClick() {
		String text = mCurEditText.getText().toString();
		if (text.length() == 0) {
			return;
		}
		
		String lastChar = text.substring(text.length() - 1, text.length());
		if (lastChar.equals(";")) {
			return;
		}
		
		text += ";";
		mCurEditText.setText(text);
		
		SendInputTextMessage(false);
	}
	
	/**
	 * Toggles a leading sign: "" becomes "-", "12" becomes "-12", and "-12" becomes "12".
	 */
	private void OnUserMinusClick() {
		String text = mCurEditText.getText().toString();
		
		if (text.length() == 0) {
			text = "-";
		} else if (!text.startsWith("-")) {
			text = "-" + text;
		} else {
			text = text.substring(1, text.length());
		}
		
		mCurEditText.setText(text);
		
		SendInputTextMessage(false);
	}
	
	/**
	 * Allows one point only. An empty or sign-only field gets a leading zero, so "" becomes "0."
	 * and "-" becomes "-0.".
	 */
	private void OnUserPointClick() {
		String text = mCurEditText.getText().toString();
		if (text.indexOf(".") < 0) {
			if (text.length() == 0 || text.equals("-")) {
				text += "0";
			} 
			text += ".";
			mCurEditText.setText(text);
			SendInputTextMessage(false);
		}
	}
	
	private void OnUserClick(String ch) {
		String editText = mCurEditText.getText().toString();
		if (ch.equals("del")) {
			if (editText.length() == 0) {
				return;
			}
			editText = editText.substring(0, editText.length()-1);
			// A value left as a bare sign or zero is cleared. For example, "-05" becomes "-0"
			// after a delete, which then becomes "".
			if (editText.equals("-")) editText = "";
			if (editText.equals("0")) editText = "";
			if (editText.equals("-0")) editText = "";
		} else {
			editText += ch;
		}
		mCurEditText.setText(editText);
		SendInputTextMessage(false);
	}
		
	/**
	 * All keypad, menu and back buttons share this one handler and are told apart by view id.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		if (id == R.id.KeyboardPoint) {
			OnUserPointClick();
		}
		else if (id == R.id.KeyboardOptSepr) {
			OnUserSeprClick();
		}
		else if (id == R.id.KeyboardOptMinus) {
			OnUserMinusClick();
		}
		else if (id == R.id.KeyboardNumber1Btn) {
			OnUserClick("1");
		}
		else if (id == R.id.KeyboardNumber2Btn) {
			OnUserClick("2");
		}
		else if (id == R.id.KeyboardNumber3Btn) {
			OnUserClick("3");
		}
		else if (id == R.id.KeyboardNumber4Btn) {
			OnUserClick("4");
		}
		else if (id == R.id.KeyboardNumber5Btn) {
			OnUserClick("5");
		}
		else if (id == R.id.KeyboardNumber6Btn) {
			OnUserClick("6");
		}
		else if (id == R.id.KeyboardNumber7Btn) {
			OnUserClick("7");
		}
		else if (id == R.id.KeyboardNumber8Btn) {
			OnUserClick("8");
		}
		else if (id == R.id.KeyboardNumber9Btn) {
			OnUserClick("9");
		}
		else if (id == R.id.KeyboardNumber0Btn) {
			OnUserClick("0");
		}
		else if (id == R.id.KeyboardOptDelete) {
			OnUserClick("del");
		}
		else if (id == R.id.KeyboardOptEnter) {
			SendInputTextMessage(true);
		}
		else if (id == R.id.ChildInputBackBtn) {
			// Back reports only OnUserInput(false); OnTextChange is not sent.
			mInputCallback.OnUserInput(false);
		}
		else if (id == R.id.ChildInputCurMenuBtn) {
			OnAutoSetShowMenuLayout();
		}
		else if (id == R.id.ChildInputMenuKeyLayout) {
			OnAutoSetShowMenuLayout();
		}
		else if (id == R.id.ChildInputMenuValueBtn) {
			OnSelectSearchType(OPT_VALUE);
		}
		else if (id == R.id.ChildInputMenuUniteBtn) {
			OnSelectSearchType(OPT_UNITE);
		}
		else if (id == R.id.ChildInputMenuEncodeBtn) {
			OnSelectSearchType(OPT_ENCODE);
		}
		else if (id == R.id.ChildInputMenuMoniqiBtn) {
			OnSelectSearchType(OPT_MONIQI);
		}
	}
	
	/**
	 * On Enter, OnTextChange is followed by OnUserInput(true). Back sends only OnUserInput(false).
	 */
	public static interface IInputCallback {
		public void OnTextChange(int nType, boolean bLock, String text, String min,
				String max);

		public void OnUserInput(boolean bSuccess);
	}

	private IInputCallback mInputCallback;

}
