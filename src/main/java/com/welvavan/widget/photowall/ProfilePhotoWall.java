/*
 * A grid of profile photos whose backing list holds the real photos plus, while there is room, one
 * trailing placeholder item that shows an add icon. The photos list is shared with the adapter, so
 * every change goes through refreshPhotos, which tops up the placeholder and redraws. Tapping a
 * real photo opens the picture viewer, and long-pressing it offers deletion. Deleting a photo
 * records its fid in deletedFids, while added items without a fid are tracked in newPhotos, so a
 * caller can read both sets and sync with the server.
 */
package com.welvavan.widget.photowall;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.welvavan.AdNavigator;
import com.welvavan.bbs.R;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.BitmapUtils;
import com.welvavan.widget.dialog.DialogMenu;
import com.welvavan.widget.dialog.MenuItem;
import com.welvavan.widget.listview.GridViewNotScroll;
import com.welvavan.widget.picviewer.PictureViewerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 个人资料照片墙，支持添加、查看和删除图片
 */
public class ProfilePhotoWall extends GridViewNotScroll {

	/**
	 * This is the same list instance the adapter displays, so it is changed in place and never
	 * reassigned.
	 */
	private List<PhotoItem> photos;//相册的photo
	private Set<String> deletedFids;//删除的fid
	private List<PhotoItem> newPhotos;//新添加的photo
	private ArrayAdapter<PhotoItem> photoAdapter;
	private AddPhotoListener addPhotoListener;//添加图片点击的外部监听
	private Context context;
	
	/**
	 * This is not applied until the next refreshPhotos call, since setMaxPhotoNum does not redraw.
	 */
	private int maxPhotoNum = 1;
	/**
	 * Only blocks the long-press delete menu; the add placeholder and viewer still work.
	 */
	private boolean readOnly = false;
	
	public static final long NO_ID = -1;
	
	public ProfilePhotoWall(Context context) {
		super(context);
		init(context);
	}

	public ProfilePhotoWall(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		photos = new ArrayList<PhotoItem>();
		deletedFids = new HashSet<String>();
		newPhotos = new ArrayList<PhotoItem>();
		initAdapter();
		// Seeds the placeholder item so the grid starts with an add icon when maxPhotoNum is at
		// least 1.
		refreshPhotos();
	}
	
	/**
	 * 添加图片
	 */
	public void addPhoto(PhotoItem pn) {
		// Overwrites the last entry, which is normally the placeholder. For example, with max 3,
		// [A, +] becomes [A, B] and refresh appends + again; [A, B, +] becomes [A, B, C] with no
		// placeholder, since 3 is not below 3.
		int lastIndex = 0;
		if (photos.size() > 0) {
			lastIndex = photos.size() - 1;
		}
		photos.set(lastIndex, pn);
		if (pn.fid == null)
			newPhotos.add(pn);
		refreshPhotos();
	}

	public void clearPhotos() {
		// newPhotos and deletedFids are left untouched; refreshPhotos then re-adds a lone
		// placeholder.
		photos.clear();
		refreshPhotos();
	}

	/**
	 * 刷新数据
	 */
	public void refreshPhotos() {
		// Appends a placeholder only when there is room and the last item is not already one, so
		// at most one exists and it is always last.
		if(photos.size() < maxPhotoNum){//数据大小在可控范围之内
			if (photos.size() == 0) {
				PhotoItem unit = new PhotoItem();
				unit.setId(NO_ID);
				photos.add(unit);
			} else if (photos.get(photos.size()-1).getId() != NO_ID) {
				PhotoItem unit = new PhotoItem();
				unit.setId(NO_ID);
				photos.add(unit);
			}
		}
		photoAdapter.notifyDataSetChanged();
	}

	/**
	 * 获取photo
	 */
	public List<PhotoItem> getPhotos() {
		return photos;
	}
	
	/**
	 * 获取新图片
	 */
	public List<PhotoItem> getNewPhotos() {
		return newPhotos;
	}
	
	public Set<String> getDeletedFids() {
		return deletedFids;
	}

