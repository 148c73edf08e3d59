/*
 * Hosts a picture editor that shows one image, lets the user switch from a preview into either a
 * crop editor or a mosaic (pixelation) editor, and returns the saved result to the caller.
 * onCreate reads the intent extras and then runs findViews, bindClickListeners and setupImages in
 * that order, because each later step uses the views found by the earlier one. The click handler,
 * the mosaic touch listener and the back key move the screen between preview, crop and mosaic
 * states by swapping view visibility. Confirming an edit hands the bitmap to SaveBitmapTask, which
 * writes a JPEG in the background and finishes with result code 546 and the file path.
 */
package com.welvavan.ui.picture;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.welvavan.Navigator;
import com.welvavan.StoragePaths;
import com.welvavan.bbs.R;
import com.welvavan.framework.base.image.Config;
import com.welvavan.framework.base.image.PipelineView;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.logger.Logger;
import com.welvavan.ui.base.HTBaseThemeActivity;
import com.welvavan.widget.dialog.LoadingDialog;
import com.welvavan.widget.photoView.PhotoView;
import com.welvavan.widget.picture.mosaic.DrawMosaicView;
import com.welvavan.widget.picture.mosaic.MosaicUtil;
import com.welvavan.widget.ucrop.model.ExifInfo;
import com.welvavan.widget.ucrop.util.ImageUtils;
import com.welvavan.widget.ucrop.view.GestureCropImageView;
import com.welvavan.widget.ucrop.view.OverlayView;
import com.welvavan.widget.ucrop.view.UCropView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 美图界面
 */
public class PictureEditActivity extends HTBaseThemeActivity
{
	private static final String TAG = "PictureEditActivity";

	/** URI */
	public static final String EXTRA_PARAM_URI = "EXTRA_PARAM_URI";
	/** 地址 */
	public static final String EXTRA_PARAM_PATH = "EXTRA_PARAM_PATH";
	/** 自由裁剪 */
	public static final String EXTRA_FREE_STYLE_CROP = "EXTRA_FREE_STYLE_CROP";
	/** 比例宽 */
	public static final String EXTRA_ASPECT_RATIO_X = "EXTRA_ASPECT_RATIO_X";
	/** 比例高 */
	public static final String EXTRA_ASPECT_RATIO_Y = "EXTRA_ASPECT_RATIO_Y";

	private View dummyView;
	private View titleBar;
	private View bottomContainer;

	private ImageView backButton;
	private PhotoView previewView;

	private View choiceLayout;
	private ImageView cropButton;
	private ImageView mosaicButton;

	private DrawMosaicView mosaicView;
	private View mosaicEditLayout;
	private ImageView mosaicCancelButton;
	private ImageView mosaicRecallButton;
	private ImageView mosaicConfirmButton;

	private UCropView		uCropView;
	private GestureCropImageView	cropImageView;
	private OverlayView		overlayView;
	private View			uCropEditLayout;
	private ImageView		uCropCancelButton;
	private ImageView		uCropConfirmButton;

	private Context context;

	private LoadingDialog loadingDialog;

	/**
	 * These int modes run alongside editMode. Every transition sets both together. onKeyDown reads
	 * currentMode and the click handler reads editMode, so any new transition must update both.
	 */
	private final int PREVIEW_MODE = 0;
	private final int MOSAIC_MODE = 1;
	private final int CROP_MODE = 2;
	private int currentMode = PREVIEW_MODE;

	/**
	 * Stays null until the preview image has finished loading, so the mosaic button does nothing
	 * before then.
	 */
	private Bitmap sourceBitmap;
	private Uri sourceUri;
	private String sourcePath;
	private float aspectRatioX;
	private float aspectRatioY;
	/**
	 * Defaults to true, the same default that onCreate uses when the intent carries no
	 * EXTRA_FREE_STYLE_CROP.
	 */
	private boolean freeStyleCrop = true;

	private EditMode editMode = EditMode.PREVIEW;

	private enum EditMode
	{
		/** 预览 */
		PREVIEW,/** 裁剪 */
		CROP,/** 马赛克 */
		MOSAIC;
	}

