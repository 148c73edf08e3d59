/*
 * Lets the user pick device pictures from a grid, one at a time or several up to a limit, with an
 * optional camera cell at the start and a drop-down of picture buckets that filters the grid.
 * Options arrive as fragment arguments read in onCreate; onActivityCreated then calls
 * loadPictures, which scans on a background task only when the shared PictureManager store is
 * empty and posts applyPictures back to the main thread. applyPictures builds the bucket popup,
 * carries edited paths from the incoming selection onto the scanned pictures, and fills the grid.
 * The host activity must implement PictureSelectorListener, which receives load, add, click and
 * limit events; currentSelection is passed to the grid adapter and to the preview screen.
 */
package com.welvavan.ui.picture;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.view.MotionEventCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.welvavan.ActivityLauncher;
import com.welvavan.bbs.R;
import com.welvavan.framework.base.async.AsyncTaskCenter;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.FileUtils;
import com.welvavan.module.picture.PictureBucket;
import com.welvavan.module.picture.PictureManager;
import com.welvavan.module.picture.PictureUnit;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.base.BaseThemeFragment;
import com.welvavan.ui.itemadapter.picture.PictureAdapter;
import com.welvavan.utils.AvatarMenuHelper;
import com.simple.colorful.ThemeManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PictureChooserFragment extends BaseThemeFragment
{
    /**
     * Argument keys written by newInstance and read back in onCreate; each key must match between
     * the two methods.
     */
    private static final String KEY_CHOICE_MODE = "ARG_CHOICE_MODE";
    private static final String KEY_MAX_SELECTED_COUNT = "ARG_MAX_SELECTED_COUNT";
    private static final String KEY_SHOW_CAMERA = "ARG_SHOW_CAMERA";
    private static final String KEY_CONTAINS_GIF = "ARG_CONTAINS_GIF";
    private static final String KEY_ALLOW_EDIT_PICTURE = "ARG_ALLOW_EDIT_PICTURE";
    /**
     * Values for choiceMode: single mode reports a tapped picture straight to the listener, while
     * multiple mode shows checkboxes and opens the preview on a tap.
     */
    public static final int CHOICE_MODE_SINGLE = 0;
    public static final int CHOICE_MODE_MULTIPLE = 1;
    private static final String KEY_CURRENT_SELECTION = "ARG_CURRENT_SELECTION";
    private static final String KEY_FROM_PAGE = "ARG_FROM_PAGE";

    private GridView gridView;
    private ViewAnimator animator;
    private TextView spinnerText;
    private PopupWindow bucketPopup;
    private BucketAdapter bucketAdapter;

    private PictureSelectorListener listener;
    private int choiceMode;
    private int fromPage;
    private boolean showCamera;
    private boolean containsGif;
    private boolean allowEditPicture = false;
    private ArrayList<PictureUnit> currentSelection;
    private int maxSelectedCount;

    /**
     * Id of the bucket shown in the grid, or -1 while all pictures are shown; showBucket skips
     * reloading when the chosen bucket already matches, and BucketAdapter uses it to place the
     * check mark.
     */
    private long currentBucketId = -1;
    private PictureAdapter pictureAdapter;

    /**
     * Main-looper handler that receives the scan-finished callback; onDestroy removes its pending
     * posts so applyPictures does not run after teardown.
     */
    private Handler mHandler;

    // Scans the device pictures in the background
    private Runnable loadTask = new Runnable()
    {
        @Override
        public void run()
        {
            // Fills the PictureManager singleton, which applyPictures and BucketAdapter later read
            // through its picture and bucket accessors.
            PictureManager.getInstance().scanPictures();
        }
    };

    /**
     * Packs every option into the argument bundle so onCreate can restore them; the selection is
     * stored as a parcelable list, so its elements must be parcelable.
     */
    public static PictureChooserFragment newInstance(int choiceMode,
                                                     int maxSelectedCount,
                                                     boolean showCamera,
                                                     boolean containsGif,
                                                     ArrayList<PictureUnit> currentSelection,
                                                     int fromPage,
                                                     boolean allowEditpicture)
    {
        PictureChooserFragment fragment = new PictureChooserFragment();

        Bundle args = new Bundle();
        args.putInt(KEY_CHOICE_MODE, choiceMode);
        args.putInt(KEY_MAX_SELECTED_COUNT, maxSelectedCount);
        args.putInt(KEY_FROM_PAGE, fromPage);
        args.putBoolean(KEY_SHOW_CAMERA, showCamera);
        args.putBoolean(KEY_CONTAINS_GIF, containsGif);
        args.putBoolean(KEY_ALLOW_EDIT_PICTURE, allowEditpicture);
        args.putParcelableArrayList(KEY_CURRENT_SELECTION, currentSelection);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A retained instance is not rebuilt on configuration changes, so the read options and
        // currentSelection survive them.
        setRetainInstance(true);
        mHandler = new Handler(Looper.getMainLooper());

        // Without arguments every option keeps its field default: single choice, no camera, a
        // limit of 0 and a null selection.
        if (getArguments() != null) {
            Bundle args = getArguments();
            choiceMode = args.getInt(KEY_CHOICE_MODE);
            maxSelectedCount = args.getInt(KEY_MAX_SELECTED_COUNT);
            fromPage = args.getInt(KEY_FROM_PAGE);
            showCamera = args.getBoolean(KEY_SHOW_CAMERA);
            containsGif = args.getBoolean(KEY_CONTAINS_GIF, false);
            allowEditPicture = args.getBoolean(KEY_ALLOW_EDIT_PICTURE, false);
            currentSelection = args.getParcelableArrayList(KEY_CURRENT_SELECTION);
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Asks the task center to cancel the scan, empties the shared picture store, and drops any
        // applyPictures callback still posted on the handler.
        AsyncTaskCenter.getInstance().cancel2(loadTask);
        loadTask = null;
        PictureManager.getInstance().clear();
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Only binds views and the grid adapter here; pictures are loaded later, from
        // onActivityCreated.
        View view = inflater.inflate(R.layout.fragment_picture_chooser, container, false);
        gridView = (GridView) view.findViewById(R.id.grid);
        spinnerText = (TextView) view.findViewById(R.id.text_spinner);
        animator = (ViewAnimator) view.findViewById(R.id.animator);
        view.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getActivity().finish();
            }
        });
        setupGridView();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        loadPictures();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The helper turns the camera result into a file path; the shot is used only when that
        // path is non-empty and the file exists.
        String shotPath = AvatarMenuHelper.getResultPicturePath(resultCode, requestCode, data, getActivity());
        if (!CollectionUtils.isNullOrEmpty(shotPath) && FileUtils.isExistingFile(shotPath))
        {
            PictureUnit pictureUnit = new PictureUnit();
            // The shot has no id from the scan, so the hash of its path serves as one; two equal
            // paths give the same id.
            pictureUnit.id = shotPath.hashCode();
            pictureUnit.localPath = shotPath;

            pictureAdapter.addPicture(pictureUnit);
            // The shot always joins the grid but joins the selection only below the limit; with a
            // limit of 9 and 9 already chosen, the listener gets onMaxSelectedReached(9) instead
            // of onPictureAdded.
            if (currentSelection.size()<maxSelectedCount)
            {
                currentSelection.add(pictureUnit);
                if (listener != null)
                {
                    listener.onPictureAdded(pictureUnit);
                }
            }
            else
            {
                if (listener != null)
                {
                    listener.onMaxSelectedReached(maxSelectedCount);
                }
            }
        }
    }

    @Override
    public void onAttach(Activity context)
    {
        super.onAttach(context);
        // Fails at attach time when the host does not implement the listener, rather than later at
        // the first callback.
        try
        {
            listener = (PictureSelectorListener) context;
        }
        catch (ClassCastException ex)
        {
            throw new ClassCastException(context.toString()
                    + " must implement PictureSelectorListener");
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Cleared so the fragment's own null-checked callbacks stop reaching the activity after
        // detach.
        listener = null;
    }

    private void setupGridView()
    {
        pictureAdapter = new PictureAdapter(getActivity(), showCamera, maxSelectedCount,
                                            currentSelection);
        // Cells fill the screen width: the 3dp gaps between columns are subtracted and the rest is
        // split evenly; at 1080px and 3x density there are 3 columns, two 9px gaps make 18px, so
        // each cell is (1080-18)/3 = 354px.
        int numColumns = calculateColumnCount();
        int spaceSize = DisplayUtils.dipToPx(getContext(), 3) * (numColumns - 1);
        int itemSize = (DisplayUtils.getScreenWidth(getContext()) - spaceSize) / numColumns;
        pictureAdapter.setThumbSize(itemSize);
        pictureAdapter.setShowCheckbox(choiceMode == CHOICE_MODE_MULTIPLE);
        // Hands the host listener to the adapter so selections made in the grid can be reported to
        // it.
        pictureAdapter.setOnSelectListener(listener);
        pictureAdapter.setUseEditedPath(allowEditPicture);

        gridView.setAdapter(pictureAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // With the camera cell shown, position 0 is that cell and every picture sits one
                // position higher than its index in the picture list; multiple mode subtracts that
                // offset before opening the preview.
                if (position == 0 && showCamera) {
                    launchCamera();
                    reportTakePhotoClick();
                }
                else
                {
                    if (choiceMode == CHOICE_MODE_MULTIPLE)
                    {
                        int currentPos = position;
                        if (showCamera)--currentPos;
                        // Multiple mode opens a preview at the tapped picture with the current
                        // selection, limit and edit flag, instead of toggling the picture here.
                        com.welvavan.Navigator.openPicturePreview(getActivity(),
                                538, currentPos,
                                maxSelectedCount, currentSelection, false, allowEditPicture);
                    }
                    else
                    {
                        if (listener != null)
                        {
                            // Single mode reports the tapped item straight to the host listener.
                            PictureUnit units = (PictureUnit)parent.getAdapter().getItem(position);
                            listener.onPictureClicked(units);
                        }
                    }

                }
            }
        });
    }

    /**
     * Fits as many 108dp cells with 3dp gaps as the width allows: n cells need n*108 + (n-1)*3 dp,
     * so adding one gap to the width and dividing by cell plus gap yields n; at 360dp, (360+3)/111
     * = 3.
     */
    private int calculateColumnCount()
    {
        int screenWidth = DisplayUtils.getScreenWidth(getContext());
        int spaceSize = DisplayUtils.dipToPx(getContext(), 3);
        int itemSize = DisplayUtils.dipToPx(getContext(), 108);
        return (screenWidth+spaceSize)/(itemSize+spaceSize);
    }

    private void reportTakePhotoClick()
    {
        // Only fromPage values 1 and 2 record an event; any other origin records nothing, as in
        // the two report methods below.
        if(fromPage == 1)
        {
            StatisticsManager.getInstance().recordEvent("click_publish_topic_image_select_take_photo");
        }
        else if(fromPage == 2)
        {
            StatisticsManager.getInstance().recordEvent("click_reply_topic_select_image_take_photo");
        }
    }

    /**
     * Runs on every applyPictures call, so each load rebuilds the popup and resets the spinner to
     * the all-pictures label.
     */
    private void setupBucketPopup()
    {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Inflated without a parent because the list becomes the popup's content view.
        ListView popupList = (ListView) inflater.inflate(R.layout.include_popup_list, null);
        bucketAdapter = new BucketAdapter(getActivity());
        popupList.setAdapter(bucketAdapter);
        spinnerText.setText(R.string.all);
        // Full width and a fixed 240dp height, whatever the number of buckets.
        bucketPopup = new PopupWindow(popupList, ViewGroup.LayoutParams.MATCH_PARENT,
                                        DisplayUtils.dipToPx(getActivity(), 240));
        // Outside-touchable and focusable, so a tap outside or the back key closes it; the
        // background is a fully transparent colour.
        bucketPopup.setOutsideTouchable(true);
        bucketPopup.setFocusable(true);
        bucketPopup.setBackgroundDrawable(new ColorDrawable(0));
        spinnerText.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // A down event is only consumed while the popup is hidden, so the up event can open it
                boolean consumed = true;
                int action = MotionEventCompat.getActionMasked(event);
                switch (action)
                {
                case MotionEvent.ACTION_DOWN:
                    consumed = !bucketPopup.isShowing();
                    break;

                case MotionEvent.ACTION_UP:
                    if (!bucketPopup.isShowing())
                    {
                        bucketPopup.showAsDropDown(spinnerText);
                        reportAllMenuClick();
                    }
                    break;
                }
                // Actions other than down, such as moves and cancels, are consumed.
                return consumed;
            }
        });

        popupList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Row 0 is the all-pictures row and the other rows map to buckets shifted by one,
                // matching BucketAdapter.getItem; the popup closes after any choice.
                if (position == 0) {
                    showAllPictures();
                    spinnerText.setText(R.string.all);
                }
                else
                {
                    PictureBucket bucket = (PictureBucket)bucketAdapter.getItem(position);
                    spinnerText.setText(bucket.bucketName);
                    showBucket(bucket);
                    reportOtherAlbumClick();
                }
                bucketPopup.dismiss();
            }
        });
    }

    private void reportAllMenuClick()
    {
        if(fromPage == 1)
            StatisticsManager.getInstance().recordEvent("click_publish_topic_image_select_all_menu");
        else if(fromPage == 2)
        {
            StatisticsManager.getInstance().recordEvent("click_reply_topic_select_image_take_photo_all_menu");
        }
    }

    private void reportOtherAlbumClick()
    {
        if(fromPage == 1)
        {
            StatisticsManager.getInstance().recordEvent("click_publish_topic_image_select_other_album");
        }
        else if(fromPage == 2)
        {
            StatisticsManager.getInstance().recordEvent("click_reply_topic_select_image_take_photo_other_album");
        }
    }

    private void launchCamera()
    {
        AvatarMenuHelper.takePhoto(getActivity());
    }

    /**
     * Scans only when the shared store is empty; otherwise the pictures already held there are
     * applied at once.
     */
    protected void loadPictures()
    {
        if (PictureManager.getInstance().isEmpty()) {
            if (listener != null) listener.onLoadStart();
            showLoading();
            gridView.requestFocus();
            gridView.setSelection(0);
            AsyncTaskCenter.getInstance().submit(loadTask, new AsyncTaskCenter.TaskCallback()
            {
                @Override
                public void onFinished()
                {
                    // Posting to the main-looper handler lets applyPictures touch views whatever
                    // thread reports completion, and the activity check skips it once the screen
                    // is gone or finishing.
                    mHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (getActivity()==null || getActivity().isFinishing()) return;
                            applyPictures();
                        }
                    });
                }
            });
        }
        else
        {
            applyPictures();
        }
    }

    private void showLoading()
    {
        // Child 0 of the animator is the loading state; applyPictures switches to child 1 when
        // pictures are ready.
        animator.setDisplayedChild(0);
    }

    private void applyPictures()
    {
        setupBucketPopup();
        // With editing allowed, each selected picture whose edited file still exists passes its
        // edited path to the equal scanned picture found by indexOf; selections missing from the
        // scan or with no edited file are ignored.
        if (allowEditPicture)
        {
            List<PictureUnit> allPicturesList = PictureManager.getInstance().getAllPictures();
            for(PictureUnit pictureUnit : currentSelection)
            {
                int index = allPicturesList.indexOf(pictureUnit);
                if ((index >=0) && (FileUtils.isExistingFile(pictureUnit.editedLocalPath)))
                {
                    allPicturesList.get(index).editedLocalPath = pictureUnit.editedLocalPath;

                }
            }
        }
        showAllPictures();
        animator.setDisplayedChild(1);
        // The host hears onLoadFinished on both paths, after a scan and when the store was already
        // filled.
        if (listener != null) listener.onLoadFinished();
    }

    /**
     * Resets the bucket id to -1 so the popup checks the all row and a later showBucket reloads
     * any bucket.
     */
    public void showAllPictures()
    {
        scrollGridToTop();
        pictureAdapter.setData(PictureManager.getInstance().getAllPictures(), true);
        currentBucketId = -1;
    }

    public void showBucket(PictureBucket bucket)
    {
        scrollGridToTop();
        // Choosing the bucket already shown only scrolls to the top, and a null bucket changes
        // nothing else.
        if (bucket != null && bucket.bucketId != currentBucketId) {
            currentBucketId = bucket.bucketId;
            pictureAdapter.setData(bucket.pictures, true);
        }

    }

    /**
     * Posted to the grid's queue so the scroll runs after the data change made in the same call.
     */
    private void scrollGridToTop()
    {
        gridView.post(new Runnable()
        {
            @Override
            public void run()
            {
                gridView.setSelection(0);
            }
        });
    }

    /**
     * Returns the field itself, so the caller sees later additions from the camera.
     */
    public ArrayList<PictureUnit> getCurrentSelection()
    {
        return currentSelection;
    }

    public void refreshGrid()
    {
        pictureAdapter.notifyDataSetChanged();
    }

    /**
     * Feeds the bucket popup: row 0 stands for all pictures and rows 1..n map to buckets 0..n-1 of
     * the shared store, so a store with 4 buckets gives 5 rows.
     */
    private class BucketAdapter extends BaseAdapter
    {

        private Context mContext;
        private int thumbnailSize;
        private int itemSpacing;

        public BucketAdapter(Context context)
        {
            mContext = context;
            // 40dp thumbnails, with the 3dp spacing reused as their corner radius.
            thumbnailSize = DisplayUtils.dipToPx(context, 40);
            itemSpacing = DisplayUtils.dipToPx(context, 3);
        }

        @Override
        public int getCount()
        {
            return PictureManager.getInstance().getBucketCount()+1;
        }

        @Override
        public Object getItem(int position)
        {
            return position == 0 ? null
                                  : PictureManager.getInstance().getBucketAt(position - 1);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        class ViewHolder
        {
            PaintView thumbnail;
            TextView titleView;
            ImageView checkMark;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;
            if (null == convertView)
            {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext)
                                            .inflate(R.layout.item_pic_bucket, parent, false);
                holder.thumbnail = (PaintView) convertView.findViewById(R.id.icon);
                holder.titleView = (TextView) convertView.findViewById(R.id.text);
                holder.checkMark = (ImageView) convertView.findViewById(R.id.iv_check);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            String thumbnail = null;
            // The all row uses the store's first picture as thumbnail and shows the total count;
            // with no pictures it gets no thumbnail and no check mark.
            if (position == 0)
            {
                if (PictureManager.getInstance().getPicture(0) != null)
                {
                    thumbnail = PictureManager.getInstance().getPicture(0).localPath;
                    if (-1 == currentBucketId)
                    {
                        holder.checkMark.setVisibility(View.VISIBLE);
                    } else
                    {
                        holder.checkMark.setVisibility(View.GONE);
                    }
                }
                else
                {
                    holder.checkMark.setVisibility(View.GONE);
                }

                holder.titleView.setText(mContext.getString(R.string.bucket_name_all,
                        PictureManager.getInstance().getSize()));

            }
            else
            {
                PictureBucket bucket = (PictureBucket) getItem(position);
                // A bucket row shows its first picture and is checked only when its id equals
                // currentBucketId.
                thumbnail = bucket.pictures.get(0).localPath;
                holder.titleView.setText(mContext.getString(R.string.bucket_name,
                        bucket.bucketName, bucket.getBucketSize()));
                if (bucket.bucketId == currentBucketId)
                {
                    holder.checkMark.setVisibility(View.VISIBLE);
                }
                else
                {
                    holder.checkMark.setVisibility(View.GONE);
                }
            }

            // Rows without a thumbnail path fall back to the placeholder, which also replaces any
            // image left on a recycled row.
            if (!CollectionUtils.isNullOrEmpty(thumbnail))
            {
                File file = new File(thumbnail);
                holder.thumbnail.setResizeOptions(thumbnailSize, thumbnailSize)
                        .applyScaleType(ImageView.ScaleType.CENTER_CROP)
                        .ignoreParam(mContext)
                        .setRadius(itemSpacing)
                        .setImageUri(Uri.fromFile(file))
                        .loadImage();



            }   else {
                Resources res = mContext.getResources();
                holder.thumbnail.setImageDrawable(res.getDrawable(R.drawable.ic_place_holder_radius_3dp));
            }
            return convertView;
        }
    }

    /**
     * Binds the title bar, back button, spinner arrow and grid background to theme attributes so
     * they follow theme switches.
     */
    @Override
    protected void configureTheme(com.simple.colorful.ThemeSwitcher.Builder builder)
    {
        super.configureTheme(builder);
        builder.setBackground(R.id.title_bar, R.attr.backgroundTitleBar)
                .setDrawable(R.id.btn_back, R.attr.drawableTitleBack, 1)
                .setBackground(R.id.btn_back, R.attr.backgroundTitleBarButton)
                .imageSrc(R.id.iv_bottom_mark, R.attr.drawableMore)
                .compoundDrawable(R.id.text_spinner, R.attr.drawableMore, 2)
                .backgroundColor(R.id.grid, R.attr.normalBackgroundNew);
    }



    /**
     * Implemented by the host activity, as onAttach enforces; this fragment calls the load, added,
     * clicked and limit methods itself and also hands the listener to the grid adapter.
     */
    public interface PictureSelectorListener
    {
        void onLoadStart();

        void onLoadFinished();

        void onPictureAdded(PictureUnit pictureUnit);

        void onPictureRemoved(PictureUnit pictureUnit);

        void onPictureClicked(PictureUnit unit);

        void onMaxSelectedReached(int maxSize);
    }
}
