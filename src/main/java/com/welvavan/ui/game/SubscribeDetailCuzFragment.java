/*
 * Shows the detail page for one app id, filling a scrollable view from a SubscribeDetail that
 * arrives through EventNotifyCenter. The fragment registers its handler in onCreate and removes it
 * in onDestroy; the handler passes only matching, successful results to bindDetail. bindDetail
 * caches the data and fills views only once onCreateView has run, and onCreateView rebinds the
 * cached data, so a result that arrives before or after the views exist is shown either way.
 * Filling covers the text rows, a horizontal photo wall backed by PhotoAdapter, a grid of similar
 * apps backed by AvatarAdapter, and optional server-supplied colors that override the theme.
 */
package com.welvavan.ui.game;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvavan.AdNavigator;
import com.welvavan.Statistics;
import com.welvavan.bbs.BbsResources;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.ColorValidator;
import com.welvavan.framework.base.utils.DensityUtils;
import com.welvavan.framework.base.utils.ImageUrlUtils;
import com.welvavan.framework.base.utils.StringUtils;
import com.welvavan.framework.base.widget.hlistview.HListView;
import com.welvavan.logger.Logger;
import com.welvavan.module.MessageIds;
import com.welvavan.module.area.SubscribeDetail;
import com.welvavan.ui.base.ScrollableFragment;
import com.welvavan.widget.listview.GridViewNotScroll;
import com.simple.colorful.setter.GroupThemeSetter;

import java.util.ArrayList;
import java.util.List;

public class SubscribeDetailCuzFragment extends ScrollableFragment {

    /**
     * Fixed tab title returned by getTitle.
     */
    public static final String TITLE = "详情";
    public static final String TAG = "SubscribeDetailCuzFragment";
    private static final String TONGJI_PAGE_KEY = "TONGJI_PAGE";
    public static final String GAME_ID_KEY = "GAME_ID";
    public static final String GAME_DETAIL_KEY = "GAME_DETAIL";

    /**
     * Id whose detail this page shows; comes from the arguments on first creation and from the
     * saved state after recreation, and incoming details with another appid are ignored.
     */
    private long gameId;
    private TextView versionColumn;
    private TextView systemText;
    private TextView languageColumn;
    private TextView languageText;
    private TextView cateColumn;
    private TextView cateText;
    private TextView authorColumn;
    private TextView authorText;
    private TextView notesDescText;
    private TextView notesDescColumn;
    private RelativeLayout notesDescLayout;
    private TextView descColumn;
    private TextView crackDescText;
    private RelativeLayout crackDescLayout;
    private RelativeLayout descLayout;
    private View splitItem1;
    private View splitItem2;
    private HListView photoWall;
    private View appLayout;
    private TextView recommendText;
    private GridViewNotScroll recommendGrid;
    private View splitItem;
    private View splitItem3;
    private View splitItem4;
    private AvatarAdapter avatarAdapter;
    private ScrollView scrollView;
    /**
     * Last detail passed to bindDetail, kept so onCreateView can bind it when the result arrived
     * before the views were created.
     */
    private SubscribeDetail subscribeDetail;
    private CheckedTextView descText;
    /**
     * Statistics page key from the arguments; bindDetail copies it onto the bound
     * gameinfo.tongjiPage.
     */
    private String tongjiPage;
    private LayoutInflater mInflater;
    private CallbackHandler subscribeDetailCallback = new CallbackHandler() {

        // Runs for message 532. A result is bound only when succ is true, detail and its gameinfo
        // are non-null, and gameinfo.appid equals gameId; a different id is logged at debug level,
        // and a failed or empty result is logged as an error.
        @EventNotifyCenter.MessageHandler(message = 532)
        public void onRecvSubscribeDetail(boolean succ, SubscribeDetail detail) {
            if (succ && detail != null && detail.gameinfo != null) {
                if (detail.gameinfo.appid == gameId) {
                    bindDetail(detail);
                } else {
                    Logger.d(TAG, "onRecvSubscribeDetail gameId not match");
                }
            } else {
                Logger.e(TAG, "onRecvSubscribeDetail no recv, detail = " + detail);
            }

        }

    };

