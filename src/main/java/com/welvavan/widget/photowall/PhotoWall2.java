/*
 * Shows the user's chosen pictures either as a horizontal strip (HListView) or as a grid, with an
 * optional "add" tile and, in the strip, per-picture delete buttons. Both adapters wrap the same
 * photos list. Each change to that list is followed by a notify call to the adapter for the
 * current mode and by notifySelectionChanged, which refreshes the counter text, the count listener
 * and the add tile. Picking, cropping and editing open other activities; the hosting activity must
 * pass its activity results to handleActivityResult, which routes them by request code. Photos and
 * display flags survive recreation through SavedState.
 */
package com.welvavan.widget.photowall;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvavan.ActivityLauncher;
import com.welvavan.bbs.AppResources;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.FileUtils;
import com.welvavan.framework.base.utils.ImageUrlUtils;
import com.welvavan.framework.base.widget.hlistview.HListView;
import com.welvavan.module.picture.PictureUnit;
import com.welvavan.StoragePaths;
import com.welvavan.widget.picviewer.PictureViewerActivity;
import com.simple.colorful.ThemeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 新的图片墙(包括列表和网格两种模式，支持添加，删除，单击事件)
 */
public class PhotoWall2
	extends LinearLayout
{
	/** 图片选择的请求代码 */
	protected static final int REQUEST_SELECT = 1;
	/** 图片编辑保存的请求代码 */
	protected static final int REQUEST_EDIT_SAVED = 2;
	/** 图片裁剪的请求代码 */
	protected static final int REQUEST_CROP = 3;
	/** 图片编辑的请求代码 */
	protected static final int REQUEST_EDIT = 4;

	/**
	 * Backing list passed by reference to both adapters, so what the strip and grid show is this
	 * list; listener positions and pending positions index into it.
	 */
	protected ArrayList<PictureUnit> photos = new ArrayList<PictureUnit>();

	/** 点击添加按钮 */
	public interface OnPhotoActionListener
	{

		/**
		 * 点击添加按钮时的回调
		 */
		void onAddClicked();

		/**
		 * 点击Item的回调
		 * 
		 * @param pn 点击的图片单元
		 * @param position 点击的位置
		 */
		void onItemClicked(PictureUnit pn, int position);
	}

	/**
	 * Called with the new photo count each time notifySelectionChanged runs.
	 */
	public interface OnCountChangeListener
	{
		void onCountChanged(int count);
	}

	/** 最小图片大小(单位：像素) */
	private int minPhotoSize;
	/** 最大可选择照片数量 */
	private int maxSelection;
	/**
	 * Counter below the pictures; its format string receives the chosen count and the number of
	 * free slots.
	 */
	private TextView selectionText;
	/** 每张图片的大小(单位：像素) */
	private int photoWidth, photoHeight;
	/** 是否可以点击添加按钮 */
	private boolean enableAdd = true;
	/** 是否可以删除 */
	private boolean enableDel = true;
	/** 是否显示下方文本 */
	private boolean showText = true;
	/**
	 * Decides which view init shows and which adapter most mutators notify.
	 */
	private boolean gridMode = false;
	/**
	 * Grid column count, also the divisor for the cell width computed on the grid's first layout.
	 */
	private int gridColumnsCount;
	/**
	 * Grid cell height per unit of width, e.g. width 100 px with the default 1.66 gives height 166
	 * px.
	 */
	private float gridRatio;
	/** Grid选择器 */
	protected GridPhotoAdapter gridAdapter;
	protected GridView gridView;
	/** List选择器 */
	protected ListPhotoAdapter listAdapter;
	protected HListView listView;
	private Context mContext;

	/**
	 * Output path and photo index of the crop just started; a crop result is applied only when its
	 * returned path equals first.
	 */
	private Pair<String, Integer> cropPending;
	/**
	 * Output path and photo index of the edit just started; matched against the edit result the
	 * same way as cropPending.
	 */
	private Pair<String, Integer> editPending;
	private OnPhotoActionListener actionListener;
	private OnCountChangeListener countListener;
	/**
	 * Forwarded to the picture chooser by openPicker.
	 */
	private boolean allowContainsGif = false;
	/** 是否允许修改图片 */
	private boolean allowPictureEdit = false;

	public PhotoWall2(Context context)
	{
		super(context);
		init(context, null);
	}

	public PhotoWall2(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context, attrs);
	}

	/**
	 * The three-argument LinearLayout constructor exists from API 11, hence the target annotation.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public PhotoWall2(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	/**
	 * Order matters: the layout must be inflated before any findViewById, and attributes must be
	 * read before the views are built because the grid needs gridColumnsCount.
	 */
	private void init(Context context, AttributeSet attrs)
	{
		mContext = context;

		setOrientation(VERTICAL);
		// 80 dp floor for both picture dimensions.
		minPhotoSize = DisplayUtils.dpToPx(context, 80);

		LayoutInflater.from(context).inflate(AppResources.layout.photo_wall2, this, true);
		selectionText = (TextView) findViewById(AppResources.id.text_selection);

		// With null attrs (the one-argument constructor) every getter below falls back to its
		// default.
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs, AppResources.styleable.PhotoWall2, 0, 0);
		try
		{
			maxSelection = a.getInteger(AppResources.styleable.PhotoWall2_maxSelection, 8); // 默认最多8张
			// Width is read rounded (getDimensionPixelSize) and height truncated
			// (getDimensionPixelOffset); both are then raised to at least minPhotoSize, so e.g. a
			// 60 dp attribute becomes 80 dp.
			photoWidth = a.getDimensionPixelSize(AppResources.styleable.PhotoWall2_photoWidth, minPhotoSize);
			photoHeight = a.getDimensionPixelOffset(AppResources.styleable.PhotoWall2_photoHeight, minPhotoSize);
			enableAdd = a.getBoolean(AppResources.styleable.PhotoWall2_enableAdd, true);
			showText = a.getBoolean(AppResources.styleable.PhotoWall2_showPhotoText, true);

			photoWidth = Math.max(photoWidth, minPhotoSize);
			photoHeight = Math.max(photoHeight, minPhotoSize);

			gridMode = a.getBoolean(AppResources.styleable.PhotoWall2_gridMode, false);
			gridRatio = a.getFloat(AppResources.styleable.PhotoWall2_gridRatio, 1.66f);
			gridColumnsCount = a.getInteger(AppResources.styleable.PhotoWall2_gridColumnsCount, 3);
		}
		finally
		{
			// Recycled in finally so the TypedArray is returned even if a getter throws.
			a.recycle();
		}

		// Both views are always built, so both adapters exist in either mode; clear and
		// removePhotoByFid notify both.
		initListView(context);
		initGridView(context);
		if (gridMode)
		{
			gridView.setVisibility(VISIBLE);
			listView.setVisibility(GONE);
		}
		else
		{
			gridView.setVisibility(GONE);
			listView.setVisibility(VISIBLE);
		}

		if (showText)
		{
			// Initial counter: 0 chosen and all maxSelection slots free.
			selectionText.setText(context.getString(AppResources.string.photo_selection, 0, maxSelection));
		}
		else
		{
			selectionText.setVisibility(GONE);
		}

	}

	/**
	 * In the grid the add tile sits at position 0, so when it is shown every photo position is
	 * shifted by one.
	 */
	private void initGridView(Context context)
	{
		gridView = (GridView) findViewById(AppResources.id.grid_album);
		gridView.setNumColumns(gridColumnsCount);
		gridAdapter = new GridPhotoAdapter(context, photos);
		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long l)
			{
				if (enableAdd && position == 0)
				{
					// 点击添加按钮
					if (actionListener != null)
					{
						actionListener.onAddClicked();
					}
				}
				else
				{
					if (actionListener != null)
					{
						PictureUnit pn = (PictureUnit) parent.getAdapter().getItem(position);
						// Converts the grid position back to a photo index, e.g. with the add tile
						// shown, position 3 reports index 2.
						actionListener.onItemClicked(pn, position - (enableAdd ? 1 : 0));
					}
				}
			}
		});

		// After the first layout in grid mode, derives the cell size from this view's measured
		// width: 1080 px over 3 columns minus 12 dp (36 px at density 3) gives 324 px wide and
		// (int)(324 * 1.66) = 537 px high. It then unregisters; in list mode it stays attached and
		// does nothing.
		gridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			@Override
			public void onGlobalLayout()
			{
				if (gridMode)
				{
					photoWidth = getMeasuredWidth() / gridColumnsCount
							- DisplayUtils.dpToPx(mContext, 12);
					photoHeight = (int) (photoWidth * gridRatio);
					gridAdapter.notifyDataSetChanged();
					// removeOnGlobalLayoutListener exists only from API 16; older releases need
					// the deprecated removeGlobalOnLayoutListener.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
					{
						gridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					}
					else
					{
						gridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					}
				}
			}
		});
	}

	/**
	 * In the strip the add tile is the last position, so positions before it equal photo indices
	 * directly.
	 */
	private void initListView(Context context)
	{
		listView = (HListView) findViewById(AppResources.id.hlist);
		listAdapter = new ListPhotoAdapter(context, photos);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(new com.welvavan.framework.base.widget.hlistview.AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(com.welvavan.framework.base.widget.hlistview.AdapterView<?> parent, View view,
					int position, long id)
			{
				// The last position counts as the add tile only while enableAdd is true.
				if (enableAdd && position == listAdapter.getCount() - 1)
				{
					// 点击添加按钮
					if (actionListener != null)
					{
						actionListener.onAddClicked();
					}
				}
				else
				{
					if (actionListener != null)
					{
						PictureUnit pn = (PictureUnit) parent.getAdapter().getItem(position);
						actionListener.onItemClicked(pn, position);
					}
				}
			}
		});
		// On the first layout, sets the strip's height to photoHeight so it holds exactly one row
		// of pictures, then unregisters itself.
		listView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			@Override
			public void onGlobalLayout()
			{
				final int height = photoHeight;
				// Inside this LinearLayout subclass, LayoutParams resolves to
				// LinearLayout.LayoutParams.
				final LayoutParams lp = (LayoutParams) listView.getLayoutParams();
				lp.height = height;
				listView.setLayoutParams(lp);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
				{
					listView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
				else
				{
					listView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
			}
		});
	}

	/**
	 * 获取是否允许添加GIF图片，默认情况下不允许.
	 */
	public boolean isAllowContainsGif()
	{
		return allowContainsGif;
	}

	/**
	 * 设置是否允许添加GIF图片
	 */
	public void setAllowContainsGif(boolean allowContainsGif)
	{
		this.allowContainsGif = allowContainsGif;
	}

	public boolean isAllowPictureEdit()
	{
		return allowPictureEdit;
	}

	public void setAllowPictureEdit(boolean allowPictureEdit)
	{
		this.allowPictureEdit = allowPictureEdit;
	}

	/**
	 * 开始选择照片
	 * 
	 * @param fromPage 来源页面
	 */
	public void openPicker(int fromPage)
	{
		// The context must be an Activity; the current photos go to the chooser as its starting
		// selection, and the chosen set comes back under REQUEST_SELECT.
		ActivityLauncher.openMultiPictureChooserFull((Activity) mContext, REQUEST_SELECT, maxSelection, photos,
				fromPage, allowContainsGif, allowPictureEdit);
	}

	/**
	 * 发起裁剪请求
	 */
	public void startCrop(PictureUnit pu, int position)
	{
		// Gives up with an error toast when the photo has neither an existing local file nor a
		// URL.
		if (!FileUtils.fileExists(pu.localPath) && CollectionUtils.isNullOrEmpty(pu.url))
		{
			ActivityLauncher.showToastError(mContext, mContext.getString(AppResources.string.image_no_exist));
			return;
		}

		Uri inputUri;
		// An existing local file is preferred over the remote URL as crop input.
		if (FileUtils.fileExists(pu.localPath))
		{
			inputUri = ImageUrlUtils.fileToUri(new File(pu.localPath));
		}
		else
		{
			inputUri = ImageUrlUtils.urlToUri(pu.url);
		}

		String outputPath = StoragePaths.newTempFilePath();
		// Records the fresh output path with the photo index so handleActivityResult can recognise
		// the result and update the right photo.
		cropPending = new Pair<String, Integer>(outputPath, position);
		ActivityLauncher.openCropFull((Activity) mContext, REQUEST_CROP, true, inputUri, ImageUrlUtils
				.fileToUri(new File(outputPath)), 0.0f, 0.0f);
	}

	/**
	 * 发起编辑请求
	 */
	public void startEdit(PictureUnit pu, int position)
	{
		if (!FileUtils.fileExists(pu.localPath) && CollectionUtils.isNullOrEmpty(pu.url))
		{
			ActivityLauncher.showToastError(mContext, mContext.getString(AppResources.string.image_no_exist));
			return;
		}

		Uri inputUri;
		// When editing is allowed and an earlier edited copy exists, that copy is the input, so
		// successive edits build on each other.
		if (allowPictureEdit && FileUtils.fileExists(pu.editedLocalPath))
		{
			inputUri = ImageUrlUtils.fileToUri(new File(pu.editedLocalPath));
		}
		else if (FileUtils.fileExists(pu.localPath))
		{
			inputUri = ImageUrlUtils.fileToUri(new File(pu.localPath));
		}
		else
		{
			inputUri = ImageUrlUtils.urlToUri(pu.url);
		}

		String outputPath = StoragePaths.newTempFilePath();
		editPending = new Pair<String, Integer>(outputPath, position);
		// Unlike the crop, the edit request receives the output as a plain path.
		ActivityLauncher.openPictureEdit((Activity) mContext, REQUEST_EDIT, inputUri, outputPath);
	}

	/**
	 * 删除图片
	 */
	private void removePhoto(int position)
	{
		// Only the strip is notified because only strip items have delete buttons.
		// notifySelectionChanged then also notifies the current adapter through setAddEnabled.
		photos.remove(position);
		if (!gridMode)
		{
			listAdapter.notifyDataSetChanged();
		}
		notifySelectionChanged();
	}

	/**
	 * 设置图片。注意：clear为true时会覆盖现有图片
	 */
	public void setPhotos(List<PictureUnit> photo, boolean clear)
	{
		// Appends unless clear is true and does not check maxSelection, unlike addPhoto; a null
		// list makes addAll throw NullPointerException.
		if (clear)
		{
			photos.clear();
		}
		photos.addAll(photo);
		notifySelectionChanged();
		if (!gridMode)
		{
			listAdapter.notifyDataSetChanged();
		}
		else
		{
			gridAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 增加照片
	 */
	public void addPhoto(PictureUnit pn)
	{
		// Null is ignored, and a photo offered once the count has reached maxSelection is dropped
		// without notice.
		if (pn != null)
		{
			if (photos.size() < this.maxSelection)
			{
				photos.add(pn);
				notifySelectionChanged();

				if (!gridMode)
				{
					listAdapter.notifyDataSetChanged();
				}
				else
				{
					gridAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * 获取图片数量，包括未上传的图片
	 */
	public int getPhotoCount()
	{
		return photos == null ? 0 : photos.size();
	}

	/**
	 * 获取本地文件存在的照片
	 */
	public List<PictureUnit> getLocalPhotos()
	{
		// Keeps photos whose local file exists, or, when editing is allowed, whose edited copy
		// exists.
		List<PictureUnit> ret = new ArrayList<PictureUnit>();
		for (PictureUnit pn : photos)
		{
			if ((!CollectionUtils.isNullOrEmpty(pn.localPath) && FileUtils.fileExists(pn.localPath))
					|| (allowPictureEdit && FileUtils.fileExists(pn.editedLocalPath)))
			{
				ret.add(pn);
			}
		}
		return ret;
	}

	public void setOnPhotoActionListener(OnPhotoActionListener listener)
	{
		this.actionListener = listener;
	}

	public void setOnCountChangeListener(OnCountChangeListener listener)
	{
		this.countListener = listener;
	}

	/**
	 * 处理Activity的返回结果
	 * 
	 * @return 如果处理返回结果成功则为{@code true}
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Select and edit-saved results are used only with RESULT_OK; crop and edit results are
		// checked under any result code but need non-null data and a matching pending path.
		if (resultCode == Activity.RESULT_OK)
		{
			if (requestCode == REQUEST_SELECT)
			{
				// The chooser returns the full current selection, so it replaces the list instead
				// of being appended.
				List<PictureUnit> selectedChangedPhoto = data
						.getParcelableArrayListExtra("EXTRA_CURRENT_SELECTED");
				setPhotos(selectedChangedPhoto, true);
				return true;
			}
			else if (requestCode == REQUEST_EDIT_SAVED)
			{
				ArrayList<String> url = data.getStringArrayListExtra("EXTRA_SAVED_PATHS");

				// Saved paths are assigned to photos by index and the loop stops at the shorter
				// list, e.g. 3 photos with 2 paths update only the first two.
				for (int i = 0; i < photos.size() && i < url.size(); i++)
				{
					PictureUnit pn = photos.get(i);
					pn.localPath = url.get(i);
					if (!CollectionUtils.isNullOrEmpty(pn.fid) && !CollectionUtils.isNullOrEmpty(pn.localPath))
					{
						// A photo that now has a local path drops its fid.
						pn.fid = null;
					}
				}
				if (!gridMode)
				{
					listAdapter.notifyDataSetChanged();
				}
				else
				{
					gridAdapter.notifyDataSetChanged();
				}

				return true;
			}
		}

		if (requestCode == REQUEST_CROP && data != null)
		{
			String outputPath = data.getStringExtra("EXTRA_OUTPUT_PATH");
			// The returned path must match the recorded one; the photo to update comes from the
			// recorded index, not from the result.
			if (!CollectionUtils.isNullOrEmpty(outputPath) && cropPending != null && outputPath.equals(cropPending.first))
			{
				PictureUnit pn = photos.get(cropPending.second);
				pn.localPath = cropPending.first;
				if (!CollectionUtils.isNullOrEmpty(pn.fid) && !CollectionUtils.isNullOrEmpty(pn.localPath))
				{
					pn.fid = null;
				}
				if (!gridMode)
				{
					listAdapter.notifyDataSetChanged();
				}
				else
				{
					gridAdapter.notifyDataSetChanged();
				}
				return true;
			}
		}

		if (requestCode == REQUEST_EDIT && data != null)
		{
			String outputPath = data.getStringExtra("EXTRA_PARAM_PATH");
			// The edited file must exist; the result sets editedLocalPath and leaves localPath
			// unchanged.
			if (FileUtils.fileExists(outputPath) && editPending != null && outputPath.equals(editPending.first))
			{
				PictureUnit pn = photos.get(editPending.second);
				pn.editedLocalPath = editPending.first;
				if (!CollectionUtils.isNullOrEmpty(pn.fid) && !CollectionUtils.isNullOrEmpty(pn.editedLocalPath))
				{
					pn.fid = null;
				}
				if (!gridMode)
				{
					listAdapter.notifyDataSetChanged();
				}
				else
				{
					gridAdapter.notifyDataSetChanged();
				}
				return true;
			}
		}

		// False lets the caller handle results this widget does not recognise.
		return false;
	}

	private void notifySelectionChanged()
	{
		if (showText)
		{
			// Passes the chosen count and the free slots, e.g. 3 of 8 gives 3 and 5.
			selectionText.setText(getContext().getString(
					AppResources.string.photo_selection,
					photos.size(),
					maxSelection - photos.size()));
		}
		if (countListener != null)
		{
			countListener.onCountChanged(photos.size());
		}
		// The add tile shows only while there is room, e.g. at 8 of 8 it is hidden, which reduces
		// each adapter's getCount by one.
		if (getPhotoCount() < maxSelection)
		{
			setAddEnabled(true);
		}
		else
		{
			setAddEnabled(false);
		}
	}

	/**
	 * 设置选择文本的对齐方式
	 */
	public void setSelectionGravity(int gravity)
	{
		// Assumes the counter's layout params are LinearLayout params.
		LinearLayout.LayoutParams lp = (LayoutParams) selectionText.getLayoutParams();
		lp.gravity = gravity;
		selectionText.setLayoutParams(lp);
	}

	/**
	 * 全屏预览当前图片
	 */
	public void previewPhotos(int position)
	{
		// Each photo contributes its URL, or its local path when it has no URL; photos with
		// neither are skipped, so indices in the array line up with photos only when every photo
		// has one of them.
		List<String> urls = new ArrayList<String>();
		for (PictureUnit pn : photos)
		{
			if (!CollectionUtils.isNullOrEmpty(pn.url))
			{
				urls.add(pn.url);
			}
			else if (!CollectionUtils.isNullOrEmpty(pn.localPath))
			{
				urls.add(pn.localPath);
			}
		}
		Intent i = new Intent(mContext, PictureViewerActivity.class);
		i.putExtra("urlArray", urls.toArray(new String[0]));
		i.putExtra("index", position);

		mContext.startActivity(i);
	}

	/**
	 * Returns the live list itself, so changes made through it reach neither adapter until
	 * something calls notify.
	 */
	public ArrayList<PictureUnit> getPhotos()
	{
		return photos;
	}

	/**
	 * 清空图片
	 */
	public void clear()
	{
		// Notifies both adapters whatever the mode, then updates the counter and add tile.
		photos.clear();
		listAdapter.notifyDataSetChanged();
		gridAdapter.notifyDataSetChanged();
		notifySelectionChanged();
	}

	/**
	 * 删除指定Fid的图片
	 * 
	 * @param fid 指定的Fid
	 */
	public void removePhotoByFid(String fid)
	{
		// Removes only the first photo with a matching fid; fid must not be null because equals is
		// called on it.
		if (photos != null)
		{
			for (int i = 0; i < photos.size(); i++)
			{
				PictureUnit pn = photos.get(i);
				if (fid.equals(pn.fid))
				{
					photos.remove(i);
					listAdapter.notifyDataSetChanged();
					gridAdapter.notifyDataSetChanged();
					notifySelectionChanged();
					break;
				}
			}
		}
	}

	/************ List部分 ************/
	private class ListPhotoAdapter
		extends BaseAdapter
	{
		private Context context;
		private final List<PictureUnit> data;

		public ListPhotoAdapter(Context context, List<PictureUnit> data)
		{
			this.context = context;
			this.data = data;
		}

		@Override
		public int getItemViewType(int position)
		{
			// View type 1 is the trailing add tile.
			return enableAdd && position == getCount() - 1 ? 1 : 0;
		}

		@Override
		public int getViewTypeCount()
		{
			// The add tile is a separate view type only while it is shown, so recycled views are
			// not mixed between the two layouts.
			return enableAdd ? 2 : 1;
		}

		@Override
		public int getCount()
		{
			final int size = data == null ? 0 : data.size();
			// One extra slot for the add tile when it is enabled.
			return size + (enableAdd ? 1 : 0);
		}

		@Override
		public Object getItem(int position)
		{
			// Returns null for the add tile; callers cast the result to PictureUnit.
			return enableAdd && position == getCount() - 1 ? null : data.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			if (getItemViewType(position) == 1)
			{
				// The add tile is sized only when inflated, so a recycled tile keeps its earlier
				// size.
				if (convertView == null)
				{
					convertView = LayoutInflater.from(mContext).inflate(AppResources.layout.footer_photo_add, parent, false);
					View imageAdd = convertView.findViewById(AppResources.id.image_add);
					FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) imageAdd.getLayoutParams();
					lp.width = photoWidth;
					lp.height = photoHeight;
					imageAdd.setLayoutParams(lp);
				}
			}
			else
			{
				ViewHolder holder;
				if (convertView == null)
				{
					holder = new ViewHolder();
					convertView = LayoutInflater.from(context).inflate(AppResources.layout.item_photo_list, parent, false);
					holder.image = (PaintView) convertView.findViewById(AppResources.id.image);
					holder.image.setup();
					holder.deleteButton = convertView.findViewById(AppResources.id.btn_delete);
					convertView.setTag(holder);

					// Item size is also applied only at inflation; later changes to photoWidth or
					// photoHeight reach only newly created items.
					FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) holder.image.getLayoutParams();
					lp.width = photoWidth;
					lp.height = photoHeight;
					holder.image.setLayoutParams(lp);
				}
				else
				{
					holder = (ViewHolder) convertView.getTag();
				}

				PictureUnit pn = (PictureUnit) getItem(position);
				// Source order: edited copy (when editing is allowed), then local file, then URL;
				// with none of these no load is started for this item.
				if (allowPictureEdit && FileUtils.fileExists(pn.editedLocalPath))
				{
					File imageFile = new File(pn.editedLocalPath);
					loadFileImage(imageFile, holder.image);
				}
				else if (FileUtils.fileExists(pn.localPath))
				{
					File imageFile = new File(pn.localPath);
					loadFileImage(imageFile, holder.image);
				}
				else if (!CollectionUtils.isNullOrEmpty(pn.url))
				{
					loadUrlImage(pn.url, holder.image);
				}

				if (enableDel)
				{
					holder.deleteButton.setVisibility(View.VISIBLE);
					// The position rides on the button's tag so one shared listener can serve
					// every item.
					holder.deleteButton.setTag(position);
					holder.deleteButton.setOnClickListener(deleteClickListener);
				}
				else
				{
					holder.deleteButton.setVisibility(View.GONE);
				}
			}
			return convertView;
		}
	}

	/**
	 * Shared by both adapters; grid items fill only image and leave deleteButton null.
	 */
	static class ViewHolder
	{
		PaintView image;
		View deleteButton;
	}

	/**
	 * Turns the tagged position back into an index and removes that photo; tags that are not
	 * numbers are ignored.
	 */
	private OnClickListener deleteClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			Object object = v.getTag();
			if (object != null)
			{
				try
				{
					int pos = Integer.parseInt(object.toString());
					removePhoto(pos);
				}
				catch (NumberFormatException e)
				{
					// ignore
				}
			}
		}
	};

	/************ Grid部分 ************/
	private class GridPhotoAdapter
		extends BaseAdapter
	{

		private Context context;
		private final List<PictureUnit> data;

		public GridPhotoAdapter(Context context, List<PictureUnit> data)
		{
			this.context = context;
			this.data = data;
		}

		@Override
		public int getCount()
		{
			final int size = data.size();
			// One extra slot for the add tile when it is enabled.
			return size + (enableAdd ? 1 : 0);
		}

		@Override
		public int getViewTypeCount()
		{
			return enableAdd ? 2 : 1;
		}

		@Override
		public int getItemViewType(int position)
		{
			// View type 1 is the leading add tile.
			return enableAdd && position == 0 ? 1 : 0;
		}

		@Override
		public Object getItem(int position)
		{
			// Returns null for the add tile and shifts the other positions down by one, e.g.
			// position 1 maps to photo 0.
			return enableAdd && position == 0 ? null : data.get(position - (enableAdd ? 1 : 0));
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{

			if (getItemViewType(position) == 1)
			{
				// The add tile is inflated anew on every bind and never reuses convertView.
				ImageView imageView = (ImageView) LayoutInflater.from(context).inflate(
						AppResources.layout.item_photo_grid_add,
						parent,
						false);
				imageView.setImageDrawable(ThemeUtils.getAttrDrawable(context, AppResources.attr.drawablePhotoAdd));
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				convertView = imageView;
			}
			else
			{
				ViewHolder holder;
				if (convertView == null)
				{
					holder = new ViewHolder();
					convertView = LayoutInflater.from(context).inflate(AppResources.layout.item_photo_grid, parent, false);
					holder.image = (PaintView) convertView.findViewById(AppResources.id.image);
					convertView.setTag(holder);
				}
				else
				{
					holder = (ViewHolder) convertView.getTag();
				}
				PictureUnit pn = (PictureUnit) getItem(position);
				// The grid ignores edited copies and shows the local file, or else the URL.
				if (FileUtils.fileExists(pn.localPath))
				{
					File imageFile = new File(pn.localPath);
					loadFileImage(imageFile, holder.image);
				}
				else if (!CollectionUtils.isNullOrEmpty(pn.url))
				{
					loadUrlImage(pn.url, holder.image);
				}
			}

			// The size is reapplied on every bind, so the cell size computed after the first
			// layout reaches each cell once notifyDataSetChanged rebinds it.
			AbsListView.LayoutParams lp = (AbsListView.LayoutParams) convertView.getLayoutParams();
			lp.width = photoWidth;
			lp.height = photoHeight;
			convertView.setLayoutParams(lp);

			return convertView;
		}
	}

	/**
	 * Placeholder follows day or night mode; corners use a dimension resource here but a fixed 3
	 * dp for local files.
	 */
	private void loadUrlImage(String url, PaintView imageView)
	{
		int pl = ThemeUtils.isDayMode() ? AppResources.drawable.place_holder_normal
				: AppResources.drawable.place_holder_night_normal;
		imageView.setPlaceholderResId(pl).applyScaleType(ImageView.ScaleType.CENTER_CROP).setResizeOptions(photoWidth, photoHeight)
				.setRadiusResId(AppResources.dimen.indicator_internal_padding).setImageUri(ImageUrlUtils.urlToUri(url))
				.setBorder(mContext.getResources().getColor(AppResources.color.category_gray), DisplayUtils.convertDpToPixel(1.0f, mContext))
				.ignoreParam(mContext)
				.loadImage();
	}

	/**
	 * Same settings as loadUrlImage, except for the corner radius and a file URI as the source.
	 */
	private void loadFileImage(File localFile, PaintView imageView)
	{
		int pl = ThemeUtils.isDayMode() ? AppResources.drawable.place_holder_normal
				: AppResources.drawable.place_holder_night_normal;
		imageView.setPlaceholderResId(pl).applyScaleType(ImageView.ScaleType.CENTER_CROP).setResizeOptions(photoWidth, photoHeight)
				.setRadius(DisplayUtils.dpToPx(mContext, 3))
				.setImageUri(ImageUrlUtils.fileToUri(localFile))
				.setBorder(mContext.getResources().getColor(AppResources.color.category_gray), DisplayUtils.convertDpToPixel(1.0f, mContext))
				.ignoreParam(mContext)
				.loadImage();
	}

	/************ 状态的保存与恢复 ************/
	@Override
	protected Parcelable onSaveInstanceState()
	{
		// Stores the photo list and display flags; maxSelection, the GIF and edit options and the
		// pending requests are not saved.
		Parcelable superState = super.onSaveInstanceState();
		SavedState ss = new SavedState(superState);
		ss.photo = photos;
		ss.showText = showText;
		ss.enableDel = enableDel;
		ss.enableAdd = enableAdd;
		ss.albumsColumn = gridColumnsCount;
		ss.inGridMode = gridMode;
		ss.gridRatio = gridRatio;
		return ss;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state)
	{
		// setPhotos runs before the flags are restored, so it notifies the adapter chosen by the
		// current gridMode, and its add-tile choice is then overwritten by the saved enableAdd.
		SavedState ss = (SavedState) state;

		super.onRestoreInstanceState(ss.getSuperState());
		setPhotos(ss.photo, true);
		showText = ss.showText;
		enableAdd = ss.enableAdd;
		enableDel = ss.enableDel;
		gridColumnsCount = ss.albumsColumn;
		gridMode = ss.inGridMode;
		gridRatio = ss.gridRatio;
	}

	protected static class SavedState
		extends BaseSavedState
	{
		ArrayList<PictureUnit> photo = new ArrayList<PictureUnit>();
		boolean showText;
		boolean enableAdd;
		boolean enableDel;
		int albumsColumn;
		float gridRatio;
		boolean inGridMode;

		public SavedState(Parcelable superState)
		{
			super(superState);
		}

		/**
		 * Reads fields in exactly the order writeToParcel writes them; any change must be made in
		 * both places.
		 */
		private SavedState(Parcel in)
		{
			super(in);
			in.readTypedList(photo, PictureUnit.CREATOR);
			showText = in.readInt() != 0;
			enableAdd = in.readInt() != 0;
			enableDel = in.readInt() != 0;
			albumsColumn = in.readInt();
			gridRatio = in.readFloat();
			inGridMode = in.readInt() != 0;
		}

		@Override
		public void writeToParcel(Parcel out, int flags)
		{
			super.writeToParcel(out, flags);
			out.writeTypedList(photo);
			out.writeInt(showText ? 1 : 0);
			out.writeInt(enableAdd ? 1 : 0);
			out.writeInt(enableDel ? 1 : 0);
			out.writeInt(albumsColumn);
			out.writeFloat(gridRatio);
			out.writeInt(inGridMode ? 1 : 0);
		}

		/**
		 * Lets Parcelable rebuild SavedState from a parcel.
		 */
		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>()
		{
			@Override
			public SavedState createFromParcel(Parcel in)
			{
				return new SavedState(in);
			}

			@Override
			public SavedState[] newArray(int size)
			{
				return new SavedState[size];
			}
		};
	}

	/**
	 * Only the strip is notified because only strip items show delete buttons.
	 */
	public void setDelEnabled(boolean enable)
	{
		this.enableDel = enable;
		if (!gridMode)
		{
			listAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 设置是否允许添加按钮
	 */
	public void setAddEnabled(boolean enableAdd)
	{
		// Changes each adapter's getCount by one; notifySelectionChanged calls this after every
		// count change, overriding manual settings.
		this.enableAdd = enableAdd;
		if (!gridMode)
		{
			listAdapter.notifyDataSetChanged();
		}
		else
		{
			gridAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 设置是否显示下方文本
	 */
	public void setShowText(boolean show)
	{
		// Hides or shows the counter but does not refresh its text until the next count change.
		this.showText = show;
		if (show)
		{
			selectionText.setVisibility(View.VISIBLE);
		}
		else
		{
			selectionText.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置最多选择数目
	 */
	public void setMaxSelection(int maxSelection)
	{
		// Takes effect for later additions and the next counter refresh; photos already above the
		// new limit are kept.
		this.maxSelection = maxSelection;
	}
}
