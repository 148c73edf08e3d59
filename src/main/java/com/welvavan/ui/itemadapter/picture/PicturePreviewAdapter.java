/*
 * Builds one full-screen preview page per PictureUnit for a ViewPager. instantiateItem picks a
 * source URI for each unit. It then hands that URI to a PhotoView through the image pipeline or,
 * for large images on devices that support subsampling, to a tiling
 * SubsamplingScaleImageViewDragClose that reads a local file. Network images are fetched through
 * ImageDownloader first, so their size and cached file are known before that choice.
 * setPrimaryItem stores the visible page's PhotoView on the PreviewViewPager and resets the zoom
 * of the page shown before it.
 */
package com.welvavan.ui.itemadapter.picture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.welvavan.bbs.R;
import com.welvavan.framework.base.image.Config;
import com.welvavan.framework.base.image.PipelineView;
import com.welvavan.framework.base.utils.DeviceUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.FileUtils;
import com.welvavan.framework.base.utils.ImageRotationUtils;
import com.welvavan.framework.base.utils.UriUtils;
import com.welvavan.image.base.imagepipeline.image.ImageInfo;
import com.welvavan.module.picture.ImageDownloader;
import com.welvavan.module.picture.PictureUnit;
import com.welvavan.utils.DrawableUtils;
import com.welvavan.widget.photoView.PhotoView;
import com.welvavan.widget.photoView.PhotoViewAttacher;
import com.welvavan.widget.picviewer.touchgallery.GalleryWidget.PreviewViewPager;
import com.welvavan.widget.subscaleview.ImageSourceFactory;
import com.welvavan.widget.subscaleview.SubsamplingScaleImageViewDragClose;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PicturePreviewAdapter extends PagerAdapter {
  private static final String TAG = "PicturePreviewAdapter";

  private Context context;
  /**
   * Last position passed to setPrimaryItem; -1 means none yet, so the first call always updates
   * the pager.
   */
  private int currentPosition = -1;
  private List<PictureUnit> units = new ArrayList<>();
  /**
   * Maps each live page view to its position. Entries are added in instantiateItem and removed in
   * destroyItem, and getItemPosition uses membership to decide whether a page is rebuilt.
   */
  private Map<Object, Integer> viewPositions = new HashMap<>();
  private PhotoViewAttacher.OnPhotoTapListener photoTapListener;
  /**
   * When true, a unit's edited local file is shown in place of its original, but only if that file
   * exists.
   */
  private boolean useEditedImage = false;

  public PicturePreviewAdapter(Context context) {
    this.context = context;
  }

  /**
   * Shows the file at path in the tiling view and hides the PhotoView from the same layout. Zoom
   * runs from 1x to 3x. Clicks are forwarded to photoTapListener with fixed coordinates 0,0 rather
   * than a tap point.
   */
  private void showLargeImage(final SubsamplingScaleImageViewDragClose ssPhotoView, final PhotoView photoView, String path) {
    photoView.setVisibility(View.GONE);

    ssPhotoView.setVisibility(View.VISIBLE);
    ssPhotoView.setMinimumScaleType(4);
    ssPhotoView.setMinScale(1);
    ssPhotoView.setMaxScale(3);
    ssPhotoView.setImage(ImageSourceFactory.fromUri(Uri.fromFile(new File(path))));
    ssPhotoView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (photoTapListener != null) {
          photoTapListener.onPhotoTap(v, 0, 0);
        }
      }
    });
  }

  /**
   * Loads uri into the PhotoView through the pipeline, resized to the screen size, with zoom up to
   * 2x. When a bitmap arrives, the scale type is chosen on the next layout pass. Non-bitmap
   * drawables and failures leave the defaults.
   */
  private void showNormalImage(final PhotoView photoView, Uri uri) {
    photoView.setMaximumScale(2);
    photoView.setOnPhotoTapListener(photoTapListener);

    Config config = Config.defaultConfig();
    config.setResizeOptions(DisplayUtils.getScreenWidth(context), DisplayUtils.getScreenHeight(context));
    photoView.setImageUri(uri, config, new PipelineView.ImageStateListener() {
      @Override
      public void onProgress(float progress) {
      }

      @Override
      public void onFinalImageSet(Drawable drawable) {
        if (drawable == null || !(drawable instanceof BitmapDrawable)) {
          return;
        }

        final Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        photoView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            // The ratio uses integer division: a 1000x3000 bitmap gives 3 and is cropped, while
            // 1000x2999 gives 2 and is fitted. The width check below prevents division by zero.
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            // Very tall images are cropped to fill the width
            if (width != 0 && height / width >= 3) {
              photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
              // Display height is the bitmap height run through dipToPx, times height, divided by
              // width, so taller images get taller frames.
              float frameHeight = DisplayUtils.dipToPx(context, height) * height / width;
              photoView.setDisplayHeight(frameHeight);
            } else {
              photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }

            // Removing the listener makes this run on a single layout pass; otherwise every later
            // layout would reapply the scale type.
            photoView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
          }
        });
      }

      @Override
      public void onFailure() {
      }
    });
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    viewPositions.remove(object);
    container.removeView((View) object);
  }

  @Override
  public int getCount() {
    return units.size();
  }

  @Override
  public int getItemPosition(Object object) {
    // Every tracked page reports POSITION_NONE, so notifyDataSetChanged (as called by setUnits)
    // destroys and re-instantiates all live pages. Untracked objects fall back to the default,
    // POSITION_UNCHANGED.
    Integer position = viewPositions.get(object);
    if (position != null) {
      return POSITION_NONE;
    } else {
      return super.getItemPosition(object);
    }
  }

  public void setUseEditedImage(boolean useEdit) {
    useEditedImage = useEdit;
  }

  /**
   * Appends items, or replaces the list when isClear is true, then notifies the pager, which
   * rebuilds the live pages.
   */
  public void setUnits(List<PictureUnit> items, boolean isClear) {
    if (isClear) {
      units.clear();
    }
    units.addAll(items);
    notifyDataSetChanged();
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    View view = LayoutInflater.from(context).inflate(R.layout.item_photo_viewer_adapter, null);
    final SubsamplingScaleImageViewDragClose ssPhotoView = (SubsamplingScaleImageViewDragClose) view.findViewById(R.id.subsampling_image_view);
    final PhotoView photoView = (PhotoView) view.findViewById(R.id.phv_photo_view);

    // Source priority: the edited file when enabled and present, then unit.url if it parses as a
    // network URI, otherwise unit.localPath as a file.
    PictureUnit unit = units.get(position);
    Uri imageUri;
    if (useEditedImage && FileUtils.pathExists(unit.editedLocalPath)) {
      imageUri = UriUtils.fromFile(new File(unit.editedLocalPath));
    } else if (UriUtils.isNetworkUri(UriUtils.parse(unit.url))) {
      imageUri = UriUtils.parse(unit.url);
    } else {
      imageUri = UriUtils.fromFile(new File(unit.localPath));
    }

    if (UriUtils.isNetworkUri(imageUri)) {
      final Uri finalUri = imageUri;
      // Downloading first lets onSuccess check the image size and reuse the cached file for the
      // tiling view. On failure, the network URI goes to the pipeline instead.
      ImageDownloader.getInstance().downloadImage(imageUri, new ImageDownloader.DownloadCallback() {
        @Override
        public void onProgress(float progress) {

        }

        @Override
        public void onFailure() {
          showNormalImage(photoView, finalUri);
        }

        @Override
        public void onSuccess(ImageInfo imageInfo) {
          File imageFile = DrawableUtils.getCachedFileForUri(finalUri);
          if (DeviceUtils.isSubsamplingSupported() && ImageInfo.isLargeImage(imageInfo) && FileUtils.fileExists(imageFile)) {
            showLargeImage(ssPhotoView, photoView, imageFile.getAbsolutePath());
          } else {
            showNormalImage(photoView, finalUri);
          }
        }
      });
    } else {
      String path = imageUri.getPath();

      // Local files use the tiling view only when the longest side exceeds 8192; exactly 8192
      // still goes to the PhotoView.
      if (DeviceUtils.isSubsamplingSupported() && ImageRotationUtils.getLongestSide(path) > 8192) {
        showLargeImage(ssPhotoView, photoView, path);
      } else {
        showNormalImage(photoView, imageUri);
      }
    }

    // The layout was inflated without a parent, so it is attached here. The root view is also the
    // object returned to the pager and the key in viewPositions.
    container.addView(view);
    viewPositions.put(view, position);

    return view;
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    return view == object;
  }

  public void setPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
    this.photoTapListener = listener;
  }

  @Override
  public void setPrimaryItem(ViewGroup container, int position, Object object) {
    super.setPrimaryItem(container, position, object);
    // The pager calls this repeatedly for the same page; this check skips the repeat work.
    if (currentPosition == position) {
      return;
    }

    // Requires the container to be a PreviewViewPager. The pager keeps the current PhotoView, so
    // the old page's zoom can be reset when the visible page changes.
    PreviewViewPager viewPager = (PreviewViewPager) container;
    PhotoView oldView = viewPager.currentPhotoView;
    if (oldView != null) {
      oldView.resetScale();
    }

    currentPosition = position;
    View rootView = (View) object;
    PhotoView currentView = (PhotoView) rootView.findViewById(R.id.phv_photo_view);
    viewPager.currentPhotoView = currentView;
  }
}
