/*
 * Feeds a RecyclerView for a topic detail screen: adapter position 0 is a header with the topic
 * cover and description, and each later position p shows items[p - 1] as an app card. Each card
 * has a cover or video area, logo, name, category, size and description. Header content and card
 * colours depend on setDetail, which stores the topic and builds the TopicColors style; until it
 * is called, header binding and colouring are both skipped. Taps on the app area and the play
 * button go to the OnItemActionListener. Tapping a plain cover opens a save menu, whose save
 * action copies the image from the image pipeline's disk cache into the pictures folder and asks
 * the media scanner to index it.
 */
package com.welvavan.ui.itemadapter.game;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.welvavan.StoragePaths;
import com.welvavan.bbs.R;
import com.welvavan.framework.base.image.Config;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.FileUtils;
import com.welvavan.framework.base.widget.dialog.MenuDialog;
import com.welvavan.image.base.binaryresource.BinaryResource;
import com.welvavan.image.base.binaryresource.FileBinaryResource;
import com.welvavan.image.base.cache.common.CacheKey;
import com.welvavan.image.pipeline.core.ImagePipeline;
import com.welvavan.image.pipeline.core.ImagePipelineFactory;
import com.welvavan.image.pipeline.request.ImageRequest;
import com.welvavan.logger.Logger;
import com.welvavan.module.GameInfo;
import com.welvavan.module.topic.ResourceTopicDetail;
import com.welvavan.module.topic.ResourceTopicItem;
import com.welvavan.statistics.gameexposure.ExposureInfo;
import com.welvavan.ui.game.ResourceTopicDetailActivity;
import com.welvavan.ui.picture.PhotoViewerActivity;
import com.welvavan.utils.DrawableUtils;
import com.welvavan.utils.MediaScanner;
import com.welvavan.utils.PermissionUtils;
import com.welvavan.utils.ToastUtil;
import com.welvavan.utils.UtilsMenu;
import com.welvavan.widget.HtImageView;
import com.welvavan.widget.LinearGradientView;
import com.simple.colorful.ThemeUtils;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class ResourceTopicItemAdapter extends RecyclerView.Adapter<ResourceTopicItemAdapter.ViewHolder> {

    /**
     * getItemViewType returns the header type only for position 0, and ViewHolder uses the type to
     * decide which views to look up.
     */
    private final static int VIEW_TYPE_HEADER = 1;
    private final static int VIEW_TYPE_ITEM = 2;
    private final static int AVATAR_SIZE = 60; // dp
    private final static int LOGO_SIZE = 60; // dp
    private final static int LOGO_RADIUS = 3; // dp
    private final static int PADDING_DP = 12; // dp
    private final static int COVER_RADIUS = 5; //dp

    private String logTag = "ResourceTopicItemAdapter";


    /**
     * Set only by setDetail with a non-null detail; every reader first checks detail, so it is
     * never read while detail is null.
     */
    public ResourceTopicDetailActivity.TopicColors style;
    private ResourceTopicDetail detail;
    /**
     * Kept by reference, so changes the caller makes to this list appear after a notify call.
     */
    private List<ResourceTopicItem> items;
    private int coverWidth;
    private int coverHeight;
    /**
     * Kept so showSaveMenu can refuse to open a second menu while one is already showing.
     */
    private MenuDialog actionDialog;
    private OnItemActionListener listener;

    public interface OnItemActionListener {
        void onItemClick(int position);

        void onVideoClick(int position);
    }

    public ResourceTopicItemAdapter(List<ResourceTopicItem> items) {
        this.items = items;
        // The cover spans the screen minus 12dp of padding on each side, at 16:9: a 1080px screen
        // at density 3 gives 1080 - 72 = 1008 by 567.
        coverWidth = DisplayUtils.getScreenWidthPx() - DisplayUtils.dp2px(PADDING_DP) * 2;
        coverHeight = 9 * coverWidth / 16;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int res = R.layout.item_resource_topic_item;
        if (viewType == VIEW_TYPE_HEADER) {
            res = R.layout.header_resource_topic_detail;
        }
        final View root = LayoutInflater.from(parent.getContext()).inflate(res, parent, false);
        ViewHolder holder = new ViewHolder(root, viewType);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        if (getItemViewType(position) == VIEW_TYPE_HEADER) {
            bindHeader(holder);
            return;
        }
        // Shifts by one for the header: adapter position 1 binds items[0].
        final int index = position - 1;
        bindItem(holder, index);
        bindCover(holder, index);
        // Returns early when no detail is set, leaving the layout's default colours in place.
        applyNightColors(holder);
    }

    private void showSaveMenu(final Context context, final String coverUrl) {
        // A second tap while the menu is open does nothing.
        if (actionDialog != null && actionDialog.isShowing()) {
            return;
        }
        actionDialog = UtilsMenu.createSaveImageMenu(context, new MenuDialog.ItemClickListener() {
            @Override
            public void onItemSelected(int id) {
                // Only entry 0 starts a save; the dialog is dismissed before saving. Other ids do
                // nothing here.
                if (id == 0) {
                    actionDialog.dismiss();
                    saveImage(context, coverUrl);
                }
            }
        });
        actionDialog.show(null);
    }

    @Override
    public int getItemCount() {
        // One extra slot for the header, so an empty item list still shows the header.
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return VIEW_TYPE_HEADER;
        }
        return VIEW_TYPE_ITEM;
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    private void bindHeader(final ViewHolder holder) {
        // Without a detail the header is left as inflated; it is filled only after setDetail is
        // called and the adapter is notified.
        if (detail == null) {
            return;
        }
        // The gradient runs from fully transparent to the topic background colour.
        holder.headerGradient.setGradientColors(Color.parseColor("#00000000"), style.backgroundColor);
        // The description is HTML and is trimmed before parsing, so surrounding whitespace does
        // not render.
        holder.descText.setText(Html.fromHtml(detail.topicdesc.trim()));

        holder.headerCover.setImageUri(Uri.parse(detail.topiclogo))
                .setResizeOptions(coverWidth, coverHeight)
                .setPlaceholderResId(R.drawable.place_holder_normal_landscape)
                .applyScaleType(ImageView.ScaleType.CENTER_CROP)
                .loadImage();
        holder.headerCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads detail when the tap happens, so it saves the logo of whichever topic is
                // current at that moment.
                showSaveMenu(holder.headerCover.getContext(), detail.topiclogo);
            }
        });

        holder.descText.setTextColor(style.secondaryColor);
    }

    private void bindCover(ViewHolder holder, final int position) {
        final ResourceTopicItem item = items.get(position);
        // Every item cover uses the same size, and the video container is sized to match so the
        // play button sits over the cover area.
        final int width = coverWidth;
        final int height = coverHeight;
        holder.cover.getLayoutParams().width = width;
        holder.cover.getLayoutParams().height = height;
        holder.videoContainer.getLayoutParams().width = width;
        holder.videoContainer.getLayoutParams().height = height;

        if (item.hasVideo) {
            holder.videoPlay.setVisibility(View.VISIBLE);
        } else {
            holder.videoPlay.setVisibility(View.GONE);
        }

        // Items without a cover hide the image view entirely, which collapses that space.
        if (item.hasCover()) {
            holder.cover.setVisibility(View.VISIBLE);
            holder.cover.setImageUri(Uri.parse(item.coverUrl))
                    .setResizeOptions(width, height)
                    .setRadius(DisplayUtils.dp2px(COVER_RADIUS))
                    .applyScaleType(ImageView.ScaleType.CENTER_CROP)
                    .loadImage();
            holder.cover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Covers of video items offer no save menu; for them, taps are meant for the
                    // play button.
                    if (!item.hasVideo) {
                        showSaveMenu(holder.cover.getContext(), item.coverUrl);
                    }
                }
            });
        } else {
            holder.cover.setVisibility(View.GONE);
        }
        // Set even when hasVideo is false, but the button is hidden then; listener is read at tap
        // time and must be set through setListener first.
        holder.videoPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onVideoClick(position);
            }
        });
    }

    private void bindItem(ViewHolder holder, final int position) {
        final ResourceTopicItem item = items.get(position);
        Context context = holder.itemView.getContext();

        holder.appName.getPaint().setFakeBoldText(true);
        holder.appName.setText(item.appInfo.getAppTitle());
        holder.appType.setText(item.appInfo.categoryname);

        // For example, an appsize of 35.2 becomes "35.2M". It is shown only when category equals
        // 2; otherwise the text is cleared so a recycled row drops an old size.
        final String appSize = String.format(Locale.CHINA, "%sM", item.appInfo.appsize);
        holder.appSize.setText(item.appInfo.category == 2 ? appSize : "");
        holder.appDesc.setText(Html.fromHtml(item.desc.trim()));

        holder.appLogo.setImageUriAndFormat(Uri.parse(item.appInfo.applogo), Config.NetFormat.FORMAT_160)
                .setPlaceholderResId(ThemeUtils.isDayMode()
                        ? R.drawable.place_holder_normal : R.drawable.place_holder_night_normal)
                .setRadius(DisplayUtils.dipToPx(context, 3))
                .setResizeOptions(DisplayUtils.dipToPx(context, LOGO_SIZE), DisplayUtils.dipToPx(context, LOGO_SIZE))
                .applyScaleType(ImageView.ScaleType.CENTER_CROP)
                .loadImage();
        // Visibility is set in both directions so a recycled row does not keep an old badge.
        holder.crackBadge.setVisibility(GameInfo.isModGame(item.appInfo.getTagList()) ? View.VISIBLE : View.GONE);
        holder.appInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(position);
            }
        });
        // Tags the row with the app id and title under the game_exposure_save_data key for
        // exposure tracking.
        holder.itemView.setTag(R.id.game_exposure_save_data, new ExposureInfo(item.appInfo.appid, item.appInfo.getAppTitle()));
    }

    /**
     * Primary colour goes to name, type, size and the detail button text and border; secondary
     * goes to the description; splitColor goes to the divider.
     */
    private void applyNightColors(ViewHolder holder) {
        if (detail == null) {
            return;
        }
        holder.appType.setTextColor(style.primaryColor);
        holder.appSize.setTextColor(style.primaryColor);
        holder.appName.setTextColor(style.primaryColor);
        holder.appDesc.setTextColor(style.secondaryColor);
        holder.splitView.setBackgroundColor(style.splitColor);
        holder.appDetail.setTextColor(style.primaryColor);

        Context context = holder.itemView.getContext();
        // A new stroke drawable in the primary colour is built on every bind and used as the
        // detail button background.
        Drawable border = DrawableUtils.createStrokeDrawable(style.primaryColor, DisplayUtils.dipToPx(context, 1), DisplayUtils.dipToPx(context, 14));
        holder.appDetail.setBackgroundDrawable(border);
    }

