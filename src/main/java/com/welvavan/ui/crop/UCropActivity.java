/*
 * Lets the user crop an image and returns the saved result to the caller. onCreate reads the input
 * and output URIs, the aspect ratio and the free-style flag from the launch intent into fields. It
 * then sets up the title bar and views and configures the crop view. Tapping the right title
 * button takes the cropped bitmap and hands it to SaveBitmapTask. That task resizes the bitmap,
 * writes it as JPEG to the output URI's path and finishes with RESULT_OK carrying that path.
 */
package com.welvavan.ui.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.welvavan.bbs.R;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.ImageRotationUtils;
import com.welvavan.logger.Logger;
import com.welvavan.ui.base.HTBaseActivity;
import com.welvavan.widget.dialog.LoadingDialog;
import com.welvavan.widget.ucrop.view.GestureCropImageView;
import com.welvavan.widget.ucrop.view.OverlayView;
import com.welvavan.widget.ucrop.view.UCropView;

import java.io.File;
import java.io.FileOutputStream;

public class UCropActivity extends HTBaseActivity
{
	public static final String INPUT_URI_EXTRA = "EXTRA_INPUT_URI";
	
	public static final String OUTPUT_URI_EXTRA = "EXTRA_OUTPUT_URI";
	
	public static final String ASPECT_RATIO_X_EXTRA = "EXTRA_ASPECT_RATIO_X";
	
	public static final String ASPECT_RATIO_Y_EXTRA = "EXTRA_ASPECT_RATIO_Y";
	
	public static final String FREE_STYLE_CROP_EXTRA = "EXTRA_FREE_STYLE_CROP";
	
	public static final String OUTPUT_PATH_EXTRA = "EXTRA_OUTPUT_PATH";

	/**
	 * Log tag used when saving the cropped image fails.
	 */
	private final String TAG ="UCropActivity";
	
	private Activity activity;
	
	private UCropView cropView;
	
	private GestureCropImageView cropImageView;
	
	private OverlayView overlayView;
	
	private LoadingDialog loadingDialog;

	private Uri inputUri;
	
	private Uri outputUri;
	
	private float aspectRatioX;
	
	private float aspectRatioY;
	
	/**
	 * When true, the user drags the crop frame freely instead of keeping a fixed aspect ratio.
	 */
	private boolean freeStyleCrop = false;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_ucrop);
        
        activity = this;
        
        inputUri = (Uri) getIntent().getParcelableExtra(INPUT_URI_EXTRA);        
        outputUri =(Uri) getIntent().getParcelableExtra(OUTPUT_URI_EXTRA);
        // A missing ratio extra defaults to 0, which the later positive checks treat as no fixed
        // ratio.
        aspectRatioX = getIntent().getFloatExtra(ASPECT_RATIO_X_EXTRA,0.0f);
        aspectRatioY = getIntent().getFloatExtra(ASPECT_RATIO_Y_EXTRA,0.0f);
        freeStyleCrop = getIntent().getBooleanExtra(FREE_STYLE_CROP_EXTRA, false);
        
        // Extras must be read before these calls, and findViews must run before setupCropView,
        // which uses the views it assigns.
        setupTitleBar();
        findViews();
        setupCropView();
    }
	
	private void setupCropView()
	{       
		cropImageView.setRotateEnabled(false);
		
		// In free-style mode the image is fixed in place with horizontal padding, and only the
		// overlay frame is adjustable.
		if(freeStyleCrop)
		{
			int padding = DisplayUtils.dpToPx(activity, 16);
			cropImageView.setPadding(padding, 0, padding, 0);
			overlayView.setPadding(padding, 0, padding, 0);
			
			cropImageView.setScaleEnabled(false);
			cropImageView.setGestureEnabled(false);
			overlayView.setFreestyleCropEnabled(true);
			overlayView.setShowCropGrid(true);
			// A target ratio of 0 is passed whenever no fixed ratio applies.
			cropImageView.setTargetAspectRatio(0);
		}
		else
		{
			overlayView.setFreestyleCropEnabled(false);
			// Both parts must be positive to lock the ratio, for example 16 and 9 give a target of
			// about 1.78.
			if(aspectRatioX > 0 && aspectRatioY > 0)
			{
				cropImageView.setTargetAspectRatio(aspectRatioX/aspectRatioY);
			}
			else
			{
				cropImageView.setTargetAspectRatio(0);
			}
		}
		
		cropImageView.setImageUri(inputUri, outputUri);
	}
	
	private void setupTitleBar()
	{
		setTitle("图片裁剪");
		msgLayout.setVisibility(View.GONE);
		dmLayout.setVisibility(View.GONE);
		
		rightButton.setText("确定");
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A null bitmap leaves the screen open with nothing saved.
				Bitmap bitmap = cropImageView.getCroppedBitmap();

				if (bitmap != null) {
					new SaveBitmapTask().execute(new Bitmap[] { bitmap });
				}
			}
		});
	}
	
	private void findViews()
	{
		loadingDialog  = new LoadingDialog(this);
		cropView = (UCropView) findViewById(R.id.ucrop_view);     
        cropImageView = cropView.getCropImageView();
        overlayView = cropView.getOverlayView();
	}

	private class SaveBitmapTask extends AsyncTask<Bitmap, Integer, String> 
	{
		@Override
		protected void onPreExecute() {
			loadingDialog.show();
			// Disabling the button while saving keeps a second tap from starting another save.
			rightButton.setEnabled(false);
		}

		@Override
		protected String doInBackground(Bitmap... params) 
		{
			try 
			{
				// Any existing file at the output path is deleted, so the new JPEG replaces it.
				File saveFile = new File(outputUri.getPath());
				if (saveFile.exists()) 
				{
					saveFile.delete();
				}
				
				Bitmap _bitmap = null;
				if(freeStyleCrop)
				{
					// Free-style crops are passed to resizeBitmap with their own width and height.
					_bitmap =ImageRotationUtils.resizeBitmap(params[0], params[0].getWidth(),params[0].getHeight());
				}
				else
				{
					if(aspectRatioX > 0 && aspectRatioY> 0)
					{
						int max_w = 720;
						// Height follows the ratio at a width of 720, for example 4:3 gives 3 *
						// 720 / 4 = 540.
						int max_h =(int)(aspectRatioY * max_w / aspectRatioX);
						
						_bitmap = ImageRotationUtils.resizeBitmap(params[0], max_w,max_h);
					}
					else
					{
						// Without a ratio, the bitmap is resized against a 720 by 720 box.
						_bitmap =ImageRotationUtils.resizeBitmap(params[0], 720,720);
					}
				}

				FileOutputStream out = new FileOutputStream(saveFile);
				_bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
				out.flush();
				out.close();
				_bitmap.recycle();
				return outputUri.getPath();
			} 
			catch (Exception e) 
			{
				// Any failure is logged and null is returned, so onPostExecute keeps the screen
				// open.
				Logger.error(TAG,"save ucrop error "+Logger.throwableToString(e));
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			loadingDialog.cancel();
			rightButton.setEnabled(true);
			// A null result means the save failed, so the dialog closes and the screen stays open
			// for another try.
			if (result == null) {
				return;
			}
			Intent intent = new Intent();
			intent.putExtra(OUTPUT_PATH_EXTRA, outputUri.getPath());
			setResult(Activity.RESULT_OK,intent);
			finish();
		}
		
	}
}