    /**
     * Builds the fragment with its app id and statistics page key in the arguments bundle, which
     * onCreate reads back.
     */
    public static SubscribeDetailCuzFragment newInstance(long appId, String tongjiPage) {
        Bundle args = new Bundle();
        args.putLong(GAME_ID_KEY, appId);
        args.putString(TONGJI_PAGE_KEY, tongjiPage);
        args.putInt("arg.Color", BbsResources.color.act_person_gray);

        SubscribeDetailCuzFragment fragment = new SubscribeDetailCuzFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // Registration happens before any view exists, so a result can reach bindDetail early;
        // bindDetail then only caches it.
        EventNotifyCenter.add(MessageIds.class, subscribeDetailCallback);
        // After recreation the saved id wins over the arguments; tongjiPage is always read from
        // the arguments.
        if (savedState == null) {
            gameId = getArguments().getLong(GAME_ID_KEY);
        } else {
            gameId = savedState.getLong(GAME_ID_KEY);
        }
        tongjiPage = getArguments().getString(TONGJI_PAGE_KEY);
        // Created here rather than in onCreateView because onCreateView sets it on the grid and
        // showSimilarApps and configureTheme both use it.
        avatarAdapter = new AvatarAdapter(getActivity(), gameId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the handler added in onCreate so no later result reaches this fragment.
        EventNotifyCenter.remove(subscribeDetailCallback);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putLong(GAME_ID_KEY, gameId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        mInflater = inflater;
        View root = inflater.inflate(BbsResources.layout.fragment_subscribe_detail, container, false);
        // The inflated layout's root is the ScrollView itself; canScrollVertically, onFlingOver
        // and bindDetail's null check all rely on this field.
        scrollView = (ScrollView) root;

        this.versionColumn = (TextView) root.findViewById(BbsResources.id.column_version);
        this.systemText = (TextView) root.findViewById(BbsResources.id.tv_system);
        this.languageColumn = (TextView) root.findViewById(BbsResources.id.column_language);
        this.languageText = (TextView) root.findViewById(BbsResources.id.tv_language);
        this.cateColumn = (TextView) root.findViewById(BbsResources.id.tv_cate);
        this.cateText = (TextView) root.findViewById(BbsResources.id.tv_cate);
        this.authorColumn = (TextView) root.findViewById(BbsResources.id.column_author);
        this.authorText = (TextView) root.findViewById(BbsResources.id.tv_author);
        this.notesDescColumn = (TextView) root.findViewById(BbsResources.id.tv_column_notes_desc);
        this.notesDescText = (TextView) root.findViewById(BbsResources.id.tv_notes_desc);
        this.notesDescLayout = (RelativeLayout) root.findViewById(BbsResources.id.rly_notes_desc);
        this.crackDescLayout = (RelativeLayout) root.findViewById(BbsResources.id.rly_crackdesc);
        this.languageColumn = (TextView) root.findViewById(BbsResources.id.column_language);
        this.cateColumn = (TextView) root.findViewById(BbsResources.id.column_cate);
        this.crackDescText = (TextView) root.findViewById(BbsResources.id.tv_crackdesc);
        this.descLayout = (RelativeLayout) root.findViewById(BbsResources.id.rly_desc);
        this.descColumn = (TextView) root.findViewById(BbsResources.id.column_desc);
        this.descText = (CheckedTextView) root.findViewById(BbsResources.id.tv_desc);
        // Tapping the description toggles its checked state: checked shows every line and sends a
        // statistics event, unchecked collapses it back to two lines.
        this.descText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                descText.toggle();
                if (descText.isChecked()) {
                    descText.setMaxLines(Integer.MAX_VALUE);
                    Statistics.getInstance().sendEvent("click_app_detail_desc_arrow");
                } else {
                    descText.setMaxLines(2);
                }
            }
        });
        this.photoWall = (HListView) root.findViewById(BbsResources.id.photoWall);
        this.appLayout = root.findViewById(BbsResources.id.app_layout);
        // Hidden until showSimilarApps finds at least one app to show.
        this.appLayout.setVisibility(View.GONE);
        this.recommendText = (TextView) root.findViewById(BbsResources.id.app_recommend);
        this.recommendGrid = (GridViewNotScroll) root.findViewById(BbsResources.id.recommend_app_pager);
        this.recommendGrid.setAdapter(avatarAdapter);
        this.splitItem = root.findViewById(BbsResources.id.split_item);
        this.splitItem1 = root.findViewById(BbsResources.id.split_item1);
        this.splitItem2 = root.findViewById(BbsResources.id.split_item2);
        this.splitItem3 = root.findViewById(BbsResources.id.split_item3);
        this.splitItem4 = root.findViewById(BbsResources.id.split_item4);