private void saveImage(Context context, String picUrl) {
        // Without storage permission it only requests it, with request code 1, and returns, so the
        // user must choose save again after granting. The cast requires the context to be an
        // Activity.
        if (!PermissionUtils.hasStoragePermission(context)) {
            PermissionUtils.requestStoragePermission((Activity) context, context.getString(R.string.download_picture_rw_permission_tip), 1);
            return;
        }
        // Each save gets a new file named after the current time in milliseconds.
        String fileSavePath = StoragePaths.getPicturesDir() + System.currentTimeMillis() + ".jpg";
        try {
            ImagePipeline imagePipeline = ImagePipelineFactory.getInstance().getImagePipeline();
            ImageRequest imageRequest = ImageRequest.fromUri(picUrl);
            // Looks the image up in the pipeline's main disk cache under its encoded key; nothing
            // is downloaded here, so an image not yet cached cannot be saved.
            CacheKey cacheKey = imagePipeline.getCacheKeyFactory().getEncodedCacheKey(imageRequest, null);
            BinaryResource resource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);
            if (resource == null) {
                ToastUtil.showShortWithContext(context, "图片还没有打开");
            } else {
                // The cached resource is cast to FileBinaryResource to get a real file to copy.
                File cachedFile = ((FileBinaryResource) resource).getFile();
                if (cachedFile == null || !cachedFile.exists()) {
                    ToastUtil.showShortWithContext(context, "图片保存失败");
                    return;
                }
                FileUtils.copyFile(cachedFile.getAbsolutePath(), fileSavePath);
                ToastUtil.showShortWithContext(context, PhotoViewerActivity.getSavedTip());
            }
        } catch (Exception ex) {
            // Any failure in the lookup or the copy is logged and reported with a short toast.
            Logger.error(logTag, "save to MediaStore images: " + ex);
            ToastUtil.showShortWithContext(context, "图片保存失败");
        }
        try {
            // Kept in its own try block so an IllegalStateException from the scanner is logged
            // instead of escaping.
            MediaScanner.getInstance().scanFile(fileSavePath, null);
        } catch (IllegalStateException ex) {
            Logger.error(logTag, "media scanner exception " + ex);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView descText;
        PaintView headerCover;
        LinearGradientView headerGradient;
        PaintView cover;
        ConstraintLayout appInfoLayout;
        PaintView appLogo;
        HtImageView crackBadge;
        View splitView;
        TextView appName;
        TextView appType;
        TextView appSize;
        TextView appDesc;
        TextView appDetail;
        public FrameLayout videoContainer;
        ImageView videoPlay;

        ViewHolder(View root, int type) {
            super(root);
            // Header holders look up only the three header views and leave the item fields null,
            // so binding must follow the same view type, as onBindViewHolder does.
            if (type == VIEW_TYPE_HEADER) {
                descText = root.findViewById(R.id.restpdtl_tv_topic_desc);
                headerCover = root.findViewById(R.id.restpdtl_pv_topic_cover);
                headerGradient = root.findViewById(R.id.grint);
                return;
            }
            cover = root.findViewById(R.id.restpdtl_pv_cover);
            appInfoLayout = root.findViewById(R.id.restpdtl_cl_app_info);
            appLogo = root.findViewById(R.id.restpdtl_pv_app_logo);
            crackBadge = root.findViewById(R.id.iv_crack_badge);
            splitView = root.findViewById(R.id.split_topic_decoration);
            appName = root.findViewById(R.id.restpdtl_tv_app_name);
            appType = root.findViewById(R.id.restpdtl_tv_app_type);
            appSize = root.findViewById(R.id.restpdtl_tv_app_size);
            appDesc = root.findViewById(R.id.restpdtl_tv_app_desc);
            appDetail = root.findViewById(R.id.restpdtl_tv_app_detail);
            videoContainer = root.findViewById(R.id.restpdtl_fl_video_container);
            videoPlay = root.findViewById(R.id.restpdtl_iv_video_play);
        }
    }

    /**
     * Call before notifying the adapter; a null detail leaves style unchanged but makes header and
     * colour binding skip.
     */
    public void setDetail(ResourceTopicDetail detail) {
        this.detail = detail;
        if (detail != null) {
            style = new ResourceTopicDetailActivity.TopicColors(detail.topicStyle);
        }
    }
}
