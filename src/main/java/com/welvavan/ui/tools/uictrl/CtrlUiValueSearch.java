/*
 * Drives a step-by-step value search-and-modify flow inside one shared panel. Each Show method
 * fills the shared input or choose view, swaps it into the layout and records the step in
 * mOptStepState. User input comes in through mInputCallback and button presses through
 * mUserChoose, and both branch on the current step. Search requests go out through the socket
 * client, and the loading view stays up until OnRecvHandleMsg delivers a result count or a
 * set-done message. mUserInputOption selects the search kind, and the target process comes from
 * the static fields of the base class.
 */
package com.welvavan.ui.tools.uictrl;

import android.os.Message;
import android.view.ViewGroup;

import com.welvavan.StatisticsApp;
import com.welvavan.gametools.ServiceBase.HlxSocketClientBin;
import com.welvavan.gametools.ServiceBase.HlxSocketServer;
import com.welvavan.service.HlxDefine;
import com.welvavan.utils.ToolUtilsContext;
import com.welvavan.utils.UtilsString;

public class CtrlUiValueSearch extends IChildUiCtrler
{
	/**
	 * Step ids share the 0x100 base, so INIT is 0x100 and LOADING is 0x107. The base class starts
	 * mOptStepState at 0, which OnShowPlugin handles like INIT through its default branch.
	 */
	private static final int STEP_VALUESEARCH_INIT = (0x100+0x00);
	private static final int STEP_VALUESEARCH_INFO = (0x100+0x01);
	private static final int STEP_VALUESEARCH_AGEIN = (0x100+0x02);
	private static final int STEP_VALUESEARCH_SETASK = (0x100+0x03);
	private static final int STEP_VALUESEARCH_NOTASK = (0x100+0X04);
	private static final int STEP_VALUESEARCH_SETVALUE = (0x100+0X05);
	private static final int STEP_VALUESEARCH_SETDONE = (0x100+0X06);
	private static final int STEP_VALUESEARCH_LOADING = (0x100+0X07);

	
	/**
	 * Memory range passed to the option 1 multi-value search. Each widen request in OnChooseNotAsk
	 * adds 0x200, capped at 0x800, so the range takes the values 0x200, 0x400, 0x600 and 0x800.
	 */
	private final static int SEARCH_MEM_STEPSIZE = 0x200;
	private final static int SEARCH_MEM_STEP_MAX = 0x800;	
	private int mSearchMemStep = SEARCH_MEM_STEPSIZE;	
	
	/**
	 * Last count reported by a search. The value 300 decides whether the user is asked to modify
	 * or asked to change the value in the game.
	 */
	private int mSearchResultCnt = 0;
	private String mUserInputData = "";
	private boolean mUserLockedChecked = false;	// 是否锁定修改数据
	/**
	 * Search kind. It changes only through OnTextChange while at INIT, through ShowSearchInit for
	 * the listed processes, or through OnChooseNotAsk. OnResetChildView leaves it as it is.
	 */
	private int mUserInputOption = 0;
	
	CtrlUiValueSearch(int img, String name, ViewGroup v)
	{
		super(img, name, v);
	}
	
	/**
	 * Returns the search to its first step. With refresh false only the state is cleared, so the
	 * next OnShowPlugin draws the input screen.
	 */
	@Override
	public void OnResetChildView(boolean refresh) 
	{
		mUserLockedChecked = false;
		mSearchMemStep = SEARCH_MEM_STEPSIZE;
		mUserInputData = "";
		mSearchResultCnt = 0;
		mOptStepState = STEP_VALUESEARCH_INIT;
		if(refresh)
		{
			ShowSearchInit();
		}
	}	
	
