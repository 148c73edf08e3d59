/*
 * Shows topic content as a vertical stack of text, image, GIF and game-card views inside the
 * single LinearLayout this ScrollView holds. Callers insert views at container indices. Image and
 * GIF items also carry a gallery position, which is the Integer tag of their clickable view and
 * their key in mViewsByIndex. A tap opens PhotoPreview at that position with the URL lists built
 * by setImages, and a ViewProvider returns the on-screen view for the closing animation. For this
 * to line up, setImages must list images in position order.
 */
package com.welvavan.widget.richtext;

import android.animation.LayoutTransition;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.welvavan.bbs.R;
import com.welvavan.data.game.ResourceActivityParameter;
import com.welvavan.data.game.ResourceActivityParameter.ResourceActivityParameterBuilder;
import com.welvavan.data.topic.ImageInfo;
import com.welvavan.data.topic.RecommendGameInfo;
import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.image.Config;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.image.PipelineView;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.FileUtils;
import com.welvavan.framework.base.utils.Preconditions;
import com.welvavan.framework.base.utils.UriUtils;
import com.welvavan.manager.GlobalSwitchManager;
import com.welvavan.manager.ImageFormatHelper;
import com.welvavan.module.picture.PictureUnit;
import com.welvavan.utils.DrawableUtils;
import com.welvavan.widget.photoView.ViewProvider;
import com.welvavan.widget.photoView.preview.PhotoPreview;
import com.welvavan.widget.textview.movement.LinkConsumableTextView;
import com.welvavan.Navigator;
import com.simple.colorful.ThemeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 解释又创建实例的富文本
 */
public class RichTextView extends ScrollView {

    /**
     * Counter for the tag of each inflated text or image item; it is separate from the Integer
     * position tag that image clicks read.
     */
    private int mNextViewTag = 1;

    private LayoutInflater mInflater;
    private LinearLayout mContainer;

    //布局左右的间距
    private int mHorizontalPadding = 0;
    //容器的最大宽度
    private int mMaxWidth = 0;

    /**
     * Parallel lists: entry i of mImageUrls and mFormattedImageUrls comes from entry i of mImages,
     * so one gallery position selects both URLs.
     */
    private ArrayList<ImageInfo> mImages = new ArrayList<ImageInfo>();
    private ArrayList<String> mImageUrls = new ArrayList<>();
    private ArrayList<String> mFormattedImageUrls = new ArrayList<>();

    /**
     * Keyed by gallery position, not container index, so the preview can find the item for
     * whichever page it closes on.
     */
    private SparseArray<View> mViewsByIndex = new SparseArray<View>();
    private LayoutTransition mTransition;

    private int mForumId;
    private long mTopicId;
    private long mFromTopicId;

    public void setFromTopicId(long fromTopicId) {
        mFromTopicId = fromTopicId;
    }

