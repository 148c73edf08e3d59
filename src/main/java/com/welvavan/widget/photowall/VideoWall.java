/*
 * Shows a horizontal, scrollable strip of video thumbnails inside a vertical layout, with an
 * optional trailing "add" cell that appears while fewer than maxSelection videos are held. The
 * videos list is handed to the adapter by reference, and each mutating method follows the same
 * path: change the list, call updateAddState to report the count and recompute enableAdd, then
 * notifyDataSetChanged so the adapter re-reads its count and view types. Taps on the trailing cell
 * go to the listener's onAddClick and taps on other cells go to onItemClick. A returned recording
 * enters through onActivityResult_2, and the list and flags survive recreation through SavedState.
 */
package com.welvavan.widget.photowall;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvavan.ActivityLauncher;
import com.welvavan.bbs.AppResources;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.EmptyUtils;
import com.welvavan.framework.base.utils.FileUtils;
import com.welvavan.framework.base.utils.ImageUrlUtils;
import com.welvavan.framework.base.widget.hlistview.AdapterView;
import com.welvavan.framework.base.widget.hlistview.HListView;
import com.welvavan.module.picture.VideoUnit;
import com.welvavan.utils.BitmapUtils;
import com.welvavan.widget.picviewer.PictureViewerActivity;
import com.simple.colorful.ThemeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoWall extends LinearLayout {
  protected HListView listView;
  /**
   * The adapter holds this same list instance, so changes show only after notifyDataSetChanged;
   * getVideoList also hands out this live list.
   */
  protected ArrayList<VideoUnit> videos = new ArrayList<>();
  protected VideoAdapter adapter;
  private OnVideoClickListener videoClickListener;
  private OnCountChangeListener countChangeListener;
  /**
   * Decides whether the adapter appends the add cell; updateAddState overwrites it from
   * maxSelection on every list change.
   */
  private boolean enableAdd = true;
  private boolean enableDel = true;
  private Context mContext;
  private TextView hintText;
  private int maxSelection;
  private int videoWidth;
  private int videoHeight;
  private int defaultSize;
  /**
   * Shared by all delete buttons; each button's tag is the adapter position set in getView, and a
   * tag that does not parse as an int is ignored.
   */
  private View.OnClickListener itemClickListener = new OnClickListener() {
    @Override
    public void onClick(View v) {
      Object object = v.getTag();

      if (object != null) {
        try {
          int pos = Integer.parseInt(object.toString());
          removeVideo(pos);
        } catch (NumberFormatException ne) {
        }

      }
    }

  };

  public VideoWall(Context context) {
    super(context);
    init(context, null);
  }

  public VideoWall(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);

  }

  /**
   * Inflates the layout, then reads the styled attributes; width and height are clamped to at
   * least 80dp, so a 60dp attribute still yields an 80dp cell.
   */
  private void init(Context context, AttributeSet attrs) {
    mContext = context;
    setOrientation(LinearLayout.VERTICAL);
    defaultSize = DisplayUtils.dipToPx(context, 80);
    LayoutInflater.from(context).inflate(AppResources.LayoutRes2.photo_wall2, this, true);
    hintText = (TextView) findViewById(AppResources.IdRes2.text_selection);
    TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, AppResources.ResStyleable.VideoWall, 0, 0);
    try {
      // With no attribute the wall holds one video, so a single video hides the add cell.
      maxSelection = typedArray.getInteger(AppResources.ResStyleable.VideoWall_maxSelectionVideo, 1);
      videoWidth = typedArray.getDimensionPixelSize(AppResources.ResStyleable.VideoWall_videoWidth, defaultSize);
      videoHeight = typedArray.getDimensionPixelOffset(AppResources.ResStyleable.VideoWall_videoHeight, defaultSize);
      enableAdd = typedArray.getBoolean(AppResources.ResStyleable.VideoWall_enableAddVideo, true);
      videoWidth = Math.max(videoWidth, defaultSize);
      videoHeight = Math.max(videoHeight, defaultSize);
    } finally {
      // The TypedArray must be recycled even if reading throws, hence the finally block.
      typedArray.recycle();
    }
    initViews(context);

    listView.setVisibility(VISIBLE);
    hintText.setText("点击可预览视频");
  }

  private void initViews(Context context) {
    listView = (HListView) findViewById(AppResources.IdRes2.hlist);
    adapter = new VideoAdapter(context, videos);
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> videos, View view, int i, long l) {
        // While the add cell is shown it is always the last position: with 2 videos the count is 3
        // and i == 2 is the add cell.
        if (enableAdd && i == adapter.getCount() - 1) {
          if (videoClickListener != null) {
            videoClickListener.onAddClick();
          }
        } else {
          if (videoClickListener != null) {
            VideoUnit video = (VideoUnit) videos.getAdapter().getItem(i);
            videoClickListener.onItemClick(video, i);
          }
        }
      }
    });

    // Sets the list height once, on the first layout pass, and then unregisters itself so later
    // layouts do not reapply it.
    listView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

      @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
      @Override
      public void onGlobalLayout() {

        // Height is the cell height plus 16dp converted to pixels; at density 3 and videoHeight
        // 240px this gives 240 + 48 = 288px.
        int listHeight = DisplayUtils.dipToPx(VideoWall.this.getContext(), 16) + videoHeight;
        LinearLayout.LayoutParams paramsList = (LayoutParams) listView.getLayoutParams();
        paramsList.height = listHeight;
        listView.setLayoutParams(paramsList);

        // The removal method has a different name before API 16, so the SDK level picks which one
        // to call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
          listView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
          listView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
      }
    });
  }

  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  public VideoWall(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context, attrs);
  }

  public void onAddVideoClick() {

  }

  public void onVideoItemClick(VideoUnit video, int position) {

  }

  /**
   * Requires the view to have been created with an Activity context, since the context is cast to
   * Activity.
   */
  public void openVideoPicker() {
    ActivityLauncher.openVideoRecord((Activity) mContext);
  }

  /**
   * Video cells come before the add cell, so an adapter position equals the index in videos.
   */
  private void removeVideo(int position) {
    videos.remove(position);
    updateAddState();
    adapter.notifyDataSetChanged();
  }

  /**
   * Adds the whole list without checking maxSelection, so the count can exceed it; updateAddState
   * then just hides the add cell.
   */
  public void setVideos(List<VideoUnit> photo, boolean clear) {
    if (clear) {
      videos.clear();
    }
    videos.addAll(photo);
    updateAddState();
    adapter.notifyDataSetChanged();
  }

  /**
   * Null is ignored, and a video past maxSelection is dropped without notice.
   */
  public void addVideo(VideoUnit photo) {
    if (photo == null) {
      return;
    }
    if (videos.size() < maxSelection) {
      videos.add(photo);
      updateAddState();
      adapter.notifyDataSetChanged();
    }
  }

  public int getVideoCount() {
    return videos == null ? 0 : videos.size();
  }

  /**
   * Keeps only units whose localPath is non-empty and exists on disk, so units known only by url
   * are left out.
   */
  public List<VideoUnit> getExistingVideos() {
    List<VideoUnit> photos = new ArrayList<VideoUnit>();
    for (VideoUnit photo : videos) {
      if (!EmptyUtils.isNullOrEmpty(photo.localPath) && FileUtils.exists(photo.localPath)) {
        photos.add(photo);
      }
    }
    return photos;
  }

  public void setOnVideoClickListener(OnVideoClickListener listener) {
    this.videoClickListener = listener;
  }

  public void setOnCountChangeListener(OnCountChangeListener listener) {
    this.countChangeListener = listener;
  }

  public interface OnVideoClickListener {
    void onItemClick(VideoUnit photo, int i);

    void onAddClick();
  }

  public interface OnCountChangeListener {
    void onCountChanged(int count);
  }

  /**
   * Only request code 520 with result code 521 is handled; returning true tells the caller the
   * result was consumed.
   */
  public boolean onActivityResult_2(int requestCode, int resultCode, Intent data) {
    boolean hasHandle = false;

    if (resultCode == 521 && requestCode == 520) {
      String path = data.getStringExtra("path");
      // Missing extras default to 0.
      long duration = data.getLongExtra("length", 0);
      int width = data.getIntExtra("width", 0);
      int height = data.getIntExtra("height", 0);
      long vsize = data.getLongExtra("size", 0);

      // handled whenever a path came back, even if the file is missing
      if (!EmptyUtils.isNullOrEmpty(path)) {
        hasHandle = true;
        File file = new File(path);
        if (file.exists()) {
          VideoUnit unit = new VideoUnit(path, duration);
          unit.size = vsize;
          unit.width = width;
          unit.height = height;
          List<VideoUnit> units = new ArrayList<>();
          units.add(unit);

          // The new recording replaces every video already held rather than being appended.
          setVideos(units, true);
        }
      }
    }

    return hasHandle;
  }

  /**
   * The listener is told the new size before enableAdd changes, so during the callback the adapter
   * still uses the old flag.
   */
  private void updateAddState() {
    if (countChangeListener != null) {
      countChangeListener.onCountChanged(videos.size());
    }

    // With maxSelection 1 and one video, enableAdd becomes false and getCount drops from 2 to 1.
    if (videos != null && videos.size() >= maxSelection) {
      enableAdd = false;
    } else {
      enableAdd = true;
    }
  }

  /**
   * Each unit contributes its url if set, otherwise its localPath, and units with neither are
   * skipped, which shifts later entries relative to position.
   */
  public void previewVideos(int position) {
    List<String> paths = new ArrayList<>();

    for (VideoUnit photo : videos) {
      if (!EmptyUtils.isNullOrEmpty(photo.url)) {
        paths.add(photo.url);
      } else if (!EmptyUtils.isNullOrEmpty(photo.localPath)) {
        paths.add(photo.localPath);
      }
    }

    Intent intent = new Intent(mContext, PictureViewerActivity.class);
    intent.putExtra("urlArray", paths.toArray(new String[]{}));
    intent.putExtra("index", position);
    mContext.startActivity(intent);
  }

  /**
   * Changes made through the returned list skip updateAddState and the adapter refresh.
   */
  public ArrayList<VideoUnit> getVideoList() {
    return videos;
  }

  public void clear() {
    videos.clear();
    updateAddState();
    adapter.notifyDataSetChanged();
  }

  /**
   * Reads enableAdd, enableDel and the size fields of the enclosing wall, so it works only as an
   * inner class of it.
   */
  private class VideoAdapter extends BaseAdapter {

    private final List<VideoUnit> data;
    private Context context;

    public VideoAdapter(Context context, List<VideoUnit> data) {
      this.context = context;
      this.data = data;
    }

    @Override
    public int getItemViewType(int position) {
      // Type 1 is the add cell and type 0 is a video cell.
      return (enableAdd && (position == getCount() - 1)) ? 1 : 0;
    }

    @Override
    public int getViewTypeCount() {
      // Only one view type exists while the add cell is hidden.
      return enableAdd ? 2 : 1;
    }

    @Override
    public int getCount() {
      int count = data == null ? 0 : data.size();
      return count + (enableAdd ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
      // Returns null for the add cell, which the click handler and getView both allow for.
      return ((enableAdd && position == getCount() - 1)) ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
      // The add cell is sized only when first inflated; a recycled view of the same type keeps
      // that size.
      if (getItemViewType(position) == 1) { // footer add video
        if (convertView == null) {
          convertView = LayoutInflater.from(mContext).inflate(
              AppResources.LayoutRes2.footer_photo_add, parent, false);
          View imageAdd = convertView.findViewById(AppResources.IdRes2.image_add);
          FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageAdd.getLayoutParams();
          layoutParams.width = videoWidth;
          layoutParams.height = videoHeight;
          imageAdd.setLayoutParams(layoutParams);
        }
      } else {
        ViewHolder holder;
        if (convertView == null) {
          holder = new ViewHolder();
          convertView = LayoutInflater.from(context).inflate(AppResources.LayoutRes2.item_photo_list, parent, false);
          holder.image = (PaintView) convertView.findViewById(AppResources.IdRes2.image);
          holder.deleteButton = convertView.findViewById(AppResources.IdRes2.btn_delete);
          convertView.setTag(holder);
          FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.image.getLayoutParams();
          layoutParams.width = videoWidth;
          layoutParams.height = videoHeight;
          holder.image.setLayoutParams(layoutParams);
        } else {
          holder = (ViewHolder) convertView.getTag();
        }
        // The tag and listener are reset on every bind because a recycled view may have shown
        // another position.
        if(enableDel){
          holder.deleteButton.setVisibility(VISIBLE);
          holder.deleteButton.setTag(position);
          holder.deleteButton.setOnClickListener(itemClickListener);
        }else{
          holder.deleteButton.setVisibility(GONE);
        }

        ImageView photoView = holder.image;
        // The thumbnail is decoded from localPath on each bind; if there is no path or decoding
        // yields null, the image view is left as it was.
        VideoUnit photo = (VideoUnit) getItem(position);

        if (photo != null) {
          if (photo.localPath != null) {
            Bitmap bm = BitmapUtils.getBitmap(photo.localPath);
            if (bm != null) {
              setBitmap(bm, photoView);
            }
          }
        }
      }

      return convertView;
    }
  }

  /**
   * Loads from a URL with a placeholder picked by day or night theme, center-crop scaled to the
   * cell size, rounded corners and a 1dp gray border.
   */
  private void loadUrlImage(String url, PaintView image) {
    image.setPlaceholderResId(
        ThemeUtils.isDayMode() ? AppResources.DrawableRes2.place_holder_normal : AppResources.DrawableRes2.place_holder_night_normal)
        .applyScaleType(ImageView.ScaleType.CENTER_CROP).setResizeOptions(videoWidth, videoHeight)
        .setRadiusResId(AppResources.DimenRes2.indicator_internal_padding)
        .setImageUri(ImageUrlUtils.fromUrl(url)).setBorder(mContext.getResources().getColor(AppResources.ColorRes2.category_gray), DisplayUtils.convertDpToPixel(1, mContext))
        .ignoreParam(mContext).loadImage();
  }

  /**
   * Same image settings as loadUrlImage, but the source is a local file.
   */
  private void loadLocalImage(File localFile, PaintView view) {
    view.setPlaceholderResId(
        ThemeUtils.isDayMode() ? AppResources.DrawableRes2.place_holder_normal : AppResources.DrawableRes2.place_holder_night_normal)
        .applyScaleType(ImageView.ScaleType.CENTER_CROP).setResizeOptions(videoWidth, videoHeight)
        .setRadiusResId(AppResources.DimenRes2.indicator_internal_padding)
        .setImageUri(ImageUrlUtils.fromFile(localFile)).setBorder(mContext.getResources().getColor(AppResources.ColorRes2.category_gray), DisplayUtils.convertDpToPixel(1, mContext))
        .ignoreParam(mContext).loadImage();
  }

  /**
   * Cached in the item view's tag so a recycled view skips the findViewById lookups.
   */
  static class ViewHolder {
    PaintView image;
    View deleteButton;
  }

  public int getSelectedCount() {
    return videos == null ? 0 : videos.size();
  }

  private void setBitmap(Bitmap bm, ImageView imageView) {
    imageView.setImageBitmap(bm);
  }

  /**
   * Removes only the first unit whose fid matches; a unit whose fid is null never matches.
   */
  public void removeVideoByFid(String fid) {
    if (videos != null) {
      for (int i = 0; i < videos.size(); i++) {
        VideoUnit unit = videos.get(i);

        if (fid.equals(unit.fid)) {
          videos.remove(i);
          updateAddState();
          adapter.notifyDataSetChanged();
          return;
        }
      }
    }
  }

  @Override
  protected Parcelable onSaveInstanceState() {
    Parcelable superState = super.onSaveInstanceState();
    SavedState ss = new SavedState(superState);
    ss.photo = videos;
    ss.enableDel = enableDel;
    ss.enableAdd = enableAdd;
    return ss;
  }

  /**
   * setVideos recomputes enableAdd, so the saved flags are applied afterwards to restore the
   * values held at save time.
   */
  @Override
  protected void onRestoreInstanceState(Parcelable state) {
    SavedState ss = (SavedState) state;
    super.onRestoreInstanceState(ss.getSuperState());
    setVideos(ss.photo, true);
    enableAdd = ss.enableAdd;
    enableDel = ss.enableDel;
  }

  /**
   * Only shows or hides delete buttons; the list is not changed.
   */
  public void setEnableDel(boolean val) {
    this.enableDel = val;
    adapter.notifyDataSetChanged();
  }

  /**
   * The value holds only until the next list change, when updateAddState recomputes it.
   */
  public void setEnableAdd(boolean enableAdd) {
    this.enableAdd = enableAdd;
    adapter.notifyDataSetChanged();
  }

  /**
   * Does not recompute enableAdd; the new limit applies at the next list change.
   */
  public void setMaxSelection(int maxSelection) {
    this.maxSelection = maxSelection;
  }

  /**
   * showText, albumsColumn, inGridMode and gridRatio are never set here and round-trip with their
   * default values.
   */
  protected static class SavedState extends View.BaseSavedState {

    ArrayList<VideoUnit> photo = new ArrayList<>();
    boolean enableAdd;
    boolean enableDel;
    boolean showText;
    int albumsColumn;
    boolean inGridMode;
    float gridRatio;

    /**
     * The framework uses this creator to rebuild the state object from a Parcel.
     */
    public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
      @Override
      public SavedState createFromParcel(Parcel in) {
        return new SavedState(in);
      }

      @Override
      public SavedState[] newArray(int size) {
        return new SavedState[size];
      }
    };

    /**
     * Fields must be read in exactly the order writeToParcel writes them, or every later value is
     * misread.
     */
    private SavedState(Parcel in) {
      super(in);
      in.readTypedList(photo, VideoUnit.CREATOR);
      showText = in.readInt() != 0;
      enableAdd = in.readInt() != 0;
      enableDel = in.readInt() != 0;
      albumsColumn = in.readInt();
      gridRatio = in.readFloat();
      inGridMode = in.readInt() != 0;
    }

    public SavedState(Parcelable superState) {
      super(superState);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
      super.writeToParcel(out, flags);
      out.writeTypedList(photo);
      out.writeInt(showText ? 1 : 0);
      out.writeInt(enableAdd ? 1 : 0);
      out.writeInt(enableDel ? 1 : 0);
      out.writeInt(albumsColumn);
      out.writeFloat(gridRatio);
      out.writeInt(inGridMode ? 1 : 0);
    }
  }

}