	/**
	 * Redraws the screen for the saved step, so the panel comes back at the same point after being
	 * hidden. Without root, only the no-root notice is shown.
	 */
	@Override
	public boolean OnShowPlugin()
	{
		if(!HlxDefine.IsRootSuccess)
		{
			return ShowNoRootByPlugin();
		}

		switch(mOptStepState)
		{
		case STEP_VALUESEARCH_INFO: 	ShowSearchRetInfo(); break;		
		case STEP_VALUESEARCH_AGEIN:	ShowSearchAgein(); break;		
		case STEP_VALUESEARCH_SETASK: 	ShowSearchSetAsk(); break;
		case STEP_VALUESEARCH_NOTASK:	ShowSearchNotAsk(); break;		
		case STEP_VALUESEARCH_SETVALUE: ShowSearchSet(); break;
		case STEP_VALUESEARCH_SETDONE:	ShowSearchSetDone();break;		
		case STEP_VALUESEARCH_LOADING:	ShowSearchLoading();break;	
		default:
		case STEP_VALUESEARCH_INIT:		ShowSearchInit(); break;			
		}
		
		return true;
	}

	@Override
	public void OnRecvHandleMsg(Message msg) 
	{
		// A result count moves the flow to its next step, and a set-done message shows the
		// set-done screen. Message 516 from another item, whose arg1 differs from this item's name
		// hash, resets this search without redrawing. OnUserSerarchInit sends 516 with its own
		// hash, so it resets the other items but not itself.
		switch(msg.what)
		{
		case 24117249:
			OnSearchRetCount(msg.arg2);
			break;
		case 24117250:
			ShowSearchSetDone();
			break;			
		case 516:
			if(msg.arg1!=getItemName().hashCode())
			{
				OnResetChildView(false);
			}
			break;		
		}
	}

	@Override
	public void OnMainFrameShow(boolean show)
	{
		// On hiding, a not-found screen goes back to input, and an info screen with at least 300
		// results moves on to the repeat-search prompt. The next step is then ready when the frame
		// is shown again.
		if(!show)
		{
			if(mOptStepState==STEP_VALUESEARCH_NOTASK)
			{
				ShowSearchInit();
			}
			if(mOptStepState==STEP_VALUESEARCH_INFO &&
					mSearchResultCnt>=300)
			{
				ShowSearchAgein();
			}
		}
	}
	
	/**
	 * Zero results leads to the not-found screen, and option 1 always leads to the modify prompt.
	 * Other options go to the modify prompt for up to 300 results and to the info screen above
	 * that, e.g. 300 asks to modify while 301 asks the user to change the value.
	 */
	private void OnSearchRetCount(int nResultCnt)
	{
		mSearchResultCnt = nResultCnt;		
		
		if(mSearchResultCnt == 0)
		{		
			ShowSearchNotAsk();			
		}
		else
		{	
			if(mUserInputOption==1)
			{
				ShowSearchSetAsk();
			}
			else
			{
				if(mSearchResultCnt<=300)
				{
					ShowSearchSetAsk();
				}
				else if(mSearchResultCnt>300)
				{
					ShowSearchRetInfo();	
				}
			}
		}
	}
	
	/**
	 * The step stays LOADING until OnRecvHandleMsg moves it on.
	 */
	private void ShowSearchLoading()
	{
		ChildViewLoading.getInstance().ShowLoadingView(null, null);
		showChildView(ChildViewLoading.getInstance().GetView());
		mOptStepState = STEP_VALUESEARCH_LOADING;
	}
	
	private void ShowSearchInit()
	{
		// mCurrentProcName is null until ResetProcInfo sets it. While the option is still 0, any
		// of the three listed process names opens the input on option 2.
		if(mCurrentProcName != null)
		{
			if(mUserInputOption==0)
			{				
				if(mCurrentProcName.equals("com.imangi.templerun2"))
				{
					mUserInputOption = 2;
				}
				if(mCurrentProcName.equals("com.carrot.iceworld"))
				{
					mUserInputOption = 2;
				}
				if(mCurrentProcName.equals("com.carrot.carrotfantasy"))
				{
					mUserInputOption = 2;
				}
			}
		}
		
		ChildViewInput.This().ShowSingleSearchInit(mUserInputData, mUserInputOption, mInputCallback);
		showChildView(ChildViewInput.This().GetView());
		mOptStepState = STEP_VALUESEARCH_INIT;		
	}
	
