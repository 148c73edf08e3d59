/*
 * Shows an overlay watch list: addresses the user collected per process are sent to the root
 * channel, and the reply is shown as an expandable list with a title row per module followed by
 * its value rows. Each value row expands into one child row of option buttons, which open
 * HexMemoryView around that address or add a new address at an offset from it. Checking rows goes
 * through ResultEntry.setChecked, which keeps selectedCount and the delete and modify buttons in
 * step. selectedGroup holds the one expanded row, and offsetMode decides whether confirmed input
 * from ChildInputWindow is an offset or a new value. As in HexMemoryView, show() must run before
 * setShown(true) so the window objects exist.
 */
package com.welvavan.ui.tools.uictrl;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvavan.bintool.BinaryServer;
import com.welvavan.framework.base.utils.VersionUtils;
import com.welvavan.gametools.R;
import com.welvavan.utils.StringUtils;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HexResultView {

	private static HexResultView instance = null;

	private int processId;
	private Context mContext = null;
	private WindowManager.LayoutParams layoutParams;
	private WindowManager mWindowManager = null;
	/**
	 * Addresses requested from the root channel. It is cleared when show() gets a different pid,
	 * grows through addAddress and loses checked addresses in deleteSelected; duplicates are not
	 * filtered.
	 */
	private List<Integer> addressList = new ArrayList<Integer>();
	private boolean shown = false;

	private View rootView = null;
	private ExpandableListView listView = null;
	private Button deleteButton = null;
	private Button selectOptButton = null;
	private TextView selectCountView;
	private List<ResultEntry> items = null;
	private boolean allSelected = false;
	private int selectedCount = 0;
	/**
	 * Position of the one expanded row, where 0 means none; parseList always puts a title row
	 * first, so position 0 is never a value row.
	 */
	private int selectedGroup = 0;

	/**
	 * Set by inputNewValue and inputOffset to choose which handler receives the confirmed input.
	 */
	boolean offsetMode = false;

	private ChildInputWindow.ChildInputCallback valueCallback = new ChildInputWindow.ChildInputCallback() {
		private String inputText;
		private boolean inputChecked;

		@Override
		public void onPanelClose(boolean action) {
			if (action == false) {
				ChildInputWindow.getInstance().setShown(false);
			} else if (offsetMode ? addOffsetAddress(inputText) : applyValue(inputText, inputChecked) == true) {
				ChildInputWindow.getInstance().setShown(false);
			}
		}

		@Override
		public void onSubmit(int type, boolean chk, String text, String min, String max) {
			inputText = text;
			inputChecked = chk;
		}
	};

	private ExpandableListView.OnGroupClickListener groupClickListener = new ExpandableListView.OnGroupClickListener() {

		@Override
		public boolean onGroupClick(ExpandableListView parent, View v, int group, long id) {
			ResultEntry obj = items.get(group);
			if (obj == null) {
				return true;
			}

			/* 选中子项目 */
			if (obj.address > 0) {
				obj.toggle();
			} else {
				boolean oldSelected = obj.isChecked();
				for (ResultEntry hex : items) {
					if (hex.groupIndex == obj.groupIndex) {
						hex.setChecked(!oldSelected);
					}
				}
			}

			/* 切换当前展开的子列表 */
			toggleGroup(selectedGroup);
			adapter.notifyDataSetChanged();
			return true;
		}
	};

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();

			if (id == R.id.ChildRetListCloseBtn) {
				setShown(false);
			} else if (id == R.id.ListItemRetOptMemBtn) {
				openMemoryView();
			} else if (id == R.id.ListItemRetOptAddBtn) {
				inputOffset();
			} else if (id == R.id.ChildRetListSelectOptBtn) {
				inputNewValue();
			} else if (id == R.id.ChildRetListSelectAllBtn) {
				selectAll();
			} else if (id == R.id.ChildRetListSelectDelBtn) {
				deleteSelected();
			} else if (id == R.id.ListItemRetChildOptImage) {
				// The tag is the group position stored in getGroupView.
				toggleGroup((Integer) v.getTag());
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

			return false;
		}
	};

	private class ResultEntry {

		private boolean checked = false;
		public int groupIndex;
		public int index;
		public int address;
		public String name;
		String value;

		ResultEntry(int groupIdx, int valIdx, int addr, String val, String text) {
			groupIndex = groupIdx;
			index = valIdx;
			address = addr;
			value = val;
			name = text;
		}

		public boolean isChecked() {
			return checked;
		}

		public void toggle() {
			setChecked(!checked);
		}

		/**
		 * Only value rows change selectedCount, so title rows flip their box without affecting the
		 * count.
		 */
		public void setChecked(boolean sel) {
			if (checked != sel) {
				checked = !checked;
				if (address > 0) {
					updateSelectCount(checked);
				}
			}
		}
	};

	private BaseExpandableListAdapter adapter = new BaseExpandableListAdapter() {

		@Override
		public long getGroupId(int group) {
			return 0;
		}

		@Override
		public Object getGroup(int group) {
			if ((items == null) || (items.size() <= group)) {
				return null;
			} else {
				return items.get(group);
			}
		}

		@Override
		public int getGroupCount() {
			return (items == null) ? 0 : items.size();
		}

		@Override
		public long getChildId(int group, int child) {
			return 0;
		}

		@Override
		public Object getChild(int group, int child) {
			return null;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public int getChildrenCount(int group) {
			ResultEntry obj = (ResultEntry) getGroup(group);
			// Value rows have exactly one child, the option button row; title rows have none.
			return (obj != null) && (obj.address > 0) ? 1 : 0;
		}

		@Override
		public View getChildView(int group, int child, boolean isLastChild, View v, ViewGroup parent) {
			// Listeners are attached once, when the view is inflated; the buttons act on
			// selectedGroup rather than on this child's position.
			if (v == null) {
				v = LayoutInflater.from(mContext).inflate(R.layout.item_listview_hexopt, null);
				v.findViewById(R.id.ListItemRetOptMemBtn).setOnClickListener(clickListener);
				v.findViewById(R.id.ListItemRetOptAddBtn).setOnClickListener(clickListener);
			}

			return v;
		}

		@Override
		public View getGroupView(int group, boolean isExpanded, View convertView, ViewGroup parent) {
			ResultEntry obj = (ResultEntry) getGroup(group);
			if (obj == null) {
				return null;
			}

			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_listview_hexret, null);
			}

			// Each bind method sets the visibility, colours and background the other one changes,
			// because recycled views can come from either kind of row.
			if (obj.address > 0) {
				bindEntryView(convertView, obj);
			}
			if (obj.address == 0) {
				bindGroupTitle(convertView, obj);
			}

			int imgId = (obj.isChecked() ? R.drawable.style_checkbox_normal_full
					: R.drawable.style_checkbox_normal_empty);
			ImageView checkImage = (ImageView) convertView.findViewById(R.id.ListItemRetChildChkImage);
			checkImage.setImageDrawable(mContext.getResources().getDrawable(imgId));

			imgId = (isExpanded ? R.drawable.icon_arrow_exup : R.drawable.icon_arrow_exdown);
			ImageView optImage = (ImageView) convertView.findViewById(R.id.ListItemRetChildOptImage);
			optImage.setImageDrawable(mContext.getResources().getDrawable(imgId));
			optImage.setOnClickListener(clickListener);
			optImage.setTag(group);

			return convertView;
		}

		private void bindGroupTitle(View view, ResultEntry obj) {
			view.setBackgroundColor(0xFFD7D7D7);

			view.findViewById(R.id.ListItemRetChildIndex).setVisibility(View.GONE);
			view.findViewById(R.id.ListItemRetChildOptImage).setVisibility(View.GONE);

			TextView title = (TextView) view.findViewById(R.id.ListItemRetChildTitle);
			title.setText(obj.name);
			title.setTextColor(0xFF222222);
		}

		private void bindEntryView(View view, ResultEntry obj) {
			view.setBackgroundColor(0xFFFFFFFF);

			TextView idxView = (TextView) view.findViewById(R.id.ListItemRetChildIndex);
			idxView.setVisibility(View.VISIBLE);
			view.findViewById(R.id.ListItemRetChildOptImage).setVisibility(View.VISIBLE);
			idxView.setText("" + obj.index);

			TextView title = (TextView) view.findViewById(R.id.ListItemRetChildTitle);
			title.setText(String.format("%08X : %s", obj.address, obj.value));
			title.setTextColor(0xFF999999);
		}
	};

	public static synchronized HexResultView getInstance() {
		if (instance == null) {
			instance = new HexResultView();
		}
		return instance;
	}

	/**
	 * The context is only used on the first call, so HexMemoryView can pass null later. Setting
	 * items to null empties the list until parseList handles the reply, and any expanded row is
	 * collapsed.
	 */
	public void show(Context context, int pid) {
		/* 初始化界面 */
		if (mWindowManager == null) {
			initWindow(context);
		}
		if (processId != pid) {
			addressList.clear();
		}
		processId = pid;
		items = null;
		toggleGroup(selectedGroup);

		/* 请求地址数据 */
		if (BinaryServer.getInstance().getRootChannel() != null) {
			BinaryServer.getInstance().getRootChannel().requestAddressValues(addressList);
		}
	}

	public void addAddress(int address) {
		addressList.add(address);
	}

	/**
	 * Reads a module count, then for each module a name, a value count and entries laid out as in
	 * HexMemoryView. Modules with no values produce no rows: two modules with 3 and 0 values give
	 * four rows, a title followed by rows numbered 1 to 3. The adapter is not notified here.
	 */
	public void parseList(ByteBuffer buff) {
		List<ResultEntry> tmpList = new ArrayList<ResultEntry>();

		/* 整理数据 */
		int modCount = buff.getInt();
		for (int modIdx = 0; modIdx < modCount; modIdx++) {
			String name = StringUtils.readString(buff);
			int valCount = buff.getInt();
			if (valCount != 0) {
				/* 标题 */
				tmpList.add(new ResultEntry(modIdx, 0, 0, "", "模块：" + name));

				/* 初始化数据*/
				for (int i = 0; i < valCount; i++) {

					int addr = buff.getInt();
					int isFloat = buff.getInt();
					String valueText;
					if (isFloat == 0) {
						valueText = "" + buff.getInt();
					} else {
						valueText = "" + buff.getFloat();
					}
					// i + 1 is the one-based number shown in the row; groupIndex is the module's
					// position in the reply.
					tmpList.add(new ResultEntry(modIdx, i + 1, addr, valueText, ""));
				}
			}
		}

		items = tmpList;
	}

	public void setShown(boolean bShow) {
		if ((shown != bShow) || bShow) {

			if ((shown == bShow) && bShow) {
				adapter.notifyDataSetInvalidated();
			} else {
				shown = bShow;

				if (!bShow) {
					// Entries are dropped on hide, so the next display depends on a fresh
					// parseList.
					items.clear();
					mWindowManager.removeView(rootView);
				} else {
					// Counters and buttons are reset on show; this matches freshly parsed entries,
					// which all start unchecked.
					deleteButton.setEnabled(false);
					selectOptButton.setEnabled(false);
					selectCountView.setVisibility(View.INVISIBLE);
					selectedCount = 0;
					selectedGroup = 0;
					allSelected = false;

					layoutParams.width = mWindowManager.getDefaultDisplay().getWidth();
					layoutParams.height = mWindowManager.getDefaultDisplay().getHeight();
					mWindowManager.addView(rootView, layoutParams);
					adapter.notifyDataSetInvalidated();
				}
			}
		}
	}

	private void initWindow(Context context) {
		mContext = context;
		mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		layoutParams = new WindowManager.LayoutParams();
		layoutParams.format = PixelFormat.RGBA_8888;
		layoutParams.gravity = Gravity.CENTER;
		if (VersionUtils.isSdkAtLeast26()) {
			layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		} else {
			layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		}
		layoutParams.flags = WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;

		rootView = LayoutInflater.from(context).inflate(R.layout.layout_hexresult, null);
		rootView.setFocusableInTouchMode(true);
		rootView.setOnKeyListener(keyListener);

		/* 列表头 */
		rootView.findViewById(R.id.ChildRetListCloseBtn).setOnClickListener(clickListener);
		rootView.findViewById(R.id.ChildRetListSelectAllBtn).setOnClickListener(clickListener);
		selectCountView = (TextView) rootView.findViewById(R.id.ChildRetListSelectCount);
		selectOptButton = (Button) rootView.findViewById(R.id.ChildRetListSelectOptBtn);
		deleteButton = (Button) rootView.findViewById(R.id.ChildRetListSelectDelBtn);
		selectOptButton.setOnClickListener(clickListener);
		deleteButton.setOnClickListener(clickListener);

		/* 列表层 */
		listView = (ExpandableListView) rootView.findViewById(R.id.ChildRetListView);
		listView.setAdapter(adapter);
		listView.setOnGroupClickListener(groupClickListener);
	}

	/**
	 * allSelected flips on every call instead of being read from the rows, and title rows are set
	 * too, though only value rows are counted.
	 */
	private void selectAll() {
		allSelected = !allSelected;
		for (ResultEntry obj : items) {
			obj.setChecked(allSelected);
		}

		toggleGroup(selectedGroup);
		adapter.notifyDataSetChanged();
	}

	/**
	 * A running counter, with buttons enabled and the count text shown only while at least one
	 * value row is checked.
	 */
	private void updateSelectCount(boolean isSel) {
		int nRet = (isSel ? 1 : -1);

		selectedCount += nRet;
		selectCountView.setText(String.format(Locale.getDefault(), "您选中了 %d 项", selectedCount));
		if (selectedCount == 0) {
			deleteButton.setEnabled(false);
			selectOptButton.setEnabled(false);
			selectCountView.setVisibility(View.INVISIBLE);
		} else {
			deleteButton.setEnabled(true);
			selectOptButton.setEnabled(true);
			selectCountView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Needs an expanded value row. This window is hidden first, and closing HexMemoryView shows
	 * this one again with the same pid.
	 */
	private void openMemoryView() {
		if (selectedGroup == 0) {
			return;
		}
		ResultEntry obj = items.get(selectedGroup);
		if (obj == null) {
			return;
		}

		/* 显示内存视图 */
		setShown(false);
		HexMemoryView.getInstance().show(mContext, processId, obj.address);
	}

	/**
	 * Expanding a new row while another is open recurses once to collapse the old one, which
	 * resets selectedGroup to 0 before the new group is saved. Example: with 3 expanded, toggling
	 * 5 expands 5, collapses 3 and leaves selectedGroup 5; toggling 5 again collapses it and sets
	 * 0.
	 */
	private void toggleGroup(int group) {
		if (group == 0) {
			return;
		}

		/* 切换展开 */
		if (listView.isGroupExpanded(group)) {
			listView.collapseGroup(group);
			selectedGroup = 0;
		} else {
			listView.expandGroup(group);

			/* 关闭先前的展开的列表 */
			if (selectedGroup != 0) {
				toggleGroup(selectedGroup);
			}

			/* 保存分组 */
			selectedGroup = group;
		}
	}

	/**
	 * Checked value rows go into del; unchecked value rows of module 0 go into self, and both
	 * lists are sent to the root channel. Only addressList is pruned here; items and the adapter
	 * are left as they are.
	 */
	private void deleteSelected() {
		if (selectedCount == 0) {
			return;
		}

		/* 整理数据 */
		List<Integer> del = new ArrayList<Integer>();
		List<Integer> self = new ArrayList<Integer>();
		for (ResultEntry obj : items) {
			if (obj.address == 0) {
				continue; // 过滤分组
			}
			if (!obj.checked) {
				if (obj.groupIndex == 0) {
					self.add(obj.address);
				}
				continue;
			} else {
				del.add(obj.address);
			}
		}

		/* 更新按钮 */
		selectedCount = 0;
		deleteButton.setEnabled(false);
		selectOptButton.setEnabled(false);
		selectCountView.setVisibility(View.INVISIBLE);

		/* 请求删除 */
		addressList.removeAll(del);
		if (BinaryServer.getInstance().getRootChannel() != null) {
			BinaryServer.getInstance().getRootChannel().removeAddresses(del, self);
		}
	}

	private void inputNewValue() {
		ChildInputWindow.getInstance().showMultiplierInput("输入修改的数值： ", true, valueCallback);
		ChildInputWindow.getInstance().setShown(true);
		// Set after the window is shown; valueCallback reads it only when the panel closes.
		offsetMode = false;
	}

	private void inputOffset() {
		/* 获取数据 */
		if (selectedGroup == 0) {
			return;
		}
		ResultEntry obj = items.get(selectedGroup);
		if (obj == null) {
			return;
		}

		/* 显示对话框 */
		String strAddr = String.format("%08X", obj.address);
		String strText = "输入地址" + StringUtils.toColoredHtml("black",strAddr,true) + "的偏移:";
		ChildInputWindow.getInstance().showMultiplierInput(strText, false, valueCallback);
		ChildInputWindow.getInstance().setShown(true);
		offsetMode = true;
	}

	/**
	 * Writes the value into every checked value row and sends one request for all of them; with
	 * none checked it returns false and sends nothing.
	 */
	private boolean applyValue(String strValue, boolean bLocked) {
		List<Integer> buff = new ArrayList<Integer>();

		/* 应用 */
		for (ResultEntry obj : items) {
			if (obj.checked && obj.address > 0) {
				buff.add(obj.address);
				obj.value = strValue;
				continue;
			}
		}

		/* 提交 */
		if (buff.size() != 0) {
			adapter.notifyDataSetChanged();
			int i = (bLocked ? 1 : 0);
			if (BinaryServer.getInstance().getRootChannel() != null) {
				BinaryServer.getInstance().getRootChannel().modifyValues(i, strValue, buff);
			}
			return true;
		}
		return false;
	}

	private boolean addOffsetAddress(String strValue) {
		int value = StringUtils.parseInt(strValue, 0);
		// Rounds toward zero to a multiple of 4, since Java's % keeps the sign: 10 gives 8, -7
		// gives -4, and 0 to 3 give 0, which is rejected. Unparsable text also becomes 0.
		value -= (value % 4);
		if (value == 0) {
			return false;
		}

		/* 获取数据 */
		ResultEntry ret = items.get(selectedGroup);
		if (ret == null || ret.address == 0) {
			return false;
		}

		/* 运算 */
		int newAddress = ret.address + value;

		/* 加入列表 */
		addAddress(newAddress);

		/* 请求并显示结果 */
		if (BinaryServer.getInstance().getRootChannel() != null) {
			BinaryServer.getInstance().getRootChannel().requestAddressValues(addressList);
		}
		toggleGroup(selectedGroup);

		return true;
	}
}
