/*
 * Drives a multi-step fuzzy value search panel inside a parent child-UI controller: start a
 * search, report how many matches were found, then narrow them by how the value changed or by a
 * numeric range, and finally write a new value into the remaining matches. Each Show* method puts
 * one shared child view (choose, input, loading or this panel's own layout) on screen and records
 * the step in the inherited mOptStepState. Button clicks and the choose/input callbacks send
 * requests over the binary socket client and switch to the loading view. Replies arrive through
 * OnRecvHandleMsg, which advances the step. OnShowPlugin redraws whatever step was last recorded.
 */
package com.welvavan.ui.tools.uictrl;

import android.content.Context;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvavan.StatisticsApp;
import com.welvavan.bbs.R;
import com.welvavan.gametools.ServiceBase.HlxSocketClientBin;
import com.welvavan.gametools.ServiceBase.HlxSocketServer;
import com.welvavan.service.HlxDefine;
import com.welvavan.utils.ToolUtilsContext;
import com.welvavan.utils.UtilsString;

/**
 * 模糊搜索
 **/
public class CtrlUiFuzzySearch extends IChildUiCtrler
{

	/**
	 * Step codes stored in mOptStepState; OnShowPlugin and both callbacks branch on them to decide
	 * what to redraw or do next.
	 */
	private static final int STEP_FUZZYSEARCH_INIT = 512;

	private static final int STEP_FUZZYSEARCH_INFO = 513;

	private static final int STEP_FUZZYSEARCH_AGEIN = 514;

	private static final int STEP_FUZZYSEARCH_NOASK = 516;

	private static final int STEP_FUZZYSEARCH_SETVALUE = 517;

	private static final int STEP_FUZZYSEARCH_SETDONE = 518;

	private static final int STEP_FUZZYSEARCH_FILTER = 519;

	private static final int STEP_FUZZYSEARCH_LOADING = 520;

	// 消息值-向大变化，向小变化，未变
	private static final int	MSG_FUZZY_BIGGER					= 1;

	private static final int	MSG_FUZZY_SMALLER					= 2;

	private static final int	MSG_FUZZY_CHANGE					= 3;

	private static final int	MSG_FUZZY_EQUAIL					= 4;

	// 消息值-再过滤
	private static final int	MSG_FUZZY_FILTER					= 5;

	
	// UI成员
	private View mSelfView = null;

	private TextView mTitleTextView = null;

	// 状态数据
	private int mSearchResultCnt = 0; // 上一次搜索的结果

	/**
	 * Min, max, value and lock fields are only written by OnTextChange, so they hold whatever the
	 * input view last reported.
	 */
	private String mUserInputMin = ""; // 过滤范围的最小值

	private String mUserInputMax = ""; // 过滤范围的最大值

	private String mUserInputData = ""; // 修改的数值

	private boolean mUserLockedChecked = false; // 是否锁定

	// 创建实例并初始化视图
	public static synchronized CtrlUiFuzzySearch CreateInstance(int nImgId, String szName, ViewGroup parent)
	{
		CtrlUiFuzzySearch instance = new CtrlUiFuzzySearch(nImgId, szName, parent);
		instance.InitChildView(parent.getContext());
		return instance;
	}

	// 构造函数
	CtrlUiFuzzySearch(int nImgId, String szName, ViewGroup parent)
	{
		super(nImgId, szName, parent);
	}

	/**
	 * Every button shares mBtnClickListener, which tells them apart by view id.
	 */
	public void InitChildView(Context cxt)
	{
		mSelfView = LayoutInflater.from(cxt)
				.inflate(R.layout.layout_childfuzzy, null);
		mTitleTextView = (TextView) mSelfView.findViewById(R.id.ChildFuzzyTextTitle);

		mSelfView.findViewById(R.id.ChildFuzzyBtnSmall).setOnClickListener(
				mBtnClickListener);
		mSelfView.findViewById(R.id.ChildFuzzyBtnBigger).setOnClickListener(
				mBtnClickListener);
		mSelfView.findViewById(R.id.ChildFuzzyBtnChange).setOnClickListener(
				mBtnClickListener);
		mSelfView.findViewById(R.id.ChildFuzzyBtnEquail).setOnClickListener(
				mBtnClickListener);
		mSelfView.findViewById(R.id.ChildFuzzyBtnFilter).setOnClickListener(
				mBtnClickListener);
		mSelfView.findViewById(R.id.ChildFuzzyBtnHexRet).setOnClickListener(
				mBtnClickListener);
		mSelfView.findViewById(R.id.ChildFuzzyBtnSetVal).setOnClickListener(
				mBtnClickListener);
	}

