/*
 * Pages through screenshots whose paths arrive as indexed Intent extras and starts at a requested
 * index. The edit button closes this screen and opens ScreenEditActivity on the current image. The
 * share button opens a ShareDialog for the current image. items is package-visible and shared with
 * the pager adapter and the click listener.
 */
package com.welvavan.gametools.service.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.welvavan.gametools.R;
import com.welvavan.widget.ShareDialog;

import java.util.ArrayList;
import java.util.List;

// 截图的查看页
public class ScreenViewrActivity extends ServiceBaseActivity
{
	private Activity activity = null;
	private ViewPager viewPager = null;
	
	// 控件点击事件
	private View.OnClickListener clickListener = new ScreenViewClickListener(this);

	// 滑动切换图片
	List<ScreenImageItem> items = null;
	private PagerAdapter pagerAdapter = new ScreenViewPagerAdapter(this);
	
	// 定义转跳方法
	public static void start(Activity activity, List<String> images, int idx)
	{
		Intent intent = new Intent(activity, ScreenViewrActivity.class);
		intent.putExtra("cur", idx);
		// Paths are passed as a count plus one extra per index; for example, 3 images become
		// "max"=3 and "path0" to "path2".
		intent.putExtra("max", images.size());
		for (int i = 0; i < images.size(); i++)
		{
			intent.putExtra("path" + i, images.get(i));
		}
		activity.startActivity(intent);
		onScreenOpened();
	}
	
	// 编辑当前图片
	final void editCurrent()
	{
		// finish() does not stop this method, so the editor is still started after it.
		activity.finish();
		int cur = viewPager.getCurrentItem();
		ScreenEditActivity.start(this, items.get(cur).path);
	}
	
	// 分享当前图片
	final void shareCurrent()
	{
		int cur = viewPager.getCurrentItem();
		String file = items.get(cur).path;
		new ShareDialog(this, new ViewShareCallback(this, file));
	}
	
	// 创建界面
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The self-reference is set before super.onCreate runs.
		this.activity = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_screenview);
		// 更新图片列表
		items = new ArrayList<ScreenImageItem>();
        Bundle bundle = getIntent().getExtras();
        int cur = bundle.getInt("cur");
        int max = bundle.getInt("max");
		for (int i = 0; i < max; i++)
		{
			String item = bundle.getString("path" + i);
			// Null or empty paths are skipped, so a kept item's index can be lower than its
			// original extra index.
			if (item == null || item.length() == 0)
			{
				continue;
			}
			ScreenImageItem imageInfo = new ScreenImageItem(this, this, item);
			items.add(imageInfo);
		}
		// 定位于初始页
		cur = cur > items.size() ? 0 : cur;
		viewPager = (ViewPager) findViewById(R.id.ScreenViewImagePager);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(cur);
		// 注册按钮点击事件
		findViewById(R.id.ScreenViewEditButton).setOnClickListener(clickListener);
		findViewById(R.id.ScreenViewShardButton).setOnClickListener(clickListener);
		findViewById(R.id.ScreenViewCloseButton).setOnClickListener(clickListener);
	}
}