    /**
     * 单个图片点击响应事件
     */
    private final OnClickListener mImageClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The context must be a FragmentActivity or this cast throws. The clicked view's tag
            // must be the Integer position set by addImage or addGifImage; it picks the first page
            // shown.
            PhotoPreview.with((FragmentActivity) getContext())
                    .setIndicatorType(0)
                    .setSelectedIndicatorColor(0xFFEE3E3E)
                    .setNormalIndicatorColor(0xFF3954A0)
                    .setAnimDuration(200L)
                    .setShowIndicator(true)
                    .setPageTag("topic_detail")
                    .setItemInfo(mTopicId, mForumId)
                    .setStartOffset(0, 0)
                    .setOriginUrls(mImageUrls)
                    .setUrls(mFormattedImageUrls)
                    .setDefaultPosition((Integer) v.getTag())
                    .build()
                    .show(new ViewProvider() {
                        @Override
                        public View getViewAt(int index) {
                            //用于提供返回动画作用的View
                            View view = null;
                            // Static items hold edit_imageView and GIF items hold pv_gif_cover, so
                            // one lookup falls back to the other; a position with no registered
                            // item yields null.
                            View item = mViewsByIndex.get(index);
                            if (item != null) {
                                view = item.findViewById(R.id.edit_imageView);
                                if (view == null) {
                                    view = item.findViewById(R.id.pv_gif_cover);
                                }
                            }
                            return view;
                        }
                    });
        }
    };

    public RichTextView(Context context) {
        this(context, null);
    }

    public RichTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RichTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * 加载列表图片信息
     */
    public void setImages(ArrayList<ImageInfo> images) {
        // The list is stored by reference, and both URL lists are rebuilt from it at once.
        mImages = images;

        buildImageUrls();
    }

    /**
     * 获取图片网络地址
     */
    private void buildImageUrls() {
        // When CollectionUtils reports the list empty, this returns before clearing, so URL lists
        // from an earlier call stay in place.
        if (CollectionUtils.isEmptyCollection(mImages)) {
            return;
        }

        mImageUrls.clear();
        mFormattedImageUrls.clear();
        Config.NetFormat netFormat = ImageFormatHelper.chooseNetFormat(getContext());

        for (ImageInfo image : mImages) {
            String real;
            String format;
            // A GIF URL, when present, is used instead of the static URL in both lists.
            if (CollectionUtils.isEmptyString(image.gifUrl)) {
                real = image.url;
            } else {
                real = image.gifUrl;
            }

            // The preview URL adds the chosen network size and a jpeg suffix: for a URL u with
            // width 640 and height 480, the result is u_640x480.jpeg.
            format = String.format(Locale.US,
                    "%s_%dx%d.jpeg",
                    real,
                    netFormat.width,
                    netFormat.height);

            mImageUrls.add(real);
            mFormattedImageUrls.add(format);
        }
    }

    /**
     * 初始化图片控件信息
     */
    private RelativeLayout inflateGifItem() {
        // Inflated with no parent, so the XML layout params of the root are dropped; the container
        // supplies params when the item is added.
        RelativeLayout imageItem = (RelativeLayout) mInflater.inflate(R.layout.item_hybrid_gif_image, null);
        imageItem.setTag(mNextViewTag++);
        return imageItem;
    }

    /**
     * 初始化图文和内容的父容器布局
     */
    private RelativeLayout inflateEditItem() {
        RelativeLayout editItem = (RelativeLayout) mInflater.inflate(R.layout.item_hybrid_edit_image, null);
        editItem.setTag(mNextViewTag++);
        View close = editItem.findViewById(R.id.image_close);
        // The edit-image layout is reused here for display, so its close button is hidden.
        close.setVisibility(View.GONE);
        return editItem;
    }

    private void init(Context context) {
        mInflater = LayoutInflater.from(context);
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);

        mHorizontalPadding = DisplayUtils.dipToPx(context, 12);
        // Screen width in pixels, read once; every image and GIF is sized against it.
        mMaxWidth = DisplayUtils.getScreenWidth(context);
        addView(mContainer, containerParams);

        //没有内容时显示
        LinkConsumableTextView emptyView = createTextView("没有内容");
        LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // This placeholder sits at index 0 until removeAllViews clears it, so indices that callers
        // pass before then must count it.
        mContainer.addView(emptyView, textLayoutParams);
    }

    @TargetApi(11)
    private void setupTransition() {
        mTransition = new LayoutTransition();
        mTransition.addTransitionListener(new LayoutTransition.TransitionListener() {
            @Override
            public void endTransition(final LayoutTransition transition, final ViewGroup container, final View view,
                    final int transitionType) {
                transition.isRunning();
            }

            @Override
            public void startTransition(final LayoutTransition transition, final ViewGroup container, final View view,
                    final int transitionType) {

            }
        });
        mTransition.setDuration(300);
    }

    /**
     * 加载本地图片地址到View
     */
    private void loadLocalImage(final File imageFile, final PaintView imageView) {
        // The placeholder follows the current day or night theme.
        int placeholderResId =
                ThemeUtils.isDayMode() ? R.drawable.place_holder_normal : R.drawable.place_holder_night_normal;

        imageView.setPlaceholderResId(placeholderResId)
                .applyScaleType(ImageView.ScaleType.CENTER_CROP)
                .setRadius(DisplayUtils.dipToPx(imageView.getContext(), 3))
                .setImageUri(UriUtils.fromFile(imageFile))
                .loadImage();
    }

    /**
     * 加载网络（远程）图片地址到View
     */
    private void loadRemoteImage(final String url, final PaintView imageView, int width, int height) {
        int placeholderResId =
                ThemeUtils.isDayMode() ? R.drawable.place_holder_normal : R.drawable.place_holder_night_normal;

        // Unlike the local loader, this also passes the laid-out width and height as resize
        // options.
        imageView.setPlaceholderResId(placeholderResId)
                .applyScaleType(ImageView.ScaleType.CENTER_CROP)
                .setRadius(DisplayUtils.dipToPx(imageView.getContext(), 3))
                .setImageUri(UriUtils.fromUrl(url))
                .setResizeOptions(width, height)
                .loadImage();
    }

    /**
     * 创建并添加游戏类型分类布局到mContainer
     *
     * @param gameInfo 游戏信息
     */
    public void addGameView(@NonNull final RecommendGameInfo gameInfo) {
        // A null gameInfo fails here, before any view is inflated.
        Preconditions.checkNotNull(gameInfo);
        View gameView = mInflater.inflate(R.layout.item_topic_detail_game, null);

        // 游戏头像
        PaintView avatarView = (PaintView) gameView.findViewById(R.id.avatar);
        // 游戏名
        TextView gameNameView = (TextView) gameView.findViewById(R.id.nick);
        // 游戏分类
        TextView gameCategoryView = (TextView) gameView.findViewById(R.id.tv_game_category);
        // 游戏大小
        TextView gameSizeView = (TextView) gameView.findViewById(R.id.tv_game_size);
        // 游戏下载
        Button gameDownloadBtn = (Button) gameView.findViewById(R.id.btn_download);

        gameDownloadBtn.setText(getContext().getString(R.string.detail));
        gameDownloadBtn.setBackgroundDrawable(getContext().getResources()
                .getDrawable(R.drawable.bg_game_download));
        gameDownloadBtn.setTextColor(getContext().getResources()
                .getColor(R.color.color_green_second_night));

        // 游戏头像
        avatarView.setPlaceholderResId(AppContext.getInstance().getDefaultPlaceholderResId())
                .applyScaleType(ImageView.ScaleType.CENTER_CROP)
                .setRadius(DisplayUtils.dipToPx(getContext(), 3))
                .setImageUriAndFormat(UriUtils.fromUrl(gameInfo.icon), Config.NetFormat.FORMAT_160)
                .loadImage();

        // 游戏名
        gameNameView.setText(gameInfo.title);

        // 游戏分类
        if (CollectionUtils.isNotEmptyString(gameInfo.category)) {
            gameCategoryView.setVisibility(VISIBLE);
            // If Color.parseColor rejects categoryColor, the colour comes from DrawableUtils,
            // based on the game title.
            try {
                gameCategoryView.setTextColor(Color.parseColor(gameInfo.categoryColor));
            } catch (Exception e) {
                gameCategoryView.setTextColor(DrawableUtils.getGameTypeColor(gameInfo.title, getContext()));
            }
            gameCategoryView.setText(gameInfo.category);
        } else {
            gameCategoryView.setVisibility(GONE);
        }

        // 游戏大小
        gameSizeView.setText(gameInfo.size + "MB");

        // 下载按钮
        int btnVisible;
        // The button shows only when the platform flag is set. The card click below checks the
        // same flag at click time, so with the flag off neither path opens the resource page.
        if (!GlobalSwitchManager.isPlatformFlag()) {
            btnVisible = GONE;
        } else {
            btnVisible = VISIBLE;
        }
        gameDownloadBtn.setVisibility(btnVisible);
        gameDownloadBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                long appId = gameInfo.appID;
                // mFromTopicId is read at click time, so a later setFromTopicId still takes
                // effect.
                ResourceActivityParameter parameter = ResourceActivityParameterBuilder.create()
                        .setGameId(appId)
                        .setAstrictTeenagers(gameInfo.isTeenagers)
                        .setTongjiPage("gdetail_topic_detail")
                        .setDownloadStatisticPage("page_topic_detail")
                        .setDownloadStatisticPagepath(String.valueOf(mFromTopicId))
                        .build();
                Navigator.openResourceActivity(getContext(), parameter);
            }
        });

        // 游戏介绍
        gameView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!GlobalSwitchManager.isPlatformFlag()) {
                    return;
                }

                long appId = gameInfo.appID;
                ResourceActivityParameter parameter = ResourceActivityParameterBuilder.create()
                        .setGameId(appId)
                        .setAstrictTeenagers(gameInfo.isTeenagers)
                        .setTongjiPage("gdetail_topic_detail")
                        .setDownloadStatisticPage("page_topic_detail")
                        .setDownloadStatisticPagepath(String.valueOf(mFromTopicId))
                        .build();
                Navigator.openResourceActivity(getContext(), parameter);
            }
        });

        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        int hMargin = DisplayUtils.dipToPx(getContext(), 12);
        int vMargin = DisplayUtils.dipToPx(getContext(), 6);
        params.setMargins(hMargin, vMargin, hMargin, vMargin);
        // Appended after every current child, with 12dp side margins and 6dp vertical margins.
        mContainer.addView(gameView, getContainerChildCount(), params);
    }

    /**
     * index is the container slot; position is the gallery position, used for the click tag and
     * for mViewsByIndex. Clicks go to the cover container, not to the item.
     */
    public View addGifImage(int index, int position, PictureUnit image) {
        RelativeLayout imageItem = inflateGifItem();
        View coverContainer = imageItem.findViewById(R.id.fl_gif_container);
        PipelineView gifCover = (PipelineView) imageItem.findViewById(R.id.pv_gif_cover);
        PipelineView gifView = (PipelineView) imageItem.findViewById(R.id.pv_gif);

        int layoutWidth;
        int layoutHeight;

        coverContainer.setTag(position);
        coverContainer.setOnClickListener(mImageClickListener);

        // Fits the image to mMaxWidth (M). Landscape images narrower than M are scaled up to width
        // M. Narrower portrait or square images keep their size unless they are taller than M, in
        // which case the height becomes M. Images at least M wide end with their longer side at M.
        // With M = 1080: 800x400 gives 1080x540, 600x1500 gives 432x1080, 500x700 stays the same,
        // and 2000x3000 gives 720x1080. Every divisor is larger than another dimension or than M,
        // so while M is positive none is zero.
        if (image.width < mMaxWidth) {
            if (image.width > image.height) {
                layoutHeight = image.height * mMaxWidth / image.width;
                layoutWidth = mMaxWidth;
            } else {
                if (image.height > mMaxWidth) {
                    layoutWidth = mMaxWidth * image.width / image.height;
                    layoutHeight = mMaxWidth;
                } else {
                    layoutWidth = image.width;
                    layoutHeight = image.height;
                }
            }
        } else {
            if (image.width < image.height) {
                layoutWidth = image.width * mMaxWidth / image.height;
                layoutHeight = mMaxWidth;
            } else {
                layoutHeight = image.height * mMaxWidth / image.width;
                layoutWidth = mMaxWidth;
            }
        }

        // Extreme ratios override this. An image wider than M and more than three times wider than
        // tall gets height M/2, so 3000x500 goes from 1080x180 to 1080x540. An image taller than M
        // and more than three times taller than wide becomes M/2 by M, so 400x2000 gives 540x1080.
        if ((image.width > mMaxWidth) && (image.width > image.height * 3)) {
            layoutHeight = mMaxWidth / 2;
        } else {
            if ((image.height > mMaxWidth) && (image.height > image.width * 3)) {
                layoutWidth = mMaxWidth / 2;
                layoutHeight = mMaxWidth;
            }
        }

        // Gravity 1 is Gravity.CENTER_HORIZONTAL; one params object sizes both the cover and the
        // GIF view.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(layoutWidth, layoutHeight, 1);
        gifCover.setLayoutParams(lp);
        gifView.setLayoutParams(lp);

        // Registering the item by position lets getViewAt return pv_gif_cover for this page.
        mViewsByIndex.put(position, imageItem);
        mContainer.addView(imageItem, index);

        return imageItem;
    }

    /**
     * 增加一张图片
     * {@link PictureUnit} 自定义的
     */
    public void addImage(int index, int position, PictureUnit image) {

        // Uses the same sizing as addGifImage, but here the long-picture label is also shown for
        // the extreme ratios, and the click sits on the image view itself.
        RelativeLayout editItem = inflateEditItem();
        TextView longPic = (TextView) editItem.findViewById(R.id.tv_long_pic);
        longPic.setVisibility(GONE);

        ImageView ivGifIcon = (ImageView) editItem.findViewById(R.id.iv_rich_view_gif_icon);
        RichImageView imageView = (RichImageView) editItem.findViewById(R.id.edit_imageView);
        imageView.setPictureUnit(image);

        int layoutWidth;
        int layoutHeight;

        imageView.setTag(position);
        imageView.setOnClickListener(mImageClickListener);

        if (image.width < mMaxWidth) {
            if (image.width > image.height) {
                layoutHeight = image.height * mMaxWidth / image.width;
                layoutWidth = mMaxWidth;
            } else {
                if (image.height > mMaxWidth) {//长条
                    layoutWidth = mMaxWidth * image.width / image.height;
                    layoutHeight = mMaxWidth;
                } else {
                    layoutWidth = image.width;
                    layoutHeight = image.height;
                }
            }
        } else {
            if (image.width < image.height) {
                layoutWidth = image.width * mMaxWidth / image.height;
                layoutHeight = mMaxWidth;
            } else {
                layoutHeight = image.height * mMaxWidth / image.width;
                layoutWidth = mMaxWidth;
            }
        }

        //太大超过原始的3倍
        if ((image.width > mMaxWidth) && (image.width > image.height * 3)) {
            layoutHeight = mMaxWidth / 2;
            longPic.setVisibility(VISIBLE);
        } else {
            if ((image.height > mMaxWidth) && (image.height > image.width * 3)) {
                layoutWidth = mMaxWidth / 2;
                layoutHeight = mMaxWidth;
                longPic.setVisibility(VISIBLE);
            }
        }

        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(layoutWidth, layoutHeight);
        // Landscape results are always M wide; portrait and square ones can be narrower, so they
        // are centred.
        if (image.height >= image.width) {
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        imageView.setLayoutParams(params);

        // An existing local file is used before the URL; if there is neither, no load is started.
        if (FileUtils.isFileExist(image.localPath)) {
            loadLocalImage(new File(image.localPath), imageView);
        } else if (!CollectionUtils.isEmptyString(image.url)) {
            loadRemoteImage(image.url, imageView, layoutWidth, layoutHeight);
        }

        //设置图片是否为GIF
        if (!TextUtils.isEmpty(image.gifUrl)) {
            ivGifIcon.setVisibility(VISIBLE);
        } else {
            ivGifIcon.setVisibility(GONE);
        }

        // The whole item is stored, not just the image view, so getViewAt can look up
        // edit_imageView inside it.
        mViewsByIndex.put(position, editItem);
        mContainer.addView(editItem, index);
    }

    /**
     * 添加若干个TextView到容器
     */
    public LinkConsumableTextView addTextView(int index, String textStr) {
        // An empty hint means the placeholder text never appears on content text.
        LinkConsumableTextView textView = createTextView("");
        textView.setText(textStr);
        mContainer.addView(textView, index);

        return textView;
    }

    /**
     * 创建TextView
     */
    public LinkConsumableTextView createTextView(String hint) {
        LinkConsumableTextView textView =
                (LinkConsumableTextView) mInflater.inflate(R.layout.item_hybrid_textview, null);
        // Each text view gets the next item tag and mHorizontalPadding on both sides, with zero
        // vertical padding.
        textView.setHint(hint);
        textView.setTag(mNextViewTag++);
        textView.setPadding(mHorizontalPadding, 0, mHorizontalPadding, 0);

        return textView;
    }

    public LinearLayout getContainer() {
        return mContainer;
    }

    /**
     * addGameView uses this as its append index.
     */
    public int getContainerChildCount() {
        return mContainer.getChildCount();
    }

    @Override
    public void removeAllViews() {
        // Clears the container's children but keeps the container attached, so later add calls
        // still work. mViewsByIndex, the URL lists and the tag counter are left as they are.
        mContainer.removeAllViews();
    }

    /**
     * These ids are passed to PhotoPreview as item info when an image is tapped.
     */
    public void setIds(final int forumId, final long topicId) {
        mForumId = forumId;
        mTopicId = topicId;
    }
}