	/**
	 * Returns to preview from the mosaic editor. It is used by both the cancel button and the back
	 * key, and it resets the mosaic view, so any strokes drawn are discarded.
	 */
	private void hideMosaicEditor()
	{
		currentMode = PREVIEW_MODE;
		mosaicView.reset();
		titleBar.setVisibility(View.VISIBLE);
		previewView.setVisibility(View.VISIBLE);
		mosaicView.setVisibility(View.INVISIBLE);
		choiceLayout.setVisibility(View.VISIBLE);
		mosaicEditLayout.setVisibility(View.GONE);
		editMode = EditMode.PREVIEW;
	}

	/**
	 * Returns to preview from the crop editor. Unlike hideMosaicEditor, it makes no reset call on
	 * the crop view.
	 */
	private void hideCropEditor()
	{
		currentMode = PREVIEW_MODE;
		titleBar.setVisibility(View.VISIBLE);
		previewView.setVisibility(View.VISIBLE);
		uCropView.setVisibility(View.INVISIBLE);
		choiceLayout.setVisibility(View.VISIBLE);
		uCropEditLayout.setVisibility(View.GONE);
		editMode = EditMode.PREVIEW;
	}

	/**
	 * One listener dispatches on view id. The title bar and bottom container are registered too
	 * but match no branch, so clicks on them are swallowed instead of reaching the views
	 * underneath.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			int id = v.getId();
			if (id == R.id.iv_picture_edit_back) {
				finish();
			} else if (id == R.id.pic_edit_view_dummy) {
				// Taps on the backdrop toggle both bars in preview, only the bottom bar in mosaic
				// mode, and nothing in crop mode.
				if (editMode == EditMode.PREVIEW) {
					toggleTitleBar();
				}
				if (editMode == EditMode.PREVIEW || editMode == EditMode.MOSAIC) {
					toggleBottomBar();
				}
			} else if (id == R.id.pv_edit_preview) {
				toggleTitleBar();
				toggleBottomBar();
			} else if (id == R.id.iv_edit_crop) {
				editMode = EditMode.CROP;
				currentMode = CROP_MODE;
				titleBar.setVisibility(View.GONE);
				previewView.setVisibility(View.GONE);
				uCropView.setVisibility(View.VISIBLE);
				choiceLayout.setVisibility(View.GONE);
				uCropEditLayout.setVisibility(View.VISIBLE);
			} else if (id == R.id.iv_edit_mosaic) {
				if (sourceBitmap == null) {
					return;
				}
				editMode = EditMode.MOSAIC;
				currentMode = MOSAIC_MODE;
				titleBar.setVisibility(View.GONE);
				previewView.setVisibility(View.GONE);
				mosaicView.setVisibility(View.VISIBLE);
				choiceLayout.setVisibility(View.GONE);
				mosaicEditLayout.setVisibility(View.VISIBLE);
				mosaicRecallButton.setEnabled(false);

				// The brush width scales the on-screen size to bitmap pixels. For example, a view
				// 1080 wide gives 1080 / 90 = 12. A 3000-pixel-wide bitmap then gives a stroke of
				// ceil(3000 / 12) = 250, and a mosaic block of (int)(250 / 3.3) = 75.
				double showScreenRatio = mosaicView.getViewWidth() / (2f * 45);
				showScreenRatio = Math.ceil(showScreenRatio);
				int mosaicStrokeWidth = (int) Math.ceil(sourceBitmap.getWidth() / showScreenRatio);
				// The whole source is pixelated up front, and the brush later reveals this
				// pixelated copy where the user draws.
				Bitmap bitmap = MosaicUtil.makeMosaic(sourceBitmap, (int) (mosaicStrokeWidth / 3.3f));
				mosaicView.setMosaicBitmap(bitmap);
				mosaicView.setMosaicBrushWidth(mosaicStrokeWidth);
			} else if (id == R.id.iv_mosaic_edit_cancel) {
				hideMosaicEditor();
			} else if (id == R.id.iv_mosaic_edit_recall) {
				// undo reports whether any strokes remain, so the recall button turns off once the
				// last one is undone.
				boolean hasRecall = mosaicView.undo();
				mosaicRecallButton.setEnabled(hasRecall);
			} else if (id == R.id.iv_mosaic_edit_confirm) {
				// Confirming with nothing drawn closes the editor without setting a result.
				if (!mosaicView.hasMosaic()) {
					finish();
					return;
				}
				// Disabled until SaveBitmapTask.onPostExecute re-enables it, so a second tap
				// cannot start a second save.
				mosaicConfirmButton.setEnabled(false);
				SaveBitmapTask task = new SaveBitmapTask();
				task.execute(mosaicView.getMosaicBitmap());
			} else if (id == R.id.iv_ucrop_edit_cancel) {
				hideCropEditor();
			} else if (id == R.id.iv_ucrop_edit_confirm) {
				uCropConfirmButton.setEnabled(false);
				SaveBitmapTask task = new SaveBitmapTask();
				// The cropped bitmap is taken synchronously on the UI thread, and only the file
				// write runs in the background.
				task.execute(cropImageView.getCroppedBitmap());
			}
		}
	};

	private void bindClickListeners()
	{
		dummyView.setOnClickListener(clickListener);
		backButton.setOnClickListener(clickListener);
		cropButton.setOnClickListener(clickListener);
		previewView.setOnClickListener(clickListener);
		mosaicButton.setOnClickListener(clickListener);
		titleBar.setOnClickListener(clickListener);
		bottomContainer.setOnClickListener(clickListener);
		mosaicCancelButton.setOnClickListener(clickListener);
		mosaicRecallButton.setOnClickListener(clickListener);
		mosaicConfirmButton.setOnClickListener(clickListener);
		uCropCancelButton.setOnClickListener(clickListener);
		uCropConfirmButton.setOnClickListener(clickListener);
		// The mosaic view reports press start, long press and end rather than clicks, so it gets
		// its own listener.
		setMosaicTouchListener();
	}

	private void setupImages()
	{
		previewView.setZoomable(false);
		Config config = Config.defaultConfig();
		// The same resize config is shared by the preview load and the crop load below.
		config.setResizeOptions(DisplayUtils.getScreenWidth(context), DisplayUtils.getScreenHeight(context));
		previewView.setImageUri(
				sourceUri,
				config,
				new PipelineView.ImageStateListener()
				{
					@Override
					public void onFailure()
					{

					}

					@Override
					public void onFinalImageSet(Drawable drawable)
					{
						// Uses the bitmap inside the drawable when it is a BitmapDrawable, and
						// otherwise asks the view for what it displays. The result also becomes
						// the mosaic view's source.
						if (drawable != null && drawable instanceof BitmapDrawable) {
							sourceBitmap = ((BitmapDrawable) drawable).getBitmap();
						} else {
							sourceBitmap = previewView.getDisplayBitmap();
						}
						mosaicView.setSourceBitmap(sourceBitmap);
					}

					@Override
					public void onProgress(float progress)
					{

					}
				});
		// A 19dp side padding, applied to the crop image and overlay in freestyle mode, or to the
		// whole crop view in fixed-ratio mode.
		int padding = DisplayUtils.dipToPx(context, 19);
		// Freestyle mode turns off scale, rotate and drag on the image and lets the user resize
		// the crop frame itself.
		if (freeStyleCrop) {
			cropImageView.setPadding(padding, 0, padding, 0);
			overlayView.setPadding(padding, 0, padding, 0);
			cropImageView.setScaleEnabled(false);
			cropImageView.setRotateEnabled(false);
			cropImageView.setDragEnabled(false);
			overlayView.setFreestyleCropEnabled(true);
			overlayView.setShowCropFrame(true);
			cropImageView.setTargetAspectRatio(0);
		} else {
			uCropView.setPadding(padding, 0, padding, 0);
			overlayView.setFreestyleCropEnabled(false);
			// A fixed ratio is used only when both sides are positive. For example, X=16 and Y=9
			// gives 1.777…, while a missing or zero side passes 0.
			if (aspectRatioX > 0 && aspectRatioY > 0) {
				cropImageView.setTargetAspectRatio(((float) aspectRatioX) / aspectRatioY);
			} else {
				cropImageView.setTargetAspectRatio(0);
			}
		}
		cropImageView.setImageUri(
				sourceUri,
				config,
				new PipelineView.ImageStateListener()
				{
					@Override
					public void onProgress(float progress)
					{

					}

					@Override
					public void onFailure()
					{

					}

					@Override
					public void onFinalImageSet(Drawable drawable)
					{
						// The EXIF orientation of the source URI is read, two values derived from
						// it by ImageUtils are computed, and all three are packed into ExifInfo
						// together with the URI path for the crop view.
						int orientation = ImageUtils.getExifOrientation(
								context,
								sourceUri);
						int imageWidth = ImageUtils.exifToDegrees(orientation);
						int imageHeight = ImageUtils.exifToTranslation(orientation);
						ExifInfo imageState = new ExifInfo(orientation, imageWidth, imageHeight);
						cropImageView.setImageInfo(imageState, sourceUri.getPath(), null);
					}
				});
	}

	private void findViews()
	{
		// The dialog is created here so that SaveBitmapTask can show and dismiss it later.
		loadingDialog = new LoadingDialog(context);
		dummyView = findViewById(R.id.pic_edit_view_dummy);
		titleBar = findViewById(R.id.rly_title_bar);
		bottomContainer = findViewById(R.id.rly_bottom_container);
		backButton = ((ImageView) findViewById(R.id.iv_picture_edit_back));
		previewView = ((PhotoView) findViewById(R.id.pv_edit_preview));
		choiceLayout = findViewById(R.id.ll_edit_choice);
		cropButton = ((ImageView) findViewById(R.id.iv_edit_crop));
		mosaicButton = ((ImageView) findViewById(R.id.iv_edit_mosaic));
		mosaicView = ((DrawMosaicView) findViewById(R.id.view_mosaic));
		mosaicEditLayout = findViewById(R.id.ll_mosaic_edit);
		mosaicCancelButton = ((ImageView) findViewById(R.id.iv_mosaic_edit_cancel));
		mosaicRecallButton = ((ImageView) findViewById(R.id.iv_mosaic_edit_recall));
		mosaicConfirmButton = ((ImageView) findViewById(R.id.iv_mosaic_edit_confirm));
		uCropView = ((UCropView) findViewById(R.id.ucrop_view));
		// The crop image and overlay are children fetched from the UCropView rather than looked up
		// by id.
		cropImageView = uCropView.getCropImageView();
		overlayView = uCropView.getOverlayView();
		uCropEditLayout = findViewById(R.id.ll_ucrop_edit);
		uCropCancelButton = ((ImageView) findViewById(R.id.iv_ucrop_edit_cancel));
		uCropConfirmButton = ((ImageView) findViewById(R.id.iv_ucrop_edit_confirm));
	}

	private void toggleBottomBar()
	{
		// Toggles between VISIBLE and INVISIBLE, so the bar keeps its layout space while hidden.
		if (bottomContainer.getVisibility() == View.VISIBLE) {
			bottomContainer.setVisibility(View.INVISIBLE);
		} else {
			bottomContainer.setVisibility(View.VISIBLE);
		}
	}

	private void toggleTitleBar()
	{
		if (titleBar.getVisibility() == View.VISIBLE) {
			titleBar.setVisibility(View.INVISIBLE);
		} else {
			titleBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void finish()
	{
		super.finish();
		// Zero animations, so the editor closes without a transition.
		overridePendingTransition(
				0,
				0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_picture_edit);
		sourceUri = ((Uri) getIntent().getParcelableExtra(EXTRA_PARAM_URI));
		sourcePath = getIntent().getStringExtra(EXTRA_PARAM_PATH);
		aspectRatioX = getIntent().getFloatExtra(EXTRA_ASPECT_RATIO_X, 0f);
		aspectRatioY = getIntent().getFloatExtra(EXTRA_ASPECT_RATIO_Y, 0f);
		freeStyleCrop = getIntent().getBooleanExtra(EXTRA_FREE_STYLE_CROP, true);
		// This order is required: listeners and image setup both dereference the fields that
		// findViews assigns.
		findViews();
		bindClickListeners();
		setupImages();
	}

	private void setMosaicTouchListener()
	{
		mosaicView.setTouchListener(new DrawMosaicView.MosaicTouchListener()
		{
			// 小于这时间为单击
			private final long pressThreshold = 200;
			private long downTime = 0;
			private boolean isLongPressed = false;

			@Override
			public void start()
			{
				// Every press resets the long-press flag, so a previous long press cannot leak
				// into this gesture.
				downTime = System.currentTimeMillis();
				isLongPressed = false;
			}

			@Override
			public void end()
			{
				// A release within 200 ms without a long press counts as a tap and toggles the
				// bottom bar. For example, a release after 120 ms toggles it, but a release after
				// 800 ms with no longPress call does nothing.
				if (System.currentTimeMillis() - downTime < pressThreshold && !isLongPressed) {// 单击
					toggleBottomBar();
				}
				// 出来按下后抬起事件
				else if (isLongPressed) {// 长按时候
					// After a long press (a drawing stroke), the bottom bar returns 500 ms later,
					// and recall is enabled only if the mosaic view now holds a mosaic.
					bottomContainer.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							bottomContainer.setVisibility(View.VISIBLE);
						}
					}, 500);
					mosaicRecallButton.setEnabled(mosaicView.hasMosaic());
				}
				isLongPressed = false;
			}

			@Override
			public void longPress()
			{
				// Hides the bottom bar while drawing so it does not cover the image.
				isLongPressed = true;
				if (bottomContainer.getVisibility() == View.VISIBLE) {
					bottomContainer.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first leaves an open editor. Returning false there keeps the activity open, and
			// only back in preview mode finishes it.
			if (currentMode == CROP_MODE) {
				hideCropEditor();
				return false;
			}
			if (currentMode == MOSAIC_MODE) {
				hideMosaicEditor();
				return false;
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Writes a bitmap to disk off the UI thread and reports the path back on the UI thread. The
	 * path is null if an IOException occurs.
	 */
	private class SaveBitmapTask extends AsyncTask<Bitmap, Integer, String>
	{

