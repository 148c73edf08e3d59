/*
 * Shows a grid of chosen screenshots plus an optional trailing "add" slot, and checks that every
 * picture is exactly 800x450 or 450x800, with all of them sharing the first picture's shape.
 * setPictures copies the list in, reads each image's bounds through readImageSize, runs
 * validatePictures and then decides whether the add slot fits under maxCount. The close button on
 * a cell removes that picture and repeats the validation and the slot decision. Validation stores
 * a legality flag on each picture, the shared orientation and hasIllegalPicture, and reports the
 * result to the optional listener. setMaxCount and setUseEditedPath must be called before
 * setPictures, because the first limits what it accepts and the second changes which file it
 * measures.
 */
package com.welvavan.ui.itemadapter.topic;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.welvavan.bbs.R;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.FileUtils;
import com.welvavan.framework.base.utils.ImageRotationUtils;
import com.welvavan.module.picture.PictureUnit;
import com.welvavan.Navigator;
import com.simple.colorful.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

public class AppScreenshotAdapter extends BaseAdapter{

    private Activity activity;
    /**
     * The single backing list. getPictures hands out this same instance, so changes made through
     * it skip validation, and the caller must call notifyDataSetChanged itself.
     */
    private final ArrayList<PictureUnit> pictures;

    private boolean showAddButton = true;
    /**
     * Upper bound for setPictures and for the add slot. With the default of 1, setPictures rejects
     * any list of two or more.
     */
    private int maxCount = 1;
    // 0: landscape (800x450), 1: portrait (450x800), 2: not determined
    private int orientation = 2;
    /**
     * Result of the last validatePictures run, read back by hasIllegalPicture.
     */
    private boolean hasIllegalPicture;

    /**
     * When set, an existing editedLocalPath takes priority over localPath, both for measuring and
     * for display.
     */
    private boolean useEditedPath = false;

    private OnLegalityChangeListener listener;

    public AppScreenshotAdapter(Activity activity){
        super();
        this.activity = activity;
        this.pictures = new ArrayList<>();
    }

    /**
     * Reads only the bounds, without decoding pixels, then swaps width and height when the
     * rotation is 90 or 270, so the stored size matches the image as displayed. For example, a
     * 450x800 file rotated 90 degrees is stored as 800 wide and 450 high and is later counted as
     * landscape. A file that cannot be decoded leaves -1 in both fields, which then fails
     * validation.
     */
    private void readImageSize(PictureUnit pictureUnit){
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        if(useEditedPath && FileUtils.isFileExist(pictureUnit.editedLocalPath)){
            BitmapFactory.decodeFile(pictureUnit.editedLocalPath, options);
        }else{
            BitmapFactory.decodeFile(pictureUnit.localPath, options);
        }
        pictureUnit.width = options.outWidth;
        pictureUnit.height = options.outHeight;
        // Rotation is always read from localPath, even when the edited file was measured above.
        int degrees = ImageRotationUtils.readRotationDegrees(pictureUnit.localPath);
        if(degrees == 90 || degrees == 270){
            int t = pictureUnit.width;
            pictureUnit.width = pictureUnit.height;
            pictureUnit.height = t;
        }
    }