        // Binds any detail that arrived before the views existed; with nothing cached this returns
        // at once.
        bindDetail(subscribeDetail);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Always stores data first, then returns early if the views are not built yet or data is null;
     * onCreateView later calls this again with the stored value.
     */
    public void bindDetail(SubscribeDetail data) {
        subscribeDetail = data;
        if (scrollView == null || subscribeDetail == null) {
            return;
        }

        // Custom colors are applied only when viewCustomized is 1, and applyColors may still skip
        // them if any color string is invalid.
        if (subscribeDetail.gameinfo.viewCustomized == 1) {
            // 应用颜色设置
            applyColors(data);
        }

        // A missing or whitespace-only system shows a fixed placeholder text instead of hiding the
        // row.
        if (StringUtils.isEmpty(data.gameinfo.system) || data.gameinfo.system.trim().length() <= 0) {
            systemText.setText("未知");
        } else {
            systemText.setText(data.gameinfo.system.trim());
        }

        // Blank language or category hides both the value and its label; blank author hides only
        // the value and a non-blank one makes it visible again.
        if (StringUtils.isEmpty(data.gameinfo.applanguage) || data.gameinfo.applanguage.trim().length() <= 0) {
            languageText.setVisibility(View.GONE);
            languageColumn.setVisibility(View.GONE);
        } else {
            languageText.setText(data.gameinfo.applanguage.trim());
        }

        if (StringUtils.isEmpty(data.gameinfo.categoryname) || data.gameinfo.categoryname.trim().length() <= 0) {
            cateText.setVisibility(View.GONE);
            cateColumn.setVisibility(View.GONE);
        } else {
            cateText.setText(data.gameinfo.categoryname.trim());
        }

        if (StringUtils.isEmpty(data.gameinfo.username) || data.gameinfo.username.trim().length() <= 0) {
            authorText.setVisibility(View.GONE);
        } else {
            authorText.setText(data.gameinfo.username.trim());
            authorText.setVisibility(View.VISIBLE);
        }

        // Release notes, crack description and app description are rendered from HTML, and each
        // layout is made visible only when its text is present.
        if (!StringUtils.isEmpty(data.gameinfo.releaseNotes)) {

            notesDescLayout.setVisibility(View.VISIBLE);
            notesDescText.setText(Html.fromHtml(data.gameinfo.releaseNotes.trim()));
        }

        if (data.gameinfo.appcrackdesc.trim().length() > 0) {
            crackDescLayout.setVisibility(View.VISIBLE);
            crackDescText.setText(Html.fromHtml(data.gameinfo.appcrackdesc.trim()));
        }
        // When extract360 finds a value in the crack description it is stored on gameinfo; a null
        // result leaves any previous value in place.
        String extract360 = com.welvavan.utils.StringUtils.extract360(data.gameinfo.appcrackdesc.trim());
        if (extract360 != null) {
            data.gameinfo.extract360 = extract360;
        }
        if (data.gameinfo.appdesc.trim().length() > 0) {
            descLayout.setVisibility(View.VISIBLE);
            descText.setText(Html.fromHtml(data.gameinfo.appdesc.trim()));
        }

        List<String> images = data.gameinfo.imageresource;
        setupPhotoWall(photoWall, images, data.gameinfo.imageResourceDirection, data.gameinfo.imageParams);

        // Attaches the statistics page key to gameinfo before the similar apps are shown.
        data.gameinfo.tongjiPage = tongjiPage;
        showSimilarApps(data.similarList, String.valueOf(data.gameinfo.appid));
    }

