/*
 * Lets the user crop an image, taking the source path, output path, output size and aspect-ratio
 * flag from the launching intent. Pressing the title-bar confirm button passes the cropped bitmap
 * to a background task. That task scales the bitmap to the output size, writes it as a JPEG to the
 * output path, and then closes the activity with a result. While it saves, a loading dialog is
 * shown and the button is disabled.
 */
package com.welvavan.ui.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.welvavan.bbs.R;
import com.welvavan.framework.base.utils.BitmapUtils;
import com.welvavan.framework.base.widget.cropimage.CropImageView;
import com.welvavan.ui.base.HTBaseActivity;
import com.welvavan.widget.dialog.LoadingDialog;

import java.io.File;
import java.io.FileOutputStream;

// 图片裁剪activity
public class CropImageActivity extends HTBaseActivity {
	/**
	 * These defaults of 600 are overwritten in onCreate by the "outputX" and "outputY" extras,
	 * which also fall back to 600.
	 */
	private int outputWidth = 600;
	private int outputHeight = 600;
	private boolean fixedAspectRatio = true;
	private String sourcePath;
	private String targetPath;
	private LoadingDialog progressDialog;
	private CropImageView cropImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView( R.layout.activity_cropimage);
		progressDialog =  new LoadingDialog(this);
		setTitle("图片裁剪");
		
		msgLayout.setVisibility(View.GONE);	
		dmLayout.setVisibility(View.GONE);
		rightButton.setText("确定");
		rightButton.setVisibility(View.VISIBLE);
		cropImageView = (CropImageView)findViewById(R.id.CropImageView);
		Intent cropIntent = getIntent();
		this.sourcePath = cropIntent.getStringExtra("fromPath");
		this.targetPath = cropIntent.getStringExtra("outputPath");		
		this.outputWidth = cropIntent.getIntExtra("outputX", 600);
		this.outputHeight = cropIntent.getIntExtra("outputY", 600);
		this.fixedAspectRatio = cropIntent.getBooleanExtra("fixedAspectRatio", true);
		
		// The output size also sets the crop frame's ratio, so 600 by 400 gives a 3:2 frame.
		cropImageView.setAspectRatio(outputWidth, outputHeight);
		cropImageView.setFixedAspectRatio(this.fixedAspectRatio);
		cropImageView.loadImage(this.sourcePath);
	
	
		this.rightButton.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bitmap bm = cropImageView.getCroppedImage();
				new SaveCropTask().execute( new Bitmap[]{bm} );			
			}
		});
    }
	private class SaveCropTask extends AsyncTask<Bitmap, Void, String> {


		@Override
		protected void onPreExecute() {
			progressDialog.show();
			rightButton.setEnabled(false);
		}

		@Override
		protected String doInBackground(Bitmap... params) {
			return cropAndSave( params);
		}

		@Override
		protected void onPostExecute(String savedPath) {
			onSaveFinished( savedPath );
		}

		protected String cropAndSave(Bitmap... image) {
			try{
        		File f = new File(targetPath);
        		if (f.exists())
        			f.delete();
        		// The crop is resized to the requested output size and then compressed at JPEG
        		// quality 85.
        		Bitmap bm = BitmapUtils.scale(image[0],outputWidth, outputHeight );
        		FileOutputStream out = new FileOutputStream(f);
        		bm.compress(Bitmap.CompressFormat.JPEG, 85, out);
        		out.flush();
        		out.close();
        		bm.recycle();
        	}catch(Exception ex){
            	ex.printStackTrace();
            	return ex.toString();
            }
            // Returns null on success and the error text on failure.
            return null;
		}

		/**
		 * Runs on the UI thread after the background write, so it can close the dialog and finish
		 * the activity.
		 */
		protected void onSaveFinished( String savedFile ) {
			progressDialog.cancel();
			rightButton.setEnabled(true);
			Intent bintent = new Intent();
			bintent.putExtra("outputPath", targetPath);
			// A null result means the write succeeded, and the output path extra is sent on
			// success and failure alike.
			setResult(savedFile == null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, bintent);		
			finish();
		}
	}
}
