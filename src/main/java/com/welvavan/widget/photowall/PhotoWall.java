/*
 * Shows a grid of photo thumbnails, each a Unit with a remote url or a local file path, plus an
 * add-photo placeholder entry (id NO_ID) at the end while fewer than maxPhotoNum entries exist.
 * The list photos is shared by the public mutators, the delete menu and PhotoAdapter. Each change
 * made through this class ends in updatePlaceholder, which appends the placeholder when needed and
 * notifies the adapter. Tapping the placeholder calls the AddPhotoClickListener, and tapping a
 * photo opens the full viewer with all paths and derived thumbnail urls. Long-pressing a photo
 * offers deletion unless readOnly is set.
 */
package com.welvavan.widget.photowall;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welvavan.ActivityLauncher;
import com.welvavan.bbs.AppResources;
import com.welvavan.framework.base.image.Config;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.BitmapUtils;
import com.welvavan.framework.base.utils.ImageUrlUtils;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.widget.dialog.MenuDialog;
import com.welvavan.widget.dialog.MenuItem;
import com.welvavan.widget.listview.GridViewNotScroll;
import com.simple.colorful.ThemeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoWall extends GridViewNotScroll {
    /**
     * Id given to the placeholder Unit; getView and updatePlaceholder tell it apart from real
     * photos by this value alone.
     */
    public static final long NO_ID = -1;

    private Context context;
    private PhotoAdapter adapter;
    private AddPhotoClickListener addPhotoClickListener;
    private List<Unit> photos;
    /**
     * Starts at 1, so init adds one placeholder. A later setMaxPhotoNum takes effect only when
     * updatePlaceholder next runs, either directly or through clearPhotos, replaceLastPhoto,
     * resetAdapter or a delete.
     */
    private int maxPhotoNum = 1;
    private boolean readOnly = false;
    /**
     * Handed to the photo viewer; the value "topic_detail" also makes each preview send a
     * statistics event.
     */
    private String tongjiPage;
    /**
     * Corner radius for remote images; for local files a value of 0 is replaced by 5.0f.
     */
    private int radius = 0;
    // 打开图片预览时传递
    private int complaintType;
    private long complaintId;

    /**
     * Null means FORMAT_160 for loading and the 160x160 thumbnail suffix. FORMAT_240 switches the
     * suffix to 240x240, while any other format is used for loading but still gets the 160x160
     * suffix.
     */
    private Config.NetFormat imageFormat;

    /**
     * One grid entry; a placeholder has only its id set, so its url and localPath stay null.
     */
    public static class Unit implements Parcelable {
        private long id;
        private String fid;
        private String url;
        private String localPath;

        public Unit() {

        }

        /**
         * Reads in the same order writeToParcel writes (id, fid, url, localPath); changing one
         * order without the other mixes up the fields.
         */
        public Unit(Parcel source) {
            id = source.readLong();
            fid = source.readString();
            url = source.readString();
            localPath = source.readString();
        }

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

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeString(fid);
            dest.writeString(url);
            dest.writeString(localPath);
        }

        public static final Parcelable.Creator<Unit> CREATOR = new Creator<Unit>() {

            @Override
            public Unit[] newArray(int size) {
                return new Unit[size];
            }

            @Override
            public Unit createFromParcel(Parcel source) {
                return new Unit(source);
            }
        };
    }

    public PhotoWall(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PhotoWall(Context context) {
        super(context);
        init(context);
    }

    /**
     * The list is created before initAdapter because the adapter reads photos for its count, and
     * the first placeholder is added last.
     */
    private void init(Context context) {
        this.context = context;
        photos = new ArrayList<Unit>();
        initAdapter();
        updatePlaceholder();
    }

    public void setComplaint(int type, long id) {
        this.complaintType = type;
        this.complaintId = id;
    }

    /**
     * 最后一张图无条件替换
     */
    public void replaceLastPhoto(Unit photo) {
        // When the list ends with the placeholder, the photo takes its slot and updatePlaceholder
        // appends a fresh placeholder if room remains. With maxPhotoNum 3 and two photos plus the
        // placeholder, the photo becomes the third entry and no placeholder comes back.
        int pos = 0;
        if (photos.size() > 0) {
            pos = photos.size() - 1;
        }
        photos.set(pos, photo);
        updatePlaceholder();
    }

    /**
     * 清空图片
     */
    public void clearPhotos() {
        photos.clear();
        updatePlaceholder();
    }

    public void resetAdapter() {
        // Unlike clearPhotos, this also installs a new PhotoAdapter, and updatePlaceholder then
        // adds the placeholder and notifies that new adapter.
        photos.clear();
        adapter = new PhotoAdapter();
        setAdapter(adapter);
        updatePlaceholder();
    }

    /**
     * 刷新适配器占位符
     */
    public void updatePlaceholder() {
        // A placeholder is added only under the limit and only when the last entry is not one
        // already, so repeated calls add at most one. With maxPhotoNum 3, two photos become three
        // entries, while three photos get nothing added.
        if (photos.size() < maxPhotoNum) {
            if (photos.size() == 0) {
                Unit unit = new Unit();
                unit.setId(NO_ID);
                photos.add(unit);
            } else if (photos.get(photos.size() - 1).getId() != NO_ID) { // 不是占位符
                Unit unit = new Unit();
                unit.setId(NO_ID);
                photos.add(unit);
            }
        }

        // Runs even when nothing was added, so removals and replacements made by the caller reach
        // the grid.
        adapter.notifyDataSetChanged();
    }

    /**
     * 获取数据
     *
     * @return 图片列表，可能包含url或者localpath
     */
    public List<Unit> getPhotos() {
        // Returns the live list the adapter reads, which may end with the placeholder entry;
        // changes made through it show only after updatePlaceholder or another notify.
        return photos;
    }

    /**
     * 打开图片的预览
     */
    private void openPreview(View v) {
        ArrayList<String> paths = new ArrayList<String>();
        // The placeholder has neither url nor localPath and is skipped. Since it is only ever
        // appended after the photos, the tapped position stored in the view tag still indexes this
        // list.
        for (Unit photo : photos) {
            if (photo.getUrl() != null) {
                paths.add(photo.getUrl());
            } else if (photo.getLocalPath() != null) {
                paths.add(photo.getLocalPath());
            }
        }

        trackTopicPreview();

        ActivityLauncher.openPhotoViewerFull(context, paths, buildThumbnailUrls(paths), tongjiPage, (Integer) v.getTag(), true,
                complaintType, complaintId);
    }

    private ArrayList<String> buildThumbnailUrls(List<String> photos) {
        ArrayList<String> thumbnails = new ArrayList<String>();
        // Appends a size suffix to each path, so "a.jpg" becomes "a.jpg_160x160.jpeg", or
        // "a.jpg_240x240.jpeg" when imageFormat is FORMAT_240.
        for (String photoUrl : photos) {
            if (imageFormat != null && Config.NetFormat.FORMAT_240 == imageFormat) {
                thumbnails.add(String.format("%s_240x240.jpeg", photoUrl));
            } else {
                thumbnails.add(String.format("%s_160x160.jpeg", photoUrl));
            }
        }
        return thumbnails;
    }

    private void trackTopicPreview() {
        if (tongjiPage != null && tongjiPage.equals("topic_detail")) {
            StatisticsManager.getInstance().sendEvent("click_topic_detail_picture_preview");
        }
    }

    /**
     * 打开图片操作菜单
     */
    private void showPhotoMenu(View v) {
        List<MenuItem> menuList = new ArrayList<MenuItem>();
        menuList.add(new MenuItem(Integer.valueOf(1), "删除该图片"));

        final MenuDialog dialogMenu = new MenuDialog(context, "选择操作");
        dialogMenu.showItems(menuList);

        // Position stored by getView when the menu opens; the removal below uses it once the item
        // is chosen.
        final int index = (Integer) v.getTag();

        dialogMenu.setOnMenuItemClickListener(new MenuDialog.MenuItemClickListener() {

            @Override
            public void onItemClick(MenuItem menuItem) {
                // Tag 1 is the single item added above, the delete action. Removing a photo can
                // drop the count below the limit, and updatePlaceholder then restores the
                // placeholder: with maxPhotoNum 3 and three photos, two photos plus the
                // placeholder remain.
                if ((Integer) menuItem.getTag() == 1) {
                    dialogMenu.dismiss();

                    photos.remove(index);
                    updatePlaceholder();
                }
            }
        });

        dialogMenu.show();
    }

    /**
     * 初始化适配器
     */
    private void initAdapter() {
        adapter = new PhotoAdapter();
        setAdapter(adapter);
    }

    // ===================================================
    // 适配器相关
    // ===================================================

    private class PhotoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Object getItem(int position) {
            return getPhoto(position);
        }

        public Unit getPhoto(int position) {
            // Returns null only for an empty list, where getCount is 0 and no row is requested.
            return photos.size() == 0 ? null : photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PaintView iv = null;

            // The row keeps its PaintView in its tag, so recycled rows skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(AppResources.LayoutRes2.include_photos_item, null);
                iv = (PaintView) convertView.findViewById(AppResources.IdRes2.avatar_imageview);
                convertView.setTag(iv);
            } else {
                iv = (PaintView) convertView.getTag();
            }

            Unit photo = getPhoto(position);

            // This position is what openPreview and showPhotoMenu read back as the photo index.
            iv.setTag(position);
            if (photo.getId() == NO_ID) {
                iv.setImageResource(AppResources.DrawableRes2.icon_add_image);
                iv.setOnClickListener(new View.OnClickListener() { // 点击不弹起菜单
                    @Override
                    public void onClick(View v) {
                        if (addPhotoClickListener != null) {
                            addPhotoClickListener.onAddPhotoClick();
                        }
                    }
                });
                // A recycled view may still hold a photo's long-click listener, so it is cleared
                // for the placeholder.
                iv.setOnLongClickListener(null);
            } else {
                if (photo.getUrl() != null) {
                    // Falls back to FORMAT_160 when no format was set.
                    Config.NetFormat netFormat = Config.NetFormat.FORMAT_160;
                    if (imageFormat != null) {
                        netFormat = imageFormat;
                    }
                    iv
                            .setImageUriAndFormat(ImageUrlUtils.parse(photo.getUrl()), netFormat)
                            .setRadius(radius)
                            .setPlaceholderResId(AppResources.DrawableRes2.ic_place_holder_radius_3dp)
                            .setErrorResId(
                                    ThemeUtils.isDayMode() ? AppResources.DrawableRes2.ic_err_holder_radius_3dp
                                            : AppResources.DrawableRes2.ic_err_holder_radius_3dp_night).loadImage();
                } else if (photo.getLocalPath() != null) {
                    File imgFile = new File(photo.getLocalPath());

                    if (imgFile.exists()) {
                        // Decodes the whole file and scales it to 160x160 pixels. The decoded
                        // bitmap is recycled only if scaling produced a separate object, so a
                        // bitmap still in use is not recycled.
                        Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                        if (myBitmap != null) {
                            Bitmap newBitMap = Bitmap.createScaledBitmap(myBitmap,
                                    160, 160, true);
                            if (newBitMap != myBitmap) {
                                myBitmap.recycle();
                            }
                            // Rounds the corners using radius, or 5.0f when radius is 0, then
                            // recycles the scaled intermediate.
                            myBitmap = BitmapUtils.getRoundedCornerBitmap(newBitMap, radius == 0 ? 5.0f : radius);
                            newBitMap.recycle();
                            iv.setImageBitmap(myBitmap);
                        }
                    }
                }
                iv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        openPreview(v);
                    }
                });
                iv.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        // Returns true even in read-only mode, so the long press is consumed and
                        // no click follows it.
                        if (!readOnly) { // 不是只读模式可以修改
                            showPhotoMenu(v);
                        }

                        return true;
                    }
                });
            }

            return convertView;
        }
    }

    // ===================================================
    // getter setter
    // ===================================================

    public AddPhotoClickListener getAddPhotoClickListener() {
        return addPhotoClickListener;
    }

    public void setAddPhotoClickListener(AddPhotoClickListener addPhotoClickListener) {
        this.addPhotoClickListener = addPhotoClickListener;
    }

    public void setImageFormat(Config.NetFormat netFormat) {
        this.imageFormat = netFormat;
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

    public void setTongjiPage(String tongjiPage) {
        this.tongjiPage = tongjiPage;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    // ===================================================
    // 接口
    // ===================================================

    /**
     * 添加图片点击接口
     */
    public static interface AddPhotoClickListener {
        public void onAddPhotoClick();
    }
}
