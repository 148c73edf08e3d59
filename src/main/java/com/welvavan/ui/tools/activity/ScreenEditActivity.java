/*
 * Shows a screenshot in a crop view and lets the user save the cropped result or share it through
 * an app picker. startEdit opens an existing local image, which is overwritten on save.
 * startNewEdit opens a fresh capture, whose crop is saved under a time-based name in the screen
 * folder and recorded in the database with its source app, and the raw capture is deleted.
 * onCreate calls init, which reads the extras before binding views, preparing paths and loading
 * the image, because the later steps use sourcePath and the bound views. Saving also writes a 64
 * by 64 thumbnail.
 */
package com.welvavan.ui.tools.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.welvavan.framework.base.utils.BitmapUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.FileUtils;
import com.welvavan.framework.base.utils.ImageUrlUtils;
import com.welvavan.gametools.R;
import com.welvavan.AppPaths;
import com.welvavan.service.HlxDatabase;
import com.welvavan.widget.dialog.AppPickerDialog;
import com.welvavan.widget.ucrop.model.ExifInfo;
import com.welvavan.widget.ucrop.util.ExifUtils;
import com.welvavan.widget.ucrop.view.GestureCropImageView;
import com.welvavan.widget.ucrop.view.OverlayView;
import com.welvavan.widget.ucrop.view.UCropView;

import java.io.File;
import java.util.Calendar;

// 截屏信息加工窗口
public class ScreenEditActivity extends FloatActivity {
	// 截屏来源
	private static final String EXTRA_SRC = "src";
	// 截屏来自软件
	private static final String EXTRA_TOP = "top";
	// 截屏是否旋转
	private static final String EXTRA_ROT = "rot";
	// 区别是浏览本地图片还是新截屏
	private static final String EXTRA_NEW = "new";
	// 是否为新截屏
	private boolean  isNew = false;
	// 截屏文件路径
	private String sourcePath = null;
	// 截屏来源应用程序名
	private String topApp = null;
	// 截屏图片根据标识不同分别指向新存储路径和原路径
	private String outputPath;
	// 本窗口指向的上下文对象
	private Context mContext;
	// 截屏剪裁总视图
	private UCropView ucropView = null;
	// 截屏显示视图
	private GestureCropImageView cropView;
	// 图片剪裁框辅助视图
	private OverlayView overlayView;
	// 截屏URI指向
	private Uri sourceUri;
	