		@Override
		protected String doInBackground(Bitmap... params)
		{
			try {
				// Uses the caller-supplied EXTRA_PARAM_PATH when present, and otherwise a default
				// edit path from StoragePaths.
				String path = CollectionUtils.isEmptyString(sourcePath) ? StoragePaths.getEditPicturePath() : sourcePath;
				File imageFile = new File(path);
				// Any existing file at that path is deleted and replaced.
				if (imageFile.exists()) {
					imageFile.delete();
				}

				FileOutputStream fos = new FileOutputStream(imageFile);

				// Written as JPEG at quality 85.
				params[0].compress(Bitmap.CompressFormat.JPEG, 85, fos);
				fos.flush();
				fos.close();
				// The bitmap is recycled after writing, so it must not be drawn again afterwards.
				params[0].recycle();
				return path;
			} catch (IOException e) {
				Logger.error(TAG, "save bitmap have a IOException " + e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result)
		{
			// Both confirm buttons are re-enabled whichever editor started the save.
			mosaicConfirmButton.setEnabled(true);
			uCropConfirmButton.setEnabled(true);
			loadingDialog.dismiss();
			// On failure, a toast is shown and the editor stays open so the user can retry.
			if (CollectionUtils.isEmptyString(result)) {
				Navigator.showToastInfo(context, "编辑失败，请重试！");
			} else {
				Intent data = new Intent();
				data.putExtra(EXTRA_PARAM_PATH, result);
				// 546 is the result code that the caller's onActivityResult checks before reading
				// EXTRA_PARAM_PATH.
				setResult(546, data);
				finish();
			}
		}

		@Override
		protected void onPreExecute()
		{
			// onPreExecute runs on the UI thread before doInBackground, so the dialog is visible
			// for the whole write.
			loadingDialog.show();
		}
	}

}
