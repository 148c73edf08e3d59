/*
 * Builds the header of a game home page: it inflates a layout holding a banner gallery and up to
 * four tab buttons, and the host fills them through bindMenuBanners or bindSlideBanners and
 * through bindTabButtons. Both banner binders configure the same gallery view, so the last call
 * decides its items, size and click routing. bindTabButtons passes each tab id through
 * configureTab, which picks one of the shared click listeners and a themed top icon sized by
 * mSize. Clicks open ActivityLauncher screens and log StatisticsManager events. The television
 * listener also forwards sourceFlag, which setSourceFlag can change at any time before the click.
 * buildTheme and refreshTheme apply the divider and text colours.
 */
package com.welvavan.ui.game;

import android.net.Uri;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvavan.ActivityLauncher;
import com.welvavan.HTApplication;
import com.welvavan.bbs.AppResources;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.EmptyUtils;
import com.welvavan.framework.base.utils.ImageUrlUtils;
import com.welvavan.module.home.GameMenuItem;
import com.welvavan.module.home.TabBtnItem;
import com.welvavan.module.home.TabSlideItem;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.widget.banner.BannerGallery;
import com.welvavan.widget.banner.BannerItem;
import com.welvavan.widget.banner.SimpleImageAdapter.ImageLoader;
import com.simple.colorful.ThemeChangeListener;
import com.simple.colorful.ThemeManager.ThemeBuilder;
import com.simple.colorful.ThemeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class GameRecommendTitle extends LinearLayout implements ThemeChangeListener {

    /**
     * Host activity, used as the launch context for banner and wish clicks and for theme lookups.
     */
    private Activity activity;
    private View movieButton;
    private FrameLayout movieLayout;
    private FrameLayout gameLayout;
    private FrameLayout resourceLayout;
    private FrameLayout digestLayout;

    private TextView movieText;
    private TextView gameText;
    private TextView resourceText;
    private TextView digestText;

    /**
     * Read when a television tab is clicked, not when the tab is configured, so a later
     * setSourceFlag call still applies; defaults to 0.
     */
    private int sourceFlag = 0;

    /**
     * Icon edge length in pixels, 28dp converted for the device, for example 84px at density 3;
     * applyTabIcon uses it for both width and height.
     */
    private int mSize;

    public GameRecommendTitle(Activity activity) {
        super(activity);
        // The layout must be inflated into this view first, since every findViewById below
        // searches its children.
        LayoutInflater.from(activity).inflate(
                AppResources.LayoutRes2.include_game_page_top_new,
                this);

        this.activity = activity;

        // movieButton and movieLayout resolve the same btn_movie view, so hiding the button here
        // also hides the first tab slot that bindTabButtons configures.
        this.movieButton = this.findViewById(AppResources.IdRes2.btn_movie);
        // Must follow the assignment above because updateMovieVisibility dereferences movieButton.
        this.updateMovieVisibility();

        // These four frames are the tab slots bindTabButtons fills, in the order movie, game,
        // resource, digest.
        this.movieLayout = (FrameLayout) this.findViewById(AppResources.IdRes2.btn_movie);
        this.gameLayout = (FrameLayout) this.findViewById(AppResources.IdRes2.btn_game);
        this.resourceLayout = (FrameLayout) this.findViewById(AppResources.IdRes2.btn_resource);
        this.digestLayout = (FrameLayout) this.findViewById(AppResources.IdRes2.btn_digest);

        this.movieText = (TextView) this.findViewById(AppResources.IdRes2.tv_home_movie);
        this.gameText = (TextView) this.findViewById(AppResources.IdRes2.tv_home_game);
        this.resourceText = (TextView) this.findViewById(AppResources.IdRes2.tv_home_Res);
        this.digestText = (TextView) this.findViewById(AppResources.IdRes2.tv_home_digest);

        this.mSize = DisplayUtils.dipToPx(activity, 28);
    }

    /**
     * Hides the first tab only when both the hide list and the channel are non-empty and the
     * channel occurs as a substring of the list; for example a list "a,b" and channel "b" give
     * GONE, while an empty channel always gives VISIBLE.
     */
    private void updateMovieVisibility() {
        final String market = HTApplication.getChannel();
        if (EmptyUtils.isNullOrEmpty(HTApplication.filmHide)
                || EmptyUtils.isNullOrEmpty(market)) {
            this.movieButton.setVisibility(VISIBLE);
            return;
        }

        if (HTApplication.filmHide.indexOf(market) > -1) {
            this.movieButton.setVisibility(GONE);
        } else {
            this.movieButton.setVisibility(VISIBLE);
        }
    }

    public void bindMenuBanners(List<GameMenuItem> banners) {
        // The gallery's image loader is handed each item's url, so each menu logo is copied into
        // url before binding.
        for (GameMenuItem item : banners)
            item.url = item.menulogo;
        int w_spacing = DisplayUtils.dipToPx(getContext(), 4);
        int w_screen = DisplayUtils.screenWidth(getContext());
        // Width is the screen width minus 4dp on each side; on a 1080px screen at density 3 that
        // is 1080 - 2 * 12 = 1056.
        int w_pic = w_screen - w_spacing * 2;
        List<BannerItem> info = new ArrayList<BannerItem>();
        info.addAll(banners);
        BannerGallery banner = (BannerGallery) this.findViewById(AppResources.IdRes2.live_banner);
        LinearLayout.LayoutParams layoutParams = (LayoutParams) banner.getLayoutParams();
        layoutParams.width = w_pic;
        // Height is 0.375 of the width, so a 1056px wide gallery is 396px high.
        layoutParams.height = (int) (w_pic * 0.375);
        // Replaces any listener that bindSlideBanners set on the same gallery.
        banner.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Adapter adapter = parent.getAdapter();
                GameMenuItem banner = (GameMenuItem) adapter.getItem(position);
                // Only open types 2, 3 and 4 lead to a screen; other values do nothing on click.
                switch (banner.opentype) {
                    case 2:
                        ActivityLauncher.openGameResource(activity, banner.openid);
                        break;
                    case 3:
                        ActivityLauncher.openCrackTopicDetail(activity, banner.openid, "专题名称");
                        break;
                    case 4:
                        ActivityLauncher.openGameTopicList(activity, banner.openid);
                        break;
                    default:
                        break;
                }
            }

        });
        // Each image is centre-cropped, with a placeholder that matches day or night mode as it is
        // at load time.
        banner.getGallery().setImageLoader(new ImageLoader() {
            @Override
            public void load(String imageUrl, PaintView imageView) {
                imageView.setImageUri(Uri.parse(ImageUrlUtils.toImageUrl(imageUrl)))
                        .applyScaleType(ImageView.ScaleType.CENTER_CROP)
                        .setPlaceholderResId(ThemeUtils.isDayMode() ? AppResources.DrawableRes2.place_holder_normal
                                : AppResources.DrawableRes2.place_holder_night_normal)
                        .loadImage();
            }
        });
        banner.setData(info);
        // An empty list hides the gallery after setData, so no blank strip is left.
        banner.setVisibility(EmptyUtils.isNullOrEmpty(banners) ? View.GONE : View.VISIBLE);
    }


    /**
     * Assigns tab ids and names to the slots. Fewer than three items ignore the list and set a
     * fixed trio with ids 2, 3 and 4; exactly three fill the first three slots in order; four or
     * more use only the first four and show the digest slot for the fourth. A null list changes
     * nothing.
     */
    public void bindTabButtons(List<TabBtnItem> tabBtnListInfo) {

        if (tabBtnListInfo == null) {
            return;
        }

        if (tabBtnListInfo.size() < 3) {

            this.configureTab(this.movieLayout, this.movieText, 2, "游戏");
            this.configureTab(this.gameLayout, this.gameText, 3, "资源");
            this.configureTab(this.resourceLayout, this.resourceText, 4, "专题");
            this.digestLayout.setVisibility(GONE);

        } else if (tabBtnListInfo.size() == 3) {

            this.digestLayout.setVisibility(GONE);
            TabBtnItem item;

            for (int i = 0; i < tabBtnListInfo.size(); i++) {
                item = tabBtnListInfo.get(i);
                // A null entry is skipped, so that slot keeps whatever the layout or an earlier
                // call gave it.
                if (item == null) {
                    continue;
                }

                switch (i) {
                    case 0:
                        this.configureTab(this.movieLayout, this.movieText, item.tabid, item.tabname);
                        break;
                    case 1:
                        this.configureTab(this.gameLayout, this.gameText, item.tabid, item.tabname);
                        break;
                    case 2:
                        this.configureTab(this.resourceLayout, this.resourceText, item.tabid, item.tabname);
                        break;
                    default:
                        break;
                }
            }

        } else {

            TabBtnItem item;

            // Indexes 0 to 3 are in range because this branch runs only with more than three
            // items; further items are ignored.
            for (int i = 0; i < 4; i++) {
                item = tabBtnListInfo.get(i);
                if (item == null) {
                    continue;
                }

                switch (i) {
                    case 0:
                        this.configureTab(this.movieLayout, this.movieText, item.tabid, item.tabname);
                        break;
                    case 1:
                        this.configureTab(this.gameLayout, this.gameText, item.tabid, item.tabname);
                        break;
                    case 2:
                        this.configureTab(this.resourceLayout, this.resourceText, item.tabid, item.tabname);
                        break;
                    case 3:
                        // The digest slot becomes visible only when the fourth item is non-null;
                        // otherwise it keeps its earlier visibility.
                        this.digestLayout.setVisibility(VISIBLE);
                        this.configureTab(this.digestLayout, this.digestText, item.tabid, item.tabname);
                        break;
                    default:
                        break;
                }
            }

        }
    }

    /**
     * Same sizing and hiding as bindMenuBanners, but for slide items whose imgurl is copied into
     * url, with a wider click map. Since it targets the same gallery, it replaces the data and
     * listener of any earlier banner call.
     */
    public void bindSlideBanners(List<TabSlideItem> banners) {
        for (TabSlideItem item : banners)
            item.url = item.imgurl;
        int w_spacing = DisplayUtils.dipToPx(getContext(), 4);
        int w_screen = DisplayUtils.screenWidth(getContext());
        int w_pic = w_screen - w_spacing * 2;
        List<BannerItem> info = new ArrayList<BannerItem>();
        info.addAll(banners);
        BannerGallery banner = (BannerGallery) this.findViewById(AppResources.IdRes2.live_banner);
        LinearLayout.LayoutParams layoutParams = (LayoutParams) banner.getLayoutParams();
        layoutParams.width = w_pic;
        layoutParams.height = (int) (w_pic * 0.375);
        banner.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Adapter adapter = parent.getAdapter();
                TabSlideItem banner = (TabSlideItem) adapter.getItem(position);
                // Types 0 and 1 open the category list with the type as a long; 5 and values above
                // 7 do nothing, yet every click, handled or not, is still counted by position
                // after the switch.
                switch (banner.opentype) {
                    case 0:
                        ActivityLauncher.openCategoryList(activity, 0L, banner.openid, "分类详情");
                        break;
                    case 1:
                        ActivityLauncher.openCategoryList(activity, 1L, banner.openid, "分类详情");
                        break;
                    case 2:
                        ActivityLauncher.openGameResource(activity, banner.openid);
                        break;
                    case 3:
                        ActivityLauncher.openCrackTopicDetail(activity, banner.openid, "专题名称");
                        break;
                    case 4:
                        ActivityLauncher.openGameTopicList(activity, banner.openid);
                        break;
                    case 6:
                        ActivityLauncher.openPhotoWall(activity);
                        break;
                    case 7:
                        ActivityLauncher.openMakeWish(activity);
                        break;
                    default:
                        break;
                }
                StatisticsManager.getInstance().onBannerClick(position);
            }

        });
        banner.getGallery().setImageLoader(new ImageLoader() {
            @Override
            public void load(String imageUrl, PaintView imageView) {
                imageView.setImageUri(Uri.parse(ImageUrlUtils.toImageUrl(imageUrl)))
                        .applyScaleType(ImageView.ScaleType.CENTER_CROP)
                        .setPlaceholderResId(ThemeUtils.isDayMode() ? AppResources.DrawableRes2.place_holder_normal
                                : AppResources.DrawableRes2.place_holder_night_normal)
                        .loadImage();
            }
        });
        banner.setData(info);
        banner.setVisibility(EmptyUtils.isNullOrEmpty(banners) ? View.GONE : View.VISIBLE);
    }

    /**
     * Maps a tab id to its listener, label and icon. Ids 1 and 6 share the television listener and
     * are the only ones that store their id as the view tag, which that listener reads. An id
     * outside 0 to 6 leaves the button, text and icon unchanged.
     */
    private void configureTab(FrameLayout button, TextView text, int ItermId, String ItermName) {
        switch (ItermId) {
            case 0:// 许愿
                button.setOnClickListener(this.wishClickListener);
                text.setText(ItermName);
                this.applyTabIcon(text, AppResources.ColorRes.drawableButtonWish);
                break;
            case 1:// 资讯
                button.setOnClickListener(this.televisionClickListener);
                button.setTag(1);
                text.setText(ItermName);
                this.applyTabIcon(text, AppResources.ColorRes.drawableButtonInformation);
                break;
            case 2:// 游戏
                button.setOnClickListener(this.gameClickListener);
                text.setText(ItermName);
                this.applyTabIcon(text, AppResources.ColorRes.drawableButtonGame);
                break;
            case 3:// 资源
                button.setOnClickListener(this.resourceClickListener);
                text.setText(ItermName);
                this.applyTabIcon(text, AppResources.ColorRes.drawableButtonRes);
                break;
            case 4:// 专题
                button.setOnClickListener(this.specialClickListener);
                text.setText(ItermName);
                this.applyTabIcon(text, AppResources.ColorRes.drawableButtonSpecial);
                break;
            case 5:// 文摘
                button.setOnClickListener(this.digestClickListener);
                text.setText(ItermName);
                this.applyTabIcon(text, AppResources.ColorRes.drawableButtonDigest);
                break;
            case 6:// 影视
                button.setOnClickListener(this.televisionClickListener);
                button.setTag(6);
                text.setText(ItermName);
                this.applyTabIcon(text, AppResources.ColorRes.drawableButtonMovie);
                break;
        }
    }

    /**
     * setCompoundDrawables draws with the drawable's own bounds, so they are set to an mSize
     * square first; the icon sits above the text.
     */
    private void applyTabIcon(TextView textView, int colorId) {
        Drawable drawable = ThemeUtils.getDrawable(this.activity, colorId);
        drawable.setBounds(0, 0, mSize, mSize);
        textView.setCompoundDrawables(null, drawable, null, null);
    }

    /**
     * Takes effect on the next television tab click.
     */
    public void setSourceFlag(int flag) {
        this.sourceFlag = flag;
    }

    /**
     * The listeners are field initializers, so they exist before the constructor body runs and
     * before any configureTab call; several buttons may share one.
     */
    private View.OnClickListener wishClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            StatisticsManager.getInstance().onEvent("home_wish_button_click");
            ActivityLauncher.openMakeWish(activity);
        }
    };
    private View.OnClickListener televisionClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // The tag comes from configureTab, which sets it for ids 1 and 6, the only tabs given
            // this listener.
            int typeIdInt = (int) v.getTag();

            // Logs a television event and then a properties event built under the news event name.
            StatisticsManager.getInstance().onEvent("home_television_button_click");
            Properties prop = StatisticsManager.buildProperties("home_news_button_click");
            StatisticsManager.getInstance().onEventProperties(prop);

            // News and movie tabs open the same area with 0, passing sourceFlag as it is at click
            // time.
            ActivityLauncher.openResourceNewsArea(v.getContext(), 0, sourceFlag);
        }
    };
    private View.OnClickListener gameClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            StatisticsManager.getInstance().onEvent("home_game_button_click");
            // Shares openResourceGame with the topic listener, which passes 2 instead of 0.
            ActivityLauncher.openResourceGame(v.getContext(), 0);
        }
    };
    private View.OnClickListener resourceClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            StatisticsManager.getInstance().onEvent("home_resource_button_click");
            ActivityLauncher.openResourceToolRing(v.getContext());
        }
    };

    private View.OnClickListener digestClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Reports the click both as a plain event and as a properties event.
            StatisticsManager.getInstance().onEvent("home_digest_button_click");
            Properties prop = StatisticsManager.buildProperties("home_digest_button_click");
            StatisticsManager.getInstance().onEventProperties(prop);

            ActivityLauncher.openNewsDigest(v.getContext());
        }
    };

    private View.OnClickListener specialClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            StatisticsManager.getInstance().onEvent("home_special_button_click");
            ActivityLauncher.openResourceGame(v.getContext(), 2);
        }
    };

    /**
     * Registers only the divider background with the theme builder; refreshTheme also covers the
     * split blocks and tab texts.
     */
    @Override
    public ThemeBuilder buildTheme(ThemeBuilder build) {
        build.setBackgroundAttr(AppResources.IdRes2.view_divider, AppResources.ColorRes.splitColorDim);
        return build;
    }

    /**
     * Looks each view up by id again and applies colours from the current theme; the four text
     * views are the same ones held in the text fields.
     */
    public void refreshTheme() {
        findViewById(AppResources.IdRes2.view_divider)
                .setBackgroundColor(ThemeUtils.getColor(getContext(), AppResources.ColorRes.splitColorDim));
        findViewById(AppResources.IdRes2.block_split_top)
                .setBackgroundColor(ThemeUtils.getColor(getContext(), AppResources.ColorRes.splitColor));
        findViewById(AppResources.IdRes2.block_split_bottom)
                .setBackgroundColor(ThemeUtils.getColor(getContext(), AppResources.ColorRes.splitColor));

        ((TextView) findViewById(AppResources.IdRes2.tv_home_movie)).setTextColor(
                ThemeUtils.getColor(activity, AppResources.ColorRes.textColorPrimaryNew));
        ((TextView) findViewById(AppResources.IdRes2.tv_home_game)).setTextColor(
                ThemeUtils.getColor(activity, AppResources.ColorRes.textColorPrimaryNew));
        ((TextView) findViewById(AppResources.IdRes2.tv_home_Res)).setTextColor(
                ThemeUtils.getColor(activity, AppResources.ColorRes.textColorPrimaryNew));
        ((TextView) findViewById(AppResources.IdRes2.tv_home_digest)).setTextColor(
                ThemeUtils.getColor(activity, AppResources.ColorRes.textColorPrimaryNew));
    }
}
