/*
 * Lists screenshots from the screenshot folder and lets the user tick items, toggle select-all,
 * and delete the ticked ones after a confirmation. Loading runs in ScreenDirLoadTask on a new
 * thread. items, allItems, selectedCount and the handler are package-visible and shared with the
 * separate listener, adapter, handler and task objects, each built with this activity.
 * selectedCount must equal the number of ScreenItem entries whose selected flag is set. toggleItem
 * and toggleSelectAll update the count and the flags together to keep that true.
 */
package com.welvavan.gametools.service.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welvavan.gametools.R;
import com.welvavan.utils.FileUtils;
import com.welvavan.utils.HtmlUtils;

import java.util.List;

public class ScreenDirActivity extends ServiceBaseActivity
{
	/**
	 * Self-reference assigned in onCreate.
	 */
	Activity activity = null;
	/**
	 * Both lists stay null until assigned; refreshEmptyState reads allItems.size() without a null
	 * check, so it must only run after allItems is set.
	 */
	List<ScreenItem> items = null;
	List<ScreenItem> allItems = null;
	int selectedCount = 0;
	
	// 根据是否有图片切换列表与空提示
	final void refreshEmptyState()
	{
		// An empty allItems hides the list and shows the empty-folder text; a non-empty one does
		// the reverse.
		int lstVisibility = allItems.size() > 0 ? View.VISIBLE : View.GONE;
		int txtVisibility = allItems.size() <= 0 ? View.VISIBLE : View.GONE;
		findViewById(R.id.ScreenDirItemList).setVisibility(lstVisibility);
		findViewById(R.id.ScreenDirTextEmpty).setVisibility(txtVisibility);
		adapter.notifyDataSetInvalidated();
	}
	
	// 切换指定项的选择状态
	final void toggleItem(int position)
	{
		// Only the upper bound is checked, so positions past the adapter's current count are
		// ignored.
		if (position < adapter.getCount())
		{
			ScreenItem item = (ScreenItem) adapter.getItem(position);
			if (item != null)
			{
				// Flipping the flag and the counter together keeps them in step; for example, with
				// 3 selected, tapping a selected item leaves 2.
				item.selected = !item.selected;
				if(item.selected)
				{
					selectedCount ++;
				}
				else
				{
					selectedCount --;
				}
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	// 切换全选状态
	final void toggleSelectAll()
	{
		if(allItems == null)
		{
			return;
		}
		boolean s = false;
		// Only a full selection is cleared; a partial one becomes a full one. For example, 2 of 5
		// selected gives all 5 selected and a count of 5. An empty list matches 0 == 0 and stays
		// at 0.
		if(selectedCount == allItems.size())
		{
			s = false;
			selectedCount = 0;
		}
		else
		{
			s = true;
			selectedCount = allItems.size();
		}
		for (ScreenItem item : allItems)
		{
			item.selected = s;
		}
		adapter.notifyDataSetChanged();
	}
	
	// 执行删除
	final void confirmDelete()
	{
		// With nothing selected, no dialog is shown.
		if(selectedCount == 0)
		{
			return;
		}
		
		DialogInterface.OnClickListener listenerCancel = new DeleteCancelListener(this);

		DialogInterface.OnClickListener listenerConfirm = new DeleteConfirmListener(this);
		
		// The selected count appears colored in the title; for example, 3 items gives "您将删除 3
		// 张图片".
		String text = "您将删除 "
				+ HtmlUtils.colorNumber("#cc3300", selectedCount)
				+ " 张图片";
		AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
		dlgBuilder.setTitle(Html.fromHtml(text));
		dlgBuilder.setIcon(android.R.drawable.ic_dialog_info);
		dlgBuilder.setMessage("是否继续操作（无法恢复）？");
		// Confirm sits on the negative button and cancel on the positive one; cancelling the
		// dialog is disabled, so one of them must be pressed.
		dlgBuilder.setNegativeButton("确定", listenerConfirm);
		dlgBuilder.setPositiveButton("取消", listenerCancel);
		dlgBuilder.setCancelable(false);
		dlgBuilder.show();
	}
	


	// 定义消息处理器
	@SuppressLint("HandlerLeak")
	Handler handler = new ScreenDirHandler(this);

	// 创建控件点击监听
	View.OnClickListener clickListener = new ScreenDirClickListener(this);
	
	// 项目被点击事件
	private AdapterView.OnItemClickListener itemClickListener = new ScreenDirItemClickListener(this);
	
	// 条目适配器
	private BaseAdapter adapter = new ScreenDirAdapter(this);
	
	// 在新线程中执行加载操作
	@SuppressLint("SimpleDateFormat")
	private Runnable loadTask = new ScreenDirLoadTask(this);


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.activity = this;
		setContentView(R.layout.activity_screendir);
		
		// 配置标题栏按钮事件
		findViewById(R.id.ScreenDirCloseButton).setOnClickListener(clickListener);
		findViewById(R.id.ScreenDirSelecteDel).setOnClickListener(clickListener);
		findViewById(R.id.ScreenDirSelecteAll).setOnClickListener(clickListener);
		ListView list = (ListView) findViewById(R.id.ScreenDirItemList);
        list.setOnItemClickListener(itemClickListener);
		list.setAdapter(adapter);
		
		// 更新标题栏上方的路径
		TextView txt = (TextView) findViewById(R.id.ScreenDirTextPath);
		txt.setText(FileUtils.getScreenshotPath(null));
		
		// The adapter is attached before any data exists, because loading starts on a separate
		// thread only after this.
		onScreenShown();
		
		// 开启独立线程加载
		new Thread(loadTask).start();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Redraws the rows when the screen returns to the foreground.
		adapter.notifyDataSetChanged();
	}
}