	// 初始化View 成员状态.
	public void OnResetChildView(boolean bShowUI)
	{
		mSearchResultCnt = 0;
		mUserLockedChecked = false;
		mUserInputMin = "";
		mUserInputMax = "";
		mUserInputData = "";

		mOptStepState = STEP_FUZZYSEARCH_INIT;
		if (bShowUI)
		{
			ShowSearchInit();
		}
	}

	/**
	 * Without root success it shows the no-root view instead and returns that result; otherwise it
	 * redraws the recorded step, falling back to the start screen for an unknown value.
	 */
	public boolean OnShowPlugin()
	{
		if (!HlxDefine.IsRootSuccess)
			return ShowNoRootByPlugin();

		switch (mOptStepState)
		{
			case STEP_FUZZYSEARCH_INIT:
				ShowSearchInit();
				break;
			case STEP_FUZZYSEARCH_INFO:
				ShowSearchRetInfo();
				break;
			case STEP_FUZZYSEARCH_AGEIN:
				ShowSearchAgein();
				break;
			case STEP_FUZZYSEARCH_NOASK:
				ShowSearchNotAsk();
				break;
			case STEP_FUZZYSEARCH_SETVALUE:
				ShowSearchSet();
				break;
			case STEP_FUZZYSEARCH_SETDONE:
				ShowSearchSetDone();
				break;
			case STEP_FUZZYSEARCH_FILTER:
				ShowFuzzyFilter();
				break;
			case STEP_FUZZYSEARCH_LOADING:
                ShowSearchLoading();
                break;
			default:
				ShowSearchInit();
				break;
		}
		return true;
	}

	/**
	 * Code 24117249 carries the match count in arg2, and code 24117250 switches to the set-done
	 * screen.
	 */
	public void OnRecvHandleMsg(Message msg)
	{
		switch (msg.what)
		{
			case 24117250:
				ShowSearchSetDone();

				break;
			case 24117249:
				OnSearchRetCount(msg.arg2);
				break;
			// A 516 message whose arg1 differs from this item's name hash resets state silently;
			// the one OnUserBeginSearch sends carries this item's own hash, so it leaves this
			// controller untouched.
			case 516: // 当前选择变化,特殊处理
			{
				if (msg.arg1 != getItemName().hashCode())
				{
					OnResetChildView(false);
				}
			}
			default:
				break;
		}
	}

