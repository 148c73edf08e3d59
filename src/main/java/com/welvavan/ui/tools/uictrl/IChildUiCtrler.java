/*
 * Base for panel items that share one container. Each item keeps its icon id, name and layout, and
 * swaps its current screen in with showChildView. The handler and the process id, name and label
 * are static, so every item posts to the same handler and reads the same target process set by
 * ResetProcInfo. Subclasses supply the four On hooks.
 */
package com.welvavan.ui.tools.uictrl;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

abstract class IChildUiCtrler
{
	private int mItemImgId = 0;	
	private String mItemName = null;
	private ViewGroup mLayoutView = null;
	
 	/**
 	 * While the handler is null, SendMessage and SendMsgTips drop their messages.
 	 */
 	protected static  Handler mMsgHandler = null;
	protected static String mCurrentProcName;
	protected static String mCurrentLabeName;
	protected static int mCurrentProcId = 0;
	protected int mOptStepState = 0;
	protected boolean mIsPluginWorking = false;
	
	protected static void SendMessage( int id, int arg1, int arg2)
	{
		if(mMsgHandler != null)
		{
			mMsgHandler.sendMessage(mMsgHandler.obtainMessage(id, arg1,arg2));
		}	
	}
	
	/**
	 * The duration is given in seconds and sent in milliseconds in arg1, with 0 meaning 2 seconds;
	 * for example, 3 becomes 3000.
	 */
	protected static void SendMsgTips(String txt, int howLong)
	{
		if(mMsgHandler != null)
		{
			Bundle bundle = new Bundle();	
			bundle.putString("tips", txt);
	        Message msg =  mMsgHandler.obtainMessage(258);
	        if(howLong==0)
	        {
	        	howLong = 2;
	        }
	        
			msg.setData(bundle);
			msg.arg1 = howLong*1000;
			mMsgHandler.sendMessage(msg);
		}		
	}
	
	protected static void ResetProcInfo(int procId, String procName, String procLabel)
	{
		mCurrentProcId = procId;
		mCurrentProcName = procName;
		mCurrentLabeName = procLabel;
	}	
	
	IChildUiCtrler(int imgId, String name, ViewGroup v)
	{
		mItemImgId = imgId;
		mItemName = name;
		mLayoutView = v;
	}
	
	/**
	 * Clears the container first, so only one child view shows at a time.
	 */
	protected void showChildView(View vw)
	{
		mLayoutView.removeAllViews();
		mLayoutView.addView(vw);
	}
	
	protected Context GetContext()
	{
		return mLayoutView.getContext();
	}
    
	public int getItemImage()
	{
		return mItemImgId;
	}
	
	public String getItemName()
	{
		return mItemName;
	}
	
	public boolean IsPluginWork()
	{
		return mIsPluginWorking;
	}
	
	/**
	 * The notice's single button sends message 517. The method always returns true, so
	 * OnShowPlugin can return its result directly.
	 */
	protected boolean ShowNoRootByPlugin()
	{
		ChildViewChoose.IChooseCallback mUserChoose = new ChildViewChoose.IChooseCallback()
		{
			@Override
			public void OnUserChoose(int btn)
			{
				SendMessage(517, 0, 0);
			}
		};
		
		String title = "由于您的手机没有Root权限,只能在修改过的游戏中启用此功能";
		String tips = "重新启动葫芦侠尝试获取root权限";
		ChildViewChoose.This().SetChooseText(title, null, tips, mUserChoose);
		ChildViewChoose.This().SetChooseButton(null, null, "返回" );
		showChildView(ChildViewChoose.This().GetView());
		return true;
	}
	
	public abstract void OnResetChildView(boolean fromMainList);
	public abstract boolean OnShowPlugin();	
	public abstract void OnRecvHandleMsg(Message msg);
	public abstract void OnMainFrameShow(boolean show);
}