	// 按键事件监听函数，关闭、保存、分享按钮
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.ScreenEditSaveButton) {		// 保存按钮
				save();
			} else if (id == R.id.ScreenEditShareButton) {		// 分享按钮
				share();
			} else if (id == R.id.ScreenEditCloseButton) {		// 关闭按钮
				finishAndNotify();
			}
		}
	};

	/**
	 * 用于浏览本地图片时的入口函数
	 */
	public static void startEdit(Activity activity, String path) {
		Intent intent = new Intent(activity, ScreenEditActivity.class);
		// 不是新图片，图片路径名指向本地图片实际路径，而非待生成的新路径
		intent.putExtra(EXTRA_NEW, false);
		intent.putExtra(EXTRA_ROT, 0);
		// The path is both the image shown and, on save, the file that is overwritten.
		intent.putExtra(EXTRA_SRC, path);
		activity.startActivity(intent);
		selectSelfActivity();
	}

	/**
	 * 用于新截屏图片时的入口函数
	 */
	public static void startNewEdit(String path, String topApp, int rotation, Context context) {
		Intent intent = new Intent();
		intent.putExtra(EXTRA_NEW, true);
		intent.putExtra(EXTRA_SRC, path);
		intent.putExtra(EXTRA_TOP, topApp);
		intent.putExtra(EXTRA_ROT, rotation);
		// The context may not be an activity, and starting an activity from such a context
		// requires the new-task flag.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(context, ScreenEditActivity.class);
		context.startActivity(intent);
		selectFloatActivity();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewWithStatusBar(R.layout.activity_screenedit, false);
		// 初始化输入参数和准备显示
		init();
	}

	/**
	 * 读取传递过来的参数
	 * 
	 */
	private void readIntentExtras() {
		mContext = this;
		Bundle bundle = getIntent().getExtras();
		// Both start methods put extras, so the bundle is present when the screen is launched
		// through them.
		isNew = bundle.getBoolean(EXTRA_NEW);
		sourcePath = bundle.getString(EXTRA_SRC);
		// startEdit puts no source app, so topApp is null for local images; save only uses it when
		// isNew is true.
		topApp = bundle.getString(EXTRA_TOP);
	}
	
	/**
	 * 初始化输入参数和准备显示
	 * 
	 */
	private void init() {
		// 读取传递过来的参数
		readIntentExtras();
		// 绑定按钮和视图对象
		bindViews();
		// 生成截屏路径
		preparePaths();
		// 读入截屏文件
		loadImage();
	}
	
	/**
	 * 绑定按钮和视图对象
	 * 
	 */
	private void bindViews() {
		// 关闭按钮控制
		findViewById(R.id.ScreenEditCloseButton).setOnClickListener(clickListener);
		// 保存按钮控制
		findViewById(R.id.ScreenEditSaveButton).setOnClickListener(clickListener);
		// 分享按钮控制
		findViewById(R.id.ScreenEditShareButton).setOnClickListener(clickListener);
		// 截屏显示主要视图
		ucropView = (UCropView) findViewById(R.id.ScreenEditCropImage);
		// 主要显示视图
 		cropView = ucropView.getCropImageView();
		// 得到剪裁框
		overlayView = ucropView.getOverlayView();
	}

	/**
	 * 生成截屏路径
	 * 
	 */
	private void preparePaths() {
		// sourceUri feeds the EXIF lookup in loadImage. The output name is the current time in
		// whole seconds, so 12345678 ms gives 12345.png in the screen folder.
		sourceUri = ImageUrlUtils.fileToUri(new File(sourcePath));
		// 生成时间用作文件名
		long seconds = Calendar.getInstance().getTimeInMillis() / 1000;
		// 准备输出文件
		outputPath = AppPaths.getScreenPath(seconds + ".png");
	}

	/**
	 * 读入截屏文件显示
	 * 
	 */
	private void loadImage() {
		// 根据文件路径得到图像文件
		Bitmap bitmap = BitmapUtils.decodeFile(sourcePath);
		// An unreadable source file closes the window at once.
		if (bitmap == null) {
			finishAndNotify();
		} else {
			// 设置图片显示视图和剪裁框
			cropView.setDragEnabled(false);
			// A 16 dp margin on three sides and 32 dp at the bottom is applied to both the image
			// and the overlay, so the crop frame lines up with the image area.
			int margin = DisplayUtils.dp2px(mContext, 16);
			cropView.setPadding(margin, margin, margin, margin*2);
			overlayView.setPadding(margin, margin, margin, margin*2);
			// 关闭手势缩放与旋转，显示剪裁框与网格
			cropView.setScaleEnabled(false);
			cropView.setRotateEnabled(false);
			overlayView.setShowCropFrame(true);
			overlayView.setShowCropGrid(true);
			cropView.setTargetAspectRatio(0);
			cropView.setImageBitmap(bitmap);

			// 图片位置调整信息
			int orientation = ExifUtils.getExifOrientation(mContext, sourceUri);
			int rotationAngle = ExifUtils.exifToDegrees(orientation);
			int translation = ExifUtils.exifToTranslation(orientation);
			ExifInfo exifInfo = new ExifInfo(orientation, rotationAngle, translation);
			// 进行图片加载和位置调整
			cropView.setImageInfo(exifInfo, sourceUri.getPath(), outputPath);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	// 按分享键的入口
	private void share() {
		// 生成供外部软件分享时得到的已剪裁图片的临时路径名称
		String tempPath = AppPaths.getTempDir() + ".png";
		// 得到剪裁后图片
		Bitmap bitmap = cropView.getCroppedBitmap();
		// The cropped bitmap is written to one fixed temp name, so each share overwrites the
		// previous temp file before the picker sends it.
		BitmapUtils.saveBitmap(bitmap, tempPath);
		// 得到外部分享能力的软件并执行分享操作
		new AppPickerDialog(this, new ScreenEditShareHelper(tempPath));
	}

	// 分享得到的外部软件能力
	private class ScreenEditShareHelper implements AppPickerDialog.AppPickerCallback {

		private Context mContext = null;
		private String imagePath = null;
		private Intent mIntent = null;
		public ScreenEditShareHelper(String imagePath) {
			this.imagePath = imagePath;
		}

		@Override
		public boolean acceptPackage(PackageInfo pak) {
			// Package-info filtering accepts nothing; acceptance comes from acceptActivityPackage,
			// which accepts every package.
			return false;
		}

		@Override
		public boolean acceptActivityPackage(String pakName) {
			return true;
		}

		@Override
		public Intent createFilterIntent(Context context) {
			// The send intent is built once and reused on later calls, keeping the context from
			// the first call.
			if (mIntent != null) {
				return mIntent;
			}
			mContext = context;
			mIntent = new Intent(Intent.ACTION_SEND);
			mIntent.setType("image/*");

			File f = new File(imagePath);
			mIntent.putExtra(Intent.EXTRA_STREAM,
					ImageUrlUtils.getUriForFile(mContext, f));

			return mIntent;
		}

		@Override
		public void onAppPicked(AppPickerDialog.AppInfo app) {
			// Uses the intent and context stored by createFilterIntent, so the picker must call
			// that method first.
			mIntent.setComponent(new ComponentName(app.packageName, app.className));
			mContext.startActivity(mIntent);
		}

		@Override
		public void onPickerClosed() {
			// noop
		}

	}

	// 按保存键的入口
	private void save() {
		// 得到剪裁后图片
		Bitmap bitmap = cropView.getCroppedBitmap();
		// 如果是新截图，则将其存入数据库并删除原始截屏文件
		if (isNew) {
			// The database row points at outputPath, which was fixed when the screen opened.
			HlxDatabase.getInstance().saveScreenImage(topApp, outputPath);
			FileUtils.deleteFile(sourcePath);
		} else {
			// A local image is overwritten in place.
			outputPath = sourcePath;
		}
		// 进行截屏图文件保存
		BitmapUtils.saveBitmap(bitmap, outputPath);
		// 生成缩略图并进行保存
		int index = outputPath.lastIndexOf(File.separatorChar);
	    // The file name is taken after the last separator, so a path ending in /12345.png gives
	    // 12345.png.
	    String strName = outputPath.substring(index+1, outputPath.length());
	    // The thumbnail path gets the ico suffix, the suffix the folder list looks for when
	    // deciding whether a thumbnail exists.
	    strName = AppPaths.getThumbPath(strName) + "ico";
		// The 64 by 64 icon is made from the cropped bitmap, so the thumbnail matches the saved
		// crop.
		Bitmap bmIcon = BitmapUtils.scaleBitmap(bitmap, 64, 64);
		BitmapUtils.saveBitmap(bmIcon, strName);
		// 关闭本窗口
		finishAndNotify();
	}
}
