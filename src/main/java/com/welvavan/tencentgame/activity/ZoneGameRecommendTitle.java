/*
 * Builds a game-zone home header that shows up to five sections: a head card, a looping banner
 * pager, a fresh-items pager, a fixed horizontal gift label list with a detail panel, and a
 * hot-game title. updateRecommendList clears the two exposure lists, hides every section, then
 * sends each item by its flag to a bind method that reveals the matching section. Both lists are
 * exposed as view tags, and bind methods and pager or list listeners append statistics and
 * exposure records to them. Banner auto-rotation goes through a Handler that keeps one delayed
 * page switch pending per selected page. Callers pair registerEvents with release, which detaches
 * the event handlers, stops rotation and drops the activity reference.
 */
package com.welvavan.tencentgame.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.support.v4.view.ViewPager;

import com.welvavan.bbs.R;
import com.welvavan.controller.ResultCodes;
import com.welvavan.controller.stream.order.Order;
import com.welvavan.data.SessionInfo;
import com.welvavan.data.game.ResourceActivityParameter;
import com.welvavan.data.game.book.AppBookStatus;
import com.welvavan.framework.DownloadEvents;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.Preconditions;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.UriUtils;
import com.welvavan.module.StatusCodes;
import com.welvavan.statistics.gameexposure.ExposureInfo;
import com.welvavan.tencentgame.adapter.TenZoneBannerPagerAdapter;
import com.welvavan.tencentgame.adapter.TenZoneFreshPagerAdapter;
import com.welvavan.tencentgame.adapter.TenZoneLabelAdapter;
import com.welvavan.tencentgame.data.TenCentZoneDigestItem;
import com.welvavan.tencentgame.data.TenCentZoneRecommendItem;
import com.welvavan.tencentgame.data.ZoneChosenListItem;
import com.welvavan.tencentgame.data.ZoneHomeHeadItem;
import com.welvavan.tencentgame.data.ZoneSpecialItem;
import com.welvavan.tencentgame.statistics.TencentZoneStatisticsInfo;
import com.welvavan.tencentgame.statistics.TencentZoneStatReporter;
import com.welvavan.ui.game.ResourceHelper;
import com.welvavan.utils.DrawableUtils;
import com.welvavan.widget.LinearGradientView;
import com.welvavan.widget.viewpager.WrapContentHeightViewPager;
import com.welvavan.Navigator;
import com.simple.colorful.ThemeUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ZoneGameRecommendTitle extends ConstraintLayout {

    private TextView recommendGiftText;
    private TextView freshTitle;
    private TextView makeRecommendedText;
    private TextView hotGameText;

    WrapContentHeightViewPager bannerPager;
    PaintView recommendCover;
    PaintView gameRecommendImage;
    //游戏推荐的名字
    TextView gameRecommendName;
    //游戏类型
    TextView gameTypeText;

    /**
     * Last page selected in the fresh pager. setupFreshPager reads it once as the starting page,
     * and at that point it is still 0.
     */
    private int currentGiftPageIndex;
    private TextView moreGiftText;
    private RecyclerView giftGameList;
    private FrameLayout giftDetailDialog;
    private WrapContentHeightViewPager freshPager;

    private LinearGradientView gradientView;
    private TencentZoneGiftHolder giftController;

    /**
     * Inflated with no parent in the constructor, then shared: giftController binds its content
     * and setupGiftDialog adds it to giftDetailDialog. release removes it from the dialog again.
     */
    private final View giftLabelViewHolder;
    private TenZoneLabelAdapter labelAdapter;

    private View bannerLayout;
    private View freshLayout;
    private View shufflingLayout;
    private View giftSelectLayout;

    /**
     * Absolute position in the banner pager's large virtual range, not an index into specialItems.
     * The value 0 means no page has been selected yet, which tells bindSpecialItems to choose a
     * starting position.
     */
    private int currentBannerIndex = 0;

    private TenZoneBannerPagerAdapter bannerAdapter;
    private TenZoneFreshPagerAdapter freshAdapter;

    /**
     * The same list instance is given to bannerAdapter, so it is cleared and refilled in place
     * rather than replaced. Banner positions are mapped onto it with modulo its size.
     */
    private List<ZoneSpecialItem> specialItems = new ArrayList<>();
    /**
     * Both lists are final because the constructor stores them as view tags, so clearing them
     * keeps the tag pointing at the live list.
     */
    private final List<TencentZoneStatisticsInfo> statisticsInfos = new ArrayList<>();
    private final List<ExposureInfo> exposureInfos = new ArrayList<>();

    private static final int MSG_SWITCH_BANNER = 1;
    private static final int MSG_STOP_BANNER = 2;
    private static final int DEFAULT_ROTATION_MS = 3000;
    /**
     * A no-argument Handler binds to the looper of the thread that builds this view. Only one
     * switch is kept pending: each MSG_SWITCH_BANNER cancels the previous runnable before posting
     * a new one.
     */
    private final Handler rotationHandler = new Handler() {
        private Runnable pendingSwitch;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SWITCH_BANNER: {
                    final ZoneSpecialItem specialInfo = (ZoneSpecialItem) msg.obj;
                    final int position = msg.arg1;

                    // Without this cancel, a drag followed by a selection would leave two switches
                    // queued, and the banner would jump more than one page.
                    if (pendingSwitch != null) {
                        removeCallbacks(pendingSwitch);
                    }

                    // Each item sets how long its page stays up. A rotationTime of zero or less
                    // falls back to 3000 ms, so an item with rotationTime 0 moves on after 3
                    // seconds.
                    long showDuration = specialInfo.rotationTime;
                    if (showDuration <= 0) {
                        showDuration = DEFAULT_ROTATION_MS;
                    }

                    postDelayed(pendingSwitch = new Runnable() {
                        @Override
                        public void run() {
                            // position is the page after the selected one. Selecting it fires
                            // onPageSelected again, which schedules the next switch and keeps the
                            // loop going.
                            bannerPager.setCurrentItem(position, true);
                        }
                    }, showDuration);
                    break;
                }
                // Cancels only the pending switch. The next switch is scheduled when a drag ends
                // at idle or when a page is selected.
                case MSG_STOP_BANNER: {
                    if (pendingSwitch != null) {
                        removeCallbacks(pendingSwitch);
                    }
                    break;
                }
            }
        }
    };

    public ZoneGameRecommendTitle(@NonNull Activity context) {
        super(context);
        // Must be set first, because findViews and the setup methods it calls read
        // activityRef.get().
        this.activityRef = new WeakReference<>(context);
        LayoutInflater.from(context).inflate(R.layout.include_zone_game_recommend, this);
        // Inflated before findViews, because findViews builds giftController with this view and
        // setupGiftDialog then attaches it.
        giftLabelViewHolder = LayoutInflater.from(context).inflate(R.layout.item_zone_label_gift, null);
        findViews();
        setupGiftDialog();
        setupMoreGiftButton();
        // These tags let outside code read the live statistics and exposure lists from this view.
        setTag(R.id.zone_exposure_save, statisticsInfos);
        setTag(R.id.game_exposure_save_data, exposureInfos);
    }

    private void bindSpecialItems(List<ZoneSpecialItem> specialInfo) {
        // A null list leaves the section hidden. An empty list shows the section but does not move
        // the pager.
        if (specialInfo == null) {
            return;
        }
        shufflingLayout.setVisibility(View.VISIBLE);
        specialItems.clear();
        specialItems.addAll(specialInfo);
        bannerAdapter.setItems(specialItems);

        if (!CollectionUtils.isEmptyCollection(specialItems)) {
            // first bind starts deep inside a large virtual range so the banner can loop both ways
            int count = currentBannerIndex == 0
                    ? CollectionUtils.sizeOf(specialItems) * 10000 - 1
                    : currentBannerIndex;
            // Example with 3 items on the first bind: count = 3 × 10000 − 1 = 29999, so the pager
            // goes to 30000, and 30000 % 3 = 0 shows the first item. On later binds it moves to
            // the page after the last selected one. When the position changes, onPageSelected
            // fires and starts the rotation.
            bannerPager.setCurrentItem(count + 1);
        }
    }

    private void bindFreshItems(List<TenCentZoneDigestItem> infoList) {
        if (infoList == null) {
            return;
        }
        // As with the other bind methods, only a null list keeps the section hidden.
        freshLayout.setVisibility(View.VISIBLE);
        freshAdapter.setDigestItems(infoList);
    }

    private void bindChosenItems(List<ZoneChosenListItem> chosenInfo) {
        if (chosenInfo == null) {
            return;
        }
        giftSelectLayout.setVisibility(View.VISIBLE);
        labelAdapter.updateItems(chosenInfo, true);
        // One section-level record is added on each bind, in addition to any records the label
        // views add when they attach.
        TencentZoneStatisticsInfo info = new TencentZoneStatisticsInfo(
                2, 201, 303, 17, "", System.currentTimeMillis(), 0, 0
        );
        statisticsInfos.add(info);
    }

    private void bindHeadItem(ZoneHomeHeadItem headInfo) {
        if (headInfo == null) {
            return;
        }
        bannerLayout.setVisibility(View.VISIBLE);
        // Both images use an 8 dp corner radius. The icon placeholder follows the day or night
        // theme, while the cover uses a fixed placeholder and error image.
        gameRecommendImage
                .setRadius(DisplayUtils.dipToPx(activityRef.get(), 8))
                .setImageUri(UriUtils.toUri(headInfo.appIconUrl))
                .setPlaceholderResId(ThemeUtils.isDayMode() ? R.drawable.place_holder_normal : R.drawable.place_holder_night_normal)
                .loadImage();

        recommendCover.setPlaceholderResId(R.drawable.bg_def_tencent_big_card)
                .setErrorResId(R.drawable.bg_def_tencent_big_card)
                .setRadius(DisplayUtils.dipToPx(activityRef.get(), 8))
                .setImageUri(UriUtils.toUri(headInfo.pictureUrl))
                .loadImage();
        gameRecommendName.setText(headInfo.appName);
        gameTypeText.setText(headInfo.appSlogan);

        // The listener captures this headInfo and is replaced on every bind. A click carries info1
        // into the resource page parameters, opens that page, and reports a separate record,
        // info2, right away.
        recommendCover.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TencentZoneStatisticsInfo info1 = new TencentZoneStatisticsInfo(
                        3, 102, 303, 1, CollectionUtils.nullToEmptyString(headInfo.tencentId),
                        System.currentTimeMillis(), 0, 0
                );

                ResourceActivityParameter.ResourceActivityParameterBuilder builder = ResourceActivityParameter.ResourceActivityParameterBuilder
                        .create()
                        .setGameId(headInfo.appId)
                        .setAstrictTeenagers(headInfo.isTeenagers)
                        .setDownloadStatisticPage("page_tencent_zone")
                        .setDownloadStatisticPagepath("首页-腾讯专区-大卡片")
                        .setZoneStatisticsInfo(info1);
                Navigator.openResourceCuz(v.getContext(), builder.build(), false);
                TencentZoneStatisticsInfo info2 = new TencentZoneStatisticsInfo(
                        2, 102, 303, 2, CollectionUtils.nullToEmptyString(headInfo.tencentId),
                        System.currentTimeMillis(), 0, 0
                );
                TencentZoneStatReporter.getInstance().reportSingleInfo(info2);
            }
        });
        // This exposure is recorded at bind time, not when the card actually scrolls into view.
        TencentZoneStatisticsInfo info = new TencentZoneStatisticsInfo(
                2, 102, 303, 1, CollectionUtils.nullToEmptyString(headInfo.tencentId),
                System.currentTimeMillis(), 0, 0
        );
        statisticsInfos.add(info);
        ExposureInfo exposureInfo = new ExposureInfo(headInfo.appId, headInfo.appName);
        exposureInfos.add(exposureInfo);
    }

    private void hideAllSections() {
        // Each update starts with every section hidden, so a section shows again only if the new
        // list has a matching item. For the banner, fresh and gift sections that item also needs
        // non-null data; the hot-game title has no data check.
        bannerLayout.setVisibility(View.GONE);
        freshLayout.setVisibility(View.GONE);
        shufflingLayout.setVisibility(View.GONE);
        giftSelectLayout.setVisibility(View.GONE);
        hotGameText.setVisibility(View.GONE);
    }

    private void setupGiftDialog() {
        // Fades from transparent to black behind the gift detail area.
        gradientView.setGradientColors(getResources().getColor(R.color.transparent), Color.BLACK);
        // Called once from the constructor, while the holder has no parent yet.
        giftDetailDialog.addView(giftLabelViewHolder);
    }

    private void setupFreshPager() {
        int freshMargin = DisplayUtils.dipToPx(activityRef.get(), 5);
        // Keeps two pages on each side of the current one alive, so their card views stay in
        // freshAdapter.cardViews.
        freshPager.setOffscreenPageLimit(2);
        freshPager.setPageMargin(freshMargin);
        freshAdapter = new TenZoneFreshPagerAdapter(activityRef.get());
        freshPager.setAdapter(freshAdapter);
        freshPager.setCurrentItem(currentGiftPageIndex);
        // onPageScrolled fires for every scroll frame, so a card's tags are appended only when they
        // are not already in the lists, and only for a position that has a card view.
        freshPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // cardViews is indexed by the raw position, with no modulo, so positions beyond
                // its size are skipped.
                if (position >= freshAdapter.cardViews.size()) {
                    return;
                }
                View view = freshAdapter.cardViews.get(position);
                if (view == null) {
                    return;
                }
                Object tag1 = view.getTag(R.id.zone_exposure_save);
                if (!statisticsInfos.contains(tag1)) {
                    statisticsInfos.add((TencentZoneStatisticsInfo) tag1);
                }
                Object tag2 = view.getTag(R.id.game_exposure_save_data);
                if (!exposureInfos.contains(tag2)) {
                    exposureInfos.add((ExposureInfo) tag2);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Only remembered here; nothing in this view moves the pager back to this value
                // after setup.
                currentGiftPageIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void setupMoreGiftButton() {
        moreGiftText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click reports a record first and then opens the gift list page.
                TencentZoneStatisticsInfo info = new TencentZoneStatisticsInfo(
                        2, 201, 303, 18, "", System.currentTimeMillis(), 0, 0
                );
                TencentZoneStatReporter.getInstance().reportSingleInfo(info);
                Navigator.openTenCentGiftList(v.getContext());
            }
        });
    }

    private void setupBannerPager() {
        // Keeps one page alive on each side and sets an 8 dp gap between banner pages.
        bannerPager.setOffscreenPageLimit(1);
        bannerPager.setPageMargin(DisplayUtils.dipToPxSystem(8));
        bannerAdapter = new TenZoneBannerPagerAdapter();
        bannerPager.setAdapter(bannerAdapter);
        bannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Separates the end of a user drag from the end of an automatic scroll. Automatic
            // scrolls are already rescheduled through onPageSelected, so only a drag needs
            // rescheduling at idle.
            private boolean wasDragging = false;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE: {
                        if (wasDragging) {
                            wasDragging = false;
                            // If the drag changed the page, onPageSelected has already updated
                            // currentBannerIndex. If it did not, this restarts the timer that the
                            // drag cancelled, for the same page.
                            scheduleBannerSwitch(currentBannerIndex);
                        }
                        break;
                    }
                    case ViewPager.SCROLL_STATE_DRAGGING: {
                        wasDragging = true;
                        // Sent as a message so the cancel runs in queue order with any switch
                        // request already sent.
                        rotationHandler.sendEmptyMessage(MSG_STOP_BANNER);
                        break;
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                currentBannerIndex = position;
                // Every selection, automatic or dragged, schedules the next switch. A drag can
                // schedule twice, here and again at idle, but the handler cancels the older
                // runnable, so only one stays pending.
                scheduleBannerSwitch(position);
                // Maps the virtual position to an item index. With 3 items, position 30001 gives
                // index 2, and that card's tags are read only if the adapter has created that many
                // card views.
                if (bannerAdapter.cardViews.size() > position % CollectionUtils.sizeOf(specialItems)) {
                    View view = bannerAdapter.cardViews.get(position % CollectionUtils.sizeOf(specialItems));
                    Rect rect = new Rect();
                    // A record is added only while the banner section is at least partly on
                    // screen. There is no duplicate check here, so each selection adds another
                    // record.
                    boolean visibility = shufflingLayout.getGlobalVisibleRect(rect);
                    if (visibility) {
                        Object tag1 = view.getTag(R.id.zone_exposure_save);
                        statisticsInfos.add((TencentZoneStatisticsInfo) tag1);
                        Object tag2 = view.getTag(R.id.game_exposure_save_data);
                        exposureInfos.add((ExposureInfo) tag2);
                    }
                }
            }
        });
    }

    private void setupGiftList() {
        // The list refuses horizontal scrolling, so it shows only the labels that fit.
        giftGameList.setLayoutManager(new LinearLayoutManager(activityRef.get(), LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        });

        labelAdapter = new TenZoneLabelAdapter(activityRef.get());
        labelAdapter.setOnZoneClickListener(new TenZoneLabelAdapter.OnZoneClickListener() {
            @Override
            public void onZoneSelected(ZoneChosenListItem item) {
                // Picking a label binds that item into giftController, which fills the holder view
                // inside giftDetailDialog.
                giftController.bindItem(item);
            }
        });

        giftGameList.setAdapter(labelAdapter);
        // Attaching a label adds its records and detaching removes them, so the lists follow the
        // labels currently attached to the window.
        giftGameList.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                Object tagByName1 = view.getTag(R.id.zone_exposure_save);
                if (tagByName1 != null) {
                    if (tagByName1 instanceof TencentZoneStatisticsInfo) {
                        statisticsInfos.add((TencentZoneStatisticsInfo) tagByName1);
                    }
                }
                Object tagByName2 = view.getTag(R.id.game_exposure_save_data);
                if (tagByName2 instanceof ExposureInfo) {
                    exposureInfos.add((ExposureInfo) tagByName2);
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                Object tagByName1 = view.getTag(R.id.zone_exposure_save);
                if (tagByName1 != null) {
                    if (tagByName1 instanceof TencentZoneStatisticsInfo) {
                        statisticsInfos.remove((TencentZoneStatisticsInfo) tagByName1);
                    }
                }
                Object tagByName2 = view.getTag(R.id.game_exposure_save_data);
                if (tagByName2 instanceof ExposureInfo) {
                    exposureInfos.remove(tagByName2);
                }
            }
        });
    }

    private void setupViews() {
        // The dialog colour and the fresh-page placeholders both depend on ThemeUtils.isDayMode(), so the two
        // switch together.
        final int dialogColor = Color.parseColor(ThemeUtils.isDayMode() ? "#F4F4F4" : "#424242");
        final Drawable disWithDrawable = DrawableUtils.createSolidDpRadiusDrawable(getContext(), dialogColor, 8);

        giftDetailDialog.setBackgroundDrawable(disWithDrawable);
        // These three must run before any bind call, because the bind methods use bannerAdapter,
        // freshAdapter and labelAdapter.
        setupBannerPager();
        setupFreshPager();
        setupGiftList();
    }

    /**
     * A weak reference, so this view does not keep the activity alive. release clears it and sets
     * it to null, so no bind or setup may run after release.
     */
    WeakReference<Activity> activityRef;

    private void findViews() {
        bannerLayout = findViewById(R.id.cl_banner_layout);
        freshLayout = findViewById(R.id.cl_game_fresh_layout);
        shufflingLayout = findViewById(R.id.cl_shuffling_layout);
        giftSelectLayout = findViewById(R.id.cl_gift_select_layout);

        recommendCover = (PaintView) findViewById(R.id.pv_recommend_cover);
        gameRecommendImage = (PaintView) findViewById(R.id.pv_game_recommend);
        gameRecommendName = (TextView) findViewById(R.id.tv_game_recommend_name);
        gameTypeText = (TextView) findViewById(R.id.tv_tv_game_type);

        bannerPager = (WrapContentHeightViewPager) findViewById(R.id.vp_banner);
        moreGiftText = (TextView) findViewById(R.id.tv_more_gift);
        giftGameList = (RecyclerView) findViewById(R.id.rv_gift_game_list);
        giftDetailDialog = (FrameLayout) findViewById(R.id.fl_gift_detail_dialog);

        gradientView = (LinearGradientView) findViewById(R.id.gradient);

        recommendGiftText = (TextView) findViewById(R.id.tv_recommend_gift);
        freshTitle = (TextView) findViewById(R.id.tv_fresh_title);
        makeRecommendedText = (TextView) findViewById(R.id.tv_make_recommended);
        hotGameText = (TextView) findViewById(R.id.tv_hot_game);

        freshPager = (WrapContentHeightViewPager) findViewById(R.id.vp_fresh);

        // Built here, after the holder view exists and before setupViews registers the label click
        // that calls it.
        giftController = new TencentZoneGiftHolder(activityRef.get(), giftLabelViewHolder, new ResourceHelper());

        // Runs last, because the setup methods need every view found above.
        setupViews();
    }

    private void scheduleBannerSwitch(int currentPage) {
        // The current page's item decides how long that page stays, and the switch goes to the
        // next page. With 3 items, page 30000 uses item 0 and moves to 30001 after that item's
        // rotationTime. specialItems must not be empty here.
        final ZoneSpecialItem specialInfo = specialItems.get(currentPage % CollectionUtils.sizeOf(specialItems));

        Message msg = new Message();
        msg.what = MSG_SWITCH_BANNER;
        msg.arg1 = currentPage + 1;
        msg.obj = specialInfo;
        rotationHandler.sendMessage(msg);
    }

    public void updateRecommendList(@NonNull List<TenCentZoneRecommendItem> list) {
        // The record lists are cleared before the null check.
        statisticsInfos.clear();
        exposureInfos.clear();
        Preconditions.checkNotNull(list);

        hideAllSections();
        // Items are handled in list order, so a later item with the same flag binds over an
        // earlier one. Items with unknown flags are ignored.
        for (TenCentZoneRecommendItem item : list) {
            switch (item.flag) {
                case 102:
                    bindHeadItem(item.headInfo);
                    break;
                case 103:
                    makeRecommendedText.setText(item.title);
                    bindSpecialItems(item.specialInfo);
                    break;
                case 260:
                    freshTitle.setText(item.title);
                    bindFreshItems(item.infoList);
                    break;
                case 201:
                    recommendGiftText.setText(item.title);
                    bindChosenItems(item.chosenInfoList);
                    break;
                case 202:
                    // The hot-game title is shown with no data check, unlike the other sections.
                    hotGameText.setVisibility(View.VISIBLE);
                    hotGameText.setText(item.title);
                    break;
            }
        }
    }

    public void release() {
        giftDetailDialog.removeView(giftLabelViewHolder);
        EventNotifyCenter.remove(downloadEventHandler);
        EventNotifyCenter.remove(taskEventHandler);
        EventNotifyCenter.remove(bookStatusHandler);

        giftController.onDestroy();

        // Dropping all callbacks and messages removes both the pending switch runnable and any
        // queued request, which stops the rotation.
        if (rotationHandler != null) {
            rotationHandler.removeCallbacksAndMessages(null);
        }

        activityRef.clear();
        activityRef = null;
    }

    /**
     * Registered against DownloadEvents in registerEvents. Each method is reached through its
     * message annotation rather than a direct call, and only asks the fresh adapter to redraw.
     */
    @SuppressLint("HandlerLeak")
    private CallbackHandler downloadEventHandler = new CallbackHandler() {
        @SuppressWarnings("unused")
        @EventNotifyCenter.MessageHandler(message = 264)
        public void onDeleteRecordUI(boolean succ, String url) {
            if (freshAdapter != null) {
                freshAdapter.notifyDataSetChanged();
            }
        }

        @SuppressWarnings("unused")
        @EventNotifyCenter.MessageHandler(message = 270)
        public void onReceiveNoopsycheDownload(boolean stop) {
            if (freshAdapter != null) {
                freshAdapter.notifyDataSetChanged();
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private CallbackHandler taskEventHandler = new CallbackHandler() {
        @SuppressWarnings("unused")
        @EventNotifyCenter.MessageHandler(message = 256)
        public void onTaskPrepare(String url) {
            if (freshAdapter != null) {
                freshAdapter.notifyDataSetChanged();
            }
        }

        @SuppressWarnings("unused")
        @EventNotifyCenter.MessageHandler(message = 257)
        public void onTaskWaiting(String url) {
            if (freshAdapter != null) {
                freshAdapter.notifyDataSetChanged();
            }
        }

        @SuppressWarnings("unused")
        @EventNotifyCenter.MessageHandler(message = 258)
        public void onFinish(String url) {
            if (freshAdapter != null) {
                freshAdapter.notifyDataSetChanged();
            }
        }

        @SuppressWarnings("unused")
        @EventNotifyCenter.MessageHandler(message = 260)
        public void onUnzipStart(String url) {
            if (freshAdapter != null) {
                freshAdapter.notifyDataSetChanged();
            }
        }

        @SuppressWarnings("unused")
        @EventNotifyCenter.MessageHandler(message = 261)
        public void onUnzipProgress(String url) {
            if (freshAdapter != null) {
                freshAdapter.notifyDataSetChanged();
            }
        }

        @SuppressWarnings("unused")
        @EventNotifyCenter.MessageHandler(message = 262)
        public void onUnzipComplete(String url) {
            if (freshAdapter != null) {
                freshAdapter.notifyDataSetChanged();
            }
        }

        @SuppressWarnings("unused")
        @EventNotifyCenter.MessageHandler(message = 263)
        public void onDownloadComplete(String url) {
            if (freshAdapter != null) {
                freshAdapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 513)
        public void onOrderPrepare(Order order) {
            if (freshAdapter != null) {
                freshAdapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 515)
        public void onOrderErr(String url) {
            if (freshAdapter != null) {
                freshAdapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 517)
        public void onOrderCancel(String url) {
            if (freshAdapter != null) {
                freshAdapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 518)
        public void onOrderFinish(String url) {
            if (freshAdapter != null) {
                freshAdapter.notifyDataSetChanged();
            }
        }


        @EventNotifyCenter.MessageHandler(message = 3858)
        public void onRefresh() {
            if (freshAdapter != null) {
                freshAdapter.notifyDataSetChanged();
            }
        }
    };
    /**
     * Registered against StatusCodes. A login makes the fresh adapter request booking state again,
     * and booking results update a single game.
     */
    private CallbackHandler bookStatusHandler = new CallbackHandler() {

        @EventNotifyCenter.MessageHandler(message = 613)
        public void onLogin(SessionInfo info, String msg) {
            if (freshAdapter != null) {
                freshAdapter.bookAppointableGames();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 4362)
        public void onRecvAppBookStatus(long appID, AppBookStatus bookStatus) {
            if (freshAdapter != null) {
                // A status result is applied only when it is non-null and reports success.
                if (bookStatus != null && bookStatus.isSucc()) {
                    freshAdapter.updateBookStatus(appID, bookStatus.getBookStatus());
                }
            }
        }

        @EventNotifyCenter.MessageHandler(message = 4363)
        public void onRecvAppBookSuccess(long appID, int bookStatus) {
            // The success event already carries the status as an int, so it is applied directly.
            if (freshAdapter != null) {
                freshAdapter.updateBookStatus(appID, bookStatus);
            }
        }

    };

    /**
     * Must be balanced by release, which removes these same three handlers.
     */
    public void registerEvents() {
        EventNotifyCenter.add(DownloadEvents.class, downloadEventHandler);
        EventNotifyCenter.add(ResultCodes.class, taskEventHandler);
        EventNotifyCenter.add(StatusCodes.class, bookStatusHandler);
    }

    public void refreshData() {
        if (freshAdapter != null) {
            freshAdapter.notifyDataSetChanged();
        }

        // Also refreshes the gift detail through giftController, so both the fresh cards and the
        // selected gift are redrawn.
        giftController.refresh();
    }
}