	private void ShowSearchAgein()
	{
		// The flag is true unless the prompt is reached from the info screen, for example through
		// the modify prompt's continue button.
		boolean bFirstAgein = (mOptStepState != STEP_VALUESEARCH_INFO);
		String colorData = UtilsString.GetColorString("blue", mUserInputData, true);
		
		String title = String.format("游戏中%s变成了：", colorData);
		ChildViewInput.This().ShowSingleSearchAgein(title, bFirstAgein, mInputCallback);
		showChildView(ChildViewInput.This().GetView());
		mOptStepState = STEP_VALUESEARCH_AGEIN;		
	}
	
	private void ShowSearchSetAsk()
	{
		String col1key = "查看内存";
		String col1text = "继续搜索";
		// Option 1 swaps the first button for re-entry, drops the memory-view button and clears
		// the stored input, so the title shows no value.
		if(mUserInputOption==1)
		{
			col1key = null;
			col1text = "重新输入";
			mUserInputData = "";
		}
		
		String colorData = UtilsString.GetColorString("blue", mUserInputData, true);	
		String colorCnt = UtilsString.GetColorString("black", mSearchResultCnt);
		String title = String.format("%s搜索到%s个结果,请选择:", colorData, colorCnt);
		String tips = "提示：当结果较多时，建议返回游戏继续搜索";
		ChildViewChoose.This().SetChooseText(title, null, tips, mUserChoose);
		ChildViewChoose.This().SetChooseButton(col1text, "立即修改", col1key);
		showChildView(ChildViewChoose.This().GetView());	
		mOptStepState = STEP_VALUESEARCH_SETASK;
	}
	
	private void ShowSearchSet()
	{
		boolean bEnableBack = true;
		boolean bEnableLock = true;
		String hintText = "例如：9999";
		String editText = "";		
		
		// Option 1 uses a different hint and no lock checkbox. The edit text starts empty each
		// time.
		if(mUserInputOption==1)
		{
			hintText = "例如：0或负数";
			bEnableLock = false;
		}		
		
		ChildViewInput.This().ShowSetValueStyle(bEnableBack, bEnableLock, mInputCallback);		
		ChildViewInput.This().SetSingleText("要将搜索结果修改为:", editText, hintText);
		showChildView(ChildViewInput.This().GetView());
		mOptStepState = STEP_VALUESEARCH_SETVALUE;
	}
	
	private void ShowSearchSetDone()
	{
		// Keeps the last value in the edit box and hides the back button, so values can be set
		// again and again. OnUserInput sends both SETVALUE and SETDONE to OnUserSearchSet.
		String editText = UtilsString.GetColorString("#000000", mUserInputData, true);
		boolean bEnableBack = false;
		boolean bEnableLock = true;
		if(mUserInputOption==1)
		{
			bEnableLock = false;
		}
		
		ChildViewInput.This().ShowSetValueStyle(bEnableBack, bEnableLock, mInputCallback);
		ChildViewInput.This().SetSingleText("修改成功.输入新的数值:", editText, "");
		showChildView(ChildViewInput.This().GetView());
		mOptStepState = STEP_VALUESEARCH_SETDONE;
	}
	
	private void ShowSearchRetInfo()
	{
		String colorData = UtilsString.GetColorString("black", mSearchResultCnt);		
		String colorBlueData = UtilsString.GetColorString("blue", mUserInputData, true);	
	
		String title = String.format("共搜索到%s个结果", colorData);
		String tips = String.format("请返回游戏使数值%s发生变化，然后再进行下一步搜索", colorBlueData);
		ChildViewChoose.This().SetChooseText(title, tips, null, mUserChoose);
		ChildViewChoose.This().SetChooseButton(null, null, "返回游戏");
		showChildView(ChildViewChoose.This().GetView());
		mOptStepState = STEP_VALUESEARCH_INFO;		
	}
	
