/*
 * Shows a full-screen overlay that lists memory values around one target address of a process, so
 * the user can add a row to HexResultView's watch list or write a new value to it. show() must run
 * before setShown(true), because initWindow() creates the window manager, root view and layout
 * params that setShown uses. show() stores the pid and address, sets the title and asks the root
 * channel for nearby memory. The reply arrives later through parseList(), which replaces items and
 * scrolls to the target row. Editing goes through ChildInputWindow and valueCallback, and closing
 * the overlay hands control back to HexResultView for the same pid.
 */
package com.welvavan.ui.tools.uictrl;

import android.content.Context;
import android.graphics.PixelFormat;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvavan.bintool.BinaryServer;
import com.welvavan.framework.base.utils.VersionUtils;
import com.welvavan.gametools.R;
import com.welvavan.utils.StringUtils;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class HexMemoryView {

	/**
	 * Created lazily by getInstance(), so every caller shares one window and its state.
	 */
	private static HexMemoryView instance = null;

	private WindowManager mWindowManager = null;
	private boolean shown = false;

	private View rootView = null;
	private TextView titleView = null;
	private ListView resultList = null;
	private int processId = 0;
	/**
	 * The list is centred on this address: each row is labelled by its distance from it, and the
	 * row at this address is highlighted.
	 */
	private int targetAddress = 0;

	/**
	 * onSubmit only caches the text and lock flag, and a confirmed onPanelClose applies what was
	 * cached; if no submit came first, the previous input (or null) is applied.
	 */
	private ChildInputWindow.ChildInputCallback valueCallback = new ChildInputWindow.ChildInputCallback() {
		private String inputText;
		private boolean inputChecked;

		@Override
		public void onPanelClose(boolean action) {
			if (action == false) {
				ChildInputWindow.getInstance().setShown(false);
			} else {
				applyValue(inputText, inputChecked);
				ChildInputWindow.getInstance().setShown(false);
			}
		}

		@Override
		public void onSubmit(int type, boolean chk, String text, String min, String max) {
			inputText = text;
			inputChecked = chk;
		}
	};

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();

			if (id == R.id.ChildMemListCloseBtn) {
				setShown(false);
			} else if (id == R.id.ListItemMemChildAddImage) {
				// The tag is the row position that getView stored on the button.
				addToWatch((Integer) v.getTag());
			} else if (id == R.id.ListItemMemChildEditImage) {
				editValue((Integer) v.getTag());
			}
		}
	};

	private View.OnKeyListener keyListener = new View.OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			int key = event.getKeyCode();
			int act = event.getAction();

			if ((act == KeyEvent.ACTION_DOWN) && (key == KeyEvent.KEYCODE_BACK)) {
				setShown(false);
			}

			// Returning false leaves the back event unconsumed even after the window has been
			// hidden.
			return false;
		}
	};

	private class MemValue {

		/**
		 * True once the row has been sent to the watch list or is the target row; it swaps the add
		 * button for the add text.
		 */
		boolean added = false;
		int address;
		String value;

		MemValue(int addr, String val) {
			address = addr;
			value = val;
		}
	}

	private int editIndex = 0;
	private List<MemValue> items = null;
	private BaseAdapter adapter = new BaseAdapter() {

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public int getCount() {
			return (items == null) ? 0 : items.size();
		}

		@Override
		public Object getItem(int position) {
			return (items == null) ? null : items.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MemValue obj = (MemValue) getItem(position);
			if (obj == null) {
				return null;
			}

			if (convertView == null) {
				convertView = LayoutInflater.from(rootView.getContext())
						.inflate(R.layout.item_listview_hexmem, null);
			}

			// The target row keeps this default label; other rows get a signed decimal distance,
			// e.g. target 0x1000 and row 0x0FF8 gives "-8".
			String strOffset = "偏移";
			int nTextColor = 0xFF333333;

			if (obj.address == targetAddress) { // 中心
				nTextColor = 0xFFCC3333;
				// Marking the target row as added hides its add button, so it cannot be sent to
				// the watch list from here.
				obj.added = true;
			}

			if (obj.address < targetAddress) {
				strOffset = "-" + (targetAddress - obj.address);
			}
			if (obj.address > targetAddress) {
				strOffset = "+" + (obj.address - targetAddress);
			}

			TextView offView = (TextView) convertView.findViewById(R.id.ListItemMemChildOffset);
			offView.setText(strOffset);
			offView.setTextColor(nTextColor);

			TextView textView = (TextView) convertView.findViewById(R.id.ListItemMemChildAddrVal);
			String str = String.format("%08X : %s", obj.address, obj.value);
			textView.setText(str);
			textView.setTextColor(nTextColor);

			TextView addTxt = (TextView) convertView.findViewById(R.id.ListItemMemChildAddText);
			ImageView addBtn = (ImageView) convertView.findViewById(R.id.ListItemMemChildAddImage);
			addTxt.setVisibility(obj.added ? View.VISIBLE : View.GONE);
			addBtn.setVisibility(obj.added ? View.GONE : View.VISIBLE);
			addBtn.setOnClickListener(clickListener);
			// Views are recycled, so the listener and position tag are set again on every bind.
			addBtn.setTag(position);

			ImageView editBtn = (ImageView) convertView.findViewById(R.id.ListItemMemChildEditImage);
			editBtn.setOnClickListener(clickListener);
			editBtn.setTag(position);

			return convertView;
		}
	};

	public static synchronized HexMemoryView getInstance() {
		if (instance == null) {
			instance = new HexMemoryView();
		}
		return instance;
	}

	/**
	 * Only the first call's context is used, because initWindow runs only while mWindowManager is
	 * null.
	 */
	public void show(Context context, int pid, int addr) {
		/* 初始化界面 */
		if (mWindowManager == null) {
			initWindow(context);
		}

		/* 设定参数 */
		processId = pid;
		targetAddress = addr;

		/* 提示信息 */
		String strAddr = String.format("%08X", addr);
		strAddr = StringUtils.toColoredHtml("black",strAddr,true);
		String strTitle = String.format("查看地址  %s 附近的内存", strAddr);
		titleView.setText(Html.fromHtml(strTitle));

		/* 请求附近的内存 */
		items = null;
		if (BinaryServer.getInstance().getRootChannel() != null) {
			BinaryServer.getInstance().getRootChannel().requestNearbyMemory(addr);
		}
	}

	/**
	 * Reads an int count, then for each entry an address, a type flag and a 4-byte int or float.
	 * Example of the scroll: target at index 15 gives selection 6, leaving nine rows above it; at
	 * index 4 the selection is 4. The adapter is not notified here, so the rows appear on the next
	 * refresh, such as setShown(true).
	 */
	public void parseList(ByteBuffer buff) {
		int nSelection = -1;
		ArrayList<MemValue> tmpList = new ArrayList<MemValue>();

		/* 整理数据 */
		int retCount = buff.getInt();
		for (int index = 0; index < retCount; index++) {
			int addr = buff.getInt();
			int isFloat = buff.getInt();
			String text;
			if (isFloat == 0) {
				text = "" + buff.getInt();
			} else {
				text = "" + buff.getFloat();
			}
			tmpList.add(new MemValue(addr, text));

			if (addr == targetAddress) {
				if (index > 9) {
					nSelection = index - 9;
				} else {
					nSelection = index;
				}
			}
		}

		items = tmpList;
		if (nSelection != -1) {
			resultList.setSelection(nSelection);
		}
	}

	public void setShown(boolean bShow) {
		// Hiding an already hidden window does nothing, showing a hidden one adds it, and showing
		// an already shown one only refreshes the list.
		if ((shown != bShow) || bShow) {

			if ((shown == bShow) && bShow) {
				adapter.notifyDataSetInvalidated();
			} else {
				shown = bShow;

				if (!bShow) {
					mWindowManager.removeView(rootView);
					if (items != null) {
						items.clear();
					}

					// Null context is passed, so this relies on HexResultView's window already
					// having been initialised.
					HexResultView.getInstance().show(null, processId);
				} else {
					// The window is sized to the full display each time it is added.
					layoutParams.width = mWindowManager.getDefaultDisplay().getWidth();
					layoutParams.height = mWindowManager.getDefaultDisplay().getHeight();
					mWindowManager.addView(rootView, layoutParams);
					adapter.notifyDataSetInvalidated();
				}
			}
		}
	}

	private WindowManager.LayoutParams layoutParams;
	private void initWindow(Context context) {
		mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		rootView = LayoutInflater.from(context).inflate(R.layout.layout_hexmemory, null);

		layoutParams = new WindowManager.LayoutParams();
		layoutParams.format = PixelFormat.RGBA_8888;
		layoutParams.gravity = Gravity.CENTER;
		if (VersionUtils.isSdkAtLeast26()) {
			layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		} else {
			layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		}
		layoutParams.flags = WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;

		rootView.setFocusableInTouchMode(true);
		rootView.setOnKeyListener(keyListener);

		/* 列表头 */
		titleView = (TextView) rootView.findViewById(R.id.ChildMemListTitleText);
		rootView.findViewById(R.id.ChildMemListCloseBtn).setOnClickListener(clickListener);

		/* 列表层 */
		resultList = (ListView) rootView.findViewById(R.id.ChildMemListView);
		resultList.setAdapter(adapter);
	}

	private void addToWatch(int posation) {
		MemValue obj = items.get(posation);
		if (obj == null) {
			return;
		}

		/* 显示添加进去了 */
		obj.added = true;

		/* 添加进去 */
		HexResultView.getInstance().addAddress(obj.address);

		/* 更新 */
		adapter.notifyDataSetChanged();
	}


	private void editValue(int posation) {
		MemValue obj = items.get(posation);
		if (obj == null) {
			return;
		}

		// Remembered because valueCallback later calls applyValue without a position.
		editIndex = posation;
		String strAddr = String.format("%08X", obj.address);
		strAddr = StringUtils.toColoredHtml("black",strAddr,true);
		String strText = "修改地址" + strAddr + "的值:";
		ChildInputWindow.getInstance().showMultiplierInput(strText, true,valueCallback);
		ChildInputWindow.getInstance().setShown(true);
	}

	/**
	 * The row's text is updated even if no root channel exists; the write request carries lock
	 * flag 1 or 0 and a one-address list.
	 */
	private void applyValue(String strValue, boolean bLocked) {
		MemValue hex = items.get(editIndex);
		if (hex == null) {
			return;
		}

		/* 修改数据 */
		List<Integer> userList = new ArrayList<Integer>();
		userList.add(hex.address);
		hex.value = strValue;
		int i = (bLocked ? 1 : 0);
		if (BinaryServer.getInstance().getRootChannel() != null) {
			BinaryServer.getInstance().getRootChannel().modifyValues(i, strValue, userList);
		}
		adapter.notifyDataSetChanged();
	}
}