	private void openPhotoViewer(View v) {
		// The placeholder has neither a url nor a local path, so it is left out; because it sits
		// last, earlier positions still match the tag index.
		List<String> paths = new ArrayList<String>();
		for (PhotoItem photo : photos) {
			if(photo.getUrl() != null){
				paths.add(photo.getUrl());
			}else if(photo.getLocalPath() != null){
				paths.add(photo.getLocalPath());
			}
		}

		Intent i = new Intent(context, PictureViewerActivity.class);
		i.putExtra("urlArray", paths.toArray(new String[0]));
		i.putExtra("index", (Integer) v.getTag());

		context.startActivity(i);
	}
	private void showPhotoMenu(View v) {
		List<MenuItem> menuList = new ArrayList<MenuItem>();
		menuList.add(new MenuItem(1, "删除该图片"));
		final DialogMenu dialogMenu = new DialogMenu(context, "选择操作");
		dialogMenu.setMenuItems(menuList);
		// The position is captured when the menu opens and is used later when the delete is
		// confirmed.
		final int index = (Integer) v.getTag();
		dialogMenu.setOnMenuItemClickListener(new DialogMenu.OnMenuItemClickListener() {

			@Override
			public void onItemClick(MenuItem item) {
				if ((Integer) item.getTag() == 1) {
					dialogMenu.dismiss();
					PhotoItem delPhoto = photos.get(index);
					if(delPhoto != null && delPhoto.getFid() != null){
						// Only photos already known to the server have a fid, so only those are
						// reported as deleted.
						deletedFids.add(delPhoto.getFid());
					}
					photos.remove(index);
					// Removal is by object reference, so it only affects items that were added
					// through addPhoto.
					newPhotos.remove(delPhoto);
					refreshPhotos();
				}
			}
		});

		dialogMenu.show();
	}
	private void initAdapter(){
		photoAdapter = new ArrayAdapter<PhotoItem>(context, R.layout.include_photos_item, R.id.tv_id, photos) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {


				// The base adapter inflates the item layout and fills tv_id with the item's
				// toString.
				ViewGroup root = (ViewGroup) super.getView(position, convertView, parent);
				PhotoItem photo = getItem(position);

				PaintView iv = (PaintView) root.findViewById(R.id.avatar_imageview);
				// The position tag is what openPhotoViewer and showPhotoMenu read back.
				iv.setTag(position);//将索引设置为tag
				if (photo.getId() == NO_ID) {//图片是空数据,即为添加图片的图标
					iv.setImageResource(R.drawable.icon_add_image);

					//点击添加图片之后进行的处理
					iv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(addPhotoListener != null){
								addPhotoListener.onAddClick();//点击外部的监听响应
							}
						}
					});
					// Views are recycled, so a long-click handler left over from a real photo must
					// be cleared.
					iv.setOnLongClickListener(null);
				} else {
					if(photo.getUrl() != null){
						AdNavigator.loadImage(iv, photo.getUrl(), 0.0F);
					}else if(photo.getLocalPath() != null){
						File imgFile = new File(photo.getLocalPath());
						if (imgFile.exists()) {
							Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
							if (myBitmap != null) {
								// Local files are scaled to 160x160 and given rounded corners, and
								// the intermediate bitmaps are recycled to limit memory.
								Bitmap newBitMap = Bitmap.createScaledBitmap(myBitmap, 160, 160, true);
								//尺寸相同时返回的是同一对象，不能回收
								if (newBitMap != myBitmap) {
									myBitmap.recycle();
								}
								Bitmap roundBitmap = BitmapUtils.toRoundCorner(newBitMap, 5.0F);
								newBitMap.recycle();
								iv.setImageBitmap(roundBitmap);
							}
						}
					}
					iv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							openPhotoViewer(v);
						}
					});
					
					//长按，弹出选择删除窗口
					iv.setOnLongClickListener(new OnLongClickListener() {
						
						@Override
						public boolean onLongClick(View v) {
							if(!readOnly){
								showPhotoMenu(v);
							}
							return true;
						}
					});
				}
				return root;
			}
		};
		setAdapter(photoAdapter);
	}
	
	public static class PhotoItem{
		
		private long id;//为NO_ID时表示添加图片的占位项
		private String fid;
		private String url;
		private String localPath;// 如果本地异步加载还没有上传，就没有fid，这个有用
		
		public long getId() {
			return id;
		}
		
		public void setId(long id) {
			this.id = id;
		}

		public String getFid() {
			return fid;
		}

		public void setFid(String fid) {
			this.fid = fid;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getLocalPath() {
			return localPath;
		}

		public void setLocalPath(String localPath) {
			this.localPath = localPath;
		}
	}
	
	/**
	 * 添加图片点击响应，通知外部处理图片
	 */
	public interface AddPhotoListener {
		void onAddClick();
	}

	public AddPhotoListener getAddPhotoListener() {
		return addPhotoListener;
	}

	public void setAddPhotoListener(AddPhotoListener addPhotoClickListener) {
		this.addPhotoListener = addPhotoClickListener;
	}

	public int getMaxPhotoNum() {
		return maxPhotoNum;
	}

	public void setMaxPhotoNum(int maxPhotoNum) {
		this.maxPhotoNum = maxPhotoNum;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}
	
	
}
