/*
 * Lets the user pick a device video from a thumbnail grid, optionally filtered by a folder chosen
 * from a drop-down popup, and opens the picked video's path in the edit screen. onCreateView
 * builds the grid and popup, then asks VideoLoader to load videos. When loading and the duration
 * lookup finish, the bucket list and grid are refilled on the main thread. currentTag is shared by
 * the grid filter and the bucket rows, which show a check mark on the row that matches it. Frame
 * extraction is switched on only between onStart and onStop, and a registered event handler
 * refreshes the grid when thumbnails arrive.
 */
package com.welvavan.ui.recorder;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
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
import com.welvavan.VideoFrameExtractor;
import com.welvavan.bbs.AppResources;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.ImageUrlUtils;
import com.welvavan.ui.base.BaseThemeFragment;
import com.simple.colorful.ThemeManager;
import com.system.translate.TranslateEventCodes;
import com.system.view.dao.VideoMsg;
import com.system.view.service.VideoLoader;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class VideoChooserFragment extends BaseThemeFragment {
    private GridView gridView;
    private TextView spinnerText;
    private ViewAnimator animator;

    private PopupWindow popupWindow;
    private BucketAdapter bucketAdapter;
    private VideoChooseAdapter videoAdapter;
    private ThumbnailCallbackHandler callbackHandler;

    /**
     * Sentinel tag meaning no folder filter; selectBucket and the bucket rows compare currentTag
     * against it with equals to decide whether the whole library is shown.
     */
    private static final VideoLoader.VideoTag ALL_TAG = new VideoLoader.VideoTag("ALL");
    private VideoLoader.VideoTag currentTag = ALL_TAG;

    /**
     * While this is false, the grid click check below lets every position open the editor; when
     * true, position 0 is skipped.
     */
    private boolean showCamera = false;
    /**
     * Used to move from the loader's completion callback back onto the UI thread before adapters
     * or views are touched.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public static VideoChooserFragment newInstance() {
        VideoChooserFragment fragment = new VideoChooserFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The handler holds the fragment only weakly, and onDestroy removes the registration made
        // here.
        callbackHandler = new ThumbnailCallbackHandler(this);
        EventNotifyCenter.add(TranslateEventCodes.class, callbackHandler);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with setActive(false) in onStop so frame extraction is active only while the
        // fragment is started.
        VideoFrameExtractor.getInstance().setActive(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        VideoFrameExtractor.getInstance().setActive(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventNotifyCenter.remove(callbackHandler);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(AppResources.LayoutRes2.fragment_picture_chooser, container, false);
        gridView = (GridView) view.findViewById(AppResources.IdRes2.grid);
        spinnerText = (TextView) view.findViewById(AppResources.IdRes2.text_spinner);
        animator = (ViewAnimator) view.findViewById(AppResources.IdRes2.animator);

        view.findViewById(AppResources.IdRes2.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        initGrid();

        // The callback runs after the loader finishes and loads durations before posting. The
        // posted part re-reads the tags and reapplies currentTag, so a folder chosen before
        // loading completed stays selected.
        VideoLoader.getInstance().loadVideoAsync(new Runnable() {
            @Override
            public void run() {
                VideoLoader.getInstance().loadDurations();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        bucketAdapter.loadBuckets();
                        selectBucket(currentTag, false);
                    }
                });
            }
        });
        return view;
    }

    /**
     * Sizes square cells so that the computed column count plus 3dp gaps fills the screen width.
     * It then wires clicks and the popup and shows whatever videos the loader already holds.
     */
    private void initGrid() {
        videoAdapter = new VideoChooseAdapter(getActivity());
        int items = calculateColumns();
        int gap = DisplayUtils.dipToPx(getContext(), 3);
        // Example: on a 1080px screen at 3x density, the gap is 9px and calculateColumns gives 3,
        // so each cell is (1080 - 9*2) / 3 = 354px; integer division drops any leftover pixels.
        int curItemSize = (DisplayUtils.getScreenWidth(getContext()) - gap * (items - 1)) / items;
        videoAdapter.setThumbnailSize(curItemSize);

        gridView.setAdapter(videoAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0 || !showCamera) {
                    VideoMsg videoMsg = videoAdapter.getItem(position);
                    ActivityLauncher.openVideoEdit(getActivity(), videoMsg.getPath());
                }
            }
        });

        // Creates bucketAdapter, which the load callback posted from onCreateView later uses.
        initBucketPopup();
        animator.setDisplayedChild(1);
        showAllVideos(true);
    }

    /**
     * Counts how many 108dp cells fit with 3dp gaps between them; adding one gap to the width
     * accounts for there being one gap fewer than cells. Example: 1080px at 3x density gives (1080
     * + 9) / (324 + 9) = 3.
     */
    private int calculateColumns() {
        int width = DisplayUtils.getScreenWidth(getContext());
        int gap = DisplayUtils.dipToPx(getContext(), 3);
        int itemSize = DisplayUtils.dipToPx(getContext(), 108);

        return (width + gap) / (itemSize + gap);
    }

    private void initBucketPopup() {
        ListView listView = (ListView) LayoutInflater.from(getActivity()).inflate(AppResources.LayoutRes2.include_popup_list, null);
        bucketAdapter = new BucketAdapter(getActivity());
        listView.setAdapter(bucketAdapter);

        spinnerText.setText(AppResources.StringRes2.all);

        // Full width and 240dp tall; being focusable and outside-touchable with a background
        // drawable lets a tap outside dismiss it.
        popupWindow = new PopupWindow(listView, ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dipToPx(getActivity(), 240));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Opens the popup on finger-up rather than on press. If the popup is already showing at
        // press time, the listener returns false and does not consume that press, so the tap does
        // not reopen it.
        spinnerText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean handled = true;
                int action = MotionEventCompat.getActionMasked(event);

                if (action == MotionEvent.ACTION_DOWN) {
                    if (popupWindow.isShowing()) {
                        handled = false;
                    }
                } else if (action == MotionEvent.ACTION_UP) {
                    if (!popupWindow.isShowing()) {
                        popupWindow.showAsDropDown(spinnerText);
                    }
                }

                return handled;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 is the synthetic all-videos row, so it maps to showAllVideos; other rows
                // shift by one through getBucket. The folder label uses topDir when alias is null
                // or empty.
                if (position == 0) {
                    showAllVideos(true);
                    spinnerText.setText(AppResources.StringRes2.all);
                } else {
                    VideoLoader.VideoTag videoTag = bucketAdapter.getBucket(position);
                    String name;
                    if (CollectionUtils.isNullOrEmpty(videoTag.alias)) {
                        name = videoTag.topDir;
                    } else {
                        name = videoTag.alias;
                    }
                    spinnerText.setText(name);
                    selectBucket(videoTag, true);
                }
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Resets the filter to ALL_TAG. The scroll is posted to the grid, so it runs after the adapter
     * update below.
     */
    public void showAllVideos(boolean scrollToTop) {
        if (scrollToTop) {
            scrollToTop();
        }
        videoAdapter.updateItems(VideoLoader.getInstance().getAllVideos(), true);
        currentTag = ALL_TAG;
    }

    /**
     * A null bucket leaves both the grid and currentTag unchanged; ALL_TAG is routed to
     * getAllVideos instead of a tag lookup.
     */
    public void selectBucket(VideoLoader.VideoTag bucket, boolean scrollToTop) {
        if (scrollToTop) {
            scrollToTop();
        }
        if (bucket != null) {
            currentTag = bucket;
            if (ALL_TAG.equals(currentTag)) {
                videoAdapter.updateItems(VideoLoader.getInstance().getAllVideos(), true);
            } else {
                videoAdapter.updateItems(VideoLoader.getInstance().getVideosByTag(currentTag), true);
            }
        }
    }

    /**
     * Posted to the grid's queue, so the selection is applied after the current adapter update
     * rather than against the old items.
     */
    private void scrollToTop() {
        gridView.post(new Runnable() {
            @Override
            public void run() {
                gridView.setSelection(0);
            }
        });
    }

    @Override
    protected void configureTheme(com.simple.colorful.ThemeSwitcher.Builder builder) {
        super.configureTheme(builder);
        builder.background(AppResources.IdRes2.title_bar, AppResources.ColorRes.backgroundTitleBar)
                .compoundDrawable(AppResources.IdRes2.btn_back, AppResources.ColorRes.drawableTitleBack, 1)
                .background(AppResources.IdRes2.btn_back, AppResources.ColorRes.backgroundTitleBarButton);
    }

    /**
     * Backs the folder popup: row 0 is an all-videos row and row n shows buckets[n-1]. Each row
     * has the first video's thumbnail, a name with a count, and a check mark when it matches
     * currentTag.
     */
    private class BucketAdapter extends BaseAdapter {
        private class BucketViewHolder {
            TextView nameText;
            PaintView iconView;
            ImageView checkView;
        }

        private Context mContext;
        private ArrayList<VideoLoader.VideoTag> buckets = new ArrayList<>();
        private int thumbSize;

        private BucketAdapter(Context context) {
            mContext = context;
            thumbSize = DisplayUtils.dipToPx(context, 36);
            loadBuckets();
        }

        @Override
        public Object getItem(int position) {
            return getBucket(position);
        }

        /**
         * Snapshots the loader's tag set into a list so rows get fixed positions; their order
         * follows the set's iteration order.
         */
        private void loadBuckets() {
            Set<VideoLoader.VideoTag> tags = VideoLoader.getInstance().getTags();
            buckets = new ArrayList<>(tags);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // With no buckets the list is empty, which hides even the all-videos row; otherwise
            // there is one extra row for it. Example: 3 tags give 4 rows, and position 2 maps to
            // buckets.get(1).
            return CollectionUtils.isNullOrEmpty(buckets) ? 0 : CollectionUtils.sizeOf(buckets) + 1;
        }

        public VideoLoader.VideoTag getBucket(int position) {
            // Returns null for the all-videos row; the popup click handler branches on position 0
            // before using the tag.
            return position == 0 ? null : buckets.get(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Child views are looked up once per inflated row and cached in the view tag for
            // reuse.
            BucketViewHolder holder;
            if (convertView == null) {
                holder = new BucketViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(AppResources.LayoutRes2.item_pic_bucket, parent, false);
                holder.iconView = (PaintView) convertView.findViewById(AppResources.IdRes2.icon);
                holder.nameText = (TextView) convertView.findViewById(AppResources.IdRes2.text);
                holder.checkView = (ImageView) convertView.findViewById(AppResources.IdRes2.iv_check);
                convertView.setTag(holder);
            } else {
                holder = (BucketViewHolder) convertView.getTag();
            }

            VideoMsg videoMsg;
            if (position == 0) {
                List<VideoMsg> videos = VideoLoader.getInstance().getAllVideos();
                videoMsg = videos.get(0);
                holder.nameText.setText(mContext.getString(AppResources.StringRes2.bucket_name_all, CollectionUtils.sizeOf(videos)));

                if (ALL_TAG.equals(currentTag)) {
                    holder.checkView.setVisibility(View.VISIBLE);
                } else {
                    holder.checkView.setVisibility(View.GONE);
                }
            } else {
                VideoLoader.VideoTag videoTag = getBucket(position);
                List<VideoMsg> videos = new ArrayList<>(VideoLoader.getInstance().getVideosByTag(videoTag));
                videoMsg = videos.get(0);
                String tagName;
                if (CollectionUtils.isNullOrEmpty(videoTag.alias)) {
                    tagName = videoTag.topDir;
                } else {
                    tagName = videoTag.alias;
                }
                holder.nameText.setText(mContext.getString(AppResources.StringRes2.bucket_name, tagName, CollectionUtils.sizeOf(videos)));
                if (videoTag.equals(currentTag)) {
                    holder.checkView.setVisibility(View.VISIBLE);
                } else {
                    holder.checkView.setVisibility(View.GONE);
                }
            }

            Uri uri;
            // A video with a positive thumbnail id is loaded through the MediaStore content URI
            // built from the video's own id. Other videos use a file URI of the video path.
            if (videoMsg.getThumbnailId() > 0) {
                uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoMsg.getId());
            } else {
                uri = ImageUrlUtils.fromFile(new File(videoMsg.getPath()));
            }
            holder.iconView.applyScaleType(ImageView.ScaleType.CENTER_CROP)
                    .setPlaceholderResId(AppResources.DrawableRes2.file_loading_video)
                    .setErrorResId(AppResources.DrawableRes2.icon_load_error)
                    .setResizeOptions(thumbSize, thumbSize)
                    .setImageUri(uri)
                    .loadImage();
            return convertView;
        }
    }

    /**
     * Static, with a weak reference, so EventNotifyCenter's hold on the handler does not keep a
     * destroyed fragment alive. On event 517 it redraws the grid so newly available thumbnails
     * appear.
     */
    private static class ThumbnailCallbackHandler extends CallbackHandler {
        private WeakReference<VideoChooserFragment> fragmentRef;

        private ThumbnailCallbackHandler(VideoChooserFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @EventNotifyCenter.MessageHandler(message = 517)
        public void onRecvVideoThumbnail() {
            VideoChooserFragment fragment = fragmentRef.get();

            if (fragment != null) {
                fragment.videoAdapter.notifyDataSetChanged();
            }
        }
    }
}