	private void ShowSearchNotAsk()
	{	
		// Option 2 offers only a return, option 1 offers re-entry or a wider range, and any other
		// option offers switching to option 2. OnChooseNotAsk reads the button numbers these
		// screens produce.
		if(mUserInputOption==2)
		{
			String title = "很遗憾，您的搜索没有被找到。";
			String tips = "提示：在菜单中选择其他修改方式，如模糊搜索或联合搜索";
			ChildViewChoose.This().SetChooseText(title, null, tips, mUserChoose);
			ChildViewChoose.This().SetChooseButton(null, null, "返回搜索");
		}
		else if(mUserInputOption==1)
		{
			String title = "很遗憾，没有找到数据，是否扩大搜索范围";
			String tips = "提示：菜单上还有模糊搜索和常规搜索可以选择";
			ChildViewChoose.This().SetChooseText(title, null, tips, mUserChoose);
			ChildViewChoose.This().SetChooseButton("重新输入", "扩大搜索", null);
		}
		else
		{
			String colorData = UtilsString.GetColorString("blue", mUserInputData, true);
			String title = String.format("%s无法找到，可能您需要开启反加密", colorData);
			String tips = "提示：部分游戏启用了数值加密手段，需要开启反加密选项才能搜索到";
			ChildViewChoose.This().SetChooseText(title, null, tips, mUserChoose);
			ChildViewChoose.This().SetChooseButton("暂不开启", "立即启用", null);
		}
		
		showChildView(ChildViewChoose.This().GetView());
		mOptStepState = STEP_VALUESEARCH_NOTASK;		
	}

	// 以下是用户输入与选择
	//------------------------------------------------
	private ChildViewInput.IInputCallback mInputCallback = new ChildViewInput.IInputCallback() 
	{
		@Override
		public void OnUserInput(boolean action)
		{
			// Cancel always returns to the modify prompt. OK is refused for process id 0 or for
			// names containing the listed prefix, and is otherwise dispatched on the current step.
			if (action==false)
			{// CANEL按键
				ShowSearchSetAsk();
			}
			else
			{
				if(mCurrentProcId == 0)
				{
					ToolUtilsContext.showToastUI("无法修改系统自带应用");
				}
				else if(mCurrentProcName.contains("com.tencent."))
				{
					ToolUtilsContext.showToastUI("无法修改此应用");
				}
				else if(mOptStepState == STEP_VALUESEARCH_INIT)
				{// OK按键和OnTextChange之后触发
					OnUserSerarchInit();
				}
				else if(mOptStepState == STEP_VALUESEARCH_AGEIN)
				{// OK按键和OnTextChange之后触发
					OnUserSearchAgein();				
				}
				else if(mOptStepState == STEP_VALUESEARCH_SETVALUE||
						mOptStepState == STEP_VALUESEARCH_SETDONE)
				{// OK按键和OnTextChange之后触发
					OnUserSearchSet();
				}
			}
    	}
		// The type is applied only at INIT, so later screens cannot change the search kind in the
		// middle of a search.
		@Override
		public void OnTextChange(int type, boolean chk, String text, String min, String max)
		{
			if(mOptStepState == STEP_VALUESEARCH_INIT)
			{// 只有处于输入初始态时，才能触发标签的View状态改变.
				mUserInputOption = type;
			}
			
			mUserInputData = text;
			mUserLockedChecked = chk;
		}
		
		// Tells the other items to reset, then sends a multi-value search for option 1 or a
		// single-value search with a type code picked from the option, and then shows loading.
		// Option 1 needs at least two values and no zero: "5;12" is sent, while "5" and "5;0" are
		// rejected. Other options reject input longer than ten characters, and an option outside
		// 0, 2 and 3 sends type 0.
		private void OnUserSerarchInit()
		{
			SendMessage(516, getItemName().hashCode(), 1);
			int nSearchType = 0;
			HlxSocketClientBin binClient = HlxSocketServer.getInstance().getBinOjbect();
			if(mUserInputOption == 1)
			{
				int[] uzInputData = UtilsString.strsToInts(mUserInputData, ";");
				for (int value : uzInputData)
				{
					if(value==0)
					{					
						SendMsgTips("不能输入0", 3);
						return;
					}
				}
				if(uzInputData.length<2)
				{					
					SendMsgTips("至少输入2组数据", 3);
					return;
				}
				binClient.SendUniteSearchInit(mSearchMemStep, uzInputData, mCurrentProcId, mCurrentProcName);				
			}			
			else
			{
				if(mUserInputData.length() > 10)
				{
					ToolUtilsContext.showToastUI("输入的数值过大");
					return;
				}
				
				switch(mUserInputOption)
				{
				case 0: nSearchType = 141557761; break;		
				case 2: nSearchType = 141557764; break;	
				case 3: nSearchType = 141557765; break;
				}				
				binClient.SendSearchInit(nSearchType, mUserInputData, mCurrentProcId);
			}
			ShowSearchLoading();	
			StatisticsApp.This().SendSearchValue();
		}
		
		// Sends the new value under the same ten-character limit and waits on the loading screen.
		private void OnUserSearchAgein()
		{
			if(mUserInputData.length() > 10)
			{	
				SendMsgTips("输入的数值过大", 3);
				return;
			}
			
			HlxSocketClientBin binClient = HlxSocketServer.getInstance().getBinOjbect();
			binClient.SendSearchAgein(mUserInputData);
			ShowSearchLoading();			
		}
		
		private void OnUserSearchSet()
		{
			if(mUserInputData.length() > 10)
			{	
				SendMsgTips("输入的数值过大", 3);
				return;
			}

			// The lock checkbox is sent as 1 or 0 together with the value to write.
			int limited = (mUserLockedChecked?1:0);
			HlxSocketClientBin binClient = HlxSocketServer.getInstance().getBinOjbect();
			binClient.SendSearchSetData(limited, mUserInputData);
			ShowSearchLoading();
		}
		
    };

