/*
 * Lets the user crop the image at the intent's fromPath and saves the crop as a JPEG at
 * outputPath, scaled to outputX by outputY. onCreate builds the title bar with a confirm action on
 * the right and a cancel action on the left, applies theme styling, and configures the crop view
 * from intent extras. Tapping confirm crops on the UI thread and passes the bitmap to
 * SaveBitmapTask. That task shows a loading dialog, writes the file in the background, then
 * returns outputPath with a success or failure code and finishes.
 */
package com.welvavan.framework.base.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvavan.framework.base.utils.BitmapUtils;
import com.welvavan.framework.base.widget.cropimage.CropImageView;
import com.welvavan.framework.base.widget.dialog.LoadingDialog;
import com.welvavan.framework.base.widget.title.TitleBar;
import com.welvavan.framework.R;

import java.io.File;
import java.io.FileOutputStream;

public class CropImageActivity extends FragmentActivity
{
	private TitleBar titleBar;
	private View splitView;
	private ImageView backImageView;
	private TextView rightTitleView;
	private LoadingDialog loadingDialog;
	
	private CropImageView cropImageView;
	/**
	 * All five are read from intent extras in onCreate; width and height default to 600 and also
	 * set the crop ratio.
	 */
	private String fromPath;
	private String outputPath;
	private int outputWidth;
	private int outputHeight;
	private boolean fixedAspectRatio;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop);
		
		titleBar = (TitleBar)findViewById(R.id.title_bar);
		titleBar.setLeftLayout(R.layout.layout_title_left_icon_and_text); 
		splitView = findViewById(R.id.split_top); 
		
		titleBar.setRightLayout(R.layout.layout_title_right_icon_and_text);
		rightTitleView = (TextView)titleBar.findViewById(R.id.right_title);
		rightTitleView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Only the cropping happens on the UI thread; scaling and file writing are moved
				// to the background task.
				Bitmap bm = cropImageView.getCroppedImage();
				new SaveBitmapTask().execute(bm);
			}
		});
		
		rightTitleView.setText("确定");
		
		backImageView = (ImageView)titleBar.findViewById(R.id.sys_header_back);
		
		((TextView)titleBar.findViewById(R.id.header_title)).setText("取消");
		ImageView back = (ImageView)titleBar.findViewById(R.id.sys_header_back);
        back.setImageResource(R.drawable.btn_nav_back_selector);
        // The listener is set on the back icon's parent so the whole left area closes the screen;
        // finishing here sets no result, so the caller receives RESULT_CANCELED.
        View backParent = (View) back.getParent();
        backParent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CropImageActivity.this.finish();
            }
        });
		// Must come after backImageView and splitView are looked up, since the styling writes to
		// both.
		applyTitleStyle();
		
		
		cropImageView = (CropImageView)findViewById(R.id.crop_image);
		
		Intent intent = getIntent();
		fromPath = intent.getStringExtra("fromPath");
		outputPath = intent.getStringExtra("outputPath");
		outputWidth = intent.getIntExtra("outputX", 600);
		outputHeight = intent.getIntExtra("outputY", 600);
		fixedAspectRatio = intent.getBooleanExtra("fixedAspectRatio", true);
		
		// The crop ratio follows outputX and outputY.
		cropImageView.setAspectRatio(outputWidth, outputHeight);
		cropImageView.setFixedAspectRatio(fixedAspectRatio);
		cropImageView.setImagePath(fromPath);

        // Created last in onCreate; SaveBitmapTask shows and dismisses it.
        loadingDialog = new LoadingDialog(this);
	}
	
	
	private void applyTitleStyle()
	{
		TypedArray typedArr = obtainStyledAttributes(R.styleable.framework_ui);
		
		//返回图标
		int back = typedArr.getResourceId(R.styleable.framework_ui_f_title_back, -1);
		// getResourceId returns the -1 default when the theme leaves the attribute unset, so the
		// layout's own icon stays.
		if (back > 0)
		{
			backImageView.setImageDrawable(getResources().getDrawable(back));
		}
		
		//分割线
		int splitResId = typedArr.getResourceId
				(R.styleable.framework_ui_f_title_split, -1);
		
		if (splitResId > 0)
		{
			splitView.setBackgroundResource(splitResId);
		}
		// The first array is recycled before the second styleable is obtained into the same
		// variable.
		typedArr.recycle();
		
		typedArr = obtainStyledAttributes(R.styleable.title_bar_style);
		
		//标题样式
		int bg = typedArr.getResourceId(R.styleable.title_bar_style_bg, -1);
		if (bg > 0)
		{
			titleBar.setBackgroundResource(bg);
		}
		
		typedArr.recycle();
	}
	
	/**
	 * Parameter 0 is the cropped bitmap; onPreExecute disables confirm so a second tap cannot
	 * start another save while one is running.
	 */
	private class SaveBitmapTask extends AsyncTask<Bitmap, Integer, String>
	{
		@Override
		protected void onPreExecute() 
		{
			loadingDialog.showLoading(CropImageActivity.this, "正在处理...", false);
			rightTitleView.setEnabled(false);
		}
		
		@Override 
		protected String doInBackground(Bitmap... params) 
		{ 
			return saveCroppedBitmap(params);
		}
		
		@Override
		protected void onPostExecute(String result) 
		{
			finishWithResult(result);
		}
		
		protected String saveCroppedBitmap(Bitmap... params)
		{
			try
            {
				// Any existing file at outputPath is deleted so the new JPEG replaces it.
				File file = new File(outputPath);
				if (file.exists())
					file.delete();
				// Scaled to the exact output size, e.g. 600 by 600 when no extras were given.
				Bitmap bm = BitmapUtils.scaleBitmap(params[0], outputWidth, outputHeight);
				FileOutputStream fOut = new FileOutputStream(file);
				bm.compress(Bitmap.CompressFormat.JPEG, 85, fOut);
				fOut.flush();
				fOut.close();
            }
			catch (Exception e)
            {
				e.printStackTrace();
				// Any exception from deleting, scaling or writing ends up here, and its text is
				// passed on as the task result.
				return e.toString();
            }
			// Returns null on success and the error text on failure.
			return null;
		}
		
		protected void finishWithResult(String result)
		{
			loadingDialog.dismissLoading();
			rightTitleView.setEnabled(true);
			Intent intent = new Intent();
			intent.putExtra("outputPath", outputPath);
			// outputPath is returned in both cases; only the result code shows success, e.g. a
			// failed write gives RESULT_CANCELED.
			setResult(result == null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, intent);
			finish();
		}
	}
}
