/*
 * Pages through screenshot images full screen and offers edit and share for the page in view.
 * start packs the paths into the intent as a count plus one numbered extra per path, together with
 * the starting index. onCreate rebuilds them into one page view per non-empty path and hands the
 * pages to a ViewPager. The adapter decodes a page's bitmap only when the pager instantiates it,
 * and clears it when the page is destroyed, so only pages the pager holds keep images. Edit
 * finishes this screen and opens the editor on the current path.
 */
package com.welvavan.ui.tools.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welvavan.framework.base.utils.BitmapUtils;
import com.welvavan.framework.base.utils.ImageUrlUtils;
import com.welvavan.gametools.R;
import com.welvavan.widget.dialog.AppPickerDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

// 截屏文件查看画面
public class ScreenViewrActivity extends FloatActivity {
	// 当前画面对象
	private Activity mActivity = null;
	// 浏览截屏画面组件
	private ViewPager viewPager = null;
	// 浏览组件所用的单个图片画面
	private List<ScreenImageView> images = null;

	/**
	 * 对外入口，参数path0/max/cur ...
	 * 
	 * @param activity 启动本画面的画面
	 * @param image 截屏图片路径列表
	 * @param cur 当前显示的位置
	 */
	public static void start(Activity activity, List<String> image, int cur) {
		Intent intent = new Intent(activity, ScreenViewrActivity.class);
		intent.putExtra("cur", cur);
		intent.putExtra("max", image.size());
		// 传入截屏图片路径总列表
		for (int n=0; n<image.size(); ++n) {
			// For example, three paths give max 3 and extras path0, path1 and path2, which
			// onCreate reads back in the same order.
			intent.putExtra("path" + n, image.get(n));
		}
		activity.startActivity(intent);
		selectSelfActivity();
	}

