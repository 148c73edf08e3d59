/*
 * Lists the screenshot files in the screen folder with a thumbnail, modification time and the
 * source app name looked up from the database, and lets the user open, select and delete them.
 * onCreate wires the buttons and the list, then starts loadRunnable on a worker thread. That
 * thread builds loadedItems, sorts it newest first and posts message 1, so mHandler on the main
 * thread swaps it into shownItems and refreshes the views. The adapter, the selection toggles and
 * deletion all read and change shownItems, and toggleItem, toggleSelectAll and the delete confirm
 * handler keep selectedCount in step with the selected flags.
 */
package com.welvavan.ui.tools.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvavan.framework.base.utils.BitmapUtils;
import com.welvavan.framework.base.utils.FileUtils;
import com.welvavan.gametools.R;
import com.welvavan.AppPaths;
import com.welvavan.service.HlxDatabase;
import com.welvavan.utils.StringUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

// 截屏文件夹画面
public class ScreenDirActivity extends FloatActivity {
	// 当前对象
	private Activity mActivity = null;
	// 已经加载的截屏数据
	private List<ScreenDirItem> loadedItems = null;
	// 实际展示的截屏数据
	private List<ScreenDirItem> shownItems = null;
	// 已经选中的截屏图数量
	private int selectedCount = 0;