    /**
     * The first picture fixes the orientation when its file exists. If it does not exist,
     * orientation keeps its earlier value, which may have come from setOrientation. Pictures whose
     * local file is missing are skipped, keep their previous legality flag and never make the
     * result illegal. Example: a first picture of 450x800 sets orientation 1, so a later 800x450
     * picture is marked illegal.
     */
    private void validatePictures(){
        List<PictureUnit> pictures = getPictures();
        boolean illegal = false;
        if(!CollectionUtils.isEmptyCollection(pictures)){
            PictureUnit pictureUnit = pictures.get(0);
            if(FileUtils.isFileExist(pictureUnit.localPath)){
                if(pictureUnit.height == 450 && pictureUnit.width == 800){
                    pictureUnit.pictureLegality = true;
                    orientation = 0;
                }else if(pictureUnit.height == 800 && pictureUnit.width == 450){
                    pictureUnit.pictureLegality = true;
                    orientation = 1;
                }else{
                    illegal = true;
                    pictureUnit.pictureLegality = false;
                    orientation = 2;
                }
            }
            for(int i = 1; i < pictures.size(); i++){
                pictureUnit = pictures.get(i);
                if(FileUtils.isFileExist(pictureUnit.localPath)){
                    if(orientation == 0){
                        if(pictureUnit.height == 450 && pictureUnit.width == 800){
                            pictureUnit.pictureLegality = true;
                        }else{
                            illegal = true;
                            pictureUnit.pictureLegality = false;
                        }
                    }else if(orientation == 1){
                        if(pictureUnit.height == 800 && pictureUnit.width == 450){
                            pictureUnit.pictureLegality = true;
                        }else{
                            illegal = true;
                            pictureUnit.pictureLegality = false;
                        }
                    }else{
                        if((pictureUnit.height == 450 && pictureUnit.width == 800)
                                || (pictureUnit.height == 800 && pictureUnit.width == 450)){
                            pictureUnit.pictureLegality = true;
                        }else{
                            illegal = true;
                            pictureUnit.pictureLegality = false;
                        }
                    }
                }
            }
        }
        // The listener runs before the field below is updated, so calling hasIllegalPicture() from
        // inside the callback still returns the previous result.
        if(listener != null){
            listener.onLegalityChecked(illegal);
        }
        hasIllegalPicture = illegal;
    }

