/*
 * Crop editor for one screenshot. start opens an existing file in place. startNew opens a fresh
 * capture together with a top-layer path, using FLAG_ACTIVITY_NEW_TASK because its Context need
 * not be an Activity. onCreate reads the extras and loads the bitmap into a CropImageView sized to
 * 70% of the image. saveImage writes the cropped bitmap and a 64×64 thumbnail, and can open a
 * share dialog. The first save of a new capture moves it to a timestamped file; after that, saves
 * overwrite that file.
 */
package com.welvavan.gametools.service.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.welvavan.gametools.R;
import com.welvavan.gametools.service.AppService;
import com.welvavan.utils.FileUtils;
import com.welvavan.utils.ImageUtils;
import com.welvavan.widget.ShareDialog;
import com.welvavan.widget.cropimage.CropImageView;

import java.io.File;
import java.util.Calendar;

public class ScreenEditActivity extends ServiceBaseActivity
{
	/**
	 * True only until the first save of a new capture; it decides whether saveImage picks a new
	 * file name.
	 */
	private boolean isNew = false;
	private String sourcePath = null; // 编辑的原文件
	private String topPath = null; // 编辑的顶层文件
	private CropImageView cropView = null;


	// 保存图片到指定文件
	final void saveImage(boolean isExport)
	{
		Bitmap image = cropView.getCroppedImage();
		String imgPath = sourcePath;
		if (isNew)
		{
			// 设置图片保存路径
			long seconds = Calendar.getInstance().getTimeInMillis() / 1000;
			imgPath = FileUtils.getScreenshotPath(seconds + ".png");
			// 如果是新截的图,则照片放入应用文件夹
			AppService.getInstance().saveScreenshot(topPath, imgPath);
			// 删除原文件
			FileUtils.deleteFile(sourcePath);
			// 标记非新的，即以后不再保存到新文件
			isNew = false;
			// Later saves overwrite this new file instead of creating another one.
			sourcePath = imgPath;
		}
		// 用源文件路径保存
		ImageUtils.saveBitmap(image, imgPath);
		// 生成缩略图,后缀为ico
		String fname = imgPath;
		// Keeps only the text after the last separator, so "/a/b/12345.png" becomes "12345.png";
		// with no separator, lastIndexOf returns -1 and the whole string is kept.
		fname = fname.substring(fname.lastIndexOf(File.separatorChar) + 1, fname.length());
		fname = FileUtils.getThumbnailPrefix(fname) + "ico";
		// The thumbnail is scaled from the cropped image, not the original file.
		Bitmap thumb = ImageUtils.scaleBitmap(image, 64, 64);
		ImageUtils.saveBitmap(thumb, fname);
		if (isExport)
		{
			// Sharing uses the path just written, which is the timestamped one after a first save.
			new ShareDialog(this, new EditShareCallback(this, imgPath));
		}
	}
	
	// 创建控件点击监听
	private View.OnClickListener clickListener = new ScreenEditClickListener(this);
	
	// 定义转跳方法
	public static void start(Activity activity, String image)
	{
		Intent intent = new Intent(activity, ScreenEditActivity.class);
		intent.putExtra("new", false);
		intent.putExtra("rot", 0);
		intent.putExtra("src", image);
		activity.startActivity(intent);
		onScreenOpened();
	}
	
	// 定义转跳方法
	public static void startNew(String image, String top, int rotate, Context context)
	{
		Intent intent = new Intent();
		// 新建模式
		intent.putExtra("new", true);
		intent.putExtra("src", image);
		intent.putExtra("top", top);
		intent.putExtra("rot", rotate);
		// Starting an activity from a non-Activity Context requires a new task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(context, ScreenEditActivity.class);
		context.startActivity(intent);
		onScreenShown();
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_screenedit);

		// 接受传递参数
		Bundle bundle = getIntent().getExtras();
		// Both launch methods put extras, so the Bundle is present. In start mode "top" is absent
		// and reads as null, and topPath is only used when isNew is true.
		isNew = bundle.getBoolean("new");
		sourcePath = bundle.getString("src");
		topPath = bundle.getString("top");

		// 配置基本按钮事件
		findViewById(R.id.ScreenEditCloseButton).setOnClickListener(clickListener);
		findViewById(R.id.ScreenEditSaveButton).setOnClickListener(clickListener);
		findViewById(R.id.ScreenEditShareButton).setOnClickListener(clickListener);

		// 设置截图
		cropView = (CropImageView) findViewById(R.id.ScreenEditCropImage);
		Bitmap image = ImageUtils.loadBitmap(sourcePath);
		// If loading fails, the crop view keeps no image and its default layout size.
		if (image != null)
		{
			cropView.setImageBitmap(image);
			// 设置更可视合适的截取框的大小
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cropView.getLayoutParams();
			// The view is sized to 70% of the image; for example, 1080×1920 gives 756×1344.
			params.width = image.getWidth() * 7 / 10;
			params.height = image.getHeight() * 7 / 10;
			cropView.setLayoutParams(params);
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
	}
}