    /**
     * Builds at most eight entries from the first eight list items, dropping any whose appid
     * equals this page's id, then tops up with item 8 if something was dropped. Example: 10 items
     * with item 2 matching gives items 0,1,3..7 (seven) plus item 8, eight in all; a null appid is
     * always kept.
     */
    private void showSimilarApps(List<SubscribeDetail.GameSimilarInfo> infos, String appId) {
        List<SubscribeDetail.GameSimilarInfo> tempInfos = new ArrayList<SubscribeDetail.GameSimilarInfo>();
        appLayout.setVisibility(View.GONE);
        if (infos != null && infos.size() > 0) {
            // 客户端过滤相关应用本身
            for (int i = 0; i < infos.size() && i < 8; i++) {
                if (infos.get(i).appid == null || !infos.get(i).appid.equals(appId)) {
                    tempInfos.add(infos.get(i));
                }
            }

            // Only one extra item is added here and its appid is not compared, so two matches in
            // the first eight still give seven entries.
            if (tempInfos.size() < 8 && infos.size() > 8) {
                tempInfos.add(infos.get(8));
            }

            // The section stays hidden when filtering leaves nothing.
            if (tempInfos.size() > 0) {
                appLayout.setVisibility(View.VISIBLE);
                avatarAdapter.setItems(tempInfos);
                avatarAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * images must be non-null; an empty list hides the wall, otherwise a new PhotoAdapter is
     * attached and filled with the list, orientation and extra full-image parameters.
     */
    private void setupPhotoWall(HListView photoWall, List<String> images, int imageResourceDirection,
            String imageParams) {
        if (images.size() > 0) {
            photoWall.setVisibility(View.VISIBLE);
            PhotoAdapter adapter = new PhotoAdapter(getActivity());
            photoWall.setAdapter(adapter);
            adapter.setPhotos(images, imageResourceDirection, imageParams);
            photoWall.setOnSilentItemClickListener(null);
        } else {
            photoWall.setVisibility(View.GONE);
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

    /**
     * View.canScrollVertically exists only from API 14, so older devices report no scrolling; it
     * also reports false before the view is created.
     */
    @Override
    public boolean canScrollVertically(int direction) {
        if (Build.VERSION.SDK_INT < 14) {
            return false;
        }

        if (scrollView != null) {
            return scrollView.canScrollVertically(direction);
        }

        return false;
    }

    /**
     * Continues a fling by smoothly scrolling the ScrollView by y pixels, doing nothing before the
     * view exists.
     */
    @Override
    public void onFlingOver(int y, long duration) {
        if (scrollView != null) {
            scrollView.smoothScrollBy(0, y);
        }
    }

    @Override
    protected void configureTheme(com.simple.colorful.ThemeSwitcher.Builder builder) {
        super.configureTheme(builder);

        // Binding the avatar adapter to a group setter on the grid lets a theme switch reach the
        // grid's item views as well as the views listed below.
        GroupThemeSetter tvSetter = new GroupThemeSetter(this.recommendGrid);
        tvSetter.bindAdapter(this.avatarAdapter);

        builder.background(scrollView, BbsResources.attr.backgroundDefault)
                .textColor(versionColumn, android.R.attr.textColorSecondary)
                .textColor(systemText, android.R.attr.textColorSecondary)
                .textColor(languageColumn, android.R.attr.textColorSecondary)
                .textColor(languageText, android.R.attr.textColorSecondary)
                .textColor(cateColumn, android.R.attr.textColorSecondary)
                .textColor(cateText, android.R.attr.textColorSecondary)
                .textColor(authorColumn, android.R.attr.textColorSecondary)
                .textColor(authorText, android.R.attr.textColorSecondary)
                .textColor(notesDescText, android.R.attr.textColorSecondary)
                .textColor(notesDescColumn, android.R.attr.textColorSecondary)
                .textColor(descColumn, android.R.attr.textColorSecondary)
                .textColor(descText, android.R.attr.textColorSecondary)
                .textColor(recommendText, android.R.attr.textColorSecondary)
                .backgroundColor(BbsResources.id.split_item, BbsResources.attr.splitColor)
                .backgroundColor(BbsResources.id.split_item1, BbsResources.attr.splitColor)
                .backgroundColor(BbsResources.id.split_item2, BbsResources.attr.splitColor)
                .backgroundColor(BbsResources.id.split_item3, BbsResources.attr.splitColor)
                .backgroundColor(BbsResources.id.split_item4, BbsResources.attr.splitColor)
                .backgroundColor(BbsResources.id.split_footer, BbsResources.attr.splitColorDim);
    }

    /**
     * color1 goes to labels, values, the crack description and grid text, color2 to the notes and
     * description bodies, colorSeparator to the five split views; views must already be inflated.
     */
    public void applyColorScheme(int colorBackground, int color1, int color2, int colorSeparator, int colorBackQuote) {
        scrollView.setBackgroundColor(colorBackground);

        versionColumn.setTextColor(color1);
        systemText.setTextColor(color1);
        languageColumn.setTextColor(color1);
        languageText.setTextColor(color1);
        cateColumn.setTextColor(color1);
        cateText.setTextColor(color1);
        authorColumn.setTextColor(color1);
        authorText.setTextColor(color1);
        crackDescText.setTextColor(color1);
        notesDescText.setTextColor(color2);
        notesDescColumn.setTextColor(color1);
        descColumn.setTextColor(color1);
        descText.setTextColor(color2);
        recommendText.setTextColor(color1);
        splitItem.setBackgroundColor(colorSeparator);
        splitItem1.setBackgroundColor(colorSeparator);
        splitItem2.setBackgroundColor(colorSeparator);
        splitItem3.setBackgroundColor(colorSeparator);
        splitItem4.setBackgroundColor(colorSeparator);

        avatarAdapter.setTextColor(color1);
    }

    /***
     * 应用颜色设置
     *
     * @param data 详情数据
     */
    private void applyColors(SubscribeDetail data) {
        // All five colors must pass validation or none are applied and the theme colors stay,
        // since Color.parseColor throws on a string it cannot parse.
        if (!ColorValidator.isValidColor(data.gameinfo.backgroundColor)
                || !ColorValidator.isValidColor(data.gameinfo.fontColor1st)
                || !ColorValidator.isValidColor(data.gameinfo.fontColor2nd)
                || !ColorValidator.isValidColor(data.gameinfo.separatorColor)
                ||!ColorValidator.isValidColor(data.gameinfo.backgroundColorQuote)) {
            Logger.w(TAG, "invalid color backgroundColor(%s) fontColor1st(%s) fontColor2nd(%s) "
                    + "separatorColor(%s) backgroundColorQuote(%s)",
                    data.gameinfo.backgroundColor, data.gameinfo.fontColor1st, data.gameinfo.fontColor2nd,
                    data.gameinfo.separatorColor,data.gameinfo.backgroundColorQuote);

            return;
        }

        int colorBackground = Color.parseColor(data.gameinfo.backgroundColor);
        int color1 = Color.parseColor(data.gameinfo.fontColor1st);
        int color2 = Color.parseColor(data.gameinfo.fontColor2nd);
        int colorSeparator = Color.parseColor(data.gameinfo.separatorColor);
        int colorBackQuote = Color.parseColor(data.gameinfo.backgroundColorQuote);

        applyColorScheme(colorBackground, color1, color2, colorSeparator, colorBackQuote);
    }

    /**
     * Adapter for the photo wall that turns each base image URL into a thumbnail URL and a
     * full-size URL according to the orientation, and opens the picture viewer when a thumbnail is
     * tapped.
     */
    private static class PhotoAdapter extends BaseAdapter {

        private Context mContext;
        private String imageParams;
        /**
         * Image orientation from the detail; 1 selects the tall thumbnail format and sizing, any
         * other value the wide one.
         */
        private int mOrientation;
        private ArrayList<String> photoUrls = new ArrayList<String>();
        private ArrayList<String> thumbUrls = new ArrayList<String>();
        /**
         * thumbUrls and fullUrls are parallel lists: index i of each comes from the same base URL,
         * which the picture viewer relies on.
         */
        private ArrayList<String> fullUrls = new ArrayList<String>();

        /**
         * Items are the thumbnail URLs, so positions match getCount.
         */
        @Override
        public Object getItem(int position) {
            return getThumbUrl(position);
        }

        private View.OnTouchListener touchListener = new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The view's tag holds its adapter position, set in getView each time it is bound.
                ImageView view = (ImageView) v;
                int pos = (Integer) v.getTag();

                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    if (view.getDrawable() != null) {
                        // Pressing tints the current image with a fixed color filter as touch
                        // feedback.
                        view.getDrawable().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
                        view.invalidate();
                    }
                    break;
                // Release opens the picture viewer at the tapped position with both URL lists,
                // then falls through to the cancel case to remove the press tint.
                case MotionEvent.ACTION_UP:
                    AdNavigator.openPictureViewer(mContext, fullUrls, thumbUrls, "resource_detail", pos, mOrientation, false, 0, 0L);
                    Statistics.getInstance().sendEvent("click_app_detail_picture_preview");
                case MotionEvent.ACTION_CANCEL:
                    if (view.getDrawable() != null) {
                        view.getDrawable().clearColorFilter();
                        view.invalidate();
                    }
                    break;
                }
                // Consuming every event, including ACTION_DOWN, is what makes the view receive the
                // later ACTION_UP or ACTION_CANCEL.
                return true;
            }
        };

        public PhotoAdapter(Context context) {
            this.mContext = context;

        }

        /**
         * Orientation and imageParams are set before buildImageUrls because it reads both; an
         * empty or null list leaves photoUrls empty and builds no URLs.
         */
        public void setPhotos(List<String> photos, int imageResourceDirection, String imageParams) {
            photoUrls.clear();
            this.mOrientation = imageResourceDirection;
            this.imageParams = imageParams;
            if (!StringUtils.isEmptyList(photos)) {
                photoUrls.addAll(photos);
                buildImageUrls();
            }
            notifyDataSetChanged();
        }

        /**
         * Appends one thumbnail and one full URL per base URL. For base u: orientation 1 gives
         * u_180x0.jpeg and u; otherwise u_360x0.jpeg and u followed by imageParams, or u alone
         * when imageParams is empty.
         */
        private void buildImageUrls() {
            if (!StringUtils.isEmptyList(photoUrls)) {
                for (String url : photoUrls) {
                    String imgUrl;
                    String fullImgUrl;
                    if (mOrientation == 1) {
                        imgUrl = String.format("%s_180x0.jpeg", url);
                        fullImgUrl = url;
                    } else {
                        imgUrl = String.format("%s_360x0.jpeg", url);
                        String param = StringUtils.isEmpty(imageParams) ? "" : imageParams;
                        fullImgUrl = url + param;
                    }
                    fullUrls.add(fullImgUrl);
                    thumbUrls.add(imgUrl);
                }
            }
        }

        /**
         * Count comes from the thumbnail list, the one getView reads.
         */
        @Override
        public int getCount() {
            return thumbUrls.size();
        }

        public String getThumbUrl(int position) {
            return thumbUrls.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // Size is computed only when a new item view is inflated; recycled views keep it. With
            // a 1080 px screen, orientation 1 gives width 270 and height 479, otherwise width 540
            // and height 303.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(BbsResources.layout.item_detail_photo, null);

                holder = new ViewHolder();
                holder.photoView = (PaintView) convertView.findViewById(BbsResources.id.photo);

                LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) holder.photoView.getLayoutParams();

                if (mOrientation == 1) {
                    llp.width = (int) (DensityUtils.getScreenWidth(mContext) * 0.25);
                    llp.height = (int) (llp.width * 1.7775);
                } else {
                    llp.width = (int) (DensityUtils.getScreenWidth(mContext) * 0.5);
                    llp.height = (int) (llp.width * 0.5625);
                }
                holder.photoView.setLayoutParams(llp);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            String imageUrl = getThumbUrl(position);
            // Loads the thumbnail with a placeholder chosen by the current day or night mode.
            holder.photoView.setImageUri(ImageUrlUtils.toUri(imageUrl))
                .setPlaceholderResId(com.simple.colorful.ThemeUtils.isDayMode() ? BbsResources.drawable.place_holder_normal
                        : BbsResources.drawable.place_holder_night_normal)
                .loadImage();
            // Rewritten on every bind so a recycled view reports its current position to the touch
            // listener.
            holder.photoView.setTag(position);
            holder.photoView.setOnTouchListener(touchListener);

            return convertView;
        }

        /**
         * Caches the image view of an item so recycled rows skip the lookup.
         */
        private class ViewHolder {

            PaintView photoView;
        }
    }
}
