/*
 * Shows the detail tab for one game resource: info rows, release notes, descriptions, a horizontal
 * screenshot strip, related apps, similar apps and a feedback link. Data reaches the views only
 * through bindDetail, which is called directly or by the event handler registered in onCreate. If
 * it runs before the views exist it only stores the detail, and onCreateView replays it at the
 * end. Colours come from the theme setup in configureTheme, or from per-game colours when
 * viewCustomized is 1; applyColors then also pushes them into the two nested adapters.
 */
package com.welvavan.ui.game;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvavan.ActivityLauncher;
import com.welvavan.bbs.AppResources;
import com.welvavan.data.game.RelateGameRecommendInfo;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.ColorUtils;
import com.welvavan.framework.base.utils.ImageUrlUtils;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.widget.hlistview.HListView;
import com.welvavan.logger.Logger;
import com.welvavan.module.EventCodes;
import com.welvavan.module.GameInfo;
import com.welvavan.module.area.GameDetail;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.base.ScrollableFragment;
import com.welvavan.utils.StringUtils;
import com.welvavan.widget.CusScrollView;
import com.welvavan.widget.ExpandListView;
import com.welvavan.widget.listview.GridViewNotScroll;
import com.simple.colorful.ThemeManager;
import com.simple.colorful.ThemeUtils;
import com.simple.colorful.setter.ListViewThemeSetter;

import java.util.ArrayList;
import java.util.List;

/**
 * A ScrollableFragment, so the enclosing scroll container asks canScrollVertically and onFlingOver
 * about this page.
 */
public class ResourceDetailCuzFragment extends ScrollableFragment {

    public static final String TAG = "ResourceDetailCuzFragment";

    /**
     * Returned as-is by getTitle, so the tab label does not depend on resources.
     */
    public static final String TITLE = "详情";

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // 页面传递数据
    ///////////////////////////////////////////////////////////////////////////////////////////////
    public static final String GAME_ID_KEY = "GAME_ID";
    /**
     * Only GAME_ID_KEY is written and read by this class; gameId is restored from it after
     * recreation.
     */
    public static final String GAME_DETAIL_KEY = "GAME_DETAIL";
    /**
     * Read only from the arguments and never saved in onSaveInstanceState; it survives recreation
     * only because fragment arguments do.
     */
    private static final String TONGJI_PAGE_KEY = "TONGJI_PAGE";

    private static final String FEEDBACK_TEXT = "有问题？提交反馈";
    /**
     * Index into FEEDBACK_TEXT where the clickable, coloured span starts; with SPAN_END
     * (exclusive) it covers characters 6 and 7, the last two of the eight-character text.
     */
    private static final int SPAN_START = 6;
    private static final int SPAN_END = 8;

    private CusScrollView scrollView;

    private TextView columnVersion;
    private TextView tvSystem;
    private TextView columnLanguage;
    private TextView tvLanguage;
    private TextView columnCate;
    private TextView tvCate;
    private TextView columnAuthor;
    private TextView tvAuthor;
    private TextView tvColumnNotesDesc;
    private TextView tvNotesDesc;
    private RelativeLayout rlyNotesDesc;
    private TextView tvCrackDesc;
    private RelativeLayout rlyCrackDesc;
    private TextView tvDesc;
    private RelativeLayout rlyDesc;
    private TextView columnDesc;
    /**
     * Arrow beside tvDesc; either view toggles the description between three lines and unlimited
     * lines.
     */
    private ImageView ivDescExpandShrink;//详情展开收缩部分
    private HListView photoWall;
    private View appLayout;
    private TextView appRecommend;
    private GridViewNotScroll recommendAppPager;
    /**
     * Built in onCreate rather than onCreateView, so the same instance serves each new view and
     * keeps its items.
     */
    private AvatarAdapter avatarAdapter;
    private TextView tvReport;

    private View split1;
    private View split2;
    private LayoutInflater mInflater;

    private TextView tvRelateApp;
    private View rlyRelateAppContainer;
    private ExpandListView elvRelateAppList;
    private RelateAppAdapter relateAppAdapter;
    /**
     * Id of the game this page shows; onRecvGameDetail drops any detail whose appid differs from
     * it.
     */
    private long gameId;
    /**
     * Last detail passed to bindDetail, kept even while no view exists; the feedback span and
     * configureTheme read it.
     */
    private GameDetail gameDetail;
    private String tongjiPage; // 来源

