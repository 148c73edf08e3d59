package com.welvavan.gametools.ServiceCtrl;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the tool's plugin controllers: each has an icon, a name and an optional id, and shows
 * its panels inside the layout it was given. Messages from the entry (such as the panels' button
 * choices) arrive in OnRecvHandleMsg.
 */
public abstract class IChildUiCtrler {

	private final int mItemImgId;
	private final String mItemName;
	private final int mItemId;
	private final ViewGroup mLayoutView;

	protected int mOptStepState = 0;

	IChildUiCtrler(int imgId, String name, ViewGroup layout) {
		this(imgId, name, 0, layout);
	}

	IChildUiCtrler(int imgId, String name, int id, ViewGroup layout) {
		mItemImgId = imgId;
		mItemName = name;
		mItemId = id;
		mLayoutView = layout;
	}

	/**
	 * The layout holds one panel at a time; the previous one is removed first.
	 */
	protected void showChildView(View view) {
		mLayoutView.removeAllViews();
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		mLayoutView.addView(view);
	}

	protected Context GetContext() {
		return mLayoutView.getContext();
	}

	public int getItemImage() {
		return mItemImgId;
	}

	public String getItemName() {
		return mItemName;
	}

	public int getItemId() {
		return mItemId;
	}

	public abstract boolean IsPluginWork();

	public abstract boolean OnShowPlugin();

	public abstract void OnMainFrameShow(boolean show);

	public abstract void OnResetChildView();

	public abstract void OnRecvHandleMsg(Message msg);
}
