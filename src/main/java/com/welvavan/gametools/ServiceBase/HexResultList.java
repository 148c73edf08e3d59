/*
 * Shows scan results for one process in a full-screen overlay window as an expandable list, where
 * module header rows (address 0) group value rows (address, current value), and lets the user
 * select, delete, edit or offset them. ShowHexList asks GameBaseObj for data, and RecvResultList
 * parses the reply stream and posts the new rows to mMsgHandler, which swaps the list and shows
 * the window. Selection changes flow through HexResultObject.setChecked into
 * OnChangeSelectedCount, which keeps the count label and the edit and delete buttons in step.
 * Input dialogs report back through the same handler, and mIsAddMemOffset decides how the reply is
 * read.
 */
package com.welvavan.gametools.ServiceBase;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvavan.gametools.R;
import com.welvavan.gametools.SdkModule.BaseLibrary;
import com.welvavan.gametools.ServiceUi.ChildViewInput;
import com.welvavan.gametools.utils.StringUtils;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HexResultList {

	/**
	 * Lazily created on first getInstance call; the method is synchronized so concurrent first
	 * calls still build only one instance.
	 */
	private static HexResultList mInstance = null;
	public static synchronized HexResultList getInstance()
	{
		if(mInstance == null)
		{
			mInstance = new HexResultList();
		}
		return mInstance;
	}

	private WindowManager mWindowManager = null;
	private LayoutParams mSelfParams;
	private List<Integer> mUserAddResult = new ArrayList<Integer>();
	private View mSelfView = null;
	private String mCurrentProc;
	private int mCurrentPid;
	private TextView mSelectItemCountView;
	private TextView mSelectItemDeleteView;
	private TextView mSelectItemChangeView;
	private ExpandableListView mExListView = null;

	/**
	 * Row list in display order: each module header is followed by its value rows; null until the
	 * first list arrives after ShowHexList.
	 */
	private List<HexResultObject> mItemResultData = null;
	private boolean mIsSelectAll = false;
	private boolean mIsShowSelfView = false;
	private int mSelectItemCount = 0;
	/**
	 * Index of the one expanded group, with 0 meaning none. This works because row 0 is always a
	 * module header, which never has a child row to expand.
	 */
	private int mLastGroupItemIdx = 0;
	boolean mIsAddMemOffset = false; // True-Add False-Change

	private Handler mMsgHandler = new Handler(){
		@Override  
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
			case 0x0302:
				// Only messages with a nonzero arg1 are acted on, and mIsAddMemOffset, set by
				// whichever input dialog was opened last, picks the handler.
				if(msg.arg1 != 0)
				{
					if(mIsAddMemOffset)
						OnRecvUserAddOffset(msg.getData());
					else
						OnRecvUserSetData(msg.getData());
				}
				break;
			case 1:
				mItemResultData = (List<HexResultObject>) msg.obj;
				showResultListView(true);
			}
		}
	};

	/**
	 * A value row toggles only itself. A header row sets every row with the same module index to
	 * the opposite of the header's previous state, so clicking an unchecked header checks its
	 * whole module.
	 */
	private OnGroupClickListener mGroupClickListener = new OnGroupClickListener() {
		//group的点击事件
		@Override
		public boolean onGroupClick(ExpandableListView parent, View v,
				int groupPosition, long id) {
			HexResultObject obj = (HexResultObject)mItemResultData.get(groupPosition);
			if(obj != null)
			{
				if(obj.address > 0) // 点击的val
				{
					obj.OnCheckboxClick();
				}
				else
				{
					boolean oriState = obj.getChecked();
					for (HexResultObject hex : mItemResultData) {
						if(hex.nModuleIdx == obj.nModuleIdx){
							hex.setChecked(!oriState);
						}
					}
				}
				// The group is expanded, so this call collapses it and resets mLastGroupItemIdx to
				// 0.
				OnClickValueButton(mLastGroupItemIdx);
				mResultAdapter.notifyDataSetChanged();

			}
			// Returning true stops the list's own expand and collapse on group clicks; expansion
			// is driven only by the arrow image through OnClickValueButton.
			return true;
		}
	};

	private OnClickListener mClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()) {
			case R.id.ChildRetListSelectAllBtn: // 全选按钮
				SelectAllItem();
				break;
			case R.id.ChildRetListSelectDelBtn:
				DeleteSelectedItem();
				break;
			case R.id.ChildRetListSelectOptBtn:
				ShowChangeDataInput();
				break;
			case R.id.ChildRetListCloseBtn:
				showResultListView(false);
				break;
			case R.id.ListItemRetOptMemBtn:
				showAddressMemory();
				break;
			case R.id.ListItemRetOptAddBtn:
				ShowAddOffsetInput();
				break;
			case R.id.ListItemRetChildOptImage:
				// The arrow's tag holds its group position, set in getGroupView.
				OnClickValueButton((int) v.getTag());
				break;
			default:
				break;			
			}
		}
	};

	private OnKeyListener mOnKeyListener = new OnKeyListener() {

		@Override
		public boolean onKey(View v, int arg1, KeyEvent event) {
			// Handle BACK key
			int keycode = event.getKeyCode();
			int action = event.getAction();
			if(action == KeyEvent.ACTION_DOWN && keycode == KeyEvent.KEYCODE_BACK){
				showResultListView(false);
			}
			// Returning false lets the BACK event keep propagating after the window is hidden.
			return false;
		}
	};


	private BaseExpandableListAdapter mResultAdapter = new BaseExpandableListAdapter() {

		@Override
		public Object getChild(int groupPosition,int childPosition) {
			return null;
		}

		@Override
		public long getGroupId(int group) {
			return 0;
		}

		@Override
		public long getChildId(int arg0, int arg1) {
			return 0;
		}

		@Override
		public int getGroupCount() {
			return (mItemResultData == null) ? 0 : mItemResultData.size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return (mItemResultData == null) ? null : mItemResultData.get(groupPosition);
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int arg0, int arg1) {
			return true;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Each value row has exactly one child, the options row with the memory and add-offset
			// buttons; headers have none.
			HexResultObject obj = (HexResultObject) getGroup(groupPosition);
			return (obj != null && obj.address > 0) ? 1 : 0;
		}


		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			View newView = convertView;
			if(newView == null)
			{
				Context ctx = BaseLibrary.getBaseContext();
				LayoutInflater inflater = LayoutInflater.from(ctx);
				newView = inflater.inflate(R.layout.item_listview_hexopt, null);
				//newView的点击事件
				newView.findViewById(R.id.ListItemRetOptMemBtn).setOnClickListener(mClickListener);
				newView.findViewById(R.id.ListItemRetOptAddBtn).setOnClickListener(mClickListener);
			}

			return newView;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			View newView = null;
			HexResultObject obj = (HexResultObject) getGroup(groupPosition);
			if(obj != null)
			{
				newView = convertView;	
				if(newView == null)
				{
					Context ctx = BaseLibrary.getBaseContext();
					LayoutInflater inflater = LayoutInflater.from(ctx);
					newView = inflater.inflate(R.layout.item_listview_hexret, null);
				}

				// A recycled view may have been styled for the other row kind, so each style
				// method must set every visibility it depends on.
				if(obj.address > 0)
					SetItemValueStyle(newView, obj);

				if(obj.address == 0)
					SetItemModuleSytle(newView, obj);

				// 设置checkbox的样式
				int resId = obj.getChecked() ? 
						R.drawable.chkbox_full :
							R.drawable.chkbox_empty;

				ImageView newimg = (ImageView) newView.findViewById(R.id.ListItemRetChildChkImage);
				Context ctx = BaseLibrary.getBaseContext();
				newimg.setImageDrawable(ctx.getResources().getDrawable(resId) );

				// 设置展开图标
				resId = isExpanded ? 
						R.drawable.icon_arrow_exup :
							R.drawable.icon_arrow_exdown;
						newimg = (ImageView) newView.findViewById(R.id.ListItemRetChildOptImage);
						newimg.setImageDrawable(ctx.getResources().getDrawable(resId) );
						newimg.setOnClickListener(mClickListener);
						// The group position is stored here so mClickListener knows which group to
						// toggle.
						newimg.setTag(groupPosition);
			}

			return newView;
		}

		// Hides the index, divider and arrow that SetItemValueStyle shows, so a view reused from a
		// value row doesn't keep them.
		private void SetItemModuleSytle(View item, HexResultObject obj) 
		{
			// 设置背景
			item.setBackgroundColor(0xff666666);
			// 设置RVA显示为消失
			item.findViewById(R.id.ListItemRetChildIndex).setVisibility(View.GONE);
			item.findViewById(R.id.ListItemRetChildLine).setVisibility(View.GONE);
			item.findViewById(R.id.ListItemRetChildOptImage).setVisibility(View.GONE);
			// 设置模块名字
			TextView name = (TextView) item.findViewById(R.id.ListItemRetChildTitle);
			name.setText(obj.strModuleName);
			name.setTextColor(0xffcccccc);
		}

		private void SetItemValueStyle(View item, HexResultObject obj) {
			// 设置背景
			item.setBackgroundColor(0xffffffff);
			// 设置RVA显示为显示
			TextView name = (TextView) item.findViewById(R.id.ListItemRetChildIndex);
			name.setVisibility(View.VISIBLE);
			item.findViewById(R.id.ListItemRetChildLine).setVisibility(View.VISIBLE);
			item.findViewById(R.id.ListItemRetChildOptImage).setVisibility(View.VISIBLE);
			// 设置序号
			name.setText(obj.nValueIdx + "");
			name = (TextView) item.findViewById(R.id.ListItemRetChildTitle);
			// For example, address 0x1A2B with value 100 shows as "00001A2B : 100".
			name.setText(String.format("%08X : %s", obj.address, obj.value));
			name.setTextColor(0xff333333);
		}

	};

	/**
	 * One list row, either a module header (address 0, nValueIdx 0) or a value (nValueIdx counts
	 * from 1 within its module).
	 */
	private class HexResultObject {

		public int nModuleIdx;
		public int nValueIdx;
		public int address;
		String value;
		public String strModuleName;
		private boolean isSelected = false;
		
		HexResultObject(int mIdx, int oIdx, int off, String val, String name) 
		{
			nModuleIdx = mIdx;
			nValueIdx = oIdx;
			address = off;
			value = val;
			strModuleName = name;
		}
		
		public boolean getChecked() {
			return isSelected;
		}

		public void OnCheckboxClick() {
			setChecked(!isSelected);
		}

		/**
		 * Only a real change of state adjusts the count, and only for value rows, so headers never
		 * appear in the selected total.
		 */
		public void setChecked(boolean chk) {
			if(isSelected != chk)
			{
				isSelected = !isSelected;
				if(address > 0)
				{
					OnChangeSelectedCount(isSelected);
				}
			}
		}

	}

	public void ShowHexList(int pid, String proc)
	{
		// The overlay view is built once and reused on later calls.
		if(mWindowManager == null)
			CreateSelfView();

		// Addresses the user added by offset belong to one process and are dropped when the pid
		// changes.
		if(mCurrentPid != pid)
			mUserAddResult.clear();
		
		mCurrentProc = proc;
		mCurrentPid = pid;
		mItemResultData = null;
		// Collapses any expanded group before new rows arrive; the rows are filled only when
		// RecvResultList posts a new list.
		OnClickValueButton(mLastGroupItemIdx);//折叠子项

		//请求列表数据
		GameBaseObj.GetGameBaseObject(pid, proc).SendShowRetHexList(mUserAddResult);
	}

	public void RecvAddHexAddress(int addr)
	{
		mUserAddResult.add(addr);
	}

	/**
	 * Stream layout: int module count, then per module a UTF name and an int value count, then per
	 * value an int address, an int float flag and an int or float value.
	 */
	public void RecvResultList(DataInputStream inData) throws IOException
	{
		List<HexResultObject> tmpList = new ArrayList<HexResultObject>();
		int nCount = inData.readInt();
		for(int idx = 0;idx < nCount;idx++)
		{
			String str = inData.readUTF();//模块名称
			int vecCount = inData.readInt();//模块值数量
			if(vecCount != 0)
			{ // add module
				// Modules with no values get no header. For example, with modules A(2 values) and
				// B(0 values), the rows are header A, A#1, A#2, and B is skipped.
				tmpList.add(new HexResultObject(idx, 0, 0, "", "模块："+str));
				for(int vIdx = 0;vIdx < vecCount;vIdx++)
				{
					int addr = inData.readInt();//偏移地址
					int isFloat = inData.readInt();//是否为float
					// A flag of 0 reads the value as int, anything else as float, and both are
					// stored as display strings.
					str = (isFloat == 0) ? (""+inData.readInt()) : (""+inData.readFloat());
					// 添加数据到列表
					tmpList.add(new HexResultObject(idx, vIdx+1, addr, str, ""));
				}
			}
		}
		// Swapping the list and showing the window go through mMsgHandler, so both run on the
		// handler's thread rather than on the reader's.
		Message msg = new Message();
		msg.what = 1;
		msg.obj = tmpList;
		mMsgHandler.sendMessage(msg);
	}

	private void CreateSelfView() 
	{
		//获取WindowManager
		Context ctx = BaseLibrary.getBaseContext();
		mWindowManager=(WindowManager) ctx.getSystemService("window");
		mSelfView = LayoutInflater.from(ctx).inflate(R.layout.activity_childretlist,
				null);
		mSelfParams = new LayoutParams();
		mSelfParams.format =PixelFormat.RGBA_8888;
		mSelfParams.gravity=Gravity.CENTER;
		// The window covers the whole default display as a system alert overlay.
		mSelfParams.width=mWindowManager.getDefaultDisplay().getWidth();
		mSelfParams.height=mWindowManager.getDefaultDisplay().getHeight();
		mSelfParams.type=LayoutParams.TYPE_SYSTEM_ALERT;
		mSelfParams.flags=LayoutParams.FLAG_DISMISS_KEYGUARD;

		mSelectItemCountView = (TextView) mSelfView.findViewById(R.id.ChildRetListSelectCount);
		mSelectItemChangeView = (TextView) mSelfView.findViewById(R.id.ChildRetListSelectOptBtn);
		mSelectItemDeleteView = (TextView) mSelfView.findViewById(R.id.ChildRetListSelectDelBtn);
		// Focusable in touch mode lets the view receive key events, so mOnKeyListener sees BACK.
		mSelfView.setFocusableInTouchMode(true);
		mSelfView.setOnKeyListener(mOnKeyListener);

		// 关闭按钮
		mSelfView.findViewById(R.id.ChildRetListCloseBtn).setOnClickListener(mClickListener);
		// 全选按钮
		mSelfView.findViewById(R.id.ChildRetListSelectAllBtn).setOnClickListener(mClickListener);
		// 改
		mSelectItemChangeView.setOnClickListener(mClickListener);
		// 删
		mSelectItemDeleteView.setOnClickListener(mClickListener);
		mSelectItemCountView.setVisibility(View.GONE);

		// 列表控件
		mExListView = (ExpandableListView) mSelfView.findViewById(R.id.ChildRetListView);
		mExListView.setAdapter(mResultAdapter);
		mExListView.setOnGroupClickListener(mGroupClickListener);
	}

	private void SelectAllItem() 
	{
		mIsSelectAll = !mIsSelectAll;
		for (HexResultObject obj : mItemResultData) {
			obj.setChecked(mIsSelectAll);
		}
		OnClickValueButton(mLastGroupItemIdx);
		mResultAdapter.notifyDataSetChanged();
	}


	private void showResultListView(boolean bShow) 
	{
		// Nothing happens when asked to hide an already hidden window; asking to show always does
		// something.
		if(mIsShowSelfView != bShow || bShow)
		{
			// This branch covers a real change: show when hidden, or hide when shown.
			if(!(mIsShowSelfView == bShow && bShow))
			{
				mIsShowSelfView = bShow;
				if(!bShow) 
				{
					// Clearing the rows on hide means showAddressMemory and the other row handlers
					// find an empty list until new data is posted.
					mItemResultData.clear();
					mWindowManager.removeView(mSelfView);
				}
				else 
				{
					mIsSelectAll = false;
					mSelectItemCount = 0;
					mLastGroupItemIdx = 0;
					mWindowManager.addView(mSelfView, mSelfParams);	
					mResultAdapter.notifyDataSetInvalidated();
				}
			}
			else
			{
				// Reached when the window is already shown and a new list arrives. The view stays
				// attached and only the selection state and buttons are reset.
				mIsSelectAll = false;
				mSelectItemCount = 0;
				mSelectItemDeleteView.setEnabled(false);
				mSelectItemChangeView.setEnabled(false);
				mSelectItemCountView.setVisibility(View.GONE);
				mResultAdapter.notifyDataSetInvalidated();
			}
		}
	}

	// 选中一个item
	private void OnChangeSelectedCount(boolean isSelected) {
		// Each call moves the count by one in either direction; the label, buttons and count view
		// are enabled only while the count is nonzero.
		int nRet = isSelected ? 1 : -1;
		mSelectItemCount += nRet;
		mSelectItemCountView.setText(String.format("您选中了 %d 项", mSelectItemCount));
		if(mSelectItemCount == 0)
		{
			mSelectItemDeleteView.setEnabled(false);
			mSelectItemChangeView.setEnabled(false);
			mSelectItemCountView.setVisibility(View.GONE);
		}
		else
		{
			mSelectItemDeleteView.setEnabled(true);
			mSelectItemChangeView.setEnabled(true);
			mSelectItemCountView.setVisibility(View.VISIBLE);
		}
	}

	private void showAddressMemory() 
	{
		// The options row belongs to the only expanded group, so that group's row supplies the
		// address.
		if(mLastGroupItemIdx != 0)
		{
			HexResultObject obj = mItemResultData.get(mLastGroupItemIdx);
			if(obj != null)
			{
				showResultListView(false);
				HexMemoryList.getInstance().ShowHexMemory(mCurrentPid, mCurrentProc,obj.address);
			}
		}
	}

	/**
	 * Toggles group idx. Expanding also collapses the previous group, so at most one stays open.
	 * For example, with 3 open, a call for 5 expands 5, recurses on 3 (collapse, last becomes 0),
	 * then sets last to 5.
	 */
	private void OnClickValueButton(int idx) {
		if(idx != 0)
		{
			boolean bRet = mExListView.isGroupExpanded(idx);
			if(bRet)  // 已经展开
			{
				mExListView.collapseGroup(idx);
				mLastGroupItemIdx = 0;
			}
			else
			{
				mExListView.expandGroup(idx);
				if(mLastGroupItemIdx != 0)
				{
					OnClickValueButton(mLastGroupItemIdx);
				}
				mLastGroupItemIdx = idx;
			}
		}

	}

	private void DeleteSelectedItem() 
	{
		// Header rows (address 0) are skipped.
		if(mSelectItemCount != 0)
		{

			List<Integer> addressOrig = new ArrayList<Integer>();
			List<Integer> addressSelf = new ArrayList<Integer>();
			Iterator<HexResultObject> it = mItemResultData.iterator();
			while(it.hasNext()){
				HexResultObject obj = it.next();
				// Selected value rows go to addressOrig, and unselected value rows of module index
				// 0 go to addressSelf.
				if(obj.address != 0){
					if(obj.isSelected){
						addressOrig.add(obj.address);
					}
					else if(obj.nModuleIdx == 0){
						addressSelf.add(obj.address);
					}
				}
			}
			// The count and buttons are reset here, before the request is sent.
			mSelectItemCount = 0;
			mSelectItemDeleteView.setEnabled(false);
			mSelectItemChangeView.setEnabled(false);
			mSelectItemCountView.setVisibility(View.GONE);

			GameBaseObj.GetGameBaseObject(mCurrentPid, mCurrentProc).SendDeleteHexResult(addressOrig,addressSelf);
		}
	}

	private void ShowChangeDataInput()
	{
		ChildViewInput.getInstance().SetCheckboxShow("锁定", false);
		ChildViewInput.getInstance().SetSingeInputShow(true, false, "", "");
		ChildViewInput.getInstance().SetRangeInputShow(false, "", "");
		ChildViewInput.getInstance().SetInputWndInfo("输入修改的数值： ", 
				"修改");
		ChildViewInput.getInstance().ShowViewNotParent(true, mMsgHandler);
		// The handler reads this flag when the dialog replies, so the reply is treated as a value
		// edit.
		mIsAddMemOffset = false;
	}

	private void ShowAddOffsetInput()
	{
		if(mLastGroupItemIdx != 0)
		{
			HexResultObject obj = mItemResultData.get(mLastGroupItemIdx);
			if(obj != null)
			{
				String strAddr = String.format("%08X", obj.address);
				strAddr = StringUtils.GetColorString("black", strAddr);
				String strText = "输入地址"+strAddr+"的偏移:";
				ChildViewInput.getInstance().SetCheckboxShow(null, false);
				ChildViewInput.getInstance().SetSingeInputShow(true, false, "", "输入4的倍数(十进制)");
				ChildViewInput.getInstance().SetRangeInputShow(false, "", "");
				ChildViewInput.getInstance().SetInputWndInfo(strText, "添加");
				ChildViewInput.getInstance().ShowViewNotParent(true, mMsgHandler);
				// The reply is treated as an offset to add to the expanded row's address.
				mIsAddMemOffset = true;
			}
		}
	}

	private void OnRecvUserSetData(Bundle data) 
	{
		String strVal = data.getString("text");
		// The dialog's checkbox state is sent as 1 or 0 lock flag.
		int bLocked = data.getBoolean("chk") ? 1 : 0;

		List<Integer> offsetList = new ArrayList<Integer>();
		// Every selected value row takes the typed text as its shown value before the request goes
		// out.
		for (HexResultObject obj : mItemResultData) {
			if(obj.isSelected && obj.address != 0)
			{
				offsetList.add(obj.address);
				// 修改值
				obj.value = strVal;
			}
		}
		// With nothing selected, nothing is sent and the dialog stays open.
		if(offsetList.size() != 0)
		{
			mResultAdapter.notifyDataSetChanged();
			// update data
			GameBaseObj.GetGameBaseObject(mCurrentPid, mCurrentProc).
			SendSetRetHexList(bLocked, strVal, offsetList);
			ChildViewInput.getInstance().ShowViewNotParent(false, null);
		}
	}

	private void OnRecvUserAddOffset(Bundle data) 
	{
		String strVal = data.getString("text");
		// Unparsable text gives 0. Subtracting the remainder rounds toward zero to a multiple of
		// 4: 10 gives 8, -6 gives -4 (since -6 % 4 is -2), and 1 to 3 give 0, which is ignored.
		int nVal = StringUtils.strToInt(strVal, 0);

		//4个字节的对齐
		nVal -= nVal % 4;
		if(nVal != 0)
		{
			HexResultObject obj = mItemResultData.get(mLastGroupItemIdx);
			if(obj != null && obj.address != 0)
			{
				// The new address is kept in mUserAddResult and the whole list is requested again,
				// so it shows up with the next RecvResultList.
				int newAddr = obj.address + nVal;
				RecvAddHexAddress(newAddr);
				GameBaseObj.GetGameBaseObject(mCurrentPid, mCurrentProc).SendShowRetHexList(mUserAddResult);
				ChildViewInput.getInstance().ShowViewNotParent(false, null);
				// Collapses the group whose options row was used.
				OnClickValueButton(mLastGroupItemIdx);
			}
		}
	}
}