    /**
     * Builds the fragment with the game id, the source page tag and a colour resource id under
     * "arg.Color" in its arguments; any other creation path leaves GAME_ID_KEY unset, so getLong
     * yields 0.
     */
    public static ResourceDetailCuzFragment newInstance(long gameId, String tongjiPage) {
        Bundle args = new Bundle();
        args.putLong(GAME_ID_KEY, gameId);
        args.putString(TONGJI_PAGE_KEY, tongjiPage);
        args.putInt("arg.Color", AppResources.ColorRes2.act_person_gray);
        ResourceDetailCuzFragment fragment = new ResourceDetailCuzFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and removed in onDestroy, so details may arrive before the view exists;
        // bindDetail copes with that by only storing them.
        EventNotifyCenter.add(EventCodes.class, recvHandler);

        // Saved state wins over arguments so the id written in onSaveInstanceState is the one
        // restored.
        if (savedInstanceState == null) {
            gameId = getArguments().getLong(GAME_ID_KEY);
        } else {
            gameId = savedInstanceState.getLong(GAME_ID_KEY);
        }

        tongjiPage = getArguments().getString(TONGJI_PAGE_KEY);

        // Needs gameId, so it must come after gameId is read above.
        avatarAdapter = new AvatarAdapter(getActivity(), gameId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventNotifyCenter.remove(recvHandler);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(GAME_ID_KEY, gameId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Kept in a field for later inflation; the adapters in this class use their own
        // LayoutInflater.from(context) instead.
        mInflater = inflater;
        View view = inflater.inflate(AppResources.LayoutRes2.fragment_resource_detail, container,
                false);
        // The layout root is the CusScrollView itself; canScrollVertically, applyColors and
        // configureTheme use it, and bindDetail treats a null scrollView as "no view yet".
        scrollView = (CusScrollView) view;
        columnVersion = (TextView) view.findViewById(AppResources.IdRes2.column_version);
        tvSystem = (TextView) view.findViewById(AppResources.IdRes2.tv_system);
        columnLanguage = (TextView) view.findViewById(AppResources.IdRes2.column_language);
        tvLanguage = (TextView) view.findViewById(AppResources.IdRes2.tv_language);
        columnCate = (TextView) view.findViewById(AppResources.IdRes2.tv_cate);
        tvCate = (TextView) view.findViewById(AppResources.IdRes2.tv_cate);
        columnAuthor = (TextView) view.findViewById(AppResources.IdRes2.column_author);
        tvAuthor = (TextView) view.findViewById(AppResources.IdRes2.tv_author);
        tvColumnNotesDesc = (TextView) view.findViewById(AppResources.IdRes2.tv_column_notes_desc);
        tvNotesDesc = (TextView) view.findViewById(AppResources.IdRes2.tv_notes_desc);
        rlyNotesDesc = (RelativeLayout) view.findViewById(AppResources.IdRes2.rly_notes_desc);
        rlyCrackDesc = (RelativeLayout) view.findViewById(AppResources.IdRes2.rly_crackdesc);

        // These later lookups overwrite the earlier assignments, so columnLanguage and columnCate
        // end up bound to the column_language and column_cate views.
        columnLanguage = (TextView) view.findViewById(AppResources.IdRes2.column_language);
        columnCate = (TextView) view.findViewById(AppResources.IdRes2.column_cate);

        tvCrackDesc = (TextView) view.findViewById(AppResources.IdRes2.tv_crackdesc);
        rlyDesc = (RelativeLayout) view.findViewById(AppResources.IdRes2.rly_desc);
        columnDesc = (TextView) view.findViewById(AppResources.IdRes2.column_desc);
        tvDesc = (TextView) view.findViewById(AppResources.IdRes2.tv_desc);

        // Both the text and the arrow share one listener that dispatches on view id to
        // toggleDescExpand.
        tvDesc.setOnClickListener(clickListener);
        ivDescExpandShrink = (ImageView) view
                .findViewById(AppResources.IdRes2.iv_desc_expand_shrink);
        ivDescExpandShrink.setOnClickListener(clickListener);

        photoWall = (HListView) view.findViewById(AppResources.IdRes2.photoWall);


        appLayout = view.findViewById(AppResources.IdRes2.app_layout);
        // Starts hidden and is shown by bindSimilarApps only when at least one similar app remains
        // after filtering.
        appLayout.setVisibility(View.GONE);

        rlyRelateAppContainer = view.findViewById(AppResources.IdRes2.rly_relate_app_container);
        tvRelateApp = (TextView) view.findViewById(AppResources.IdRes2.tv_relate_app);
        elvRelateAppList = (ExpandListView) view.findViewById(AppResources.IdRes2.elv_relate_app_list);

        // A new adapter per view, unlike avatarAdapter, so related apps are rebound from
        // gameDetail each time a view is created.
        relateAppAdapter = new RelateAppAdapter(getActivity());
        elvRelateAppList.setAdapter(relateAppAdapter);

        appRecommend = (TextView) view.findViewById(AppResources.IdRes2.app_recommend);
        recommendAppPager = (GridViewNotScroll) view.findViewById(AppResources.IdRes2.recommend_app_pager);
        recommendAppPager.setAdapter(avatarAdapter);

        split1 = view.findViewById(AppResources.IdRes2.split_1);
        split2 = view.findViewById(AppResources.IdRes2.split_2);

        tvReport = (TextView) view.findViewById(AppResources.IdRes2.tv_report);
        // Only characters SPAN_START to SPAN_END of the feedback text act as a link; the rest
        // stays plain text.
        Spannable text = Spannable.Factory.getInstance().newSpannable(FEEDBACK_TEXT);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // gameDetail stays null until a detail has been bound, so a tap before then does
                // nothing.
                if (gameDetail == null) {
                    return;
                }
                // The report screen receives the app logo, title, version and system of the bound
                // game.
                GameInfo game = gameDetail.gameinfo;
                ActivityLauncher.openAppReport(getContext(), gameId, game.applogo,
                        game.getAppTitle(), game.appversion, game.system);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Drops the default link underline; the transparent highlight stops a coloured box
                // from flashing over the span when tapped.
                ds.setUnderlineText(false);
                tvReport.setHighlightColor(Color.TRANSPARENT);
            }

        }, SPAN_START, SPAN_END, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new ForegroundColorSpan(Color.parseColor("#F6525A")), SPAN_START, SPAN_END, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvReport.setText(text);
        // LinkMovementMethod is what routes touches on the TextView to the ClickableSpan; without
        // it the span ignores taps.
        tvReport.setMovementMethod(LinkMovementMethod.getInstance());

        // Only night mode gets an explicit background here; in day mode the layout's own
        // background stays.
        if (ThemeUtils.isNightMode())
            tvReport.setBackgroundColor(Color.parseColor("#323232"));
        // Replays a detail received before the view existed; with none yet, bindDetail returns at
        // once.
        bindDetail(gameDetail);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Stores the detail, then fills the views only when both the view and the detail exist. Each
     * optional field is shown only when non-blank after trimming, and blank fields hide their
     * rows. The method also writes tongjiPage and any extracted extract360 value back into the
     * shared GameInfo, which later screens can read.
     */
    public void bindDetail(GameDetail data) {
        gameDetail = data;
        if (scrollView == null || gameDetail == null) {
            return;
        }

        // Custom colours are applied before the text is bound, and configureTheme checks the same
        // flag so a theme change does not overwrite them.
        if (gameDetail.gameinfo.viewCustomized == 1) {
            applyCustomColors(data);
        }

        // A blank system value still shows a placeholder text instead of hiding the row;
        // whitespace-only values such as "  " count as blank through the trim check.
        if (CollectionUtils.isNullOrEmpty(data.gameinfo.system)
                || data.gameinfo.system.trim().length() <= 0) {
            tvSystem.setText("未知");
        } else {
            tvSystem.setText(data.gameinfo.system.trim());
        }

        // Blank language hides both the label and the value; the same rule applies to category
        // below.
        if (CollectionUtils.isNullOrEmpty(data.gameinfo.applanguage)
                || data.gameinfo.applanguage.trim().length() <= 0) {
            tvLanguage.setVisibility(View.GONE);
            columnLanguage.setVisibility(View.GONE);
        } else {
            tvLanguage.setText(data.gameinfo.applanguage.trim());
        }

        if (CollectionUtils.isNullOrEmpty(data.gameinfo.categoryname)
                || data.gameinfo.categoryname.trim().length() <= 0) {
            tvCate.setVisibility(View.GONE);
            columnCate.setVisibility(View.GONE);
        } else {
            tvCate.setText(data.gameinfo.categoryname.trim());
        }

        // Unlike language and category, a blank author hides only the value view, not
        // columnAuthor.
        if (CollectionUtils.isNullOrEmpty(data.gameinfo.username)
                || data.gameinfo.username.trim().length() <= 0) {
            tvAuthor.setVisibility(View.GONE);
        } else {
            tvAuthor.setText(data.gameinfo.username.trim());
            tvAuthor.setVisibility(View.VISIBLE);
        }

        // The release-notes row is only ever made visible here, never hidden, so its starting
        // visibility comes from the layout.
        if (!CollectionUtils.isNullOrEmpty(data.gameinfo.releaseNotes)) {
            rlyNotesDesc.setVisibility(View.VISIBLE);
            tvNotesDesc.setText(Html.fromHtml(data.gameinfo.releaseNotes.trim()));
        }

        // appcrackdesc and appdesc are trimmed without a null check, so these fields are expected
        // to be non-null.
        if (data.gameinfo.appcrackdesc.trim().length() > 0) {
            rlyCrackDesc.setVisibility(View.VISIBLE);
            tvCrackDesc.setText(Html.fromHtml(data.gameinfo.appcrackdesc.trim()));
        }

        // The extract is taken from the crack description whether or not that description was
        // shown; a null result leaves any earlier extract360 unchanged.
        String extract360 = StringUtils.extract360(data.gameinfo.appcrackdesc.trim());
        if (extract360 != null) {
            data.gameinfo.extract360 = extract360;
        }

        if (data.gameinfo.appdesc.trim().length() > 0) {
            rlyDesc.setVisibility(View.VISIBLE);
            tvDesc.setText(Html.fromHtml(data.gameinfo.appdesc.trim()));
        }

        // Passing true replaces the adapter's list instead of appending, so a second bindDetail
        // does not duplicate related apps.
        if (!CollectionUtils.isNullOrEmpty(data.relativeList)) {
            rlyRelateAppContainer.setVisibility(View.VISIBLE);
            relateAppAdapter.setRecommendList(data.relativeList, true);
        } else {
            rlyRelateAppContainer.setVisibility(View.GONE);
        }

        List<String> images = data.gameinfo.imageresource;
        bindPhotoWall(photoWall, images, data.gameinfo.imageResourceDirection,
                data.gameinfo.imageParams);

        // Stamps the source page into the shared GameInfo so code that receives this object later
        // can report where the user came from.
        data.gameinfo.tongjiPage = tongjiPage;

        // appid is turned into a String because GameSimilarInfo.appid is compared as text in
        // bindSimilarApps.
        bindSimilarApps(data.similarList, String.valueOf(data.gameinfo.appid));
    }


    /**
     * Keeps at most eight similar apps and skips the one whose appid equals the current game. For
     * example, with ten entries and the current game at index 3, the loop keeps seven and the
     * ninth entry (index 8) is added to make eight. With exactly eight entries including the
     * current game, seven remain because there is no index 8.
     */
    private void bindSimilarApps(List<GameDetail.GameSimilarInfo> list, String gameId) {
        List<GameDetail.GameSimilarInfo> similarInfos = new ArrayList<>();
        // Hidden first so a detail with no similar apps, or with only the current game, leaves the
        // section hidden.
        appLayout.setVisibility(View.GONE);
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size() && i < 8; i++) {
                if (list.get(i).appid == null || !list.get(i).appid.equals(gameId))
                    similarInfos.add(list.get(i));
            }
            // the current game was skipped, fill up with the next entry
            if (similarInfos.size() < 8 && list.size() > 8)
                similarInfos.add(list.get(8));
            if (similarInfos.size() > 0) {
                appLayout.setVisibility(View.VISIBLE);
                avatarAdapter.setItems(similarInfos);
                avatarAdapter.notifyDataSetChanged();
            }

        }
    }

    private void bindPhotoWall(HListView photoWall, List<String> images, int imageResourceDirection, String imageParams) {
        // images is dereferenced directly, so imageresource must be non-null.
        if (images.size() > 0) {
            photoWall.setVisibility(View.VISIBLE);
            // A fresh adapter on each bind, so PhotoAdapter's URL lists never keep entries from an
            // earlier detail.
            PhotoAdapter photoAdapter = new PhotoAdapter(getActivity());
            photoWall.setAdapter(photoAdapter);
            photoAdapter.setPhotos(images, imageResourceDirection, imageParams);
            // Clicks on photos are handled by each item's touch listener, not by the list's
            // item-click callback.
            photoWall.setOnSilentItemClickListener(null);
        } else {
            photoWall.setVisibility(View.GONE);
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == AppResources.IdRes2.tv_desc || id == AppResources.IdRes2.iv_desc_expand_shrink) {
                toggleDescExpand();
            }
        }
    };

    /**
     * The expand state lives in tvDesc's tag: a null tag counts as 1 (collapsed). The first tap
     * sets unlimited lines, tag 2, the shrink icon, and logs the statistics event. The next tap
     * finds 2 and returns to three lines, tag 1 and the expand icon. Only expanding is logged.
     */
    private void toggleDescExpand() {
        int currentExpand = 1;
        if (tvDesc.getTag() != null) {
            currentExpand = (Integer) tvDesc.getTag();
        }

        tvDesc.setMaxLines(Integer.MAX_VALUE);
        if (currentExpand > 1) {
            tvDesc.setMaxLines(3);
            tvDesc.setTag(new Integer(1));
            // The icon is resolved from a theme attribute, so day and night themes can supply
            // different drawables.
            ivDescExpandShrink.setImageResource(ThemeUtils.getAttrResourceId(getActivity(), AppResources.ColorRes.homeGdetailDescExpand));
        } else {
            tvDesc.setMaxLines(Integer.MAX_VALUE);
            tvDesc.setTag(new Integer(2));
            ivDescExpandShrink.setImageResource(ThemeUtils.getAttrResourceId(getActivity(), AppResources.ColorRes.homeGdetailDescShrink));

            // 统计页面
            StatisticsManager.getInstance().logEvent("click_app_detail_desc_arrow");
        }
    }


    /**
     * 缩略图Item适配器
     */
    private static class PhotoAdapter extends BaseAdapter {

        /**
         * Returns the thumbnail URL, not the full-view URL kept in imageUrlsWithSuffix.
         */
        @Override
        public Object getItem(int i) {
            return getPhotoUrl(i);
        }

        /**
         * photos holds the raw URLs. imageUrls and imageUrlsWithSuffix are built from it index by
         * index, so position i means the same picture in both lists.
         */
        private ArrayList<String> photos = new ArrayList<>();
        private ArrayList<String> imageUrls = new ArrayList<>();
        private ArrayList<String> imageUrlsWithSuffix = new ArrayList<>();
        private Context mContext;
        /**
         * 1 selects the portrait layout and URL rules in buildImageUrls and getView; any other
         * value selects landscape.
         */
        private int mOrientation;
        private String imageParams;

        public PhotoAdapter(Context ctx) {
            mContext = ctx;
        }

        /**
         * buildImageUrls is only reached for a non-empty list; with null or empty input the
         * adapter keeps its current URL lists and only refreshes.
         */
        public void setPhotos(List<String> photoUrls, int orientation, String imgParams) {
            photos.clear();
            this.mOrientation = orientation;
            this.imageParams = imgParams;
            if (!CollectionUtils.isNullOrEmpty(photoUrls)) {
                photos.addAll(photoUrls);
                buildImageUrls();
            }

            notifyDataSetChanged();
        }

        /**
         * For orientation 1 the thumbnail URL gets "_180x0.jpeg" appended (for example "a.jpg"
         * gives "a.jpg_180x0.jpeg") and the full URL stays raw. Otherwise the thumbnail is raw and
         * the full URL gets imageParams appended when it is non-empty.
         */
        private void buildImageUrls() {
            if (!CollectionUtils.isNullOrEmpty(photos)) {
                for (String photoUrl : photos) {
                    String url;
                    String urlWithSuffix;
                    if (mOrientation == 1) {
                        url = String.format("%s_180x0.jpeg", photoUrl);
                        urlWithSuffix = photoUrl;
                    } else {
                        url = photoUrl;
                        urlWithSuffix = photoUrl + (CollectionUtils.isNullOrEmpty(imageParams) ?
                                "" : imageParams);
                    }
                    imageUrlsWithSuffix.add(urlWithSuffix);
                    imageUrls.add(url);
                }
            }
        }

        @Override
        public int getCount() {
            // Counts built URLs rather than raw photos, so nothing shows until buildImageUrls has
            // run.
            return imageUrls.size();
        }

        public String getPhotoUrl(int position) {
            return imageUrls.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Always 0; no caller shown here relies on per-item ids.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final PhotoHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        AppResources.LayoutRes2.item_detail_photo, null);
                holder = new PhotoHolder();
                holder.photoView = (PaintView) convertView.findViewById(AppResources.IdRes2.photo);
                holder.rightMarginView = convertView
                        .findViewById(AppResources.IdRes2.photo_right_margin);
                holder.leftMarginView = convertView
                        .findViewById(AppResources.IdRes2.photo_left_margin);
                // Size is set only when a row is inflated, which is enough because one adapter
                // instance never changes orientation. On a 1080-pixel-wide screen, portrait gives
                // width (int)(1080 × 0.23) = 248 and height (int)(248 × 1.7818) = 441. Landscape
                // gives width 720 and height (int)(720 × 0.5604) = 403.
                LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) holder.photoView.getLayoutParams();
                if (mOrientation == 1) {
                    llp.width = (int) (DisplayUtils.getScreenWidth(mContext) * 0.23);
                    llp.height = (int) (llp.width * 1.7818);
                } else {
                    llp.width = (int) (DisplayUtils.getScreenWidth(mContext) * 0.6667);
                    llp.height = (int) (llp.width * 0.5604);
                }
                holder.photoView.setLayoutParams(llp);
                convertView.setTag(holder);
            } else {
                holder = (PhotoHolder) convertView.getTag();
            }

            // The last item gets a right margin and a 5 dp left gap, the first gets 12 dp, and the
            // rest get 5 dp. With a single photo, position 0 is also the last, so the last-item
            // branch wins and its left gap is 5 dp.
            if (getCount() - 1 == position) {
                holder.rightMarginView.setVisibility(View.VISIBLE);
                setViewWidth(holder.leftMarginView, DisplayUtils.dipToPx(mContext, 5));
            } else {
                holder.rightMarginView.setVisibility(View.GONE);

                if (position == 0) {
                    setViewWidth(holder.leftMarginView, DisplayUtils.dipToPx(mContext, 12));
                } else {
                    setViewWidth(holder.leftMarginView, DisplayUtils.dipToPx(mContext, 5));
                }
            }


            String photoUrl = getPhotoUrl(position);
            holder.photoView
                    .setImageUri(ImageUrlUtils.toUri(photoUrl))
                    .setPlaceholderResId(ThemeUtils.isDayMode() ? AppResources.DrawableRes2.place_holder_normal : AppResources.DrawableRes2.place_holder_night_normal)
                    .setRadius(6.0f)
                    .loadImage();
            // The position stored here is what the touch listener reads to open the viewer at the
            // matching picture; it is reset on every bind because views are recycled.
            holder.photoView.setTag(position);
            holder.photoView.setOnTouchListener(touchListener);

            return convertView;
        }

        /**
         * Changes the layout params in place without requesting a layout, so the new width takes
         * effect on the row's next layout pass.
         */
        private void setViewWidth(View view, int i) {
            view.getLayoutParams().width = i;
        }

        /**
         * Returns true for every event, so the photo consumes its touches. DOWN adds a colour
         * filter as press feedback. UP opens the full-screen viewer with both URL lists, logs the
         * statistics event, then falls through to CANCEL, which clears the filter.
         */
        private View.OnTouchListener touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ImageView photoView = (ImageView) v;
                // Reads the Integer tag set in getView; the cast relies on every photo view having
                // been bound there first.
                int pos = (int) v.getTag();

                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        if (photoView.getDrawable() != null) {
                            photoView.getDrawable().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
                            photoView.invalidate();
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        ActivityLauncher.openPhotoViewerFull(mContext, imageUrlsWithSuffix,
                                imageUrls, "resource_detail", pos, false, 0, 0 );
                        // 统计页面
                        StatisticsManager.getInstance().logEvent("click_app_detail_picture_preview");
                        // falls through to clear the pressed filter

                    case MotionEvent.ACTION_CANCEL:
                        if (photoView.getDrawable() != null) {
                            photoView.getDrawable().clearColorFilter();
                            photoView.invalidate();
                        }
                        break;
                }
                return true;
            }
        };

        private class PhotoHolder {
            PaintView photoView;
            View rightMarginView;
            View leftMarginView;
        }
    }

    /**
     * Lists related apps. Rows use layout colours until setColors has been called, after which
     * every bind applies the custom split, text and pressed colours.
     */
    private static class RelateAppAdapter extends BaseAdapter {

        @Override
        public Object getItem(int i) {
            return getRelateItem(i);
        }

        private final List<RelateGameRecommendInfo> recommendList;
        private Context mContext;

        private int primaryColor;
        private int secondaryColor;
        private int splitColor;
        private int pressedColor;
        private boolean colorsSet = false;

        public RelateAppAdapter(Context ctx) {
            mContext = ctx;

            recommendList = new ArrayList<>();
        }

        /**
         * A null list is treated as empty. clear=true replaces the contents, while false appends,
         * which would duplicate rows if the same list were passed twice.
         */
        public void setRecommendList(@Nullable List<RelateGameRecommendInfo> list, boolean clear) {
            if (list == null) {
                list = new ArrayList<>();
            }

            if (clear) {
                recommendList.clear();
            }
            recommendList.addAll(list);

            notifyDataSetChanged();
        }

        /**
         * Sets colorsSet and refreshes, so rows already on screen are rebound with the new
         * colours.
         */
        public void setColors(int primary, int secondary, int split, int pressed) {
            primaryColor = primary;
            secondaryColor = secondary;
            splitColor = split;
            pressedColor = pressed;

            colorsSet = true;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return recommendList.size();
        }

        public RelateGameRecommendInfo getRelateItem(int position) {
            return recommendList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final RelateAppHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        AppResources.LayoutRes2.item_gdetail_relate_app, null);
                holder = new RelateAppHolder();
                holder.containerView = convertView.findViewById(AppResources.IdRes2.ll_view_container);
                holder.splitView = convertView.findViewById(AppResources.IdRes2.split);

                holder.avatarView = (PaintView) convertView.findViewById(AppResources.IdRes2.pv_relate_app_avater);
                holder.modView = (ImageView) convertView.findViewById(AppResources.IdRes2.iv_mod);
                holder.nickView = (TextView) convertView.findViewById(AppResources.IdRes2.tv_relate_app_nick);
                holder.versionView = (TextView) convertView.findViewById(AppResources.IdRes2.tv_relate_app_version);
                holder.introView = (TextView) convertView.findViewById(AppResources.IdRes2.tv_relate_app_introduction);
                convertView.setTag(holder);
            } else {
                holder = (RelateAppHolder) convertView.getTag();
            }

            final RelateGameRecommendInfo item = getRelateItem(position);
            bindView(holder, item, position);
            return convertView;
        }

        private void bindView(RelateAppHolder holder, final RelateGameRecommendInfo item, int position) {
            // The first row hides its separator so the list does not start with a divider.
            if (position == 0) {
                holder.splitView.setVisibility(View.GONE);
            } else {
                holder.splitView.setVisibility(View.VISIBLE);
            }
            ActivityLauncher.loadRoundedImage(holder.avatarView, item.applogo, 6.0f);

            if (item.isScracked()) {
                holder.modView.setVisibility(View.VISIBLE);
            } else {
                holder.modView.setVisibility(View.GONE);
            }

            holder.nickView.setText(item.apptitle);
            // Shows the version and the size followed by "M", with three spaces between them.
            holder.versionView.setText("版本" + item.appversion + "   " + item.appsize + "M");

            // Null or empty crack text clears the intro; the explicit "" keeps a recycled row from
            // showing the previous app's text.
            if (!CollectionUtils.isNullOrEmpty(item.appcrackdesc)) {
                holder.introView.setText(Html.fromHtml(item.appcrackdesc.trim()));
            } else {
                holder.introView.setText("");
            }


            // Colours are set only when custom colours exist. A recycled row is never reset, but
            // colorsSet never goes back to false, so every row is bound with the same colours.
            if (colorsSet) {
                holder.splitView.setBackgroundColor(splitColor);
                holder.nickView.setTextColor(primaryColor);
                holder.versionView.setTextColor(secondaryColor);

                // The pressed state is added before the empty state because StateListDrawable uses
                // the first matching entry, and the empty set matches every state.
                StateListDrawable sld = new StateListDrawable();
                sld.addState(new int[] {android.R.attr.state_pressed}, new ColorDrawable(pressedColor));
                sld.addState(new int[]{}, new ColorDrawable(Color.TRANSPARENT));

                // A fresh drawable per bind, because a StateListDrawable cannot be shared between
                // views.
                holder.containerView.setBackgroundDrawable(sld);
            }

            // A new listener is created on each bind so it captures this row's current item and
            // not the item a recycled view showed before.
            holder.containerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityLauncher.openGameResourceDownloadStats(mContext, item.appid, "recommend", "relative_app",
                            "", "", "","");
                }
            });
        }


        private class RelateAppHolder {
            View containerView;
            View splitView;
            PaintView avatarView;
            ImageView modView;
            TextView nickView;
            TextView versionView;
            TextView introView;
        }
    }

    @Override
    public CharSequence getTitle(Resources res) {
        return TITLE;
    }

    @Override
    public String getTabName() {
        return null;
    }


    ///////////////////////////////////////////////////////////////////////////////////////////////
    // 接受游戏详情
    ///////////////////////////////////////////////////////////////////////////////////////////////
    private CallbackHandler recvHandler = new CallbackHandler() {


        // The game-detail result broadcast through EventNotifyCenter to registered handlers.
        @EventNotifyCenter.MessageHandler(message = 532)
        public void onRecvGameDetail(boolean succ, GameDetail detail) {
            // A failed or incomplete result is only logged, and the page keeps whatever it already
            // shows.
            if (succ && detail != null && detail.gameinfo != null) {
                // Details for other games go to every registered handler, so this filter keeps
                // another detail page's data off this one.
                if (detail.gameinfo.appid == gameId) {
                    bindDetail(detail);
                } else {
                    Logger.d(TAG, "onRecvGameDetail gameId not match");
                }
            } else {
                Logger.e(TAG, "onRecvGameDetail no recv, detail = "+detail);
            }
        }
    };

    @Override
    public boolean canScrollVertically(int direction) {
        // View.canScrollVertically was added in API 14, so older versions report that the page
        // cannot scroll.
        if (Build.VERSION.SDK_INT < 14) {
            return false;
        } else {
            return scrollView != null && scrollView.canScrollVertically(direction);
        }
    }

    @Override
    public void onFlingOver(int y, long duration) {
        if (scrollView != null) {
        }
    }

    /**
     * Registers theme colours for the static views, but not when the bound detail uses custom
     * colours, so a day/night switch does not replace the game's own palette. Before any detail is
     * bound the theme setup always applies.
     */
    @Override
    protected void configureTheme(com.simple.colorful.ThemeSwitcher.Builder builder) {
        super.configureTheme(builder);

        if (gameDetail != null && gameDetail.gameinfo != null && gameDetail.gameinfo.viewCustomized == 1)
            return;

        // The setter lets the theme switcher refresh the similar-apps grid through avatarAdapter
        // when the theme changes.
        ListViewThemeSetter setter = new ListViewThemeSetter(recommendAppPager);
        setter.setAdapter(avatarAdapter);
        builder.background(scrollView, AppResources.ColorRes.backgroundDefault)
                .textColor(columnVersion, AppResources.ColorRes.textColorTopicDetailContent)
                .textColor(tvSystem, AppResources.ColorRes.textColorTopicDetailContent)
                .textColor(columnLanguage, AppResources.ColorRes.textColorTopicDetailContent)
                .textColor(tvLanguage, AppResources.ColorRes.textColorTopicDetailContent)
                .textColor(columnCate, AppResources.ColorRes.textColorTopicDetailContent)
                .textColor(tvCate, AppResources.ColorRes.textColorTopicDetailContent)
                .textColor(columnAuthor, AppResources.ColorRes.textColorTopicDetailContent)
                .textColor(tvAuthor, AppResources.ColorRes.textColorTopicDetailContent)
                .textColor(tvNotesDesc, AppResources.ColorRes.textColorUserProtocol)
                .textColor(tvColumnNotesDesc, AppResources.ColorRes.categoryDetailSecondTitleColor)

                .textColor(columnDesc, AppResources.ColorRes.categoryDetailSecondTitleColor)
                .textColor(tvDesc, AppResources.ColorRes.textColorUserProtocol)
                .imageSrc(AppResources.IdRes2.iv_desc_expand_shrink, AppResources.ColorRes.homeGdetailDescExpand)
                .imageSrc(AppResources.IdRes2.iv_desc_expand_shrink, AppResources.ColorRes.homeGdetailDescShrink)

                .textColor(tvRelateApp, AppResources.ColorRes.categoryDetailTitleColor)
                .textColor(appRecommend, AppResources.ColorRes.categoryDetailTitleColor)
                .backgroundColor(AppResources.IdRes2.split_footer, AppResources.ColorRes.splitColorDim)
                .backgroundColor(AppResources.IdRes2.split_1, AppResources.ColorRes.splitColorDim)
                .backgroundColor(AppResources.IdRes2.split_2, AppResources.ColorRes.splitColorDim)
                .backgroundColor(AppResources.IdRes2.split_3, AppResources.ColorRes.splitColorDim);
    }

    /**
     * Pushes one palette onto every themed view and both adapters. quoteBg is accepted but not
     * applied anywhere in this method. Only split1 and split2 are coloured here, while
     * configureTheme also handles split_footer and split_3.
     */
    public void applyColors(int primaryColor, int pressedColor, int nameColor, int contentColor, int splitColor, int quoteBg) {
        scrollView.setBackgroundColor(primaryColor);

        columnVersion.setTextColor(nameColor);
        tvSystem.setTextColor(nameColor);
        columnLanguage.setTextColor(nameColor);
        tvLanguage.setTextColor(nameColor);
        columnCate.setTextColor(nameColor);
        tvCate.setTextColor(nameColor);
        columnAuthor.setTextColor(nameColor);
        tvAuthor.setTextColor(nameColor);

        tvCrackDesc.setTextColor(nameColor);
        tvNotesDesc.setTextColor(contentColor);
        tvColumnNotesDesc.setTextColor(nameColor);
        columnDesc.setTextColor(nameColor);
        tvDesc.setTextColor(contentColor);

        appRecommend.setTextColor(nameColor);
        tvRelateApp.setTextColor(nameColor);

        split1.setBackgroundColor(splitColor);
        split2.setBackgroundColor(splitColor);

        // The feedback bar takes the split colour, replacing the night-mode background set in
        // onCreateView.
        tvReport.setBackgroundColor(splitColor);

        relateAppAdapter.setColors(nameColor, contentColor, splitColor, pressedColor);
        avatarAdapter.setTextColor(nameColor);
    }

    /**
     * Applies custom colours only when all five GameInfo colour strings pass isValidColor; if any
     * fails, it logs them and leaves theme colours in place. The pressed colour is optional, is
     * read from GameDetail rather than GameInfo, and falls back to a fixed value when invalid.
     */
    private void applyCustomColors(GameDetail info) {
        if (ColorUtils.isValidColor(info.gameinfo.backgroundColor) &&
                ColorUtils.isValidColor(info.gameinfo.fontColor1st) &&
                ColorUtils.isValidColor(info.gameinfo.fontColor2nd) &&
                ColorUtils.isValidColor(info.gameinfo.separatorColor) &&
                ColorUtils.isValidColor(info.gameinfo.backgroundColorQuote)) {

            int primaryColor, pressedColor, nameColor, contentColor, splitColor, quoteBg;

            if (!ColorUtils.isValidColor(info.backgroundColorPressed)) {
                // Default used only when the detail's pressed colour is missing or invalid.
                pressedColor = Color.parseColor("#33000000");
            } else {
                pressedColor = Color.parseColor(info.backgroundColorPressed);
            }

            // Safe to parse directly because the enclosing check has already validated each
            // string.
            primaryColor = Color.parseColor(info.gameinfo.backgroundColor);
            nameColor = Color.parseColor(info.gameinfo.fontColor1st);
            contentColor = Color.parseColor(info.gameinfo.fontColor2nd);
            splitColor = Color.parseColor(info.gameinfo.separatorColor);
            quoteBg = Color.parseColor(info.gameinfo.backgroundColorQuote);

            applyColors(primaryColor, pressedColor, nameColor, contentColor, splitColor, quoteBg);
        } else {
            Logger.logFormat(TAG, "invalid color backgroundColor(%s) fontColor1st(%s) fontColor2nd(%s) " +
                            "separatorColor(%s) backgroundColorQuote(%s)",
                    new Object[]{info.gameinfo.backgroundColor, info.gameinfo.fontColor1st, info.gameinfo.fontColor2nd,
                    info.gameinfo.separatorColor, info.gameinfo.backgroundColorQuote});
        }

    }
}