	// 关闭、编辑、分享按钮事件响应
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.ScreenViewCloseButton) {
				finishAndNotify();
			} else if (id == R.id.ScreenViewEditButton) {
				edit();
			} else if (id == R.id.ScreenViewShardButton) {
				share();
			}
		}
	};

	/**
	 * 浏览列表适配器
	 *
	 */
	private PagerAdapter pagerAdapter = new PagerAdapter() {
		// 得到指定子项画面
	   	public ScreenImageView getImageView(int position)
    	{
			// Page views are created once in onCreate and reused, so instantiating a position
			// again re-adds the same view object.
			return images.get(position);
    	}
		// 浏览列表的个数
		@Override
		public int getCount() {
			return images.size();
		}
        // 页面标题
        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }
		// 使用本地视图对象
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is its own view.
			return view == object;
		}

        @Override
        public void destroyItem(View container, int position, Object object) {
        	// 释放子项图片
        	ScreenImageView image = (ScreenImageView) object;
        	// Clears the image view's bitmap so a page that has left the pager stops showing it.
        	image.recycle();
        	// 移除显示视图
            ((ViewPager) container).removeView(image);
        }

		@Override
		public Object instantiateItem(View container, int position) {
			// 得到子项画面
			ScreenImageView image = getImageView(position);
			// 加入到Pager中
			((ViewPager)container).addView(image, 0);
			// 真正加载图片文件
			image.loadImage();
			// The page view is returned as the key that isViewFromObject matches against.
			return image;
		}
	};
	
	/**
	 * 从传递过来的参数得到截屏文件列表
	 * 
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		// 当前对象
		mActivity = this;
		// 基本初始化
        super.onCreate(savedInstanceState);
		setContentViewWithStatusBar(R.layout.activity_screenview, false);
		images = new ArrayList<ScreenImageView>();
        // 得到截屏文件列表
        Bundle bundle = getIntent().getExtras();
        int cur = bundle.getInt("cur");
        int max = bundle.getInt("max");
		for (int n=0; n<max; ++n) {
			String fileName = bundle.getString("path" + n);
			// Empty or missing paths are skipped, so page indexes can differ from the caller's
			// list positions.
			if(fileName == null || fileName.length() == 0)
			{
				continue;
			}
			images.add(new ScreenImageView(this, fileName));
		}
		// Only a starting index greater than the page count falls back to the first page.
		if (cur > images.size()) {
			cur = 0;
		}
		// 图片浏览视图定位
		viewPager = (ViewPager)findViewById(R.id.ScreenViewImagePager);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(cur);
		// 编辑、分享、关闭按钮监听
		findViewById(R.id.ScreenViewEditButton).setOnClickListener(clickListener);
		findViewById(R.id.ScreenViewShardButton).setOnClickListener(clickListener);
		findViewById(R.id.ScreenViewCloseButton).setOnClickListener(clickListener);
    }
	
	/**
	 * 关闭浏览画面并进入编辑画面
	 * 
	 */
	private void edit() {
		// 退出浏览画面
		mActivity.finish();
		// 得到当前截屏图片路径
		int curItem = viewPager.getCurrentItem();
		// The path is read after finish, which only marks the activity as finishing and leaves the
		// pager readable.
		String path = images.get(curItem).imagePath;
		// 进入编辑画面
		ScreenEditActivity.startEdit(this, path);
	}
	
	/**
	 * 本画面响应事件，选择外部软件分享
	 * 
	 */
	private void share() {
		// 得到当前截屏图片路径
		int curItem = viewPager.getCurrentItem();
		// The share target is the image on the page currently in view.
		String path = images.get(curItem).imagePath;
		// 打开第三方分享入口
		new AppPickerDialog(this, new ScreenViewShareHelper(path));
	}

	// 分享组件
	private class ScreenViewShareHelper implements AppPickerDialog.AppPickerCallback {

		private Context mContext = null;
		private String imagePath = null;
		private Intent mIntent = null;

		public ScreenViewShareHelper(String imagePath) {
			this.imagePath = imagePath;
		}

		@Override
		public boolean acceptPackage(PackageInfo pak) {
			return false;
		}

		@Override
		public boolean acceptActivityPackage(String pakName) {
			return true;
		}

		@Override
		public Intent createFilterIntent(Context context) {
			// The context is refreshed on each call, while the intent is built only once.
			mContext = context;
			if (mIntent != null) {
				return mIntent;
			}
			mIntent = new Intent(Intent.ACTION_SEND);
			mIntent.setType("image/*");

			File f = new File(imagePath);
			mIntent.putExtra(Intent.EXTRA_STREAM,
					ImageUrlUtils.getShareUri(f));
			return mIntent;
		}

		@Override
		public void onAppPicked(AppPickerDialog.AppInfo app) {
			// The flags are set on each pick, just before launching the chosen activity.
			mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mIntent.setComponent(new ComponentName(app.packageName, app.className));
			mContext.startActivity(mIntent);
		}

		@Override
		public void onPickerClosed() {
			// noop
		}

	}
	
	/**
	 * 浏览列表项图片视图
	 *
	 */
	private class ScreenImageView extends LinearLayout {
		private String imagePath = null;
		private ImageView imageView = null;

		// 生成单个图片页面
		public ScreenImageView(Context context, String file) {
			super(context);
			// Inflating with this view as the root attaches the page layout to the LinearLayout.
			imageView = (ImageView)LayoutInflater.from(context).inflate(R.layout.viewpage_screenimg, this)
	        		.findViewById(R.id.ViewPageScreenImageView);
			imagePath = file;
		}

		// 子项资源回收
        public void recycle() {
        	imageView.setImageBitmap(null);
        }

        /**
         * 加载指定页面的图片
         * 
         */
        public void loadImage() {
            // The file is decoded on the UI thread each time the pager instantiates this page.
            imageView.setImageBitmap(BitmapUtils.decodeFile(imagePath));
        }
    }
}