	// 接收加载线程的完成消息
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 1 is the only message the loader posts, and it arrives after loadedItems is
			// fully built and sorted.
			if (msg.what == 1) {
				// From here both fields refer to the same list object, so removals made by the
				// delete handler also shrink loadedItems.
				shownItems = loadedItems;
				updateListVisibility();
			}
		}
	};

	// 关闭、选框、全选、删除按钮事件响应
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.ScreenDirCloseButton) {		// 关闭按钮
				finishAndNotify();
			} else if (id == R.id.ScreenItemCheckbox) {		// 选框控制
				// The checkbox tag holds the row position set in getView, so the click maps back
				// to the item at that index in shownItems.
				toggleItem((Integer)v.getTag());
			} else if (id == R.id.ScreenDirSelecteAll) {	// 全选按钮
				toggleSelectAll();
			} else if (id == R.id.ScreenDirSelecteDel) {	// 删除按钮
				deleteSelected();
			}
		}
	};

	// 浏览列表响应截屏事件
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			// 收集所有截屏路径
			List<String> list = new ArrayList<String>();
			// Paths are collected in displayed order, newest first, so the clicked position points
			// at the same image inside the viewer's list.
			for (ScreenDirItem obj : shownItems) {
				list.add(obj.imagePath);
			}
			// 打开截屏预览画面
			ScreenViewrActivity.start(mActivity, list, position);
		}
	};

	// 列表显示适配器
	private BaseAdapter adapter = new BaseAdapter() {
		// 得到列表数量
		@Override
		public int getCount() {
			// Until the loader's message arrives shownItems is null, so the list shows no rows.
			return shownItems == null ? 0 : shownItems.size();
		}

		// 得到指定图片
		@Override
		public Object getItem(int position) {
			return shownItems == null ? null : shownItems.get(position);
		}

		// 未使用
		@Override
		public long getItemId(int position) {
			return 0;
		}

		// 生成列表布局
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			// 取截屏数据项
			ScreenDirItem obj = (ScreenDirItem) getItem(position);
			if (obj != null) {
				// A recycled row is reused as it is, and every field below is rewritten, so no
				// content from the row's previous item stays visible.
				if (convertView == null) {		// 首次展开生成浏览项画面
					convertView = LayoutInflater.from(ScreenDirActivity.this).inflate(R.layout.item_listview_screen, null);
				}
				// 显示缩略图
				ImageView imgView = (ImageView) convertView.findViewById(R.id.ScreenItemThumbImage);
				// The thumbnail file is decoded on the UI thread each time a row is bound.
				imgView.setImageBitmap(BitmapUtils.decodeFile(obj.thumbPath));
				// 显示文件名
				TextView nameView = (TextView) convertView.findViewById(R.id.ScreenItemFileNameText);
				nameView.setText(obj.fileName);
				// 显示日期时间点
				TextView timeView = (TextView) convertView.findViewById(R.id.ScreenItemTimeText);
				timeView.setText(obj.timeText);
				// 显示活动窗口名
				TextView appView = (TextView) convertView.findViewById(R.id.ScreenItemAppText);
				appView.setText("截屏来源：" + obj.appName);
				// 显示选中框，即是否已选择图片
				CheckBox chk = (CheckBox) convertView.findViewById(R.id.ScreenItemCheckbox);
				chk.setChecked(obj.selected);
				// This position tag is what toggleItem later receives through the click listener.
				chk.setTag(position);
				chk.setOnClickListener(clickListener);
				view = convertView;
			}
			return view;
		}
	};

	/**
	 * 自定义LISTVIEW的浏览项
	 *
	 */
	private class ScreenDirItem {
		// 最后修改日期
		private long modifiedTime;
		// 时间点字符
		private String timeText;
		// 截屏图文件名
		private String fileName;
		// 截屏图路径名
		private String imagePath;
		// 活动窗口名
		private String appName;
		// 是否已选中
		private boolean selected = false;
		// 图缩略图路径名
		private String thumbPath;
	}

	/**
	 * 创建得到的截屏缩略图，返回缩略图路径
	 */
	private String createThumbnail(File file) {
		// 生成缩略图名
		String thumbPath = AppPaths.getThumbPath(file.getName());
		// 加载图生成缩略图
		Bitmap bitmap = BitmapUtils.decodeFile(file.getAbsolutePath());
		// If decoding or scaling fails, no file is written, but the expected path is still
		// returned to the caller.
		if (bitmap != null) {
			// Shrinks the full screenshot to a 64 by 64 icon for the list row.
			Bitmap bitmapIcon = BitmapUtils.scaleBitmap(bitmap, 64, 64);
			if (bitmapIcon != null) {
				// 保存缩略图
				BitmapUtils.saveBitmap(bitmapIcon, thumbPath);
			}
		}
		return thumbPath;		// 返回缩略图路径
	}

	// 加载截屏文件列表线程
	@SuppressLint("SimpleDateFormat")
	private Runnable loadRunnable = new Runnable() {
		@Override
		public void run() {
			// 从数据库中得到截屏总表
			Map<String, String> mapImage = HlxDatabase.getInstance().getAllScreenImages();
			// A fresh list is built on this worker thread and only handed to the UI through the
			// message sent at the end.
			loadedItems = new ArrayList<ScreenDirItem>();
			// 得到截屏文件夹
			File dir = new File(AppPaths.getScreenPath(""));
			// listFiles returns null when the folder is missing or unreadable; in that case no
			// message is sent and the screen keeps no rows.
			File[] flist = dir.listFiles();
			if (flist != null) {
				for (File f : flist) {
					// 跳过目录
					if (f.isDirectory()) {
						continue;
					}
					ScreenDirItem obj = new ScreenDirItem();
					// 得到文件时间
					SimpleDateFormat sDateFormat = new SimpleDateFormat("MM-dd HH:mm");
					obj.modifiedTime = f.lastModified();
					obj.timeText = sDateFormat.format(f.lastModified());
					obj.fileName = f.getName();
					obj.imagePath = f.getAbsolutePath();
					// The database map is keyed by absolute file path; a file with no record gets
					// the unknown label.
					obj.appName = mapImage.get(obj.imagePath);
					if (obj.appName == null) {
						obj.appName = "未知";
					}
					obj.thumbPath = AppPaths.getThumbPath(f.getName() + "ico");
					// A thumbnail is only generated when the expected file is missing, so the
					// first load decodes each full image on this worker thread.
					if (!FileUtils.fileExists(obj.thumbPath)) {
						obj.thumbPath = createThumbnail(f);
					}
					loadedItems.add(obj);
				}
				// 按修改时间倒序排序
				Collections.sort(loadedItems, comparator);
				// 通知主线程数据加载完成，刷新显示
				Message message = mHandler.obtainMessage(1);
				// The message is sent only when the folder could be listed, even if it held no
				// files.
				mHandler.sendMessage(message);
			}
		}
	};

	// 列表排序比较器
	private Comparator<ScreenDirItem> comparator = new Comparator() {
		@Override
		public int compare(Object arg0, Object arg1) {
			// The comparator is raw, so both arguments are cast before comparing.
			return compareByTime((ScreenDirItem)arg0, (ScreenDirItem)arg1);
		}

		// 按修改时间倒序，新的在前
		public int compareByTime(ScreenDirItem obj1, ScreenDirItem obj2) {
			// This orders by descending time: comparing an item modified at 1000 with one at 2000
			// returns 1, so the newer item sorts first. Equal times return 0 and keep listing
			// order.
			if (obj2.modifiedTime > obj1.modifiedTime) {
				return 1;
			}
			return obj2.modifiedTime < obj1.modifiedTime ? -1 : 0;
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 本画面响应事件，刷新画面显示
	 * 
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Rebinding on resume redraws the rows with their current selection flags.
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		setContentViewWithStatusBar(R.layout.activity_screendir, false);
		// 设置按钮事件响应
		findViewById(R.id.ScreenDirCloseButton).setOnClickListener(clickListener);
		findViewById(R.id.ScreenDirSelecteDel).setOnClickListener(clickListener);
		findViewById(R.id.ScreenDirSelecteAll).setOnClickListener(clickListener);
		// 设置浏览列表响应事件
		ListView listView = (ListView) findViewById(R.id.ScreenDirItemList);
		listView.setOnItemClickListener(itemClickListener);
		listView.setAdapter(adapter);
		// 显示截屏文件路径
		TextView dirView = (TextView) findViewById(R.id.ScreenDirTextPath);
		dirView.setText(AppPaths.getScreenPath(null));
		// 设置浮动窗口
		selectFloatActivity();
		// 启动截屏文件列表线程
		new Thread(loadRunnable).start();
	}
	
	// 设置或清除截屏选中标志
	private void toggleItem(int position) {
		// 获得文件列表
		if (position < adapter.getCount()) {
			// 取得相应位置的文件列表项
			ScreenDirItem obj = (ScreenDirItem) adapter.getItem(position);
			// The position comes from a checkbox tag; the guard above skips any index past the
			// current count.
			if (obj != null) {
				// 选中标志取反，调整已选中数量
				obj.selected = !obj.selected;
				if (obj.selected) {
					// selectedCount must match the number of selected flags, because
					// toggleSelectAll and the delete handler compare it with shownItems.size().
					selectedCount++;
				} else {
					selectedCount--;
				}
				// 刷新显示
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	// 全选或清空选中标志
	private void toggleSelectAll() {
		if (shownItems == null) {
			return;
		}
		// 如果已经全选中，再进选中取消操作，否则进行全选
		boolean isSelect = false;
		// For example, with 3 of 5 selected, every item gets selected and the count becomes 5;
		// pressing again with 5 of 5 clears them all. An empty list takes the clearing branch and
		// changes nothing.
		if (selectedCount == shownItems.size()) {
			isSelect = false;
			selectedCount = 0;
		} else {
			isSelect = true;
			selectedCount = shownItems.size();
		}
		// 进行选中或取消其值的操作
		for (ScreenDirItem obj : shownItems) {
			obj.selected = isSelect;
		}
		// 刷新显示
		adapter.notifyDataSetChanged();		
	}
	
	// 删除已选中的文件及其缩略图
	private void deleteSelected() {
		// 如果数据无需删除，什么也不做
		if (selectedCount == 0) {
			// With nothing selected, no dialog is shown.
			return;
		}

		// 取消按键事件处理
		DialogInterface.OnClickListener btnExitMock = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dlg, int which) {
				dlg.dismiss();
			}
		};

		// 确认按键事件处理，进行实际删除操作
		DialogInterface.OnClickListener btnOpenMock = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dlg, int which) {
				// 全部选中时直接清空数据库记录
				boolean isClearAll = (selectedCount == shownItems.size());
				// Removing through the iterator lets items be dropped from the list being walked
				// without a ConcurrentModificationException.
				for (Iterator<ScreenDirItem> iterator = shownItems.iterator(); iterator.hasNext();) {
					ScreenDirItem object = iterator.next();
					if (object.selected) {
						FileUtils.deleteFile(object.imagePath);
						FileUtils.deleteFile(object.thumbPath);
						if (!isClearAll) {
							HlxDatabase.getInstance().deleteScreenImage(object.imagePath);
						}
						iterator.remove();
						// After the loop selectedCount is back to 0, because each selected item
						// decrements it once.
						selectedCount--;
					}
				}
				if (isClearAll) {
					HlxDatabase.getInstance().clearScreenImages();
				}
				dlg.dismiss();
				// If nothing remains, this hides the list and shows the empty text.
				updateListVisibility();
			}
		};

		// 显示对话框
		String strMock = StringUtils.colorCount("#cc3300", selectedCount);
		String title = "您将删除 " + strMock + " 张图片";
		AlertDialog.Builder dlg = new AlertDialog.Builder(this);
		dlg.setTitle(Html.fromHtml(title));
		dlg.setIcon(android.R.drawable.ic_dialog_info);
		dlg.setMessage("是否继续操作（无法恢复）？");
		// The confirm label sits on the negative button, which runs the deletion, and the cancel
		// label sits on the positive button, which only dismisses.
		dlg.setNegativeButton("确定", btnOpenMock);
		dlg.setPositiveButton("取消", btnExitMock);
		// The dialog cannot be cancelled with back or an outside touch, so one of the two buttons
		// must be chosen.
		dlg.setCancelable(false);
		if (!isFinishing())
			dlg.show();

	}
	
	// 根据列表的内容多少更新列表空时画面显示
	private void updateListVisibility() {
		// Runs on the main thread only, from the loader's message and from the delete
		// confirmation.
		int listShow = shownItems.size() > 0 ? View.VISIBLE : View.GONE;
		int emptyShow = shownItems.size() > 0 ? View.GONE : View.VISIBLE;
		findViewById(R.id.ScreenDirItemList).setVisibility(listShow);
		findViewById(R.id.ScreenDirTextEmpty).setVisibility(emptyShow);
		adapter.notifyDataSetInvalidated();
	}
}