	// 按钮点击响应
	private View.OnClickListener mBtnClickListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			int id = v.getId();
			if (id == R.id.ChildFuzzyBtnFilter)
			{
				ShowFuzzyFilter();
			}
			else if (id == R.id.ChildFuzzyBtnBigger)
			{
				OnChooseFuzzyAgein(MSG_FUZZY_BIGGER);
			}
			else if (id == R.id.ChildFuzzyBtnSmall)
			{
				OnChooseFuzzyAgein(MSG_FUZZY_SMALLER);
			}
			else if (id == R.id.ChildFuzzyBtnChange)
			{
				OnChooseFuzzyAgein(MSG_FUZZY_CHANGE);
			}
			else if (id == R.id.ChildFuzzyBtnEquail)
			{
				OnChooseFuzzyAgein(MSG_FUZZY_EQUAIL);
			}
			else if (id == R.id.ChildFuzzyBtnSetVal)
			{
				ShowSearchSet();
			}
			else if (id == R.id.ChildFuzzyBtnHexRet)
			{
				// Opens the hex result view for the current process; the button is enabled only
				// when there are at most 300 matches.
				HexResultView.getInstance().show(mSelfView.getContext(),
						mCurrentProcId);
			}
		}
	};

	/**
	 * When the main frame is hidden, i.e. the user went back to the game, a no-result screen
	 * returns to the start and a result-count screen moves on to the change-choice panel, so the
	 * next show offers the narrowing buttons.
	 */
	public void OnMainFrameShow(boolean bShow)
	{
		if (!bShow)
		{
			if (mOptStepState == STEP_FUZZYSEARCH_NOASK)
			{
				ShowSearchInit();
			}
			if (mOptStepState == STEP_FUZZYSEARCH_INFO)
			{
				ShowSearchAgein();
			}
		}
	}

	// 过滤的模糊搜索后，选择哪个变化
	private void OnChooseFuzzyAgein(int nFuzzyType)
	{
		// Min and max are sent as 0 because the four change types need no range.
		HlxSocketClientBin sock = HlxSocketServer.getInstance().getBinOjbect();
		sock.SendFuzzySearchAgein(nFuzzyType, 0, 0);
		ShowSearchLoading();
	}

	/**
	 * Zero matches leads to the no-result screen; any other count leads to the result-count
	 * screen, e.g. 37 shows "37 results" and waits for the user to return to the game.
	 */
	private void OnSearchRetCount(int nCount)
	{
		mSearchResultCnt = nCount;
		if (mSearchResultCnt == 0)
		{
			ShowSearchNotAsk();
		}
		else
		// do search again
		{
			ShowSearchRetInfo();
		}
	}

	// 显示加载中
	private void ShowSearchLoading()
	{
		ChildViewLoading.getInstance().ShowLoadingView(null,null);
		showChildView(ChildViewLoading.getInstance().GetView());

		mOptStepState = STEP_FUZZYSEARCH_LOADING;
	}

	// 显示模糊搜索初始界面
	private void ShowSearchInit()
	{
		String szTitle = "模糊搜索是针对无法确定游戏数值的修改";
		String szInfo = "提示：模糊搜索可能较慢，但可以搜索到不能确定的数值";
		ChildViewChoose.This().SetChooseText(szTitle, null, szInfo,
				mChooseCallback);
		ChildViewChoose.This().SetChooseButton(null, null, "开始搜索");

		showChildView(ChildViewChoose.This().GetView());
		mOptStepState = STEP_FUZZYSEARCH_INIT;
	}

	// 返回相应的搜索提示
	private void ShowSearchRetInfo()
	{
		String szCount = UtilsString
				.GetColorString("black", mSearchResultCnt);
		String szTitle = String.format("共搜索到%s个结果", szCount);
		String szInfo = "请返回游戏使数值发生变化，然后再激活修改器进行下一步搜索";
		ChildViewChoose.This().SetChooseText(szTitle, szInfo, null,
				mChooseCallback);
		ChildViewChoose.This().SetChooseButton(null, null, "返回游戏");
		showChildView(ChildViewChoose.This().GetView());
		mOptStepState = STEP_FUZZYSEARCH_INFO;
	}

	// 再次数据搜索--可以过滤
	private void ShowSearchAgein()
	{
		String szCount = UtilsString
				.GetColorString("black", mSearchResultCnt);
		String szTitle = String.format("共%s个结果,选择数据变化", szCount);
		mTitleTextView.setText(Html.fromHtml(szTitle));

		showChildView(mSelfView);
		// Thresholds gate the buttons: 150 matches enables the hex view (≤300) but disables
		// setting a value (≤100).
		boolean bEnableMem = (mSearchResultCnt <= 300);
        boolean bEnableSet = (mSearchResultCnt <= 100);
        
		mSelfView.findViewById(R.id.ChildFuzzyBtnHexRet).setEnabled(bEnableMem);
		mSelfView.findViewById(R.id.ChildFuzzyBtnSetVal).setEnabled(bEnableSet);

		mOptStepState = STEP_FUZZYSEARCH_AGEIN;
	}

	// 过滤搜索结果
	private void ShowFuzzyFilter()
	{
		ChildViewInput.This().ShowRangeSearchStyle(mUserInputMin,mUserInputMax,
				mInputCallback);
		showChildView(ChildViewInput.This().GetView());

		mOptStepState = STEP_FUZZYSEARCH_FILTER;
	}

	// 输入修改的值
	private void ShowSearchSet()
	{
		// Checked again here because this screen can also be reached through OnShowPlugin with a
		// stored SETVALUE step, not only through the gated button.
		if (mSearchResultCnt > 100)
		{
			ToolUtilsContext
					.showToastUI("搜索结果太多，请继续搜索数据");
		}
		else
		{
			boolean bShowBack = true;
			boolean bShowLock = true;
			ChildViewInput.This().ShowSetValueStyle(bShowBack,bShowLock,mInputCallback);
			ChildViewInput.This().SetSingleText("要将搜索结果修改为:", "",
					"例如：9999");
			showChildView(ChildViewInput.This().GetView());

			mOptStepState = STEP_FUZZYSEARCH_SETVALUE;
		}
	}

	private void ShowSearchSetDone()
	{
		// Pre-fills the input with the value written last time so the user can edit it and write
		// again.
		String szData = UtilsString.GetColorString(
				"#000000", mUserInputData, true);
		
		boolean bShowBack = false;
		boolean bShowLock = true;
		ChildViewInput.This().ShowSetValueStyle(bShowBack,bShowLock, mInputCallback);
		ChildViewInput.This().SetSingleText(
				"修改成功.输入新的数值:", szData, "例如：9999");
		showChildView(ChildViewInput.This().GetView());
		mOptStepState = STEP_FUZZYSEARCH_SETDONE;
	}

	// 重新开始
	private void ShowSearchNotAsk()
	{
		String szTitle = "很遗憾，您的搜索没有被找到";
		String szTips = "提示：在菜单中选择其他修改方式，如常规搜索或联合搜索";
		ChildViewChoose.This().SetChooseText(szTitle, null, szTips,
				mChooseCallback);
		ChildViewChoose.This().SetChooseButton(null, null, "重新搜索");
		showChildView(ChildViewChoose.This().GetView());
		mOptStepState = STEP_FUZZYSEARCH_NOASK;
	}

	// 选择界面的回调
	private ChildViewChoose.IChooseCallback mChooseCallback = new ChildViewChoose.IChooseCallback()
	{
		// The same callback serves three screens, so the recorded step decides whether the single
		// button restarts, begins a search or sends the return-to-game message.
		public void OnUserChoose(int nValue)
		{
			if (mOptStepState == STEP_FUZZYSEARCH_NOASK)
			{
				ShowSearchInit();
			}
			else if (mOptStepState == STEP_FUZZYSEARCH_INIT)
			{
				OnUserBeginSearch();
			}
			else if (mOptStepState == STEP_FUZZYSEARCH_INFO)
			{
				CtrlUiFuzzySearch.SendMessage(
						256,
						18, 0);
			}
		}

		private void OnUserBeginSearch()
		{
			// A process id of 0 is refused before any request is sent.
			if (mCurrentProcId == 0)
			{
				ToolUtilsContext.showToastUI("无法修改系统自带应用");
			}
			else
			{
				int nSearchType = 141557762;
				String szSearchData = "";
				// Broadcasts this item's name hash first so other controllers receiving 516 can
				// reset themselves.
				CtrlUiFuzzySearch.SendMessage(
						516, getItemName().hashCode(), 1);
				HlxSocketClientBin sock = HlxSocketServer.getInstance().getBinOjbect();
				sock.SendSearchInit(nSearchType, szSearchData, mCurrentProcId);

				ShowSearchLoading();
				StatisticsApp.This().SendSearchValue();
			}
		}
	};

	// 响应输入响应
	private ChildViewInput.IInputCallback mInputCallback = new ChildViewInput.IInputCallback()
	{
		// A false input means back or cancel and always returns to the change-choice panel; a true
		// input checks the target process before acting on the current step.
		public void OnUserInput(boolean bInputValue)
		{
			if (bInputValue == false)
			{
				ShowSearchAgein();
				return;
			}

			if (mCurrentProcId == 0)
			{
				ToolUtilsContext.showToastUI("无法修改系统自带应用");
			}
			else if (mCurrentProcName.contains("com.tencent."))
			{
				ToolUtilsContext.showToastUI("无法修改此应用");
			}
			else if (mOptStepState == STEP_FUZZYSEARCH_FILTER)
			{
				OnUserFilter(bInputValue);
			}
			else if (mOptStepState == STEP_FUZZYSEARCH_SETVALUE 
					|| mOptStepState == STEP_FUZZYSEARCH_SETDONE)
			{
				OnUserSetValue();
			}
		}

		// Caches every field on each change; the submit paths read these cached values rather than
		// the view.
		public void OnTextChange(int nStyleType, boolean bSelectLocked,
				String editText, String szLeftInput, String szRightInput)
		{
			mUserInputMin = szLeftInput;
			mUserInputMax = szRightInput;
			mUserLockedChecked = bSelectLocked;
			mUserInputData = editText;
		}

		// 修改数据
		private void OnUserSetValue()
		{
			// The lock checkbox becomes 1 when checked and 0 otherwise.
			int nLockType = mUserLockedChecked == true ? 1 : 0;

			HlxSocketClientBin sock = HlxSocketServer.getInstance().getBinOjbect();
			sock.SendSearchSetData(nLockType, mUserInputData);

			ShowSearchLoading();
		}

		// 防止用户不输入，直接按下确定/返回
		private void OnUserFilter(boolean bUserExec)
		{
			if (bUserExec == false)
			{
				ShowSearchAgein();
				return;
			}

			// Both bounds must be non-empty; text that does not parse becomes 0, so "abc" to "5"
			// is accepted as 0 to 5.
			if (mUserInputMin.length() == 0 || mUserInputMax.length() == 0)
			{
				ToolUtilsContext.showToastUI("输入有效的数值范围");
				return;
			}
			int nMin = UtilsString.strToInt(mUserInputMin, 0);
			int nMax = UtilsString.strToInt(mUserInputMax, 0);
			// The range must be strictly increasing: 10 to 20 is sent, while 10 to 10 or 20 to 10
			// shows the invalid-range toast.
			if (nMax > nMin)
			{
				int nFuzzyType = MSG_FUZZY_FILTER;
				HlxSocketClientBin sock = HlxSocketServer.getInstance().getBinOjbect();
				sock.SendFuzzySearchAgein(nFuzzyType, nMin, nMax);
				ShowSearchLoading();
			}
			else
			{
				ToolUtilsContext.showToastUI("输入有效的数值范围");
			}
		}
	};
}