    /**
     * Routes a press by the current step. The info screen sends message 256 and opens the
     * repeat-search prompt, while the modify and not-found screens go by the button number.
     */
    private ChildViewChoose.IChooseCallback mUserChoose = new ChildViewChoose.IChooseCallback()
	{
		@Override
		public void OnUserChoose(int btn)
		{			
			switch(mOptStepState)
			{	
			case STEP_VALUESEARCH_INFO:		
				SendMessage(256, 18, 0);
				ShowSearchAgein();
				break;
			case STEP_VALUESEARCH_SETASK:
				OnChooseSetAsk(btn);
				break;				
			case STEP_VALUESEARCH_NOTASK:
				OnChooseNotAsk(btn);	
				break;
			default:
				break;
			}		
		}
		
		// 300个以下或高级搜索的修改值选项
		private void OnChooseSetAsk(int btn)
		{
			// Button 2 opens the set-value screen and button 3 the memory view. Any other button
			// searches again, or in option 1 returns to input.
			if(btn==2)
			{				
				ShowSearchSet();	
			}
			else if(btn==3)
			{
				HexResultView.getInstance().show(GetContext(), mCurrentProcId);	
			}			
			else 
			{
				if(mUserInputOption==1)
				{// 高级搜索时，要回到输入界面
					mUserInputData = "";
					ShowSearchInit();
				}
				else
				{
					ShowSearchAgein();					
				}
			}
		}
		
		// 没搜索到的重新搜索Option
		private void OnChooseNotAsk(int btn)
		{
			// Buttons 1 and 3 both clear the input and reopen it. Any other button widens the
			// range and repeats the multi-value search in option 1, or otherwise switches to
			// option 2 and reopens the input.
			if(btn==3)
			{// 针对返回搜索的情况
				mUserInputData = "";
				ShowSearchInit();
			}
			else if(btn==1)
			{			
				mUserInputData = "";
				ShowSearchInit();
			}
			else 
			{
				if(mUserInputOption==1)
				{// 根据输入数据扩大搜索范围
					// Re-parses the stored values before widening. From 0x800, adding 0x200 gives
					// 0xA00, which is clamped back to 0x800, so further presses resend the same
					// range.
					int[] uzInputData = UtilsString.strsToInts(mUserInputData, ";");					
					mSearchMemStep += SEARCH_MEM_STEPSIZE;
					if(mSearchMemStep>SEARCH_MEM_STEP_MAX)
					{
						mSearchMemStep=SEARCH_MEM_STEP_MAX;
					}
					
					HlxSocketClientBin binClient = HlxSocketServer.getInstance().getBinOjbect();
					binClient.SendUniteSearchInit(mSearchMemStep, uzInputData, mCurrentProcId, mCurrentProcName);					
					ShowSearchLoading();
				}
				else
				{// 跳入反加密搜索
					mUserInputOption = 2;
					ShowSearchInit();		
				}
			}
		}
    };
}