    /**
     * Example: with maxCount 3 and two pictures the slot is shown and getCount returns 3. Once a
     * third picture is added the slot is hidden.
     */
    private void updateAddButton(){
        if(pictures.size() < maxCount){
            showAddButton = true;
        }else{
            showAddButton = false;
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount(){
        // When shown, the add slot always takes the last position, one past the pictures.
        return pictures.size() + (showAddButton ? 1 : 0);
    }

    @Override
    public Object getItem(int position){
        // Returns null for the add slot, so a caller must check the view type before casting.
        return (showAddButton && position == pictures.size()) ? null : pictures.get(position);
    }

    @Override
    public long getItemId(int position){
        return position;
    }

    @Override
    public int getViewTypeCount(){
        return showAddButton ? 2 : 1;
    }

    @Override
    public int getItemViewType(int position){
        // Type 1 is the add slot and type 0 a picture. Both use the same layout, so a recycled
        // view of either kind can be rebound as the other.
        return showAddButton && pictures.size() == position ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        View view;
        ViewHolder holder;
        if(convertView == null){
            holder = new ViewHolder();
            view = LayoutInflater.from(activity).inflate(R.layout.item_publish_topic_app_screenshot, null);
            holder.picture = (PaintView)view.findViewById(R.id.pv_screenshot);
            holder.errorTip = (ImageView)view.findViewById(R.id.iv_error_tip);
            holder.closeButton = (ImageView)view.findViewById(R.id.iv_screenshot_close);
            view.setTag(holder);
        }else {
            view = convertView;
            holder = (ViewHolder)view.getTag();
        }
        // The add slot reuses the picture view to show a themed placeholder. It hides the error
        // and close icons, which a recycled picture cell may have left visible.
        if(getItemViewType(position) == 1){
            holder.picture.setImageDrawable(ThemeUtils.getAttrDrawable(activity, R.attr.backgroundPublishAddPic));
            holder.errorTip.setVisibility(View.GONE);
            holder.closeButton.setVisibility(View.GONE);
            holder.picture.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    // Passes the live picture list to the chooser.
                    Navigator.openPictureChooser(activity, 537, 8, pictures, -1);
                }
            });
        }else{
            final PictureUnit pictureUnit = (PictureUnit)getItem(position);
            if(pictureUnit.pictureLegality){
                holder.errorTip.setVisibility(View.GONE);
            }else{
                holder.errorTip.setVisibility(View.VISIBLE);
            }
            holder.closeButton.setVisibility(View.VISIBLE);
            // A 3dp corner radius, converted to pixels for the image loaders.
            int round = DisplayUtils.dpToPx(activity, 3);
            // Sources are tried in order: the edited file when enabled and present, then the local
            // file, then the remote url. If none applies, no loader is called and the view keeps
            // whatever image it held before.
            if(useEditedPath && FileUtils.isFileExist(pictureUnit.editedLocalPath)){
                Navigator.loadLocalImageWithIndex(holder.picture, pictureUnit.editedLocalPath, round);
            }else if(FileUtils.isFileExist(pictureUnit.localPath)){
                Navigator.loadLocalImageWithIndex(holder.picture, pictureUnit.localPath, round);
            }else if(!CollectionUtils.isEmptyString(pictureUnit.url)){
                Navigator.loadImageWithRatio(holder.picture, pictureUnit.url, round);
            }
            holder.closeButton.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    // Removes by the position captured when this view was bound. Sizes are not
                    // read again, because they are already stored on each PictureUnit.
                    pictures.remove(position);
                    validatePictures();
                    updateAddButton();
                }
            });
        }
        return view;
    }

    public ArrayList<PictureUnit> getPictures(){
        return pictures;
    }

    /**
     * Keeps pictures that have a file on disk, either the original or, when edited paths are
     * enabled, the edited copy. Pictures known only by url are left out.
     */
    public List<PictureUnit> getUploadablePictures(){
        List<PictureUnit> result = new ArrayList<>();
        for(PictureUnit pictureUnit : pictures){
            if((!CollectionUtils.isEmptyString(pictureUnit.localPath) && FileUtils.isFileExist(pictureUnit.localPath))
                || (useEditedPath && FileUtils.isFileExist(pictureUnit.editedLocalPath))){
                result.add(pictureUnit);
            }
        }
        return result;
    }

    public int getOrientation(){
        // An undetermined orientation is reported as portrait (1).
        return 2 == orientation ? 1 : orientation;
    }

    public boolean hasIllegalPicture(){
        return hasIllegalPicture;
    }

    public void setUseEditedPath(boolean useEditedPath){
        this.useEditedPath = useEditedPath;
    }

    public void setPictures(List<PictureUnit> pictures){
        // Null or over-long lists are ignored, with no change of state and no notification.
        if(pictures == null || pictures.size() > this.maxCount){
            return;
        }
        this.pictures.clear();
        this.pictures.addAll(pictures);
        for(PictureUnit pictureUnit : this.pictures){
            readImageSize(pictureUnit);
        }
        validatePictures();
        // The size cannot exceed maxCount at this point, so this matches the rule in
        // updateAddButton.
        if(this.pictures.size() == this.maxCount){
            showAddButton = false;
        } else {
            showAddButton = true;
        }
        this.notifyDataSetChanged();
    }

    public void setMaxCount(int maxCount){
        // Zero or negative values are ignored and the previous limit stays.
        if(maxCount <= 0){
            return;
        }
        this.maxCount = maxCount;
    }

    /**
     * Affects validation only when the first picture's file is missing, because an existing first
     * picture overwrites it. It also changes what getOrientation reports.
     */
    public void setOrientation(int orientation){
        this.orientation = orientation;
    }

    public void setOnLegalityChangeListener(OnLegalityChangeListener listener){
        this.listener = listener;
    }

    /**
     * Called after every validation, with true when at least one existing picture has the wrong
     * size or shape.
     */
    public interface OnLegalityChangeListener{
        void onLegalityChecked(boolean hasIllegalPicture);
    }

    private class ViewHolder{
        PaintView picture;
        ImageView errorTip;
        ImageView closeButton;
    }
}
